/*
 * Deletes everything inside the app's internal and external cache directories, keeping the
 * directories themselves.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存（内部与外部缓存目录，与 CommonUtil.getCacheSize 统计的范围相同）
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getExternalCacheDir());
	}

	/** 删除目录下的所有内容，保留目录本身 */
	private static void deleteFilesByDirectory(File directory) {
		// A null external cache directory, or a path that is not a directory, is skipped.
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			// Subdirectories are emptied first because File.delete fails on a non-empty directory.
			// delete's result is ignored, so entries that can't be removed stay without notice.
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
