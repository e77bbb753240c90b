/*
 * The first test registers two users and has the second reply on item 101 to the first user's
 * comment. It then signs the first user back in and reads the item lists of the two fragments on
 * the comment screen. Own comments appear on the first tab; replies to them appear on the second,
 * with the quoted comment under content_re. The second test binds one reply row directly through
 * CommentAdapter with no activity, and checks that a row without a quoted name still shows its own
 * content.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.MyCommentActivity;
import cn.welrefen.jstv.adapter.CommentAdapter;
import cn.welrefen.jstv.fragment.MyCommentFragment;
import cn.welrefen.jstv.fragment.MyReCommentFragment;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    @Test
    public void myCommentsAndTheRepliesToThemAreListedInTheirTabs() throws Exception {
        Map<String, Object> me = Centre.register("13810000003");
        Map<String, Object> other = Centre.register("13810000004");
        // The data field of the add_comment reply is used as the id that the reply quotes through
        // id_re_comment.
        Object mine = Centre.api(me, "add_comment", "id=101&content=mine-3").get("data");
        Centre.api(other, "add_comment", "id=101&content=reply-4&id_re_comment=" + mine);
        // The first user signs in only after both comments exist, so the screen loads them from
        // the server as that user.
        Centre.signIn(me);
        MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        // Fragment 0 is taken as the comments tab and fragment 1 as the replies tab.
        MyCommentFragment comments = (MyCommentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Backend.settle(() -> comments.itemList.size() == 1);
        assertEquals("mine-3", comments.itemList.get(0).get("content"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // The replies fragment's list is checked only after the pager has moved to its tab.
        MyReCommentFragment replies = (MyReCommentFragment) activity.getSupportFragmentManager().getFragments().get(1);
        Backend.settle(() -> replies.itemList.size() == 1);
        assertEquals("reply-4", replies.itemList.get(0).get("content"));
        assertEquals("mine-3", replies.itemList.get(0).get("content_re"));
    }

    @Test
    public void aReplyRowWithoutAQuotedNameShowsItsOwnContent() {
        // The replies tab binds its rows with type 2.
        CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication());
        adapter.setType(2);
        HashMap<String, Object> row = new HashMap<>();
        row.put("content", "reply-5");
        adapter.appendToList(new ArrayList<>(List.of(row)));
        // With a null convertView the adapter inflates a fresh row for position 0.
        View view = adapter.getView(0, null, null);
        assertEquals("reply-5", ((TextView) view.findViewById(R.id.iv_content)).getText().toString());
    }
}
