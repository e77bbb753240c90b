/*
 * Requests the storage read and write permissions an operation needs, asking only for those not
 * yet granted. The answer reaches the Activity's onRequestPermissionsResult with requestCode equal
 * to type.ordinal(), so playAndDownload gives 0.
 */
package cn.welrefen.jstv.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放、下载视频前申请权限
 */
public class PolyvPermission {

	/**
	 * Request codes come from ordinal, so reordering or inserting constants changes the codes the
	 * Activity must match.
	 */
	public enum OperationType {
		/** 播放与下载：读写存储 */
		playAndDownload
	}

	/**
	 * 申请尚未授予的权限，请求码为 type.ordinal()
	 */
	public void applyPermission(Activity activity, OperationType type) {
		String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			// Below API 23, permissions declared in the manifest already report as granted, so no
			// request is made.
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		// When everything is granted, no request is made and no callback follows, so the caller
		// must carry on by itself.
		if (!denied.isEmpty()) {
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), type.ordinal());
		}
	}
}
