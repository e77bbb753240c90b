/*
 * Checks the feedback screen through its own views. send builds a fresh FeedBackActivity, types
 * into its text box and taps send. Each test then reads the latest toast, whether the screen is
 * finishing, and the feedback list that Backend.start() reports. The first test expects a
 * signed-in entry to arrive with its spaces removed. The second expects neither a signed-out entry
 * nor a blank one to add anything or close the screen.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.FeedBackActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void signedInFeedbackReachesTheServerWithoutSpacesAndClosesTheScreen() throws Exception {
        Centre.signIn("13810000008");
        FeedBackActivity activity = send(" 很 好 用 tg8 ");
        Backend.settle(activity::isFinishing);
        // " 很 好 用 tg8 " must arrive as "很好用tg8", so inner spaces are removed as well as the ones
        // at the ends.
        assertTrue(Backend.start().feedback().contains("很好用tg8"));
    }

    @Test
    public void blankFeedbackAndFeedbackWhenSignedOutAreNotSent() throws Exception {
        Backend.dropSdk();
        // The count is taken before the two rejected sends, so any rise would show that one of
        // them went through.
        int before = Backend.start().feedback().size();
        FeedBackActivity signedOut = send("tg8 signed out");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Centre.signIn("13810000009");
        FeedBackActivity blank = send("   ");
        assertEquals(blank.getString(R.string.no_feedback), ShadowToast.getTextOfLatestToast());
        // The pause and the looper run give a late send time to land before the count is compared.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(before, Backend.start().feedback().size());
        assertFalse(signedOut.isFinishing() || blank.isFinishing());
    }

    private static FeedBackActivity send(String text) {
        // setup() runs create, start and resume, so the views exist before the text is set.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_feedback)).setText(text);
        activity.findViewById(R.id.bt_feedback).performClick();
        return activity;
    }
}
