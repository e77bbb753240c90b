/*
 * Lists VR picture items for one special and tag, with pull-to-refresh and page-by-page loading,
 * and opens VrImagesActivity for a tapped item. Each load sends a get_special_tag_data request
 * with the current page through GetMessageForWebAsyncTask, whose DataLoader callbacks land in
 * updateView, onFail, noNetwork or noUpdate. Those callbacks change the page counter and item
 * list, then post a delayed message to MHandler. MHandler updates the list, shows the empty view
 * or toasts that there is no more. The page counter i and the flag isMore are shared by the
 * refresh listener, getMore and the callbacks: pulling down resets them, pulling up advances them,
 * and failures roll the page back.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.VrPicMoreAdapter;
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

public class VrPicMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener,
DataLoader<BaseResponseData>{
	private static final int GET_DATA_SUCCESS = 1;
	private static final int GET_DATA_FAIL = 2;
	private static final int NOMORE_TAG = 3;
	/**
	 * The activity holds the handler, but the handler refers back to it only weakly, so delayed
	 * messages do not keep a finished activity alive.
	 */
	public MHandler mHandler = new MHandler(this);
	private GetMessageForWebAsyncTask mTask;
	private View mCustomView;
	// 数据为空时提示
	private TextView searchNull;
	private PullToRefreshListView mPullToRefreshListView;
	private VrPicMoreAdapter mAdapter;

	private ArrayList<HashMap<String, Object>> itemList;
	
	/**
	 * Page number sent with the next request, starting at 1; raised by getMore and lowered again
	 * when a load-more attempt fails or brings nothing.
	 */
	private int i = 1;
	/**
	 * True while the last request was a load-more and false after pull-down; the callbacks use it
	 * to merge instead of replace, and to choose between the no-more and failure messages.
	 */
	private boolean isMore;
	protected Toast toast;
	/**
	 * Stays null until a response carries max_page, and getMore requests no further pages while it
	 * is null.
	 */
	private Integer maxPage;
	private String id_special;
	private String tag;
	/**
	 * Returned from the touch listener, so while true the list's touch events are consumed; an up
	 * event resets it first and is let through.
	 */
	protected boolean canscoll;

	protected void setNews() {
		// The adapter is made once; later calls clear it and append the whole itemList again, so
		// itemList must hold every item to show, not only the newest page.
		if (mAdapter == null) {
			mAdapter = new VrPicMoreAdapter(this);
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
	
	protected void setFails() {
		searchNull.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setEmptyView(searchNull);
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this))
			setTheme(R.style.Theme_setting_night);// 黑色主题
		else
			setTheme(R.style.Theme_setting_day);
		setContentView(R.layout.activity_layout_military);
		tag = getIntent().getStringExtra("id");
		id_special = getIntent().getStringExtra("id_special");
		initActionBar();
		initView();
		initData();
		initListener();
	}
	
    @SuppressLint("ClickableViewAccessibility")
	private void initListener() {
    		mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullToRefreshListView));
    		mPullToRefreshListView.setOnItemClickListener(this);
    		mPullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					canscoll = false;
				}
				return canscoll;
			}
		});
	}

	@SuppressLint("InflateParams")
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(
				R.layout.actionbar_display_common, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(VrPicMoreActivity.this, 5), 0);
		((TextView) mCustomView.findViewById(R.id.title)).setText("更多");
		actionBar.setCustomView(mCustomView, lp);
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		searchNull = new TextView(this);
		searchNull.setText(this.getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
	}
	
	private void initData() {
		mTask = new GetMessageForWebAsyncTask(this, true, false);
		mTask.setDataLoader(this);
		// The array holds the action name followed by key and value pairs, with the page number as
		// a string; the task runs on Constant.LIMITED_TASK_EXECUTOR.
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[] { 
				"get_special_tag_data", 
				"id_special",id_special, 
				"id_tag", tag, 
				"page", String.valueOf(i) });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.getSwipeBackLayout().setEdgeTrackingEnabled(
					this.getSwipeBackLayout().EDGE_LEFT);
			setResult(30);
			this.scrollToFinishActivity();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts, so a held back key does not repeat the exit; result code
		// 30 is set before the page slides out, as in the home button path.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.getSwipeBackLayout().setEdgeTrackingEnabled(
					this.getSwipeBackLayout().EDGE_LEFT);
			setResult(30);
			this.scrollToFinishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateView(BaseResponseData data) {
		// A null or empty data map posts no message.
		if(data.getDataMap()!=null&&!data.getDataMap().isEmpty()){
			if(isMore){
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}
				if (data.getDataMap().get("items") != null) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
							.getDataMap().get("items");
					// In load-more mode the new page is combined with the items already held
					// through CommonUtil.compareTwoListData; an empty result undoes the page
					// increment and shows the no-more toast.
					itemList = CommonUtil.compareTwoListData(itemList, newDataList);
				}
				if (itemList != null && !itemList.isEmpty()) {
					// The same 800 ms delay applies to every outcome these callbacks post.
					mHandler.sendEmptyMessageDelayed(GET_DATA_SUCCESS, 800);
				} else {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				}
			}else{
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}
				itemList =(ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
				mHandler.sendEmptyMessageDelayed(GET_DATA_SUCCESS, 800);
			}
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// The page goes back only for a failed load-more and never below 1; for example, moving
		// from page 2 to 3 and failing returns i to 2, so the next pull-up retries page 3.
		if(isMore&&i>1)
			i--;
		mHandler.sendEmptyMessageDelayed(GET_DATA_FAIL, 800);
	}

	@Override
	public void noNetwork() {
		if(isMore&&i>1)
			i--;
		mHandler.sendEmptyMessageDelayed(GET_DATA_FAIL, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if(isMore&&i>1)
			i--;
		if(isMore){
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG,800);
		}else{
			mHandler.sendEmptyMessageDelayed(GET_DATA_FAIL, 800);
		}
	}
	
	static class MHandler extends Handler{
		
		WeakReference<Activity> mActivityReference;
		MHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The weak reference yields null once the activity is collected, and the message is
			// then dropped.
			final VrPicMoreActivity activity = (VrPicMoreActivity) mActivityReference.get();
			if (activity == null) {
				return;
			}
			switch(msg.what)
			{
				case GET_DATA_SUCCESS:
					activity.setNews();
					break;
				case GET_DATA_FAIL:
					activity.setFails();
					break;
				case NOMORE_TAG:
					Toast.makeText(activity, R.string.not_more_data,
							Toast.LENGTH_SHORT).show();
					// The toast path ends the refresh animation itself, since neither setNews nor
					// setFails runs here.
					activity.mPullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
			}
		}
	}
	
	class MyOnRefreshListener implements
	PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy()
					.setLastUpdatedLabel(
							getResources().getString(
									R.string.recently_update)
									+ label);
			// Pull-down always restarts at page 1 and replaces the list rather than merging.
			i = 1;
			isMore = false;
			initData();
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getMore();
		}
	}
	
	/**
	 * 加载下一页
	 */
	private void getMore() {
		// With maxPage 3, pull-ups load pages 2 and 3, and the next one only toasts; before any
		// max_page is known, no further page is requested.
		if (maxPage == null || i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG,800);
		} else {
			isMore = true;
			i++;
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		Intent mIntent = new Intent(this, VrImagesActivity.class);
		// List positions are offset by one from itemList, so position 1 opens the first item; a
		// missing bg_image or title is sent as an empty string.
		mIntent.putExtra("vr", (itemList.get(position-1).get("bg_image")!=null)?itemList.get(position-1).get("bg_image").toString():"");
		mIntent.putExtra("title", (itemList.get(position-1).get("title")!=null)?itemList.get(position-1).get("title").toString():"");
		startActivity(mIntent);
	}
	
    @Override
    protected void OnExtraFlingForward() {
         
    }
}
