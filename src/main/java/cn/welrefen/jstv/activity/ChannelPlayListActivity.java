/*
 * Shows a paged list of programs for one channel, taken from the "id" intent extra, under a header
 * image and description. onCreate requests page 1 through GetMessageForWebAsyncTask, which answers
 * through the DataLoader callbacks updateView, onFail, noNetwork and noUpdate. These callbacks
 * adjust itemList, the page counter i and maxPage, then post a delayed code to MHandler, which
 * redraws through setNews or shows the failure text through setFails. Pulling down reloads page 1
 * and replaces the rows, while pulling up fetches the next page and merges it in; isMore tells the
 * callbacks which kind of request a reply answers.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.DailyPlayListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.xutils.x;

/**
 * 频道播放列表
 */
@SuppressLint("HandlerLeak")
public class ChannelPlayListActivity extends BaseActivity implements
		DataLoader<BaseResponseData>, AdapterView.OnItemClickListener {
	HLog log = new HLog(this.getClass().getSimpleName());
	/**
	 * Page number sent as the "page" parameter, starting at 1. getMore increments it, pull-down
	 * resets it to 1, and failed or empty load-more replies step it back.
	 */
	private int i = 1;
	/**
	 * Returned by the touch listener; while it is false, touches are not consumed and the list
	 * scrolls normally.
	 */
	private boolean canscoll = false;
	private View mCustomView;

	private TextView searchNull;
	/**
	 * Rows shown before a first-page reply replaced them, kept so showItemCount can compare old
	 * and new rows.
	 */
	private ArrayList<HashMap<String, Object>> oldList;
	private ArrayList<HashMap<String, Object>> newItemList;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * True while the latest request is a load-more. getMore sets it and only pull-down clears it,
	 * so callbacks read it to pick the merge or replace path.
	 */
	private boolean isMore = false;
	/**
	 * Read from "max_page" in each reply and 0 until then, so getMore before any reply sees i=1 >=
	 * 0 and reports no more data.
	 */
	private int maxPage;

	/**
	 * Rows currently shown; onItemClick reads their "id_type", "id", "special_template" and "url"
	 * keys.
	 */
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private DailyPlayListAdapter mDailyPlayListAdapter;

	private String tag;
	private int width;

	private String name;
	private RelativeLayout rlAdv;
	private ImageView iv_channel;
	private TextView tv_title;

	/**
	 * Holds the activity only through a weak reference, so a delayed message that arrives after
	 * the activity is collected is dropped.
	 */
	public MHandler mHandler = new MHandler(this);

	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object object) {
			this.mReference = new WeakReference<Object>(object);
		}

		/**
		 * GET_NEWS_DATA and UPDATE_MORE_DATA both redraw from itemList, FAIL_DATA and NO_NETWORK
		 * both show the failure view, and NOMORE_TAG reports no new items and closes the refresh
		 * indicator.
		 */
		public void handleMessage(Message msg) {

			ChannelPlayListActivity activity = (ChannelPlayListActivity) mReference
					.get();
			if (activity == null)
				return;
			switch (msg.what) {

			case GET_NEWS_DATA:
				activity.setNews();
				break;
			case NOMORE_TAG:
				CommonUtil.showItemCount(activity, null, null, true);
				activity.mPullRefreshListView.onRefreshComplete();
				break;
			case FAIL_DATA:
				activity.setFails();
				break;
			case NO_NETWORK:
				activity.setFails();
				break;
			case UPDATE_MORE_DATA:
				activity.setNews();
				break;
			}
		}
	}

	private static final int UPDATE_MORE_DATA = 7;

	/**
	 * Creates and attaches the adapter on the first call; later calls reload it with the whole
	 * itemList, because itemList already holds every merged page.
	 */
	protected void setNews() {
		if (mDailyPlayListAdapter == null) {
			mDailyPlayListAdapter = new DailyPlayListAdapter(this);
			mDailyPlayListAdapter.appendToList(itemList);

			mPullRefreshListView.setAdapter(mDailyPlayListAdapter);
		} else {
			mDailyPlayListAdapter.clearToList();
			mDailyPlayListAdapter.appendToList(itemList);
			mDailyPlayListAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}

	private static final int NO_NETWORK = 11;
	private static final int FAIL_DATA = 10;
	protected static final int NOMORE_TAG = 4;
	protected static final int GET_NEWS_DATA = 5;
	private GetMessageForWebAsyncTask getNewsItemTask;
	protected int currentPage;
	protected int index;
	ActionBar actionBar;

	/**
	 * Leaves any existing rows in place and registers searchNull as the list's empty view, so the
	 * failure text appears when there are no rows.
	 */
	protected void setFails() {
		searchNull.setVisibility(View.VISIBLE);
		mPullRefreshListView.setEmptyView(searchNull);
		mPullRefreshListView.onRefreshComplete();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen after super.onCreate but before setContentView, so the layout
		// inflates with the day or night style.
		ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}

		setContentView(R.layout.activity_layout_channelplaylist);

		setSwipeBackEnable(false);
		CommonUtil.isShowCount = false;
		tag = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		// initActionBar must run before initView, because initView passes actionBar to
		// changeSkinMode in night mode.
		initActionBar();
		initView();
		initListener();
		GetNewsData(false);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// Enables left-edge tracking first so that scrollToFinishActivity can slide the activity
		// out. Every item returns true.
		case android.R.id.home:
			getSwipeBackLayout().setEdgeTrackingEnabled(
					SwipeBackLayout.EDGE_LEFT);
			scrollToFinishActivity();
			break;
		}

		return true;
	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	/**
	 * Builds a new task for each request with the action "get_tag_lv2", the channel tag and the
	 * current page; for example, i=3 sends page "3". Every call in this class passes false, so the
	 * progress bar stays visible.
	 */
	private void GetNewsData(Boolean isHide) {
		getNewsItemTask = new GetMessageForWebAsyncTask(this, true, false);
		if (isHide)
			getNewsItemTask.HideProgressBar();

		getNewsItemTask.setUpdate(true);
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "get_tag_lv2", "tag", tag, "page",
						String.valueOf(i) });

	}

	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
				mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}
				return canscoll;
			}
		});
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setDividerDrawable(null);
		rlAdv = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.widget_listview_headview_channel, null);
		tv_title = (TextView) rlAdv.findViewById(R.id.tvChannel);
		iv_channel = (ImageView) rlAdv.findViewById(R.id.ivChannel);
		// Tablets size the header to the child screen width, and phones to the full screen width.
		if (CommonUtil.isTablet(this)) {
			width = CommonUtil.getChildScreenWidth(this);
		} else {
			width = CommonUtil.getScreenWidth(this);
		}
		// 16:9 header image
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				width * 9 / 16);

		iv_channel.setLayoutParams(lp);
		// The header is added as not selectable; it is one of the rows ahead of the data that
		// onItemClick skips by subtracting 2.
		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null,
				false);

		// The failure text is built in code instead of the layout and is attached only when
		// setFails runs.
		searchNull = new TextView(this);
		searchNull.setText(getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
		if (SharePrefsUtil.getIsNight(this)) {
			CommonUtil.changeSkinMode(this, actionBar, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes any refresh indicator left open when the activity returns to the foreground.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater mInflater = getLayoutInflater();
		mCustomView = mInflater.inflate(R.layout.actionbar_display_common,
				null);
		// The title is hidden and replaced by a centred custom view showing the channel name, with
		// a 5dp right margin.
		android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5f), 0);

		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText(name);
		actionBar.setCustomView(mCustomView, lp);

	}

	/**
	 * With maxPage 3, i=3 posts NOMORE_TAG after 800ms, while i=2 marks a load-more, moves to page
	 * 3 and fetches it.
	 */
	private void getMore() {

		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			isMore = true;

			i++;
			GetNewsData(false);
		}
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView mPullRefreshListView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			CommonUtil.isShowCount = true;
			// Makes the first-page reply wait 800ms before redrawing, instead of 0ms on the
			// initial load.
			onPullDownToRefresh = true;
			String label = DateUtils.formatDateTime(
					ChannelPlayListActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(R.string.recently_update) + label);

			// A pull-down always restarts from page 1 in replace mode, whatever was loaded before.
			i = 1;
			isMore = false;
			GetNewsData(false);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMore();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		String id_type = null, id_data = null, special_template = null;
		// Subtracts 2 to skip the rows ahead of the data. Absent keys are passed to goTo as null.
		if (itemList.get(position - 2).get("id_type") != null)
			id_type = itemList.get(position - 2).get("id_type").toString();
		if (itemList.get(position - 2).get("id") != null)
			id_data = itemList.get(position - 2).get("id").toString();
		if (itemList.get(position - 2).get("special_template") != null)
			special_template = itemList.get(position - 2)
					.get("special_template").toString();
		CommonUtil.goTo(this, id_type, id_data, special_template,
				itemList.get(position - 2).get("url") != null ? itemList
						.get(position - 2).get("url").toString() : null);
	}

	@Override
	protected void OnExtraFlingForward() {

	}

	/**
	 * Set by pull-down; updateView uses it to choose the redraw delay.
	 */
	boolean onPullDownToRefresh = false;

	@Override
	public void updateView(BaseResponseData data) {

		// Header fields are filled from every reply, and a field without "pic" or "description"
		// hides its view.
		if (data.getDataMap().get("pic") != null) {

			x.image().bind(iv_channel, data.getDataMap().get("pic").toString(),
					JstvApplcation.mOptionsX);
		} else {
			iv_channel.setVisibility(View.GONE);
		}
		if (data.getDataMap().get("description") != null) {
			tv_title.setText(data.getDataMap().get("description").toString());
		} else {
			tv_title.setVisibility(View.GONE);
		}
		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {

			// Load-more path: the new page is merged into itemList through compareTwoListData, and
			// the returned list replaces itemList.
			if (isMore) {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}
				boolean hasNewItems = false;
				if (data.getDataMap().get("items") != null) {

					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> nesDataList = (ArrayList<HashMap<String, Object>>) data
							.getDataMap().get("items");
					hasNewItems = nesDataList != null && !nesDataList.isEmpty();

					itemList = CommonUtil.compareTwoListData(itemList,
							nesDataList);

				}

				// An empty page counts as no more data, so the page advanced by getMore is
				// taken back.
				if (!hasNewItems || itemList == null || itemList.isEmpty()) {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
			} else {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}
				// First-page path: the reply's "items" replace itemList outright, and
				// showItemCount compares them with the previous rows when both exist.
				oldList = itemList;

				newItemList = (ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items");
				itemList = newItemList;
				if (oldList != null && newItemList != null) {
					CommonUtil.showItemCount(this, oldList, newItemList, false);
				}
				if (onPullDownToRefresh)
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
				else
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 0);
			}

		} else {
			// An empty reply map shows the count message with no lists and stops the refresh
			// without touching the rows.
			CommonUtil.showItemCount(this, null, null, false);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// Takes back the page that getMore advanced, but never below 1. For example, a failed
		// request for page 2 returns i to 1, so the next pull-up asks for page 2 again.
		if (isMore) {
			if (i > 1)
				i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);

	}

	@Override
	public void noNetwork() {
		// Same rollback as onFail before the failure view is shown.
		if (isMore) {
			if (i > 1)
				i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);

	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore) {
			if (i > 1)
				i--;
		}
		// With no update, a load-more reports that there are no more items, while a first-page
		// load shows the failure view.
		if (isMore) {

			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}

	}

}
