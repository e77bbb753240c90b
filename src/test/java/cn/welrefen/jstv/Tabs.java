package cn.welrefen.jstv;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;

/** Test support for the feed tabs: the group started with the tag lists the splash hands it. */
final class Tabs {

    private Tabs() {
    }

    /** The "data" of a plain request to the stand-in. */
    @SuppressWarnings("unchecked")
    static Object data(String... params) throws Exception {
        try (InputStream in = new URL(BuildConfig.getRequestUrls(params)).openStream()) {
            return new ObjectMapper().readValue(in, HashMap.class).get("data");
        }
    }

    /**
     * MyActivityGroup with the extras and statics the splash sets from get_all_tag and
     * get_video_tag_list (tests using it need @Config(shadows = ShadowSdkSandboxActivityAuthority.class)).
     */
    @SuppressWarnings("unchecked")
    static MyActivityGroup group() throws Exception {
        Backend.start();
        Map<String, Object> all = (Map<String, Object>) data("get_all_tag");
        Constant.bannerDataMap = new HashMap<>((Map<String, Object>) all.get("top_data"));
        Constant.demographicsList = new ArrayList<>();
        for (Map<String, Object> key : (List<Map<String, Object>>) all.get("hot_keys")) {
            Constant.demographicsList.add(key.get("name").toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActivityGroup.class);
        intent.putExtra("taglist", (ArrayList<?>) all.get("navi_top"));
        intent.putExtra("allTagList", (ArrayList<?>) all.get("navi_left"));
        intent.putExtra("videoTagList", (ArrayList<?>) data("get_video_tag_list"));
        return Robolectric.buildActivity(MyActivityGroup.class, intent).setup().get();
    }

    /**
     * Scrolls a list to its end, then a finger on its last rows drags up and lets go:
     * PullToRefresh's own touch handling decides what that does.
     */
    static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        while (rows.canScrollList(1)) {
            rows.scrollListBy(100);
        }
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The first view under root showing this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles a list shows (its adapter's items, headers left out). */
    static List<String> titles(AdapterView<?> list) {
        return values(list, "title");
    }

    /** The given field of each item a list shows (headers left out). */
    static List<String> values(AdapterView<?> list, String key) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item == null) {
                // Most of the app's adapters answer getItem with null and keep their rows in getItemList.
                item = ((List<?>) ReflectionHelpers.callInstanceMethod(adapter, "getItemList")).get(i);
            }
            if (((Map<?, ?>) item).get(key) != null) {
                out.add(((Map<?, ?>) item).get(key).toString());
            }
        }
        return out;
    }
}
