/*
 * Shows a paged pull-to-refresh list of items for a tag; a tap hands the item to CommonUtil.goTo.
 * The first load starts the first time the fragment becomes visible to the user. Pull-down resets
 * to page 1 and replaces the list, while pull-up requests the next page and merges it in. The page
 * counter i, maxPage from the response and the isMore flag together decide whether a result
 * replaces or appends, and how a failed page is rolled back. Each DataLoader callback posts a
 * delayed message to MHandler, which calls setNews or setFails on the main thread.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.CommonAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak") public class LaunchSectionCommonFragment extends BaseFragment  implements DataLoader<BaseResponseData> ,AdapterView.OnItemClickListener {
	HLog log = new HLog(this.getClass().getSimpleName());
	private PullToRefreshListView mPullRefreshListView;
	private TextView searchNull;
	private GetMessageForWebAsyncTask getNewsItemTask;
	/**
	 * i is the page number of the latest request. It starts at 1, is set back to 1 by a pull-down,
	 * and is decremented when a "more" request fails or comes back empty.
	 */
	private int i = 1;
	/**
	 * Runs on every visibility change. It always hides the item count, and while visible it
	 * publishes the tag as the shared id_tag. The first refresh is started only once, guarded by
	 * mHasLoadedOnce.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		CommonUtil.hideItemCount(activity);
		if (isVisibleToUser && tag != null && getActivity() != null) {
			SwipeBackSherlockActivity.id_tag = tag;
		}
		// isVisible() is false until the view is added, so startRefresh never reaches a list view
		// that is still null.
		if (isVisible()
				&& isVisibleToUser 
				&& !mHasLoadedOnce) {
			startRefresh();
			mHasLoadedOnce = true;
			
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public void startRefresh(){
		mPullRefreshListView.setRefreshing(true);
	}
	private Activity activity;
	private CommonAdapter newAdapter;
	private final static int NO_NETWORK=11;
	private final static int FAIL_DATA=10;
	protected final static int NOMORE_TAG=4;
	protected final static int GET_NEWS_DATA=5;
	protected final static int GET_NEWS_UPDATE_DATA=6;
	private final static int UPDATE_MORE_DATA=7;
	boolean canscoll= false;
	boolean isMore = false;
	/**
	 * maxPage stays 0 until a response carries "max_page". Until then getMore finds i (1) >= 0 and
	 * only reports that there is nothing more.
	 */
	private int maxPage;
	protected int currentPage;
	
	private String tag;
	private int level;
	private ViewGroup mView;
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The previous and newly loaded lists are kept so that a replacing load can pass both to
	 * CommonUtil.showItemCount.
	 */
	ArrayList<HashMap<String, Object>> newItemList;
	ArrayList<HashMap<String, Object>> oldList;
	public MHandler mHandler = new MHandler(this);
	protected boolean running;
	static class MHandler extends Handler
	{
		WeakReference<Object> mReference;
		MHandler(Object object)
		{
			mReference = new WeakReference<Object>(object);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			LaunchSectionCommonFragment fragment = (LaunchSectionCommonFragment) mReference.get();
			if (fragment == null)
				return;
			// All three data codes end in setNews, and both failure codes end in setFails. NOMORE
			// completes the refresh even after the activity has gone.
			switch (msg.what) {
			case NO_NETWORK:
				if (fragment.activity != null)
					fragment.setFails();
				break;
			case GET_NEWS_DATA:
				
				if (fragment.activity != null)
					fragment.setNews();				
				break;
			case GET_NEWS_UPDATE_DATA:
				
				if (fragment.activity != null)
					fragment.setNews();				
				break;
			case NOMORE_TAG:
				
				if (fragment.activity != null) {
					CommonUtil.showItemCount(fragment.activity, null, null, true);
				}
				fragment.mPullRefreshListView.onRefreshComplete();
				break;
			case FAIL_DATA:
				
				if (fragment.activity != null)
					fragment.setFails();
				break;
			case UPDATE_MORE_DATA:
			
				if (fragment.activity != null)
					fragment.setNews();
				break;
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		this.activity = activity;
		super.onAttach(activity);
		Log.e("", "onAttach");
	}
	
	@Override
	public void onDetach() 
	{
		activity = null;
		super.onDetach();
	}
	
	
	/**
	 * The adapter is created once per view and then only given the new list and notified. A
	 * successful load hides the failure text.
	 */
	protected void setNews() {
		if (newAdapter == null) {
			newAdapter = new CommonAdapter(activity);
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
	
	protected void setFails() 
	{
		// After detach there is no activity, so the failure view is left untouched.
		if ((activity != null)) 
		{
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Log.e("", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("", "onCreateView");
		if(SharePrefsUtil.getIsNight(getActivity())){
			getActivity().setTheme(R.style.Theme_setting_night);
		}else{
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		if (mView != null) 
		{
            mView.removeAllViewsInLayout();
        }
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_news, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unlike the column fragment, this one has no fallback: the "id" and "level" arguments
		// must be set. A level of 2 switches the request to "get_tag_lv2".
		tag = String.valueOf(getArguments().getInt("id"));
		level = getArguments().getInt("level");
		initView();
		GetNewsData(true,true);	
		initListener();
		
		
	}
	
	/**
	 * isHide hides the task's progress bar and isCache is passed to the task. The page sent is the
	 * current value of i.
	 */
	private void GetNewsData(Boolean isHide, boolean isCache) 
	{
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, isCache, false);
		if (isHide) 
		{
			getNewsItemTask.HideProgressBar();
		}
		getNewsItemTask.setDataLoader(this);
		
		if (level == 2)
		{
			getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
					new String[] { "get_tag_lv2", "tag", tag,
							"page", String.valueOf(i) });
		}
		else
		{
			getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
					new String[] { "get_tag", "tag", tag,
							"page", String.valueOf(i) });
		}
	}
	
	private void initListener() {
		mPullRefreshListView
				.setOnRefreshListener(new MyOnRefreshListener(
						mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		// Clearing the adapter makes the next setNews build and attach a new adapter for the newly
		// inflated list view.
		newAdapter = null;
		
		// The failure message is a TextView built in code: centered, 20 sp, grey.
		searchNull=new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);

	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			// Once set, this flag stays true, so every later level-2 replacing load uses the 800
			// ms delay.
			onPullDownToRefresh = true;
			
			CommonUtil.isShowCount = true;
			
			String label = DateUtils.formatDateTime(activity.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update) + label);

			// Do work to refresh the list here.
			i = 1;
			// Pull-down goes back to replace mode for page 1, so updateView overwrites itemList
			// instead of merging.
			isMore = false;
			GetNewsData(true, true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			getMore();
			
		}

	}
	
	boolean onPullDownToRefresh = false;
	
	public void onResume(){
		super.onResume();
		mPullRefreshListView.onRefreshComplete();   
	}
	
	public void onPause(){
		Log.e("", "onPause");
		super.onPause();
	}
	
	/**
	 * With maxPage 3 and i 3, only the "no more" message is posted. With i 1, i becomes 2 and page
	 * 2 is requested in append mode.
	 */
	private void getMore() {
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			isMore = true;
			i++;
			GetNewsData(true,true);
		}
	}
	

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		
		SwipeBackSherlockActivity.source = "6";
		SwipeBackSherlockActivity.type = "3";
		// The click position is one ahead of itemList, so tapping row 1 reads item 0.
		int position = pos - 1;
		Log.e("", "fyk---position----"+position);
		// "id_type" and "id" must be present, since toString is called on them. A missing
		// special_template or url is passed on as "".
		String id_type=itemList.get(position).get("id_type").toString();
		String id_data=itemList.get(position).get("id").toString();
		String special_template="";
		if(itemList.get(position).get("special_template")!=null){
			special_template=itemList.get(position).get("special_template").toString();
		}
		String url="";
		if(itemList.get(position).get("url")!=null){
			url=itemList.get(position).get("url").toString();
		}
		CommonUtil.goTo(getActivity(), id_type, id_data, special_template, url);
		
	}

	@Override
	public void updateView(BaseResponseData data) {
		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			// In append mode the new "items" are merged into the existing list by
			// CommonUtil.compareTwoListData. maxPage is refreshed from each response that carries
			// it.
			if (isMore) {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				if (data.getDataMap().get("items") != null) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
					itemList = CommonUtil.compareTwoListData(itemList, newDataList);
				}
				// If the merged list comes back empty, the page counter is rolled back, for
				// example from 3 to 2, so the next pull-up asks for page 3 again.
				if (itemList == null || itemList.isEmpty()) {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG,800);		
					
				} else {
					
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA,800);		
				}
			} else {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				// In replace mode the new "items" list becomes itemList outright. The item count
				// is shown only when both the old and the new list are non-null.
				oldList = itemList;
				newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
				itemList = newItemList;
				
				if (oldList != null && newItemList != null) {
					CommonUtil.showItemCount(getActivity(), oldList, newItemList, false);
				}
				// A level-2 load that has never followed a pull-down is shown with no delay; all
				// other replacing loads wait 800 ms.
				if (level == 2 && !onPullDownToRefresh) {
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA,0);		
					
				} else {
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA,800);		
					
				}
				
			}
		}

	}
	
	@Override
	public void onFail(BaseResponseData data) {
		// A failed "more" request gives its page number back, so the next pull-up retries it. The
		// i > 1 check keeps the counter from dropping below page 1.
		if (isMore && i > 1)
			i--;
		mHandler.sendEmptyMessageDelayed(FAIL_DATA,800);
		
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1)
			i--;
		mHandler.sendEmptyMessageDelayed(NO_NETWORK,800);
		
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i > 1) {
			i--;
		}
		// An empty answer to a pull-up means there are no more pages. An empty answer to a
		// replacing load is shown as a failure.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG,800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA,800);
		}
	}
	
	
	 /**
	  * Set the first time setUserVisibleHint starts a refresh, so later visibility changes do not
	  * reload.
	  */
	 private boolean mHasLoadedOnce=false;
	
}
