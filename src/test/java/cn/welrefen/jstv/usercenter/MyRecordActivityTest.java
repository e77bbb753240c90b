/*
 * Checks that the newer history screen lists the phone's own records when signed out, and merges
 * them with the server's records once signed in. The test clears the local table and opens the
 * player for 301 so that a local record is written. It then expects that single row, and a tap
 * that starts the player again for 301. After signing in and playing 302 and 301 at the server, a
 * new screen should show two rows, not three, with 301 above 302.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.MyRecordActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.db.DBHelper;
import cn.welrefen.jstv.db.MyRecordListTableUtil;

@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityTest {

    @Test
    public void historyListsThePlayedItemAloneWhenSignedOutAndMergedWithTheServersWhenSignedIn() throws Exception {
        Backend.dropSdk();
        Backend.start();
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Each local row is removed by its id_data, so only the record the player writes below is
        // present.
        for (Map<String, Object> old : MyRecordListTableUtil.SelectMyRecordList(db)) {
            MyRecordListTableUtil.delete(db, old.get("id_data").toString());
        }
        Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("id", "301")).setup();
        // The record is awaited before history opens, so the signed-out list is built with it in
        // place.
        Backend.await(() -> MyRecordListTableUtil.isExist("301", db));

        MyRecordActivity signedOut = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        ListView list = list(signedOut);
        Backend.settle(() -> rows(list) == 1);
        // Position 1 is the first data row, because rows() discounts a header at position 0.
        assertEquals("视频：舰载机起降训练", title(list, 1));
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("301", play.getStringExtra("id"));

        Map<String, Object> me = Centre.signIn("13810000007");
        Centre.play(me, "302");
        Centre.play(me, "301"); // watched again signed in: the newer of the two 301s stays
        ListView merged = list(Robolectric.buildActivity(MyRecordActivity.class).setup().get());
        // 301 exists both locally and at the server but is counted once, giving two rows for three
        // records.
        Backend.settle(() -> rows(merged) == 2);
        // The later 301 play puts it above 302.
        assertEquals("视频：舰载机起降训练", title(merged, 1));
        assertEquals("视频：特战队员极限训练", title(merged, 2));
    }

    private static ListView list(MyRecordActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview_record)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Returning -1 while no adapter is set keeps the wait from passing on a screen that has
        // not loaded.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.video_record_name))
                .getText().toString();
    }
}
