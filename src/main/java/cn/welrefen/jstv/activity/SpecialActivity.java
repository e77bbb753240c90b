/*
 * Shows one topic page. onCreate builds the views and calls initData, which fetches
 * "thematic_info" for the intent's id on a background task. The task reports back through
 * updateView, onFail, noUpdate or noNetwork. Each callback posts a message to mHandler, whose
 * handleMessage either fills the page through setAdapter or ends the pull-to-refresh. On failure,
 * setFails swaps the scroll view's content for an empty-state view. setAdapter later puts the
 * topic layout back. A pull-down, a posted comment or a deleted comment runs initData again, so
 * the page is reloaded as a whole.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.CustomAdapter;
import cn.welrefen.jstv.adapter.DynamicAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.MxgsaTagHandler;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.BottomCommentView;
import cn.welrefen.jstv.widget.ScrollViewWidget;
import cn.welrefen.jstv.widget.SharePopupwindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.xutils.x;

/**
 * 专题
 */
public class SpecialActivity extends BaseActivity implements DataLoader<BaseResponseData>, View.OnClickListener, AdapterView.OnItemClickListener {
    HLog log = new HLog(getClass().getSimpleName());
    /**
     * Message codes handled by MHandler. The three data codes all lead to setAdapter. FAIL_TAG and
     * NOMORE_TAG only end the refresh, and NOMORE_TAG also shows a toast. The two comment codes
     * reset paging and reload.
     */
    private final static int GET_COLUMNS_DATA = 1;
    protected static final int GET_COLUMNS_UPDATE_DATA = 2;
    protected static final int NOMORE_TAG = 0;// 没有更多数据了
    private static final int COMMENT_SUCCESS = 5;
    private static final int DEL_COMMENT_SUCCESS = 7;
    private static final int FAIL_TAG = 4; // 获取网络数据失败
    private static final int UPDATE_MORE_DATA = 3;
    private static final int SET_CONTENT = 6;

    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ScrollViewWidget mScrollView;
    private ListView mCustomListView;
    private BottomCommentView mBottom;
    private CustomAdapter mCustomAdapter;
    private DynamicAdapter mDynamicAdapter;
    private ListView mHeadListView;
    private LinearLayout mLinearLayout;
    private LinearLayout searchNull;
    private RelativeLayout noCommentView;
    private ImageView iv_header;
    private TextView tv_title, tv_introduct, tvJianjie;
    public MHandler mHandler = new MHandler(this);
    int width;
    private RelativeLayout.LayoutParams lp;
    private GetMessageForWebAsyncTask myDiscussTask;
    /**
     * Page counter. The failure callbacks step it back by one only while isMore is set and it is
     * above 1, so 3 becomes 2 but 1 stays 1. The comment codes reset it to 1.
     */
    protected int i = 1;

    /**
     * Rows of the latest "dynamic_data" list. onItemClick indexes this list by list position, so
     * it has to stay the same list that setAdapter handed to mDynamicAdapter.
     */
    public ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
    private boolean isMore;
    private int comment_all;
    private String id;
    /**
     * Response map stored by updateView. setAdapter and showMenuMore both read it, so they depend
     * on a load having completed first.
     */
    private Map<String, Object> dataMap;
    private GTVSDK mGTVSDK;
    /**
     * Stays null until the first successful load and is "0" when the response has no id_comment.
     * onRestart uses this to refresh the comment bar only after data has arrived.
     */
    private String id_comment;
    SharedPreferences sp;

    /**
     * 主线程中使用一个静态的Handler对象对外部类的实例的引用是比较“安全”的
     *
     */
    static class MHandler extends Handler {
        /**
         * Holds the activity only weakly, so a queued message cannot keep a finished activity
         * alive. If the reference has been cleared, the message is ignored. The handler is created
         * during field initialisation, so handleMessage runs on the looper of the thread that
         * creates the activity.
         */
        WeakReference<Object> mReference;

