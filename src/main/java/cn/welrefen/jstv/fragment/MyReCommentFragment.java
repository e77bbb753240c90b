/*
 * Shows the signed-in user's comments as a paged list with pull-to-refresh. Pulling down reloads
 * page one and pulling up asks for the next page. Each request is signed and run on a
 * GetMessageForWebAsyncTask, which reports back through this fragment's DataLoader callbacks.
 * Those callbacks update itemList and the page counter i, then post a delayed message to a handler
 * that holds the fragment weakly. The handler rebinds the adapter or ends the refresh animation,
 * but only while the fragment is still attached. The list view is looked up in onActivityCreated,
 * so no load can start before then.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.CommentAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyReCommentFragment extends BaseFragment implements
		DataLoader<BaseResponseData> {
	HLog log = new HLog(getClass().getSimpleName());

	private static final int GET_COLUMNS_DATA = 1;
	private static final int UPDATE_MORE_DATA = 3;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	protected static final int NOMORE_TAG = 0;
	protected static final int FAIL_TAG = 4;
	private ViewGroup mView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Set when a request is started and read by the callbacks to choose between replacing the list
	 * (false) and appending to it (true).
	 */
	private boolean isMore;
	private CommentAdapter mCommentAdapter;
	private GetMessageForWebAsyncTask getMyCommentItemTask;
	private SharedPreferences sp;
	/**
	 * Page number sent with each request. Pull-down resets it to 1 and pull-up increments it;
	 * failed pull-ups roll it back.
	 */
	public int i = 1;
	public ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private Activity activity;
	private GTVSDK mGTVSDK;

	/**
	 * The adapter is created on the first bind. After that, setNews is called again because
	 * updateView may have put a new list object into itemList. Every path ends the refresh
	 * animation.
	 */
	private void setAdapter() {
		if (mCommentAdapter == null) {
			mCommentAdapter = new CommentAdapter(activity);
			mCommentAdapter.setNews(itemList);
			mCommentAdapter.setType(2);
			mPullRefreshListView.setAdapter(mCommentAdapter);
		} else {
			mCommentAdapter.setNews(itemList);
			mCommentAdapter.setType(2);
			mCommentAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	/**
	 * The fragment is held weakly, so messages posted with an 800 ms delay do not keep it alive
	 * after it is destroyed.
	 */
	public MHandler mHandler = new MHandler(this);

	private boolean mHasLoadedOnce = false;

	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object activity) {
			mReference = new WeakReference<Object>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyReCommentFragment f = (MyReCommentFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			// A "no more data" toast and end of the refresh animation.
			case NOMORE_TAG: {
				// The activity is checked again because the message arrives 800 ms after it was
				// posted, and the fragment may have been detached since.
				if (f.activity != null) {
					Toast.makeText(f.activity, R.string.not_more_data,
							Toast.LENGTH_SHORT).show();
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			}
			case GET_COLUMNS_DATA: {
				if (f.activity != null) {
					f.setAdapter();
				}
				break;
			}
			case GET_COLUMNS_UPDATE_DATA: {
				if (f.activity != null) {
					f.setAdapter();
				}
				break;
			}
			case UPDATE_MORE_DATA: {
				if (f.activity != null) {
					f.setAdapter();
				}
				break;
			}
			case FAIL_TAG: {
				if (f.activity != null) {
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("", "setUserVisibleHint  " + mHasLoadedOnce);
		// Before the view is created, mPullRefreshListView is still null, so the first refresh
		// only starts once the fragment is visible. mHasLoadedOnce limits this to one time.
		if (isVisible()) {
			Log.e("", "setUserVisibleHint  " + mHasLoadedOnce);
			if (isVisibleToUser && !mHasLoadedOnce) {
				mPullRefreshListView.setRefreshing(true);
				mHasLoadedOnce = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The theme is set before inflating so the layout resolves its day or night attributes.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_comments,
				container, false);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The SDK must be ready before any request, because getColumnsData reads the token and
		// tokenkey from it.
		mGTVSDK = GTVSDK.initGTVSDK(activity);
		initView();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getColumnsData(boolean isMore) {
		// One timestamp is used for both the signature and the request's time parameter, so the
		// two always carry the same value.
		String time = String.valueOf(new Constant().TIME);
		// The signature covers the same key=value pairs that are sent below, plus the version and
		// api entries.
		String sign = BuildConfig.getSign("version=20",
				"api=get_user_comments", "aid=" + Constant.User.AID, "sid="
						+ Constant.User.SID, "facility_id="
						+ Constant.User.FACILITY_ID, "facility_type="
						+ Constant.User.FACILITY_TYPE, "token="
						+ mGTVSDK.getToken(), "tokenkey="
						+ mGTVSDK.getTokenkey(), "ip=" + Constant.User.IP,
				"time=" + time, "type=2", "page=" + String.valueOf(i));

		getMyCommentItemTask = new GetMessageForWebAsyncTask(activity, true,
				true);

		getMyCommentItemTask.setDataLoader(this);
		getMyCommentItemTask.setUpdate(true);
		getMyCommentItemTask.HideProgressBar();
		// After the api name, the parameters follow as alternating key and value strings.
		getMyCommentItemTask.executeOnExecutor(
				Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "get_user_comments", "aid", Constant.User.AID,
						"sid", Constant.User.SID, "token", mGTVSDK.getToken(),
						"tokenkey", mGTVSDK.getTokenkey(), "sign", sign,
						"type", "2", "facility_id", Constant.User.FACILITY_ID,
						"facility_type", Constant.User.FACILITY_TYPE, "page",
						String.valueOf(i), "ip", Constant.User.IP, "time",
						time });
	}

	private void initListener() {
		mPullRefreshListView.setOnItemClickListener(new OnMyClickListener());

		mPullRefreshListView
				.setOnRefreshListener(new MyOnRefreshListener(
						mPullRefreshListView));

	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView mPullRefreshListView) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					activity.getApplicationContext(), new Constant().TIME,
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update)
							+ label);
			// A pull-down always starts again from page one, and updateView will replace the list
			// rather than append to it.
			i = 1;
			isMore = false;
			getColumnsData(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is advanced before the request. noUpdate, onFail and noNetwork step it back
			// if this page brings nothing.
			i = i + 1;
			isMore = true;
			getColumnsData(true);
		}
	}

	class OnMyClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// list positions are offset by one by the pull-to-refresh header
			String id_type = itemList.get(position - 1).get("id_type")
					.toString();
			String id_data = itemList.get(position - 1).get("id_data")
					.toString();
			String special_template = "";
			// special_template and url are optional and fall back to empty strings. For example,
			// tapping position 1 reads itemList index 0.
			if (null != itemList.get(position - 1).get("special_template")) {
				special_template = itemList.get(position - 1)
						.get("special_template").toString();
			}
			String url = "";
			if (null != itemList.get(position - 1).get("url")) {
				url = itemList.get(position - 1).get("url").toString();
			}

			CommonUtil.goTo(getActivity(), id_type, id_data, special_template,
					url);
		}
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_listview);
	}

	@Override
	public void updateView(BaseResponseData data) {

		// A refresh replaces the list with the returned one. A pull-up appends only non-empty
		// results, so 20 items plus a page of 10 gives 30. Either way the same rebind message
		// follows.
		if (!isMore) {
			itemList = data.getDataList();
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		} else {
			if (data.getDataList() != null && data.getDataList().size() > 0)
				itemList.addAll(data.getDataList());
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {

		// The page counter is rolled back so the next pull-up asks for the same page again. For
		// example, going from page 2 to 3 with no data returns i to 2. Paging then shows the "no
		// more data" toast, and a refresh just ends the animation.
		if (isMore && i > 1) {
			i--;
		}
		setFails(data);
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}

	}

	@Override
	public void onFail(BaseResponseData data) {

		// Same rollback as noUpdate, but the only message posted is FAIL_TAG, which ends the
		// refresh without a toast.
		if (isMore && i > 1) {
			i--;
		}
		setFails(data);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	private void setFails(BaseResponseData data) {
		String refusehint;
		// Null data means there was no network, so a local string is shown. Otherwise the
		// response's own message is used.
		if (data == null) {
			refusehint = activity != null ? activity.getResources().getString(
					R.string.network_no_comment) : null;
		} else {
			refusehint = data.getMsg();
		}

		if (activity != null) {
			TextView tv = new TextView(activity);
			tv.setText(refusehint);
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(activity.getResources().getColor(
					R.color.common_grey));
			// The empty view appears only while the list has no items, so a failed pull-up leaves
			// the loaded items on screen.
			mPullRefreshListView.setEmptyView(tv);
		}
	}

	@Override
	public void noNetwork() {

		// Same page rollback as onFail. Passing null to setFails selects the no-network text.
		if (isMore && i > 1) {
			i--;
		}
		setFails(null);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}
}
