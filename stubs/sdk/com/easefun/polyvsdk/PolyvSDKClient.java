// Stand-in for the Polyv VOD SDK client (com.easefun.polyvsdk.PolyvSDKClient): keeps the account
// settings and the download folder the app gives it. Nothing is checked against a service.
package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private String appId, secretKey, userId;
    private Context context;
    private File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void settingsWithAppId(String appId, String secretKey, String userId) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.userId = userId;
    }

    public void initSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    /** The folder downloads are written to; null until the app sets it. */
    public File getDownloadDir() {
        return downloadDir;
    }
}
