/*
 * Hashes text by delegating to MD5ToText.MD5Encode.
 */
package cn.welrefen.jstv.utils;

import cn.welrefen.jstv.loginsdk.MD5ToText;

/**
 * MD5 工具类（缓存文件名、请求签名）
 */
public class MD5 {

	/** 32 位小写十六进制 */
	public static String getMd5(String text) {
		return MD5ToText.MD5Encode(text);
	}
}
