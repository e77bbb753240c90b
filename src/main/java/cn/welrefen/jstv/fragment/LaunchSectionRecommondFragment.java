/*
 * Shows one section of recommended news as a pull-to-refresh list, with an auto-scrolling picture
 * pager as the list header. The first lists come from the activity's intent extras in initView.
 * GetNewsData then requests page i for this section's tag. Results return through the DataLoader
 * callbacks, which update the shared lists and paging fields (i, maxPage, isMore) and post a
 * message to MHandler after 800 ms. MHandler applies the message through setNews, setPics or
 * setFails, and only while an activity is attached. initView must run before initListener and
 * before any load, because both use the views it creates.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.adapter.RecommondListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment that loads pages of items for one tag. It also acts as its own DataLoader and as the
 * list's item-click listener.
 */
@SuppressLint("HandlerLeak")
public class LaunchSectionRecommondFragment extends BaseFragment implements DataLoader<BaseResponseData>,OnItemClickListener{
	HLog log = new HLog(this.getClass().getSimpleName());
	/**
	 * The page number last requested. It starts at 1, a pull down resets it to 1, and getMore
	 * raises it by one.
	 */
	private int i = 1;
	/**
	 * The page limit for pull-up loading. It holds 4 until a response supplies "max_page".
	 */
	private int maxPage = 4;
	protected int currentPage;
	/**列表是否拦截触摸事件的标志*/
	private boolean canscoll = false;
	/**
	 * True while a pull-up load is active. updateView uses it to decide whether to merge new items
	 * into itemList or replace the list.
	 */
	private boolean isMore = false;
	private ImageView iv_headline;
	private TextView tv_title;
	private Activity activity;
	private RecommondListAdapter newAdapter;
	/**
	 * Message codes for MHandler. Each one chooses which view update runs once the 800 ms delay
	 * ends.
	 */
	protected static final int NOMORE_TAG = 4;
	protected static final int GET_NEWS_DATA = 5;
	protected static final int GET_NEWS_UPDATE_DATA = 6;
	private static final int UPDATE_MORE_DATA = 7;
	private static final int GET_PICS_DATA = 8;
	private static final int GET_PICS_UPDATE_DATA = 9;
	private static final int FAIL_DATA = 10;
	private static final int NO_NETWORK = 11;
	private static final int GET_MORE_TAG = 12;
	private PullToRefreshListView mPullRefreshListView;
	private ViewGroup mView;
	private AutoScrollViewPager vpAdv;
	private RelativeLayout rlAdv;
	private ImagePagerAdapter mImagePagerAdapter;
	private GetMessageForWebAsyncTask getNewsItemTask;
	private TextView searchNull;
	/**
	 * The item list before and after the last first-page load. setNews passes both to
	 * showItemCount.
	 */
	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;	
	private String tag;
	private int x;
	protected boolean running;
	/**
	 * Created with the fragment itself, so every message is applied to this instance if it still
	 * exists.
	 */
	public MHandler mHandler = new MHandler(this);
	protected int index;
	/**
	 * Filled with exactly five indicator views in initView.
	 */
	private List<View> dots = new ArrayList<View>();
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		Log.e("", "onAttach");
		
	}

	
	
	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	/**
	 * Binds itemList to the list. It builds the adapter once per view, because initView resets
	 * newAdapter to null, and later calls only refresh it. It then hides the failure text and ends
	 * the refresh animation.
	 */
	protected void setNews(){
		if(oldList != null && newItemList != null){
			CommonUtil.showItemCount(getActivity(), oldList, newItemList, false);
		}
		if(newAdapter == null){
			newAdapter = new RecommondListAdapter(activity);
			newAdapter.setNews(itemList);
			mPullRefreshListView.setAdapter(newAdapter);
		}else {
			newAdapter.setNews(itemList);
			newAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}
	
	/**
	 * Shows the failure text as the list's empty view and ends the refresh. It does nothing once
	 * the fragment is detached.
	 */
	protected void setFails(){
		if(activity!=null){
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * When pictures exist, it sets up dots and scrolling and then binds the pager. The first bind
	 * starts at item 3000. With no pictures, the header is removed from the list.
	 */
	protected void setPics(){
		if(picList != null && picList.size()>0){
			initPullToRefreshListView(picList);
			if (mImagePagerAdapter == null) {
				mImagePagerAdapter = new ImagePagerAdapter(activity,"1");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter);
				vpAdv.setCurrentItem(3000);
			} else {
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		}else{
			((ListView) mPullRefreshListView.getRefreshableView()).removeHeaderView(rlAdv);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("", "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("", "onCreateView");
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		}else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		// When a view already exists, its children are cleared before a new layout replaces it.
		if(mView != null){
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup)inflater.inflate(R.layout.fragment_layout_news, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The section tag comes from the "id" argument. It is sent with every request and also
		// published when the fragment becomes visible.
		tag = String.valueOf(getArguments().getInt("id"));
		initView();
		initListener();
		GetNewsData(true);
	}
	public void startRefresh(){
		mPullRefreshListView.setRefreshing(true);
	}

	private void GetNewsData(Boolean isCache) {
		// Runs on Constant.LIMITED_TASK_EXECUTOR with the progress bar hidden. It requests page i
		// of this tag, and the results return to the DataLoader methods below.
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, true,false);
		getNewsItemTask.HideProgressBar();
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,new String[] { "get_tag","tag", tag, "page", String.valueOf(i)});
	}
	
	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		// Returning canscoll as true consumes the list's touch event. ACTION_UP always clears the
		// flag, so the next gesture starts unblocked.
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
							canscoll = false;
				}
				return canscoll;
			}
		});
		vpAdv.setOnPageChangeListener(new OnPageChangeListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onPageSelected(int arg0) {
				// The pager position is taken modulo the picture count. For example, with 4
				// pictures the start position 3000 selects picture 3000 % 4 = 0.
				index = ((arg0) % (picList.size()));
				String title1 = ((HashMap<String, Object>) picList.get(arg0 % picList.size())).get("title").toString();
				// The headline image shows only when the picture's "area_type" is "0".
				if(((HashMap<String, Object>) picList.get(arg0 % picList.size())).get("area_type")!=null&&(((HashMap<String, Object>) picList.get(arg0 % picList.size())).get("area_type").toString().equals("0"))){
					iv_headline.setVisibility(View.VISIBLE);
				}else {
					iv_headline.setVisibility(View.GONE);
				}
				tv_title.setText(title1);
				if (picList != null && picList.size() > 0) {
					// Only five dot views exist, so pictures past the fifth get no dot.
					for (int i = 0; i < picList.size() && i < dots.size(); i++) {
						if (i == (arg0 % picList.size())) {
							dots.get(i).setBackgroundResource(R.color.line_select_color);
						} else {
							dots.get(i).setBackgroundResource(R.color.line_unselect_color);
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		vpAdv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A cancelled pager touch sets canscoll, which makes the list consume the rest of
				// that gesture. Any other pager event clears it.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					canscoll = true;

				} else {
					canscoll = false;
				}
				return false;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setMode(Mode.BOTH);
		// A new view needs its own adapters, so they are created again on the next load.
		newAdapter = null;
		mImagePagerAdapter = null;
		rlAdv = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.widget_listview_headview_recommond, null);
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
		if(CommonUtil.isTablet(activity)){
			x =  CommonUtil.getChildScreenWidth(activity);
		}else{
			x = CommonUtil.getScreenWidth(activity);
		}
		// ViewPager的大小为长度为x，高度为 x * 9 / 16
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x, x * 9 / 16);
		vpAdv.setLayoutParams(lp);
		tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);
		iv_headline = (ImageView) rlAdv.findViewById(R.id.iv_headline);
		// The section with tag "-1" shows the headline image from the start.
		if(tag.equals("-1")){
			iv_headline.setVisibility(View.VISIBLE);
		}
		
		// 添加点
		dots.clear();
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));

		vpAdv.setInterval(5*1000);
		vpAdv.setScrollDurationFactor(2);
		vpAdv.setCurrentItem(3000);
		((ListView) mPullRefreshListView.getRefreshableView()).addHeaderView(rlAdv,null,false);
		
		Bundle bundle = activity.getIntent().getExtras();
		// The lists shown first are read from the activity's intent extras before any network
		// result arrives.
		itemList = (ArrayList<HashMap<String, Object>>) bundle.get("itemList");
		picList = (ArrayList<HashMap<String, Object>>) bundle.get("picList");
		
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		startAutoScroll();
	}
	public void startAutoScroll(){
		// Auto-scroll starts only when the pager exists and holds at least two pictures. A single
		// picture stays still.
		if(vpAdv!=null && picList!=null && picList.size()>1){
			vpAdv.startAutoScroll();
		}
	}
	
	@Override
	public void onPause() {
		Log.e("", "onPause");
		super.onPause();
		vpAdv.stopAutoScroll();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The item count is hidden on every visibility change. Only a visible fragment that is
		// attached records its tag in the static id_tag.
		CommonUtil.hideItemCount(activity);
		if(isVisibleToUser){
			if(tag!=null&&getActivity()!=null){
				SwipeBackSherlockActivity.id_tag = tag;
			}
		}
		if (isVisibleToUser) {
			startAutoScroll();			
		} else {
			// vpAdv can still be null if this runs before initView.
			if (vpAdv != null) {
				vpAdv.stopAutoScroll();
			}
		}
	}

	public void initPullToRefreshListView(ArrayList<HashMap<String, Object>> list) {

		// With several pictures, swiping and auto-scroll are enabled and up to five dots are
		// shown. Otherwise the pager is locked. The title always comes from the first picture.
		if (picList.size()>1){
			startAutoScroll();
			if (vpAdv!=null){
				vpAdv.setNoScroll(false);
			}
			for (int i = 0; i < list.size() && i < dots.size(); i++) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		}else {
			if (vpAdv!=null){
				vpAdv.stopAutoScroll();
			vpAdv.setNoScroll(true);
			}
		}
		tv_title.setText(picList.get(0).get("title").toString());
	}	

	
	/**
	 * Page i has already been loaded; from maxPage on no request is sent and the delayed GET_MORE_TAG
	 * only ends the refresh. With maxPage 4, a pull at i = 4 stops here.
	 */
	private void getMore() {
		// Page i has already been loaded. From maxPage on, no request is sent, and the delayed
		// GET_MORE_TAG only ends the refresh. With maxPage 4, a pull at i = 4 stops here.
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(GET_MORE_TAG, 800);
		} else {
			isMore = true;
			i++;
			GetNewsData(true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		SwipeBackSherlockActivity.source = "3";
		SwipeBackSherlockActivity.type = "3";
		// The click position is shifted by 2 to index itemList, so pos 2 opens item 0.
		int position = pos -2;
				String id_type = itemList.get(position).get("id_type").toString();
				String id_data = itemList.get(position).get("id").toString();
				// "special_template" and "url" are optional and default to empty strings.
				String special_template="";
				if(itemList.get(position).get("special_template")!=null){
					special_template = itemList.get(position).get("special_template").toString();
				}
				String url="";
				if(itemList.get(position).get("url")!=null){
					url = itemList.get(position).get("url").toString();
				}
				CommonUtil.goTo(getActivity(), id_type, id_data,special_template,url);
	}
	/**
	 * Holds the fragment through a weak reference, so delayed messages do not keep it alive. A
	 * message that arrives after the fragment is collected is dropped.
	 */
	static class MHandler extends Handler {
        WeakReference<Object> mReference;

		MHandler(Object ref) {
			mReference = new WeakReference<Object>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			final LaunchSectionRecommondFragment f = (LaunchSectionRecommondFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case GET_NEWS_DATA:
				// Every case checks activity, because onDetach clears it while delayed messages
				// may still be pending.
				if (null != f.activity) {
					f.setNews();
				}
				break;
			case GET_NEWS_UPDATE_DATA:
				if (null != f.activity) {
					f.setNews();
				}
				break;
			case UPDATE_MORE_DATA:
				if (null != f.activity) {
					f.setNews();
				}
				break;
			case GET_PICS_DATA:
				if (null != f.activity) {
					f.setPics();
				}
				break;
			case GET_PICS_UPDATE_DATA:
				if (null != f.activity) {
					f.setPics();
				}
				break;
			case FAIL_DATA:
				if (null != f.activity) {
					f.setFails();
				}
				break;
			case NO_NETWORK:
				if (null != f.activity) {
					f.setFails();
				}
				break;
			case GET_MORE_TAG:
				if (null != f.activity) {
					// Both "no more" codes show the item count in its final mode and end the
					// refresh without changing the list.
					CommonUtil.showItemCount(f.activity, null, null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
				
			case NOMORE_TAG:
				if (null != f.activity) {
					CommonUtil.showItemCount(f.activity, null, null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}

	}

/**
 * A non-static inner class that drives paging through the fragment's i, isMore and activity.
 */
class MyOnRefreshListener implements OnRefreshListener2<ListView> {

	public MyOnRefreshListener(PullToRefreshListView ptflv) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label shows the current date and time before the reload starts.
		String label = DateUtils.formatDateTime(activity
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
		new StringBuilder().append(activity.getResources().getString(R.string.recently_update)).append(label).toString());
		// A pull down always reloads page 1. Clearing isMore makes updateView replace the lists
		// instead of merging them.
		i = 1;
		isMore = false;
		GetNewsData(true);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMore();
	}

}

	@SuppressWarnings("unchecked")
	@Override
	public void updateView(BaseResponseData data) {
		// On a first-page load, a non-empty data list replaces picList and refreshes the pager.
		// During pull-up loads, pictures are left unchanged.
		if(!isMore){
			if(data.getDataList()!=null && !data.getDataList().isEmpty()){
				picList = data.getDataList();
				mHandler.sendEmptyMessageDelayed(GET_PICS_UPDATE_DATA, 800);
			}
		}
		if(data.getDataMap()!=null&&!data.getDataMap().isEmpty()){
			if(isMore){
				// During a pull-up load, new items are merged into itemList with
				// compareTwoListData. When the result is empty, i is stepped back so the same page
				// is asked for again.
				if(data.getDataMap().get("max_page")!=null){
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				if(data.getDataMap().get("items")!=null){
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>)data.getDataMap().get("items");
					itemList = CommonUtil.compareTwoListData(itemList, newDataList);
				}
				if(itemList!=null&&!itemList.isEmpty()){
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				}else {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				}
			}else {
				// A first-page response without "max_page" limits paging to one page. The old list
				// is kept in oldList so setNews can compare the counts.
				maxPage = Integer.valueOf((data.getDataMap().get("max_page")!=null?data.getDataMap().get("max_page").toString():"1"));
				oldList = itemList;
				newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
				itemList = newItemList;
				mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
			}
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// This undoes the increment from getMore, so the next pull-up retries the same page. For
		// example, i goes from 2 back to 1. The i > 1 check keeps it at least 1.
		if(isMore){
			if(i>1) i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		if(isMore){
			if(i>1) i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if(isMore){
			if(i>1) i--;
		}
		// With no new data, a pull-up load ends as "no more", while a first-page load shows the
		// failure text.
		if(isMore){
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		}else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
		
	}
}
