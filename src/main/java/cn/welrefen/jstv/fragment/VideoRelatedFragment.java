/*
 * Lists items related to a given id in a pull-to-refresh list, and reloads the list for whichever
 * item the user taps. Each load is a GetMessageForWebAsyncTask "get_recommend" request with the
 * current id and page number i. The DataLoader callbacks update itemList and post a message that
 * MHandler handles 800 ms later on the main thread. MHandler then rebinds the adapter, shows a
 * no-more-data toast, or sets a failure empty view. isMore tells the callbacks whether a response
 * replaces the list or is appended to it, and the host activity is told of each tapped item.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.RecommedAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoRelatedFragment extends BaseFragment implements DataLoader<BaseResponseData>,
		AdapterView.OnItemClickListener {

	private ViewGroup mView;
	/**
	 * Set in onAttach and cleared in onDetach. MHandler only touches views while it is non-null.
	 */
	private Activity activity;
	private PullToRefreshListView mPullToRefreshListView;
	private GetMessageForWebAsyncTask getVideoItemTask;
	private RecommedAdapter mVideoListAdapter;
	/**
	 * True while a next-page request is pending. It decides between append and replace in
	 * updateView, and whether a failure rolls back the page number.
	 */
	private boolean isMore = false;
	public MHandler mHandler = new MHandler(this);
	private String id;
	/**
	 * Page number sent with each request, starting at 1.
	 */
	private int i = 1;
	private ArrayList<HashMap<String, Object>> itemList;
	private OnHeadlineSelectedListener mCallback;
	// TextView for ListView's empty
	protected TextView searchNull;
	// ListView's flag （no more data）
	protected static final int NOMORE_TAG = 0;
	// ListView's flag (get data)
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			// Fails at attach time if the host activity cannot receive item selections.
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	/**
	 * Creates the adapter on first use. After that it clears the adapter and refills it from
	 * itemList. Either way the refresh indicator is stopped.
	 */
	protected void setAdapter() {
		if (mVideoListAdapter == null) {
			mVideoListAdapter = new RecommedAdapter(activity);
			mVideoListAdapter.appendToList(itemList);
			mPullToRefreshListView.setAdapter(mVideoListAdapter);
		} else {
			mVideoListAdapter.clearToList();
			mVideoListAdapter.appendToList(itemList);
			mVideoListAdapter.notifyDataSetChanged();
		}

		mPullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 基于UserVisibleHint方法
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads at most once. The first time the already-visible fragment becomes the user-visible
		// page, the list enters its refreshing state, and mHasLoadedOnce blocks any repeat.
		if (this.isVisible()) {
			// we check that the fragment is becoming visible
			if (isVisibleToUser && !mHasLoadedOnce) {
				// Tip：加载数据的方法或者请求网络的方法
				mPullToRefreshListView.setRefreshing(true);
				mHasLoadedOnce = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}

		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_video_related, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initialize
		id = getActivity().getIntent().getStringExtra("id");
		initView();
		initListener();
		// Covers a fragment that is already the user-visible page when its views are created, in
		// case the isVisible check in setUserVisibleHint skipped the load.
		if (getUserVisibleHint() && !mHasLoadedOnce) {
			mPullToRefreshListView.setRefreshing(false);
			mHasLoadedOnce = true;
		}
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// 仅下拉刷新
	}

	private void initData(Boolean isCache) {
		SwipeBackSherlockActivity.type = "1";
		getVideoItemTask = new GetMessageForWebAsyncTask(getActivity(), true, false);
		getVideoItemTask.setDataLoader(this);
		// The task's progress bar is hidden, so the list's refresh header is the only progress
		// shown.
		getVideoItemTask.HideProgressBar();
		getVideoItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_recommend", "id", id, "page",
				String.valueOf(i));
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullToRefreshListView));
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(HashMap<String, Object> key);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// mPullToRefreshListView 添加headerView 所以点击position会比正常点击的position大1
		if (itemList != null && itemList.size() > 0) {
			SwipeBackSherlockActivity.type = "3";
			// Switches to the tapped item's id and resets paging to page 1 in replace mode, so the
			// response replaces the list. For example, position 1 maps to itemList index 0. The
			// same item map is then passed to the host activity.
			id = itemList.get(position - 1).get("id").toString();
			isMore = false;
			i = 1;
			initData(true);
			mCallback.onArticleSelected(itemList.get(position - 1));
		}
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getActivity().getResources().getString(R.string.recently_update) + label);
			// A pull-down always restarts at page 1 in replace mode.
			i = 1;
			isMore = false;
			initData(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多pageIndex加1
			i++;
			// Switches to append mode, so the next response is added to the end of itemList.
			isMore = true;
			initData(true);
		}

	}

	@Override
	public void updateView(BaseResponseData data) {

		getActivity();
		// In replace mode the old list is cleared and itemList points at the new response list. In
		// append mode the new rows are added to the existing list, so itemList must already be
		// non-null from an earlier load.
		if (!isMore) {
			if (itemList != null) {
				itemList.clear();
			}
			itemList = data.getDataList();
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);

		} else {
			itemList.addAll(data.getDataList());
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// An empty next page undoes the page increment and shows a no-more-data toast. For
		// example, i goes from 3 back to 2, so the next pull-up asks for page 3 again. An empty
		// first load is shown as a failure.
		if (isMore) {
			if (i > 1) {
				i--;
			}
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// A failed next-page request also rolls the page back. The i > 1 check keeps the page from
		// dropping below 1.
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	// Get_ColumnDatas
	private static final int GET_COLUMNS_DATA = 1;
	// get data fail
	private static final int FAIL_TAG = 4;
	private static final int UPDATE_MORE_DATA = 3;

	/**
	 * Holds the fragment weakly, and each message only updates views while the fragment still has
	 * an activity. Three of the message codes all lead to setAdapter.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object o) {
			mReference = new WeakReference<Object>(o);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoRelatedFragment f = (VideoRelatedFragment) mReference.get();
			if (f == null) return;
			switch (msg.what) {
			// HandlerMessage for final column data
			case GET_COLUMNS_DATA:
				if (f != null) {
					if (f.activity != null) {
						f.setAdapter();
					}
				}
				break;
			case UPDATE_MORE_DATA:
				if (f != null) {
					if (f.activity != null) {
						f.setAdapter();
					}
				}
				break;
			case GET_COLUMNS_UPDATE_DATA:
				if (f != null) {
					if (f.activity != null) {
						f.setAdapter();
					}
				}
				break;
			// ListView have no more data
			case NOMORE_TAG:
				if (f != null) {
					if (f.activity != null) {
						Toast.makeText(f.activity, R.string.not_more_data, Toast.LENGTH_SHORT).show();
						f.mPullToRefreshListView.onRefreshComplete();
					}
				}
				break;
			case FAIL_TAG:
				if (f != null) {
					if (f.activity != null) {
						// On failure, a new centred grey TextView is built and set as the list's
						// empty view, so it appears only while the list has no rows.
						f.searchNull = new TextView(f.activity);
						f.searchNull.setText(f.activity.getResources().getString(R.string.data_fail_to_refresh));
						f.searchNull.setTextSize(20);
						f.searchNull.setTextColor(f.activity.getResources().getColor(R.color.common_grey));
						f.searchNull.setGravity(Gravity.CENTER);
						f.mPullToRefreshListView.setEmptyView(f.searchNull);
						f.mPullToRefreshListView.onRefreshComplete();
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
