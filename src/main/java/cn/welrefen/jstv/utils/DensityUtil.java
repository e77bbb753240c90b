/*
 * Converts dp to pixels, rounded to nearest, by delegating to CommonUtil.dip2px.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return CommonUtil.dip2px(context, dpValue);
	}
}
