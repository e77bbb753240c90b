/*
 * Shows the user's viewing history in a grid with sticky date headers, inside a pull-to-refresh
 * scroll view. Rows come from a local database table and, when the user is logged in, from a
 * signed server request. Results reach the activity through the DataLoader callbacks, which fill
 * mList. MHandler then applies each result after an 800 ms delay, either by rebuilding the grid or
 * by ending the refresh animation. Tapping a row saves a resume position and opens the player;
 * long-pressing deletes the record locally or on the server.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.welrefen.jstv.db.DBHelper;
import cn.welrefen.jstv.db.MyRecordListTableUtil;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.DelDialog;
import cn.welrefen.jstv.widget.ScrollViewWidget;
import cn.welrefen.jstv.widget.stickygridheaders.MessageItem;
import cn.welrefen.jstv.widget.stickygridheaders.StickyGridHeadersGridView;
import cn.welrefen.jstv.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * The activity is the DataLoader for the list request and the click and long-click listener for
 * the grid; mList is the state shared by these callbacks, the adapter and the handler.
 */
public class MyRecordActivityOld extends SwipeBackSherlockActivity implements View.OnClickListener,DataLoader<BaseResponseData>,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	/** 2 */
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	/** 1 */
	private static final int GET_COLUMNS_DATA = 1;
	/** 0 */
	protected static final int NOMORE_TAG = 0;
	/** 4 */
	private static final int FAIL_TAG = 4;
	
	private static final int SET_CONTENT = 6;
	
	private static final int UPDATE_MORE_DATA = 3;
	/** The m task. */
	private GetMessageForWebAsyncTask mTask;
	/**
	 * Created on the first call to setAdapter and reused after that.
	 */
	private MyAdapter mAdapter;
	/**
	 * Holds a single child, which is swapped between mLinearLayout (the grid) and noDataView (the
	 * empty state).
	 */
	private ScrollViewWidget mScrollView;
	private LinearLayout mLinearLayout;
	
	/**
	 * Each row is a map read by the keys id, id_data, pic, title, play_state, pause_time,
	 * play_time and mod_type; when logged out, initData makes this the same list object as
	 * mLocalList.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	/**
	 * Reloaded from the local record table on every initData call, and checked for null before
	 * use.
	 */
	private ArrayList<HashMap<String, Object>> mLocalList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The config preference file, where a resume position is stored under each video's id.
	 */
	private SharedPreferences mPreferences;
	
	/**
	 * 删除成功
	 */
	private static final int DEL_COLLECTION_SUCESS = 7;
	/**
	 * 评论成功
	 */
	private static final int COMMENT_SUCCESS = 5;
	private GetMessageForWebAsyncTask myCollectionTask;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private StickyGridHeadersGridView mPullToRefreshGridView;
	private RelativeLayout noDataView;
	private int width;
	private GTVSDK mGTVSDK;
	/**
	 * Y position of the latest ACTION_DOWN; the touch listener compares each move event against
	 * it.
	 */
	private float First_ScrollY_Move;
	private View mCustomView;
	
	/**
	 * One placeholder per row of mList; the adapter count comes from this list, so it must stay
	 * the same size as mList.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	/**
	 * Defers UI updates; the weak reference stops a pending delayed message from keeping a
	 * finished activity reachable.
	 */
	public MHandler mHandler = new MHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme is set before setContentView so the inflated views pick up the night or day
		// style.
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else{
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_myrecord);
		mGTVSDK = GTVSDK.initGTVSDK(this);
		mPreferences = getSharedPreferences("config", MODE_PRIVATE);
		this.setSwipeBackEnable(false);
		// initview runs before initListener and initData because both use the views it looks up;
		// initActionBar runs before the skin change below because that change needs actionBar.
		this.initActionBar();
		this.initview();
		this.initListener();
		this.initData();
		if (SharePrefsUtil.getIsNight(this)) {
			// 是否需要修改ActionBar的样式
			CommonUtil.changeSkinMode(this, actionBar, true);
		}
	}
	/**
	 * Assigned in initActionBar and passed to the night-skin change in onCreate.
	 */
	ActionBar actionBar;

	
	/**
	 * 初始化控件的点击事件
	 */
	private void initListener() {
		// Assumes initview has already assigned the grid and scroll views.
		mPullToRefreshGridView.setOnItemClickListener(this);
		mPullToRefreshGridView.setOnItemLongClickListener(this);
		mPullToRefreshScrollView.setOnRefreshListener(new MyOnRefreshListener());
		// Decides, while a finger drags, whether the grid keeps the gesture or lets the outer
		// pull-to-refresh scroll take it; returning false lets the grid handle each event as
		// usual.
		mPullToRefreshGridView.setOnTouchListener(new View.OnTouchListener() {
			private float ScrollY_Move;
			private float Cha;
			private int ScrollY_Up;
			boolean isFirst = true;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event starts by blocking interception; the move case below may allow it
				// again.
				mScrollView.requestDisallowInterceptTouchEvent(true); //这里指存在父View  
				mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					First_ScrollY_Move = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					ScrollY_Move = event.getY();
					Cha = ScrollY_Move - First_ScrollY_Move;
					// Finger moving down: while the first item is hidden, the grid scrolls itself;
					// at the top, the parent may take over. Example: down at y=300, move to 550,
					// first visible position 0 gives parent interception.
					if (First_ScrollY_Move < ScrollY_Move||Cha>200) {
						if (mPullToRefreshGridView.getFirstVisiblePosition()>0) {
							mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(true);
						}else {
							mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}else if (First_ScrollY_Move > ScrollY_Move||Cha<-200||ScrollY_Move<150) {
						if (mPullToRefreshGridView.getLastVisiblePosition()<mPullToRefreshGridView.getCount()-1) {
							mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(true);
						}else {
							mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Releasing the finger gives interception back to the parent for the next
					// gesture.
					mPullToRefreshGridView.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 设置适配器
	 */
	protected void setAdapter() {
		// Reached only through MHandler; the first call attaches a new adapter, and later calls
		// rebuild the placeholders and notify.
		if (mAdapter == null) {
			mAdapter = new MyAdapter();
			mAdapter.setSelectList(mList);
			mPullToRefreshGridView.setAdapter(mAdapter);
		} else {
			mAdapter.setSelectList(mList);
			mAdapter.notifyDataSetChanged();
		}
		mScrollView.smoothScrollTo(0, 0);
		// A ScrollView accepts a single child, so the empty view that setFails may have added is
		// removed before the grid layout goes back in.
		mScrollView.removeAllViews();
		mScrollView.addView(mLinearLayout);
		mLinearLayout.setVisibility(View.VISIBLE);
		// Stops the pull-to-refresh spinner after a load succeeds.
		mPullToRefreshScrollView.onRefreshComplete();
	}
	
	//自定义actionbar样式
			private void initActionBar() {
				actionBar = getActionBar();
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowHomeEnabled(true);
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				mCustomView=getLayoutInflater().inflate(R.layout.actionbar_display_common , null);
				ActionBar.LayoutParams lp=new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				lp.setMargins(0, 0, CommonUtil.dip2px(this, 5.0F), 0);
				TextView mTitle=(TextView) mCustomView.findViewById(R.id.title);
				mTitle.setText(getResources().getString(R.string.my_record));
				actionBar.setCustomView(mCustomView,lp);
			}
			
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Called at start-up, on each pull and after each delete or comment message, so the local
		// table is read again every time.
		mLocalList = MyRecordListTableUtil.SelectMyRecordList(DBHelper.getInstance(this));
		// The login state picks the source: local rows alone, or a server request whose outcome
		// arrives in updateView, onFail, noUpdate or noNetwork.
		if(!GTVSDK.initGTVSDK(this).isLoggedIn()){
			if(mLocalList!=null&&mLocalList.size()>0){
				mList = mLocalList;
				// Shows the local rows after the usual 800 ms delay.
				mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
			}else {
				// No local rows: the empty view is shown at once, and FAIL_TAG later ends the
				// refresh.
				setFails(null);
				mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
			}
		}else {
			// One timestamp feeds both the signature and the request's time parameter, so the two
			// agree.
			String TIME = String.valueOf(new Constant().TIME);
			String newSign = BuildConfig.getSign("version=20", "api=get_video_record_list", "aid=" + Constant.User.AID,
					"sid=" + Constant.User.SID, "facility_id=" + Constant.User.FACILITY_ID, "facility_type=" + Constant.User.FACILITY_TYPE, "ip=" + Constant.User.IP,
					"time=" + TIME, "token=" + mGTVSDK.getToken(), "tokenkey=" + mGTVSDK.getTokenkey());
			myCollectionTask = new GetMessageForWebAsyncTask(this, true,true);
			myCollectionTask.setDataLoader(this);
			myCollectionTask.setUpdate(true);
			// After the API name, the varargs run as alternating key and value pairs that repeat
			// the signed fields.
			myCollectionTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_video_record_list", "aid",Constant.User.AID, "sid",
					Constant.User.SID,"token", mGTVSDK.getToken(),"tokenkey", mGTVSDK.getTokenkey(),
					 "sign", newSign,"facility_id",Constant.User.FACILITY_ID, "facility_type", Constant.User.FACILITY_TYPE,"ip",Constant.User.IP, "time",TIME);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mScrollView = (ScrollViewWidget) findViewById(R.id.scroll);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_gridview);
		mPullToRefreshGridView = (StickyGridHeadersGridView) findViewById(R.id.pull_refresh_grid);
		// Three columns: each cell is a third of the available width. For example, 1080 px gives
		// cells 360 px wide, and getView makes thumbnails 360×202.
		if (CommonUtil.isTablet(this)) {
			width = CommonUtil.getChildScreenWidth(this)/3;
		}else {
			width = CommonUtil.getScreenWidth(this)/3;
		}
		// Starts empty so setFails and the adapter can run before any data arrives.
		mList = new ArrayList<HashMap<String, Object>>();
		// Inflated without a parent because it is only ever added to mScrollView by setFails.
		noDataView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_no_record, null);
		noDataView.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item; only the home item acts, finishing with result code 50.
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(50);
			this.finish();
			break;
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down finishes the activity with result 50; repeats from a held
			// key fall through to the default handling.
			if (event.getRepeatCount() == 0) {
				setResult(50);
				this.finish();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * delete a play record on the server
	 */
	private void deleteAll(String id) {
		// Sends del_video_record for the single id given, with the same signing scheme as the list
		// request plus the id.
		String TIME = String.valueOf(new Constant().TIME);
		String newSign = BuildConfig.getSign("version=20", "api=del_video_record", "aid=" + Constant.User.AID,
				"sid=" + Constant.User.SID, "facility_id=" + Constant.User.FACILITY_ID, "facility_type=" + Constant.User.FACILITY_TYPE, "token=" + mGTVSDK.getToken(),
				 "tokenkey=" + mGTVSDK.getTokenkey(), "ip=" + Constant.User.IP, "time=" + TIME,"id="+ id);
		mTask = new GetMessageForWebAsyncTask(this, false,true);
		// Success reloads through DEL_COLLECTION_SUCESS, which calls initData; every other outcome
		// only ends the refresh, so the row already removed stays removed.
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {
			@Override
			public void updateView(BaseResponseData data) {
				// onDelete has already removed the row; the list is reloaded from the server.
				mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 800);
			}
			@Override
			public void onFail(BaseResponseData data) {
				mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
			}
			@Override
			public void noUpdate(BaseResponseData data) {
				mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
			}
			@Override
			public void noNetwork() {
				mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
			}
		});
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "del_video_record", "aid",Constant.User.AID, "sid",
				Constant.User.SID,"token", mGTVSDK.getToken(),"tokenkey", mGTVSDK.getTokenkey(),
				"sign", newSign,"facility_id",Constant.User.FACILITY_ID, "facility_type", Constant.User.FACILITY_TYPE,"id",id,"ip",Constant.User.IP, "time",TIME);
	}
	
	@Override
	public void updateView(BaseResponseData data) {
		// Local rows go first, then every list in the server's data map in map order. Example: 2
		// local rows and one entry holding 5 rows give 7 rows. A null map shows the empty view.
		mList.clear();
		if(mLocalList!=null)mList.addAll(mLocalList);
		Map<String, Object> dataMap = data.getDataMap();
		if(dataMap!=null){
			for (Map.Entry<String, Object> entrySet : dataMap.entrySet()) {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) entrySet.getValue();
				mList.addAll(list);
			}
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		}else {
			setFails(data);
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// Falls back to the local rows; an empty but non-null local list still goes through
		// GET_COLUMNS_DATA, giving an empty grid rather than noDataView.
		if(mLocalList!=null){
			mList.clear();
			mList.addAll(mLocalList);
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		}else {
			setFails(data);
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// Same fallback as onFail.
		if(mLocalList!=null){
			mList.clear();
			mList.addAll(mLocalList);
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		}else {
			setFails(data);
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}
	
	/**
	 * Clears the rows, then puts noDataView in the scroll view and stretches it to fill the
	 * viewport.
	 */
	private void setFails(BaseResponseData data){
		if(mList!=null)mList.clear();
		if(mAdapter!=null)mAdapter.notifyDataSetChanged();
		mScrollView.removeAllViews();
		mScrollView.addView(noDataView);
		mScrollView.setFillViewport(true);
	}


	@Override
	public void noNetwork() {
		// Unlike onFail, there is no local fallback here; the empty view is shown directly.
		setFails(null);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	/**
	 * Codes 1, 2 and 3 rebuild the grid; 0 shows a no-more toast and ends the refresh; 4 only ends
	 * the refresh; 5 and 7 reload through initData.
	 */
	static class MHandler extends Handler {

		WeakReference<Object> mReference;

		MHandler(Object object) {
			mReference = new WeakReference<Object>(object);
		}

		@Override
		public void handleMessage(Message msg) {
			MyRecordActivityOld activity = (MyRecordActivityOld) mReference.get();
			// The activity has been collected, so the message is dropped.
			if (activity == null) return;
			switch (msg.what) {
			case GET_COLUMNS_DATA:
				activity.setAdapter();
				break;
			case GET_COLUMNS_UPDATE_DATA:
				activity.setAdapter();
				break;
			case UPDATE_MORE_DATA:
				activity.setAdapter();
				break;
			case NOMORE_TAG:
				Toast.makeText(activity, R.string.not_more_data, Toast.LENGTH_SHORT).show();
				activity.mPullToRefreshScrollView.onRefreshComplete();
				break;
			case FAIL_TAG:
				activity.mPullToRefreshScrollView.onRefreshComplete();
				break;
			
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly. A play_state of "0" means playback stopped partway, so
		// its pause_time (in seconds, e.g. 125) is saved under id_data; any other state saves 0 so
		// playback restarts.
		if (mList != null && mList.size()>0) {
			Intent intent = new Intent(this, PlayerActivity.class);
			source = "8";
			type = "3";
			String id2 = mList.get(position).get("id_data").toString();
			String play_state = mList.get(position).get("play_state").toString();
			String pause_time = mList.get(position).get("pause_time").toString();
			long mPosition = Long.parseLong(pause_time);
			if("0".equals(play_state)){
				// commit writes synchronously, so the position is stored before the player starts.
				mPreferences.edit().putLong(id2, mPosition).commit();
			}else {
				mPreferences.edit().putLong(id2, 0).commit();
			}
			intent.putExtra("id", id2);
			startActivity(intent);
			overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
		}
	}
	
	
	/**
	 * The count comes from mMessageItems, but each row's content is read from the activity's mList
	 * by position, and rows are grouped under headers by mod_type.
	 */
	public class MyAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
		private LayoutInflater inflater;
		private Boolean select = false;
		public MyAdapter(){
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public Boolean getSelect() {
			return select;
		}

		/**
		 * Only the size of the given list is used; one empty MessageItem is created per row.
		 */
		public void setSelectList(ArrayList<HashMap<String, Object>> mList) {
			mMessageItems.clear();
			//初始化holder
			for(int i = 0; i < mList.size(); i++){
				MessageItem item = new MessageItem();
				mMessageItems.add(item);
			}
		}


		public void setSelect(Boolean select) {
			this.select = select;
		}

		public int getCount() {
			return mMessageItems.size();
		}
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final HashMap<String, Object> bean = mList.get(position);
			Myholder myholder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_record_item, null);
				myholder = new Myholder();
				myholder.videoImage = (ImageView) convertView.findViewById(R.id.video_record_image);
				myholder.statusImg = (ImageView) convertView.findViewById(R.id.iv_record_status);
				myholder.videoName = (TextView) convertView.findViewById(R.id.video_record_name);
				myholder.videoTime = (TextView) convertView.findViewById(R.id.tvReview);
				myholder.rl_record = (RelativeLayout) convertView.findViewById(R.id.rl_record);
				myholder.statusTv = (TextView) convertView.findViewById(R.id.tv_record_status);
				myholder.statusSpeed = (TextView) convertView.findViewById(R.id.tv_record_progress);
				convertView.setTag(myholder);
			} else {
				myholder = (Myholder) convertView.getTag();
			}
			// The thumbnail and its container share one 16:9 size derived from the column width.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width*9/16);
			myholder.videoImage.setLayoutParams(lp);
			myholder.rl_record.setLayoutParams(lp);
				// The image is loaded asynchronously from the row's pic URL by xUtils.
				x.image().bind(myholder.videoImage , ((HashMap<String, Object>) mList.get(position)).get("pic").toString() , JstvApplcation.mOptionsX);
			String play_state = bean.get("play_state").toString();
			String pause_time = bean.get("pause_time").toString();
			String play_time = bean.get("play_time").toString();
			// State "0" shows a resume label with the watched-to time; any other state shows
			// replay and "watched to the end". Times are in seconds and converted to ms, e.g. 90
			// becomes 90000.
			if ("0".equals(play_state)) {
				myholder.statusImg.setBackgroundResource(R.drawable.download_play);
				myholder.statusTv.setText("续播");
				myholder.videoTime.setText("已看至" + CommonUtil.generateTime(Long.parseLong(pause_time) * 1000));
			}else {
				myholder.statusImg.setBackgroundResource(R.drawable.record_replay);
				myholder.statusTv.setText("重播");
				myholder.videoTime.setText("已看完");
			}
			// Shows the total length from play_time, converted the same way.
			myholder.statusSpeed.setText(CommonUtil.generateTime(Long.parseLong(play_time)*1000));
			myholder.videoName.setText(((HashMap<String, Object>)mList.get(position)).get("title").toString());
			return convertView;
		}
		class Myholder {
			RelativeLayout rl_record;
			ImageView videoImage, statusImg;
			TextView statusTv,statusSpeed, videoName,videoTime;
			ViewGroup deleteHolder;
		}
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			// Header labels: mod_type 1 gives one day, 2 gives seven days, 3 gives earlier; any
			// other value leaves the text unchanged.
			HeaderViewHolder mHeaderHolder;
			if(convertView == null){
				mHeaderHolder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.listview_head,parent, false);
				mHeaderHolder.mTextView = (TextView)convertView.findViewById(R.id.friends_list_header_text);
				convertView.setTag(mHeaderHolder);
			}else {
				mHeaderHolder = (HeaderViewHolder)convertView.getTag();
			}
			long headerId = getHeaderId(position);
			switch ((int) headerId) {
			case 1:
				mHeaderHolder.mTextView.setText("一天");
				break;
			case 2:
				mHeaderHolder.mTextView.setText("七天");
				break;
			case 3:
				mHeaderHolder.mTextView.setText("更早");
				break;
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The row's mod_type parsed as an int; rows with the same value sit under the same
			// header.
			int intValue = Integer.valueOf(String.valueOf(((HashMap<String, Object>)mList.get(position)).get("mod_type")));
			return intValue;
		}
		class HeaderViewHolder {
			TextView mTextView;
		}
	}
	/**
	 * Both pull directions call initData, but initview enables only pull-down.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener() {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// 显示上次刷新时间
			String label = DateUtils.formatDateTime(getApplicationContext(), new Constant().TIME, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.recently_update) + label);
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			initData();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Deletion uses the row's id key, while playback uses id_data. The record is removed from
		// the local table if it is stored there, and otherwise on the server.
		final String id2 = mList.get(position).get("id").toString();
		new DelDialog(this, new DelDialog.CallBack() {

			@Override
			public void onDelete() {
				if(MyRecordListTableUtil.isExist(id2, DBHelper.getInstance(MyRecordActivityOld.this))){
					MyRecordListTableUtil.delete(DBHelper.getInstance(MyRecordActivityOld.this), id2);
				}else {
					deleteAll(id2);
				}
				// The row is removed at the same index from both lists, keeping the adapter count
				// equal to the size of mList.
				mList.remove(position);
				mMessageItems.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		}).showCustomMessage();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
