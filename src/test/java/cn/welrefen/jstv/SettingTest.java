/*
 * Robolectric tests of the settings screen and the privacy-management screen, driven by clicks on
 * activities built in the test. The cache test puts a 300 KB file in the app cache directory and
 * an entry in ImageUtil's memory cache. It then checks the button label before and after
 * confirming the dialog, and again on a newly built screen. The mobile-data test resets
 * Constant.IS3G by hand so that only what the screen stored can bring the switch back on.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welrefen.jstv.activity.ManageYinsiActivity;
import cn.welrefen.jstv.activity.SettingActivity;
import cn.welrefen.jstv.activity.YsxyActivity;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ImageUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * setup() takes SettingActivity through its start-up callbacks, and each call gives a new
     * instance, so a second call stands in for reopening the screen.
     */
    private static SettingActivity openSetting() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void clearingTheCacheEmptiesItAndTheSizeShownDrops() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.jpg");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            // 300 * 1024 = 307200 bytes, which the label on the next check shows as 300KB.
            out.write(new byte[300 * 1024]);
        }
        // A one-byte memory entry lets the wait below see the memory cache emptied too; the label
        // still reads 300KB with it in place.
        ImageUtil.mMemoryCache.put("a", new SoftReference<>(new byte[1]));
        SettingActivity setting = openSetting();
        Button clear = (Button) setting.findViewById(R.id.bt_clearcache);
        assertEquals("清除缓存(300KB)", clear.getText().toString());
        clear.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the label update has landed before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除缓存(0KB)", clear.getText().toString());
        // The label can read 0KB before the file and the memory entry are both gone, so the test
        // waits for both.
        Backend.await(() -> !cache.exists() && ImageUtil.mMemoryCache.isEmpty());
        // A newly built screen must also show 0KB, so the emptied state holds beyond the clicked
        // instance.
        assertEquals("清除缓存(0KB)", ((Button) openSetting().findViewById(R.id.bt_clearcache)).getText().toString());
    }

    @Test
    public void theMobileDataSwitchSetsIs3gAndSurvivesARestart() {
        // Starting from off means the switch must come up unchecked.
        Constant.IS3G = false;
        SettingActivity setting = openSetting();
        CompoundButton toggle = (CompoundButton) setting.findViewById(R.id.isWifi);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(Constant.IS3G);
        Constant.IS3G = false; // a new process starts with the default
        CompoundButton reopened = (CompoundButton) openSetting().findViewById(R.id.isWifi);
        // Only reopening the screen can set IS3G back to true here, so setup reads the saved
        // choice into the static.
        assertTrue(Constant.IS3G);
        assertTrue(reopened.isChecked());
        reopened.performClick();
        // A second click turns it off again, so the switch writes in both directions.
        assertFalse(Constant.IS3G);
    }

    @Test
    public void signedOutTheAccountRowsAreHidden() throws Exception {
        // After Backend.dropSdk() the screen is built with no signed-in account.
        Backend.dropSdk();
        SettingActivity setting = openSetting();
        assertEquals(View.GONE, setting.findViewById(R.id.rlModifyPwd).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.rlDeleteAccount).getVisibility());
    }

    @Test
    public void eachLegalDocumentOpensWithItsTextAndTheSystemPageOpens() {
        ManageYinsiActivity privacy = Robolectric.buildActivity(ManageYinsiActivity.class).setup().get();
        // Rows and titles pair by index; each row should open YsxyActivity whose content starts
        // with the title line and whose action-bar title matches.
        int[] rows = {R.id.rl_clause, R.id.rl_agreement, R.id.rl_update};
        String[] titles = {"第三方SDK列表", "个人信息收集清单", "应用权限说明"};
        for (int i = 0; i < rows.length; i++) {
            privacy.findViewById(rows[i]).performClick();
            // Robolectric records the start without launching it, so the recorded intent is used
            // to build the document screen.
            YsxyActivity doc = Robolectric.buildActivity(YsxyActivity.class,
                    shadowOf(privacy).getNextStartedActivity()).setup().get();
            String text = ((TextView) doc.findViewById(R.id.tv_content)).getText().toString();
            // The text itself is the failure message, so a mismatch prints the whole document.
            assertTrue(text, text.startsWith(titles[i] + "\n"));
            assertEquals(titles[i], ((TextView) doc.getActionBar().getCustomView().findViewById(R.id.title)).getText());
        }
        // The manage row must open the system app-details page for this package.
        privacy.findViewById(R.id.rl_manage).performClick();
        Intent system = shadowOf(privacy).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", system.getAction());
        assertEquals(Uri.parse("package:" + privacy.getPackageName()), system.getData());
    }
}
