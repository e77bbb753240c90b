/*
 * Drives the app's content screens under Robolectric against a local backend. Each test opens an
 * activity with an id extra, then waits with Backend.await or Backend.settle until the screen's
 * asynchronous load fills a view. It then asserts on text, list rows, loaded URLs and the intents
 * the screen starts. CommonUtil.goTo is checked as the router from a content kind and template to
 * an activity, and later tests open those activities directly. The helpers hide how an activity is
 * built, how a pull-to-refresh wrapper yields its inner ListView and how a fragment's view is
 * found, while get calls the backend over HTTP to prepare data, such as a signed-in comment,
 * before a screen reads it.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welrefen.jstv.activity.AlbumDetailsActivity;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.MilitaryActivity;
import cn.welrefen.jstv.activity.MyRecordActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.activity.VrImagesActivity;
import cn.welrefen.jstv.activity.VrPicMoreActivity;
import cn.welrefen.jstv.fragment.LaunchSectionDirecedingFragment;
import cn.welrefen.jstv.fragment.VideoCommentFragment;
import cn.welrefen.jstv.fragment.VideoDetailFragment;
import cn.welrefen.jstv.fragment.VideoRelatedFragment;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.CommonUtil;
import stubserver.BackendServer;

/** Opening content: the router and the news, player, gallery, web, special and VR screens. */
@RunWith(RobolectricTestRunner.class)
public class OpenContentTest {
    /**
     * Robolectric's application, used as the context for explicit intents built by the id helper
     * and as the non-activity caller of goTo.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        // Started before each test; the returned server supplies the base URL that expected video,
        // image and page links are built from, and the verification code used to register.
        server = Backend.start();
    }

    /**
     * Builds the activity with the given intent and runs it through setup(), so create, start,
     * resume and visible have all run and any load begun in onCreate is already under way when the
     * caller gets it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> type, String id) {
        // Shorthand for opening a screen whose content is chosen by the "id" extra alone.
        return open(type, new Intent(app, type).putExtra("id", id));
    }

    private static ListView list(View root, int id) {
        View v = root.findViewById(id);
        // Several layouts wrap their ListView in a PullToRefreshListView, and unwrapping here lets
        // callers count rows and click items the same way whichever layout is used. Any other view
        // type fails with a ClassCastException.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    private static View page(FragmentActivity a, Class<?> type) {
        // Returns the view of the first added fragment of the type, so a pager tab must already
        // have been created before its view can be found.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Failing as an assertion rather than returning null makes a missing tab a test failure
        // with the fragment type in the message.
        throw new AssertionError(type + " not shown");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> get(String path) throws Exception {
        // Reads the backend's JSON reply straight into a Map with Jackson, and try-with-resources
        // closes the stream even when parsing fails.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return new ObjectMapper().readValue(in, Map.class);
        }
    }

    @Test
    public void goToOpensTheScreenForEachKindOfContent() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is kind, template and expected activity. The id sent is "9" + kind + template,
        // so kind 4 with template 1 sends "941", which keeps the ids distinct and lets the loop
        // check that the id and url reach the started intent unchanged.
        Object[][] routes = {
            {"1", "", NewsDetailsActivity.class}, {"2", "", ImagePagerActivity.class},
            {"3", "", PlayerActivity.class}, {"4", "0", SpecialHtmlActivity.class},
            {"4", "1", SpecialActivity.class}, {"4", "2", IjkVideoPlaySpecialActicity.class},
            {"5", "", SpecialHtmlActivity.class}};
        for (Object[] r : routes) {
            CommonUtil.goTo(from, (String) r[0], "9" + r[0] + r[1], (String) r[1], "http://page/" + r[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own goTo call produced.
            Intent started = shadowOf(from).getNextStartedActivity();
            assertEquals(((Class<?>) r[2]).getName(), started.getComponent().getClassName());
            assertEquals("9" + r[0] + r[1], started.getStringExtra("id"));
            assertEquals("http://page/" + r[0], started.getStringExtra("url"));
        }
        // A special with an unknown template and an unknown kind open nothing.
        CommonUtil.goTo(from, "4", "1", "7", "");
        CommonUtil.goTo(from, "9", "1", "", "");
        // One null check covers both calls, because if either had started a screen the queue would
        // not be empty.
        assertNull(shadowOf(from).getNextStartedActivity());
        // From outside an activity the screen starts in a new task.
        CommonUtil.goTo(app, "1", "101", "", "");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("101", started.getStringExtra("id"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The web page (id_type 5) loads the link the list gave.
        CommonUtil.goTo(from, "5", "501", "", server.url() + "/page/link501.html");
        // The intent goTo produced is fed back into open, so this checks the route from list link
        // to the WebView's loaded URL rather than a hand-built intent.
        SpecialHtmlActivity web = open(SpecialHtmlActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals(server.url() + "/page/link501.html",
                shadowOf((WebView) web.findViewById(R.id.special_html_webview)).getLastLoadedUrl());
    }

    @Test
    public void aNewsItemShowsItsArticleAndItsLinksOpenTheirContent() {
        NewsDetailsActivity news = open(NewsDetailsActivity.class, "101");
        WebView web = (WebView) news.findViewById(R.id.details_news);
        // The article arrives asynchronously and is put into the WebView with loadDataWithBaseURL,
        // so the test waits until that call has been recorded before reading its data.
        Backend.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The page string is the failure message, so a mismatch prints the whole rendered HTML;
        // title, body text and author must all be present.
        assertTrue(page, page.contains("海军舰艇编队完成远海训练") && page.contains("海军某舰艇编队完成远海训练。")
                && page.contains("张明"));

        // A link in the article to another news item opens that item's screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                server.url() + "/page/item?id_type=1&data=102&sp=0"));
        // shouldOverrideUrlLoading returned true, meaning the client handled the link itself; the
        // started intent shows the id_type and data query parameters became a news screen for 102.
        Intent started = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra("id"));

        // An item the server does not have shows the server's message instead of a page.
        NewsDetailsActivity gone = open(NewsDetailsActivity.class, "999");
        TextView result = (TextView) gone.findViewById(R.id.result_null);
        // The result_null view stays hidden until the failed load completes, so its becoming
        // visible signals that the server's reply was handled.
        Backend.await(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("内容不存在", result.getText().toString());
    }

    @Test
    public void thePlayerPlaysTheVideoWithItsDetailRelatedAndCommentsAndRecordsWhatWasWatched() throws Exception {
        // Registers a new phone number, then posts a comment on video 302 with the session's token
        // and tokenkey, so the comment tab has a known entry to find; server.codeFor gives the
        // code that get_code issued for the phone.
        String phone = "13807000001";
        get("/api?api=get_code&phone=" + phone);
        Map<String, Object> s = get("/auth/regist?phone=" + phone + "&password=12345678&repwd=12345678&code="
                + server.codeFor(phone));
        get("/api?api=add_comment&id=302&content=" + URLEncoder.encode("看过七次", "UTF-8") + "&token="
                + s.get("token") + "&tokenkey=" + s.get("tokenkey"));

        // The title and video path asserted next both come from the load started for id 302.
        PlayerActivity player = open(PlayerActivity.class, "302");
        TextView title = (TextView) player.findViewById(R.id.player_title);
        Backend.settle(() -> title.getText().length() > 0);
        assertEquals("视频：特战队员极限训练", title.getText().toString());
        IjkVideoView video = (IjkVideoView) player.findViewById(R.id.player_video_view);
        assertEquals(server.url() + "/polyv/file/vid302.mp4", video.getVideoPath());
        // The detail fragment is found without a tab click, so it exists as soon as the player is
        // set up.
        View detail = page(player, VideoDetailFragment.class);
        TextView author = (TextView) detail.findViewById(R.id.video_author);
        Backend.settle(() -> author.getText().length() > 0);
        assertEquals("作者：视频组", author.getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.video_content)).getLastLoadDataWithBaseURL().data
                .contains("特战队员极限训练。"));
        // A video in the detail that goes full screen covers the window until the WebView ends it.
        WebView content = (WebView) detail.findViewById(R.id.video_content);
        // A plain View stands in for the full-screen video, and the boolean array lets the
        // callback lambda record that it was called when the custom view ended.
        View full = new View(player);
        boolean[] hidden = new boolean[1];
        shadowOf(content).getWebChromeClient().onShowCustomView(full, () -> hidden[0] = true);
        assertTrue(full.isShown());
        shadowOf(content).getWebChromeClient().onHideCustomView();
        // After hiding, the callback must have run, the full-screen view must be detached and the
        // WebView shown again.
        assertTrue(hidden[0] && full.getParent() == null && content.isShown());

        // Clicking the related tab moves the pager to page 1 and lets its fragment load the
        // related list.
        player.findViewById(R.id.player_tab_related).performClick();
        ListView related = list(page(player, VideoRelatedFragment.class), R.id.pull_refresh_listview);
        Backend.settle(() -> !Tabs.titles(related).isEmpty());
        assertEquals(1, ((ViewPager) player.findViewById(R.id.player_pager)).getCurrentItem());
        // The related list must include another video and must not include the one now playing.
        assertTrue(Tabs.titles(related).toString(), Tabs.titles(related).contains("视频：舰载机起降训练")
                && !Tabs.titles(related).contains("视频：特战队员极限训练"));

        player.findViewById(R.id.player_tab_comment).performClick();
        ListView comments = list(page(player, VideoCommentFragment.class), R.id.pull_refresh_listview);
        // The comment posted at the start of the test must appear among the rows' content values.
        Backend.settle(() -> Tabs.values(comments, "content").contains("看过七次"));

        // A related video plays here in place of this one.
        related.performItemClick(null, 1 + Tabs.titles(related).indexOf("视频：舰载机起降训练"), 0);
        Backend.settle(() -> title.getText().toString().equals("视频：舰载机起降训练"));
        // The same video view now holds 301's file, so the player swapped videos in place rather
        // than starting a new screen.
        assertEquals(server.url() + "/polyv/file/vid301.mp4", video.getVideoPath());

        // The watch record is in the history that the record screen shows.
        MyRecordActivity records = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        // The record screen is built with no extras, and its list must hold both ids, so both
        // videos watched in this test were recorded.
        AdapterView<?> recordList = list(records.getWindow().getDecorView(), R.id.pull_refresh_listview_record);
        Backend.settle(() -> Tabs.values(recordList, "id_data").containsAll(List.of("301", "302")));
    }

    @Test
    public void theGalleryShowsTheItemsPicturesAndATapOnOneIsHarmless() {
        ImagePagerActivity gallery = open(ImagePagerActivity.class, "201");
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_pager);
        // Waits until the adapter is set and at least one page view exists, because the click
        // below reaches into the first child.
        Backend.settle(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("图集：海上阅兵瞬间", ((TextView) gallery.findViewById(R.id.image_title)).getText().toString());
        // The index label is position plus one over the count, so page 0 of 3 reads 1/3 and page 2
        // reads 3/3.
        assertEquals("1/3", ((TextView) gallery.findViewById(R.id.image_index)).getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) gallery.findViewById(R.id.image_index)).getText().toString());

        // Tapping the picture must not start another screen.
        pager.getChildAt(0).findViewById(R.id.image).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void aSpecialShowsItsSectionsAndMoreOpensTheSubLists() {
        SpecialActivity special = open(SpecialActivity.class, "401");
        TextView title = (TextView) special.findViewById(R.id.tv_title);
        Backend.settle(() -> title.getText().length() > 0);
        assertEquals("专题：海上阅兵", title.getText().toString());
        // The latest list holds the special's items across news, video and gallery kinds, in the
        // order asserted.
        assertEquals(List.of("海军舰艇编队完成远海训练", "视频：舰载机起降训练", "图集：海上阅兵瞬间"),
                Tabs.titles(list(special.getWindow().getDecorView(), R.id.pull_refresh_list_latest)));
        ListView sections = list(special.getWindow().getDecorView(), R.id.pull_refresh_list_custom);
        // The order of view_name values fixes which row index each more-click below uses.
        assertEquals(List.of("精彩视频", "图集", "VR全景"), Tabs.values(sections, "view_name"));

        // "more" on a tag section: the special's tag list.
        sections.getAdapter().getView(0, null, sections).findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(special).getNextStartedActivity();
        assertEquals(MilitaryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("401", more.getStringExtra("id_special"));
        // Opening the captured intent checks that id_special alone is enough for the tag list to
        // load its two videos.
        MilitaryActivity military = open(MilitaryActivity.class, more);
        ListView tagList = list(military.getWindow().getDecorView(), R.id.pull_refresh_listview);
        Backend.settle(() -> Tabs.titles(tagList).size() == 2);
        assertEquals(List.of("视频：舰载机起降训练", "视频：特战队员极限训练"), Tabs.titles(tagList));

        // "more" on a programme section: the programme's page with its episode list.
        sections.getAdapter().getView(1, null, sections).findViewById(R.id.tv_more).performClick();
        AlbumDetailsActivity album = open(AlbumDetailsActivity.class, shadowOf(special).getNextStartedActivity());
        // The album title is asserted without waiting, so it must already be shown once setup()
        // returns, while the episode grid loads later.
        assertEquals("阅兵图集", ((TextView) album.findViewById(R.id.album_title)).getText().toString());
        // The episode grid sits in a PullToRefreshGridView, which list does not unwrap, so it is
        // unwrapped here.
        AdapterView<?> episodes = (AdapterView<?>) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) album
                .findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        Backend.settle(() -> Tabs.titles(episodes).size() == 2);

        // "more" on the VR section: the VR picture list.
        sections.getAdapter().getView(2, null, sections).findViewById(R.id.tv_more).performClick();
        more = shadowOf(special).getNextStartedActivity();
        assertEquals(VrPicMoreActivity.class.getName(), more.getComponent().getClassName());
        // The VR section passes its own id "43", not the special's id.
        assertEquals("43", more.getStringExtra("id"));
        // A VR picture in the section opens the panorama screen.
        ListView vr = (ListView) sections.getAdapter().getView(2, null, sections).findViewById(R.id.pull_refresh_custom);
        // The VR section row holds a nested list, and its first item's pano view opens the
        // panorama screen with the image URL in the vr extra.
        vr.getAdapter().getView(0, null, vr).findViewById(R.id.pano_view).performClick();
        Intent pano = shadowOf(special).getNextStartedActivity();
        assertEquals(VrImagesActivity.class.getName(), pano.getComponent().getClassName());
        assertEquals(server.url() + "/img/vr701.png", pano.getStringExtra("vr"));
    }

    @Test
    public void aLiveSpecialPlaysItsVideoWithThePictureTextLive() {
        IjkVideoPlaySpecialActicity live = open(IjkVideoPlaySpecialActicity.class, "403");
        IjkVideoView video = (IjkVideoView) live.findViewById(R.id.special_video_view);
        // The video path stays null until the special's data has loaded.
        Backend.settle(() -> video.getVideoPath() != null);
        assertEquals(server.url() + "/polyv/file/vid302.mp4", video.getVideoPath());
        assertEquals("阅兵访谈", ((TextView) live.findViewById(R.id.special_title)).getText().toString());
        // The picture-text live feed is a fragment of the live screen; the test waits for its last
        // message to appear in the id_lv_main list.
        ListView words = list(page(live, LaunchSectionDirecedingFragment.class), R.id.id_lv_main);
        Backend.settle(() -> Tabs.values(words, "words").contains("阅兵结束，感谢收看。"));
    }

    @Test
    public void aVrPictureOpensThePanoramaScreen() {
        // The VR list is opened with both the section id and the special id.
        VrPicMoreActivity more = open(VrPicMoreActivity.class,
                new Intent(app, VrPicMoreActivity.class).putExtra("id", "43").putExtra("id_special", "401"));
        ListView pictures = list(more.getWindow().getDecorView(), R.id.pull_refresh_listview);
        Backend.settle(() -> Tabs.titles(pictures).size() == 1);
        // Position 1 is the first picture after the header row.
        pictures.performItemClick(null, 1, 1);
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(server.url() + "/img/vr701.png", started.getStringExtra("vr"));

        VrImagesActivity pano = open(VrImagesActivity.class, started);
        assertEquals("VR：航母甲板全景", ((TextView) pano.findViewById(R.id.title)).getText().toString());
        // The panorama view is checked through the ImageView type for its drawable, and the image
        // arrives only after a load, hence the wait.
        ImageView view = (VrPanoramaView) pano.findViewById(R.id.pano_view);
        Backend.settle(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
    }
}
