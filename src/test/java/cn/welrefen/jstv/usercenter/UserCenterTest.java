/*
 * Tests the user centre hosted in MyActivityGroup; setUp calls Backend.dropSdk before each test.
 * The first test signs in, collects one item, waits for the masked number and counters, checks the
 * unread dot and the group's badge, then logs out. The second turns on night mode and expects the
 * preference, the application flag, newly built screens and a recreated group to use the night
 * theme. The third checks which rows need a login when signed out and which screen each row opens
 * after sign-in.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.FeedBackActivity;
import cn.welrefen.jstv.activity.JstvAboutActivity;
import cn.welrefen.jstv.activity.MyCollectionActivity;
import cn.welrefen.jstv.activity.MyCommentActivity;
import cn.welrefen.jstv.activity.MyDownloadActivity;
import cn.welrefen.jstv.activity.MyHeaderActivity;
import cn.welrefen.jstv.activity.MyMessageActivity;
import cn.welrefen.jstv.activity.MyRecordActivity;
import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.activity.UserCenterActivity;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.UserLoginActivity;
import cn.welrefen.jstv.utils.SharePrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        Backend.dropSdk();
    }

    @Test
    public void signedInTheCentreShowsNameCountersAndUnreadDotUntilLogout() throws Exception {
        Map<String, Object> me = Centre.signIn("13810000001");
        Centre.api(me, "operate_collection", "op=1&coll_type=1&id_data=101");
        MyActivityGroup group = Centre.group();
        UserCenterActivity centre = Centre.centre(group);
        TextView name = (TextView) centre.findViewById(R.id.tv_user_login);
        GTVSDK sdk = GTVSDK.initGTVSDK(centre);
        // The phone number is shown with its middle four digits masked, so 13810000001 appears as
        // 138****0001.
        Backend.await(() -> "138****0001".equals(name.getText().toString()) && "1".equals(sdk.getNumCollection()));
        assertEquals("1", sdk.getNumCollection());
        assertEquals("0", sdk.getNumComment());
        // With two messages, both the centre's dot and the group's badge are expected to be
        // visible.
        assertEquals("2", sdk.getNumMessage());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.dot).getVisibility());
        // The main looper is idled before the group's badge field is read by reflection.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(group, "badge")).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_login_out).getVisibility());

        for (int i = 0; i < 10; i++) { // lets every user-info reply of the resumes land first
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        centre.findViewById(R.id.rl_login_out).performClick();
        // The positive button confirms the logout; the hidden logout row is then awaited.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(() -> centre.findViewById(R.id.rl_login_out).getVisibility() == View.GONE);
        // The unread dot hides together with the logout row once the user is signed out.
        assertEquals(View.GONE, centre.findViewById(R.id.dot).getVisibility());
    }

    @Test
    public void theNightRowSwitchesEveryScreenToTheNightTheme() throws Exception {
        MyActivityGroup group = Centre.group();
        UserCenterActivity centre = Centre.centre(group);
        centre.findViewById(R.id.rl_night).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SharePrefsUtil.getIsNight(centre));
        assertTrue(JstvApplcation.isNight);
        // A screen built after the switch uses the night theme with no further step.
        FeedBackActivity next = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals(R.style.Theme_setting_night, next.getThemeResId());
        // mGroup is read by reflection; a different instance shows the group was recreated, not
        // restyled in place.
        MyActivityGroup recreated = ReflectionHelpers.getStaticField(MyActivityGroup.class, "mGroup");
        assertNotSame(group, recreated);
        assertEquals(R.style.Theme_setting_night, recreated.getThemeResId());
    }

    @Test
    public void theRowsOpenTheirScreensAndSignedOutOnlyHistoryOpensWithoutLogin() throws Exception {
        UserCenterActivity centre = Centre.centre(Centre.group());
        assertEquals(View.GONE, centre.findViewById(R.id.rl_about).getVisibility()); // shown only in the capf build
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier intents are cleared, so each getNextStartedActivity below returns the one the
        // click has just started.
        app.clearNextStartedActivities();
        // Signed out, my comments leads to the login screen, while history, clicked next, opens
        // directly.
        centre.findViewById(R.id.ll_my_comment).performClick();
        assertEquals(UserLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R.id.ll_my_record).performClick();
        assertEquals(MyRecordActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        Centre.signIn("13810000010");
        // The centre is rebuilt after sign-in so its rows behave as signed in.
        centre = Centre.centre(Centre.group());
        // rows and screens are paired by index: the avatar opens MyHeaderActivity, the update row
        // opens JstvAboutActivity, and so on.
        int[] rows = {R.id.img_user_login, R.id.ll_my_comment, R.id.ll_my_collection, R.id.ll_my_message, R.id.rl_user_download,
                R.id.rl_user_feedback, R.id.rl_user_update};
        Class<?>[] screens = {MyHeaderActivity.class, MyCommentActivity.class, MyCollectionActivity.class, MyMessageActivity.class,
                MyDownloadActivity.class, FeedBackActivity.class, JstvAboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
