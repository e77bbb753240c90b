/*
 * Tests the search screen, where a hot word or typed keyword sends a search, results appear in a
 * pull-to-refresh list, and searched keywords are kept in a history stored in shared preferences.
 * open builds a new SearchActivity each time, so a second screen shows what the first stored.
 * titles reads result titles past the header and before any footer, and type fills the action
 * bar's edit box and fires the search action. The tests also cover refusal of blank and over-long
 * keywords, loading a further page by pulling up, and the history grid's four-then-ten limit.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SearchActivity;
import cn.welrefen.jstv.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static ListView results(SearchActivity search) {
        return ((PullToRefreshListView) search.findViewById(R.id.listview_search_result)).getRefreshableView();
    }

    /** Titles of the result rows (the list has one header row). */
    private static List<String> titles(SearchActivity search) {
        ListAdapter adapter = results(search).getAdapter();
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the header row and stops before footer views, so a list holding only
        // its loading footer yields no titles, and a null adapter gives an empty list.
        for (int i = 1; adapter != null && i < adapter.getCount() - results(search).getFooterViewsCount(); i++) {
            titles.add(((HashMap<?, ?>) adapter.getItem(i)).get("title").toString());
        }
        return titles;
    }

    private static void type(SearchActivity search, String keyword) {
        // The search box lives in the action bar's custom view, not in the activity layout.
        EditText edit = (EditText) search.getActionBar().getCustomView().findViewById(R.id.edit_search);
        edit.setText(keyword);
        // IME_ACTION_SEARCH goes through the same path as the keyboard's search key, including the
        // keyword checks.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aHotWordFindsTheMatchingTitlesKeptInTheHistoryWhichCanBeCleared() {
        // Seeding hot_keys before open makes the hot word grid show one word.
        SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "hot_keys", "[{\"name\":\"纪录片\"}]");
        SearchActivity search = open();
        // With no stored history the history section starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());
        GridView hot = (GridView) search.findViewById(R.id.pull_refresh_grid);
        hot.performItemClick(null, 0, 0);
        Backend.await(() -> titles(search).size() == 2);
        assertEquals(List.of("纪录片：戍边", "纪录片：蓝色航迹"), titles(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_hotresult).getVisibility());
        // Position 1 is the first result after the header, and it must open the player for id 303.
        results(search).performItemClick(null, 1, 0);
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("303", player.getStringExtra("id"));

        SearchActivity again = open();
        GridView history = (GridView) again.findViewById(R.id.pull_refresh_grid_history);
        assertEquals("纪录片", history.getAdapter().getItem(0));
        ViewGroup layout = (ViewGroup) again.findViewById(R.id.layout_history);
        // The second child of the history section is the clear control; clicking it removes the
        // stored history, so getStringValue returns null and a new screen hides the section.
        layout.getChildAt(1).performClick();
        assertEquals(View.GONE, layout.getVisibility());
        assertNull(SharedPreferencesUtil.getStringValue(again, "history"));
        assertEquals(View.GONE, open().findViewById(R.id.layout_history).getVisibility());
    }

    @Test
    public void aBlankOrTooLongKeywordIsRefusedBeforeSending() {
        SearchActivity search = open();
        type(search, "   ");
        assertEquals(search.getString(R.string.search_edit_word), ShadowToast.getTextOfLatestToast());
        // This keyword is 21 characters, over the accepted length.
        type(search, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals(search.getString(R.string.search_tolong), ShadowToast.getTextOfLatestToast());
        // Neither refused keyword reached the history, and the result area stays invisible.
        assertNull(SharedPreferencesUtil.getStringValue(search, "history"));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.layout_hotresult).getVisibility());
    }

    @Test
    public void pullingUpLoadsTheNextPageAndTheHistoryExpandsToTen() {
        SearchActivity search = open();
        type(search, "军");
        // The first page for this keyword holds four results, and pulling up must append one more.
        Backend.await(() -> titles(search).size() == 4);
        Tabs.pullUp((PullToRefreshListView) search.findViewById(R.id.listview_search_result));
        Backend.await(() -> titles(search).size() == 5);

        StringBuilder json = new StringBuilder("[");
        // Writes twelve history entries, w1 to w12, as a JSON array.
        for (int i = 1; i <= 12; i++) {
            json.append(i > 1 ? "," : "").append("\"w").append(i).append('"');
        }
        SharedPreferencesUtil.setValue(search, "history", json.append(']').toString());
        SearchActivity again = open();
        GridView history = (GridView) again.findViewById(R.id.pull_refresh_grid_history);
        // The history grid starts with four entries, and the more control expands it to ten, not
        // all twelve, then hides itself.
        assertEquals(4, history.getAdapter().getCount());
        again.findViewById(R.id.tvMore).performClick();
        assertEquals(10, history.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.tvMore).getVisibility());
    }
}
