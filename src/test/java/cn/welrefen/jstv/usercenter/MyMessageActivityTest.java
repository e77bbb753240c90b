/*
 * Signs in a user whose message list holds two entries and checks the message screen. The first
 * row shows an unread dot. A tap opens NewsDetailsActivity, hides the dot and lowers the server's
 * num_msg to 1. A confirmed long press on the second row deletes it, leaving one message across
 * the today and earlier groups.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.MyMessageActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void messagesAreListedOpenedAsReadAndDeleted() throws Exception {
        Map<String, Object> me = Centre.signIn("13810000006");
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.pull_refresh_grid);
        Backend.settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // row() inflates a fresh view from the adapter on each call, so the dot reflects the
        // adapter's current data.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.dot).getVisibility());

        // a tap opens the message's content and marks it read
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The dot is checked at once, while the server count is awaited separately because it
        // changes only once the request is answered.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.dot).getVisibility());
        Backend.await(() -> "1".equals(info(me).get("num_msg")));

        // a long press deletes after the confirmation, and the list is fetched again
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Backend.settle(() -> grid.getAdapter().getCount() == 1);
        Map<?, ?> left = (Map<?, ?>) Centre.api(me, "get_push_message", "").get("data");
        // The server splits messages into today and earlier lists, so the sum is checked rather
        // than either list alone.
        assertEquals(1, ((List<?>) left.get("today")).size() + ((List<?>) left.get("earlier")).size());
    }

    private static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static Map<?, ?> info(Map<String, Object> me) {
        // The checked exception is wrapped so info can be called inside the lambda passed to
        // Backend.await.
        try {
            return (Map<?, ?>) Centre.api(me, "get_user_info", "").get("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
