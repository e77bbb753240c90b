/*
 * Exercises the older history screen in both modes. Signed in, records played at the server are
 * listed even though the local table is empty. Tapping one starts the player, and a confirmed long
 * press removes it at the server. Signed out, two records added to the phone's table are listed,
 * and a confirmed long press removes the first from the table and from the grid. noLocalRecords
 * runs before each test and is called again mid-test to clear the table a second time.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.MyRecordActivityOld;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.db.DBHelper;
import cn.welrefen.jstv.db.MyRecordListTableUtil;

@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityOldTest {

    /** The titles the grid shows, in order. */
    private static List<String> shown(GridView grid) {
        // The loop stops while the adapter is null, so an empty list comes back until the screen
        // has data.
        List<String> out = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.video_record_name)).getText().toString());
        }
        return out;
    }

    private static void deleteFirst(MyRecordActivityOld activity, GridView grid) {
        // Position 0 is the first data row here, just as shown() reads titles from 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    /** The phone's record table (a singleton database kept across tests) starts empty. */
    @Before
    public void noLocalRecords() {
        // A null where clause deletes every row of myrecordlisttable.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("myrecordlisttable", null, null);
    }

    @Test
    public void signedInHistoryListsTheServersRecordsOpensOneAndALongPressDeletesIt() throws Exception {
        Map<String, Object> me = Centre.signIn("13813000001");
        Centre.play(me, "301");
        Centre.play(me, "302");
        // With the local table cleared after the plays, whatever the grid lists must come from the
        // server.
        noLocalRecords(); // a fresh install, signed in with the same account
        MyRecordActivityOld activity = Robolectric.buildActivity(MyRecordActivityOld.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.pull_refresh_grid);
        Backend.settle(() -> shown(grid).size() == 2);
        // The later play, 302, is listed first and 301 second.
        assertEquals(List.of("视频：特战队员极限训练", "视频：舰载机起降训练"), shown(grid));

        // Position 1 is the older record, 301, so the started intent carries that id.
        grid.getOnItemClickListener().onItemClick(grid, null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("301", started.getStringExtra("id"));

        deleteFirst(activity, grid);
        // Deleting the first row removes 302, so the server's today list should drop to one entry.
        Backend.settle(() -> shown(grid).equals(List.of("视频：舰载机起降训练")));
        Map<?, ?> left = (Map<?, ?>) Centre.api(me, "get_video_record_list", "").get("data");
        assertEquals(1, ((List<?>) left.get("today")).size());
    }

    @Test
    public void signedOutHistoryShowsTheRecordsKeptOnThePhoneAndDeletesThemThere() throws Exception {
        Backend.dropSdk();
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Whole seconds since the epoch; both records get the same value.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        MyRecordListTableUtil.addRecord("303", "303", "1", "3", "", "纪录片：戍边", "0", "0", "0", now, "2024-05-18 07:00:00", db);
        MyRecordListTableUtil.addRecord("304", "304", "1", "3", "", "纪录片：海岛", "0", "0", "0", now, "2024-05-18 07:00:00", db);
        MyRecordActivityOld activity = Robolectric.buildActivity(MyRecordActivityOld.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.pull_refresh_grid);
        Backend.settle(() -> shown(grid).size() == 2);
        List<String> before = shown(grid);
        // Both rows share the same time, so their order is not fixed, and the id of whichever row
        // comes first is worked out from its title.
        String first = before.get(0).equals("纪录片：戍边") ? "303" : "304";

        deleteFirst(activity, grid);
        assertFalse(MyRecordListTableUtil.isExist(first, db));
        // subList(1, 2) is the second title alone, the one that should remain.
        assertEquals(before.subList(1, 2), shown(grid));
    }
}
