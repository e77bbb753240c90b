// Stand-in for the Umeng social share SDK (com.umeng.socialize, not served by any registry):
// a share thumbnail, from a URL or from a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
    }
}
