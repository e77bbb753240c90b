/*
 * Displays a paged, pull-to-refresh list of entries loaded from the network and opens the matching
 * detail or player screen when one is tapped. GetNewsData starts an async task for page i, and the
 * task reports back through the DataLoader methods (updateView, onFail, noNetwork, noUpdate).
 * Those methods adjust i, maxPage and itemList, then post delayed messages to MHandler, which runs
 * setNews or setFails to refill the adapter or show the error text. Touch events forwarded by
 * MyActivityGroup drive an animation that hides or shows the header on vertical swipes.
 */
package cn.welrefen.jstv.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.LivePlayerListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.ScrrollTextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播列表页
 * 
 */
@SuppressLint("HandlerLeak")
public class LivePlayerListActivity extends BaseActivity implements DataLoader<BaseResponseData>, AdapterView.OnItemClickListener {

	/**
	 * Static, so it is shared by every instance; onCreate sets it from the intent before initView
	 * reads it to choose the title layout.
	 */
	public static boolean isFromTVStation = false;

	protected int currentPage;
	private RelativeLayout rl_livelistpage;
	private PullToRefreshListView mPullRefreshListView;
	private GetMessageForWebAsyncTask getNewsItemTask;
	private LivePlayerListAdapter mLivePlayerListAdapter;
	protected boolean running;
	private int maxPage;
	private TextView title_center;
	private ScrrollTextView marqueeText;
	private View hide_title_layout;
	private TextView searchNull;
	private View head_layout;
	private RelativeLayout title_layout;
	private GTVSDK mGTVSDK;

	HLog log = new HLog(getClass().getSimpleName());
	/**
	 * Current 1-based page number. Pull-down resets it to 1 and getMore increments it; it is
	 * decremented again when a load-more fails or returns nothing, so it stays on the last page
	 * that loaded.
	 */
	private int i = 1;
	/**
	 * The list's touch listener returns this value, so while it is true the listener consumes
	 * touches; ACTION_UP always clears it.
	 */
	private boolean canscoll = false;
	/**
	 * True while the pending request is a load-more. It makes updateView merge rather than replace
	 * the list, and lets the failure callbacks roll back i.
	 */
	private boolean isMore = false;

	/**
	 * Message codes for MHandler: the three data codes all lead to setNews, while FAIL_DATA and
	 * NO_NETWORK both lead to setFails.
	 */
	private static final int UPDATE_MORE_DATA = 7;
	protected static final int GET_NEWS_DATA = 5;
	protected static final int GET_NEWS_UPDATE_DATA = 6;
	protected static final int NOMORE_TAG = 4;
	private static final int FAIL_DATA = 10;
	private static final int NO_NETWORK = 11;

	/**
	 * Full backing list; setNews copies all of it into the adapter. A refresh replaces it, while a
	 * load-more merges the new page into it.
	 */
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

