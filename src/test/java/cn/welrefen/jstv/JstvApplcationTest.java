/*
 * Checks that the manifest's JstvApplcation set up the paths under the external files dir, the
 * image loader, its static options and menu, and the task executor.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welrefen.jstv.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class JstvApplcationTest {

    @Test
    public void theManifestsApplicationSetsUpPathsImagesAndMenu() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JstvApplcation);
        String files = app.getExternalFilesDir(null).getPath();
        // The path itself is the failure message, so a mismatch shows where it points.
        assertTrue(Constant.SDPATH, Constant.SDPATH.startsWith(files));
        assertTrue(Constant.SplashPath.startsWith(files));
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(JstvApplcation.mOptions);
        assertNotNull(JstvApplcation.menu);
        assertNotNull(Constant.LIMITED_TASK_EXECUTOR);
    }
}
