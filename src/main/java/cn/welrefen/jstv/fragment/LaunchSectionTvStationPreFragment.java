/*
 * Shows the TV programme preview list for one date, passed in the fragment arguments as "date",
 * with pull-down to reload. onActivityCreated builds the list and the no-data text in initView,
 * then requests "get_live_forenotice" for that date. The task reports through the DataLoader
 * callbacks, which store the items and post a message that MHandler handles 800 ms later. MHandler
 * then calls setData to hand itemList to the adapter, or setFails to show the no-data text. There
 * is no paging, so pulling up does nothing.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.TvStationPreAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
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
 * 电视预告
 * </p>
 */
@SuppressLint("HandlerLeak")
public class  LaunchSectionTvStationPreFragment extends BaseFragment implements DataLoader<BaseResponseData> {

	HLog log = new HLog(getClass().getSimpleName());

	/**
	 * Message.what codes posted by the callbacks and handled in MHandler.
	 */
	private static final int FAIL_DATA = 10;
	protected static final int GET_NEWS_DATA = 5;
	private static final int NO_NETWORK = 11;

	private String tag;
	private Activity activity;
	private PullToRefreshListView mPullRefreshListView;
	private GetMessageForWebAsyncTask getNewsItemTask;

	private ViewGroup mView;
	private TvStationPreAdapter newAdapter;
	private TextView searchNull;
	/**
	 * Replaced as a whole by each non-empty response; setData passes it to the adapter.
	 */
	private ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

	public MHandler mHandler = new MHandler(this);

	@Override
	public void onAttach(Activity activity) {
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
	 * The first call creates the adapter and attaches it; later calls give the new list to the
	 * same adapter and redraw. searchNull is registered as the empty view here too, so an empty
	 * result also shows the no-data text.
	 */
	protected void setData() {
		if (newAdapter == null) {
			newAdapter = new TvStationPreAdapter(activity);
			newAdapter.setNews(itemList);
			mPullRefreshListView.setAdapter(newAdapter);
		} else {
			newAdapter.setNews(itemList);
			newAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.setEmptyView(searchNull);
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * The rows already shown are kept, and the text appears only while the list has none.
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

	/**
	 * Limits the automatic refresh on becoming visible to once per fragment instance.
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {//判断当前Fragment是否显示 如果显示就刷新 只加载一次
		// isVisible stays false until the fragment is added and its view is shown, so an early
		// hint triggers nothing.
		if (isVisible()) {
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
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_tvstation_pre, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The date stays fixed for the life of the view, and every request, including a pull-down,
		// sends this value.
		tag = getArguments().getString("date");
		initView();
		GetNewsData(true);
		initListener();
	}

	private void GetNewsData(Boolean isHide) {
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, true, false);
			// The progress bar is hidden on every request.
			getNewsItemTask.HideProgressBar();
		getNewsItemTask.setDataLoader(this);

		// Sends the action name followed by the single key/value pair datetime and the date from
		// the arguments.
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_live_forenotice",  "datetime", tag);
	}

	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		// Cleared so that setData attaches a new adapter to the list view just found.
		newAdapter = null;
		searchNull = new TextView(activity);
		searchNull.setText("暂无数据");
		searchNull.setTextSize(20);
		searchNull.setTextColor(this.activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
	}

	@Override
	public void onResume() {
		super.onResume();
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPause() {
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
			// A message that arrives after the fragment is collected is dropped. One that arrives
			// after detach does nothing, because activity is then null.
			LaunchSectionTvStationPreFragment f = (LaunchSectionTvStationPreFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case FAIL_DATA:
				if (f.activity != null) {
					f.setFails();
				}
				break;
			case NO_NETWORK:
				if (f.activity != null) {
					f.setFails();
				}
				break;

			case GET_NEWS_DATA:
				if (f.activity != null) {
					f.setData();
				}
				break;
			

			default:
				break;
			}

		}
	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView mPullRefreshListView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update) + label);
			GetNewsData(true);

		}

		/**
		 * Pulling up does nothing here, since each date is loaded as a single list.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

	}

	@Override
	public void updateView(BaseResponseData data) {
		// Only a non-empty data map replaces the rows with its items entry and posts a message to
		// MHandler.
		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			itemList = (ArrayList<HashMap<String, String>>) data.getDataMap().get("items");
			mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	/**
	 * A response with no update is shown the same way as a failure.
	 */
	@Override
	public void noUpdate(BaseResponseData data) {
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

}
