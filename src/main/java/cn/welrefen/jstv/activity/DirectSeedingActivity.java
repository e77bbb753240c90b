/*
 * Shows a paged list of live text entries for the item with id "39", fetched from the "live_words"
 * API, with the title taken from the launching intent and a status line derived from each
 * response. Every request goes through GetNewsData, which signs the current order, trend,
 * last_time and num values; the activity itself receives the result as the DataLoader. Pulling
 * down sends the first item's time with trend "top", pulling up sends the last item's time with
 * trend "end", and the two sort labels switch order and send other trends. updateView then
 * prepends, appends or replaces mDatas according to trend.
 */
package cn.welrefen.jstv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.DirectSeedingListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.BottomCommentView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播<p>
 * 
 */
public class DirectSeedingActivity extends BaseActivity implements android.view.View.OnClickListener,DataLoader<BaseResponseData>{
	
	private PullToRefreshListView mPullRefreshListView;
	private DirectSeedingListAdapter mAdapter;
	private BottomCommentView mBottom;//底部操作按钮，包括评论
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvStatus; 
	
	private TextView tvDescendingByTime; //按时间降序
	private TextView tvAscendingByTime; // 按时间升序
	
	private RelativeLayout rl;
	
	HLog log = new HLog(getClass().getSimpleName());
	
	/**
	 * Entries in display order. The "time" value of each map serves as the last_time anchor for
	 * the next pull. The list is never reassigned, only changed in place before the adapter is
	 * notified.
	 */
	private ArrayList<HashMap<String, Object>> mDatas = new ArrayList<HashMap<String,Object>>();
	private GetMessageForWebAsyncTask getNewsItemTask;
	private String id = "39";
	/**
	 * The initial state is descending order ("2") with trend "end" and last_time "0". The first
	 * load in onCreate therefore appends into the empty list, which fills it with the first batch.
	 */
	private String order = "2";
	private String trend = "end";
	private String lasttime = "0";
	boolean isMore = false;
	private static final String ASC="1";
	private static final String DESC="2";
	private static final String num="10";
	private static final String END="end";
	private static final String TOP="top";
	private static final long INTERVAL = 10000L;

	
	private Map<String, Object> dataMap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if(SharePrefsUtil.getIsNight(this)){
			setTheme(R.style.Theme_setting_night);
		}else {
			setTheme(R.style.Theme_setting_day);
		}
		
