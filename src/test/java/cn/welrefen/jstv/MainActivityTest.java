/*
 * Robolectric tests for MainActivity. open() starts it with a three-tag "taglist" and keeps the
 * controller for later intents. The tests check the pages the tags give, the three fixed pages for
 * an empty list, push intents that open a page by type, and the double back press that quits.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.MainActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SearchActivity;
import cn.welrefen.jstv.fragment.LaunchSectionColumnsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionCommonFragment;
import cn.welrefen.jstv.fragment.LaunchSectionHomeFragment;
import cn.welrefen.jstv.fragment.LaunchSectionOriginalsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionRecommondFragment;
import cn.welrefen.jstv.fragment.LaunchSectionTopicFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private static HashMap<String, String> tag(String id, String name, String template) {
        HashMap<String, String> t = new HashMap<String, String>();
        t.put("id", id);
        t.put("name", name);
        t.put("template_app", template);
        return t;
    }

    /** Started with the home tabs its activity group hands on as "taglist". */
    @Before
    public void open() {
        Backend.start();
        // Templates -1, -2 and 7 give a recommend, a common and a topic page, as the first test
        // checks.
        ArrayList<HashMap<String, String>> tags = new ArrayList<HashMap<String, String>>();
        tags.add(tag("1", "推荐", "-1"));
        tags.add(tag("2", "要闻", "-2"));
        tags.add(tag("7", "专题", "7"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("taglist", tags);
        // setup() runs the lifecycle up to resume. The controller is kept so newIntent can deliver
        // pushes to this same activity.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    @Test
    public void tabsFollowTheTagListAndTheFirstListsItsTagAndOpensAnItem() {
        assertEquals(3, activity.getMyAdapter().getCount());
        assertTrue(activity.getMyAdapter().getItem(1) instanceof LaunchSectionCommonFragment);
        assertTrue(activity.getMyAdapter().getItem(2) instanceof LaunchSectionTopicFragment);
        LaunchSectionRecommondFragment first = (LaunchSectionRecommondFragment) activity.getMyAdapter().getItem(0);
        ListView list = ((PullToRefreshListView) first.getView().findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        // The adapter count includes header views, so more than two means at least one data row
        // has loaded.
        Backend.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        // Position 2 is the first data row after the headers. It opens the news details for "101".
        list.performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("id"));

        Tabs.withText(activity.getWindow().getDecorView(), "搜索").performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyTagListGivesTheThreeFixedTabs() {
        // With no tags, the activity falls back to the home, columns and originals pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("taglist", new ArrayList<HashMap<String, String>>());
        MainActivity plain = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(3, plain.getMyAdapter().getCount());
        assertTrue(plain.getMyAdapter().getItem(0) instanceof LaunchSectionHomeFragment);
        assertTrue(plain.getMyAdapter().getItem(1) instanceof LaunchSectionColumnsFragment);
        assertTrue(plain.getMyAdapter().getItem(2) instanceof LaunchSectionOriginalsFragment);
        // the fixed tabs' pages start inside this screen too
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushOpensItsPageByType() {
        // Types 1, 2 and 3 open news, images and the player with the pushed id. Type 9 starts
        // nothing.
        String[][] cases = {{"1", NewsDetailsActivity.class.getName()}, {"2", ImagePagerActivity.class.getName()},
                {"3", PlayerActivity.class.getName()}, {"9", null}};
        for (String[] c : cases) {
            controller.newIntent(new Intent().putExtra("id", "101").putExtra("type", c[0]));
            // getNextStartedActivity takes the start off the queue, so each case sees only its own
            // push.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (c[1] == null) {
                assertNull(started);
            } else {
                assertEquals(c[1], started.getComponent().getClassName());
                assertEquals("101", started.getStringExtra("id"));
            }
        }
    }

    @Test
    public void backTwiceQuits() {
        // A full first press (down and up) only shows the "press again" toast. The second press's
        // key-down alone finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.note_click_again_to_quit_app), ShadowToast.getTextOfLatestToast());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
