/*
 * Drives the download list with rows written straight into the download database and files placed
 * in the SDK's download folder. The first test stores a finished row with its file and checks that
 * the list shows it as playable. Tapping its thumbnail should start the player with the vid and
 * id, and a confirmed long press should remove the row, the database entry and the file. The
 * second test stores an unfinished row with no file and taps its thumbnail to start, pause and
 * resume until the download completes.
 */
package cn.welrefen.jstv.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.welrefen.jstv.Backend;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.MyDownloadActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.bean.PolyvDownloadInfo;
import cn.welrefen.jstv.db.PolyvDownloadSQLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    @Test
    public void aFinishedDownloadIsListedPlaysOfflineAndIsDeletedWithItsFile() throws Exception {
        PolyvDownloadSQLiteHelper db = emptyList();
        // as the download job leaves a finished download: its row at 100% and its file
        PolyvDownloadInfo info = new PolyvDownloadInfo("vid303", 60, 1024, 1, "纪录片：戍边");
        info.setVideoId("303");
        db.insert(info);
        // Progress of 1024 out of 1024 marks the row as complete, which the list is expected to
        // show as 播放.
        db.update(info, 1024, 1024);
        File file = new File(downloadDir(), "vid303_1.mp4");
        // An empty file is enough, since the test only checks that deleting the row also removes
        // the file.
        new FileOutputStream(file).close();

        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_grid);
        // The adapter count is read straight away, but child views are read only after the main
        // looper is idled, once layout has run.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("纪录片：戍边", ((TextView) row.findViewById(R.id.video_download_name)).getText().toString());
        assertEquals("播放", ((TextView) row.findViewById(R.id.tv_down_status)).getText().toString());

        // On a finished row the thumbnail opens PlayerActivity instead of toggling a download.
        row.findViewById(R.id.video_download_image).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("vid303", play.getStringExtra("vid"));
        assertEquals("303", play.getStringExtra("id"));

        // The asserts that follow run with no wait, so the row, the database entry and the file
        // must all be gone as soon as ok is clicked.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(db.getAll().isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void anUnfinishedDownloadPausesAndResumesToTheEnd() throws Exception {
        PolyvDownloadSQLiteHelper db = emptyList();
        File dir = downloadDir();
        // The file is removed first, so the download has to start from nothing rather than find a
        // finished file.
        new File(dir, "vid304_1.mp4").delete();
        PolyvDownloadInfo info = new PolyvDownloadInfo("vid304", 60, 1024, 1, "纪录片：蓝色航迹");
        info.setVideoId("304");
        db.insert(info);

        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_grid);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        TextView status = (TextView) row.findViewById(R.id.tv_down_status);
        // The downloader is looked up with the same vid and 1 as the row, so it is the one the
        // row's thumbnail toggles.
        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader("vid304", 1);
        assertEquals("开始", status.getText().toString());
        View thumb = row.findViewById(R.id.video_download_image);
        // Each tap flips the state: 开始 becomes 暂停 while downloading, and the next tap stops the
        // download and shows 开始 again.
        thumb.performClick();
        assertEquals("暂停", status.getText().toString());
        assertTrue(downloader.isDownloading());
        thumb.performClick();
        assertEquals("开始", status.getText().toString());
        assertFalse(downloader.isDownloading());

        thumb.performClick();
        Backend.settle(() -> "播放".equals(status.getText().toString()));
        PolyvDownloadInfo done = db.getAll().get(0);
        // Finished means percent equals total with a positive total, which rules out a 0 of 0 row.
        assertTrue(done.getTotal() > 0 && done.getPercent() == done.getTotal());
        assertTrue(new File(dir, "vid304_1.mp4").exists());
    }

    /** The download list, emptied of rows left by earlier tests (the helper outlives them). */
    private static PolyvDownloadSQLiteHelper emptyList() {
        PolyvDownloadSQLiteHelper db = PolyvDownloadSQLiteHelper.getInstance(RuntimeEnvironment.getApplication());
        // Each old row is deleted through the helper, leaving getAll empty before the test inserts
        // its own row.
        for (PolyvDownloadInfo old : db.getAll()) {
            db.delete(old);
        }
        return db;
    }

    /** The app sets the download folder once its start-up config request is answered. */
    private static File downloadDir() {
        Backend.start();
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        // The wait requires the folder to sit under the app's external files directory, not merely
        // to be set.
        Backend.await(() -> PolyvSDKClient.getInstance().getDownloadDir() != null
                && PolyvSDKClient.getInstance().getDownloadDir().getPath().startsWith(files));
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        // mkdirs makes sure the folder exists before files are written into it; its false result
        // when the folder already exists is ignored.
        dir.mkdirs();
        return dir;
    }
}
