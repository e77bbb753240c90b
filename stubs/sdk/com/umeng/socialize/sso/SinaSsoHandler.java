// Stand-in for the old Umeng social SDK API (com.umeng.socialize, not served by any registry):
// the Sina Weibo platform handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5659);
    }
}
