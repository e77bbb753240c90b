/*
 * Maps a download error type to a user-facing message, naming the file as audio when fileType is 1
 * and as video for any other value.
 */
package cn.welrefen.jstv.utils;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

/**
 * 保利威下载失败的提示文字
 */
public class PolyvErrorMessageUtils {

	/**
	 * @param fileType 0 视频，1 音频
	 */
	public static String getDownloaderErrorMessage(PolyvDownloaderErrorReason.ErrorType errorType, int fileType) {
		String name = fileType == 1 ? "音频" : "视频";
		// A null errorType throws NullPointerException at the switch.
		switch (errorType) {
		case DOWNLOAD_DIR_IS_NULL:
			return "没有可用的下载目录，" + name + "无法下载";
		case NETWORK_ERROR:
			return "网络异常，" + name + "下载失败，请重试";
		case HTTP_STATUS_ERROR:
			return "服务器出错，" + name + "下载失败，请重试";
		case WRITE_FILE_ERROR:
			return name + "文件写入失败，请检查存储空间";
		// Any other error type, including constants added later, falls back to a generic retry
		// message.
		default:
			return name + "下载失败，请重试";
		}
	}
}
