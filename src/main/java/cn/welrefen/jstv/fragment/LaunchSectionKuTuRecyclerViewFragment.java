package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.KutuStaggeredGridAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * "KuTu" picture tab (template 8): the pictures of one tag (argument "id") in a two-column
 * staggered grid. Pull down reloads page 1, pull up appends the next page.
 */
public class LaunchSectionKuTuRecyclerViewFragment extends BaseFragment implements
		DataLoader<BaseResponseData> {

	private static final int GET_DATA = 1;
	private static final int DONE_TAG = 2;

	private ViewGroup mView;
	private Activity activity;
	private PullToRefreshRecycleView mRecycleView;
	private KutuStaggeredGridAdapter mAdapter;
	private String tag;
	private int i = 1;
	private int maxPage;
	private boolean isMore = false;
	private ArrayList<HashMap<String, Object>> newItems;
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
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_kutu_recycler, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tag = String.valueOf(getArguments().getInt("id"));
		mRecycleView = (PullToRefreshRecycleView) mView.findViewById(R.id.recycle_view);
		mRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
		RecyclerView recyclerView = mRecycleView.getRefreshableView();
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL));
		mAdapter = new KutuStaggeredGridAdapter(activity);
		recyclerView.setAdapter(mAdapter);
		mRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				i = 1;
				isMore = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				if (i >= maxPage) {
					mHandler.sendEmptyMessageDelayed(DONE_TAG, 800);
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
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void getData() {
		GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(activity, true, false);
		task.HideProgressBar();
		task.setDataLoader(this);
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_tag", "tag", tag, "page",
				String.valueOf(i));
	}

	@Override
	public void updateView(BaseResponseData data) {
		if (data.getDataMap() != null && data.getDataMap().get("items") != null) {
			if (data.getDataMap().get("max_page") != null) {
				maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
			}
			newItems = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
			mHandler.sendEmptyMessageDelayed(GET_DATA, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(DONE_TAG, 800);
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
		}
		mHandler.sendEmptyMessageDelayed(DONE_TAG, 800);
	}

	static class MHandler extends Handler {
		WeakReference<LaunchSectionKuTuRecyclerViewFragment> mReference;

		MHandler(LaunchSectionKuTuRecyclerViewFragment f) {
			mReference = new WeakReference<LaunchSectionKuTuRecyclerViewFragment>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionKuTuRecyclerViewFragment f = mReference.get();
			if (f == null || f.activity == null) {
				return;
			}
			if (msg.what == GET_DATA) {
				if (!f.isMore) {
					f.mAdapter.clearToList();
				}
				f.mAdapter.appendToList(f.newItems);
				f.mAdapter.notifyDataSetChanged();
			}
			f.mRecycleView.onRefreshComplete();
		}
	}
}
