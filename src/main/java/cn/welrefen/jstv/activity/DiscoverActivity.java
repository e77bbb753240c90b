/*
 * Shows a paged list of "discover" items with pull-to-refresh and load-more. onCreate builds the
 * views and requests page i; GetNewsData runs an async task that reports back through the
 * DataLoader callbacks (updateView, onFail, noNetwork, noUpdate). Those callbacks adjust the page
 * counter and post delayed messages to MHandler, which calls setNews or setFails to update the
 * list. isMore must be set before each request, because the callbacks read it to choose between
 * appending and replacing, and to decide whether to roll i back.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.DiscoverAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class DiscoverActivity extends BaseActivity implements DataLoader<BaseResponseData>,AdapterView.OnItemClickListener{
	/**
	 * Message codes posted by the callbacks and dispatched in MHandler.handleMessage.
	 */
	protected static final int NOMORE_TAG = 4;
	protected static final int GET_NEWS_DATA = 5;
	protected static final int GET_NEWS_UPDATE_DATA = 6;
	private static final int UPDATE_MORE_DATA = 7;
	private static final int FAIL_DATA = 10;
	private static final int NO_NETWORK = 11;
	
	protected int currentPage;
	protected boolean running;
	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;
	
	HLog log = new HLog(getClass().getSimpleName());

	private PullToRefreshListView mPullRefreshListView;
	private TextView searchNull;
	
	private GetMessageForWebAsyncTask getNewsItemTask;

	private DiscoverAdapter newAdapter;

	/**
	 * Page number sent with the next request, starting at 1; a failed or empty load-more moves it
	 * back one page.
	 */
	private int i = 1;
	/**
	 * Stays 0 until a response carries max_page, so before that getMore reports no more data.
	 */
	private int maxPage;
	
	// 是否可以滑动
	boolean canscoll = false;
	/**
	 * True while the pending request is a load-more; updateView then appends to itemList instead
	 * of replacing it.
	 */
	boolean isMore = false;
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	public MHandler mHandler = new MHandler(this);
	/**
	 * Holds the activity weakly so a delayed message does not keep it alive, and drops the message
	 * if the activity is gone. FAIL_DATA and NO_NETWORK both lead to the failure view.
	 */
	static class MHandler extends Handler{
		WeakReference<Activity> mActivityReference;
		MHandler(Activity activity){
			mActivityReference= new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			DiscoverActivity activity = (DiscoverActivity) mActivityReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case FAIL_DATA:
				activity.setFails();
				break;
			case NO_NETWORK:
				activity.setFails();
				break;
			case GET_NEWS_DATA:
				activity.setNews();
				break;
			case GET_NEWS_UPDATE_DATA:
				activity.setNews();
				break;
			case NOMORE_TAG:
				// 没有了
				CommonUtil.showItemCount(activity, null, null, true);
				activity.mPullRefreshListView.onRefreshComplete();
				break;
			case UPDATE_MORE_DATA:
				activity.setNews();
				break;

			default:
				break;
			}
			
		}
	}
	
	/**
	 * oldList is set only by a replacing load, so the count comparison shows once; clearing it
	 * keeps later appends from showing it again. The adapter is created on the first data and
	 * reused after that.
	 */
	protected void setNews() {
		if(oldList!=null&&newItemList!=null){
			CommonUtil.showItemCount(DiscoverActivity.this, oldList, newItemList, false);
			oldList = null;
		}
		if (newAdapter == null) {
			newAdapter = new DiscoverAdapter(DiscoverActivity.this);
			newAdapter.setNews(itemList);
			mPullRefreshListView.setAdapter(newAdapter);
		}else {
			newAdapter.setNews(itemList);
			newAdapter.notifyDataSetChanged();
		}
		// searchNull is registered as the list's empty view so the list can show it when there are
		// no rows.
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.setEmptyView(searchNull);
		mPullRefreshListView.onRefreshComplete();
	}
	
	/**
	 * Shows the failure text and stops the refresh spinner, but leaves existing rows as they are.
	 */
	protected void setFails() {
		searchNull.setVisibility(View.VISIBLE);
		mPullRefreshListView.setEmptyView(searchNull);
		mPullRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_discover);

		setSwipeBackEnable(false);
		
		initView();
		initListener();
		
		GetNewsData(false);
	}
	
	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}
	
	/**
	 * Requests the "discover" endpoint for page i. The DataLoader callbacks receive the result on
	 * completion.
	 */
	public void GetNewsData(Boolean isHide) {
		getNewsItemTask = new GetMessageForWebAsyncTask(DiscoverActivity.this,
				true, false);
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.setUpdate(true);
		getNewsItemTask.executeOnExecutor(
				Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "discover", "page", String.valueOf(i)});
	}
	
	private void initListener(){
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		// While canscoll is true the listener consumes touches. Each ACTION_UP resets canscoll to
		// false before the return.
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
		searchNull = new TextView(DiscoverActivity.this);

		searchNull.setText(getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	class MyOnRefreshListener implements
	PullToRefreshBase.OnRefreshListener2<ListView> {

public MyOnRefreshListener(PullToRefreshListView listView) {
}

@Override
public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	String label = DateUtils.formatDateTime(getApplicationContext(),
			System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);

	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
			getResources().getString(R.string.recently_update)+ label);

	// Pulling down moves to the next page in a cycle and replaces the list. For example, with
	// maxPage 3 and i at 3, i wraps to 1.
	if (i < maxPage) {
		i++;
	}else {
		i=1;
	}
	isMore = false;
	
	GetNewsData(true);
}

@Override
public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	getMore();
}

}

