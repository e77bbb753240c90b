// Stand-in for the LeCloud log setup (com.letvcloud.sdk.play.util.LogUtils): logs go to android.util.Log under the tag.
package com.letvcloud.sdk.play.util;

import android.content.Context;
import android.util.Log;

public class LogUtils {
    private static String tag = "LeCloud";

    public static void buildLog(String tag, Context context) {
        LogUtils.tag = tag;
        Log.i(tag, "log ready");
    }
}
