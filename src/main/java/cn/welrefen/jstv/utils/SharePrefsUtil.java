/*
 * Stores and reads app settings through SharedPreferencesUtil under fixed keys: the text shown for
 * a version update, guide-page flags, a visited URL, night mode, an open time and a splash result.
 * Each public setter and getter pair uses the same key, so values written by one are read back by
 * the other.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;

/**
 * 存储设置信息的工具类
 */
public class SharePrefsUtil extends SharedPreferencesUtil
{
	/***更新版本时提示信息的key*/
	private static final String UPDATE_VERSION_DETAIL = "update_version_detail";
	//是否显示引导页面
	/** 引导页的标识 */
	private static final String SPLASH_WEB_GUIDE_ISFIRST = "splash_web_guide_first";
	/** 引导页的默认值 */
	private static final String SPLASH_WEB_GUIDE_ISFIRST_DEFAULT = "splash_web_guide_first";

	/***保存版本更新提示信息*/
	public static void setUpdateDetail(Context ctx, String info)
	{
		setValue(ctx, UPDATE_VERSION_DETAIL, info);
	}
	/***获取版本更新提示信息*/
	public static String getUpdateDetail(Context ctx)
	{
		String result = getStringValue(ctx, UPDATE_VERSION_DETAIL);
		return result;
	}

	/**
	 * 设置是否需要引导页
	 * @param ctx
	 */
	public static void setWebGuideIsFirst(Context ctx,String info){
		setValue(ctx, SPLASH_WEB_GUIDE_ISFIRST, info);
	}

	/**
	 * 获取是否需要引导页
	 * @param ctx
	 * @return
	 */
	public static String getWebGuideIsFirst(Context ctx){
		// Falls back to "0" when nothing is stored yet.
		return getStringValue(ctx, SPLASH_WEB_GUIDE_ISFIRST, "0");
	}
	/**
	 * 设置是否需要引导页
	 * @param ctx
	 */
	public static void setWebGuideIsFirstDefault(Context ctx,boolean info){
		// SPLASH_WEB_GUIDE_ISFIRST_DEFAULT has the same string as SPLASH_WEB_GUIDE_ISFIRST, so
		// this boolean and the string setter above write to one stored key.
		setValue(ctx, SPLASH_WEB_GUIDE_ISFIRST_DEFAULT, info);
	}

	/**
	 * 获取是否需要引导页
	 * @param ctx
	 * @return
	 */
	public static boolean getWebGuideIsFirstDefault(Context ctx){
		// Falls back to false when no value is stored.
		return getBooleanValue(ctx, SPLASH_WEB_GUIDE_ISFIRST_DEFAULT, false);
	}

	/**
	 * 保存要访问的条目的网址
	 * @param ctx
	 * @param info
	 */
	public static void setVisib(Context ctx, String info)
	{
		setValue(ctx, "visit", info);
	}

	public static String getVisib(Context ctx)
	{
		return getStringValue(ctx, "visit");
	}

	/**
	 * 保存夜间还是日间模式
	 * @param ctx
	 * @param info
	 */
	public static void setISNight(Context ctx, boolean info)
	{
		setValue(ctx, "isNight", info);
	}

	public static boolean getIsNight(Context ctx)
	{
		// Day mode (false) is assumed until a value is saved.
		return getBooleanValue(ctx, "isNight", false);
	}
	public static void setOpenTime(Context ctx, long info)
	{
		// Saved as a long under the key "time".
		setValue(ctx, "time", info);
	}

	public static long getOpenTime(Context ctx)
	{
		return getLongValue(ctx, "time");
	}
	public static void setSplashResult(Context ctx, String info)
	{
		// The key is spelled "spash_result"; getSplashResult must use the same spelling to read it
		// back.
		setValue(ctx, "spash_result", info);
	}

	public static String getSplashResult(Context ctx)
	{
		return getStringValue(ctx, "spash_result");
	}


}