/**
 * 获得更多
 */
private void getMore() {
	// Example: with maxPage 3 and i at 3, the no-more message is posted after 800 ms and no
	// request is made.
	if (i >= maxPage) {
		mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
	} else {
		isMore = true;
		i++;
		GetNewsData(true);
	}
}

@Override
protected void OnExtraFlingForward() {

}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	SwipeBackSherlockActivity.type = "3";
	SwipeBackSherlockActivity.source = "4";
	// Shifts the list position down by one to index itemList, so the first row does not map to an
	// item.
	int pos = position - 1;
	
	String id_type = itemList.get(pos).get("id_type").toString();
	String id_data = itemList.get(pos).get("id").toString();
	
	String special_template = "";
	String url = "";
	
	// Optional keys: a missing special_template or url is passed on as an empty string.
	if (itemList.get(pos).get("special_template") != null) {
		special_template = itemList.get(pos).get("special_template").toString();
	}
	if (itemList.get(pos).get("url") != null) {
		url = itemList.get(pos).get("url").toString();
	}
	CommonUtil.goTo(this, id_type, id_data, special_template, url);
}

	@Override
	public void updateView(BaseResponseData data) {
		// A null or empty data map counts as no data. A load-more is rolled back, and the user
		// sees a plain count message.
		if (data.getDataMap() != null&&!data.getDataMap().isEmpty()) {
			if (isMore) {
				// max_page is refreshed from every response that carries it, so later paging uses
				// the latest bound.
				if (data.getDataMap().get("max_page")!=null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				ArrayList<HashMap<String, Object>> moreList = (ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items");
				if (moreList != null && !moreList.isEmpty()) {
						itemList.addAll(moreList);
						mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				} else {
					// An empty extra page undoes the increment from getMore, so the next attempt
					// asks for the same page.
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				}
			} else {
				if (data.getDataMap().get("max_page")!=null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				// Keeps the previous list so setNews can compare old and new item counts.
				oldList = itemList;
				newItemList = (ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items");
				itemList = newItemList;
				mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
			}
		} else {
			// Only a load-more advanced i, and i is never lowered below 1. A pull-down keeps the
			// page it moved to.
			if (isMore&&i>1) {
				i--;
			}
			CommonUtil.showItemCount(DiscoverActivity.this, null, null, false);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		if (isMore&&i>1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore&&i>1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore&&i>1) {
			i--;
		}
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}
}
