// Stand-in for the Polyv live SDK client (com.easefun.polyv.cloudclass.config.PolyvLiveSDKClient):
// keeps the context and the HttpDNS switch; nothing is contacted.
package com.easefun.polyv.cloudclass.config;

import android.content.Context;

public class PolyvLiveSDKClient {
    private static final PolyvLiveSDKClient INSTANCE = new PolyvLiveSDKClient();

    private Context context;
    private boolean httpDns;

    public static PolyvLiveSDKClient getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enableHttpDns(boolean enable) {
        httpDns = enable;
    }

    public String getPolyvLiveAndroidVersion() {
        return "stand-in";
    }
}
