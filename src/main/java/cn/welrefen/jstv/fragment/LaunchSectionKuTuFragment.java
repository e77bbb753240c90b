/*
 * Shows one tag's galleries in a pull-to-refresh list and loads them the first time the tab
 * becomes visible to the user. initView builds the list and a grey failure message, and loaded
 * keeps each batch of results in itemList. show then pushes itemList into the adapter, done only
 * ends the refresh or sets the failure message as the empty view, and taps are mapped back to
 * itemList entries.
 */
package cn.welrefen.jstv.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.KuTuAdapter;
import cn.welrefen.jstv.utils.CommonUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "KuTu" picture tab: the galleries of one tag (argument "id") as a paged list. A tap opens the
 * item through CommonUtil.goTo.
 */
public class LaunchSectionKuTuFragment extends KuTuBaseFragment<ListView> implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private KuTuAdapter mAdapter;
	private TextView searchNull;
	/**
	 * Makes sure the automatic first load runs once per fragment instance; later visits to the tab
	 * leave the list as it is.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * The single source for both the adapter contents and item taps, so both stay in step.
	 */
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected int layout() {
		return R.layout.fragment_layout_kutu;
	}

	@Override
	protected PullToRefreshBase<ListView> initView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
		mPullRefreshListView.setOnItemClickListener(this);
		return mPullRefreshListView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() keeps this from touching mPullRefreshListView before the view exists,
		// because the hint can arrive earlier. Setting the flag here keeps a hint that comes too
		// early from counting as the first load.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
			mPullRefreshListView.setRefreshing(true);
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void loaded(ArrayList<HashMap<String, Object>> items) {
		// A follow-on page is combined with what is already held through
		// CommonUtil.compareTwoListData, while a fresh load replaces the whole list.
		if (isMore) {
			itemList = CommonUtil.compareTwoListData(itemList, items);
		} else {
			itemList = items;
		}
	}

	@Override
	protected void show() {
		// The adapter is created at the first show and given mHandler. After that, every show
		// clears it and refills it from itemList, so it always mirrors the list.
		if (mAdapter == null) {
			mAdapter = new KuTuAdapter(activity);
			mAdapter.appendToList(itemList);
			mAdapter.setmHandler(mHandler);
			mPullRefreshListView.setAdapter(mAdapter);
		} else {
			mAdapter.clearToList();
			mAdapter.appendToList(itemList);
			mAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void done(boolean failed) {
		// The message only appears while the list has no rows, since it is set as the empty view;
		// a failure with rows still on screen leaves them shown.
		if (failed) {
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
		}
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's refresh header takes position 0.
		int index = position - 1;
		if (index < 0 || index >= itemList.size()) {
			return;
		}
		HashMap<String, Object> item = itemList.get(index);
		// For example, a tap at position 1 gives index 0, the first gallery. A missing id_type
		// falls back to "2", and a missing template or url falls back to "".
		SwipeBackSherlockActivity.type = "3";
		CommonUtil.goTo(getActivity(), item.get("id_type") != null ? item.get("id_type").toString() : "2",
				item.get("id").toString(),
				item.get("special_template") != null ? item.get("special_template").toString() : "",
				item.get("url") != null ? item.get("url").toString() : "");
	}
}
