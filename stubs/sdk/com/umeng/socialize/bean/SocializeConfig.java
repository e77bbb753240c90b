// Stand-in for the old Umeng social SDK API (com.umeng.socialize, not served by any registry):
// the shared config that keeps each added platform handler under its request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig CONFIG = new SocializeConfig();

    private final SparseArray<UMSsoHandler> mHandlers = new SparseArray<UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mHandlers.put(handler.getRequestCode(), handler);
    }

    /** The handler whose login screen answers with this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return mHandlers.get(requestCode);
    }
}
