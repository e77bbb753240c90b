/*
 * Shows a channel's paged item list for the tag taken from the fragment's int "id" argument, with
 * a header holding the channel picture at 16:9 and its description, and requests "get_tag" pages
 * through GetMessageForWebAsyncTask. The DataLoader callbacks update itemList, oldList,
 * newItemList, maxPage and the page counter i, then post delayed messages to the static MHandler.
 * The handler rebuilds the adapter through setNews or shows the empty-state text through setFails.
 * Pulling down reloads page 1 and replaces the list; pulling up goes through getMore and merges
 * the next page in with CommonUtil.compareTwoListData. The first time the visible page is shown,
 * setUserVisibleHint starts a refresh once.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.DailyPlayListAdapter;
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

import org.xutils.x;

@SuppressLint("HandlerLeak")
public class LaunchSectionChannelPlayListFragment extends BaseFragment
		implements DataLoader<BaseResponseData>, AdapterView.OnItemClickListener {

	/**
	 * Each instance holds its own list view, set in initView.
	 * The static handler reaches it through the fragment.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private GetMessageForWebAsyncTask getNewsItemTask;
	private ViewGroup mView;
	protected int index;
	protected int currentPage;

	private final static int FAIL_DATA = 10;

	protected static final int NOMORE_TAG = 4;
	protected static final int GET_NEWS_DATA = 5;
	private static final int NO_NETWORK = 11;
	private static final int UPDATE_MORE_DATA = 7;

	HLog log = new HLog(this.getClass().getSimpleName());

	private String tag;

	/**
	 * One-based page counter sent as "page"; getMore raises it and the failure paths roll it back.
	 */
	private int i = 1;

	/**
	 * Last page from the server; 0 until a response carries max_page, so an early pull-up only
	 * reports no more data.
	 */
	private int maxPage;

	private TextView searchNull;

	/**
	 * Returned by the touch listener, so touches are consumed only while it is true; lifting the
	 * finger resets it to false.
	 */
	private boolean canscoll = false;

	private boolean isMore = false;// 是否为上拉加载更多

	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

	private Activity activity;

	private RelativeLayout rlAdv;

	private ImageView iv_channel;

	private TextView tv_title;

	private int width;

	/**
	 * The list shown before the latest refresh, kept so setNews can compare it with newItemList.
	 */
	private ArrayList<HashMap<String, Object>> oldList;

	private ArrayList<HashMap<String, Object>> newItemList;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		Log.e("LaunchSectionChannelPlayListFragment", "onAttach");
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("LaunchSectionChannelPlayListFragment", "onCreate");
	}

	/**
	 * Ensures setUserVisibleHint triggers the automatic refresh at most once per instance.
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The item count is hidden whenever visibility changes; the static id_tag records this
		// page's tag when it becomes visible.
		CommonUtil.hideItemCount(activity);
		if (isVisibleToUser && tag != null && getActivity() != null) {
			SwipeBackSherlockActivity.id_tag = tag;
		}
		// isVisible is false until the view exists, so a hint that arrives earlier starts no
		// refresh and leaves mHasLoadedOnce false.
		if (this.isVisible()) {
			if (isVisibleToUser && !mHasLoadedOnce) {
				startRefresh();
				mHasLoadedOnce = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("LaunchSectionChannelPlayListFragment", "onCreateView");
		if (SharePrefsUtil.getIsNight(this.getActivity()))
			this.getActivity().setTheme(R.style.Theme_setting_night);
		else
			this.getActivity().setTheme(R.style.Theme_setting_day);
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_news,
				container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires arguments carrying an int "id"; it is sent as a string tag.
		tag = String.valueOf(getArguments().getInt("id"));
		Log.e("LaunchSectionChannelPlayListFragment", "xyz---tag--" + tag);
		initView();
		initListener();
		// The first load keeps the task's progress bar, since isHide is false.
		GetNewsData(false);
	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	/**
	 * Each call builds a new task for page i; passing true hides its progress bar.
	 */
	private void GetNewsData(Boolean isHide) {
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, true, false);
		if (isHide) {
			getNewsItemTask.HideProgressBar();
		}
		getNewsItemTask.setUpdate(true);
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				"get_tag", "tag", tag, "page", String.valueOf(i));
	}

	private void initListener() {
		mPullRefreshListView
				.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		// Besides the reset on ACTION_UP, returning canscoll decides whether the list sees the
		// touch at all.
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					canscoll = false;
				return canscoll;
			}
		});
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_listview);
		// Dropping the adapter makes setNews build a fresh one for the newly inflated list view.
		mDailyPlayListAdapter = null;
		mPullRefreshListView.setDividerDrawable(null);
		rlAdv = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.widget_listview_headview_channel, null);
		tv_title = (TextView) rlAdv.findViewById(R.id.tvChannel);
		iv_channel = (ImageView) rlAdv.findViewById(R.id.ivChannel);
		if (CommonUtil.isTablet(activity)) {
			width = CommonUtil.getChildScreenWidth(activity);
		} else {
			width = CommonUtil.getScreenWidth(activity);
		}
		// Height is nine sixteenths of the width, by integer division: width 1080 gives 9720 / 16
		// = 607.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				width * 9 / 16);
		iv_channel.setLayoutParams(lp);

		// The header is added as non-selectable, with no data object attached.
		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null,
				false);
		// Built once here and reused as the empty view whenever setFails runs.
		searchNull = new TextView(activity);
		searchNull.setText(getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
	}

	/**
	 * Messages reach the fragment through a weak reference and are dropped once it has been
	 * collected.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object object) {
			mReference = new WeakReference<Object>(object);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionChannelPlayListFragment fragment = (LaunchSectionChannelPlayListFragment) mReference
					.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case GET_NEWS_DATA:

				fragment.setNews();
				break;
			case NOMORE_TAG:
				// With the true flag the item-count display reports that nothing more is
				// available, then the refresh indicator ends.
				CommonUtil.showItemCount(fragment.activity, null, null, true);
				fragment.mPullRefreshListView.onRefreshComplete();
				break;
			case UPDATE_MORE_DATA:

				fragment.setNews();
				break;
			case FAIL_DATA:

				fragment.setFails();
				break;
			case NO_NETWORK:

				fragment.setFails();
				break;
			}
		}

	}

	public MHandler mHandler = new MHandler(this);

	private DailyPlayListAdapter mDailyPlayListAdapter;

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(activity,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(R.string.recently_update) + label);
			i = 1;
			isMore = false;
			GetNewsData(false);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMore();
		}
	}

	/**
	 * Example: with maxPage 4 and i 4, no request is sent and NOMORE_TAG is posted after 800 ms;
	 * otherwise i becomes 5 in append mode.
	 */
	private void getMore() {
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
			return;
		}
		isMore = true;
		i++;
		GetNewsData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		// 减去列表头部视图所占的位置
		String id_type, id, special_template, jump_url;
		// Example: adapter position 2 maps to itemList index 0; any missing field is passed to
		// goTo as null.
		position = position - 2;
		if (itemList.get(position).get("id_type") != null) {
			id_type = itemList.get(position).get("id_type").toString();
		} else {
			id_type = null;
		}
		if (itemList.get(position).get("id") != null) {
			id = itemList.get(position).get("id").toString();
		} else {
			id = null;
		}
		if (itemList.get(position).get("special_template") != null) {
			special_template = itemList.get(position).get("special_template")
					.toString();
		} else {
			special_template = null;
		}
		if (itemList.get(position).get("url") != null) {
			jump_url = itemList.get(position).get("url").toString();
		} else {
			jump_url = null;
		}
		CommonUtil.goTo(activity, id_type, id, special_template, jump_url);
	}

	@Override
	public void updateView(BaseResponseData data) {
		// A missing pic or description hides that header view. A later response that supplies it
		// shows it again.
		if (data.getDataMap() != null && data.getDataMap().get("pic") != null) {
			iv_channel.setVisibility(View.VISIBLE);
			x.image().bind(iv_channel, data.getDataMap().get("pic").toString(),
					JstvApplcation.mOptionsX);
		} else {
			iv_channel.setVisibility(View.GONE);
		}

		if (data.getDataMap() != null && data.getDataMap().get("description") != null) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(data.getDataMap().get("description").toString());
		} else {
			tv_title.setVisibility(View.GONE);
		}

		// On this path no handler message is posted; only the item count is told there is nothing
		// to show.
		if (data.getDataMap() == null || data.getDataMap().isEmpty()) {
			CommonUtil.showItemCount(activity, null, null, false);
			return;
		}

		if (isMore) {
			if (data.getDataMap().get("max_page") != null) {
				maxPage = Integer.valueOf(data.getDataMap().get("max_page")
						.toString());
			}
			if (data.getDataMap().get("items") != null) {
				ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items");
				// In append mode itemList becomes the merged list that compareTwoListData returns.
				itemList = CommonUtil.compareTwoListData(itemList, newDataList);
			}
			if (itemList != null && !itemList.isEmpty()) {
				mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
			} else {
				// Example: a pull-up that moved i from 2 to 3 and produced an empty merged list
				// puts i back to 2.
				i--;
				mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
			}
		} else {
			if (data.getDataMap().get("max_page") != null) {
				maxPage = Integer.valueOf(data.getDataMap().get("max_page")
						.toString());
			}
			// Replace mode keeps the previous list in oldList and the response list in
			// newItemList, so setNews can report the difference.
			oldList = itemList;
			newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap()
					.get("items");
			itemList = newItemList;
			mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// Each failure path rolls back a pull-up's page increment; i never drops below 1.
		if (isMore && i > 1)
			i--;
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1)
			i--;
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i > 1)
			i--;
		// No update while appending means the end of the pages; on a refresh it is shown as a
		// failure.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}

	/**
	 * Shows the prepared "refresh failed" text as the list's empty view and ends the refresh
	 * indicator.
	 */
	protected void setFails() {
		searchNull.setVisibility(View.VISIBLE);
		mPullRefreshListView.setEmptyView(searchNull);
		mPullRefreshListView.onRefreshComplete();

	}

	protected void setNews() {
		// Runs whenever a refresh has set both lists; they stay set after later pull-ups as well.
		if (oldList != null && newItemList != null) {
			CommonUtil.showItemCount(activity, oldList, newItemList, false);
		}
		// The first result creates and binds the adapter; later results clear it and refill it
		// from itemList, so the adapter always mirrors the current list.
		if (mDailyPlayListAdapter == null) {
			mDailyPlayListAdapter = new DailyPlayListAdapter(activity);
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

	@Override
	public void onResume() {
		super.onResume();
		// Ends any refresh indicator left running when the fragment returns to the foreground.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		Log.e("LaunchSectionChannelPlayListFragment", "onPause");
		super.onPause();
	}
}
