/*
 * Shows one column of video items as a paged pull-to-refresh list. The column id from the
 * arguments, called tag here, is sent with each page request. Results come back through the
 * DataLoader callbacks: updateView, noUpdate, onFail and noNetwork. These update itemList and the
 * page counter i, then post delayed messages to MHandler, which changes the views on the main
 * thread. Pulling down reloads page 1, and pulling up asks for the next page until maxPage is
 * reached. setAdapter always rebuilds the list from the whole of itemList.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.MainVideoAdapter;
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

public class LaunchSectionVideoFragment extends BaseFragment implements DataLoader<BaseResponseData> {
	HLog log = new HLog(this.getClass().getSimpleName());
	
	private static final int GET_COLUMNS_DATA = 1;
	protected static final int GET_COLUMNS_UPDATE_DATA =2 ;
	private static final int UPDATE_MORE_DATA = 3;
	protected static final int FAIL_TAG = 4;
	protected static final int NOMORE_TAG=0;
	protected static final int COLLECTION_SUCESS=5;
	protected static final int DEL_COLLECTION_SUCESS=6;
	protected static final int LOGIN_SUCESS=7;
	
	/**
	 * Current page number, starting at 1. It is sent as "page" with each request and stepped back
	 * when a load-more request fails.
	 */
	public int i=1;
	/**
	 * Page count taken from the last response's "max_page". Pull-up stops asking for more pages
	 * once i reaches it.
	 */
	public int maxPage;

	private ViewGroup mView;
	private PullToRefreshListView mPullRefreshListView;
	private GetMessageForWebAsyncTask getColumnsItemTask;
	private MainVideoAdapter mKuTuAdapter;
	
	private Drawable unSelectDrawable,selectDrawable;
	private ImageView imageCodeProject;
	protected TextView searchNull;
	private Toast toast;
	
	/**
	 * All rows shown so far. A pull-down response replaces it, and a load-more response merges
	 * into it through CommonUtil.compareTwoListData.
	 */
	public ArrayList<HashMap<String, Object>> itemList=new ArrayList<HashMap<String, Object>>();
	
	private Activity activity;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}
	/**
	 * This handler is also given to the adapter, so the collection cases can receive messages
	 * whose obj is the TextView to restyle.
	 */
	public MHandler mHandler = new MHandler(this);
	/**
	 * The fragment is held through a WeakReference. A delayed message that arrives after the
	 * fragment has been collected is dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;
		TextView tv;

		MHandler(Object fragment) {
			mReference = new WeakReference<Object>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionVideoFragment f = (LaunchSectionVideoFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case NOMORE_TAG:
				// The activity checks skip view work after onDetach has cleared activity.
				if(f.activity!=null){
					CommonUtil.showItemCount(f.activity, null, null, true);
				}
				f.mPullRefreshListView.onRefreshComplete();
				
				break;
			case GET_COLUMNS_DATA:
				if(f.activity!=null){
					f.setAdapter();
				}
				break;
			case GET_COLUMNS_UPDATE_DATA:
				if(f.activity!=null){
					f.setAdapter();
				}
				break;
			// Adds msg.obj, a list of rows, to the adapter's current rows instead of rebuilding
			// them.
			case UPDATE_MORE_DATA:
				if(f.activity!=null){
					ArrayList<HashMap<String, Object>> itemMorelist=(ArrayList<HashMap<String, Object>>) msg.obj;
					f.mKuTuAdapter.appendToList(itemMorelist);
					f.mKuTuAdapter.notifyDataSetChanged();
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case FAIL_TAG:
				if(f.activity!=null){	
					f.searchNull.setVisibility(View.VISIBLE);
					f.mPullRefreshListView.setEmptyView(f.searchNull);
				}
				f.mPullRefreshListView.onRefreshComplete();
				break;
			case COLLECTION_SUCESS:
				
				// The toast is reused, so rapid repeats change its text and do not stack new
				// toasts. The drawables set below were given bounds in initView, which
				// setCompoundDrawables needs.
				f.toast.setText("收藏成功");
				f.toast.show();
				tv=(TextView)msg.obj;
				tv.setCompoundDrawables(f.selectDrawable, null, null, null);
				
				break;
			case DEL_COLLECTION_SUCESS:
				
				Toast.makeText(f.activity, "取消收藏", 1000).show();
				tv=(TextView)msg.obj;
				tv.setCompoundDrawables(f.unSelectDrawable, null, null, null);
				break;
			// Reloads the first page once a login succeeds.
			case LOGIN_SUCESS:
				f.getColumnsData(true, true);
				break;
			}
		}
	}

	
	/**
	 * Keeps the visibility-triggered refresh to one time for each fragment instance.
	 */
	private boolean mHasLoadedOnce = false;

	/**
	 * Creates the adapter on the first call and otherwise clears and refills it. Either way the
	 * list then matches itemList exactly.
	 */
	protected void setAdapter() {
		if(mKuTuAdapter==null){
			mKuTuAdapter = new MainVideoAdapter(activity);
			mKuTuAdapter.appendToList(itemList);
			mKuTuAdapter.setmHandler(mHandler);
			mPullRefreshListView.setAdapter(mKuTuAdapter);
		}else{
			mKuTuAdapter.clearToList();
			mKuTuAdapter.appendToList(itemList);
			mKuTuAdapter.setmHandler(mHandler);
			mKuTuAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The theme is set before inflating so the inflated views use the day or night style.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		if (mView != null){
			mView.removeAllViewsInLayout();
		}
			
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_kutu, container, false);
		return mView;
		
	}


	private String tag;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("", "isVisibleToUser = "+isVisibleToUser+"--tag--"+tag);
		// The item-count display is hidden on every visibility change, shown or hidden.
		CommonUtil.hideItemCount(activity);
		if(isVisibleToUser){
			if(tag!=null&&getActivity()!=null){
				// Publishes this column's tag through a static field while the page is visible.
				SwipeBackSherlockActivity.id_tag=tag;
			}
		}
		
		// The refresh runs only when the fragment is already visible and has not loaded before, so
		// it fires on the first time the page is shown.
		if (isVisible()) {
			Log.e("", "setUserVisibleHint  "+mHasLoadedOnce);
			if (isVisibleToUser && !mHasLoadedOnce) {
				startRefresh();
				mHasLoadedOnce = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// Requires arguments holding an int "id". Without them, bundle is null and this throws.
		tag=String.valueOf(bundle.getInt("id"));
		Log.e("", "dev---tag酷图---"+tag);
		
		// initView must run first, because callbacks from the request use mPullRefreshListView.
		// Listeners are attached last.
		initView();
		getColumnsData(true, true);
		initListener();

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void getColumnsData(boolean isHide, boolean isCache) {
		// A new task is made for each request. isCache is passed to the task, and isHide hides its
		// progress bar.
		getColumnsItemTask = new GetMessageForWebAsyncTask(activity, isCache, false);
		if (isHide) {
			getColumnsItemTask.HideProgressBar();
		}
		getColumnsItemTask.setDataLoader(this);
		// Arguments after "get_tag" are key/value pairs: the column tag, id_type 3, and the page
		// number i as a string.
		getColumnsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_tag", "tag",tag, "id_type", "3" , "page", String.valueOf(i));
	}

	private void initListener() {
		mPullRefreshListView.setOnItemClickListener(new OnMyClickListener());
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener());

	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView)  mView.findViewById(R.id.pull_refresh_listview);
		if (mKuTuAdapter != null) {
			mPullRefreshListView.setAdapter(mKuTuAdapter);
		}
	
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
		
		imageCodeProject=new ImageView(activity);
		imageCodeProject.setImageResource(R.drawable.collection_success);
		toast=Toast.makeText(activity, "", Toast.LENGTH_LONG);
		
		unSelectDrawable=activity.getResources().getDrawable(R.drawable.kutu_collection);
		selectDrawable=activity.getResources().getDrawable(R.drawable.kutu_collection_select);
		unSelectDrawable.setBounds(0, 0, unSelectDrawable.getMinimumWidth(), unSelectDrawable.getMinimumHeight());
		selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
	}

	class OnMyClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			SwipeBackSherlockActivity.source="6";
			SwipeBackSherlockActivity.type="3";
			// Row position is reduced by one before indexing itemList, so position 1 opens
			// itemList entry 0. A missing special_template or url becomes an empty string.
			int i=position-1;
			String id_type = itemList.get(i).get("id_type").toString();
			String id_data = itemList.get(i).get("id").toString();
			String special_template;
			if(itemList.get(i).get("special_template")!=null){
				special_template = itemList.get(i).get("special_template").toString();
			}else{
				special_template ="";
			}
			String url="";
			if(itemList.get(i).get("url")!=null){
				url = itemList.get(i).get("url").toString();
			}
			CommonUtil.goTo(getActivity(), id_type, id_data, special_template, url);
		}
	}

	ArrayList<HashMap<String, Object>> newItemList;
	ArrayList<HashMap<String, Object>> oldList;
	private boolean isMore;
	@Override
	public void updateView(BaseResponseData data) {
		// Only a response whose map has "max_page" is acted on. A max_page of 0 is treated as a
		// failure and shows the empty view.
		if(data.getDataMap()!=null){
			if(data.getDataMap().get("max_page")!=null){
				if(!data.getDataMap().isEmpty()){
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
					if(maxPage!=0){
						// For page 1, the old and new lists are both passed to showItemCount
						// before itemList is replaced.
						if(!isMore){
							oldList=itemList;
							newItemList=(ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
							itemList=newItemList;
							if(oldList!=null&&newItemList!=null){
								CommonUtil.showItemCount(getActivity(), oldList, newItemList, false);
							}
						}else{
							if(data.getDataMap().get("items")!=null){
								ArrayList<HashMap<String, Object>> newDataList=(ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
								itemList=CommonUtil.compareTwoListData(itemList, newDataList);
							}
						}
						
						// Once any pull-down has set this flag, results are shown after 800 ms
						// instead of right away. The flag is not cleared in this class.
						if(onPullDownToRefresh){
							mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
						}else{
							mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 0);
						}
					}else{
						mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
					}
				}
			}
		}

	}
	boolean onPullDownToRefresh=false;
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			onPullDownToRefresh=true;
			CommonUtil.isShowCount=true;
			String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(activity.getResources().getString(R.string.recently_update) + label);
			// Pull-down resets paging, so the next response replaces itemList.
			i = 1;
			isMore = false;
			getColumnsData(true, true);
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			// Example: with i=3 and maxPage=5, i becomes 4 and page 4 is requested. If that fails,
			// the callbacks below restore i to 3.
			if (i >= maxPage) {
				mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
			} else {
				isMore = true;
				i++;
				getColumnsData(true, true);
			}
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// Rolls back the page step made by pull-up so the same page is asked for again next time.
		// The i>1 check keeps i from going below 1.
		if (isMore && i > 1) {
			i--;
		}
		// An empty load-more result means "no more items". An empty first page shows the failure
		// view.
		if(isMore){//到底
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		}else{
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
		
	}

	@Override
	public void onFail(BaseResponseData data) {
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}


}
