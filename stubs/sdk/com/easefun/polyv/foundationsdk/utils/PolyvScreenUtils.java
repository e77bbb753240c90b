// Stand-in for the Polyv live screen helper (com.easefun.polyv.foundationsdk.utils.PolyvScreenUtils).
package com.easefun.polyv.foundationsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class PolyvScreenUtils {
    private static int height;

    /** Works out the player height: the portrait screen width times ratio. Read it with getHeight. */
    public static void generateHeightByRatio(Activity activity, float ratio) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        height = (int) (Math.min(dm.widthPixels, dm.heightPixels) * ratio);
    }

    public static int getHeight() {
        return height;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
