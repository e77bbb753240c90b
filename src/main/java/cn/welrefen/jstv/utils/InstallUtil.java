package cn.welrefen.jstv.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.List;

public class InstallUtil {

    public static String mPath;
    public static int UNKNOWN_CODE = 2018;
    private Activity mAct;

    public InstallUtil(Activity act) {
        mAct = act;
        Log.e("", "tag----mPath--" + mPath);
    }

    public void install() {
        if (Build.VERSION.SDK_INT >= 26) {
            startInstallO();
        } else if (Build.VERSION.SDK_INT >= 24) {
            startInstallN();
        } else {
            startInstall();
        }
    }

    // android 7.0以下安装
    private void startInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + mPath),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAct.startActivity(intent);
    }

    // android7.0及以上通过FileProvider安装
    private void startInstallN() {
        // The authority passed is the package name itself, so the manifest's FileProvider must
        // declare exactly that authority and a path that covers mPath, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(mAct, mAct.getPackageName(), new File(mPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the installer temporary read access to the content URI, which it needs to open
        // the APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        mAct.startActivity(intent);
    }


    // android8.0的application安装
    private void startInstallO() {
        // canRequestPackageInstalls exists only from API 26, and install calls this method only at
        // that level.
        boolean isGranted = mAct.getPackageManager().canRequestPackageInstalls();
        if (isGranted) {
            startInstallN();
        } else {
            new AlertDialog.Builder(mAct).setCancelable(false).setTitle("安装权限")
                    .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toInstallPermissionSettingIntent();
                        }
                    }).show();
        }
    }

    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + mAct.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The settings result comes back to mAct's onActivityResult with request code UNKNOWN_CODE
        // (2018); installation is not retried from here.
        mAct.startActivityForResult(intent, UNKNOWN_CODE);
    }

    private String getAuthority(Context context, String authority) {
        StringBuilder builder = new StringBuilder();
        // Returns the current process name followed by the given suffix; if no process matches,
        // the name part is empty.
        builder.append(getAppProcessName(context)).append(authority);
        return builder.toString();
    }

    // 获取当前进程名
    private String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        // Matches running processes against this process's pid and falls back to an empty string
        // when none matches.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        return "";
    }


}
