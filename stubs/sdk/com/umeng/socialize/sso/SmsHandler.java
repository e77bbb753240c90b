// Stand-in for the old Umeng social SDK API (com.umeng.socialize, not served by any registry):
// the SMS share handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

    public SmsHandler() {
        super(5660);
    }
}
