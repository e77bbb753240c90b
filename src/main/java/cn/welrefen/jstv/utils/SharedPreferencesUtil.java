/*
 * Reads and writes typed values in one private preferences file, "share_data". Setters write
 * synchronously with commit. Getters without a default return null, false or 0 when the key is
 * absent.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具类，所有值存在同一个文件中
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 保存字符串，传 null 即删除该项 */
	public static void setValue(Context ctx, String key, String value) {
		// commit blocks the calling thread until the write finishes, and its boolean result isn't
		// passed back to callers.
		getSp(ctx).edit().putString(key, value).commit();
	}

	public static void setValue(Context ctx, String key, boolean value) {
		getSp(ctx).edit().putBoolean(key, value).commit();
	}

	public static void setValue(Context ctx, String key, long value) {
		getSp(ctx).edit().putLong(key, value).commit();
	}

	/** 没有保存过时返回 null */
	public static String getStringValue(Context ctx, String key) {
		// Reading a key stored with another type, e.g. a long read as a String, throws
		// ClassCastException.
		return getSp(ctx).getString(key, null);
	}

	public static String getStringValue(Context ctx, String key, String defValue) {
		return getSp(ctx).getString(key, defValue);
	}

	public static boolean getBooleanValue(Context ctx, String key) {
		return getSp(ctx).getBoolean(key, false);
	}

	public static boolean getBooleanValue(Context ctx, String key, boolean defValue) {
		return getSp(ctx).getBoolean(key, defValue);
	}

	/** 没有保存过时返回 0 */
	public static long getLongValue(Context ctx, String key) {
		return getSp(ctx).getLong(key, 0);
	}
}
