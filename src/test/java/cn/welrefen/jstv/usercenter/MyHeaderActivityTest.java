/*
 * Signs a user in, opens the avatar picker and waits for its grid to hold four avatars. A click at
 * position 2, the third avatar, should close the screen with result code 20 and a url ending in
 * avatar3.png. The server's user info should then report img_id 3, so grid positions count from 0
 * while avatar numbers count from 1.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.MyHeaderActivity;

@RunWith(RobolectricTestRunner.class)
public class MyHeaderActivityTest {

    @Test
    public void choosingAnAvatarChangesItAtTheServerAndReturnsItsUrl() throws Exception {
        Map<String, Object> me = Centre.signIn("13810000002");
        MyHeaderActivity activity = Robolectric.buildActivity(MyHeaderActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // The null check keeps the condition from throwing before the first reply has set the
        // adapter.
        Backend.settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 2, 2);
        Backend.settle(activity::isFinishing);
        assertEquals(20, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("url").endsWith("/img/avatar3.png"));
        Map<?, ?> info = (Map<?, ?>) Centre.api(me, "get_user_info", "").get("data");
        assertEquals("3", info.get("img_id"));
    }
}
