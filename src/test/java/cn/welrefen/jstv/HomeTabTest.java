/*
 * Robolectric tests for the home tab, taken from the group as "contentActivity0". The first test
 * checks the five page kinds, the banner, the scrolling text and the recommend feed's first page.
 * Other tests check that pages keep working after the pager leaves them, that a pull up appends
 * page two, and that the side menu opens sections. Feed titles are read through Tabs.titles once
 * Backend.settle conditions hold.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.welrefen.jstv.activity.MainIncludeBannerActivity;
import cn.welrefen.jstv.activity.MainSecondActivity;
import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.fragment.LaunchSectionColumnsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionCommonFragment;
import cn.welrefen.jstv.fragment.LaunchSectionRecommondFragment2;
import cn.welrefen.jstv.fragment.LaunchSectionTopicFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class HomeTabTest {

    private static MainIncludeBannerActivity home(MyActivityGroup group) {
        return (MainIncludeBannerActivity) group.getLocalActivityManager().getActivity("contentActivity0");
    }

    private static PullToRefreshListView recommendList(MainIncludeBannerActivity home) {
        // Page 0 of the pager holds the recommend feed. Its fragment view has the pull-to-refresh
        // list.
        return (PullToRefreshListView) home.getMyAdapter().getItem(0).getView().findViewById(R.id.pull_refresh_listview);
    }

    @Test
    public void theHomeTabShowsATabPerTagAndTheRecommendFeedsFirstPage() throws Exception {
        MainIncludeBannerActivity home = home(Tabs.group());
        List<Class<?>> kinds = new ArrayList<>();
        for (int i = 0; i < home.getMyAdapter().getCount(); i++) {
            kinds.add(home.getMyAdapter().getItem(i).getClass());
        }
        // The page kinds follow the home tab's tags in this order, with two common pages.
        assertEquals(Arrays.asList(LaunchSectionRecommondFragment2.class, LaunchSectionCommonFragment.class,
                LaunchSectionCommonFragment.class, LaunchSectionTopicFragment.class, LaunchSectionColumnsFragment.class),
                kinds);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_banner_show).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.scrollTextView)).getText().length() > 0);

        ListView list = recommendList(home).getRefreshableView();
        Backend.settle(() -> Tabs.titles(list).size() == 4);
        assertEquals(Arrays.asList("海军舰艇编队完成远海训练", "联合演习在北部战区展开", "图集：海上阅兵瞬间", "视频：舰载机起降训练"),
                Tabs.titles(list));
    }

    private static ListView newsList(MainIncludeBannerActivity home) {
        // Page 1 is the first common page, the news feed.
        return ((PullToRefreshListView) home.getMyAdapter().getItem(1).getView()
                .findViewById(R.id.pull_refresh_listview)).getRefreshableView();
    }

    @Test
    public void tabsLeftAndReopenedShowTheirFeedsAgain() throws Exception {
        MainIncludeBannerActivity home = home(Tabs.group());
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        Backend.settle(() -> Tabs.titles(recommendList(home).getRefreshableView()).size() == 4
                && Tabs.titles(newsList(home)).size() == 4);
        // Jumping to page 4 without animation drops page 0's view, as the null settle shows. On
        // return, both feeds must load again.
        pager.setCurrentItem(4, false);
        Backend.settle(() -> home.getMyAdapter().getItem(0).getView() == null);
        pager.setCurrentItem(0, false);
        Backend.settle(() -> Tabs.titles(recommendList(home).getRefreshableView()).size() == 4
                && Tabs.titles(newsList(home)).size() == 4);
        pager.setCurrentItem(4, false);
        // Page 4's columns grid must also fill once it is shown again.
        Backend.settle(() -> {
            GridView columns = (GridView) home.getMyAdapter().getItem(4).getView().findViewById(R.id.pull_refresh_grid);
            return columns.getAdapter() != null && columns.getAdapter().getCount() > 0;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullUpAddsPageTwoAndATapOpensTheItem() throws Exception {
        MainIncludeBannerActivity home = home(Tabs.group());
        PullToRefreshListView refresh = recommendList(home);
        ListView list = refresh.getRefreshableView();
        Backend.settle(() -> Tabs.titles(list).size() == 4);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(refresh, "mOnRefreshListener2"))
                .onPullUpToRefresh(refresh);
        Backend.settle(() -> Tabs.titles(list).size() == 5);
        assertEquals("专题：海上阅兵", Tabs.titles(list).get(4));

        // Row 4 after the headers is the special "401". It opens SpecialActivity.
        list.performItemClick(null, 4 + list.getHeaderViewsCount(), 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("401", started.getStringExtra("id"));
    }

    @Test
    public void theNewsFeedPulledUpFromItsEndAppendsPageTwo() throws Exception {
        PullToRefreshListView refresh = (PullToRefreshListView) home(Tabs.group()).getMyAdapter().getItem(1).getView()
                .findViewById(R.id.pull_refresh_listview);
        ListView list = refresh.getRefreshableView();
        Backend.settle(() -> Tabs.titles(list).size() == 4);
        // Unlike the recommend feed, this pull-up goes through the Tabs helper and appends four
        // items, growing the list from 4 to 8.
        Tabs.pullUp(refresh);
        Backend.settle(() -> Tabs.titles(list).size() == 8);
        assertEquals(Arrays.asList("空军飞行员完成夜间训练", "图集：海上阅兵瞬间", "图集：雪域高原哨所", "外链：征兵报名指南"),
                Tabs.titles(list).subList(4, 8));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSideMenuListsTheCategoriesAndASectionOpensItsTabs() throws Exception {
        MyActivityGroup group = Tabs.group();
        JstvApplcation.menu.showContent(); // the menu is static and may be left open by an earlier test
        // Tapping the "菜单" view opens the sliding menu. The first list holds two categories, and
        // the grid shows the sections of the first.
        Tabs.withText(home(group).getWindow().getDecorView(), "菜单").performClick();
        assertTrue(JstvApplcation.menu.isMenuShowing());
        ListView first = (ListView) JstvApplcation.menu.findViewById(R.id.list1);
        GridView second = (GridView) JstvApplcation.menu.findViewById(R.id.list2);
        assertEquals(2, first.getAdapter().getCount());
        assertEquals("军事", ((Map<String, Object>) first.getAdapter().getItem(0)).get("name"));
        assertEquals("国防", ((Map<String, Object>) second.getAdapter().getItem(0)).get("name"));
        // Section 1 of the first category opens a web page ending in /page/about.html.
        second.performItemClick(null, 1, 1);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpecialHtmlActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/page/about.html"));

        Thread.sleep(1100); // the grid drops a second tap within a second
        // Choosing the second category swaps the grid to that category's sections.
        first.performItemClick(null, 1, 1);
        assertEquals("热门视频", ((Map<String, Object>) second.getAdapter().getItem(0)).get("name"));
        // A section opens MainSecondActivity with the "视频" title and one common page. That page
        // lists the section's feed, which includes "视频：军乐团演奏".
        second.performItemClick(null, 0, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainSecondActivity.class.getName(), started.getComponent().getClassName());
        MainSecondActivity sections = Robolectric.buildActivity(MainSecondActivity.class, started).setup().get();
        assertEquals("视频", ((TextView) sections.findViewById(R.id.title_center)).getText().toString());
        assertEquals(1, sections.getMyAdapter().getCount());
        assertTrue(sections.getMyAdapter().getItem(0) instanceof LaunchSectionCommonFragment);
        ListView list = ((PullToRefreshListView) sections.getMyAdapter().getItem(0).getView()
                .findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        Backend.settle(() -> Tabs.titles(list).contains("视频：军乐团演奏"));
    }
}
