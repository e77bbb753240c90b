/*
 * Relays runtime permission requests for another screen. The static startActivityForResult passes
 * the permission list as an extra, and onCreate asks the system for those permissions.
 * onRequestPermissionsResult folds the answers into one result code and finishes, so the caller
 * reads the outcome in its own onActivityResult under the requestCode it chose.
 */
package cn.welrefen.jstv.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions on behalf of a screen and answers it through onActivityResult:
 * PERMISSIONS_GRANTED (0) when all were granted, PERMISSIONS_DENIED (1) otherwise.
 */
public class PermissionActivity extends Activity {

	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;

	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final int PERMISSION_REQUEST_CODE = 0;

	/**
	 * The caller's requestCode is the one it later sees in onActivityResult;
	 * PERMISSION_REQUEST_CODE is used only inside this activity.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// A missing or empty list is answered as granted at once, without asking the system.
		if (permissions == null || permissions.length == 0) {
			setResult(PERMISSIONS_GRANTED);
			finish();
			return;
		}
		ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The result is granted only when the code matches, at least one answer came back, and
		// every answer is granted. For example, [GRANTED, DENIED] gives PERMISSIONS_DENIED, and an
		// empty answer array, as when the request is interrupted, also counts as denied.
		boolean granted = requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		setResult(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
		finish();
	}
}
