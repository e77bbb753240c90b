package cn.welrefen.jstv.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether any of a set of runtime permissions is still to be granted.
 */
public class CheckPermission {

	private Context mContext;

	public CheckPermission(Context context) {
		mContext = context;
	}

	/**
	 * True when at least one of the permissions is not granted yet, so it has to be asked for.
	 */
	public boolean permissionSet(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