        MHandler(Object o) {
            super();
            mReference = new WeakReference<Object>(o);

        }

        @Override
        public void handleMessage(Message msg) {
            final SpecialActivity activity = (SpecialActivity) mReference.get();
            if (activity == null) return;
            switch (msg.what) {

                case GET_COLUMNS_DATA:
                    activity.setAdapter();
                    break;
                case GET_COLUMNS_UPDATE_DATA:
                    activity.setAdapter();
                    break;

                case UPDATE_MORE_DATA:
                    activity.setAdapter();
                    break;
                case FAIL_TAG:
                    activity.mPullToRefreshScrollView.onRefreshComplete();
                    break;

                case NOMORE_TAG:
                    Toast.makeText(activity, R.string.not_more_data, Toast.LENGTH_SHORT).show();
                    activity.mPullToRefreshScrollView.onRefreshComplete();
                    break;
                case COMMENT_SUCCESS:
                    // A new or deleted comment reloads the topic from page 1. The reload goes back
                    // through updateView and then setAdapter.
                    activity.i = 1;
                    activity.isMore = false;
                    activity.initData();
                    break;
                case DEL_COMMENT_SUCCESS:
                    activity.i = 1;
                    activity.isMore = false;
                    activity.initData();

                    break;
                case SET_CONTENT:
                    String contents = (String) msg.obj;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the handler after updateView has stored dataMap. It fills the header, then the two
     * lists, then resizes both lists and puts the topic layout back into the scroll view. "title"
     * must be present in the map, while "bg_image" falls back to an empty URL.
     */
    protected void setAdapter() {
        x.image().bind(iv_header, dataMap.get("bg_image") != null ?dataMap.get("bg_image").toString(): "", JstvApplcation.mOptionsBig);
        tv_title.setText(dataMap.get("title").toString());
       // The summary is rendered as HTML, with MxgsaTagHandler handling tags. If the summary is
       // missing or empty, both the label and the text are hidden.
       if (dataMap.get("summary") != null && dataMap.get("summary").toString().length() > 0) {
            tv_introduct.setText(Html.fromHtml(dataMap.get("summary").toString(), null, new MxgsaTagHandler(this)));
        } else {
            tvJianjie.setVisibility(View.GONE);
            tv_introduct.setVisibility(View.GONE);
        }
       // These casts expect the response to hold lists of row maps under "dynamic_data" and
       // "custom_tags_data".
       itemList = (ArrayList<HashMap<String, Object>>) dataMap.get("dynamic_data");
        mList = (ArrayList<HashMap<String, Object>>) dataMap.get("custom_tags_data");

        // The adapters are created on the first load and reused afterwards. Later loads pass the
        // fresh lists to appendToList and then notify the adapter.
        if (mDynamicAdapter == null) {
            mDynamicAdapter = new DynamicAdapter(this);
            mDynamicAdapter.appendToList(itemList);
            mHeadListView.setAdapter(mDynamicAdapter);
        } else {
            mDynamicAdapter.appendToList(itemList);
            mDynamicAdapter.notifyDataSetChanged();
        }

        if (mCustomAdapter == null) {
            mCustomAdapter = new CustomAdapter(this);
            mCustomAdapter.appendToList(mList);
            mCustomAdapter.setId_special(id);
            mCustomListView.setAdapter(mCustomAdapter);
        } else {
            mCustomAdapter.appendToList(mList);
            mCustomAdapter.setId_special(id);
            mCustomAdapter.notifyDataSetChanged();
        }

        // Heights are computed only after the adapters hold the new rows. The lists are sized
        // before being shown, so the enclosing scroll view does all the scrolling.
        setListViewHeight(mHeadListView);
        setListViewHeight(mCustomListView);
        mScrollView.smoothScrollTo(0, 0);
        // Removing all children and re-adding mLinearLayout undoes setFails, which may have put
        // the empty-state view there instead.
        mScrollView.removeAllViews();
        mScrollView.addView(mLinearLayout);
        mPullToRefreshScrollView.onRefreshComplete();
    }

    /**
     * Sets the list's height to the sum of every row's measured height plus the dividers between
     * rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. A list
     * without an adapter is left unchanged.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
                // natural height.
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // n rows have n − 1 dividers. Math.max keeps an empty list at height 0 rather than a
            // negative value.
            params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化字体大小缩放比例
        ScreenUtils.initFontScale(this);
        // 初始化主题
        boolean night = SharePrefsUtil.getIsNight(this);
        // The theme has to be chosen before setContentView so that the inflated views pick it up.
        if (night) {
            setTheme(R.style.Theme_setting_night);
        } else {
            setTheme(R.style.Theme_setting_day);
        }
        setContentView(R.layout.activity_layout_special);
        mGTVSDK = GTVSDK.initGTVSDK(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // 不启用任何边缘滑动返回
        swipeBackLayout.setEdgeTrackingEnabled(0);
        // initView has to run before initData, because initView reads the topic id from the intent
        // and initData sends that id.
        initView();

        initData();
        // Loads the collected state for this topic into the bottom bar. showMenuMore later reads
        // that state.
        mBottom.getUserCollection(this, id);
        initListener();

    }

    private void initListener() {
        mPullToRefreshScrollView.setOnRefreshListener(new MyOnRefreshListener());
        mHeadListView.setOnItemClickListener(this);
    }

    /**
     * popupMenu
     *
     * @param v
     */
    public void showMenuMore(View v) {
        SharePopupwindow mPopMenu = new SharePopupwindow(this, dataMap, true, mBottom.isHasCollection(), 0);
        mPopMenu.showActionWindow(getWindow().getDecorView());

    }

    /**
     * 关闭界面
     *
     * @param v
     */
    public void close(View v) {
        finish();
    }

    @SuppressLint("InflateParams")
    private void initView() {

        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll);
        // Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// 只支持往下拉刷新
        mScrollView = (ScrollViewWidget) findViewById(R.id.scroll);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_gridview);

        mHeadListView = (ListView) findViewById(R.id.pull_refresh_list_latest);
        mCustomListView = (ListView) findViewById(R.id.pull_refresh_list_custom);
        mHeadListView.setFocusable(false);
        mCustomListView.setFocusable(false);
        mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
        mBottom.setToComment(true);

        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tvJianjie = (TextView) findViewById(R.id.tvJianjie);
        tv_introduct = (TextView) findViewById(R.id.tv_introduct);
        if (CommonUtil.isTablet(this)) {
            width = CommonUtil.getChildScreenWidth(this);
        } else {
            width = CommonUtil.getScreenWidth(this);
        }
        // The header is kept at 16:9 of the chosen width, which replaces the width taken in
        // onCreate. A width of 1080 gives 1080 × 9 / 16 = 607 px after integer division.
        lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        iv_header.setLayoutParams(lp);

        id = this.getIntent().getStringExtra("id");
        // Inflated without a parent so that setFails can add it to the scroll view directly.
        searchNull = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.widget_no_column, null);
        noCommentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_no_comment, null);
        noCommentView.setGravity(Gravity.CENTER);

    }

    // 从详情界面回到此界面调用
    @Override
    protected void onRestart() {

        super.onRestart();
        // On returning from another screen, the comment count is refreshed only once a load has
        // set id_comment. Both adapters are also redrawn.
        if (null != id_comment) {
            mBottom.getComment(this, id, null);
        }

        if (null != mCustomAdapter) {
            mCustomAdapter.notifyDataSetChanged();
        }
        if (null != mDynamicAdapter) {
            mDynamicAdapter.notifyDataSetChanged();
        }
    }


    private void initData() {
        myDiscussTask = new GetMessageForWebAsyncTask(this, true, false);
        myDiscussTask.setDataLoader(this);
        myDiscussTask.setUpdate(true);
        // A non-blank token adds the login fields to the request. Otherwise only the id is sent.
        // The arguments after the method name alternate between key and value.
        if(null != mGTVSDK.getToken() && mGTVSDK.getToken().trim().length() > 0) {
            myDiscussTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "thematic_info", "id", id, "token", mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(), "facility_id", Constant.User.FACILITY_ID, "facility_type",
                    Constant.User.FACILITY_TYPE);
        } else {
            myDiscussTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "thematic_info", "id", id);
        }
    }

    /**
     * 专题页点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
                getSwipeBackLayout();
                // Left-edge swipe is switched on before scrollToFinishActivity, because onCreate
                // turned edge tracking off.
                swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

                Intent intent = new Intent();
                intent.putExtra("comment_all", comment_all);// 返回评论数
                // Returns comment_all to the caller under result code 20.
                setResult(20, intent);

                scrollToFinishActivity();

                break;

            default:
                break;
        }

    }

    /**
     * 数据加载回调
     *
     */
    @Override
    public void updateView(BaseResponseData data) {
        dataMap = (Map<String, Object>) data.getDataMap();
        // mBottom is given the id and the map before GET_COLUMNS_DATA is posted. The UI is then
        // filled on the handler after 20 ms.
        id_comment = null != dataMap.get("id_comment") ? dataMap.get("id_comment").toString() : "0";
        mBottom.getComment(this, id, null);
        mBottom.setId(id);
        mBottom.setDataMap(dataMap);
        mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 20);
    }

    @Override
    public void onFail(BaseResponseData data) {
        // Rolls back the page counter for a failed page request, then shows the empty state and
        // ends the refresh.
        if (isMore && i > 1) {
            i--;
        }
        setFails(data);
        mHandler.sendEmptyMessageDelayed(FAIL_TAG, 20);

    }

    @Override
    public void noUpdate(BaseResponseData data) {
        if (isMore && i > 1) {
            i--;
        }
        setFails(data);
        // When isMore is set, "no update" means the last page was reached and a toast is shown.
        // Otherwise it is treated as a plain failure.
        if (isMore) {
            mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 20);
        } else {
            mHandler.sendEmptyMessageDelayed(FAIL_TAG, 20);
        }

    }

    private void setFails(BaseResponseData data) {
        // Replaces the page content with the empty-state view. Fill viewport stretches that view
        // over the scroll area.
        mScrollView.removeAllViews();
        mScrollView.addView(searchNull);
        mScrollView.setFillViewport(true);

    }

    @Override
    protected void OnExtraFlingForward() {

    }

    @Override
    public void noNetwork() {
        if (isMore && i > 1) {
            i--;
        }
        setFails(null);
        mHandler.sendEmptyMessageDelayed(FAIL_TAG, 20);
    }

    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        public MyOnRefreshListener() {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Constant's TIME is multiplied by 1000 because formatDateTime takes milliseconds. The
            // result is shown as the last-updated label before the reload starts.
            String label = DateUtils.formatDateTime(getApplicationContext(), new Constant().TIME * 1000, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.recently_update) + label);

            initData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        }

    }

    /**
     * 子条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Log.e("", "当前点击的position" + position);
        // Each tapped row needs "id_type" and "id_data". "special_template" and "url" are optional
        // and default to an empty string.
        String id_type = itemList.get(position).get("id_type").toString();
        String id_data = itemList.get(position).get("id_data").toString();
        String special_template = "";
        if (null != itemList.get(position).get("special_template")) {
            special_template = itemList.get(position).get("special_template").toString();
        }
        // CommonUtil.goTo opens the target screen that matches id_type.
        CommonUtil.goTo(this, id_type, id_data, special_template, itemList.get(position).get("url") != null ? itemList.get(position).get("url").toString() : "");

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
