// Stand-in for the old Umeng social SDK API (com.umeng.socialize, not served by any registry):
// a share service; its config is the one all platform handlers are added to.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }
}
