package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.JstvAboutActivity;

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
}
