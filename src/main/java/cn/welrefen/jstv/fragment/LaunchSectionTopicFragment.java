/*
 * Shows a pull-to-refresh list of topics fetched page by page with the "thematic_list" request,
 * and opens a tapped topic in one of three screens. GetNewsData starts a background task, and its
 * DataLoader callbacks (updateView, onFail, noNetwork, noUpdate) update the shared page counter i,
 * isMore, maxPage and itemList. Each callback then posts a message that MHandler handles 800 ms
 * later by calling setNews or setFails. Pull-down restarts at page 1 and replaces the rows;
 * pull-up asks for the next page and merges it in. onActivityCreated runs initView before the
 * first request, so the list and the failure text exist before any result is applied.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.TopicAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForCache;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 启点新闻专题
 * </p>
 */
@SuppressLint("HandlerLeak")
public class LaunchSectionTopicFragment extends BaseFragment implements
		DataLoader<BaseResponseData>, OnItemClickListener {

	HLog log = new HLog(getClass().getSimpleName());

	/**
	 * Message.what codes posted by the result callbacks; MHandler maps each one to setNews,
	 * setFails or the no-more-pages notice.
	 */
	private static final int FAIL_DATA = 10;
	protected static final int GET_NEWS_DATA = 5;
	protected static final int GET_NEWS_UPDATE_DATA = 6;
	protected static final int NOMORE_TAG = 4;
	private static final int NO_NETWORK = 11;
	/* 加载更多数据 */
	private static final int UPDATE_MORE_DATA = 7;
	/**
	 * 1-based number of the page last requested. It is raised before a load-more request and
	 * lowered again when that page fails or brings nothing; pull-down resets it to 1.
	 */
	private int i = 1;// 当前第几页
	/**
	 * Returned by the list's touch listener, so while it is true the list never receives touches;
	 * it is cleared on every finger lift.
	 */
	boolean canscoll = false;// 是否能滑动，
	/**
	 * True while the pending request is a load-more. updateView uses it to choose between merging
	 * and replacing the rows, and noUpdate uses it to choose between the no-more notice and the
	 * failure view.
	 */
	boolean isMore = false;// 是否是加载更多

    private GTVSDK mGTVSDK;

	private String tag;

	protected int currentPage;// 当前请求第多少页
	/**
	 * Page count taken from the last max_page value. It starts at 0, so a pull-up before any
	 * response with max_page only shows the no-more notice.
	 */
	private int maxPage;// 表示一共多少页。
	private Activity activity;
	private PullToRefreshListView mPullRefreshListView;
	private GetMessageForWebAsyncTask getNewsItemTask;

	private GetMessageForCache getMessageForCache;

	private ViewGroup mView;
	private TopicAdapter mTopicAdapter;
	private TextView searchNull;
	protected boolean running;

	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;
	/**
	 * Rows currently shown; setNews rebuilds the adapter from this list and onItemClick reads from
	 * it, so the two always agree.
	 */
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Holds the fragment only weakly, so a delayed message still waiting in the queue does not
	 * keep a discarded fragment alive.
	 */
	public MHandler mHandler = new MHandler(this);
	/**
	 * Limits the automatic refresh in setUserVisibleHint to once per fragment instance.
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void onAttach(Activity activity) {
		// MHandler and setFails check this field. onDetach sets it to null, so results that arrive
		// late skip all UI work.
		this.activity = activity;
		super.onAttach(activity);
		Log.e("", "onAttach");
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	/**
	 * Rebuilds the adapter from itemList in full. The first call for a view creates the adapter
	 * and attaches it; later calls clear it and append again.
	 */
	protected void setNews() {
		if (mTopicAdapter == null) {
			mTopicAdapter = new TopicAdapter(activity);
			mTopicAdapter.appendToList(itemList);
			mPullRefreshListView.setAdapter(mTopicAdapter);
		} else {
			mTopicAdapter.clearToList();
			mTopicAdapter.appendToList(itemList);
			mTopicAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * The rows already shown are kept. searchNull becomes the list's empty view, so the failure
	 * text appears only while no rows are loaded.
	 */
	protected void setFails() {
		if (activity != null) {
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("", "onCreate");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {//判断当前Fragment是否显示 如果显示就刷新 只加载一次
		Log.e("", "isVisibleToUser = " + isVisibleToUser +"--tag--"+tag);
		// 隐藏未读数目
		CommonUtil.hideItemCount(activity);
		// isVisible stays false until the fragment is added and its view is attached and shown. A
		// hint that arrives earlier triggers nothing, and the first load then comes from the
		// request in onActivityCreated.
		if (isVisible() ) {
			Log.e("", "setUserVisibleHint  "+mHasLoadedOnce );
			if (isVisibleToUser && !mHasLoadedOnce) {
				startRefresh();
				mHasLoadedOnce=true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("", "onCreateView");
		// The theme is set on the activity before inflating, so the new views use the night or day
		// styles.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		// A view left from an earlier creation is emptied before the new one replaces it.
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_topic,
				container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        mGTVSDK = GTVSDK.initGTVSDK(getActivity());
		tag = String.valueOf(getArguments().getInt("id"));
		Log.e("", "dev---tag独家策划---" + tag);
		getMessageForCache = new GetMessageForCache(activity, this, false);
		initView();
		// The first page is requested at once with the progress bar hidden. i is 1 and isMore is
		// false, so the result replaces itemList.
		GetNewsData(true);
		initListener();

	}

	/**
	 * Starts one background request for page i; isHide true hides the task's progress bar. After
	 * the executor, the arguments are the action name followed by key/value pairs.
	 */
	private void GetNewsData(Boolean isHide) {
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, true, false);
		if (isHide)
			getNewsItemTask.HideProgressBar();
		getNewsItemTask.setUpdate(true);
		getNewsItemTask.setDataLoader(this);
        // When the token is missing or blank after trimming, the page is requested without login
        // data. Otherwise the token, tokenkey and device fields are added.
        if (mGTVSDK.getToken() == null || mGTVSDK.getToken().trim().length() <= 0) {
            getNewsItemTask.executeOnExecutor(
                    Constant.LIMITED_TASK_EXECUTOR, "thematic_list", "page",
                    String.valueOf(i));
        } else {
            getNewsItemTask.executeOnExecutor(
                    Constant.LIMITED_TASK_EXECUTOR, "thematic_list", "page",
                    String.valueOf(i),"token",mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(),"facility_id",Constant.User.FACILITY_ID,"facility_type",Constant.User.FACILITY_TYPE);
        }
	}

	private void initListener() {
		mPullRefreshListView
				.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		/**
		 * 阻止ListView的左右滑动
		 */
		mPullRefreshListView.setOnTouchListener(new OnTouchListener() {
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
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_listview);
		// Cleared so that the next setNews creates a new adapter and attaches it to this list
		// view, instead of reusing one bound to an old view.
		mTopicAdapter = null;
		mPullRefreshListView.setDividerDrawable(null);
		// Failure text built in code; setFails registers it as the list's empty view.
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(this.activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops any refresh indicator still showing when the fragment resumes.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		Log.e("", "onPause");
		super.onPause();
	}

	@SuppressLint("HandlerLeak")
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object o) {
			mReference = new WeakReference<Object>(o);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionTopicFragment f = (LaunchSectionTopicFragment) mReference
					.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case FAIL_DATA:
				// Every case except NOMORE_TAG skips UI work once the activity has been detached.
				if (f.activity != null) {
					f.setFails();
				}
				break;
			case NO_NETWORK:
				if (f.activity != null) {
					f.setFails();
				}
				break;
			case NOMORE_TAG:
				if (f.activity != null) {
					CommonUtil.showItemCount(f.activity, null,null, true);
				}
				// The refresh indicator is stopped even after detach, because this step does not
				// depend on the activity.
				f.mPullRefreshListView.onRefreshComplete();
				break;

			case GET_NEWS_DATA:
				if (f.activity != null) {
					f.setNews();
				}
				break;
			case GET_NEWS_UPDATE_DATA:
				if (f.activity != null) {
					f.setNews();
				}
				break;
			case UPDATE_MORE_DATA:// 加载更多数据
				if (f.activity != null) {
					f.setNews();
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Example: with i = 2 and maxPage = 3, page 3 is requested. With i = 3, only the no-more
	 * notice is posted and no request is made.
	 */
	private void getMore() {
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			isMore = true;
			i += 1;
			GetNewsData(true);
		}
	}

	class MyOnRefreshListener implements
			OnRefreshListener2<ListView> {

		public MyOnRefreshListener(
				PullToRefreshListView mPullRefreshListView) {

		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
            CommonUtil.isShowCount=true;
			String label = DateUtils.formatDateTime(
					activity.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(
							R.string.recently_update)
							+ label);
			i = 1;// 每次刷新要从第一页开始
			isMore = false;// 刷新不是加载更多
			GetNewsData(true);

		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getMore();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,
			long arg3) {
		// Row positions are offset by one against itemList: the row at position 1 opens
		// itemList.get(0).
		if (itemList != null && itemList.size() > 0) {
			Intent intent = null;
			// app_template chooses the screen. "0" opens the HTML page with url and title, using
			// empty strings when they are missing. "2" opens the video screen with id and is_vote.
			// Any other or missing value opens SpecialActivity with id.
			if (itemList.get(position - 1).get("app_template") != null
					&& itemList.get(position - 1).get("app_template")
							.toString().equals("0")) {
				intent = new Intent(activity, SpecialHtmlActivity.class);
				intent.putExtra("url", itemList.get(position - 1).get("url") != null ? itemList.get(position-1).get("url").toString() :"");
				intent.putExtra("title", itemList.get(position - 1).get("name") != null ? itemList.get(position - 1).get("name").toString() : "");
			} else if (itemList.get(position - 1).get("app_template") != null
					&& itemList.get(position - 1).get("app_template")
							.toString().equals("2")) {
				intent = new Intent(activity, IjkVideoPlaySpecialActicity.class);
				intent.putExtra("id", itemList.get(position - 1).get("id")
						.toString());
				intent.putExtra("is_vote", itemList.get(position - 1).get("is_vote").toString());
			} else {
				intent = new Intent(activity, SpecialActivity.class);
				intent.putExtra("id", itemList.get(position - 1).get("id")
						.toString());
			}

			// 上报源
			SwipeBackSherlockActivity.type = "3";
			// These fields are static, so the values stay set until another caller changes them.
			SwipeBackSherlockActivity.source = "11";

			activity.startActivity(intent);
			// The transition is applied on the parent of the hosting activity, so this fragment
			// relies on its activity having one.
			activity.getParent().overridePendingTransition(R.anim.push_back_in,
					0);
		}

	}

	@Override
	public void updateView(BaseResponseData data) {
		Log.e("", data.toString());
		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			if (isMore) {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				if (data.getDataMap().get("items") != null) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
							.getDataMap().get("items");
					// The new page is combined with the rows already shown by
					// CommonUtil.compareTwoListData, and the result becomes itemList.
					itemList = CommonUtil.compareTwoListData(itemList,
							newDataList);
				}
				if (itemList == null || itemList.isEmpty()) {
					i = i - 1;// 当获取不到数据时要进行i--，因为在获取前有i++
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else {
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				}
			} else {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				// Refresh branch: the old list is kept only so CommonUtil.showItemCount can
				// compare it with the new one; then itemList is replaced outright.
				oldList = itemList;
				newItemList = (ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items");
				itemList = newItemList;
				if(oldList!=null && newItemList!=null){
					
					CommonUtil.showItemCount(getActivity(),oldList,newItemList, false);
				}
				// In both branches, MHandler applies the result to the list after an 800 ms delay.
				mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
			}
		} else {
			// With an empty or missing data map, itemList is left as it is and the page and
			// message are handled by noUpdate.
			CommonUtil.showItemCount(getActivity(),null,null, false);
			noUpdate(data);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// Only a failed load-more is rolled back, and the i > 1 guard keeps the page number at 1
		// or above. Example: a failed request for page 3 leaves i at 2, so the next pull-up asks
		// for page 3 again.
		if (isMore && i > 1) {
			i = i - 1;// 获取不到数据则还原i的值
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1) {
			i = i - 1;// 获取不到数据则还原i的值
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i > 1) {
			i = i - 1;
		}
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}

}
