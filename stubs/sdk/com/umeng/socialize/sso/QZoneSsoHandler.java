// Stand-in for the old Umeng social SDK API (com.umeng.socialize, not served by any registry):
// the QZone platform handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
    }
}