	/**
	 * The handler keeps only a weak reference, so a delayed message cannot keep a destroyed
	 * activity alive; onDestroy also clears pending messages.
	 */
	public MHandler mHandler = new MHandler(this);
	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;
	/**
	 * Once the first pull-down sets this, refresh results are shown after an 800 ms delay instead
	 * of immediately.
	 */
	boolean onPullDownToRefresh = false;
	private MyActivityGroup.MyOnTouchListener myOnTouchListener;

	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object o) {
			mReference = new WeakReference<Object>(o);
		}

		@Override
		public void handleMessage(Message msg) {
			LivePlayerListActivity activity = (LivePlayerListActivity) mReference.get();
			// The activity may already have been collected when a delayed message arrives; in that
			// case the message is dropped.
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case GET_NEWS_DATA:
				activity.setNews();
				break;
			case GET_NEWS_UPDATE_DATA:
				activity.setNews();
				break;
			case UPDATE_MORE_DATA:
				activity.setNews();
				break;
			case FAIL_DATA:
				activity.setFails();
				break;
			// Shows the count notice with null lists and the flag set to true, then stops the
			// spinner of the pending pull-up.
			case NOMORE_TAG:
				CommonUtil.showItemCount(activity, null, null, true);
				activity.mPullRefreshListView.onRefreshComplete();
				break;
			case NO_NETWORK:
				activity.setFails();
				break;
			}
		}
	}

	/**
	 * The first call creates the adapter and attaches it. Later calls clear the adapter and refill
	 * it from the whole itemList, so after a merge it shows every page, not just the newest one.
	 */
	protected void setNews() {
		if (mLivePlayerListAdapter == null) {
			mLivePlayerListAdapter = new LivePlayerListAdapter(LivePlayerListActivity.this);
			mLivePlayerListAdapter.appendToList(itemList);
			mPullRefreshListView.setAdapter(mLivePlayerListAdapter);
		} else {
			mLivePlayerListAdapter.clearToList();
			mLivePlayerListAdapter.appendToList(itemList);
			mLivePlayerListAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Registers the error text as the list's empty view and ends the refresh indicator so the pull
	 * gesture is released.
	 */
	protected void setFails() {
		searchNull.setVisibility(View.VISIBLE);
		mPullRefreshListView.setEmptyView(searchNull);
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);

		// The theme is chosen before setContentView so that the inflated views pick up the night
		// or day style.
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_topic);
		mGTVSDK = GTVSDK.initGTVSDK(this);
		// Read before initView, because initView lays out the title bar and margins from this
		// flag.
		isFromTVStation = getIntent().getBooleanExtra("isFromTVStation", false);
		setSwipeBackEnable(false);
		initView();
		initListener();
		// Initial load of page 1 with the progress bar shown and the cache allowed.
		GetNewsData(false, true);
	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	/**
	 * 请求网络数据
	 * 
	 * @param isHide
	 *            : 是否隐藏ProgressBar
	 * @param isUseCache
	 *            是否使用缓存
	 */
	public void GetNewsData(Boolean isHide, boolean isUseCache) {

		// A new task is built for each request, since an AsyncTask instance can run only once.
		// After the leading "live_list", the string array holds key/value pairs; for example, an
		// anonymous request for page 2 sends {"live_list","page","2"}.
		getNewsItemTask = new GetMessageForWebAsyncTask(LivePlayerListActivity.this, isUseCache, false);
		if (isHide) {
			getNewsItemTask.HideProgressBar();
		}
		getNewsItemTask.setUpdate(true);
		getNewsItemTask.setDataLoader(LivePlayerListActivity.this);
		// Token, tokenkey and facility fields are sent only when the SDK token is non-blank;
		// otherwise only the page number is sent.
		if (mGTVSDK.getToken() != null && mGTVSDK.getToken().trim().length() > 0) {
			getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] { "live_list", "page", String.valueOf(i), "token", mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(), "facility_id", Constant.User.FACILITY_ID, "facility_type",
					Constant.User.FACILITY_TYPE });
		} else {
			getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] { "live_list", "page", String.valueOf(i) });
		}
	}

	private void initListener() {
		// Lets MyActivityGroup feed raw touch events to dispathTouchEvent, which always returns
		// false so it never consumes them. The listener is unregistered in onDestroy.
		myOnTouchListener = new MyActivityGroup.MyOnTouchListener() {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}
		};
		MyActivityGroup.registerMyOnTouchListener(myOnTouchListener);
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					canscoll = false;
				}
				return canscoll;
			}
		});
	}

	/**
	 * Pull-down resets the page to 1 and clears isMore before requesting, so updateView replaces
	 * the list; pull-up goes through getMore's page check.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			onPullDownToRefresh = true;
			CommonUtil.isShowCount = true;
			String label = DateUtils.formatDateTime(LivePlayerListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.recently_update) + label);
			i = 1;
			isMore = false;
			GetNewsData(false, true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMore();
		}
	}

	public void initView() {
		head_layout = findViewById(R.id.head_layout);
		hide_title_layout = findViewById(R.id.hide_title_layout);

		marqueeText = (ScrrollTextView) findViewById(R.id.scrollTextView);

		// The marquee starts only when the shared list exists and has entries.
		if (Constant.demographicsList != null && Constant.demographicsList.size() > 0) {
			marqueeText.setList(Constant.demographicsList);
			marqueeText.startScroll();
		}

		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		rl_livelistpage = (RelativeLayout) findViewById(R.id.rl_livelistpage);
		title_center = (TextView) findViewById(R.id.title_center);
		title_center.setText("活动回放");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setDividerDrawable(null);
		// The error text is built in code rather than taken from the layout, and it is shown only
		// through setFails.
		searchNull = new TextView(this);
		searchNull.setText(getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);

		// When opened from a TV station, the title bar is shown and the bottom margins of both the
		// container and the list are set to zero.
		if (isFromTVStation) {
			title_layout.setVisibility(View.VISIBLE);
			hide_title_layout.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl_livelistpage.getLayoutParams();
			params.bottomMargin = 0;
			rl_livelistpage.setLayoutParams(params);
			RelativeLayout.LayoutParams pullLp = (RelativeLayout.LayoutParams) mPullRefreshListView.getLayoutParams();
			pullLp.bottomMargin = 0;
			mPullRefreshListView.setLayoutParams(pullLp);
		} else {
			title_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops any refresh indicator left running when the screen returns to the foreground.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void OnExtraFlingForward() {

	}

	public void finish(View v) {
		finish();
	}

	/**
	 * Example: with maxPage 3 and i 3, only a "no more" message is posted after 800 ms; with i 2,
	 * i becomes 3 and page 3 is requested. maxPage starts at 0, so before any response has
	 * supplied max_page, this always reports no more.
	 */
	private void getMore() {
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			isMore = true;
			i++;
			GetNewsData(false, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		if (PlayerActivity.mPlayerActivity != null) {
			PlayerActivity.mPlayerActivity.finish();
		}
		if (IjkVideoPlaySpecialActicity.mIjkVideoPlaySpecialActicity != null) {
			IjkVideoPlaySpecialActicity.mIjkVideoPlaySpecialActicity.finish();
		}

		Intent intent = null;
		if (itemList.get(position - 1).get("app_template") != null) {

			String app_template = itemList.get(position - 1).get("app_template").toString();

			if (app_template.equals("0")) {// 通用页面

				intent = new Intent(this, SpecialHtmlActivity.class);

				intent.putExtra("url", itemList.get(position - 1).get("url") != null ? itemList.get(position - 1).get("url").toString() : "");
				intent.putExtra("title", itemList.get(position - 1).get("name") != null ? itemList.get(position - 1).get("name").toString() : "");

			} else if (app_template.equals("1")) {// 通用页面

				intent = new Intent(this, SpecialActivity.class);
				intent.putExtra("id", itemList.get(position - 1).get("id").toString());

			} else if (app_template.equals("2")) {// 直播

				intent = new Intent(this, IjkVideoPlaySpecialActicity.class);
				intent.putExtra("id", itemList.get(position - 1).get("id").toString());

			} else {// 默认全部走通用页面
				intent = new Intent(this, SpecialActivity.class);
				intent.putExtra("id", itemList.get(position - 1).get("id").toString());
			}
		} else {
			intent = new Intent(this, SpecialActivity.class);
			intent.putExtra("id", itemList.get(position - 1).get("id").toString());
		}

		if (intent != null) {
			startActivity(intent);
			// When the activity is hosted inside a parent activity, the transition has to be
			// applied to the parent for it to take effect.
			if (getParent() != null) {
				getParent().overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			} else {
				overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			}

		}
	}

	@Override
	public void updateView(BaseResponseData data) {

		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			// If a load-more page brings no items, i is rolled back. Example: i went from 2 to 3
			// and page 3 came back empty, so i returns to 2 and "no more" is shown.
			if (isMore) {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				boolean hasNewItems = false;
				if (data.getDataMap().get("items") != null) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
					hasNewItems = newDataList != null && !newDataList.isEmpty();
					itemList = CommonUtil.compareTwoListData(itemList, newDataList);
				}
				if (hasNewItems && this.itemList != null && !this.itemList.isEmpty()) {
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				} else {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				}
			} else {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				// On refresh, the new items replace the list, and the old and new lists are
				// compared for the count notice only when both are non-null.
				oldList = this.itemList;
				newItemList = (ArrayList<HashMap<String, Object>>) (data.getDataMap().get("items"));
				this.itemList = newItemList;
				if (oldList != null && newItemList != null) {
					CommonUtil.showItemCount(LivePlayerListActivity.this, oldList, newItemList, false);
				}
				if (onPullDownToRefresh) {
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
				} else {
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 0);
				}
			}
		} else {
			CommonUtil.showItemCount(LivePlayerListActivity.this, null, null, false);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// A failed load-more returns to the previous page, but i never drops below 1; a failed
		// refresh leaves i unchanged.
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i > 1) {
			i--;
		}
		// During a load-more, an empty update means there are no more pages; during a refresh, the
		// failure view is shown instead.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);// 只有刷新数据才显示加载失败
		}
	}

	/**
	 * Header gesture state: mIsTitleHide tracks whether the header is currently hidden, and
	 * mIsAnim blocks new gestures during the 250 ms animation.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private boolean mIsTitleHide = false;
	private boolean mIsAnim = false;
	private float lastX = 0.0f;
	private float lastY = 0.0f;

	/**
	 * Each MOVE is compared with the previous event, not with the start of the gesture. Example: x
	 * unchanged and y going from 300 to 280 gives dX 0 < 8 and dY 20 > 12 moving up, so a visible
	 * header is hidden.
	 */
	private boolean dispathTouchEvent(MotionEvent event) {

		if (!mIsAnim) {
			int Action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (Action) {
			case MotionEvent.ACTION_UP:

				break;
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				float dY = Math.abs(y - lastY);
				float dX = Math.abs(x - lastX);
				boolean down = false;
				if (y > lastY) {// down
					down = true;
				} else {// up
					down = false;
				}
				lastY = y;
				lastX = x;
				isUp = dX < 8 && dY > 12 && !mIsTitleHide && !down;
				isDown = dX < 8 && dY > 12 && mIsTitleHide && down;

				if (isUp) {
					HideCell();
				} else if (isDown) {
					ShowCell();
				} else {
					break;
				}
				// The state toggles only when an animation actually started; moves that meet
				// neither condition exit through the break above.
				mIsTitleHide = !mIsTitleHide;
				mIsAnim = true;
				break;
			}
		}

		return false;
	}

	@SuppressLint("NewApi")
	private void HideCell() {
		// The header and the list are moved up together by the header's measured height. mIsAnim
		// is cleared after 250 ms, which matches the animation length.
		int TitleHeight = head_layout.getMeasuredHeight();
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(head_layout, "translationY", 0, -TitleHeight), ObjectAnimator.ofFloat(mPullRefreshListView, "translationY", 0, -TitleHeight));
		set.setDuration(250).start();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mIsAnim = false;
			}
		}, 250);
	}

	@SuppressLint("NewApi")
	private void ShowCell() {
		// This reverses HideCell, sliding both views from minus the header height back to 0.
		int TitleHeight = head_layout.getMeasuredHeight();
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(head_layout, "translationY", -TitleHeight, 0), ObjectAnimator.ofFloat(mPullRefreshListView, "translationY", -TitleHeight, 0));
		set.setDuration(250).start();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mIsAnim = false;
			}
		}, 250);
	}

	/**
	 * Opens search with an enter animation and no exit animation, applied to the parent activity
	 * when there is one.
	 */
	public void gotoSearchActivity(View v) {
		Intent intent = new Intent(LivePlayerListActivity.this, SearchActivity.class);
		startActivity(intent);
		if (getParent() != null) {
			getParent().overridePendingTransition(R.anim.push_back_in, 0);
		} else {
			overridePendingTransition(R.anim.push_back_in, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending delayed messages keeps setNews and setFails from running after destroy;
		// the marquee and the touch listener are released as well.
		mHandler.removeCallbacksAndMessages(null);
		if (marqueeText != null)
			marqueeText.stopScroll();
		if (myOnTouchListener != null) {
			MyActivityGroup.unregisterMyOnTouchListener(myOnTouchListener);
		}
	}
}
