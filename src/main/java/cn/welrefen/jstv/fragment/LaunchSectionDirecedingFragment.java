/*
 * Shows a list of live text posts fetched by a web task, keeps it current with a countdown poll,
 * and slides the host's video header in or out as the list scrolls. GetNewsData signs and sends a
 * request; its order, trend and last_time fields choose which end of the list to extend.
 * updateView merges the returned items into mDatas and posts a delayed message to MHandler, which
 * renders through setNews or setFails only while a host activity is attached. Pull-down, pull-up,
 * the poll and the sort tabs all go through that same request path. The scroll and animation
 * callbacks share the isUp and isDown flags, and setMarginTop requires the host to be an
 * IjkVideoPlaySpecialActicity.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.DirectSeedingListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图文直播Fragment
 */
@SuppressLint("HandlerLeak")
public class LaunchSectionDirecedingFragment extends BaseFragment
		implements
			DataLoader<BaseResponseData>,
			OnItemClickListener,
			OnClickListener,
			AnimatorListener {

	HLog log;
	/**
	 * Holds the "id" argument as a string, set in onActivityCreated; here it is only logged.
	 */
	String tag;
	/**
	 * Set in onAttach and cleared in onDetach; MHandler and setFails check it for null, so a
	 * delayed message that arrives after detach does nothing.
	 */
	private Activity activity;
	protected int currentPage;
	public LaunchSectionDirecedingFragment() {

		log = new HLog(this.getClass().getSimpleName());
	}
	/**
	 * 保存宿主Activity
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
		Log.e("", "onAttach");
	}
	/**
	 * 释放宿主Activity引用
	 */
	@Override
	public void onDetach() {
		activity=null;
		super.onDetach();
	}
	/**
	 * mDatas is created at declaration and never reassigned, so the outer check passes. The
	 * adapter is built on the first call and reused after that with a notify. Either way the
	 * failure text is hidden and the refresh spinner is stopped.
	 */
	protected void setNews() {
		if (mDatas != null) {
			if (newAdapter == null) {
				newAdapter = new DirectSeedingListAdapter(activity);
				newAdapter.setList(mDatas);
				mPullRefreshListView.setAdapter(newAdapter);
			} else {
				newAdapter.setList(mDatas);
				newAdapter.notifyDataSetChanged();
			}
			searchNull.setVisibility(View.GONE);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	/**
	 * 设置失败
	 */
	protected void setFails() {
		// searchNull is built from the activity in initView, so nothing is shown once the fragment
		// is detached.
		if (activity!= null) {
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("","onCreate");
	}
	/**
	 * 初始化UI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//夜间模式处理
		boolean isNight = SharePrefsUtil.getIsNight(getActivity());
		// The theme is set before inflating so the layout resolves its day or night attributes.
		if (isNight) {
			//切换为夜间模式；
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			//切换为日间模式；
			getActivity().setTheme(R.style.Theme_setting_day);
		}

		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		// Each call inflates a fresh view and replaces mView; the children of the old one are
		// removed first.
		mView = (ViewGroup) inflater.inflate(
				R.layout.activity_layout_directseeding, container, false);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs an arguments bundle (getArguments() returning null would throw here); a missing
		// "id" key gives 0.
		tag = String.valueOf(getArguments().getInt("id"));
		Log.e("","xyz---tag图文直播---"+tag);
		// The request id comes from the host's intent extra, not from the fragment arguments.
		id=getActivity().getIntent().getStringExtra("id");
		initView();
		initListener();
		// mIndex counts the calls to this method, and the poll starts only on the second call
		// while the order is still descending. For example, the first creation sets it to 1 with
		// no poll, and a recreated view sets it to 2 and starts a 10,800,000 ms poll that ticks
		// every 10 s.
		mIndex++;
		if(order.equals("2")&&mIndex == 2){
			poll = new TimeCountPoll(3 * 60 * 60 * 1000, INTERVAL);
			poll.start();
		}
	}
	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}
	/**
	 * Milliseconds between poll ticks.
	 */
	private static final long INTERVAL = 10 * 1000;
	/**
	 * 获取图文直播数据
	 * @param lasttime  数据的最新或者最旧时间，最后一个或者第一个
	 */
	private void GetNewsData(String lasttime) {
		// The same time value goes into both the signature and the request parameters, so the two
		// always match.
		Constant constant = new Constant();
		String time = String.valueOf(constant.TIME);

		// The signature covers the same key=value pairs that are sent below; adding or changing a
		// parameter means changing both lists.
		String sign = BuildConfig.getSign("version=20", "api=live_words",
				"aid=" + Constant.User.AID, "sid=" + Constant.User.SID,
				"facility_id=" + Constant.User.FACILITY_ID,
				"facility_type=" + Constant.User.FACILITY_TYPE,
				"ip=" + Constant.User.IP, "time=" + time, "id=" + id,
				"order=" + order, "last_time=" + lasttime, "trend=" + trend,
				"num=" + num);
		// A new task is made for each request. With this fragment as its DataLoader, results come
		// back through updateView, onFail, noNetwork or noUpdate.
		getNewsItemTask = new GetMessageForWebAsyncTask(getActivity(), false, true);
		getNewsItemTask.HideProgressBar();
		getNewsItemTask.setDataLoader(this);

		// The api name comes first, followed by alternating key and value entries.
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[]{"live_words", "aid", Constant.User.AID, 
						"sid", Constant.User.SID, "facility_type",
						Constant.User.FACILITY_TYPE, 
						"facility_id", Constant.User.FACILITY_ID,
						"ip", Constant.User.IP, "id", id, "order", order, 
						"last_time", lasttime, "trend",					 
						trend, "num", num,"sign", 
						sign,"time", time});
	}
	private String id;
	private TextView searchNull;
	private GetMessageForWebAsyncTask getNewsItemTask;
	/**
	 * 添加监听器
	 */
	private void initListener() {
		tvDescendingByTime.setOnClickListener(this);
		tvAscendingByTime.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
				mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		// canscoll starts false and is only ever set to false, so this listener never consumes
		// touch events.
		mPullRefreshListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}
				return canscoll;
			}
		});
		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// When scrolling stops at the top, the video slides from minus its height to 0 and
				// the page is pushed down by the video height. isDown is set and isUp cleared so
				// that onAnimationEnd hides the status row.
				case SCROLL_STATE_IDLE:
					scrollFlag = false;
					if (view.getFirstVisiblePosition() == 0) {
						isDown=true;
						isUp=false;
						//滑到最上面下滑显示视频直播
						View videoView = mVideoLayout;
						ObjectAnimator animator1=ObjectAnimator.ofFloat(videoView, "translationY", -mVideoLayout.getHeight(),0);
						animator1.setDuration(400);
						animator1.setInterpolator(new AccelerateDecelerateInterpolator());
						animator1.start();
						animator1.addListener(LaunchSectionDirecedingFragment.this);
						setMarginTop(videoView.getHeight());
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Estimates the scroll offset by assuming all rows have the first child's height.
				// Example: first visible position 3, row height 100 and child top -40 give 40 +
				// 300 = 340.
				View c = view.getChildAt(0);
				int scrollY = 0;
				if (c == null){
					scrollY = 0;
				} else {
					scrollY = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
				}

				// lastVisibleItemPosition holds the previous offset, not a position. A larger
				// offset while the status row is hidden slides the video up out of view.
				if (scrollY > lastVisibleItemPosition&&rl_status.getVisibility()!=View.VISIBLE) {
					View videoView = mVideoLayout;
					ObjectAnimator animator1=ObjectAnimator.ofFloat(videoView, "translationY", 0,-mVideoLayout.getHeight());
					animator1.setInterpolator(new AccelerateDecelerateInterpolator());
					animator1.setDuration(400);
					animator1.start();
					animator1.addListener(LaunchSectionDirecedingFragment.this);
					isUp=true;
				}
				lastVisibleItemPosition = scrollY;
			}
		});
	}
	private TextView tvDescendingByTime, tvAscendingByTime;
	private DirectSeedingListAdapter newAdapter;
	/**
	 * "2" matches DESC. trend picks head (top) or tail (end) insertion, and "0" is the last_time
	 * used when no item time is available.
	 */
	private String order = "2", trend = "end", lasttime = "0";
	private TimeCountPoll poll;
	private Map<String, Object> dataMap;
	/**
	 * Created at field initialisation with this fragment; the handler holds the fragment only
	 * weakly.
	 */
	public MHandler mHandler = new MHandler(this);// 消息处理类了
	int mIndex = 0;
	/**
	 * isMore is set by a pull-up and cleared by a pull-down. It makes noUpdate report NOMORE_TAG
	 * instead of FAIL_DATA, and poll ticks leave it as it is.
	 */
	boolean canscoll = false, isMore = false;// isMore记录是否加载更多
	private final static String num="10";
	private final static String ASC="1";//时间升序
	private final static String DESC="2";//时间降序
	private final static String END="end";
	private final static String TOP="top";
	/**
	 * Message codes for MHandler; several of them lead to the same action.
	 */
	protected final static int NOMORE_TAG = 4;//没有更多数据
	protected final static int GET_NEWS_DATA = 5;//获取初始数据
	protected final static int GET_NEWS_UPDATE_DATA = 6; //下拉刷新更新数据
	private final static int UPDATE_MORE_DATA = 7;//获取更多数据
	private final static int FAIL_DATA = 10;//获取数据失败
	private final static int NO_NETWORK = 11;//无网络
	private final static int GET_MORE_TAG = 12;//获取更多

	/**
	 * 初始化view
	 */
	private void initView() {
		// mVideoLayout and rl_page come from the host activity's layout; the other views come from
		// this fragment's view.
		mVideoLayout = getActivity().findViewById(R.id.rl);
		rl_page = getActivity().findViewById(R.id.rl_page);
		tvTime = (TextView) mView.findViewById(R.id.time);
		tvStatus = (TextView) mView.findViewById(R.id.status);
		rl_status = mView.findViewById(R.id.rl);
		tvDescendingByTime = (TextView) mView
				.findViewById(R.id.descending_by_time);
		tvAscendingByTime = (TextView) mView
				.findViewById(R.id.ascending_by_time);
		tvDescendingByTime.setTextColor(Color.RED);
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.id_lv_main);
		// BOTH turns on pull-down refresh as well as pull-up loading.
		mPullRefreshListView.setMode(Mode.BOTH);
		// Built in code and attached as the list's empty view only by setFails.
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
	}
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The single list the adapter shows. Head inserts come from TOP requests and tail appends from
	 * END requests, and duplicates are not filtered.
	 */
	private ArrayList<HashMap<String, Object>> mDatas = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> oldList,newItemList;
	private boolean scrollFlag = false;// 标记是否滚动
	private int lastVisibleItemPosition;
	private TextView tvStatus,tvTime;
	private View mVideoLayout,rl_page;
	private View rl_status;
	private ViewGroup mView;
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// Stops poll ticks from sending requests after the fragment is destroyed.
		if (poll != null) {
			poll.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {	
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * 计时器，更新数据用的
	 *
	 */
	class TimeCountPoll extends CountDownTimer {
		// 参数意义：以毫秒为单位的倒计时总时长和间隔。
		public TimeCountPoll(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// ASC asks for items after the last item's time and appends them (END). DESC asks from
			// the first item's time and prepends the results (TOP). For example, in DESC with a
			// first time T the request is last_time=T and trend=top. An empty list asks from "0"
			// and leaves trend as it was.
			if (order.equals(ASC)) {
				if (mDatas != null && mDatas.size() > 0) {
					trend = END;
					GetNewsData(mDatas.get(mDatas.size() - 1).get("time")
							.toString());
					return;
				} else {
					GetNewsData("0");
					return;
				}
			} else if (order.equals(DESC)) {
				if (mDatas != null && mDatas.size() > 0) {
					trend = TOP;
					GetNewsData(mDatas.get(0).get("time").toString());
					return;
				} else {
					GetNewsData("0");
					return;
				}
			}
		}
	}
	private void getMore() {
		// Set before the request so that an empty reply ends with NOMORE_TAG instead of FAIL_DATA.
		isMore = true;
		GetNewsData(lasttime);// 获取新闻item的数据
	}
	class MyOnRefreshListener implements
	OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The "last updated" label shows Constant's TIME as date and time.
			String label = DateUtils.formatDateTime(activity
					.getApplicationContext(), new Constant().TIME,
					DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							activity.getResources().getString(
						R.string.recently_update)
						+ label);
			trend = TOP;
			try {
				// On an empty list get(0) throws, the catch skips the request, and the refresh is
				// ended.
				lasttime = mDatas.get(0).get("time").toString();
				mPullRefreshListView.setMode(Mode.BOTH);
				isMore = false;
				//下拉刷新调用
				GetNewsData(lasttime);// 获取新闻item的数据
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(NOMORE_TAG);
			}
		}
		/**
		 * 上拉加载更多
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// On an empty list get(-1) throws, and the catch sends NOMORE_TAG to stop the spinner.
			// trend has already been set to END by then.
			try {
				trend = END;
				lasttime = mDatas.get(mDatas.size() - 1).get("time").toString();
				getMore();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(NOMORE_TAG);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		


	}
	/**
	 * 处理返回的图文直播数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void updateView(BaseResponseData response) {
		// The response map is read for "during", "live_words_status" and "items"; missing text
		// fields fall back to defaults.
		dataMap = response.getDataMap();
		tvTime.setText(dataMap.get("during")!= null ? dataMap.get("during").toString() : "");
		String status=dataMap.get("live_words_status") != null ? dataMap.get("live_words_status").toString() : "0";
		// Status "1" to "3" map to fixed labels; a missing status becomes "0" and takes the last
		// label.
		if(status.equals("1")){
			tvStatus.setText("直播未开始");
		}else if(status.equals("2")){
			tvStatus.setText("正在直播");
		}else if(status.equals("3")){
			tvStatus.setText("直播结束");
		}else{
			tvStatus.setText("无直播");
		}
		ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) dataMap.get("items");
		if (items != null && items.size() > 0) {
			// Items go to the head for TOP and the tail for END; any other trend drops them.
			// Rendering waits 800 ms in the handler, and an empty batch only ends the refresh.
			if (trend.equals(TOP)) {
				mDatas.addAll(0, items);
			} else if (trend.equals(END)) {
				mDatas.addAll(items);
			}
			mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
		}else {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		}
	}
	/**
	 * fail
	 */
	@Override
	public void onFail(BaseResponseData data) {
		// The failure view is shown after the same 800 ms delay used for success.
		mHandler.sendEmptyMessageDelayed(
				FAIL_DATA,
					800);
	}
	/**
	 * no network
	 */
	@Override
	public void noNetwork() {
		// Handled by the same setFails path as a failed request.
		mHandler.sendEmptyMessageDelayed(
				NO_NETWORK, 800);
	}
	/**
	 * no updata
	 */
	@Override
	public void noUpdate(BaseResponseData response) {
		// An empty reply to a pull-up means the end of the data; for any other request it is
		// treated as a failure.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}

	@Override
	public void onClick(View view) {
		// Each tab click replaces the poll. The new poll starts only for the two sort tabs, and
		// its ticks refill the cleared list from "0".
		if (poll != null) {
			poll.cancel();
		}
		poll = new TimeCountPoll(3 * 60 * 60 * 1000, INTERVAL);
		switch (view.getId()) {
		case R.id.descending_by_time:
			mDatas.clear();
			tvDescendingByTime.setTextColor(Color.RED);
			tvAscendingByTime.setTextColor(getResources().getColor(R.color.gray_normal));
			order = DESC;
			trend = END;
			poll.start();
			break;
		case R.id.ascending_by_time:
			mDatas.clear();
			tvAscendingByTime.setTextColor(Color.RED);
			tvDescendingByTime.setTextColor(getResources().getColor(R.color.gray_normal));
			order = ASC;
			trend = END;
			poll.start();
			break;
		}
	}
	/**
	 * Holds the fragment through a WeakReference so pending delayed messages do not keep it alive.
	 * Every case checks that an activity is attached: three codes call setNews, two call setFails
	 * and two only end the refresh.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;
		MHandler(Object object) {
			mReference = new WeakReference<Object>(object);
		}
		public void handleMessage(Message msg) {
			final LaunchSectionDirecedingFragment f = (LaunchSectionDirecedingFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case NOMORE_TAG:
				if (f.activity!= null) {
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_NEWS_DATA:
				if (f.activity!= null) {
					f.setNews();
				}
				break;
			case GET_NEWS_UPDATE_DATA:
				if (f.activity!= null) {
					f.setNews();
				}
				break;
			case UPDATE_MORE_DATA:
				if (f.activity!= null) {
					f.setNews();
				}
				break;
			case FAIL_DATA:
				if (f.activity!= null) {
					f.setFails();
				}
				break;
			case NO_NETWORK:
				if (f.activity!= null) {
					f.setFails();
				}
				break;
			case GET_MORE_TAG:
				if (f.activity!= null) {
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			}
		}
	}
	/**
	 * 设置将视频视图隐藏时照片列表的margintop
	 */
	public void setMarginTop(int page) {
		// Any host other than IjkVideoPlaySpecialActicity makes this cast throw. The host's
		// onPause is called directly, then rl_page gets new MATCH_PARENT RelativeLayout params
		// with the given top margin.
		IjkVideoPlaySpecialActicity video = (IjkVideoPlaySpecialActicity) activity;
		video.onPause();
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(0, page, 0, 0);
		rl_page.setLayoutParams(layoutParam); 
		rl_page.invalidate();
	}
	@Override
	public void onAnimationStart(Animator arg0) {
	}
	/**
	 * 向下划动，视频显示即将完成
	 */
	private boolean isDown=false,isUp=false;
	@Override
	public void onAnimationEnd(Animator arg0) {
			// Ending the slide-down hides the status row and keeps the margin at the video height.
			// Ending the slide-up shows the row and sets the margin to 0, and when both flags are
			// set this second branch runs last.
			if (isDown) {			
				rl_status.setVisibility(View.GONE);
				setMarginTop(mVideoLayout.getHeight());
			}
			if (isUp) {
				rl_status.setVisibility(View.VISIBLE);
				setMarginTop(0);
			}
	}
	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}
	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}

}
