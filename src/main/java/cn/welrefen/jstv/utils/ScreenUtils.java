/*
 * Forces the activity's Resources back to font scale 1 and, from Android 7.0, to the device's
 * stable densityDpi, undoing the user's font-size and display-size settings. Both methods write
 * through Resources.updateConfiguration.
 */
package cn.welrefen.jstv.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 页面不随系统字体大小、显示大小设置变化
 */
public class ScreenUtils {

	/** 字体缩放固定为 1 */
	public static void initFontScale(Activity activity) {
		Resources res = activity.getResources();
		Configuration config = res.getConfiguration();
		// updateConfiguration runs only when the value differs, avoiding a needless resource
		// update.
		if (config.fontScale != 1) {
			config.fontScale = 1;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	/** 显示大小恢复为设备默认的 densityDpi（Android 7.0 起系统可调整显示大小） */
	public static void setDefaultDisplay(Activity activity) {
		// DENSITY_DEVICE_STABLE exists only from API 24, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Resources res = activity.getResources();
			Configuration config = res.getConfiguration();
			if (config.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
				config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
				res.updateConfiguration(config, res.getDisplayMetrics());
			}
		}
	}
}
