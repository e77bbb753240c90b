// Stand-in for the LeCloud skin's screen helper (com.lecloud.skin.ui.utils.ScreenUtils).
package com.lecloud.skin.ui.utils;

import android.content.Context;

public class ScreenUtils {
    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
