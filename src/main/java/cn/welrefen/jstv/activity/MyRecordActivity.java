/*
 * Shows the signed-in or local history of watched videos in a pull-to-refresh list, and opens the
 * player when a row is tapped. onCreate builds the views and calls initData, which reads the local
 * record table. Without a login it shows those rows directly; with one it sends a signed
 * get_video_record_list request whose callbacks come back to this activity as its DataLoader.
 * updateView merges server and local records and stores the result in the server record table.
 * Each outcome posts a delayed message to MHandler, which rebuilds the adapter or ends the refresh
 * animation on the main thread.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.db.DBHelper;
import cn.welrefen.jstv.db.MyRecordListTableUtil;
import cn.welrefen.jstv.db.MyServerRecordListTableUtil;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.x;

public class MyRecordActivity extends SwipeBackSherlockActivity implements
		DataLoader<BaseResponseData>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	ActionBar actionBar;
	/**
	 * Rows currently shown; MyAdapter reads this field on every call, so assigning a new list to
	 * it is picked up by the next notify.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	private MyAdapter mAdapter;
	private SharedPreferences mPreferences;
	/**
	 * Message codes handled by MHandler; each loader callback picks one and posts it after 800 ms.
	 */
	protected static final int NOMORE_TAG = 0;
	private static final int GET_COLUMNS_DATA = 1;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	private static final int UPDATE_MORE_DATA = 3;
	private static final int FAIL_TAG = 4;
	private static final int COMMENT_SUCCESS = 5;
	private static final int SET_CONTENT = 6;
	private static final int DEL_COLLECTION_SUCESS = 7;
	/**
	 * Thumbnail width in pixels, a third of the screen or child-screen width; row height is
	 * derived from it.
	 */
	private int width;
	private GTVSDK mGTVSDK;
	private GetMessageForWebAsyncTask mTask;
	public MHandler mHandler = new MHandler(this);
	private GetMessageForWebAsyncTask myCollectionTask;
	private ArrayList<HashMap<String, Object>> mServerList;
	private ArrayList<HashMap<String, Object>> mLocalList;

	private PullToRefreshListView mPullToRefreshListView;

	private TextView noDataView;

	private View mCustomView;
	/**
	 * Holds the activity through a weak reference so delayed messages still queued after the
	 * activity is collected are dropped instead of touching its views.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object owner) {
			mReference = new WeakReference<Object>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MyRecordActivity activity = (MyRecordActivity) mReference.get();
			if (activity == null) {
				return;
			}
			// Both data-arrival codes just rebuild or refresh the list; NOMORE_TAG and FAIL_TAG
			// only stop the refresh spinner, and the two success codes reload through initData.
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
				Toast.makeText(activity, R.string.not_more_data,
						Toast.LENGTH_SHORT).show();
				activity.mPullToRefreshListView.onRefreshComplete();
				break;
			case FAIL_TAG:
				activity.mPullToRefreshListView.onRefreshComplete();
				break;
			case COMMENT_SUCCESS:
				activity.initData();
				break;
			case SET_CONTENT:
				break;
			case DEL_COLLECTION_SUCESS:
				activity.initData();
				break;
			}
		}
	}

	public MyRecordActivity() {
		mList = new ArrayList<HashMap<String, Object>>();
		mServerList = new ArrayList<HashMap<String, Object>>();
		mLocalList = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme is chosen before setContentView so the layout inflates with the night or day
		// style; the night skin for the action bar is applied afterwards, once initActionBar has
		// created it.
		if (SharePrefsUtil.getIsNight(MyRecordActivity.this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_myrecord);
		mGTVSDK = GTVSDK.initGTVSDK(this);
		mPreferences = getSharedPreferences("config", 0);
		setSwipeBackEnable(false);
		// Order matters: the views must exist before listeners are attached, and initData runs
		// last because its callbacks touch the list and the empty-state view.
		initActionBar();
		initview();
		initListener();
		initData();
		if ( SharePrefsUtil.getIsNight(MyRecordActivity.this)) {
			CommonUtil.changeSkinMode(MyRecordActivity.this,actionBar,true); 
		}
	}

	private void initListener() {
		mPullToRefreshListView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// 设置拉动监听器
		mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener());
	}

	/**
	 * 拉动监听器
	 * 
	 */
	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener() {

		}

		// 下拉刷新
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			// Builds the "recently updated" label from Constant's TIME value as an abbreviated
			// date and time, then reloads everything through initData.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					new Constant().TIME,
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(R.string.recently_update) + label);
			initData();
		}

		// 上拉时重新加载
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Up-pulls also just reload the whole list; initview sets the mode to pull-down only.
		initData();
		}

	}

	/**
	 * 更新列表
	 */
	protected void setAdapter() {
		// The adapter is created once on first data; later calls only notify it. Either way the
		// list is made visible, the empty view hidden, and the refresh animation ended.
		if (mAdapter == null) {
			mAdapter = new MyAdapter();
			mPullToRefreshListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Adds a 5 dp right margin, converted to pixels, to the centred custom title view.
		lp.setMargins(0, 0, CommonUtil.dip2px(MyRecordActivity.this, 5.0F), 0);
		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.my_record));
		actionBar.setCustomView(mCustomView , lp);
	}

	private void initData() {
		// The server record table is emptied first, so the merge written by updateView starts from
		// an empty table.
		MyServerRecordListTableUtil.deleteAll(DBHelper.getInstance(this));
		mLocalList = MyRecordListTableUtil
				.SelectMyRecordList(DBHelper.getInstance(this));
		// Logged-out users see only the local table: if it has rows they are shown after 800 ms,
		// otherwise the empty view is shown.
		if (!GTVSDK.initGTVSDK(this).isLoggedIn()) {
			// 加载未登陆状态的本地数据 添加判断list是否存在长度大于0 .
			if (mLocalList != null && mLocalList.size() > 0) {
				mList = mLocalList;
				mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
			} else {
				setFails(null);
			}
		} else {
			// One time string feeds both the signature and the request parameters, so the signed
			// values match the sent ones.
			String time = String.valueOf(new Constant().TIME);
			String newSign = BuildConfig.getSign("version=20",
					"api=get_video_record_list", "aid=" + Constant.User.AID,
					"sid=" + Constant.User.SID, "facility_id=" + Constant.User.FACILITY_ID,
					"facility_type=" + Constant.User.FACILITY_TYPE, "ip=" + Constant.User.IP,
					"time=" + time, "token=" + mGTVSDK.getToken(),
					"tokenkey=" + mGTVSDK.getTokenkey());
			myCollectionTask = new GetMessageForWebAsyncTask(this, true, true);
			myCollectionTask.setDataLoader(this);
			myCollectionTask.setUpdate(true);
			// Parameters are the API name followed by key/value pairs mirroring the signed fields;
			// results arrive in updateView, onFail, noUpdate or noNetwork of this activity.
			myCollectionTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
					new String[] { "get_video_record_list", "aid",
							Constant.User.AID, "sid", Constant.User.SID,"token",
							mGTVSDK.getToken(), "tokenkey",
							mGTVSDK.getTokenkey(), "sign", newSign,
							"facility_id", Constant.User.FACILITY_ID,
							"facility_type", Constant.User.FACILITY_TYPE, "ip",
							Constant.User.IP, "time", time });
		}
	}

	private void initview() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview_record);
		listView = mPullToRefreshListView.getRefreshableView();
		// Only pull-down refresh is enabled; tablets size thumbnails from the child screen width,
		// phones from the full width.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		if (CommonUtil.isTablet(MyRecordActivity.this)) {
			width = CommonUtil.getChildScreenWidth(this) / 3;
		} else {
			width = CommonUtil.getScreenWidth(this) / 3;
		}
		mList = new ArrayList<HashMap<String, Object>>();
		
		noDataView = (TextView) findViewById(R.id.tv_text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Both the home button and the back key return result code 50 to the caller before
			// closing.
			setResult(50);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 重写 back事件的方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here, closing through the swipe-back slide;
		// repeated key events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(50);
			scrollToFinishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Sends a signed del_video_record request for the given id, with its own callbacks instead of
	 * the activity's.
	 */
	private void deleteAll(String id) {
		String time = String.valueOf(new Constant().TIME);
		String newSign = BuildConfig.getSign("version=20",
				"api=del_video_record", "aid=" + Constant.User.AID,
				"sid=" + Constant.User.SID, "facility_id=" + Constant.User.FACILITY_ID,
				"facility_type=" + Constant.User.FACILITY_TYPE, "token=" + mGTVSDK.getToken(),
				"tokenkey=" + mGTVSDK.getTokenkey(), "ip=" + Constant.User.IP, "time=" + time, "id=" + id);
		mTask = new GetMessageForWebAsyncTask(MyRecordActivity.this, false,
				true);
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {
				// 逐个移除列表首项，直到清空
				for (int i = mAdapter.getCount(); i > 0; i--) {
					mList.remove(0);
				}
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
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] {
				"del_video_record", "aid", Constant.User.AID, "sid",
				Constant.User.SID, "token", mGTVSDK.getToken(), "tokenkey",
				mGTVSDK.getTokenkey(), "sign", newSign, "facility_id",
				Constant.User.FACILITY_ID, "facility_type",
				Constant.User.FACILITY_TYPE, "id", id, "ip", Constant.User.IP,
				"time", time });
	}

	@Override
	public void updateView(BaseResponseData data) {
		// All three lists are cleared and the local table is re-read, so the merge below starts
		// from current data.
		mList.clear();
		mLocalList.clear();
		mServerList.clear();
		mLocalList = MyRecordListTableUtil
				.SelectMyRecordList(DBHelper.getInstance(this));
		Map<String, Object> dataMap = data.getDataMap();
		if (dataMap != null) {
			// Each value in the response map is cast to a list of record maps and appended, so
			// several server lists are concatenated into mServerList.
			Iterator<Map.Entry<String, Object>> it = dataMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> obj = it.next();
				mServerList.addAll((ArrayList<HashMap<String, Object>>) obj
						.getValue());
			}
			if (mLocalList != null && mServerList != null) {
				// 本地与服务端记录去重，保留记录时间较新的一条
				for (int i = 0; i < mLocalList.size(); i++) {
					for (int j = 0; j < mServerList.size(); j++) {
						if (mLocalList.get(i).get("id_data")
								.equals(mServerList.get(j).get("id_data"))) {
							if (Long.valueOf(mLocalList.get(i)
									.get("record_time").toString()) > Long
									.valueOf(mServerList.get(j)
											.get("record_time").toString())) {
								mServerList.remove(j);
								j--;
							} else {
								mLocalList.remove(i);
								i--;
								break;
							}
						}
					}

				}
				// Surviving local records come first, then server records, before the list is
				// written to the table.
				mList.addAll(mLocalList);
				mList.addAll(mServerList);
			} else if (mServerList != null) {
				mList.addAll(mServerList);
			}
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					// Each merged record is stored with id_data in the first two columns, "1" as
					// the third value, and the three optional columns null; toString on these keys
					// expects every record to carry them.
					MyServerRecordListTableUtil.addRecord(mList.get(i)
							.get("id_data").toString(), mList.get(i)
							.get("id_data").toString(), "1", mList.get(i)
							.get("id_type").toString(), mList.get(i).get("pic")
							.toString(), mList.get(i).get("title").toString(),
							null, null, null, mList.get(i)
									.get("record_time").toString(), mList.get(i)
									.get("datetime").toString(),
							DBHelper.getInstance(this));

				}
				// mList is then replaced by what the table returns, so the display shows the
				// stored merge rather than the in-memory order.
				mList = MyServerRecordListTableUtil
						.SelectMyRecordList(DBHelper.getInstance(this));
				mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
			} else {
				// An empty merge or a response with no data map shows the empty view and stops the
				// spinner.
				setFails(data);
				mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
			}

		} else {
			setFails(data);
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onFail(BaseResponseData data) {
		// 获取服务端数据异常 加载本地数据库 .
		if (mLocalList != null && mList != null && mLocalList.size() > 0) {
			mList.clear();
			mList.addAll(mLocalList);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);

		} else {
			setFails(data);
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}

	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// 获取服务端数据为空时 加载本地数据库 .
		if (mLocalList != null && mList != null && mLocalList.size() > 0) {
			mList.clear();
			mList.addAll(mLocalList);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		} else {
			setFails(data);
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}

	}

	/**
	 * 没有数据时设置的ui
	 * 
	 * @param data
	 */
	private void setFails(BaseResponseData data) {
		// The parameter is not read; the method only swaps the list for the no-data text.
		mPullToRefreshListView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	public void noNetwork() {
		// Without a network the empty view is shown even when local rows exist.
		setFails(null);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	/*
	 * item点击事件监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		if (mList != null && mList.size() > 0) {
			Intent intent = new Intent(MyRecordActivity.this,
					PlayerActivity.class);
			SwipeBackSherlockActivity.source = "8";
			SwipeBackSherlockActivity.type = "3";
			// The position is reduced by one before indexing mList, so the row reported as
			// position 1 opens mList entry 0; the source and type static fields are set before the
			// player starts.
			String id = mList.get(position - 1).get("id_data").toString();
			intent.putExtra("id", id);
			startActivity(intent);
			overridePendingTransition(R.anim.push_back_in, 0);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long rowId) {
		// Returning true consumes the long press so it does not also fire a click.
		return true;
	}

	/**
	 * Inner adapter that draws mList rows; its count and items come straight from the outer field.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Flag with accessors; getView does not read it.
		 */
		private Boolean select = false;

		public MyAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public Boolean getSelect() {
			return select;
		}

		public void setSelect(Boolean select) {
			this.select = select;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// child views are cached in a Myholder tag for reuse.
			Myholder myholder;
			HashMap<String, Object> bean = mList.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_record_item,
						null);
				myholder = new Myholder();
				myholder.videoImage = (ImageView) convertView
						.findViewById(R.id.video_record_image);
				myholder.statusImg = (ImageView) convertView
						.findViewById(R.id.iv_record_status);
				myholder.videoName = (TextView) convertView
						.findViewById(R.id.video_record_name);
				myholder.videoTime = (TextView) convertView
						.findViewById(R.id.tvReview);
				myholder.rl_record = (RelativeLayout) convertView
						.findViewById(R.id.rl_record);
				myholder.statusTv = (TextView) convertView
						.findViewById(R.id.tv_record_status);
				myholder.statusSpeed = (TextView) convertView
						.findViewById(R.id.tv_record_progress);
				convertView.setTag(myholder);
			} else {
				myholder = (Myholder) convertView.getTag();
			}
			// Thumbnail and its container get a 16:9 box: width 360 gives height 360*9/16 = 202
			// with integer division.
			android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width, (width * 9) / 16);
			myholder.videoImage.setLayoutParams(lp);
			myholder.rl_record.setLayoutParams(lp);
			// The picture URL is bound asynchronously by the xUtils image loader using the
			// application's shared options; the date column is formatted by DateTimeTool.
			x.image().bind(myholder.videoImage, mList.get(position).get("pic").toString(),
					JstvApplcation.mOptionsX);
			myholder.videoName.setText(bean.get("title").toString());
			myholder.videoTime.setText(DateTimeTool.format(bean.get("datetime")
					.toString()));
			return convertView;
		}

		/**
		 * Cached child views of one row; statusImg, statusTv and statusSpeed are looked up, and
		 * deleteHolder is declared, but getView sets only the image, title and date.
		 */
		class Myholder {
			ImageView videoImage;
			ImageView statusImg;
			TextView videoName;
			TextView videoTime;
			ViewGroup deleteHolder;
			RelativeLayout rl_record;
			TextView statusTv;
			TextView statusSpeed;
		}
	}
}