		setContentView(R.layout.activity_layout_directseeding);
		setSwipeBackEnable(false);
		initView();
		initListener();
		GetNewsData(lasttime);
		
	}
	
	private void initView() {
		
		getActionBar().hide();
		
		
		mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
		mBottom.setToComment(true);
		
		tvTitle=(TextView) findViewById(R.id.title);
		tvTitle.setVisibility(View.VISIBLE);
		
		tvTime=(TextView) findViewById(R.id.time);
		tvTime.setVisibility(View.VISIBLE);
		tvStatus=(TextView) findViewById(R.id.status);
		
		View	 line= findViewById(R.id.line);  
		line.setVisibility(View.VISIBLE);
		
		rl=(RelativeLayout) findViewById(R.id.rl);
		rl.setVisibility(View.VISIBLE);
		
		
		tvDescendingByTime=(TextView) findViewById(R.id.descending_by_time);
		tvAscendingByTime=(TextView) findViewById(R.id.ascending_by_time);
		tvDescendingByTime.setTextColor(Color.RED);
		
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.id_lv_main);
		// BOTH enables pull-down and pull-up, which MyOnRefreshListener maps to newer and older
		// entries.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		tvTitle.setText(getIntent().getStringExtra("title"));
		
	}

	private void initListener() {
		
		tvDescendingByTime.setOnClickListener(this);
		tvAscendingByTime.setOnClickListener(this);
		
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView refreshView) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					new Constant().TIME, DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(R.string.recently_update) + label);
			// trend is set before the request so that updateView, when the response arrives,
			// inserts the batch at the top of the list.
			trend = TOP;
			try {
				// If the list is empty, "0" is sent because there is no reference item.
				lasttime = mDatas.isEmpty() ? "0" : mDatas.get(0).get("time").toString();
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				isMore = false;
				GetNewsData(lasttime);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			try {
				trend = END;
				// The oldest shown item's time anchors the next page. getMore then sends it with
				// trend "end", so the batch is appended.
				lasttime = mDatas.isEmpty() ? "0" : mDatas.get(mDatas.size() - 1).get("time").toString();
				getMore();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	
	
	private void setDatas() {

		// The adapter is created on the first non-empty batch; later batches only notify it.
		// onRefreshComplete ends the pull indicator in either case.
		if (mAdapter == null) {
			mAdapter = new DirectSeedingListAdapter(this,mDatas);
			mPullRefreshListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void OnExtraFlingForward() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Descending reuses the current lasttime field with trend "add"; ascending always starts
		// from "0" with trend "less". Neither trend is "top" or "end", so updateView clears the
		// list and shows the new batch instead of merging it.
		case R.id.descending_by_time:
			tvDescendingByTime.setTextColor(Color.RED);
			tvAscendingByTime.setTextColor(Color.BLACK);
			order=DESC;
			trend = "add";
			GetNewsData(lasttime);
			break;
			
		case R.id.ascending_by_time:
			tvAscendingByTime.setTextColor(Color.RED);
			tvDescendingByTime.setTextColor(Color.BLACK);
			order=ASC;
			trend = "less";
			GetNewsData("0");
			break;
			
		
		default:
			break;
		}
		
	}
	
	private void getMore() {

		isMore = true;
		GetNewsData(lasttime);

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void updateView(BaseResponseData value) {
		
		dataMap=value.getDataMap();
		// A missing "during" value shows as empty text rather than "null".
		tvTime.setText(dataMap.get("during")!=null?dataMap.get("during").toString():"");
		
		// Status codes "1", "2" and "3" map to the not-started, live and ended labels. Anything
		// else, including a missing value defaulted to "0", shows the no-live label.
		String live_words_status = dataMap.get("live_words_status")!=null?dataMap.get("live_words_status").toString():"0";
		
		if(live_words_status.equals("1")){
			
			tvStatus.setText("直播未开始");
		}else if(live_words_status.equals("2")){
			tvStatus.setText("正在直播");
		}else if(live_words_status.equals("3")){
			tvStatus.setText("直播结束");
		}else{
			tvStatus.setText("无直播");
		}
		
		// Unchecked cast of the "items" entry. When it is missing or empty, the current list stays
		// as it is and only the pull indicator is stopped, so a sort switch that returns nothing
		// keeps showing the old order.
		ArrayList<HashMap<String, Object>> tmp= (ArrayList)dataMap.get("items");
		if(tmp!=null && tmp.size()>0) {
			
			// Newer items go to the top, older items are appended, and a sort switch replaces the list.
			if (TOP.equals(trend)) {
				mDatas.addAll(0, tmp);
			} else if (END.equals(trend)) {
				mDatas.addAll(tmp);
			} else {
				mDatas.clear();
				mDatas.addAll(tmp);
			}
			setDatas();
		}else{
			mPullRefreshListView.onRefreshComplete();
		}
		
	}

	@Override
	public void onFail(BaseResponseData value) {
		
		// Each failure path only stops the refresh indicator; mDatas and the header views keep
		// their previous contents.
		mPullRefreshListView.onRefreshComplete();
	}



	@Override
	public void noNetwork() {
		
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void noUpdate(BaseResponseData value) {
		
		mPullRefreshListView.onRefreshComplete();
	}
	
	/**
	 * The lasttime parameter shadows the field: the value passed here is what gets signed and
	 * sent, while the field changes only in the refresh listeners. The same time string goes into
	 * both the signature and the parameters.
	 */
	private void  GetNewsData(String lasttime){
		String time = String.valueOf(new Constant().TIME);
		String api = "live_words";
		String sign = BuildConfig.getSign("version=20", "api=" + api, "aid=" + Constant.User.AID,
				"sid=" + Constant.User.SID, "facility_id=" + Constant.User.FACILITY_ID,
				"facility_type=" + Constant.User.FACILITY_TYPE, "ip=" + Constant.User.IP,
				"time=" + time, "id=" + id, "order=" + order,
				"last_time=" + lasttime, "trend=" + trend, "num=" + num);

		getNewsItemTask = new GetMessageForWebAsyncTask(DirectSeedingActivity.this, false, true);
		getNewsItemTask.HideProgressBar();
		
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] {
				api, "aid", Constant.User.AID, "sid", Constant.User.SID, "facility_type",
				Constant.User.FACILITY_TYPE, "facility_id", Constant.User.FACILITY_ID, "ip",
				Constant.User.IP, "id", id, "order", order, "last_time", lasttime,
				"trend", trend, "num", num, "sign", sign, "time", time });
		
	}
	
	
	
}
