package cn.welrefen.jstv.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welrefen.jstv.activity.SplashActivity;

/**
 * Receives the tap on MyService's notification ("notification_clicked") and opens the app from
 * its start screen.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("notification_clicked".equals(intent.getAction())) {
			Intent startIntent = new Intent(context, SplashActivity.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		}
	}
}
