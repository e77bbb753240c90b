/*
 * Checks the app's two manifest broadcast receivers by sending real broadcasts and idling the main
 * looper so they run before the asserts. push builds a push-library intent with feedback type,
 * title, content and custom JSON. The tests follow a news push from the shown notification, which
 * stores push_type and push_id and shows the tab badge, to the click, which opens the news screen
 * directly when the group activity is the front task and the splash otherwise. frontTask sets the
 * running task list that decides between those, and the network test swaps the mobile and Wi-Fi
 * state and watches a download task pause and resume.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.xckevin.download.DownloadTask;

import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.SplashActivity;
import cn.welrefen.jstv.utils.Constant;

/** Push messages through MessageReceiver, and network changes through NetWorkReceiver (both from the manifest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class PushReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void push(String action, int feedback, String custom) {
        // setPackage limits the broadcast to this app's receivers.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, feedback);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "title");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "content");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom);
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so idling it delivers the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void frontTask(ComponentName base) {
        // The same component is used as base and top, so either field shows the group in front; a
        // null base gives an empty task list, as when no app task is running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = base;
        task.topActivity = base;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(base == null ? Collections.emptyList() : Collections.singletonList(task));
    }

    @Test
    public void aNewsPushSetsTheBadgeAndItsClickOpensTheNews() throws Exception {
        RequestPathTest.signedIn(app, "tapush1");
        MyActivityGroup group = Tabs.group();
        // The badge is the second child of the bottom bar's parent, beside the radio group.
        View badge = ((ViewGroup) group.findViewById(R.id.rg_bottom).getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());

        String news = "{\"type\":\"1\",\"id\":\"101\"}";
        push(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.FEEDBACK_NOTIFACTION_SHOWED, news);
        SharedPreferences setting = app.getSharedPreferences("setting", 0);
        assertEquals("1", setting.getString("push_type", null));
        assertEquals("101", setting.getString("push_id", null));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // the app in front: straight to the news screen
        frontTask(new ComponentName(app, MyActivityGroup.class));
        // Drains intents the group activity already started, so the next one read is the one the
        // click produced.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the group started
        }
        push(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.FEEDBACK_NOTIFACTION_CLICKED, news);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("id"));
        // Handling the click clears the stored push_id to an empty string.
        assertEquals("", setting.getString("push_id", null));

        // not in front: through the splash, which hands type and id on
        frontTask(null);
        push(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.FEEDBACK_NOTIFACTION_CLICKED, news);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("type"));
        assertEquals("101", opened.getStringExtra("id"));
    }

    @Test
    public void aTextMessagePostsANotification() {
        push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, 0, "{}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification, posted under id 10, arrives after asynchronous work, so the test polls
        // for it; a non-null contentView shows it was built with a custom layout.
        Backend.await(() -> shadowOf(nm).getNotification(10) != null);
        assertNotNull(shadowOf(nm).getNotification(10).contentView);
    }

    @Test
    public void aNetworkChangePausesDownloadsOnMobileDataAndResumesThemOnWifi() {
        // The URL points at localhost with nothing to fetch; only the task's status is checked.
        DownloadTask task = new DownloadTask("ta-download", "http://127.0.0.1/none");
        MyApplcation.downloadMgr.addDownloadTask(task, null);
        // IS3G is a static flag, so it is reset here to keep state from another test out of this
        // one.
        Constant.IS3G = false;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        network(cm, true, false);
        assertEquals(DownloadTask.STATUS_PAUSED, task.getStatus());

        network(cm, false, true);
        assertEquals(DownloadTask.STATUS_RUNNING, task.getStatus());

        network(cm, true, false);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a device with no mobile radio
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        // With no mobile entry at all and Wi-Fi connected, the task must still resume, so the
        // receiver has to handle a null mobile NetworkInfo.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadTask.STATUS_RUNNING, task.getStatus());
    }

    private void network(ConnectivityManager cm, boolean mobile, boolean wifi) {
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo info(int type, boolean connected) {
        // Builds a NetworkInfo of the given type with subtype 0 and availability true, whose
        // detailed state and connected flag follow the argument.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }
}
