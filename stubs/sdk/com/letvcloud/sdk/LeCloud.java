// Stand-in for the LeCloud SDK entry (com.letvcloud.sdk.LeCloud): keeps the context; nothing is contacted.
package com.letvcloud.sdk;

import android.content.Context;

public class LeCloud {
    private static Context context;

    public static void init(Context context) {
        LeCloud.context = context.getApplicationContext();
    }
}
