package cn.welrefen.jstv.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 多 dex 支持（与 support-multidex 的 MultiDex 同名同用法）
 * <p>
 * Android 5.0（API 21）起 ART 自己加载 apk 中的所有 dex，install 不做任何事；本应用 minSdkVersion 为 21。
 */
public class MultiDex {
	private static final String TAG = "MultiDex";

	public static void install(Context context) {
		if (Build.VERSION.SDK_INT >= 21) {
			Log.i(TAG, "VM has multidex support, MultiDex support library is disabled.");
			return;
		}
		Log.e(TAG, "MultiDex installation is not supported below API 21");
	}
}
