/*
 * Decodes a Base64 string to bytes with Android's Base64 in DEFAULT mode.
 */
package cn.welrefen.jstv.utils;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Base64Utils {

	public static byte[] decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}
}
