/*
 * Shows a paged list of items for the special and tag ids passed in the intent, loading each page
 * through GetMessageForWebAsyncTask with this activity as its DataLoader callback. The callbacks
 * update itemList, page and maxPage, then post a message to MHandler 800 ms later; the handler
 * redraws the list, shows the failure text or shows a no-more toast. Pull-down resets to page 1
 * and replaces the list. Pull-up goes through getMore, which moves to the next page only while
 * below maxPage and sets isMore so the new page is merged into the current rows. The failure
 * callbacks step page back, so a page that failed is asked for again on the next pull-up. Tapping
 * a row opens that entry through CommonUtil.goTo.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.RecommedAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class MilitaryActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DataLoader<BaseResponseData> {
	/**
	 * Message codes for MHandler: success redraws the list, fail shows the failure text, and
	 * NOMORE_TAG shows a toast and ends the refresh.
	 */
	private static final int GET_DATA_SUCCESS = 1;
	private static final int GET_DATA_FAIL = 2;
	private static final int NOMORE_TAG = 3;
	private PullToRefreshListView mPullToRefreshListView;
	private RecommedAdapter mAdapter;
	private GetMessageForWebAsyncTask mTask;
	/**
	 * Holds the activity only through a WeakReference, so a pending delayed message does not keep
	 * a closed activity reachable.
	 */
	public MHandler mHandler = new MHandler(this);
	/**
	 * Returned from the touch listener, where true makes it consume the touch; each ACTION_UP sets
	 * it back to false.
	 */
	protected boolean canscoll;
	private View mCustomView;
	private TextView searchNull;
	private String tag, id_special;
	/**
	 * Rows currently shown; onItemClick reads it with the list position shifted down by one.
	 */
	private ArrayList<HashMap<String, Object>> itemList;
	/**
	 * One-based page number sent with each request. getMore raises it, and the failure callbacks
	 * lower it while it is above 1.
	 */
	private int page = 1;
	/**
	 * True while the latest request is a pull-up append. A pull-down clears it, so updateView
	 * replaces the rows instead of merging.
	 */
	private boolean isMore;
	/**
	 * Null until a response carries "max_page"; while null, getMore refuses to load further pages.
	 */
	private Integer maxPage;
	protected Toast toast;

	/**
	 * On the first success it creates the adapter; later it clears the adapter and refills it with
	 * the whole itemList, which in append mode already holds the merged rows.
	 */
	protected void setNews() {
		if (mAdapter == null) {
			mAdapter = new RecommedAdapter(MilitaryActivity.this);
			mAdapter.appendToList(itemList);
			mPullToRefreshListView.setAdapter(mAdapter);
		} else {
			mAdapter.clearToList();
			mAdapter.appendToList(itemList);
			mAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullToRefreshListView.setEmptyView(searchNull);
		mPullToRefreshListView.onRefreshComplete();
	}

	/**
	 * Makes the failure text visible, registers it as the list's empty view and stops the refresh
	 * indicator.
	 */
	protected void setFails() {
		searchNull.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setEmptyView(searchNull);
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen before setContentView so that the layout inflates with the day or
		// night style.
		ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_military);
		// The "id" and "id_special" extras become the id_tag and id_special request parameters;
		// they must be read before initData runs.
		tag = getIntent().getStringExtra("id");
		id_special = getIntent().getStringExtra("id_special");
		initActionBar();
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
				mPullToRefreshListView));
		mPullToRefreshListView.setOnItemClickListener(this);
		// A listener that returns true consumes the touch, so the list only scrolls while canscoll
		// is false.
		mPullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}
				return canscoll;
			}
		});

	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(
				R.layout.actionbar_display_common, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Adds a right margin of 5 dp, converted to pixels, to the custom title view.
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText("更多");
		actionBar.setCustomView(mCustomView, lp);
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		// The failure text view is built in code rather than taken from the layout, and it is
		// reused as the empty view on every refresh.
		searchNull = new TextView(this);
		searchNull.setText(getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
	}

	private void initData() {
		// Each load builds a new task because an AsyncTask can run only once. The array holds the
		// API name followed by key/value pairs; for example, after one pull-up it sends "page"
		// with the value "2".
		mTask = new GetMessageForWebAsyncTask(this, true, false);
		mTask.setDataLoader(this);
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "get_special_tag_data",
						"id_special", id_special, "id_tag", tag, "page",
						String.valueOf(page) });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
			getSwipeBackLayout();
			// Sets result code 30 for the caller, then closes the activity with the swipe-back
			// slide.
			swipeBackLayout.setEdgeTrackingEnabled(1);
			setResult(30);
			scrollToFinishActivity();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// Only the first back-key event, with a repeat count of 0, takes the swipe-back exit; any
		// other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
			getSwipeBackLayout();
			swipeBackLayout.setEdgeTrackingEnabled(1);
			setResult(30);
			scrollToFinishActivity();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	static class MHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		MHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may have been collected while the 800 ms delay ran; in that case the
			// message is dropped.
			final MilitaryActivity activity = (MilitaryActivity) mActivityReference
					.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				activity.setNews();
				break;

			case GET_DATA_FAIL:
				activity.setFails();
				break;
			case NOMORE_TAG:
				Toast.makeText(activity, R.string.not_more_data,
						Toast.LENGTH_SHORT).show();
				activity.mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void updateView(BaseResponseData model) {
		// A null or empty dataMap changes nothing and posts no message.
		if (model.getDataMap() != null && !model.getDataMap().isEmpty()) {
			if (isMore) {
				if (model.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(model.getDataMap()
							.get("max_page").toString());
				}

				boolean hasNewItems = false;
				if (model.getDataMap().get("items") != null) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) (model
							.getDataMap().get("items"));
					hasNewItems = newDataList != null && !newDataList.isEmpty();
					// The page that came back is merged into the rows already held; the list is
					// then redrawn only if that page had items and the merge result is non-empty.
					itemList = CommonUtil.compareTwoListData(itemList,
							newDataList);
				}
				if (hasNewItems && itemList != null && !itemList.isEmpty()) {
					// The 800 ms delay matches every other callback here, so the refresh indicator
					// always stays up for the same time.
					mHandler.sendEmptyMessageDelayed(GET_DATA_SUCCESS, 800);
				} else {
					// The page came back empty, so the page advanced in getMore is undone
					// and the next pull-up asks for the same page again.
					page--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				}

			} else {

				if (model.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(model.getDataMap()
							.get("max_page").toString());
				}
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) model
						.getDataMap().get("items");
				// In replace mode the new items overwrite the list outright; a response without
				// "items" leaves itemList null.
				itemList = dataList;
				mHandler.sendEmptyMessageDelayed(GET_DATA_SUCCESS, 800);
			}
		}

	}

	@Override
	public void onFail(BaseResponseData model) {

		// Undoes the page advance made by getMore. For example, a failed request for page 3 sets
		// page back to 2, and the guard keeps page from dropping below 1.
		if (isMore && page > 1) {
			page--;
		}
		mHandler.sendEmptyMessageDelayed(GET_DATA_FAIL, 800);

	}

	@Override
	public void noNetwork() {
		if (isMore && page > 1) {
			page--;
		}
		mHandler.sendEmptyMessageDelayed(GET_DATA_FAIL, 800);

	}

	@Override
	public void noUpdate(BaseResponseData model) {
		if (isMore && page > 1) {
			page--;
		}
		// In append mode "no update" means there are no more pages; on a first load or a pull-down
		// it is handled like a failure.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(GET_DATA_FAIL, 800);
		}

	}

	@Override
	protected void OnExtraFlingForward() {

	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL
							| DateUtils.FORMAT_SHOW_DATE);

			refreshView
					.getLoadingLayoutProxy()
					.setLastUpdatedLabel(
							getResources().getString(R.string.recently_update)
									+ label);
			// A pull-down always restarts at page 1 in replace mode; maxPage keeps its old value
			// until the reply updates it.
			page = 1;
			isMore = false;
			initData();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getMore();

		}

	}

	private void getMore() {

		// maxPage stays unset until a response carried "max_page"
		if (maxPage == null || page >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			isMore = true;
			page++;
			initData();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("", "当前点击的position" + (position - 1));
		// The list position is shifted down by one to get the index in itemList. The "id_type" and
		// "id_data" keys must be present, while "special_template" and "url" fall back to an empty
		// string.
		String id_type = itemList.get(position - 1).get("id_type").toString();
		String id_data = itemList.get(position - 1).get("id_data").toString();
		String special_template = "";
		if (itemList.get(position - 1).get("special_template") != null) {
			special_template = itemList.get(position - 1).get(
					"special_template").toString();
		}
		String url = "";
		if (itemList.get(position - 1).get("url") != null) {
			url = itemList.get(position - 1).get("url").toString();
		}
		CommonUtil.goTo(MilitaryActivity.this, id_type, id_data,
				special_template, url);
	}
}
