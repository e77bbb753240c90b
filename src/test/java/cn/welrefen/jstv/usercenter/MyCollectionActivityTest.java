/*
 * Signs a user in and collects two items through the API: video 101 by coll_type 1 and topic 401
 * by coll_type 2. It then opens the collection screen and reads the titles from its
 * pull-to-refresh list. A long press and the dialog's ok button remove one row. The server's
 * list_collection reply must then hold only the remaining item.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.MyCollectionActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Test
    public void myCollectionListsTheCollectedItemsAndALongPressDeletesOne() throws Exception {
        Map<String, Object> me = Centre.signIn("13810000005");
        Centre.api(me, "operate_collection", "op=1&coll_type=1&id_data=101");
        Centre.api(me, "operate_collection", "op=1&coll_type=2&id_data=401");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        // rows() leaves out header and footer views, so 2 means both collected items; it returns
        // -1 until an adapter is set, which keeps the wait going.
        Backend.settle(() -> rows(list) == 2);
        // Titles are read at positions 1 and 2 because rows() discounts a header, so position 0 is
        // not a data row; topic 401 is listed above video 101.
        assertEquals("专题：海上阅兵", title(list, 1));
        assertEquals("海军舰艇编队完成远海训练", title(list, 2));

        // Position 1 is the topic row, so deleting it leaves item 101, as the server check below
        // confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Backend.settle(() -> rows(list) == 1);
        assertEquals("海军舰艇编队完成远海训练", title(list, 1));
        List<?> left = (List<?>) ((Map<?, ?>) Centre.api(me, "list_collection", "page=1").get("data")).get("item");
        assertEquals(1, left.size());
        assertEquals("101", ((Map<?, ?>) left.get(0)).get("id_data"));
    }

    private static int rows(ListView list) {
        // Adapter count minus header and footer views gives the number of data rows; -1 means no
        // adapter yet.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }
}
