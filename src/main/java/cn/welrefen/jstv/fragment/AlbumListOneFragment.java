/*
 * Shows a paged grid of album entries for the tag id taken from the host activity's intent,
 * fetching pages through GetMessageForWebAsyncTask with this fragment as its DataLoader. The
 * DataLoader callbacks (updateView, noUpdate, onFail, noNetwork) update itemList, maxPage and the
 * page counter i, then post a message to the weak-referencing MHandler. The handler rebinds the
 * adapter, ends the refresh indicator, or shows a no-more-data toast. Pulling down resets i to 1
 * and replaces the list, and pulling up advances i and appends to it. isMore tells the callbacks
 * which of these two kinds of request is in flight.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.AlbumListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumListOneFragment extends BaseFragment implements
		DataLoader<BaseResponseData> {

	private PullToRefreshGridView mPullRefreshGridView;
	private GetMessageForWebAsyncTask getAlbumItemTask;
	private ViewGroup mView;
	private final static int GET_COLUMNS_DATA = 1;
	private static final int UPDATE_MORE_DATA = 3;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	protected static final int NOMORE_TAG = 0;
	private static final int FAIL_TAG = 4;

	HLog log = new HLog(this.getClass().getSimpleName());
	private Activity activity;
	private String id;
	private boolean isMore;// 是否为上拉加载更多
	private AlbumListAdapter mAlbumListAdapter;// 专辑列表adapter
	/**
	 * The list the adapter is bound to; a refresh swaps in the response's own list object, so
	 * setaAdapter always hands the current reference back to the adapter.
	 */
	public ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

	/**
	 * One-based page counter sent as the "page" parameter; it moves up on pull-up and is rolled
	 * back when that page yields nothing.
	 */
	public int i = 1;
	/**
	 * Last page reported by the server; until a response carries max_page it stays 0, so a pull-up
	 * before then (i=1 >= 0) only shows the no-more toast.
	 */
	public int maxPage;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Picks the night or day theme from preferences before the layout is inflated.
		if (SharePrefsUtil.getIsNight(this.getActivity()))
			this.getActivity().setTheme(R.style.Theme_setting_night);
		else
			this.getActivity().setTheme(R.style.Theme_setting_day);
		// If the view is being recreated, the previous view's children are removed before a fresh
		// layout replaces it.
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(
				R.layout.fragment_layout_albumlist, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on onAttach having stored the activity; this id is the "tag" value of every
		// request.
		id = activity.getIntent().getStringExtra("id");
		initView();
		initListener();
		initData(true);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Starts a new request for the current page i on the shared limited executor, with its
	 * progress bar hidden; after the method name, parameters follow as alternating name and value
	 * strings.
	 */
	private void initData(Boolean isCache) {
		getAlbumItemTask = new GetMessageForWebAsyncTask(activity, true, false);
		getAlbumItemTask.setDataLoader(this);
		getAlbumItemTask.HideProgressBar();
		getAlbumItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				"get_tag_lv2", "tag", id, "page", String.valueOf(i));

	}

	/**
	 * Creates the adapter on the first result and reuses it afterwards; either way the refresh
	 * indicator is ended.
	 */
	private void setaAdapter() {
		if (mAlbumListAdapter == null) {
			mAlbumListAdapter = new AlbumListAdapter(activity);
			mAlbumListAdapter.setItemList(itemList);
			mPullRefreshGridView.setAdapter(mAlbumListAdapter);
		} else {
			mAlbumListAdapter.setItemList(itemList);
			mAlbumListAdapter.notifyDataSetChanged();
		}
		mPullRefreshGridView.onRefreshComplete();
	}

	private void initListener() {
		mPullRefreshGridView.setOnItemClickListener(new OnMyClickListener());
		mPullRefreshGridView
				.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshGridView));
	}

	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) mView
				.findViewById(R.id.pull_refresh_grid);
	}

	/**
	 * Static and weakly referenced so delayed messages do not keep the fragment alive; a message
	 * is dropped if the fragment is gone and ignored while it is detached (activity null).
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object object) {
			mReference = new WeakReference<Object>(object);
		}

		@Override
		public void handleMessage(Message msg) {
			AlbumListOneFragment fragment = (AlbumListOneFragment) mReference
					.get();
			if (fragment == null)
				return;
			switch (msg.what) {

			case GET_COLUMNS_DATA:
				if (fragment.activity != null) {
					fragment.setaAdapter();
				}
				break;
			case UPDATE_MORE_DATA:
				if (fragment.activity != null) {
					fragment.setaAdapter();
				}
				break;
			case GET_COLUMNS_UPDATE_DATA:
				if (fragment.activity != null) {
					fragment.setaAdapter();
				}
				break;
			case NOMORE_TAG:
				if (fragment.activity != null) {
					Toast.makeText(fragment.activity, R.string.not_more_data,
							Toast.LENGTH_SHORT).show();
					fragment.mPullRefreshGridView.onRefreshComplete();
				}
				break;
			case FAIL_TAG:
				if (fragment.activity != null) {
					fragment.mPullRefreshGridView.onRefreshComplete();
				}
				break;
			}
		}

	}

	public MHandler mHandler = new MHandler(this);

	@Override
	public void updateView(BaseResponseData data) {
		// Replace on pull-down, append on pull-up; e.g. page 1 returns 20 items, giving 20, then
		// page 2 adds 20 more, giving 40.
		if (!isMore) {
			if (itemList != null) {
				// Empties the old list object, which the adapter still holds until setaAdapter
				// points it at the new one.
				itemList.clear();
			}
			itemList = (ArrayList<HashMap<String, Object>>) data.getDataMap()
					.get("items");
			if (itemList == null)
				itemList = new ArrayList<HashMap<String, Object>>();

		} else {
			ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) data
					.getDataMap().get("items");
			if (items != null)
				itemList.addAll(items);
		}
		if (data.getDataMap().get("max_page") != null) {
			maxPage = Integer
					.valueOf(data.getDataMap().get("max_page").toString());
		}
		// A non-empty list is shown at once; otherwise the error view is installed and the refresh
		// indicator ends 800 ms later.
		if (itemList != null && !itemList.isEmpty()) {
			mHandler.sendEmptyMessage(GET_COLUMNS_DATA);
		} else {
			// Example: pull-up moved i from 2 to 3 and page 3 came back empty, so i returns to 2
			// and the next pull-up asks for page 3 again.
			if (isMore && i > 1)
				i--;
			setFails(data);
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}

	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i > 1)
			i--;
		setFails(data);
		// When appending, no update means no more pages, so the user gets a toast; a pull-down
		// just ends the indicator.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		if (isMore && i > 1)
			i--;
		setFails(data);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1)
			i--;
		// With no response, the message falls back to the generic network string.
		setFails(null);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	/**
	 * Takes the response message, or the network_no_detail resource when it is empty, and installs
	 * it as a centered grey TextView as the grid's empty view; nothing is built while detached.
	 */
	private void setFails(BaseResponseData data) {
		String msg = "";
		if (data != null)
			msg = data.getMsg();
		if (msg.equals("") && activity != null)
			msg = activity.getResources().getString(R.string.network_no_detail);
		if (activity != null) {
			TextView errorView = new TextView(activity);
			errorView.setText(msg);
			errorView.setTextSize((float) 20);
			errorView.setTextColor(activity.getResources().getColor(
					R.color.common_grey));
			errorView.setGravity(Gravity.CENTER);
			mPullRefreshGridView.setEmptyView(errorView);
		}
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<HeaderGridView> {

		public MyOnRefreshListener(
				PullToRefreshGridView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<HeaderGridView> refreshView) {
			String label = DateUtils.formatDateTime(activity
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(
							R.string.recently_update)
							+ label);
			// Pull-down always restarts at page 1 in replace mode.
			i = 1;
			isMore = false;
			initData(false);

		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<HeaderGridView> refreshView) {
			// Example: maxPage 3 and i 3 means no request is sent and the no-more toast appears
			// after 800 ms.
			if (i >= maxPage) {
				mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				return;
			}
			isMore = true;
			i++;
			initData(true);
		}

	}

	/**
	 * The clicked position is used directly as the itemList index; id_type and id must be present,
	 * while special_template and url default to empty strings.
	 */
	class OnMyClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			// Static fields on SwipeBackSherlockActivity are set before navigating.
			SwipeBackSherlockActivity.type = "3";
			SwipeBackSherlockActivity.source = "6";
			String id_type = itemList.get(position).get("id_type").toString();
			String id_data = itemList.get(position).get("id").toString();
			String special_template = "";
			if (itemList.get(position).get("special_template") != null)
				special_template = itemList.get(position)
						.get("special_template").toString();
			String url = "";
			if (itemList.get(position).get("url") != null)
				url = itemList.get(position).get("url").toString();
			CommonUtil.goTo(getActivity(), id_type, id_data, special_template,
					url);
			// Gives the host activity's next transition the push-forward animations.
			activity.overridePendingTransition(R.anim.push_forward_in,
					R.anim.push_forward_out);
		}

	}
}
