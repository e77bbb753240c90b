/*
 * Lets the user choose an avatar from a grid of images supplied by the server and sends the choice
 * back. onCreate reads the current image id from GTVSDK, and initData requests the
 * "list_head_portrait" list with an MD5 signature. The DataLoader callbacks only store data or set
 * the empty text, then post codes to MHandler, which updates the grid or stops the refresh.
 * Tapping a different image runs modifyHeader. On success it saves the id in the SDK, returns the
 * image url with result 20 and finishes. Tapping the current image just finishes. The shared state
 * is mList, oldId, url and mAdapter.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.MD5ToText;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.xutils.x;

public class MyHeaderActivity extends BaseActivity implements View.OnClickListener, DataLoader<BaseResponseData>,AdapterView.OnItemClickListener {
	private PullToRefreshGridView mPullToRefreshGridView;

	private TextView emptyView;
	private GTVSDK mGTVSDK;
	private HeaderGridView gridView;
	/**
	 * These are the message codes MHandler switches on, so each code needs a distinct value.
	 */
	private static final int GET_COLUMNS_DATA = 1;
	private static final int FAIL_TAG = 4;
	protected static final int NOMORE_TAG = 0;
	private static final int MODIFY_SUCCESS = 5;
	private static final int MODIFY_FAIL = 6;

	/**
	 * The handler holds the activity only weakly, so a delayed message cannot keep a finished
	 * activity alive. It is created while the activity is constructed, so it runs on that thread's
	 * looper.
	 */
	public MHandler mHandler = new MHandler(this);
	private GetMessageForWebAsyncTask mTask;
	protected Toast toast;
	ActionBar actionBar;
	private View mCustomView;
	private ArrayList<HashMap<String, Object>> mList;
	private int width;
	private myAdapter mAdapter;
	/**
	 * This is the id of the avatar currently in use. onCreate replaces the initial value with the
	 * SDK's id, and modifyHeader sets it to the newly chosen one.
	 */
	private String oldId = "1";
	/**
	 * This is the chosen image's url, returned to the caller in the success result.
	 */
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if(SharePrefsUtil.getIsNight(this)){
			setTheme(R.style.Theme_setting_night);
		}else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_myheader);
		mGTVSDK = GTVSDK.initGTVSDK(this);
		// Read before the data loads, because setOldId uses it to find the cell to highlight.
		oldId = mGTVSDK.getImgID();
		initActionBar();
		initview();
		initData();
		initListener();
		//夜间模式
		if(SharePrefsUtil.getIsNight(this)){
			CommonUtil.changeSkinMode(this, actionBar, true);
		}
	
	}
	

	private void initListener() {
		mPullToRefreshGridView.setOnItemClickListener(this);
		mPullToRefreshGridView
				.setOnRefreshListener(new MyOnRefreshListener(
						mPullToRefreshGridView));
	}

	/**
	 * Both pull directions reload the whole list; there is no paging. Pulling down also sets the
	 * last-updated label from Constant's TIME, formatted with abbreviated date and time.
	 */
	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<HeaderGridView> {
		private PullToRefreshGridView mPtflv;

		public MyOnRefreshListener(PullToRefreshGridView ptflv) {
			this.mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<HeaderGridView> refreshView) {
			String label = DateUtils
					.formatDateTime(
							MyHeaderActivity.this.getApplicationContext(),
							new Constant().TIME,
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(R.string.recently_update) + label);
			initData();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<HeaderGridView> refreshView) {
			initData();
		}

	}
	
	/**
	 * Called only from MHandler once mList is filled. The first call creates and attaches the
	 * adapter; later calls re-apply the highlight for oldId and redraw. Every path ends the
	 * refresh animation.
	 */
	protected void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new myAdapter();
			mAdapter.setOldId(oldId);
			emptyView = null;
			mPullToRefreshGridView.setAdapter(mAdapter);
		} else {
			mAdapter.setOldId(oldId);
			emptyView = null;
			mAdapter.notifyDataSetChanged();
		}
		mPullToRefreshGridView.onRefreshComplete();
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(
				R.layout.actionbar_display_common, null);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
		TextView mTitle = (TextView) mCustomView
				.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.my_header));
		actionBar.setCustomView(mCustomView, lp);
	}

	private void initData() {
		// The signature is the MD5 of AID, FACILITY_ID, FACILITY_TYPE, SID, token, tokenkey and
		// KEY, joined with "|". KEY only enters the signature and is not sent as a parameter.
		String assembly = Constant.User.AID
				+ "|" + Constant.User.FACILITY_ID + "|"
				+ Constant.User.FACILITY_TYPE + "|" + Constant.User.SID
				+ "|" + mGTVSDK.getToken() + "|" + mGTVSDK.getTokenkey() + "|" + Constant.User.KEY;
		String newSign = MD5ToText.MD5Encode(assembly);

		mTask = new GetMessageForWebAsyncTask(getApplicationContext(),
				true, true);
		mTask.HideProgressBar();
		mTask.setDataLoader(this);
		mTask.setHeader(true);
		// After the api name, the arguments are alternating name and value pairs.
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "list_head_portrait", "aid",
				Constant.User.AID, "sid", Constant.User.SID,
				"sign", newSign, "facility_id",
				Constant.User.FACILITY_ID, "facility_type",
				Constant.User.FACILITY_TYPE);
	}



	private void initview() {
		mPullToRefreshGridView = (PullToRefreshGridView) this
				.findViewById(R.id.pull_refresh_grid);
		gridView = mPullToRefreshGridView.getRefreshableView();
		// Each avatar is drawn as a square one sixth of the screen wide. For example, a 1080 px
		// screen gives 180 px cells.
		width = CommonUtil.getScreenWidth(this)/6; 
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK
				) && event.getRepeatCount() == 0) {
				// The left-edge swipe is enabled before the slide-out, and only on the first back
				// press.
				getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT); 
				scrollToFinishActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}

	}



	@Override
	public void updateView(BaseResponseData data) {
		// The "item" entry is cast to a list of maps without a check. View work is left to the
		// handler.
		mList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("item");
		mHandler.sendEmptyMessage(GET_COLUMNS_DATA);
	}

	@Override
	public void onFail(BaseResponseData data) {
		setFails(data);
		// The empty text is set right away, and the refresh animation is stopped through the
		// handler 20 ms later.
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 20);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		setFails(data);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 20);
	}

	/**
	 * A null response shows the network message string; otherwise the server's message is shown. A
	 * new TextView becomes the grid's empty view on each call.
	 */
	private void setFails(BaseResponseData data) {
		String msg;
		if (data == null) {
			msg = getResources().getString(R.string.network_no_detail);
		} else {
			msg = data.getMsg();
		}
		emptyView = new TextView(this);
		emptyView.setText(msg);
		emptyView.setTextSize(20);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.common_grey));
		mPullToRefreshGridView.setEmptyView(emptyView);
	}


	@Override
	protected void OnExtraFlingForward() {

	}

	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object act) {
			mReference = new WeakReference<Object>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			MyHeaderActivity activity = (MyHeaderActivity) mReference.get();
			// Messages that arrive after the activity has been collected are dropped.
			if (activity == null) return;
			switch (msg.what) {
			case GET_COLUMNS_DATA:
				activity.setAdapter();

				break;
			case FAIL_TAG:
				activity.mPullToRefreshGridView.onRefreshComplete();
				break;
			case NOMORE_TAG:
				Toast.makeText(activity,
						R.string.not_more_data, Toast.LENGTH_SHORT).show();
				activity.mPullToRefreshGridView.onRefreshComplete();
				break;
			// Shows a toast, returns the new url under "url" with result 20, and closes the
			// screen.
			case MODIFY_SUCCESS:
				activity.toast = Toast.makeText(activity, "修改成功",
						Toast.LENGTH_LONG);
				ImageView toastView = new ImageView(activity);
				toastView.setImageResource(R.drawable.collection_success);
				activity.toast.show();
				Intent intent = new Intent();
			    intent.putExtra("url",activity.url);
                activity.setResult(20, intent);
				activity.finish();

				break;
			// A failed change also closes the screen, after a short toast.
			case MODIFY_FAIL:
				Toast.makeText(activity, R.string.modify_fail,
						Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			}
		}
	}

	@Override
	public void noNetwork() {
		setFails(null);
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 20);
	}


	/**
	 * clickTemp is the index of the highlighted cell, with -1 meaning none. Rows are read straight
	 * from the activity's mList.
	 */
	public class myAdapter extends BaseAdapter {
		private int clickTemp = -1;
		private LayoutInflater inflater;
		
		public void setSeclection(int position) {
			clickTemp = position;
		}
		/**
		 * Scans mList for the first row whose id equals oldId. If none matches, the previous
		 * highlight index stays.
		 */
		public void setOldId(String oldId) {
			for (int i = 0; i < mList.size(); i++) {
				String id = mList.get(i).get("id").toString();
				if (id.equals(oldId)) {
					clickTemp = i;
					break;
				}
			}
		}
		{
			// This instance initializer takes the inflater from the enclosing activity when the
			// adapter is constructed.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Myholder myholder;
			if (convertView == null) {
				myholder = new Myholder();
				convertView = inflater.inflate(
						R.layout.layout_item_myheader, null);
				myholder.rl_header = (RelativeLayout) convertView.findViewById(R.id.rl_header);
				myholder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
				myholder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(myholder);
			} else {
				myholder = (Myholder) convertView.getTag();
			}
			HashMap<String, Object> bean = mList.get(position);
			// The size is set on every bind, whether the row view is new or recycled.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,width);
			myholder.iv_header.setLayoutParams(lp);
			
			// xUtils loads the row's "url" into the image view, using the application's shared
			// image options.
			x.image().bind(myholder.iv_header, bean.get("url").toString(), JstvApplcation.mOptionsX);
			// Both branches set the border and the check mark, so a recycled view never keeps
			// another row's selection.
			if (clickTemp == position) {
				myholder.rl_header.setBackgroundResource(R.drawable.shape_header_red);
				myholder.iv_select.setVisibility(View.VISIBLE);
			}else{
				myholder.iv_select.setVisibility(View.GONE);
				myholder.rl_header.setBackgroundResource(R.drawable.shape_border);
			}
			return convertView;
		}
		
		class Myholder {
			ImageView iv_header,iv_select;
			RelativeLayout rl_header;

		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped cell is highlighted at once, before any request is sent.
		mAdapter.setSeclection(position);
		mAdapter.notifyDataSetChanged();

		// Only a different id triggers the update request; tapping the current avatar just closes
		// the screen.
		if (!oldId.equals(mList.get(position).get("id")
				.toString())) {

			modifyHeader(position);
		} else {
			finish();
		}
	}
	/**
	 * oldId and url are set before the request is sent. The SDK's stored id changes only when
	 * updateView reports success.
	 */
	private void modifyHeader(final int position) {
		String time = String.valueOf(new Constant().TIME);
		oldId = mList.get(position).get("id")
				.toString();
		
		url = mList.get(position).get("url").toString();
		
		// The signature covers version, api, ids, token, ip, time and the new id. The same time
		// string is sent as a parameter, so both must use the single value computed above.
		String newSign = BuildConfig.getSign("version=20", "api=update_user_head_portrait", "aid="+Constant.User.AID, "sid=" + Constant.User.SID, "facility_id="+Constant.User.FACILITY_ID,
				"facility_type="+Constant.User.FACILITY_TYPE, "token="+mGTVSDK.getToken(), "tokenkey="+mGTVSDK.getTokenkey(), "ip="+Constant.User.IP, "time="+time, "id="+oldId);
		
		 
		 mTask = new GetMessageForWebAsyncTask(
		 this, false, true);
		 mTask.setUpdate(true);
		 mTask.setHeader(true);
		 // Success saves the new id in the SDK and posts MODIFY_SUCCESS. Each of the three failure
		 // callbacks posts MODIFY_FAIL after 20 ms.
		 mTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {
				mGTVSDK.setImgID(oldId);
				mHandler.sendEmptyMessageDelayed(MODIFY_SUCCESS,
						20);
			}

			@Override
			public void onFail(BaseResponseData data) {
				mHandler.sendEmptyMessageDelayed(MODIFY_FAIL,
						20);
			}

			@Override
			public void noUpdate(BaseResponseData data) {
				mHandler.sendEmptyMessageDelayed(MODIFY_FAIL,
						20);
				
			}

			@Override
			public void noNetwork() {
				mHandler.sendEmptyMessageDelayed(MODIFY_FAIL,
						20);
				
			}
			 
		 });
		 mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
		 "update_user_head_portrait", "aid",
		 Constant.User.AID, "sid", Constant.User.SID,
		 "token", mGTVSDK.getToken(),
		 "tokenkey", mGTVSDK.getTokenkey(),
		 "sign", newSign,
		 "facility_id", Constant.User.FACILITY_ID,
		 "facility_type",
		 Constant.User.FACILITY_TYPE, "id", oldId,
		 "ip", Constant.User.IP, "time",
		 time);
	}
}
