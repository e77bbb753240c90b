package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.KuTuAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * "KuTu" picture tab: the galleries of one tag (argument "id") as a paged list. A tap opens the
 * item through CommonUtil.goTo.
 */
public class LaunchSectionKuTuFragment extends BaseFragment implements DataLoader<BaseResponseData>,
		AdapterView.OnItemClickListener {

	private static final int GET_DATA = 1;
	private static final int NOMORE_TAG = 2;
	private static final int FAIL_TAG = 3;

	private ViewGroup mView;
	private Activity activity;
	private PullToRefreshListView mPullRefreshListView;
	private KuTuAdapter mAdapter;
	private TextView searchNull;
	private String tag;
	private int i = 1;
	private int maxPage;
	private boolean isMore = false;
	private boolean mHasLoadedOnce = false;
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	public MHandler mHandler = new MHandler(this);

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_kutu, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tag = String.valueOf(getArguments().getInt("id"));
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				i = 1;
				isMore = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (i >= maxPage) {
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else {
					isMore = true;
					i++;
					getData();
				}
			}
		});
		getData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && tag != null) {
			SwipeBackSherlockActivity.id_tag = tag;
		}
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
			mPullRefreshListView.setRefreshing(true);
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void getData() {
		GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(activity, true, false);
		task.HideProgressBar();
		task.setDataLoader(this);
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_tag", "tag", tag, "page",
				String.valueOf(i));
	}

	protected void setAdapter() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's refresh header takes position 0.
		int index = position - 1;
		if (index < 0 || index >= itemList.size()) {
			return;
		}
		HashMap<String, Object> item = itemList.get(index);
		SwipeBackSherlockActivity.type = "3";
		CommonUtil.goTo(getActivity(), item.get("id_type") != null ? item.get("id_type").toString() : "2",
				item.get("id").toString(),
				item.get("special_template") != null ? item.get("special_template").toString() : "",
				item.get("url") != null ? item.get("url").toString() : "");
	}

	@Override
	public void updateView(BaseResponseData data) {
		if (data.getDataMap() != null && data.getDataMap().get("items") != null) {
			if (data.getDataMap().get("max_page") != null) {
				maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
			}
			ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) data
					.getDataMap().get("items");
			if (isMore) {
				itemList = CommonUtil.compareTwoListData(itemList, items);
			} else {
				itemList = items;
			}
			mHandler.sendEmptyMessageDelayed(GET_DATA, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		fail();
	}

	@Override
	public void onFail(BaseResponseData data) {
		fail();
	}

	@Override
	public void noNetwork() {
		fail();
	}

	private void fail() {
		if (isMore && i > 1) {
			i--;
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	static class MHandler extends Handler {
		WeakReference<LaunchSectionKuTuFragment> mReference;

		MHandler(LaunchSectionKuTuFragment f) {
			mReference = new WeakReference<LaunchSectionKuTuFragment>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionKuTuFragment f = mReference.get();
			if (f == null || f.activity == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA:
				f.setAdapter();
				break;
			case NOMORE_TAG:
				f.mPullRefreshListView.onRefreshComplete();
				break;
			case FAIL_TAG:
				f.searchNull.setVisibility(View.VISIBLE);
				f.mPullRefreshListView.setEmptyView(f.searchNull);
				f.mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	}
}
