/*
 * On each connectivity broadcast, shows a toast of the mobile and Wi-Fi states, then walks every
 * task in MyApplcation.downloadMgr. On mobile data with Constant.IS3G false, tasks at status 2 are
 * paused and set to 4. On mobile data with IS3G true, or on Wi-Fi, tasks at 4 are resumed and set
 * to 2, and tasks at 32 are added again. It depends on MyApplcation.onCreate having set
 * downloadMgr.
 */
package cn.welrefen.jstv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welrefen.jstv.MyApplcation;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ToastTool;

import com.xckevin.download.DownloadTask;

public class NetWorkReceiver extends BroadcastReceiver {

	HLog log = new HLog(getClass().getSimpleName());

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		ToastTool.makeText(context,
				"mobile:" + (mobileInfo != null && mobileInfo.isConnected()) + "\nwifi:" + wifiInfo.isConnected(), 1000).show();

		if (mobileInfo != null && mobileInfo.isConnected()) {
			log.e("mobile:" + mobileInfo.isConnected());
			if (!Constant.IS3G) {
				// downloads over mobile data are not allowed: pause running tasks
				for (DownloadTask task : MyApplcation.downloadMgr
						.getAllDownloadTask()) {
					if (task.getStatus() == 2) {
						MyApplcation.downloadMgr.pauseDownload(task, null);
						task.setStatus(4);
					}
				}
			} else {
				for (DownloadTask task : MyApplcation.downloadMgr
						.getAllDownloadTask()) {
					if (task.getStatus() == 4) {
						MyApplcation.downloadMgr.resumeDownload(task, null);
						task.setStatus(2);
					}
					// Checked after the resume step, so a task just moved from 4 to 2 is not
					// re-added; only tasks already at 32 are.
					if (task.getStatus() == 32) {
						MyApplcation.downloadMgr.addDownloadTask(task, null);
					}
				}
			}
		}
		// Runs separately from the mobile block. When both networks are connected, this second
		// pass finds already-resumed tasks at 2 and leaves them alone.
		if (wifiInfo.isConnected()) {
			log.e("wifi:" + wifiInfo.isConnected());
			for (DownloadTask task : MyApplcation.downloadMgr
					.getAllDownloadTask()) {
				if (task.getStatus() == 4) {
					MyApplcation.downloadMgr.resumeDownload(task, null);
					task.setStatus(2);
				}
				if (task.getStatus() == 32) {
					MyApplcation.downloadMgr.addDownloadTask(task, null);
				}
			}
		}
	}

}
