/*
 * A service that cannot be bound; it keeps the default start behaviour and can post one
 * notification. Tapping that notification sends a "notification_clicked" broadcast with type -1 to
 * NotificationBroadcastReceiver. The title and content fields fall back to fixed strings when
 * null, and no code shown here assigns them.
 */
package cn.welrefen.jstv.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.broadcast.NotificationBroadcastReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyService extends Service{
	private Thread thread;
	private String result;
	private String title;
	private String content; 
	private static long interval = 259200L; 
	private Map<String,Object> maps;
	private HashMap<String,Object> localNotificationMap;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	/*
	 * 判断是否是getTopActiviy
	 */
	private boolean isTopActivity(Context context){
		// Same foreground check as in the push receiver: the top task must belong to the app and
		// have MyActivityGroup as its base.
		ActivityManager activityManager  = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		return tasksInfo.size() > 0 && 
		        "cn.welrefen.jstv".equals(tasksInfo.get(0).topActivity.getPackageName()) &&
		        "cn.welrefen.jstv.activity.MyActivityGroup".equals(tasksInfo.get(0).baseActivity.getClassName());
	}
	
	public void notification() {
		//通知消息
		Intent intentClick = new Intent(this, NotificationBroadcastReceiver.class);
	    intentClick.setAction("notification_clicked");
	    intentClick.putExtra("type", -1);
		// FLAG_ONE_SHOT lets this PendingIntent fire only once, so a repeated tap cannot resend
		// the broadcast.
		PendingIntent contentIntent = PendingIntent.getBroadcast(this,0,intentClick,PendingIntent.FLAG_ONE_SHOT);
		
		
	    NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification.Builder(this)
		.setContentTitle(title!=null?title:"中国军视网")
		.setContentText(content!=null?content:"军号吹响，中国军视网在召唤！想不想知道您又错过了哪些精彩的军事视频呢？")
		.setSmallIcon(R.drawable.icon)
		.setContentIntent(contentIntent)
		.setDefaults(Notification.DEFAULT_ALL)
		.setAutoCancel(true).build();
		// Uses id 1, distinct from the receiver's 10, so the two notifications do not replace each
		// other; calling this method again replaces its own earlier notification.
		nm.notify(1, noti);
	}
	
}
