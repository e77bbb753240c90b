// Stand-in for the old Umeng social SDK API (com.umeng.socialize, not served by any registry):
// the QQ platform handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5657);
    }
}
