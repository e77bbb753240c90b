/*
 * Shows the paged comment list for the item whose id comes from the host activity's intent, inside
 * a pull-to-refresh list with a count header. A pull down reloads page 1, and a pull up requests
 * the next page until maxPage is reached. Each request goes through GetMessageForWebAsyncTask,
 * which calls back into updateView, noUpdate, onFail or noNetwork. Those callbacks only update
 * state and post delayed messages to MHandler, which redraws through setAdapter or reloads page 1.
 * The adapter and popup share the same handler, so their message codes land in the same switch.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.DiscussListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.BottomCommentView;
import cn.welrefen.jstv.widget.EditPopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoCommentFragment extends BaseFragment implements View.OnClickListener,
		DataLoader<BaseResponseData>, AdapterView.OnItemClickListener {

	/**
	 * Message codes handled in MHandler; the same handler is given to the adapter, the popup and
	 * the bottom bar, so those can post these codes too.
	 */
	private static final int UPDATE_MORE_DATA = 3;
	private static final int SET_CONTENT = 6;
	private static final int COMMENT_SUCCESS = 5;
	private static final int FAIL_TAG = 4;
	private static final int DEL_COMMENT_SUCCESS = 7;

	protected static final int NOMORE_TAG = 0;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	private static final int GET_COLUMNS_DATA = 1;
	private BottomCommentView mBottom;

	private ViewGroup mView;

	private PullToRefreshListView mPullToRefreshListView;

	private ListView listView;

	private GetMessageForWebAsyncTask getCommentItemTask;

	private Activity activity;

	private DiscussListAdapter mCommentAdapter;

	private EditPopupWindow epw;

	// 判断是否刷新 加载更多；
	private boolean isMore = false;

	// 数据源；
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

	private String id;

	public MHandler mHandler = new MHandler(this);

	private TextView tv_text;

	private GTVSDK mGTVSDK;

	/**
	 * Current page number, 1-based. It is sent as "page" in each request and compared with maxPage
	 * before loading more.
	 */
	private int i = 1;

	/**
	 * Last page count reported by the server under "maxpage"; while it is 0, a pull-up only shows
	 * the no-more-data toast.
	 */
	private Integer maxPage = 0;

	private RelativeLayout headView;

	private TextView tv_title;

	private int comment_all = 0;

	private TextView emptyView;

	private int praise_all = 0;

	/**
	 * Makes the first automatic refresh happen only once, however often the fragment becomes
	 * visible.
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void onAttach(Activity activity) {
		// Kept for the callbacks and handler, which all check or use it; cleared in onDetach so
		// late results skip UI work.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	/**
	 * Redraws the list from the whole itemList. The adapter is cleared and refilled, so the same
	 * path serves a fresh page 1 and an appended page. It also hides the no-comment text, shows
	 * the count header and ends the refresh animation.
	 */
	protected void setAdapter() {
		if (activity != null) {
			headView.setVisibility(View.VISIBLE);
			tv_text.setVisibility(View.GONE);
			emptyView = null;
			if (mCommentAdapter == null) {
				mCommentAdapter = new DiscussListAdapter(activity);
				mCommentAdapter.setmHandler(mHandler);
				mCommentAdapter.setId(id);
				mCommentAdapter.clearToList();
				mCommentAdapter.appendToList(itemList);
				tv_title.setText(String.format(getString(R.string.comment_all,
						comment_all + "")));
				mPullToRefreshListView.setAdapter(mCommentAdapter);
			} else {
				mCommentAdapter.setmHandler(mHandler);
				mCommentAdapter.setId(id);
				mCommentAdapter.clearToList();
				mCommentAdapter.appendToList(itemList);
				tv_title.setText(String.format(getString(R.string.comment_all,
						comment_all + "")));
				mCommentAdapter.notifyDataSetChanged();
			}
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 解决二次加载的问题
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
			mPullToRefreshListView.setRefreshing(true);
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The theme is applied before inflation so the layout resolves the night or day
		// attributes.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(
				R.layout.fragment_layout_video_comment, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs activity from onAttach. initView must run before initListener, because the
		// listeners are set on views that initView looks up.
		mGTVSDK = GTVSDK.initGTVSDK(activity);
		id = activity.getIntent().getStringExtra("id");
		initView();
		initListener();
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_listview);
		tv_text = (TextView) mView.findViewById(R.id.tv_text);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The bottom comment bar belongs to the host activity's layout, not to this fragment's
		// view.
		mBottom = (BottomCommentView) getActivity().findViewById(
				R.id.action_bottom);
		mBottom.setEditPop(mHandler);
		id = activity.getIntent().getStringExtra("id");
		epw = new EditPopupWindow(activity);
		epw.setItemId(id);
		epw.setmHandler(mHandler);
		headView = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.widget_comment_headview, null);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_title.setText(String.format(getString(R.string.comment_all,
				comment_all)));
		// Passing false makes the header row unselectable, so taps on it do not reach onItemClick
		// as comment taps.
		listView.addHeaderView(headView, null, false);
		emptyView = new TextView(activity);
		emptyView.setTextSize(19);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.common_grey));
		if (Constant.isUseFonts) {
			tv_text.setTypeface(Typeface.MONOSPACE);
			tv_title.setTypeface(Typeface.MONOSPACE);
			emptyView.setTypeface(Typeface.MONOSPACE);
		}
	}

	/**
	 * Builds a signed get_comment request for page i and runs it on the shared limited executor.
	 * When the user is logged in, token and tokenkey are part of both the signature and the
	 * request. The argument array is the API name followed by key/value pairs, with the same
	 * values used in the signature.
	 */
	private void initData(Boolean useCache) {
		// One timestamp is used for both the signature and the "time" parameter, so the two agree.
		String time = String.valueOf(new Constant().TIME);

		if (mGTVSDK.isLoggedIn()) {

			String newSign = BuildConfig.getSign("version=20",
					"api=get_comment", "aid=" + Constant.User.AID, "sid="
							+ Constant.User.SID, "facility_id="
							+ Constant.User.FACILITY_ID, "facility_type="
							+ Constant.User.FACILITY_TYPE, "token="
							+ mGTVSDK.getToken(), "tokenkey="
							+ mGTVSDK.getTokenkey(), "ip=" + Constant.User.IP,
					"time=" + time, "id=" + id, "page=" + String.valueOf(i));

			getCommentItemTask = new GetMessageForWebAsyncTask(activity, true,
					true);
			getCommentItemTask.setDataLoader(this);
			getCommentItemTask.setUpdate(true);
			getCommentItemTask.HideProgressBar();
			getCommentItemTask.executeOnExecutor(
					Constant.LIMITED_TASK_EXECUTOR,
					new String[] { "get_comment", "aid", Constant.User.AID,
							"sid", Constant.User.SID, "token",
							mGTVSDK.getToken(), "tokenkey",
							mGTVSDK.getTokenkey(), "sign", newSign,
							"facility_id", Constant.User.FACILITY_ID,
							"facility_type", Constant.User.FACILITY_TYPE,"id", id,
							"page", String.valueOf(i), "ip", Constant.User.IP,
							"time", time });
		} else {
			String newSign = BuildConfig.getSign("version=20",
					"api=get_comment", "aid=" + Constant.User.AID, "sid="
							+ Constant.User.SID, "facility_id="
							+ Constant.User.FACILITY_ID, "facility_type="
							+ Constant.User.FACILITY_TYPE,
					"ip=" + Constant.User.IP, "time=" + time, "id=" + id,
					"page=" + String.valueOf(i));
			getCommentItemTask = new GetMessageForWebAsyncTask(activity, true,
					true);
			getCommentItemTask.setDataLoader(this);
			getCommentItemTask.setUpdate(true);
			getCommentItemTask.HideProgressBar();
			getCommentItemTask.executeOnExecutor(
					Constant.LIMITED_TASK_EXECUTOR,
					new String[] { "get_comment", "aid", Constant.User.AID,
							"sid", Constant.User.SID, "sign", newSign,
							"facility_id", Constant.User.FACILITY_ID,
							"facility_type", Constant.User.FACILITY_TYPE,"id", id,"page",
							String.valueOf(i), "ip", Constant.User.IP, "time",
							time });
		}
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
				mPullToRefreshListView));
		listView.setOnItemClickListener(this);
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView ptflv) {

		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					activity.getApplicationContext(), new Constant().TIME,
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(
							R.string.recently_update)
							+ label);
			// A pull-down always restarts from page 1 and replaces the list.
			i = 1;
			isMore = false;
			initData(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Example: with maxPage 3 and i 3, a pull-up only posts NOMORE_TAG. With i 2, it moves
			// to page 3 and appends the result.
			if (i >= maxPage) {
				mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
			} else {
				i++;
				isMore = true;
				initData(true);
			}
		}
	}

	/**
	 * Switches to another item id and reloads its first page, replacing the current list.
	 */
	public void updateArticleView(String tag) {
		id = tag;
		isMore = false;
		i = 1;
		initData(true);
	}

	@Override
	public void updateView(BaseResponseData data) {
		// A response whose message equals this success string is not a comment page. Its message
		// is shown, and page 1 is reloaded after 800 ms through COMMENT_SUCCESS.
		if (data.getMsg().equals("成功")) {

			Toast.makeText(activity, data.getMsg(), Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessageDelayed(COMMENT_SUCCESS, 800);
		} else {
			maxPage = Integer.valueOf(data.getDataMap().get("maxpage")
					.toString());
			if (!isMore) {
				if (itemList != null) {
					itemList.clear();
				}
				// A first-page result takes the server's items list itself as the new itemList.
				itemList = (ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items");
				mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
			} else {
				itemList.addAll((ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items"));
				mHandler.sendEmptyMessageDelayed(GET_COLUMNS_UPDATE_DATA, 800);
			}
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// Rolls back the page counter so the next pull-up asks for the same page again. Example:
		// if page 2 returns nothing, i goes back from 2 to 1.
		if (isMore) {
			if (i > 1) {
				i--;
			}
		}
		setFails(data);
		// During a pull-up this is treated as the end of the data; otherwise the list is refreshed
		// as a failure.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {

		if (isMore) {
			if (i > 1) {
				i--;
			}
		}
		setFails(data);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	/**
	 * The "no comments yet" message shows tv_text and hides the header without removing its space.
	 * Any other message is shown as the list's empty view.
	 */
	private void setFails(BaseResponseData data) {
		if (activity != null) {

			String msg = data.getMsg();
			if (msg.equals("暂无评论")) {
				tv_text.setVisibility(View.VISIBLE);
				headView.setVisibility(View.INVISIBLE);
			} else {
				emptyView = new TextView(activity);
				emptyView.setTextSize(19);
				emptyView.setGravity(Gravity.CENTER);
				emptyView.setTextColor(getResources().getColor(
						R.color.common_grey));
				emptyView.setText(msg);
				mPullToRefreshListView.setEmptyView(emptyView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void noNetwork() {
		if (isMore) {
			if (i > 1) {
				i--;
			}
		}
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	/**
	 * Sets the total shown in the header title; it takes effect on the next setAdapter and is
	 * decremented when a comment is deleted.
	 */
	public void setItemList(int num) {

		comment_all = num;
	}

	/**
	 * Tapping a comment opens the reply popup, set up with that comment's id and a "reply to
	 * <username>:" prefix. Logged-out users get a login prompt instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (!(mGTVSDK.isLoggedIn())) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			mGTVSDK.logIn(null);
			epw.closeInput();
			return;
		}

		if (itemList != null && itemList.size() > 0) {
			epw.setItemId(id);
			// The list position is shifted by two to skip the rows ahead of the first comment, one
			// of which is headView.
			epw.setRe_comment(itemList.get((arg2 - 2)).get("id").toString());
			epw.setRecommentName("回复" + itemList.get((arg2 - 2)).get("username").toString()+ ":");
			epw.ShowPopupWindows(activity.getWindow().getDecorView());
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (epw != null) {
			epw.dismiss();  
		}
	}

	/**
	 * Holds the fragment only weakly, so pending delayed messages do not keep it in memory.
	 * Messages that arrive after it is collected are dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object obj) {
			mReference = new WeakReference<Object>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoCommentFragment f = (VideoCommentFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_MORE_DATA:
				// Redraws with the current data and then falls into the page-1 reload below.
				f.setAdapter();
				// falls through and reloads the first page
			case COMMENT_SUCCESS:
				f.i = 1;
				f.isMore = false;
				f.initData(false);
				break;
			case GET_COLUMNS_DATA:
				f.setAdapter();
				break;
			// After a delete, the shared count is lowered by one, pushed to the bottom bar, and
			// page 1 is reloaded.
			case DEL_COMMENT_SUCCESS:
				f.i = 1;
				f.comment_all = f.comment_all - 1;
				f.mBottom.setCommentAll(f.comment_all);
				f.isMore = false;
				f.initData(false);
				break;
			case GET_COLUMNS_UPDATE_DATA:
				f.setAdapter();
				break;
			case NOMORE_TAG:
				// 上拉加载的不可用时。给一个提示
				if (f.activity != null) {
					Toast.makeText(f.activity, R.string.not_more_data, 0)
							.show();
					f.mPullToRefreshListView.onRefreshComplete();
				}
				break;
			// 说明请求网络失败；
			case FAIL_TAG:
				// Only ends the refresh animation and lets the adapter redraw. itemList is left
				// unchanged, so the data shown before the failure stays.
				if (f.activity != null) {
					if (f.mCommentAdapter != null) {
						f.mCommentAdapter.appendToList(null);
						f.mCommentAdapter.notifyDataSetChanged();
					}
					f.mPullToRefreshListView.onRefreshComplete();
				}
				break;

			default:
				break;
			}
		}
	}
}
