/*
 * Handles callbacks from the push SDK. When a notification is shown, the "type" and "id" from its
 * JSON custom content are saved to the "setting" preferences and a "SEND_PUSH" broadcast is sent.
 * When a notification is clicked, the same content decides which activity to open, and the saved
 * values are then blanked. A text message starts a background image download, and a decoded bitmap
 * is posted as a custom notification. Register, unregister and tag callbacks only log the outcome,
 * except that a failed registration is retried while the network is up.
 */
package cn.welrefen.jstv.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SplashActivity;
import cn.welrefen.jstv.http.NetWorkHelper;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.HLog;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Set only on the click path with empty custom content, where it holds the splash-screen
     * intent just launched.
     */
    private Intent intent = null;
    private SharedPreferences sp;
    protected static final int UPLOAD = 3;
    public static final String LogTag = "TPushReceiver";

    protected String requestUrl;

    private HLog log = new HLog(getClass().getSimpleName());
    @SuppressLint("NewApi")
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        // A shown notification without custom content stores nothing and sends no broadcast.
        if (notifiShowedRlt.getCustomContent() != null){
            sp = context.getSharedPreferences("setting", 0);
            String customContent = notifiShowedRlt.getCustomContent();
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true for a missing key and for JSON null alike, so either case keeps
                // the earlier stored value. For example, {"type":"2"} updates push_type but leaves
                // push_id from a previous push.
                if(!obj.isNull("type")){
                    sp.edit().putString("push_type", obj.getString("type")).commit();
                }
                if(!obj.isNull("id")){
                    sp.edit().putString("push_id",obj.getString("id")).commit();
                }
                // The broadcast carries no extras, so a listener has to read push_type and push_id
                // back from the preferences. This local variable hides the field of the same name.
                Intent intent = new Intent();
                intent.setAction("SEND_PUSH");

                context.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // With no context the outcome is dropped without logging; the two tag callbacks below
        // follow the same pattern.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.e("", text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.e("", text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.e("", text);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        sp = context.getSharedPreferences("setting", 0);
        String text = null;
        // A clicked notification goes on to launch an activity. A deleted one returns here, before
        // the preference reset at the end, so the values saved when it was shown stay in place.
        // Any other action type falls through and is handled like a click.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击啦。。。。。
            // APP自己处理点击的相关动作

            text = "通知被打开 :" + message;
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除啦。。。。
            text = "通知被清除 :" + message;
            return;
        }
        String customContent = message.getCustomContent();
        // Missing or empty custom content just opens the splash screen.
        if(customContent==null||customContent.length()==0){
            intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            try {
                JSONObject obj = new JSONObject(customContent);
                Intent realIntent = null;
                Log.e("",isTopActivity(context)+"");
                // When the app's task is not in front, the splash screen gets type and id as
                // extras. It is started only inside the id branch, so {"type":"1"} with no id
                // launches nothing.
                if(!isTopActivity(context)){
                    realIntent = new Intent(context, SplashActivity.class);
                    realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(!obj.isNull("type")){
                        String value = obj.getString("type");
                        if(realIntent!=null){
                            realIntent.putExtra("type", value);
                        }
                        Log.e("", "get custom value:" + value);
                    }
                    if(!obj.isNull("id")){
                        String value = obj.getString("id");
                        Log.e("", "get custom value:" + value);
                        if(realIntent!=null){
                            realIntent.putExtra("id", value);
                            context.startActivity(realIntent);
                        }
                    }
                }else{
                    // When the app is in front, type "1", "2" and "3" pick the news details, image
                    // pager and player activities. Any other type leaves realIntent null, so
                    // nothing starts even when an id is present.
                    if(!obj.isNull("type")){
                        String value = obj.getString("type");
                        if("1".equals(value)){
                            //文字
                            realIntent = new Intent(context, NewsDetailsActivity.class);
                        }else if("2".equals(value)){
                            //图片
                            realIntent = new Intent(context, ImagePagerActivity.class);
                        }else if("3".equals(value)){
                            //视频
                            realIntent = new Intent(context, PlayerActivity.class);
                        }
                        Log.e("", "get custom value:" + value);
                    }
                    // Only the id is passed to the detail activity; the type was used up in
                    // choosing the class.
                    if(!obj.isNull("id")){
                        String value = obj.getString("id");
                        Log.e("", "get custom value:" + value);
                        if(realIntent!=null){
                            realIntent.putExtra("id", value);
                            realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(realIntent);
                        }
                    }
                }

            } catch (JSONException e) {
                // Unparseable content falls back to the splash screen instead of launching
                // nothing.
                e.printStackTrace();
                Intent realIntent = new Intent(context, SplashActivity.class);
                realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(realIntent);
            }
        }

        // Runs after every non-deleted click, including the empty-content and JSON-error paths,
        // and blanks the values written by onNotifactionShowedResult.
        sp.edit().putString("push_type", "").commit();
        sp.edit().putString("push_id", "").commit();

        Log.e("", "fyk--onNotifactionClickedResult--" + text);
    }

    /**
     * True only when the frontmost task's top activity is in package cn.welrefen.jstv and that
     * task's base activity is MyActivityGroup. getRunningTasks(1) asks for at most one task, and
     * an empty list gives false.
     */
    private boolean isTopActivity(Context context){
        ActivityManager activityManager  = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        return tasksInfo.size() > 0 &&
                "cn.welrefen.jstv".equals(tasksInfo.get(0).topActivity.getPackageName()) &&
                "cn.welrefen.jstv.activity.MyActivityGroup".equals(tasksInfo.get(0).baseActivity.getClassName());
    }

    @SuppressLint("NewApi")
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {

        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
        } else{
            //注册失败时，网络可用则重新注册信鸽
            text = message + "注册失败，错误码：" + errorCode;
            // Registration is retried only when the network check passes. A failure while offline
            // gets no retry from here.
            if(NetWorkHelper.checkNetState(context)){
                XGPushManager.registerPush(context.getApplicationContext());
            }
        }
    }


    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();

        String customContent = message.getCustomContent();

        // The message body is only logged. The notification that follows always uses the image URL
        // from BuildConfig and the fixed title and content strings set in showNotification.
        Log.e("", "fyk--onTextMessage---" + text);

        set(context, BuildConfig.getPushImageUrl());
    }

    /*
    这个异步用来下载图片，如果图片加载成功了，则显示Notification
     */
    public void set(final Context context , String urlStr){
        // doInBackground runs on a worker thread, and onPostExecute then runs on the main thread
        // with its result, so the network call stays off the UI thread.
        new AsyncTask<String,Void,Bitmap>(){

            @Override
            protected Bitmap doInBackground(String... params) {

                /**
                 * 下载图片
                 */
                Bitmap bitmap = null;
                URL url = null;
                HttpURLConnection conn = null;
                try {
                    url = new URL(params[0]);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, at 6000 ms; reading the body uses the
                    // connection's default read timeout.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any status other than 200, redirects included, leaves bitmap null, and so no
                    // notification is shown.
                    if(code==200){
                        InputStream is = conn.getInputStream();
                        try {
                            // decodeStream returns null when the bytes are not a decodable image,
                            // which also suppresses the notification.
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            // The stream is closed here, before the outer finally disconnects the
                            // connection.
                            is.close();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Null after a bad URL, an I/O error, a non-200 status or undecodable data.
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                //如果图片不为空，则显示通知
                if(result!=null){
                    showNotification(context,result);
                }

            }
        }.execute(urlStr);
    }
    /*
     显示通知,自定义通知，这个最重要
     */
    public void showNotification(Context context,Bitmap bitmap) {
        // The notification2 layout must contain views with ids icon, title and content, which the
        // next calls fill.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.notification2);
        //设置图片
        remoteViews.setImageViewBitmap(R.id.icon, bitmap);
        //设置标题
        remoteViews.setTextViewText(R.id.title, "我是标题");
        //设置内容
        remoteViews.setTextViewText(R.id.content, "我是内容");
        //通知栏的构建器
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        //通知栏里面的图片
        mBuilder.setSmallIcon(R.drawable.icon);
        //true代表点击自动删除通知
        mBuilder.setAutoCancel(true);
        //通知产生的时间
        mBuilder.setWhen(System.currentTimeMillis());
        //设置通知的提示音 振动（权限）Manifest，VIBRATE
        mBuilder.setDefaults(Notification.DEFAULT_ALL);//能响的都响，声音振动

        //设置自定义组件到通知栏(大布局)(用于4.1以上的版本)
        Notification notification = mBuilder.setContent(remoteViews).build();
        // bigContentView exists only from API 16, so older devices get just the collapsed view set
        // below.
        if(Build.VERSION.SDK_INT>=16){
            notification.bigContentView = remoteViews;
        }
        // Assigned again after build(), so the collapsed view is certainly this RemoteViews and
        // not whatever the builder produced.
        notification.contentView = remoteViews;

        //开启通知栏
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 10 makes each new notification replace the previous one from this method
        // instead of stacking.
        notificationManager.notify(10, notification);

    }

}
