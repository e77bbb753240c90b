/*
 * Runs a keyword search screen: it shows cached hot keywords and a stored search history, runs a
 * signed "search" request on a background task, and pages the results into a pull-to-refresh list.
 * A keyword reaches ExcSeacheFun from the keyboard search action, the search menu item, a hot-key
 * or history tap, or a pull gesture. The request callbacks (updateView, onFail, noUpdate,
 * noNetwork) update the shared fields result, page, isMore, maxPage and itemList, then post a
 * message to MHandler. MHandler makes the matching view changes. onCreate must call initActionBar
 * before initView, because the search box lives inside the custom action-bar view.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.HistoryKeyAdapter;
import cn.welrefen.jstv.adapter.HotAdapter;
import cn.welrefen.jstv.adapter.NewListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.SharedPreferencesUtil;
import cn.welrefen.jstv.utils.Utility;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The activity is its own keyboard-action listener, and it is also the DataLoader that each search
 * task reports back to.
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener,
        DataLoader<BaseResponseData> {
    ActionBar actionBar;
    /**
     * The log tag is the runtime simple class name.
     */
    HLog log = new HLog(getClass().getSimpleName());

    /**
     * These are the message codes handled by MHandler; NOMORE_TAG (0) is declared further down.
     * GET_COLUMNS_UPDATE_DATA falls into an empty case.
     */
    private static final int GET_COLUMNS_DATA = 1;
    private static final int FAIL_TAG = 4;
    private static final int GET_HOTKEY_DATA = 5;
    protected static final int GET_COLUMNS_UPDATE_DATA = 2;
    /**
     * Holds the search history with the newest entry at index 0. Each new keyword is inserted at
     * the front, and the list is replaced whenever stored JSON is parsed.
     */
    private ArrayList<String> mHistoryList = new ArrayList<String>();

    // 自定义actionbar视图
    private View mCustomView;
    // 搜索输入框
    private EditText edit_search;
    //搜索结果列表
    private PullToRefreshListView mListView;
    //热门关键字列表
    private GridView pull_refresh_grid_hotkey;
    //搜索历史纪录列表
    private GridView pull_refresh_grid_history;
    // 搜索结果为空时提示文本及更多历史按钮
    private TextView searchNull, tvMore;
    //搜索请求任务
    private GetMessageForWebAsyncTask myTask, myKeyTask;
    //搜索关键字
    private String result;
    //搜索结果列表返回集
    private ArrayList<HashMap<String, Object>> itemList;
    private HotAdapter mHotAdapter;
    private HistoryKeyAdapter mHistoryKeyAdapter;
    /**
     * Jackson mapper that reads and writes the history list as JSON under the preference key
     * "history".
     */
    private ObjectMapper mapper = new ObjectMapper();
    //热门关键字结果集
    private ArrayList<HashMap<String, Object>> mKeyList;
    //搜索热词页面
    private RelativeLayout mLayoutHotWord, layout_history;
    //搜索结果页面
    private RelativeLayout mLayoutHotResult;
    //搜索新闻结果adapter
    private NewListAdapter mSearchResultAdapter;
    //无更多数据标志
    protected static final int NOMORE_TAG = 0;
    /**
     * The handler holds this activity through a weak reference, so a pending delayed message does
     * not keep a finished activity alive.
     */
    public MHandler mHandler = new MHandler(this);
    //当前页数
    private int page = 1;

    //是否加载更多
    private boolean isMore;
    //整页总数
    public int maxPage;
    /**
     * Message text from the last failed or empty response, shown as a toast by the FAIL_TAG case.
     */
    private String failTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen after super.onCreate but before setContentView, so the layout
        // inflates with the day or night style.
        super.onCreate(savedInstanceState);
        ScreenUtils.initFontScale(this);
        if (SharePrefsUtil.getIsNight(this)) {
            setTheme(R.style.Theme_setting_night);
        } else {
            setTheme(R.style.Theme_setting_day);
        }

        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_layout_search);
        //添加并自定义actionbar
        initActionBar();
        //初始化视图组件
        initView();
        //初始化热门关键字列表数据
        initHotKeyData();
        //事件监听
        initListener();

        // The night skin is applied to the action bar only after initActionBar has configured it.
        if (SharePrefsUtil.getIsNight(this)) {
            CommonUtil.changeSkinMode(this, actionBar, true);
        }
        // History is loaded last because it touches tvMore, layout_history and the history grid,
        // which initView fills in.
        setHistoryAdapter();
    }

    @SuppressWarnings("deprecation")
    protected void setHotAdapter() {
        // The adapter is created once; later calls swap in the current mKeyList and refresh the
        // grid.
        if (mHotAdapter == null) {
            mHotAdapter = new HotAdapter(this);
            mHotAdapter.setNews(mKeyList);
            pull_refresh_grid_hotkey.setAdapter(mHotAdapter);
        } else {
            mHotAdapter.setNews(mKeyList);
            mHotAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    protected void setHistoryAdapter() {
        // A null value means no history has been saved yet, or btnDeleteHistory has stored null.
        String json = SharedPreferencesUtil.getStringValue(this, "history");
        if (json != null) {
            try {
                // If parsing throws, mHistoryList keeps its previous contents.
                mHistoryList = mapper.readValue(json, ArrayList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The grid shows at most four entries. With 7 stored keywords it shows indexes 0 to 3
            // and keeps the "more" text visible; with 3 it shows all of them and hides tvMore.
            if (mHistoryKeyAdapter == null && mHistoryList != null) {
                mHistoryKeyAdapter = new HistoryKeyAdapter(this);
                if (mHistoryList.size() > 4) {
                    mHistoryKeyAdapter.setNews(mHistoryList.subList(0, 4));
                } else {
                    mHistoryKeyAdapter.setNews(mHistoryList);
                    tvMore.setVisibility(View.GONE);
                }
                pull_refresh_grid_history.setAdapter(mHistoryKeyAdapter);
            } else if (mHistoryList != null) {
                if (mHistoryList.size() > 4) {
                    mHistoryKeyAdapter.setNews(mHistoryList.subList(0, 4));
                } else {
                    mHistoryKeyAdapter.setNews(mHistoryList);
                    tvMore.setVisibility(View.GONE);
                }
                mHistoryKeyAdapter.notifyDataSetChanged();
            }

        } else {
            // With no stored history the whole history section is hidden.
            layout_history.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("unchecked")
    private void initHotKeyData() {
        Gson mGson = new Gson();
        // Hot keywords come only from the "hot_keys" preference; if nothing is stored, mKeyList
        // stays null and the grid gets no adapter.
        String jsonList = SharedPreferencesUtil.getStringValue(this, "hot_keys");
        if (jsonList != null) {
            // 响应转对象
            mKeyList = mGson.fromJson(jsonList,
                    new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType());
            setHotAdapter();
        }
    }

    private void initActionBar() {
        // Uses the platform ActionBar; the custom view added below carries the search box.
        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // 获取自定义的View
        mCustomView = getLayoutInflater().inflate(R.layout.action_bar_display_custom, null);

        // 将自定义的View设置到ActionBar中
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // The custom view fills the bar's width and is only as tall as its content.
        actionBar.setCustomView(mCustomView, lp);

        // Logs the screen parameters at error level through HLog.
        log.e("dev--getScreenParams===" + Utility.getScreenParams(this));
    }

    // 事件监听
    private void initListener() {
        // 设置键盘事件监听器
        edit_search.setOnEditorActionListener(this);
        // The watcher keeps result equal to the trimmed box text after every edit.
        edit_search.addTextChangedListener(mTextWatcher);

        // 设置搜索关键字列表项单击事件
        pull_refresh_grid_hotkey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped item's "name" value becomes the keyword. The position maps straight
                // into mKeyList, the list that setHotAdapter hands to the adapter.
                result = mKeyList.get(position).get("name").toString();
                // setText fires the TextWatcher, which sets result again to the same text trimmed.
                edit_search.setText(result);
                ExcSeacheFun(result);
            }
        });
        pull_refresh_grid_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mHistoryList directly, because the adapter always shows a
                // leading slice of that list (the first 4 or 10 entries).
                result = mHistoryList.get(position);
                edit_search.setText(result);
                ExcSeacheFun(result);
            }
        });
        // 设置搜索结果列表项单击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header at position 0, so a tap on the first row
                // arrives as 1 and is shifted to itemList index 0.
                Log.e("", "position-->" + position);
                position = position - 1; //减去列表头部所占位置
                // 获取item数据里的id_type,id_date,special_tempate
                String id_type = itemList.get(position).get("id_type").toString();
                String id_data = itemList.get(position).get("id").toString();
                String special_template;
                // A missing special_template or url is passed on as an empty string instead of
                // null.
                if (itemList.get(position).get("special_template") != null) {
                    special_template = itemList.get(position).get("special_template").toString();
                } else {
                    special_template = "";
                }

                String s;
                if (itemList.get(position).get("url") != null) {
                    s = itemList.get(position).get("url").toString();
                } else {
                    s = "";
                }
                // CommonUtil.goTo receives the item's type, id, template and url.
                CommonUtil.goTo(SearchActivity.this, id_type, id_data,
                         special_template,s);

            }
        });

        // 下拉刷新
        mListView.setOnRefreshListener(new MyOnRefreshListener(mListView));
    }

    // 自定义View组件
    private void initView() {
        // 获取布局中的组件
        mListView = (PullToRefreshListView) findViewById(R.id.listview_search_result);
        // Views are looked up in the activity layout here; the search box is looked up in the
        // action-bar view below.
        pull_refresh_grid_hotkey = (GridView) findViewById(R.id.pull_refresh_grid);
        pull_refresh_grid_history = (GridView) findViewById(R.id.pull_refresh_grid_history);
        searchNull = (TextView) findViewById(R.id.result_null);
        tvMore = (TextView) findViewById(R.id.tvMore);
        mLayoutHotWord = (RelativeLayout) findViewById(R.id.layout_hotword);
        layout_history = (RelativeLayout) findViewById(R.id.layout_history);
        mLayoutHotResult = (RelativeLayout) findViewById(R.id.layout_hotresult);

        // 获取自定义View中组件
        edit_search = (EditText) mCustomView.findViewById(R.id.edit_search);

        // 默认显示关键字结果集
        mLayoutHotResult.setVisibility(View.INVISIBLE);

    }

    /**
     * Empties the in-memory list and stores null, so the next setHistoryAdapter call takes the
     * null branch and hides the section.
     */
    public void btnDeleteHistory(View v) {
        if (mHistoryList != null) {
            mHistoryList.clear();
            SharedPreferencesUtil.setValue(this, "history", null);
        }
        layout_history.setVisibility(View.GONE);
    }

    /**
     * Expands the history grid to at most ten entries, and only when more than four exist. For
     * example, 12 entries show indexes 0 to 9 and 6 entries show all six; the "more" text is then
     * hidden.
     */
    public void btnMoreHistory(View v) {
        if (mHistoryList != null && mHistoryList.size() > 4) {
            tvMore.setVisibility(View.GONE);
            if (mHistoryKeyAdapter == null) {
                mHistoryKeyAdapter = new HistoryKeyAdapter(this);
                if (mHistoryList.size() > 10) {
                    mHistoryKeyAdapter.setNews(mHistoryList.subList(0, 10));
                } else {
                    mHistoryKeyAdapter.setNews(mHistoryList);
                }
                pull_refresh_grid_history.setAdapter(mHistoryKeyAdapter);
            } else {
                if (mHistoryList.size() > 10) {
                    mHistoryKeyAdapter.setNews(mHistoryList.subList(0, 10));
                } else {
                    mHistoryKeyAdapter.setNews(mHistoryList);
                }
                mHistoryKeyAdapter.notifyDataSetChanged();
            }
        } else {
            // Shown when four or fewer entries exist, because the grid already shows them all.
            Toast.makeText(this, "没有更多历史纪录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Intentionally empty override of the base class hook.
     */
    @Override
    protected void OnExtraFlingForward() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 下拉刷新监听类
    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        /**
         * The passed list view is not stored; the listener uses the outer mListView and the fields
         * directly.
         */
        public MyOnRefreshListener(PullToRefreshListView ptflv) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The last-updated label formats Constant's TIME value as an abbreviated date and
            // time.
            String label = DateUtils.formatDateTime(SearchActivity.this, new Constant().TIME,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // A pull-down always restarts from page 1 with isMore false, so updateView replaces
            // the list instead of merging into it.
            page = 1;
            isMore = false;
            ExcSeacheFun(result);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // maxPage comes from the last response's "max_page" and is 0 before any response. With
            // maxPage 3: page 3 posts NOMORE_TAG after 800 ms, while page 2 moves to page 3 and
            // sets isMore so the results are merged.
            if (page >= maxPage) {
                mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
            } else {
                page++;
                isMore = true;
                ExcSeacheFun(result);
            }
        }
    }

    // 展示搜索结果数据到列表
    private void showSearchResult(ArrayList<HashMap<String, Object>> mList) {
        // A null or empty list leaves the adapter alone and shows searchNull as the list's empty
        // view.
        if (mList != null && mList.size() != 0) {
            searchNull.setVisibility(View.GONE);
            if (mSearchResultAdapter == null) {
                mSearchResultAdapter = new NewListAdapter(this);
                mSearchResultAdapter.setNews(mList);
                // The adapter is flagged for search mode on both the create path and the reuse
                // path.
                mSearchResultAdapter.setIsSearch(true);
                mListView.setAdapter(mSearchResultAdapter);

            } else {
                mSearchResultAdapter.setNews(mList);
                mSearchResultAdapter.setIsSearch(true);
                mSearchResultAdapter.notifyDataSetChanged();
            }
            // The refresh indicator is stopped on both paths so a pending pull gesture finishes.
            mListView.onRefreshComplete();
        } else {
            mListView.setEmptyView(searchNull);
            mListView.onRefreshComplete();
        }

    }

    // 系统菜单创建时执行
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menus come from ActionBarSherlock's inflater, which supplies the search action.
        getSupportMenuInflater().inflate(R.menu.actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    // 选项菜单的事件响应方法
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 检查菜单项id
        switch (item.getItemId()) {
            case android.R.id.home:
                // Turns on left-edge tracking and then lets the swipe-back layout animate the
                // activity closed.
                SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
                swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

                scrollToFinishActivity();
                break;
            case R.id.action_search:
                page = 1;
                isMore = false;
                // The raw box text is used here; ExcSeacheFun trims it for the blank check and
                // strips spaces before sending.
                result = edit_search.getText().toString();
                ExcSeacheFun(result);
                break;
            default:
                break;
        }
        // Every item is reported as handled, including unknown ids.
        return true;
    }

    // 是否是中文
    private boolean isContainsChinese(String text) {
		// The range U+4E00 to U+9FA5 covers the common CJK ideographs, and find() needs only one
		// match. For example, "tv新闻" returns true and "news" returns false.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(text);
		boolean  flg = false;
		if (matcher.find()){
			flg = true;
		}
		return flg;
	}

    // 执行搜索
    private void ExcSeacheFun(String result) {
        try {
            // A keyword that is blank after trimming is rejected with a toast and no request is
            // made.
            if (result.trim().equals("") || result.trim() == null) {
                Toast.makeText(this, R.string.search_edit_word, Toast.LENGTH_SHORT).show();
                return;
            }
            // Length is checked on the untrimmed text, spaces included. A 21-character entry is
            // rejected, while 20 characters pass.
            if (result.length() > 20) {
                Toast.makeText(this, R.string.search_tolong, Toast.LENGTH_SHORT).show();
                return;
            }

            // One time string is used in both the signature and the request, so the two carry the
            // same value.
            String time = String.valueOf(new Constant().TIME);
            // All spaces are removed, so "cn tv" is searched, signed and saved as "cntv".
            String s = result.replaceAll(" ", "");
            // A new keyword goes to the front of the history and the whole list is rewritten as
            // JSON; a repeated keyword keeps its old position.
            if (mHistoryList != null && !mHistoryList.contains(s)) {
                mHistoryList.add(0, s);
                String json = mapper.writeValueAsString(mHistoryList);
                SharedPreferencesUtil.setValue(this, "history", json);
            }

            // 生成请求签名
            String newSign = BuildConfig.getSign("version=20",
                    "api=search",
                    "aid=" + Constant.User.AID,
                    "sid=" + Constant.User.SID,
                    "facility_id=" + Constant.User.FACILITY_ID,
                    "facility_type=" + Constant.User.FACILITY_TYPE,
                    "ip=" + Constant.User.IP,
                    "time=" + time,
                    "keyword=" + s,
                    "duration=0",
                    "page=" + String.valueOf(page));

            // The keyword is URL-encoded only when it contains Chinese characters, while the
            // signature above is built from the unencoded keyword. The one-argument
            // URLEncoder.encode uses the platform default charset.
            String s1;
            if (isContainsChinese(s)){
            	s1 = URLEncoder.encode(s);
            }else{
            	s1 = s;
            }
            // Each search creates a new task. The previous task is not cancelled; only the field
            // reference is replaced.
            myTask = new GetMessageForWebAsyncTask(this, true, true);


            // 设置任务为更新模式
            myTask.setUpdate(true);

            // 执行搜索获取返回数据
            myTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "search", "keyword", s1,
                    "ip", Constant.User.IP, "aid", Constant.User.AID, "sid", Constant.User.SID,
                    "facility_id", Constant.User.FACILITY_ID,
                    "facility_type", Constant.User.FACILITY_TYPE, "page", String.valueOf(page),
                    "sign", newSign,
                    "time", time,
                    "duration", "0");

            // 设置搜索结果回调接口实例
            myTask.setDataLoader(this);

        } catch (Exception e) {
            // Failures from JSON writing or task setup are printed, and that search is dropped
            // without a message to the user.
            e.printStackTrace();
        }

    }

    // 控制视图显示或者隐藏
    private void ControlViewHide(boolean flag) {
        // true switches to the result panel and hides the hot-word and history sections; false
        // does the reverse.
        if (flag) {
            mLayoutHotWord.setVisibility(View.GONE);
            layout_history.setVisibility(View.GONE);
            mLayoutHotResult.setVisibility(View.VISIBLE);
        } else {
            mLayoutHotWord.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.VISIBLE);
            mLayoutHotResult.setVisibility(View.GONE);
        }
    }

    // 搜索结果回调数据
    @SuppressWarnings("unchecked")
    @Override
    public void updateView(BaseResponseData data) {
        // maxPage changes only when the response carries "max_page"; otherwise it keeps its last
        // value.
        if (data.getDataMap() != null && data.getDataMap().get("max_page") != null) {
            maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
        }
        // For a fresh search the old rows are cleared before the new "items" list is taken. If the
        // response has no items, itemList stays empty and showSearchResult shows the empty view.
        if (!isMore) {
            if (itemList != null) {
                itemList.clear();
            }
            if (data.getDataMap() != null && data.getDataMap().get("items") != null) {
                itemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
            }
        } else {
            // For load-more, the new page is combined with the rows already loaded by
            // CommonUtil.compareTwoListData.
            if (data.getDataMap().get("items") != null && data.getDataMap().get("items") != null) {
                ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
                        .getDataMap().get("items");
                itemList = CommonUtil.compareTwoListData(itemList, newDataList);
            }
        }
        // The view update is posted to MHandler instead of touching views here.
        mHandler.sendEmptyMessage(GET_COLUMNS_DATA);
    }

    @Override
    public void onFail(BaseResponseData data) {
        // A failed load-more rolls page back, so the next pull-up asks for the same page again.
        // For example, a failed page 3 leaves page at 2.
        failTag = data.getMsg();
        if (isMore && page > 1) {
            page--;
        }
        mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
    }

    @Override
    public void noUpdate(BaseResponseData data) {
        failTag = data.getMsg();
        if (isMore && page > 1) {
            page--;
        }
        // An empty answer during load-more is reported as "no more data"; for a fresh search it
        // goes through the failure path.
        if (isMore) {
            mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
        } else {
            mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
        }
    }

    @Override
    public void noNetwork() {
        // This rolls back the page the same way as onFail, but no message text is stored, so the
        // failure toast shows only an earlier failTag.
        if (isMore && page > 1) {
            page--;
        }
        mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
    }

    static class MHandler extends Handler {
        WeakReference<Object> mReference;

        MHandler(Object activity) {
            mReference = new WeakReference<Object>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the activity has already been garbage collected.
            final SearchActivity activity = (SearchActivity) mReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case GET_COLUMNS_DATA:
                    // Shows the rows and switches to the result panel.
                    activity.showSearchResult(activity.itemList);
                    activity.ControlViewHide(true);
                    break;

                case GET_COLUMNS_UPDATE_DATA:
                    break;

                // Shows a toast, keeps the result panel and stops the pull-up indicator.
                case NOMORE_TAG:
                    Toast.makeText(activity, R.string.not_more_data, Toast.LENGTH_SHORT).show();
                    activity.ControlViewHide(true);
                    activity.mListView.onRefreshComplete();
                    break;
                // Shows the result panel with searchNull as its empty view. When failTag is
                // non-empty it is shown as a toast, and the old rows are cleared unless the
                // message contains the rate-limit text checked below.
                case FAIL_TAG:
                    activity.ControlViewHide(true);
                    activity.mListView.setEmptyView(activity.searchNull);
                    if (activity.failTag != null && !activity.failTag.equals("")) {
                        Toast.makeText(activity, activity.failTag, Toast.LENGTH_SHORT).show();
                        if (!activity.failTag.contains("搜索频率太高") && activity.mSearchResultAdapter != null) {
                            activity.mSearchResultAdapter.clearToList();
                            activity.mSearchResultAdapter.notifyDataSetChanged();
                        }
                    }
                    activity.mListView.onRefreshComplete();
                    break;

                case GET_HOTKEY_DATA:
                    // Rebinds the hot-keyword grid from mKeyList.
                    activity.setHotAdapter();
                    break;

            }
        }
    }

    // 搜索填写框内容监听
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so result always holds the trimmed box text, including
            // changes made by setText.
            result = edit_search.getText().toString().trim();
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard search action starts a fresh search at page 1.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            result = v.getText().toString().trim();
            page = 1;
            isMore = false;
            ExcSeacheFun(result);
        }
        // Returning false lets the default editor handling run as well.
        return false;
    }



}
