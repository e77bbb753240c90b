/*
 * Robolectric tests for the discover list against Backend. Each test opens the activity in open()
 * and waits for the first page. The tests then check the first page, a tap that opens an item, and
 * pull-down paging that wraps back to page 1.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import cn.welrefen.jstv.activity.DiscoverActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.adapter.DiscoverAdapter;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {
    private DiscoverActivity activity;
    private PullToRefreshListView pull;

    @Before
    public void open() {
        Backend.start();
        activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview);
        // Nothing can be read before the first page arrives, so every test starts after this wait.
        Backend.settle(() -> adapter() != null);
    }

    private DiscoverAdapter adapter() {
        HeaderViewListAdapter wrapped = (HeaderViewListAdapter) pull.getRefreshableView().getAdapter();
        // Unwraps the HeaderViewListAdapter that the inner ListView puts around the
        // DiscoverAdapter, or returns null before the first load.
        return wrapped == null ? null : (DiscoverAdapter) wrapped.getWrappedAdapter();
    }

    private String firstId() {
        return ((HashMap<String, Object>) adapter().getItem(0)).get("id").toString();
    }

    @Test
    public void listsTheFirstPageAndATapOpensTheItem() {
        assertEquals(4, adapter().getCount());
        assertEquals("101", firstId());

        ListView list = pull.getRefreshableView();
        // Position 1 counts the list's header. The assertions show it opens the first item, "101".
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("id"));
    }

    @Test
    public void pullDownStepsToTheNextPageAndWrapsAfterTheLast() {
        // 15 items at 4 a page: max_page 4, so pulls show pages 2, 3, 4, then 1 again
        String[] firstOfPage = {"105", "302", "401", "101"};
        for (String expected : firstOfPage) {
            String before = firstId();
            // setRefreshing(true) starts a pull-down refresh. The wait ends when the first id
            // differs from the one read before, meaning the next page has replaced the list.
            pull.setRefreshing(true);
            Backend.settle(() -> !firstId().equals(before));
            assertEquals(expected, firstId());
        }
        // After the wrap, page 1 again holds a full four items.
        assertEquals(4, adapter().getCount());
    }
}
