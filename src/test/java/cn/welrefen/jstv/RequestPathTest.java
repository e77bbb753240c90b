/*
 * Exercises GetMessageForWebAsyncTask end to end against the local backend, with the outcome
 * captured by a DataLoader that records which callback fired and what data it got. request runs
 * the task on the app's limited executor and waits until a callback has run. The tests cover
 * paging, a token failure that signs the user out while other failures do not, no network, and a
 * cached request reused until the stored version for its URL changes. signedIn is shared with
 * other tests to rebuild the SDK over newly written user preferences.
 */
package cn.welrefen.jstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.db.DBHelper;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;

/** The request path GetMessageForWebAsyncTask → DataDao → RequestCacheUtil → MyHttpUtils against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** What reached the DataLoader: "updateView", "noUpdate" or "noNetwork", with the data. */
    static class Outcome implements DataLoader<BaseResponseData> {
        /**
         * Null until a callback runs; request polls on it, so every callback sets it.
         */
        String how;
        BaseResponseData data;

        public void updateView(BaseResponseData d) { how = "updateView"; data = d; }
        public void noNetwork() { how = "noNetwork"; }
        public void noUpdate(BaseResponseData d) { how = "noUpdate"; data = d; }
        public void onFail(BaseResponseData d) { how = "onFail"; data = d; }
    }

    private Outcome request(boolean useCache, boolean dynamic, String... params) {
        Outcome out = new Outcome();
        // useCache selects the cached path; dynamic is the task's second flag and is true here
        // only for the user-info calls.
        GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(app, useCache, dynamic);
        task.setDataLoader(out);
        task.HideProgressBar();
        // params are the api name followed by key and value pairs, as in get_tag, tag, 2, page, 1.
        task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, params);
        Backend.await(() -> out.how != null);
        return out;
    }

    /** A fresh GTVSDK over this test's preferences, signed in with the token (the singleton outlives tests). */
    static GTVSDK signedIn(Context context, String token) throws Exception {
        // Drops the old SDK instance first so initGTVSDK reads the token written below.
        Backend.dropSdk();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("tokenkey", "k" + token).commit();
        return GTVSDK.initGTVSDK(context);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Outcome o) {
        // items is the list under the data map's items key, and the cast fails if the server sends
        // another shape.
        return (List<Map<String, Object>>) o.data.getDataMap().get("items");
    }

    @Test
    public void aListRequestBringsEachPageToTheLoader() {
        Outcome page1 = request(false, false, "get_tag", "tag", "2", "page", "1");
        Outcome page2 = request(false, false, "get_tag", "tag", "2", "page", "2");

        assertEquals("updateView", page1.how);
        assertEquals("updateView", page2.how);
        assertFalse(page1.data.getDataList().isEmpty());
        // Page 1 of tag 2 reports max_page 2 and four items, and page 2 must share no id_data with
        // page 1, so paging does not repeat rows.
        assertEquals(2, page1.data.getDataMap().get("max_page"));
        assertEquals(4, items(page1).size());
        assertFalse(items(page2).isEmpty());
        List<Object> first = new ArrayList<>();
        for (Map<String, Object> item : items(page1)) {
            first.add(item.get("id_data"));
        }
        for (Map<String, Object> item : items(page2)) {
            assertFalse(first.contains(item.get("id_data")));
        }
    }

    @Test
    public void aTokenFailureReachesNoUpdateAndClearsTheTokenOtherFailuresKeepIt() throws Exception {
        GTVSDK sdk = signedIn(app, "tabogus1");
        // A request without the token pair fails with code 10001, which must leave the user signed
        // in.
        Outcome other = request(false, true, "get_user_info", "aid", "a");
        assertEquals("noUpdate", other.how);
        assertEquals("10001", other.data.getCode());
        assertTrue(sdk.isLoggedIn());

        // With the bogus token pair the server answers F with 60030032, which must log the SDK out
        // and clear the stored token to an empty string.
        Outcome bad = request(false, true, "get_user_info", "token", "tabogus1", "tokenkey", "ktabogus1");
        assertEquals("noUpdate", bad.how);
        assertEquals("F", bad.data.getResult());
        assertEquals("60030032", bad.data.getCode());
        assertFalse(sdk.isLoggedIn());
        assertEquals("", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void withTheNetworkOffTheLoaderGetsNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the task report noNetwork.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals("noNetwork", request(false, false, "get_tag", "tag", "2", "page", "1").how);
    }

    @Test
    public void aCachedRequestIsServedFromTheCacheWhileTheVersionStaysTheSame() {
        String[] params = {"get_tag", "tag", "42", "page", "1"};
        Outcome before = request(true, false, params);
        assertEquals("updateView", before.how);
        Map<String, Object> item = items(before).get(0);
        // a like from a new device changes the item's like_num on the server
        assertEquals("updateView", request(false, false, "do_like_data", "id", item.get("id_data").toString(),
                "op", "1", "facility_id", "ta-" + System.nanoTime()).how);

        // The cached request still returns the old like_num, so it was served from the cache.
        assertEquals(item.get("like_num"), items(request(true, false, params)).get(0).get("like_num"));

        // another stored version number sends the same request to the network
        DBHelper.getInstance(app).getWritableDatabase().execSQL("update version set number=? where url=?",
                new Object[] {99, BuildConfig.getRequestUrls(params)});
        assertNotEquals(item.get("like_num"), items(request(true, false, params)).get(0).get("like_num"));
    }
}
