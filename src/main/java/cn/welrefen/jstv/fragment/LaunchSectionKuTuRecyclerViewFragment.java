package cn.welrefen.jstv.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.KutuStaggeredGridAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "KuTu" picture tab (template 8): the pictures of one tag (argument "id") in a two-column
 * staggered grid. Pull down reloads page 1, pull up appends the next page.
 */
public class LaunchSectionKuTuRecyclerViewFragment extends KuTuBaseFragment<RecyclerView> {

	private PullToRefreshRecycleView mRecycleView;
	private KutuStaggeredGridAdapter mAdapter;
	private ArrayList<HashMap<String, Object>> newItems;

	@Override
	protected int layout() {
		return R.layout.fragment_layout_kutu_recycler;
	}

	@Override
	protected PullToRefreshBase<RecyclerView> initView(View view) {
		mRecycleView = (PullToRefreshRecycleView) view.findViewById(R.id.recycle_view);
		RecyclerView recyclerView = mRecycleView.getRefreshableView();
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL));
		mAdapter = new KutuStaggeredGridAdapter(activity);
		recyclerView.setAdapter(mAdapter);
		return mRecycleView;
	}

	@Override
	protected void loaded(ArrayList<HashMap<String, Object>> items) {
		newItems = items;
	}

	@Override
	protected void show() {
		if (!isMore) {
			mAdapter.clearToList();
		}
		mAdapter.appendToList(newItems);
		mAdapter.notifyDataSetChanged();
		mRecycleView.onRefreshComplete();
	}

	/** Nothing more, or nothing at all: the grid keeps what it shows. */
	@Override
	protected void done(boolean failed) {
		mRecycleView.onRefreshComplete();
	}
}
