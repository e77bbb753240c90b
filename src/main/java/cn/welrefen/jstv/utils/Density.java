/*
 * Rescales each Activity's DisplayMetrics so the screen width measures 360 dp. setDensity must run
 * first, from the Application. It captures the system density and scaledDensity once, and keeps
 * appScaledDensity current when the font size setting changes. setDefault then derives the target
 * density from the screen width and writes it, keeping the font ratio, into the activity's
 * metrics. Before setDensity, setDefault does nothing.
 */
package cn.welrefen.jstv.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按 360dp 的设计宽度换算页面的 density
 * <p>
 * setDensity 在 Application 中记录系统的 density，setDefault 在页面 setContentView 前后调用。
 */
public class Density {
	/** 设计图宽度（dp） */
	private static final float WIDTH = 360;
	private static float appDensity;
	private static float appScaledDensity;
	private static DisplayMetrics appDisplayMetrics;

	public static void setDensity(final Application application) {
		appDisplayMetrics = application.getResources().getDisplayMetrics();
		// appDensity being 0 marks the first call; later calls only refresh appDisplayMetrics and
		// never register a second callback.
		if (appDensity == 0) {
			appDensity = appDisplayMetrics.density;
			appScaledDensity = appDisplayMetrics.scaledDensity;
			// 系统字体大小改变时更新
			application.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					// Re-reading scaledDensity here lets a changed font size reach the next
					// setDefault call.
					if (newConfig != null && newConfig.fontScale > 0) {
						appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
					}
				}

				@Override
				public void onLowMemory() {
				}
			});
		}
	}

	public static void setDefault(Activity activity) {
		if (appDisplayMetrics == null) {
			return;
		}
		// E.g. 1080 px wide gives 3.0. With system density 2.75 and scaledDensity 3.3, the font
		// ratio is 1.2, so scaledDensity becomes 3.6.
		float targetDensity = appDisplayMetrics.widthPixels / WIDTH;
		DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
		activityMetrics.density = targetDensity;
		activityMetrics.scaledDensity = targetDensity * (appScaledDensity / appDensity);
		// densityDpi is 160 per unit of density: 3.0 gives 480.
		activityMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
	}
}
