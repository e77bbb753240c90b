/*
 * Shows the user's push messages in a sticky-header grid inside a pull-to-refresh scroll view.
 * onCreate sets the day or night theme, sends a CLEAR_PUSH broadcast and calls initData, which
 * sends a signed get_push_message request. This activity receives the result as the DataLoader:
 * updateView flattens the response into itemList, and MHandler calls setAdapter 800 ms later to
 * fill the grid. A tap marks the row read and opens it through CommonUtil.goTo; a long press
 * confirms, sends del_message and then reloads. itemList holds the row data, while mMessageItems
 * only mirrors its size for the adapter's count, so both lists must stay the same length.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.DelDialog;
import cn.welrefen.jstv.widget.DelDialog.CallBack;
import cn.welrefen.jstv.widget.ScrollViewWidget;
import cn.welrefen.jstv.widget.stickygridheaders.MessageItem;
import cn.welrefen.jstv.widget.stickygridheaders.StickyGridHeadersGridView;
import cn.welrefen.jstv.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.xutils.x;

public class MyMessageActivity extends SwipeBackSherlockActivity implements OnClickListener,
					DataLoader<BaseResponseData>,OnItemClickListener,OnItemLongClickListener {
	/**
	 * Logger tagged with the runtime class's simple name; getView uses it to log each row's
	 * status.
	 */
	HLog log = new HLog(getClass().getSimpleName());
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private StickyGridHeadersGridView mPullToRefreshGridView;
	private ScrollViewWidget mScrollView;
	private LinearLayout mLinearLayout;
	private myAdapter mAdapter;
	/**
	 * Placeholder that setFails puts in place of the grid when a load fails, returns no update or
	 * finds no network.
	 */
	private RelativeLayout noDataView;
	/**
	 * Margin in pixels on every side of each preview image, set in initview to 5 dp.
	 */
	private int y;

	ActionBar actionBar;
	private View mCustomView;
	/**
	 * Holds the activity only weakly, so delayed messages that arrive after the page has closed do
	 * nothing.
	 */
	public MHandler mHandler = new MHandler(this);
	/**
	 * Message codes handled by MHandler. This class's own code posts only GET_COLUMNS_DATA,
	 * FAIL_TAG and DEL_COLLECTION_SUCESS; the other codes share the same branches.
	 */
	private static final int GET_COLUMNS_DATA = 1;
	private static final int FAIL_TAG = 4;
	private static final int COMMENT_SUCCESS = 5;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	protected static final int NOMORE_TAG = 0;
	private static final int UPDATE_MORE_DATA = 3;
	private static final int SET_CONTENT = 6;
	private static final int DEL_COLLECTION_SUCESS = 7;
	
	private GTVSDK mGTVSDK;
	/**
	 * mTask runs deletes, myCollectionTask loads the list and mReadTask sends read marks; each is
	 * replaced by a new task on every call.
	 */
	private GetMessageForWebAsyncTask mTask;
	private GetMessageForWebAsyncTask myCollectionTask;
	/**
	 * Row data from the server, one map per message, with keys such as id, status, id_type,
	 * id_data, pic, title, datetime and mod_type. The adapter reads rows from here by position.
	 */
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private GetMessageForWebAsyncTask mReadTask;
	/**
	 * One empty MessageItem per row of itemList; getCount is taken from this list, so its size
	 * decides how many rows are drawn.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	/**
	 * Preview width in pixels: a third of the screen width, or of the child screen width on
	 * tablets. On a 1080 px phone this is 360, and getView sizes the preview 360 by 202
	 * (360*9/16).
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme is chosen before setContentView so that the inflated layout picks it up.
		if (SharePrefsUtil.getIsNight(MyMessageActivity.this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_layout_mymessage);
		clearPush();
		// The SDK must be ready before initData runs, because the request reads its token and
		// tokenkey.
		mGTVSDK = GTVSDK.initGTVSDK(this);
		initActionBar();
		// initview must run before initData and initListener, since the load callbacks and the
		// listeners use the views it looks up.
		initview();
		initData();
		initListener();
		// Night skin is applied last because changeSkinMode needs the actionBar that initActionBar
		// set.
		if (SharePrefsUtil.getIsNight(this)) {
			CommonUtil.changeSkinMode(this,actionBar,true);
		}
	}
	private void clearPush() {
		Intent intent = new Intent();
		intent.setAction("CLEAR_PUSH");
		sendBroadcast(intent);
	}
	private void initListener() {
		mPullToRefreshGridView.setOnItemClickListener(this);
		mPullToRefreshGridView.setOnItemLongClickListener(this);
		mPullToRefreshScrollView.setOnRefreshListener(new MyOnRefreshListener());
		// Decides, move by move, whether the grid or its pull-to-refresh parent owns a vertical
		// drag, so the inner grid can scroll inside the outer scroll view.
		mPullToRefreshGridView.setOnTouchListener(new OnTouchListener() {
			boolean isFirst = true;
			private float First_ScrollY_Move;
			private float ScrollY_Move;
			private float Cha;
			private int ScrollY_Up; 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch first stops the custom scroll view and the grid's parent from
				// intercepting, so by default the grid gets the gesture.
				mScrollView.requestDisallowInterceptTouchEvent(true);
				mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) { 
				case MotionEvent.ACTION_DOWN: {      
					// Where the finger went down; each move is measured from here.
					First_ScrollY_Move = event.getY(); 
					break ;      
				} 
				case MotionEvent.ACTION_UP:
	               mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(false);  // 抬起时复原
	               break;
				case MotionEvent.ACTION_MOVE: {      
					ScrollY_Move = event.getY(); 
					// Cha is the distance moved since the finger went down, positive when the
					// finger moves down.
					Cha=ScrollY_Move-First_ScrollY_Move;      
					// Finger moving down: the grid keeps the gesture while it is scrolled away
					// from its first item, and only at the top lets the parent take over to start
					// a refresh. For example, down at y=300 and moved to y=550 gives Cha=250.
					if (First_ScrollY_Move < ScrollY_Move || Cha>200) {     //下拉              
						if (mPullToRefreshGridView.getFirstVisiblePosition() > 0) {
							mPullToRefreshGridView.getParent()
									.requestDisallowInterceptTouchEvent(true);
						} else {
							mPullToRefreshGridView.getParent()
									.requestDisallowInterceptTouchEvent(false);
						}
					} else { 
						// Finger moving up, or a touch under 150 px from the top: the grid keeps
						// the gesture until its last item is visible, then releases it to the
						// parent.
						if (First_ScrollY_Move > ScrollY_Move || Cha<-200 || ScrollY_Move<150) {    //上拉          
							if (mPullToRefreshGridView.getLastVisiblePosition() < mPullToRefreshGridView
									.getCount() - 1) {
								mPullToRefreshGridView.getParent()
										.requestDisallowInterceptTouchEvent(true);
							} else {
								mPullToRefreshGridView.getParent()
										.requestDisallowInterceptTouchEvent(false);
							}
						}         
					} 
					break ;      
				}   
				} 
				// Returning false lets the grid still handle every event; this listener only
				// changes interception.
				return false;
			}
		});
	}
	/**
	 * Runs through MHandler after a load. The first time it creates the adapter; later it rebuilds
	 * mMessageItems from itemList and redraws. It then puts the grid container back into the
	 * scroll view, undoing setFails' switch to noDataView, and stops the refresh spinner.
	 */
	protected void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new myAdapter();
			mAdapter.setSelectList(itemList);
			mPullToRefreshGridView.setAdapter(mAdapter);
		}else {
			mAdapter.setSelectList(itemList);
			mAdapter.notifyDataSetChanged();
		}
		// Jumps back to the top so a reloaded list starts at its first row.
		mScrollView.smoothScrollTo(0, 0);
		mScrollView.removeAllViews();
		mScrollView.addView(mLinearLayout);
		mLinearLayout.setVisibility(View.VISIBLE);
		mPullToRefreshScrollView.onRefreshComplete();
	}
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true); // home 是否可用
		actionBar.setDisplayShowHomeEnabled(true);// 是否显示home图标
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(
				R.layout.actionbar_display_common, null);

		// The custom title view is centred with a 5 dp right margin.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);

		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.my_message));
		actionBar.setCustomView(mCustomView, lp);
	}
	/**
	 * Sends a signed get_push_message request on the shared limited executor; the result comes
	 * back to this activity through updateView, onFail, noUpdate or noNetwork. It runs at start,
	 * on each pull, and after every delete.
	 */
	private void initData() {
		// The time is read once so that the sign and the request carry the same value.
		String time = String.valueOf(new Constant().TIME);
		// The sign is built from key=value strings, including version=20 and the api name. The
		// request below passes the api name first, then alternating parameter names and values.
		String newSign = BuildConfig.getSign("version=20",
				"api=get_push_message",
				"aid=" + Constant.User.AID, "sid="+ Constant.User.SID,
				"facility_id=" + Constant.User.FACILITY_ID,
				"facility_type=" + Constant.User.FACILITY_TYPE,
				"ip=" + Constant.User.IP, "time="+ time,
				"token=" + mGTVSDK.getToken(),
				"tokenkey=" + mGTVSDK.getTokenkey());
		myCollectionTask = new GetMessageForWebAsyncTask(
				getApplicationContext(), true,true);// 获取消息列表
		myCollectionTask.HideProgressBar();
		myCollectionTask.setDataLoader(this);
		myCollectionTask.setUpdate(true);
		myCollectionTask.executeOnExecutor(
				Constant.LIMITED_TASK_EXECUTOR,
				new String[] {
						"get_push_message",
						"aid",
						Constant.User.AID,
						"sid",
						Constant.User.SID,
						"token",
						mGTVSDK.getToken(),
						"tokenkey",
						mGTVSDK.getTokenkey(),
						"sign",
						newSign,
						"facility_id",
						Constant.User.FACILITY_ID,
						"facility_type",
						Constant.User.FACILITY_TYPE,
						"ip", Constant.User.IP,
						"time", time });

	}

	private void initview() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll);
		mPullToRefreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		mScrollView = (ScrollViewWidget) findViewById(R.id.scroll);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_gridview);
		mPullToRefreshGridView = (StickyGridHeadersGridView) findViewById(R.id.pull_refresh_grid);
		if (CommonUtil.isTablet(this)) {
			// On tablets the width comes from the child screen width, so the three-column sizing
			// follows the area the page actually uses.
			width = CommonUtil.getChildScreenWidth(this) / 3;
		}else {
			width = CommonUtil.getScreenWidth(this) / 3;
		}
		y = CommonUtil.dip2px(this, 5);
		// Inflated once with no parent; setFails reuses this same view on each failure.
		noDataView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_no_message, null);
		noDataView.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 弹出
			getSwipeBackLayout().setEdgeTrackingEnabled(getSwipeBackLayout().EDGE_LEFT);
			setResult(50); //返回码
			this.finish();
			break;

		default:
			break;
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held-down back key acts only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(50); //返回码
			scrollToFinishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		// No view is registered with this listener in this class, and it has no cases.
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
	
	/**
	 * Sends a signed del_message request for one message id. Whatever the outcome, including
	 * failure and no network, DEL_COLLECTION_SUCESS is posted 800 ms later, and MHandler then
	 * calls initData to reload the list from the server.
	 */
	private void deleteAll(String id) {
		
		String time = String.valueOf(new Constant().TIME); // 当前时间
		//获取加密的sign
		String newSign = BuildConfig.getSign("version=20", "api=del_message",
				"aid="+ Constant.User.AID,
				"sid=" + Constant.User.SID, "facility_id="
						+ Constant.User.FACILITY_ID, "facility_type="
						+ Constant.User.FACILITY_TYPE, "token="
						+ mGTVSDK.getToken(), "tokenkey="
						+ mGTVSDK.getTokenkey(), "ip=" + Constant.User.IP,
				"time=" + time, "id=" + id);
		mTask = new GetMessageForWebAsyncTask(getApplicationContext(),false,true);//删除消息
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {
			
			@Override
			public void updateView(BaseResponseData data) {
				mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 800);
			}
			
			@Override
			public void onFail(BaseResponseData data) {
				mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 800);
			}
			
			@Override
			public void noUpdate(BaseResponseData data) {
				mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 800);
			}
			
			@Override
			public void noNetwork() {
				mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 800);
			}
		});
			mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] {
					"del_message",
							"aid",
							Constant.User.AID,
							"sid",
							Constant.User.SID,
							"token",
							mGTVSDK.getToken(),
							"tokenkey",
							mGTVSDK.getTokenkey(),
							"sign",
							newSign,
							"facility_id",
							Constant.User.FACILITY_ID,
							"facility_type",
							Constant.User.FACILITY_TYPE,
							"id",
							id,
							"ip",
							Constant.User.IP, 
							"time", time });
	}

	/**
	 * Both pull directions just reload the whole list; initview enables only pull-down.
	 */
	class MyOnRefreshListener implements
	OnRefreshListener2<ScrollView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// 下拉刷新
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					new Constant().TIME,
					DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(
							R.string.recently_update)
					+ label);
			initData();// 刷新数据
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			initData();// 刷新数据
		}
	}
	
	/**
	 * Replaces itemList with the rows from every entry in the response's data map, appended in the
	 * map's iteration order; each value is expected to be a list of row maps. The grid is rebuilt
	 * 800 ms later through GET_COLUMNS_DATA.
	 */
	@Override
	public void updateView(BaseResponseData data) {
		itemList.clear();
		Map<String, Object> dataMap = data.getDataMap();
		Iterator<Entry<String, Object>> it = dataMap.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, Object> next = it.next();
			itemList.addAll(((ArrayList<HashMap<String, Object>>) next.getValue()));
		}
		// On the first load mAdapter is still null, so the delayed setAdapter creates it.
		if (mAdapter != null) {
			mAdapter.setSelectList(itemList);
			mAdapter.notifyDataSetChanged();
		}
		mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
	
	}

	@Override
	public void onFail(BaseResponseData data) {
		setFails(data);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		setFails(data);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	/**
	 * Empties the rows and puts noDataView in place of the grid container; setFillViewport
	 * stretches the placeholder to the scroll view's height. A later successful load restores the
	 * grid through setAdapter.
	 */
	private void setFails(BaseResponseData data) {
		if (itemList!= null) {
			itemList.clear();
		}
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
		mScrollView.removeAllViews();
		mScrollView.addView(noDataView);
		mScrollView.setFillViewport(true);
	}

	@Override
	public void noNetwork() {
		setFails(null);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}
	
	/**
	 * An unread row, whose status is the string "0", is marked read locally, redrawn without its
	 * dot and reported to the server before the page opens. id and id_type must be present;
	 * special_template and url become empty strings when missing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long rowId) {
		source = "9";
		type = "3";
		final String id = itemList.get(position).get("id").toString();
		if ((itemList.get(position).get("status")!=null) && (itemList.get(position).get("status").toString().equals("0"))) {
			// Stored as the Integer 1, so getView's check for the string "0" now treats the row as
			// read.
			itemList.get(position).put("status",1);
			mAdapter.notifyDataSetChanged(); 
			sendStatus(id);
		}
		String id_type = itemList.get(position).get("id_type").toString();
		String id_data = itemList.get(position).get("id_data").toString();
		String special_template = "";
		if (itemList.get(position).get("special_template") != null) {
			special_template = itemList.get(position).get("special_template")
					.toString();
		}
		String url = "";
		if (itemList.get(position).get("url") != null) {
			url = itemList.get(position).get("url")
					.toString();
		}
		CommonUtil.goTo(this, id_type, id_data, special_template, url);
	}
	/**
	 * Sends a signed read_message request for one id. No DataLoader is attached here, so the reply
	 * does not change the list.
	 */
	private void sendStatus(String id) {
		
		String time = String.valueOf(new Constant().TIME);
		// 获取加密的sign
		String newSign = BuildConfig.getSign("version=20",
				"api=read_message", "aid="
						+ Constant.User.AID, "sid="
						+ Constant.User.SID, "facility_id="
						+ Constant.User.FACILITY_ID,
				"facility_type="
						+ Constant.User.FACILITY_TYPE,
				"token=" + mGTVSDK.getToken(), "tokenkey="
						+ mGTVSDK.getTokenkey(),
				"ip=" + Constant.User.IP, "time=" + time,
				"id=" + id);
	
		mReadTask = new GetMessageForWebAsyncTask(this, false,true);// 标记消息已读
		mReadTask.HideProgressBar();
		mReadTask.setUpdate(true);
		mReadTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] {
				"read_message", "id", id,
				"aid",
				Constant.User.AID, "sid",
				Constant.User.SID, "token",
				mGTVSDK.getToken(),
				"tokenkey",
				mGTVSDK.getTokenkey(),
				"facility_id",
				Constant.User.FACILITY_ID,
				"facility_type",
				Constant.User.FACILITY_TYPE,
				"sign", newSign, "ip",
				Constant.User.IP, "time",
				time });
	}
	/**
	 * Opens a confirm dialog and removes nothing until onDelete runs. Returning true consumes the
	 * long press, so onItemClick does not fire as well.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			final int position, long rowId) {
		final String id = itemList.get(position).get("id").toString();
		new DelDialog(this, new CallBack() {
			
			@Override
			public void onDelete() {
				// Both lists shrink together so rows stay aligned. The grid is refilled from the
				// server once the delete call returns, through DEL_COLLECTION_SUCESS and initData.
				itemList.remove(position);
				mMessageItems.remove(position);
				deleteAll(id);
				mAdapter.notifyDataSetChanged();
			}
		}).showCustomMessage();
		return true;
	}
	/**
	 * Static, and holds the activity weakly, so queued delayed messages do not keep a closed
	 * activity alive.
	 */
	static class MHandler extends Handler{
		WeakReference<Object> mReference;
		MHandler(Object activity){
			mReference = new WeakReference<Object>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			MyMessageActivity activity = ((MyMessageActivity) mReference.get());//关闭页面后 不执行Runnable
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			
			
			// The three load codes all end in setAdapter.
			case UPDATE_MORE_DATA:
				activity.setAdapter();
				break;
			case GET_COLUMNS_DATA:
				activity.setAdapter();
				break;
			case GET_COLUMNS_UPDATE_DATA:
				activity.setAdapter();
				break;
			// Shows a no-more-data toast and stops the refresh spinner.
			case NOMORE_TAG:
				Toast.makeText(activity, R.string.not_more_data, Toast.LENGTH_SHORT).show();
				activity.mPullToRefreshScrollView.onRefreshComplete();
				break;
			case FAIL_TAG:
				activity.mPullToRefreshScrollView.onRefreshComplete();
				break;
				
			// Both codes reload the list from the server.
			case COMMENT_SUCCESS:
				activity.initData();
				break;
			case DEL_COLLECTION_SUCESS:
				activity.initData();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Adapter for the sticky-header grid: the row count comes from mMessageItems, while each row's
	 * content and header group come from itemList at the same position.
	 */
	public class myAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
		 private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		/**
		 * Rebuilds mMessageItems with one empty MessageItem per row of mList; the list itself is
		 * not kept, and rows are later read from itemList. An empty mList gives zero rows.
		 */
		public void setSelectList(ArrayList<HashMap<String, Object>> mList){
			mMessageItems.clear();
			for (int i = 0; i < mList.size(); i++) {
				MessageItem item = new MessageItem();
				mMessageItems.add(item);
			}

		}
		@Override
		public  int getCount() { 
			return mMessageItems.size(); 
		} 
		
		@Override
		public Object getItem(int position) { 
			return mMessageItems.get(position); 
		} 
		@Override 
		public long getItemId(int position) { 
			return position; 
		} 
		class Myholder{
			ImageView ivPreview;
			ImageView ivNewsType;
			TextView tvTitle;
			TextView tvTime;
			TextView tvDot;
			ViewGroup deleteHolder;
		}
		/**
		 * Reuses a given row view and its holder, or inflates a new one. pic, title, datetime, id
		 * and id_type must be present in each row, since toString is called on each of them.
		 */
		@Override 
		public View getView(final int position, View convertView, ViewGroup parent) { 
			final HashMap<String, Object> bean = itemList.get(position);
			Myholder myholder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_item_message, null);
				myholder = new Myholder();
				myholder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
				myholder.ivNewsType = (ImageView) convertView.findViewById(R.id.iv_news_type);
				myholder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				myholder.tvTime = (TextView) convertView.findViewById(R.id.tvDailyTypeAndTime);
				myholder.tvDot = (TextView) convertView.findViewById(R.id.dot);
				convertView.setTag(myholder);
			}else {
				myholder = (Myholder) convertView.getTag();
			}
			final MessageItem item = mMessageItems.get(position);
			// The preview keeps a 16:9 ratio at the computed width, with a y margin on every side.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width*9/16);
			lp.setMargins(y, y, y, y);
			myholder.ivPreview.setLayoutParams(lp);
			String id_type = bean.get("id_type").toString();
			// id_type must be a decimal integer string. 1, 2 and 3 show the news, picture or video
			// badge; any other value hides the badge.
			switch (Integer.valueOf(id_type)) {
			case 1:
				myholder.ivNewsType.setVisibility(View.VISIBLE);
				myholder.ivNewsType.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_news));
				break;
			case 2:
				myholder.ivNewsType.setVisibility(View.VISIBLE);
				myholder.ivNewsType.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_pic));;
				break;
			case 3:
				myholder.ivNewsType.setVisibility(View.VISIBLE);
				myholder.ivNewsType.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_video));
				break;
			default:
				myholder.ivNewsType.setVisibility(View.GONE);
				break;
			}
			x.image().bind(myholder.ivPreview, bean.get("pic").toString(), JstvApplcation.mOptionsX);
			log.i("--status--"+bean.get("status"));
			// The unread dot shows only for a status equal to the string "0"; a missing status or
			// the Integer 1 set by onItemClick hides it.
			if ((bean.get("status")!=null) && (bean.get("status").equals("0"))) {//未读0 
				myholder.tvDot.setVisibility(View.VISIBLE);
			}else {
				myholder.tvDot.setVisibility(View.GONE);
			}
			myholder.tvTitle.setText(bean.get("title").toString());
			myholder.tvTime.setText(bean.get("datetime").toString());
			final String id = bean.get("id").toString();
			return convertView; 
		}
		/**
		 * Rows are grouped by mod_type, parsed from its string form; neighbouring rows with the
		 * same value share one sticky header.
		 */
		@Override
		public long getHeaderId(int position) {
			int headertype =  Integer.valueOf(String.valueOf(itemList.get(position).get("mod_type")));
			return headertype;
		}
		class HeaderViewHolder {
		    TextView mTextView;
		}
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
		    HeaderViewHolder mHeaderHolder;
		    if (convertView == null) {
		        mHeaderHolder = new HeaderViewHolder();
		        convertView = inflater.inflate(R.layout.listview_head, parent, false);
		        mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.friends_list_header_text);
		        convertView.setTag(mHeaderHolder);
		    } else {
		        mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		    }
		    
		    // Header 1 reads 今天 (today) and header 2 reads 七天 (seven days); any other mod_type
		    // keeps whatever text the recycled or new header view already has.
		    switch ((int)getHeaderId(position)) {
			case 1:
				mHeaderHolder.mTextView.setText("今天");
				break;
			case 2:
				mHeaderHolder.mTextView.setText("七天");
				break;
			default:
				break;
			}
		    return convertView;
		}
		
	}

}
