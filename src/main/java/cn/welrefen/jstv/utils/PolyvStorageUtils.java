/*
 * Lists the app's files directory on each external storage volume, keeping only those that exist
 * or can be created.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * 可用的外部存储目录（视频下载用）
 */
public class PolyvStorageUtils {

	/**
	 * 应用在各外部存储上的 files 目录，取不到或无法创建的不计入
	 */
	public static ArrayList<File> getExternalFilesDirs(Context context) {
		ArrayList<File> dirs = new ArrayList<File>();
		// The array holds null for volumes that aren't mounted. The returned list may be empty but
		// is never null, and mkdirs runs only when exists() is false because || short-circuits.
		File[] files = context.getExternalFilesDirs(null);
		if (files != null) {
			for (File dir : files) {
				if (dir != null && (dir.exists() || dir.mkdirs())) {
					dirs.add(dir);
				}
			}
		}
		return dirs;
	}
}
