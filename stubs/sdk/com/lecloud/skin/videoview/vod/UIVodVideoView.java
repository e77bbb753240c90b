// Stand-in for the LeCloud skin's VOD player with controls (com.lecloud.skin.videoview.vod.UIVodVideoView):
// the project's UISaasVodVideoView (controls over the SaasVodVideoView stand-in) under this name.
package com.lecloud.skin.videoview.vod;

import android.content.Context;

public class UIVodVideoView extends UISaasVodVideoView {
    public UIVodVideoView(Context context) {
        super(context);
    }
}
