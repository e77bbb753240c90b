/*
 * Robolectric tests that act on content screens (news details, the comment list, a special, the
 * player) and check both the views and the server's state. The server state is read by plain HTTP
 * GETs to the shared BackendServer, whose JSON replies Jackson parses into maps. signIn registers
 * through the API and writes the same prefs keys the app's login writes, so screens see a session
 * without going through the login UI. Waiting goes through Backend.settle, which advances the main
 * looper's clock while polling, and `of` lets checks that make HTTP calls be polled. Download
 * tests read the PolyvSDKClient download folder and the PolyvDownloadSQLiteHelper rows.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.welrefen.jstv.activity.DiscussActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.bean.PolyvDownloadInfo;
import cn.welrefen.jstv.db.PolyvDownloadSQLiteHelper;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.UserLoginActivity;
import cn.welrefen.jstv.utils.Constant;
import stubserver.BackendServer;

/** Acting on content: the bottom bar, the comment list with its input box, and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ContentActionsTest {
    /**
     * One mapper for every reply. Replies are read as untyped maps, so small JSON integers come
     * back as Integer, which the casts and equals(1) checks below depend on.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    private BackendServer server;
    /**
     * The application context, used for prefs, system services, the package manager and the
     * external files folder.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no GTVSDK instance, so a session written by signIn is picked up
        // when a screen first asks for the SDK.
        Backend.dropSdk();
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> get(String path) throws Exception {
        // The path is appended to the server's base URL. try-with-resources closes the stream, and
        // a reply that is not JSON makes readValue throw, which fails the test.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return JSON.readValue(in, Map.class);
        }
    }

    /** Registers the phone at the stand-in and stores the session the way GTVSDK's login does. */
    private String signIn(String phone) throws Exception {
        get("/api?api=get_code&phone=" + phone);
        // The get_code call just before this makes the server hold a code for this phone, which
        // codeFor returns. The password and its repeat are both eight characters long.
        Map<String, Object> s = get("/auth/regist?phone=" + phone + "&password=12345678&repwd=12345678&code="
                + server.codeFor(phone));
        // uid, token, tokenkey and the reply's timeout are stored under "uid", "token", "tokenkey"
        // and "time". commit writes them synchronously, so a screen opened next sees the session.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", s.get("uid").toString())
                .putString("token", s.get("token").toString()).putString("tokenkey", s.get("tokenkey").toString())
                .putString("time", s.get("timeout").toString()).commit();
        // A query-string suffix that starts with "&" and is appended to API paths to make requests
        // as this user.
        return "&token=" + s.get("token") + "&tokenkey=" + s.get("tokenkey");
    }

    /** The signed-in user's comment on the item with this content, as the stand-in lists it, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> comment(String id, String auth, String content) throws Exception {
        // Only the first page of the user's comments is searched. If result is not "T", the loop
        // runs over an empty list and the method returns null.
        Map<String, Object> r = get("/api?api=get_user_comments&page=1" + auth);
        for (Map<String, Object> c : "T".equals(r.get("result")) ? (List<Map<String, Object>>) r.get("data")
                : List.<Map<String, Object>>of()) {
            // Both the item id and the content must match, so the same text on another item is not
            // taken for this comment.
            if (c.get("id_data").equals(id) && c.get("content").equals(content)) {
                return c;
            }
        }
        return null;
    }

    private boolean collected(String auth, String id) throws Exception {
        // A data.status of Integer 1 counts as collected, and any other value as not collected.
        Map<String, Object> r = get("/api?api=operate_collection&op=3&coll_type=1&id_data=" + id + auth);
        return ((Map<?, ?>) r.get("data")).get("status").equals(1);
    }

    /**
     * Like BooleanSupplier, but allowed to throw, so conditions can make HTTP calls.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    private static BooleanSupplier of(Check c) {
        return () -> {
            try {
                return c.holds();
            } catch (Exception e) {
                // Await only repeats on false. A failed request becomes an AssertionError that
                // ends the wait and the test at once, instead of being polled for 15 seconds.
                throw new AssertionError(e);
            }
        };
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, String id) {
        // Every content screen here reads the item through the "id" extra.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id));
    }

    /** A news screen whose item has loaded (its page went to the web view, its data to the bar). */
    private static NewsDetailsActivity news(String id) {
        NewsDetailsActivity a = open(NewsDetailsActivity.class, id);
        // The screen counts as loaded once its web view has received a loadDataWithBaseURL call.
        // settle advances the clock, because the data reaches the views after a delay.
        Backend.settle(() -> shadowOf((android.webkit.WebView) a.findViewById(R.id.details_news))
                .getLastLoadDataWithBaseURL() != null);
        return a;
    }

    private static int backgroundRes(View v) {
        // 0 when there is no background. Otherwise it is the resource id the drawable was created
        // from, so it can be compared with R.drawable constants.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static View popup() {
        // Both the share sheet and the comment input are popup windows. The latest one must be
        // showing, and its content view is returned for clicks.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static DiscussActivity discuss(String id) {
        // The comment list screen is opened with an empty author and short title, media and
        // datetime extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class).putExtra("id", id)
                .putExtra("title", "t").putExtra("media", "m").putExtra("author", "").putExtra("datetime", "d");
        DiscussActivity a = open(DiscussActivity.class, i);
        // One second of looper time lets the first page's delayed load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    /** Types into the comment box and presses send. */
    private static void send(String text) {
        // Depends on the comment input popup being the latest one, opened by clicking
        // edittext_layout or a comment row.
        View box = popup();
        ((EditText) box.findViewById(R.id.et_sendmessage)).setText(text);
        box.findViewById(R.id.btn_send).performClick();
    }

    private static ListView list(Activity a) {
        // The refreshable view is the ListView inside the pull-to-refresh wrapper. Header views
        // come before the comment rows.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
    }

    /** The row view of comment n (0 = newest) as the list's adapter builds it. */
    private static View row(Activity a, int n) {
        ListView lv = list(a);
        // Skips the headers: with one header, n = 0 gives position 1.
        int pos = lv.getHeaderViewsCount() + n;
        // A null convertView makes the adapter build a row for that position from its current
        // data.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String rowText(Activity a, int n) {
        // While the list reloads, a position may briefly be missing or hold another kind of row.
        ListView lv = list(a);
        // Returns "" instead of throwing while the adapter is missing or too short, so polling
        // conditions can call it at any time.
        if (lv.getAdapter() == null || lv.getAdapter().getCount() <= lv.getHeaderViewsCount() + n) {
            return "";
        }
        TextView content = row(a, n).findViewById(R.id.iv_content);
        // A row without iv_content, such as a different kind of row, also gives "".
        return content == null ? "" : content.getText().toString();
    }

    // ---- jobs ----

    @Test
    public void collectingWhenSignedInListsTheItemAndUncollectingRemovesIt() throws Exception {
        String auth = signIn("13807001001");
        NewsDetailsActivity a = news("102");
        View star = a.findViewById(R.id.iv_collection);
        // The first click collects. The wait needs both the server's status and the star's
        // drawable, so a change that shows only locally would not pass.
        star.performClick();
        Backend.settle(of(() -> collected(auth, "102") && backgroundRes(star) == R.drawable.action_collection_select));
        // A second screen for the same item must show the selected star on opening, so the state
        // comes from the server and not from the first screen's click.
        View shown = news("102").findViewById(R.id.iv_collection);
        Backend.settle(() -> backgroundRes(shown) == R.drawable.action_collection_select);
        // The star from the first screen is clicked again to uncollect, and the server and
        // drawable must both return to the unselected state.
        star.performClick();
        Backend.settle(of(() -> !collected(auth, "102") && backgroundRes(star) == R.drawable.action_collection_unselect));
    }

    @Test
    public void collectingWhenSignedOutOpensTheLoginScreen() {
        NewsDetailsActivity a = news("103");
        a.findViewById(R.id.iv_collection).performClick();
        // This test stores no session, so the click starts the login screen rather than a collect
        // request.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLikeIsCounted() throws Exception {
        get("/api?api=do_like_data&op=2&id=104&facility_id=" + URLEncoder.encode(Constant.User.FACILITY_ID, "UTF-8"));
        // Taken after the preceding call for this device's FACILITY_ID, so `before` is the
        // baseline the single tap must raise by one.
        int before = likes("104");
        NewsDetailsActivity a = news("104");
        ImageView heart = (ImageView) a.findViewById(R.id.iv_praise);
        heart.performClick();
        // The count must be before + 1 exactly, and the heart must have switched to the selected
        // drawable.
        Backend.settle(of(() -> likes("104") == before + 1
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.praise_comment_small_day_s));
    }

    private int likes(String id) throws Exception {
        // like_num goes through toString before parsing, so it reads the same whether the server
        // sends it as a number or as a string.
        return Integer.parseInt(((Map<?, ?>) get("/api?api=get_info&id=" + id).get("data")).get("like_num").toString());
    }

    @Test
    public void aPostedCommentAndAReplyAppearInTheList() throws Exception {
        String auth = signIn("13807001002");
        DiscussActivity a = discuss("301");
        a.findViewById(R.id.edittext_layout).performClick();
        // The text "te first comment" is expected back as "tefirstcomment", without its spaces, in
        // row 0, the newest.
        send("te first comment");
        Backend.settle(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > list(a).getHeaderViewsCount()
                && rowText(a, 0).equals("tefirstcomment"));
        ListView lv = list(a);
        // Clicking the first comment row, at the header offset, opens the input as a reply to that
        // comment.
        lv.performItemClick(row(a, 0), lv.getHeaderViewsCount(), 0);
        send("te reply");
        // The reply is shown as "tereply//@…", and the server stores the parent's text,
        // "tefirstcomment", as content_re.
        Backend.settle(() -> rowText(a, 0).startsWith("tereply//@"));
        assertEquals("tefirstcomment", comment("301", auth, "tereply").get("content_re"));
        // Back closes the screen with result code 20 and comment_all 2: the comment plus the
        // reply.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(20, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("comment_all", 0));
    }

    @Test
    public void theBarCountsTheCommentsAndOpensTheirList() throws Exception {
        String auth = signIn("13807001005");
        get("/api?api=add_comment&id=105&content=te_seen" + auth);
        // The count the server reports for item 105 after the comment above. It is cast to Integer
        // because of how Jackson maps small numbers.
        int count = (Integer) ((Map<?, ?>) get("/api?api=get_comment&page=1&id=105").get("data")).get("num");
        NewsDetailsActivity a = news("105");
        View icon = a.findViewById(R.id.iv_comment);
        // The badge is the second child of the comment icon's parent.
        TextView badge = (TextView) ((ViewGroup) icon.getParent()).getChildAt(1);
        Backend.settle(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("" + count));
        icon.performClick();
        // The click passes the same count on as comment_all, and the list it opens must show the
        // added comment first.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(count, next.getIntExtra("comment_all", 0));
        DiscussActivity d = open(DiscussActivity.class, next);
        Backend.settle(() -> list(d).getAdapter() != null && rowText(d, 0).equals("te_seen"));
    }

    @Test
    public void aLikeOnACommentCountsAndOnesOwnCommentCanBeDeleted() throws Exception {
        String auth = signIn("13807001003");
        get("/api?api=add_comment&id=302&content=te_mine" + auth);
        DiscussActivity a = discuss("302");
        Backend.settle(() -> list(a).getAdapter() != null && rowText(a, 0).equals("te_mine"));
        View r = row(a, 0);
        r.findViewById(R.id.tv_praise).performClick();
        // The second tap comes before the first request has answered, so it must not be counted.
        r.findViewById(R.id.tv_praise).performClick(); // a double tap, before the first reply
        // The server must hold exactly 1 like for the comment, and the row's label must read "1".
        Backend.settle(of(() -> comment("302", auth, "te_mine").get("num_ding").equals(1)
                && ((TextView) r.findViewById(R.id.tv_praise)).getText().toString().equals("1")));
        // Ten rounds of 50 ms real time and 300 ms of looper time give any late reply the chance
        // to change the label. "1" afterwards shows that the second tap never counted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals("1", ((TextView) r.findViewById(R.id.tv_praise)).getText().toString());
        View delete = r.findViewById(R.id.iv_delete);
        // The delete icon is shown on this row, which holds the signed-in user's own comment.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The latest dialog's R.id.ok confirms the deletion. The wait ends once the server no
        // longer lists the comment.
        confirm.findViewById(R.id.ok).performClick();
        Backend.settle(of(() -> comment("302", auth, "te_mine") == null));
    }

    @Test
    public void anEmptyCommentIsRefusedAndSigningOutAsksForLogin() throws Exception {
        String auth = signIn("13807001004");
        DiscussActivity a = discuss("303");
        a.findViewById(R.id.edittext_layout).performClick();
        send("   ");
        // Text of only spaces is refused on the device with the not_message toast.
        assertEquals(a.getString(R.string.not_message), ShadowToast.getTextOfLatestToast());
        // Clearing the session while the screen is open makes the next send show usernotlogin and
        // start the login screen.
        GTVSDK.initGTVSDK(a).removeAuthData();
        send("te words");
        assertEquals(a.getString(R.string.usernotlogin), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // "tewords" is how the text would be stored, without spaces. null shows that nothing
        // reached the server.
        assertNull(comment("303", auth, "tewords"));
    }

    @Test
    public void aShareReportsDoneAndCopyLinkFillsTheClipboard() throws Exception {
        NewsDetailsActivity a = news("101");
        a.findViewById(R.id.iv_share).performClick();
        popup().findViewById(R.id.share_weixin).performClick();
        // Before the share target's client package is installed, the share only shows the
        // install-first toast.
        assertEquals("请先安装客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager lets the same button go on and
        // report success.
        shadowOf(app.getPackageManager()).installPackage(wx);
        popup().findViewById(R.id.share_weixin).performClick();
        Backend.settle(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        popup().findViewById(R.id.share_copy_link).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the item's page on the server's base URL, so only the ending is
        // fixed.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/page/item?id=101"));
    }

    @Test
    public void copyLinkOnASpecialsShareSheetPutsTheSpecialsPageOnTheClipboard() {
        SpecialActivity special = open(SpecialActivity.class, "401");
        TextView title = (TextView) special.findViewById(R.id.tv_title);
        Backend.settle(() -> title.getText().length() > 0);
        Tabs.withText(special.getWindow().getDecorView(), "更多").performClick();
        popup().findViewById(R.id.share_copy_link).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A special's copy-link puts its own page on the clipboard: the server's base URL followed
        // by /page/special?id=401.
        assertEquals(server.url() + "/page/special?id=401", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aDownloadWaitsForWifiAndEndsWithTheFileAndItsRow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerActivity a = open(PlayerActivity.class, "304");
        // The title appears once the video's data has loaded. Only then does the share sheet offer
        // a download that can start.
        Backend.settle(() -> ((TextView) a.findViewById(R.id.player_title)).getText().length() > 0);
        a.findViewById(R.id.iv_share).performClick();
        Constant.IS3G = false;
        popup().findViewById(R.id.ll_download).performClick();
        // With IS3G false and no Wi-Fi network set yet, the download is refused with
        // refuse_3g_down.
        assertEquals(a.getString(R.string.refuse_3g_down), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a connected Wi-Fi network lets the same button reach the bitrate chooser dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        popup().findViewById(R.id.ll_download).performClick();
        Backend.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Chooser item 1 gives bitrate 2, as the file name vid304_2.mp4 and done("vid304", 2)
        // show. Item 0 below gives bitrate 1.
        shadowOf(choose).clickOnItem(1);
        File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), "vid304_2.mp4");
        // Finished means the file has reached 64 × 1024 = 65,536 bytes and its database row
        // reports completion.
        Backend.settle(() -> file.length() == 64 * 1024 && done("vid304", 2));
    }

    @Test
    public void aDownloadThatCannotGoOnSaysWhy() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An unknown vid makes the fetch of the download info fail, so the failure toast appears
        // and no chooser dialog is shown.
        PlayerActivity a = open(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("id", "305")
                .putExtra("vid", "te_no_such_vid"));
        Backend.settle(() -> ((TextView) a.findViewById(R.id.player_title)).getText().length() > 0);
        a.findViewById(R.id.iv_share).performClick();
        popup().findViewById(R.id.ll_download).performClick();
        Backend.settle(() -> "获取下载信息失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // No AlertDialog has been shown in this test at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The download folder's path is taken by a plain file, so the video cannot be written.
        assertTrue(new File(app.getExternalFilesDirs(null)[0], "polyvdownloadvideo").createNewFile());
        // Without the vid extra, the second screen does reach the chooser. The write then fails
        // because the folder's path is a file, giving the error-code-4 toast.
        PlayerActivity b = open(PlayerActivity.class, "305");
        Backend.settle(() -> ((TextView) b.findViewById(R.id.player_title)).getText().length() > 0);
        b.findViewById(R.id.iv_share).performClick();
        popup().findViewById(R.id.ll_download).performClick();
        Backend.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.settle(() -> "视频文件写入失败，请检查存储空间(error code 4)".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed write, no finished bitrate-1 row may exist for vid305.
        assertFalse(done("vid305", 1));
    }

    private boolean done(String vid, int bitrate) {
        // The first row with this vid and bitrate decides. It counts as finished when total is
        // above 0 and percent equals total. With no such row, the result is false.
        for (PolyvDownloadInfo info : PolyvDownloadSQLiteHelper.getInstance(app).getAll()) {
            if (info.getVid().equals(vid) && info.getBitrate() == bitrate) {
                return info.getTotal() > 0 && info.getPercent() == info.getTotal();
            }
        }
        return false;
    }
}
