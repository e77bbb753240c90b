/*
 * Robolectric tests for the picture-text live screen, fed by the local Backend server. The first
 * test checks the title passed in the intent, the sorted rows, the live time and status, and that
 * a tapped picture opens the full-screen viewer. The second checks that opening loads the list by
 * itself and that a sort tap replaces it. Each Backend.settle call gets the condition the next
 * assertions depend on.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.welrefen.jstv.activity.DirectSeedingActivity;
import cn.welrefen.jstv.activity.ShowPicTextLiveImageActivity;

@RunWith(RobolectricTestRunner.class)
public class DirectSeedingActivityTest {

    @Test
    public void sortedListShowsTheLiveStateAndATappedPictureOpensFullScreen() {
        String server = Backend.start().url();
        // The "title" extra is what the screen shows in R.id.title, as the next assertion checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectSeedingActivity.class)
                .putExtra("title", "海上阅兵图文直播");
        DirectSeedingActivity activity = Robolectric.buildActivity(DirectSeedingActivity.class, intent).setup().get();
        assertEquals("海上阅兵图文直播", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The list adapter is null until a load finishes, so the settle condition only asks for a
        // non-null adapter.
        activity.findViewById(R.id.descending_by_time).performClick();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.id_lv_main);
        Backend.settle(() -> pull.getRefreshableView().getAdapter() != null);
        // The inner ListView wraps the row adapter in a HeaderViewListAdapter, so row 0 here is
        // the first data row, not a header.
        ListAdapter rows = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertEquals(4, rows.getCount());
        // Descending by time puts the closing message first.
        assertEquals("阅兵结束，感谢收看。", ((HashMap<?, ?>) rows.getItem(0)).get("words"));
        assertEquals("2024-05-20 09:00-11:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        assertEquals("正在直播", ((TextView) activity.findViewById(R.id.status)).getText().toString());

        // Building row 0 with a null convertView gives a fresh row whose picture grid can be
        // clicked without a layout pass.
        View row = rows.getView(0, null, pull.getRefreshableView());
        AdapterView<?> pictures = (AdapterView<?>) row.findViewById(R.id.gridview);
        // Picture 0 must open the viewer at "picIndex" 0, with the first of "pics" being the
        // server URL plus "/img/words2.png".
        pictures.performItemClick(null, 0, 0);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPicTextLiveImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, shown.getIntExtra("picIndex", -1));
        assertEquals(server + "/img/words2.png", shown.getStringArrayListExtra("pics").get(0));
    }

    /**
     * Returns null while no adapter is set, so settle conditions can poll it before the first
     * load.
     */
    private static ListAdapter rows(DirectSeedingActivity activity) {
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.id_lv_main)).getRefreshableView().getAdapter();
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    @Test
    public void theListLoadsOnOpeningAndASortTapReplacesIt() {
        Backend.start();
        DirectSeedingActivity activity = Robolectric.buildActivity(DirectSeedingActivity.class).setup().get();
        Backend.settle(() -> rows(activity) != null && rows(activity).getCount() == 4);
        assertEquals("阅兵结束，感谢收看。", ((HashMap<?, ?>) rows(activity).getItem(0)).get("words"));

        activity.findViewById(R.id.ascending_by_time).performClick();
        // Settles once row 0 changes. The count stays 4 and the closing message moves to index 3,
        // so the ascending load replaced the rows rather than appending them.
        Backend.settle(() -> !"阅兵结束，感谢收看。".equals(((HashMap<?, ?>) rows(activity).getItem(0)).get("words")));
        assertEquals(4, rows(activity).getCount());
        assertEquals("阅兵结束，感谢收看。", ((HashMap<?, ?>) rows(activity).getItem(3)).get("words"));
    }
}
