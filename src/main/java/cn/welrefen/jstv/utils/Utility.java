/*
 * Reports API-level checks and formats the activity's current display metrics as one line of text.
 */
package cn.welrefen.jstv.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 系统版本与屏幕参数
 */
public class Utility {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** 如 "1080*1920 density=3.0 densityDpi=480" */
	public static String getScreenParams(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Reads the activity's metrics as they are now, including any density written by
		// Density.setDefault, so the values can differ from the system ones.
		return dm.widthPixels + "*" + dm.heightPixels + " density=" + dm.density + " densityDpi=" + dm.densityDpi;
	}
}
