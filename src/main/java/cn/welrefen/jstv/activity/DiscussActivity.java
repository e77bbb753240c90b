/*
 * Shows the comment list for one news item or special topic, with a header row giving the comment
 * count and a popup for writing or replying. initData fetches one page of comments on a background
 * task, and the DataLoader callbacks (updateView, onFail, noUpdate, noNetwork) store the result in
 * mList and post messages to MHandler, which builds or refreshes the adapter on the main thread.
 * The page counter i, the isMore flag and maxPage are shared by the pull-to-refresh listener and
 * those callbacks: pulling down reloads page 1 and pulling up appends the next page. A successful
 * post or delete resets to page 1 and fetches again.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.EditPopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class DiscussActivity extends BaseActivity implements
		DataLoader<BaseResponseData>, View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private DiscussListAdapter mDiscussListAdapter;
	// Handler Message constant
	private static final int GET_COLUMNS_DATA = 1;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	private static final int UPDATE_MORE_DATA = 3;
	private static final int FAIL_TAG = 4;
	private static final int COMMENT_SUCCESS = 5;
	private static final int SET_CONTENT = 6;
	private static final int DEL_COMMENT_SUCCESS=7;
	protected static final int NOMORE_TAG = 0;

	/**
	 * Total comment count shown in the header; it starts from the caller's extra, moves by one on
	 * each add or delete, and is handed back to the caller on exit.
	 */
	private int comment_all;
	private String news_datetime, news_author, news_media,news_title;
	private RelativeLayout mEdittextLayout,headView;
	private EditPopupWindow my;
	HLog log = new HLog(getClass().getSimpleName());
	/**
	 * Last page number from the server's maxpage field; pull-up stops requesting once i reaches
	 * it.
	 */
	private Integer maxPage = 1;
	/**
	 * All comments loaded so far; a page-1 load replaces it and a pull-up load extends it.
	 */
	private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	private ImageView mReturn;
	private TextView title, media, author, time;
	private TextView tv_title;
	private LinearLayout ll_media;
	private GetMessageForWebAsyncTask myDiscussTask = null;
	private Map<String, Object> itemList;
	private String id;
	private GTVSDK mGTVSDK;
	/**
	 * True while the pending request is a pull-up for a further page; it decides whether items are
	 * appended and whether a failed page number is rolled back.
	 */
	private boolean isMore;
	SharedPreferences sp;
	/**
	 * Page number sent with the next request, starting at 1.
	 */
	protected int i = 1;
	int width;
	private RelativeLayout noCommentView;
	private TextView emptyView;

	/**
	 * Creates the adapter on first use and only refreshes it later, passing it the handler and
	 * item id each time and updating the header count; ending the refresh at the end stops the
	 * pull-to-refresh spinner after every load.
	 */
	protected void setAdapter() {
		noCommentView=null;
		emptyView=null;
		if (mDiscussListAdapter == null) {
			mDiscussListAdapter = new DiscussListAdapter(this);
			mDiscussListAdapter.setmHandler(mHandler);
			mDiscussListAdapter.setId(id);
			mDiscussListAdapter.appendToList(mList);

			emptyView=null;
			noCommentView=null;
			tv_title.setText(String.format(getString(R.string.comment_all, comment_all+"")));
			mPullToRefreshListView.setAdapter(mDiscussListAdapter);
		} else {
			mDiscussListAdapter.setmHandler(mHandler);
			mDiscussListAdapter.setId(id);
			mDiscussListAdapter.appendToList(mList);

			emptyView=null;
			noCommentView=null;
			tv_title.setText(String.format(getString(R.string.comment_all, comment_all+"")));

			mDiscussListAdapter.notifyDataSetChanged();

		}

		mPullToRefreshListView.onRefreshComplete();
	}

	public MHandler mHandler = new MHandler(this);

	/**
	 * Keeps only a weak reference to the activity so delayed messages don't hold a finished
	 * activity, and drops any message once it is gone.
	 */
	static class MHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		MHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final DiscussActivity activity = (DiscussActivity) mActivityReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case GET_COLUMNS_UPDATE_DATA:
				activity.setAdapter();
				break;
			case UPDATE_MORE_DATA:
				activity.setAdapter();
				break;
			case NOMORE_TAG:
				Toast.makeText(activity, R.string.not_more_data, Toast.LENGTH_SHORT).show();
				activity.mPullToRefreshListView.onRefreshComplete();
				break;
			case GET_COLUMNS_DATA:
				activity.setAdapter();
				break;
			// Redraws with no new items and still ends the refresh, so the spinner stops even when
			// nothing arrived.
			case FAIL_TAG:
				if (activity.mDiscussListAdapter != null) {
					activity.mDiscussListAdapter.appendToList(null);
					activity.mDiscussListAdapter.notifyDataSetChanged();
				}
				activity.mPullToRefreshListView.onRefreshComplete();
				break;

			// After a successful post the count goes up and the list reloads from page 1 as a
			// fresh load.
			case COMMENT_SUCCESS:
				activity.i=1;
				activity.comment_all++;
				activity.isMore=false;
				activity.initData();
				break;
			// After a delete the count goes down and the list reloads from page 1 the same way.
			case DEL_COMMENT_SUCCESS:
				activity.i=1;
				activity.comment_all--;
				activity.isMore=false;
				activity.initData();
				break;
			case SET_CONTENT:
				String content = (String) msg.obj;
				break;

			default:
				break;
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}

		setContentView(R.layout.activity_layout_discuss);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.hide();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		mGTVSDK = GTVSDK.initGTVSDK(this);
		// swipe-back disabled while on this screen
		getSwipeBackLayout().setEdgeTrackingEnabled(0);
		initView();
		
		// initView must run first: initData sends the id it reads from the intent, and setAdapter
		// writes into the header view it creates.
		initData();
		initListener();
	}

	private void initListener() {
		mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
				mPullToRefreshListView));
		listView.setOnItemClickListener(this);
		mReturn.setOnClickListener(this);
		mEdittextLayout.setOnClickListener(this);

	}

	 private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		listView = mPullToRefreshListView.getRefreshableView();
		ll_media = (LinearLayout) findViewById(R.id.ll_media);
		title = (TextView) findViewById(R.id.tv_title);
		media = (TextView) findViewById(R.id.tv_media);
		author = (TextView) findViewById(R.id.tv_author);
		time = (TextView) findViewById(R.id.tv_datetime);
		mReturn = (ImageView) findViewById(R.id.iv_return);
		mEdittextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
		itemList = (Map<String, Object>) getIntent().getSerializableExtra(
				"itemList");
		id = getIntent().getStringExtra("id");
		
		// Special-topic launches carry the id to fetch under id_comment, which replaces the plain
		// id, and hide the source, author and time row.
		if ("special".equals(getIntent().getAction())) {
			id = getIntent().getStringExtra("id_comment");
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			ll_media.setVisibility(View.GONE);
		} else {
			news_datetime = getIntent().getStringExtra("datetime");
			news_media = getIntent().getStringExtra("media");
			news_author = getIntent().getStringExtra("author");
			if (news_media != null) {
				media.setText("来源:" + news_media);
			}
			time.setText(news_datetime);
			if (news_author != null && !news_author.equals("")) {
				author.setVisibility(View.VISIBLE);
				author.setText("作者:" + news_author);
			}
		}
		news_title= getIntent().getStringExtra("title");
		title.setText(news_title);
		comment_all = getIntent().getIntExtra("comment_all", 0);
		// The popup gets the same item id and this activity's handler so it can post messages back
		// here.
		my = new EditPopupWindow(this);
		my.setItemId(id);
		my.setmHandler(mHandler);
		headView= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_comment_headview, null);
		tv_title=(TextView) headView.findViewById(R.id.tv_title);
		// Added as a non-selectable header, which shifts every comment's list position.
		listView.addHeaderView(headView,null,false);
		emptyView = new TextView(this);
		emptyView.setTextSize(19.0f);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.common_grey));
		
		
		noCommentView= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_no_comment, null);
		noCommentView.setGravity(Gravity.CENTER);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns result code 20 with the possibly changed comment count,
		// re-enabling left-edge swipe before the finishing animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			getSwipeBackLayout().setEdgeTrackingEnabled(
					SwipeBackLayout.EDGE_LEFT);
			Intent intent = new Intent();
			intent.putExtra("comment_all", comment_all);
			setResult(20, intent);
			scrollToFinishActivity();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requests page i for id. When both token and tokenkey are non-empty they are sent and signed
	 * too; otherwise both lists leave them out. One time string feeds both the sign and the
	 * request, and the sign also covers version=20 and api=get_comment. Results arrive on this
	 * activity's DataLoader methods.
	 */
	private void initData() {
		String time = String.valueOf(new Constant().TIME);
		if (mGTVSDK.getToken() != null && mGTVSDK.getToken().length() != 0
				&& mGTVSDK.getTokenkey() != null
				&& mGTVSDK.getTokenkey().length() != 0) {

			String newSign = BuildConfig.getSign("version=20",
					"api=get_comment",
					"aid=" + Constant.User.AID, "sid=" + Constant.User.SID,
					"facility_id=" + Constant.User.FACILITY_ID,
					"facility_type=" + Constant.User.FACILITY_TYPE, "token="
							+ mGTVSDK.getToken(), "tokenkey="
							+ mGTVSDK.getTokenkey(), "id=" + id, "ip="
							+ Constant.User.IP, "time=" + time, "page="
							+ String.valueOf(i));
			myDiscussTask = new GetMessageForWebAsyncTask(
					getApplicationContext(), true, true);
			myDiscussTask.HideProgressBar();
			myDiscussTask.setDataLoader(this);

			myDiscussTask.setUpdate(true);
			myDiscussTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
					"get_comment", "aid",
					Constant.User.AID, "sid", Constant.User.SID, "token",
					mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(),
					"sign", newSign, "facility_id", Constant.User.FACILITY_ID,
					"facility_type", Constant.User.FACILITY_TYPE, "id", id,
					"page", String.valueOf(i), "ip", Constant.User.IP, "time",
					time);
		} else {
			String newSign = BuildConfig.getSign("version=20",
					"api=get_comment",
					"aid=" + Constant.User.AID, "sid=" + Constant.User.SID,
					"facility_id=" + Constant.User.FACILITY_ID,
					"facility_type=" + Constant.User.FACILITY_TYPE, "id=" + id,
					"ip=" + Constant.User.IP, "time=" + time, "page="
							+ String.valueOf(i));
			myDiscussTask = new GetMessageForWebAsyncTask(
					getApplicationContext(), true, true);
			myDiscussTask.HideProgressBar();
			myDiscussTask.setDataLoader(this);

			myDiscussTask.setUpdate(true);
			myDiscussTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
					"get_comment", "aid",
					Constant.User.AID, "sid", Constant.User.SID, "sign", newSign,
					"facility_id", Constant.User.FACILITY_ID, "facility_type",
					Constant.User.FACILITY_TYPE, "id", id, "page",
					String.valueOf(i), "ip", Constant.User.IP, "time", time);

		}
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					new Constant().TIME, DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					new StringBuilder().append(getResources().getString(R.string.recently_update)).append(label).toString());
			// A pull-down always restarts at page 1 as a fresh load, so the results replace mList.
			i = 1;
			isMore=false;
			initData();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With maxPage 3 and i already 3, no request is made and the no-more message follows
			// after 800 ms; with i at 2, i becomes 3 and that page is fetched and appended.
			if (i >= maxPage) {
				mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
			} else {
				i++;
				isMore=true;
				initData();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			getSwipeBackLayout().setEdgeTrackingEnabled(
					SwipeBackLayout.EDGE_LEFT);
			Intent intent = new Intent();
			intent.putExtra("comment_all", comment_all);
			setResult(20, intent);
			scrollToFinishActivity();

			break;

		case R.id.edittext_layout:

			my.ShowPopupWindows(getWindow().getDecorView());

			break;

		}
	}

	/**
	 * A response whose message is the success text is a comment post and triggers a reload. Any
	 * other response is a comment page: maxpage sets the limit, and items replace mList on a fresh
	 * load or are appended on a pull-up. Both branches post GET_COLUMNS_DATA so the adapter work
	 * runs on the main thread.
	 */
	@Override
	public void updateView(BaseResponseData data) {
		if (data.getMsg().equals("成功")) {
			Toast.makeText(this, data.getMsg(), Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessage(COMMENT_SUCCESS);
		} else {
			maxPage = Integer.valueOf(data.getDataMap().get("maxpage")
					.toString());
			if (!isMore) {
				if (mList != null)
					mList.clear();
				mList = (ArrayList<HashMap<String, Object>>) data.getDataMap()
						.get("items");
				mHandler.sendEmptyMessage(GET_COLUMNS_DATA);
			} else {
				mList.addAll((ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items"));
				mHandler.sendEmptyMessage(GET_COLUMNS_DATA);
			}
		}

	}

	@Override
	public void onFail(BaseResponseData data) {
		if (isMore && i>1) {
			i--;
		}
		setFails(data);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i>1) {
			i--;
		}
		setFails(data);
		if(isMore)
		{
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		}else{
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}
	/**
	 * Sets the list's empty view: the dedicated layout when the server reports no comments yet,
	 * otherwise a grey centred text showing the server's message.
	 */
	private void setFails(BaseResponseData data){
		String msg = data.getMsg();
		if (msg.equals("暂无评论")) {
			noCommentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_no_comment, null);
			noCommentView.setGravity(Gravity.CENTER);
			mPullToRefreshListView.setEmptyView(noCommentView);
		} else {
			emptyView = new TextView(this);
			emptyView.setTextSize(19.0f);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextColor(getResources().getColor(R.color.common_grey));
			emptyView.setText(msg);
			mPullToRefreshListView.setEmptyView(emptyView);
		}
	}

	@Override
	protected void OnExtraFlingForward() {

	}

	@Override
	public void noNetwork() {
		// Same rollback as onFail so a retry asks for the page that did not load.
		if (isMore && i>1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {

		my.setItemId(id);
		// Position minus 2 skips the list's header rows; the tapped comment's id, or an empty
		// string, becomes the reply target and its username labels the reply.
		my.setRe_comment((mList.get(position - 2).get("id") != null) ? mList
				.get(position - 2).get("id").toString() : "");
		my.setRecommentName("回复"
				+ mList.get(position - 2).get("username").toString() + ":");
		my.ShowPopupWindows(getWindow().getDecorView());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the popup so its window does not outlive the activity.
		if (my != null) {
			my.dismiss();
		}
	}

}
