/*
 * Robolectric tests that open MyActivityGroup's bottom tabs through Tabs.group() and check the
 * video, daily and live feeds against Backend. Other tests cover a like and its undo, the live
 * vote, and the recommend feed's "more live" link. tab() clicks a bottom button, takes that tab's
 * activity from the group's LocalActivityManager and makes the group its parent. The list, titles
 * and values helpers then read rows from the tab's pull-to-refresh list. Started activities are
 * read from the application's shadow and built by hand from the captured intent.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.welrefen.jstv.activity.ChannelPlayListActivity;
import cn.welrefen.jstv.activity.DiscussActivity;
import cn.welrefen.jstv.activity.LivePlayerListActivity;
import cn.welrefen.jstv.activity.MainIncludeBannerActivity;
import cn.welrefen.jstv.activity.MainVideoActivity;
import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.fragment.LiveVoteFragment;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class FeedTabsTest {

    /** The group with the given bottom tab chosen, and that tab's activity. */
    private static Activity tab(int button, String name) throws Exception {
        MyActivityGroup group = Tabs.group();
        // The click switches the group to that tab. The tab's activity is then found under its
        // "contentActivityN" name.
        group.findViewById(button).performClick();
        Activity tab = group.getLocalActivityManager().getActivity(name);
        // Robolectric's activity shadow answers getParent() from its own field, not from the group's launch.
        shadowOf(tab).setParent(group);
        // Only a MainVideoActivity must wait, until its first page fragment has a view. For any
        // other tab the condition is true at once.
        Backend.settle(() -> !(tab instanceof MainVideoActivity) || ((MainVideoActivity) tab).getMyAdapter().getItem(0).getView() != null);
        return tab;
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
    }

    private static Intent nextStarted() {
        // The application's shadow records starts from any context, including activities running
        // inside the group.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theVideoTabShowsATabPerVideoTagWithTheItemsOfTheFirst() throws Exception {
        MainVideoActivity video = (MainVideoActivity) tab(R.id.radio_button1, "contentActivity1");
        // Two pages, one per video tag. The first page's list holds the three videos of the first
        // tag.
        assertEquals(2, video.getMyAdapter().getCount());
        ListView list = list(video.getMyAdapter().getItem(0).getView());
        Backend.settle(() -> Tabs.titles(list).size() == 3);
        assertEquals(Arrays.asList("视频：舰载机起降训练", "视频：特战队员极限训练", "视频：军乐团演奏"), Tabs.titles(list));

        // The position after the headers is the first data row. Its comment view opens
        // DiscussActivity for item "301".
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_comment).performClick();
        Intent comments = nextStarted();
        assertEquals(DiscussActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("301", comments.getStringExtra("id"));
    }

    @Test
    public void aLikeOnAVideoIsCountedByTheStandInAndASecondTapTakesItBack() throws Exception {
        MainVideoActivity video = (MainVideoActivity) tab(R.id.radio_button1, "contentActivity1");
        ListView list = list(video.getMyAdapter().getItem(0).getView());
        Backend.settle(() -> Tabs.titles(list).size() == 3);
        // The starting count is read from the server, so the test assumes no fixed number of
        // likes.
        int before = likes("305");
        // The third data row is the item with id "305".
        View row = list.getAdapter().getView(2 + list.getHeaderViewsCount(), null, list);
        TextView praise = (TextView) row.findViewById(R.id.tv_praize);
        assertEquals(String.valueOf(before), praise.getText().toString());
        praise.performClick();
        Backend.settle(() -> String.valueOf(before + 1).equals(praise.getText().toString()));
        assertEquals(before + 1, likes("305"));
        // A row built again from the adapter shows the new count. This means the adapter's data
        // changed, not only the tapped view's text.
        View again = list.getAdapter().getView(2 + list.getHeaderViewsCount(), null, list);
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.tv_praize)).getText().toString());

        // A second tap on the same view takes the like back, in both the shown text and the
        // server's count.
        praise.performClick();
        Backend.settle(() -> String.valueOf(before).equals(praise.getText().toString()));
        assertEquals(before, likes("305"));
    }

    @SuppressWarnings("unchecked")
    private static int likes(String id) throws Exception {
        // Reads the "get_tag" data for tag 31, type 3, and scans its "items" for the id. like_num
        // goes through toString before parsing, so both a number and a string work. A missing id
        // fails with the id as the message.
        Map<String, Object> data = (Map<String, Object>) Tabs.data("get_tag", "tag", "31", "id_type", "3");
        for (Map<String, Object> item : (List<Map<String, Object>>) data.get("items")) {
            if (id.equals(item.get("id"))) {
                return Integer.parseInt(item.get("like_num").toString());
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void theDailyTabListsTag24AndAChannelOpensItsPlaylist() throws Exception {
        Activity daily = tab(R.id.radio_button2, "contentActivity2");
        ListView list = list(daily.getWindow().getDecorView());
        Backend.settle(() -> Tabs.titles(list).size() == 4);
        assertEquals(Arrays.asList("视频：舰载机起降训练", "视频：特战队员极限训练", "纪录片：戍边", "纪录片：蓝色航迹"), Tabs.titles(list));

        RecyclerView channels = (RecyclerView) daily.findViewById(R.id.horizon_listview);
        // The RecyclerView has no child views until it is measured and laid out, so the channel
        // text could not be found without these calls.
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 200);
        View channel = Tabs.withText(channels, "热门视频");
        // withText may return a nested view, so this climbs to the RecyclerView's direct child,
        // the item view that is clicked.
        while (channel.getParent() != channels) {
            channel = (View) channel.getParent();
        }
        channel.performClick();
        Intent started = nextStarted();
        assertEquals(ChannelPlayListActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch the captured intent, so the playlist activity is built from
        // it to check the programmes it loads.
        ChannelPlayListActivity playlist = Robolectric.buildActivity(ChannelPlayListActivity.class, started).setup().get();
        ListView programmes = list(playlist.getWindow().getDecorView());
        Backend.settle(() -> Tabs.titles(programmes).size() == 3);
        assertEquals(Arrays.asList("视频：舰载机起降训练", "视频：特战队员极限训练", "视频：军乐团演奏"), Tabs.titles(programmes));
    }

    @Test
    public void theLiveTabListsTheLiveItemsAndATapOpensTheScreenItsTemplateNames() throws Exception {
        Activity live = tab(R.id.radio_button4, "contentActivity4");
        ListView list = list(live.getWindow().getDecorView());
        Backend.settle(() -> Tabs.values(list, "name").size() == 3);
        assertEquals(Arrays.asList("新闻频道直播", "阅兵回放", "直播访谈"), Tabs.values(list, "name"));

        // first is the position of the first data row. The three taps cover three templates: a web
        // page ending in /page/live601.html, a special screen, and the player for item "403".
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        Intent web = nextStarted();
        assertEquals(SpecialHtmlActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/page/live601.html"));
        list.performItemClick(null, first + 1, 0);
        assertEquals(SpecialActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.performItemClick(null, first + 2, 0);
        Intent player = nextStarted();
        assertEquals(IjkVideoPlaySpecialActicity.class.getName(), player.getComponent().getClassName());
        assertEquals("403", player.getStringExtra("id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLiveProgrammesVoteTakesExactlyVoteNumChoicesAndTheStandInCountsThem() throws Exception {
        Activity live = tab(R.id.radio_button4, "contentActivity4");
        ListView programmes = list(live.getWindow().getDecorView());
        Backend.settle(() -> Tabs.values(programmes, "name").size() == 3);
        // The third live item opens the player. Its intent is built into a real activity so its
        // vote tab can be used.
        programmes.performItemClick(null, programmes.getHeaderViewsCount() + 2, 0);
        IjkVideoPlaySpecialActicity player = Robolectric.buildActivity(IjkVideoPlaySpecialActicity.class, nextStarted())
                .setup().get();
        Backend.settle(() -> Tabs.withText(player.getWindow().getDecorView(), "投票") != null);
        Tabs.withText(player.getWindow().getDecorView(), "投票").performClick();
        View page = null;
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last LiveVoteFragment in the fragment list. page stays null if
            // there is none.
            page = f instanceof LiveVoteFragment ? f.getView() : page;
        }
        ListView choices = (ListView) page.findViewById(R.id.pull_refresh_listview);
        Backend.settle(() -> Tabs.titles(choices).size() == 3);

        // Selecting only choice 0 and voting is refused with a toast asking for exactly 2 choices.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        page.findViewById(R.id.btn_vote).performClick();
        assertEquals("您需选择2项才能投票", ShadowToast.getTextOfLatestToast());
        // With choices 0 and 2 selected, the vote goes through. Choice 2 then shows 50%, one of
        // the two votes cast, and the server's counts read 1, 0, 1.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        page.findViewById(R.id.btn_vote).performClick();
        Backend.settle(() -> "50%".equals(((TextView) choices.getAdapter().getView(2, null, choices)
                .findViewById(R.id.tv_num)).getText().toString()));
        List<Map<String, Object>> counted = (List<Map<String, Object>>) ((Map<String, Object>) Tabs.data(
                "vote_info", "id_special", "403")).get("data");
        assertEquals(Arrays.asList(1, 0, 1), counted.stream().map(o -> o.get("num")).collect(Collectors.toList()));
    }

    @Test
    public void moreLiveInTheRecommendFeedOpensTheLiveListWithItsOwnTitleBar() throws Exception {
        // The home tab's activity, "contentActivity0", is already in the group, so no button click
        // is needed to reach its first page.
        MainIncludeBannerActivity home = (MainIncludeBannerActivity) Tabs.group().getLocalActivityManager()
                .getActivity("contentActivity0");
        home.getMyAdapter().getItem(0).getView().findViewById(R.id.tvZhiboMore).performClick();
        Intent started = nextStarted();
        assertEquals(LivePlayerListActivity.class.getName(), started.getComponent().getClassName());
        LivePlayerListActivity live = Robolectric.buildActivity(LivePlayerListActivity.class, started).setup().get();
        // Opened from the feed, the live list shows its own title bar.
        assertEquals(View.VISIBLE, live.findViewById(R.id.title_layout).getVisibility());
        Backend.settle(() -> Tabs.values(list(live.getWindow().getDecorView()), "name").size() == 3);
    }
}
