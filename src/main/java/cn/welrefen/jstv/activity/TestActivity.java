/*
 * Checks storage and phone-state permissions when the screen opens and records whether they may be
 * used. On devices below Android 6.0 the flag is set at once. Otherwise CheckPermission decides
 * whether PermissionActivity must be started for a result, and onActivityResult either closes this
 * screen or sets the flag.
 */
package cn.welrefen.jstv.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.permission.CheckPermission;
import cn.welrefen.jstv.permission.PermissionActivity;

public class TestActivity extends Activity {
    /**
     * Request code passed to PermissionActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
        initPermission();
	}

    private boolean mIsPermissionGanted = false;
    private CheckPermission mCheckPermission;
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * 初始化权限
     */
    private void initPermission() {
        // Runtime permission requests only exist from API 23 (M); earlier versions grant them at
        // install, so nothing needs asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mIsPermissionGanted = true;
        } else {
            mCheckPermission = new CheckPermission(this);
            if (mCheckPermission.permissionSet(PERMISSION)) {
                //动态应用权限
                startPermissionActivity();
            } else {
                //不需要动态权限
                mIsPermissionGanted = true;
            }
        }
    }

    /**
     * 动态申请权限
     */
    private void startPermissionActivity() {
        PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // A result code of 1 from the permission screen ends this activity; any other code for
            // this request counts as granted.
            if (resultCode == 1) {
                //退出程序
                finish();
            } else {
                Log.i("", "onActivityResult PermissionGanted");
                mIsPermissionGanted = true;
            }
        }
    }

}
