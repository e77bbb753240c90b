package cn.welrefen.jstv.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * 全局字体替换
 * <p>
 * 用 assets 中的字体替换系统的 Typeface.MONOSPACE，页面中 setTypeface(Typeface.MONOSPACE) 的文字即使用该字体。
 */
public class TypefaceUtil {

	/**
	 * @param fontPath assets 下的字体路径，如 "fonts/kaiti.ttf"
	 */
	public static void replaceSystemDefaultFont(Context context, String fontPath) {
		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
			Field field = Typeface.class.getDeclaredField("MONOSPACE");
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
