// Stand-in for the old Umeng social SDK API (com.umeng.socialize, not served by any registry):
// the WeChat platform handler, for chats or (setToCircle(true)) for Moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean mToCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(5661);
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    @Override
    public int getRequestCode() {
        return mToCircle ? 5662 : super.getRequestCode();
    }
}
