/*
 * Covers the about screen and the privacy screens reached from it. The first test reads the
 * version label and taps the update check, then waits for the status text to report that the
 * installed version is current. The second follows intents by hand: the intent each click starts
 * is taken from Robolectric's shadow and used to build the next activity. That path runs from the
 * user centre's about row to privacy management and then to each of its rows.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.JstvAboutActivity;
import cn.welrefen.jstv.activity.ManageYinsiActivity;
import cn.welrefen.jstv.activity.YsxyActivity;

@RunWith(RobolectricTestRunner.class)
public class JstvAboutActivityTest {

    @Test
    public void theAboutRowShowsTheVersionAndChecksForAnUpdate() {
        Backend.start();
        JstvAboutActivity activity = Robolectric.buildActivity(JstvAboutActivity.class).setup().get();
        assertEquals("版本：V1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        TextView status = (TextView) activity.findViewById(R.id.about_update_status);
        activity.findViewById(R.id.about_check_update).performClick();
        // the stand-in offers version 1, the version installed
        Backend.await(() -> "已是最新版本".equals(status.getText().toString()));
    }

    @Test
    public void privacyManagementOpensFromAboutAndEachRowOpensItsTextOrTheAppSettings() {
        // The about screen is opened from the user centre row, so the intent used below is the one
        // the centre really sends.
        Centre.centre(Centre.group()).findViewById(R.id.rl_user_update).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JstvAboutActivity about = Robolectric.buildActivity(JstvAboutActivity.class, started).setup().get();
        about.findViewById(R.id.about_privacy_manage).performClick();
        ManageYinsiActivity manage = Robolectric.buildActivity(ManageYinsiActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();

        // rl_manage leads to the system app details page for this package, not to a screen inside
        // the app.
        manage.findViewById(R.id.rl_manage).performClick();
        Intent settings = shadowOf(manage).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:cn.welrefen.jstv", settings.getDataString());
        // The rows are clicked in this order and expect index extras 5, 4 and 3, since for i = 0,
        // 1, 2 the check is 5 - i.
        int[] rows = {R.id.rl_update, R.id.rl_agreement, R.id.rl_clause};
        Intent text = null;
        for (int i = 0; i < rows.length; i++) {
            manage.findViewById(rows[i]).performClick();
            text = shadowOf(manage).getNextStartedActivity();
            assertEquals(YsxyActivity.class.getName(), text.getComponent().getClassName());
            assertEquals(5 - i, text.getIntExtra("index", 0));
        }
        // After the loop, text holds the last row's intent, with index 3, so the screen built from
        // it should show the third-party SDK list.
        YsxyActivity sdkList = Robolectric.buildActivity(YsxyActivity.class, text).setup().get();
        assertTrue(((TextView) sdkList.findViewById(R.id.tv_content)).getText().toString().startsWith("第三方SDK列表"));
    }
}
