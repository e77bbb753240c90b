/*
 * One Robolectric test of the programme-guide screen. The screen opens on the week's Monday page,
 * the calendar button asks CalendarActivity for a date, and the picked date comes back so the
 * guide shows that day. Constant.DATETIME and Constant.CurrentTab carry the chosen day and page
 * between the screens, and the test clears them before and after. firstShown reads the first row's
 * premiere time from the current page and returns null until that page has loaded, which the test
 * polls through Backend.settle.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CalendarView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.welrefen.jstv.activity.CalendarActivity;
import cn.welrefen.jstv.activity.TvStationPreActivity;
import cn.welrefen.jstv.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class TvStationPreActivityTest {

    /** premiere_time of the first programme on the pager's current day page, once loaded. */
    private static String firstShown(TvStationPreActivity activity) {
        // The pager's adapter holds one page per day; the current item selects the day on screen.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View page = activity.getMyAdapter().getItem(pager.getCurrentItem()).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        // No adapter yet means the page has not been filled, and null tells the poll to keep
        // waiting.
        if (list.getAdapter() == null) {
            return null;
        }
        // The pull-to-refresh list wraps its rows in a HeaderViewListAdapter; the unwrapped
        // adapter is read so header rows do not shift position 0.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // An empty day also gives null; otherwise row 0 is inflated and its firstPlayTimeValue
        // text returned.
        return rows.getCount() == 0 ? null
                : ((TextView) rows.getView(0, null, list).findViewById(R.id.firstPlayTimeValue)).getText().toString();
    }

    @Test
    public void weekOpensOnMondayAndADayPickedInTheCalendarOpensItsPage() throws Exception {
        Backend.start();
        // Null DATETIME and tab 0 make the screen open on its default week and first page.
        Constant.DATETIME = null;
        Constant.CurrentTab = 0;
        TvStationPreActivity activity = Robolectric.buildActivity(TvStationPreActivity.class).setup().get();
        // Waits until the opening page shows at least one programme.
        Backend.settle(() -> firstShown(activity) != null);
        String monday = firstShown(activity);
        Calendar day = Calendar.getInstance();
        // The value has the form yyyy-MM-dd HH:mm with a space between, so the first 10 characters
        // are the date.
        day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(monday.substring(0, 10)));
        assertEquals(Calendar.MONDAY, day.get(Calendar.DAY_OF_WEEK));
        // The rest, leading space included, is the first programme's time.
        assertEquals(" 07:00", monday.substring(10));

        Tabs.withText(activity.getWindow().getDecorView(), "日历").performClick();
        // The calendar is started for a result, so the recorded request also gives the intent to
        // build it from.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), asked.intent.getComponent().getClassName());

        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, asked.intent).setup().get();
        CalendarView view = (CalendarView) calendar.findViewById(R.id.calendar_view);
        Object delegate = ReflectionHelpers.getField(view, "mDelegate");
        // Taking the listener from the private delegate lets the test fire a day selection without
        // touching the calendar grid.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        // Calendar months count from zero, so Calendar.MAY comes back as month 05 in the result
        // string.
        listener.onSelectedDayChange(view, 2024, Calendar.MAY, 22);
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        Intent picked = shadowOf(calendar).getResultIntent();
        assertEquals("2024-05-22", picked.getStringExtra("datetime"));
        // Besides the date string, the result names the pager page to show, index 2.
        assertEquals(2, picked.getIntExtra("tab", -1));

        // The result is handed to the guide by hand, because Robolectric does not pass it between
        // the built activities.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        // The guide's handling of the result destroys this instance, so a new one is built below
        // from the statics.
        assertTrue(activity.isDestroyed());
        // recreate() rebuilds the screen from Constant.DATETIME and Constant.CurrentTab alone
        TvStationPreActivity shown = Robolectric.buildActivity(TvStationPreActivity.class).setup().get();
        // The new screen opens on the page taken from Constant.CurrentTab.
        assertEquals(2, ((ViewPager) shown.findViewById(R.id.pager)).getCurrentItem());
        // Waits until the page shows the picked day's first programme.
        Backend.settle(() -> "2024-05-22 07:00".equals(firstShown(shown)));
        // The statics outlive the test, so they are put back to their defaults for whatever runs
        // next.
        Constant.DATETIME = null;
        Constant.CurrentTab = 0;
    }
}
