/*
 * Sorts SplashImg entries by getLastModified in descending order, so the most recently modified
 * one comes first.
 */
package cn.welrefen.jstv.utils;

import cn.welrefen.jstv.bean.SplashImg;

import java.util.Comparator;

public class FileComparator implements Comparator<SplashImg> {

	@Override
	public int compare(SplashImg file1, SplashImg file2) {
		return file1.getLastModified() >file2.getLastModified() ? -1 : (file1.getLastModified() < file2.getLastModified() ? 1 : 0);
	}



}
