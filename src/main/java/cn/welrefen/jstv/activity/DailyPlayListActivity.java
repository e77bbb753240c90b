/*
 * Shows a paged, pull-to-refresh list of items, topped by a header with an auto-scrolling picture
 * pager, indicator dots and a horizontal channel strip. onCreate builds the views and listeners,
 * then GetNewsData starts a GetMessageForWebAsyncTask that reports back through updateView,
 * onFail, noNetwork or noUpdate. Those callbacks store the received lists in fields and post
 * messages to MHandler, which calls setNews, setPics, setHeaderLines or setFails to update the
 * views. The page counter i and the isMore flag are shared between the pull-down and pull-up
 * handlers and these callbacks. Vertical swipes reported through MyActivityGroup slide the title
 * and list up or down.
 */
package cn.welrefen.jstv.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.DailyPlayListAdapter;
import cn.welrefen.jstv.adapter.GalleryAdapter;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;
import cn.welrefen.jstv.widget.ScrrollTextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DailyPlayListActivity extends BaseActivity implements DataLoader<BaseResponseData>,AdapterView.OnItemClickListener{
	private TextView searchNull; 
	HLog log = new HLog(getClass().getSimpleName());
	/**
	 * Highest page number from the server's max_page; it stays 0 until a response carries it, so a
	 * pull-up before then takes the no-more path in getMore.
	 */
	private int maxPage;
	/**
	 * itemList holds the rows shown, and oldList and newItemList keep the previous and incoming
	 * lists of a replacing load so the change can be reported. picList feeds the pager and
	 * chinnalList the horizontal strip.
	 */
	private ArrayList<HashMap<String,Object>> oldList,newItemList,itemList,picList,chinnalList;
	private GetMessageForWebAsyncTask getNewsItemTask;
	private RecyclerView mRecyclerView;
	private GalleryAdapter mGalleryAdapter;
	/**
	 * Filled with exactly five indicator views in initView, so pictures past the fifth get no dot.
	 */
	private List<View> dots = new ArrayList<View>();
	/**
	 * Current picture index, taken modulo the picture count in onPageSelected.
	 */
	protected int index;
	protected int currentPage;
	private View fingerLeftView,fingerRightView;
	private TextView tv_title;
	private TextView title_center;

	private static final int GET_PICS_UPDATE_DATA = 9,GET_HEADER_DATA=13;
	private static final int FAIL_DATA = 10;
	private static final int NO_NETWORK = 11;
	protected static final int GET_NEWS_DATA = 5,GET_NEWS_UPDATE_DATA=6;
	private static final int UPDATE_MORE_DATA = 7;
	protected static final int NOMORE_TAG = 4;
	/**
	 * Page to request next, starting at 1. getMore raises it before a load-more, and the callbacks
	 * step it back when that load-more brings no items.
	 */
	private int i = 1;
	/**
	 * Pager width in pixels: the child screen width on tablets, the full screen width otherwise.
	 */
	private int x;
	private RelativeLayout rlAdv;
	private ImagePagerAdapter mImagePagerAdapter;
	/**
	 * The static handler reaches this through its activity reference for NOMORE_TAG.
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Set when the pager's gesture is cancelled; while true, the list's touch listener consumes
	 * events until the finger lifts.
	 */
	private boolean canscoll = false;
	/**
	 * True while the pending request is a load-more; updateView then merges the page into the list
	 * instead of replacing it.
	 */
	private boolean isMore = false;
	private boolean isFromTVStation = false;//是否由电视台栏目入口点击进入
	
	public  MHandler mHandler  = new MHandler(this);
	/**
	 * Holds the activity only weakly, so a delayed message still queued after the activity is
	 * collected finds null and is dropped.
	 */
	static class MHandler extends Handler{
		WeakReference<Object> mReference;
	    MHandler(Object o){
	    	mReference = new WeakReference<Object>(o);
	    }
	    @Override
	    public void handleMessage(Message msg) {
	    	DailyPlayListActivity activity = (DailyPlayListActivity) mReference.get();
	    	if (activity == null) return;
	    	switch(msg.what) {
			case GET_NEWS_DATA:
				activity.setNews();
				break;
			case GET_NEWS_UPDATE_DATA:
				activity.setNews();
				break;
			case GET_PICS_UPDATE_DATA:
				activity.setPics();
				break;
			case GET_HEADER_DATA:
				activity.setHeaderLines();
				break;
			case NO_NETWORK:
				activity.setFails();
				break;
			case UPDATE_MORE_DATA:
				activity.setNews();
				break;
			case FAIL_DATA:
				activity.setFails();
				break;
			// Ends the pull-up spinner with the end-of-list notice instead of adding rows.
			case NOMORE_TAG:
				CommonUtil.showItemCount(activity, null, null, true);
				activity.mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
	    	}
	    }
	}
	/**
	 * Set by the first pull-down. Once set, replacing loads post GET_NEWS_DATA after 800 ms
	 * instead of at once.
	 */
	boolean onPullDownToRefresh = false;
	
	private DailyPlayListAdapter mDailyPlayListAdapter;
	private AutoScrollViewPager vpAdv;
	private RelativeLayout title_layout;
	private View head_layout,hide_title_layout;//隐藏标题 
	
	private MyActivityGroup.MyOnTouchListener myOnTouchListener;
	private ScrrollTextView marqueeText;//跑马灯
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme is set before setContentView so the layout inflates with the night or day
		// styles.
		if(SharePrefsUtil.getIsNight(this)){
			setTheme(R.style.Theme_setting_night);
		}
		else{
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_dailyplay);
		// Read before initView, which uses it to choose between the visible title bar and the
		// hidden-title layout.
		isFromTVStation = getIntent().getBooleanExtra("isFromTVStation", false);
		if(isFromTVStation){
			setSwipeBackEnable(true);//手势滑动关闭（仅滑动关闭，滑动关闭时关闭当前Activity）
		}else{
			setSwipeBackEnable(false);
		}
		initView();
		initListener();
		// The first load uses the cache and keeps the task's progress bar, with i still at 1.
		GetNewsData(false, true);

	}
	private void initView() {
		head_layout = findViewById(R.id.head_layout);
		hide_title_layout = findViewById(R.id.hide_title_layout);
		marqueeText = (ScrrollTextView) findViewById(R.id.scrollTextView);
		// The marquee starts only when the shared list has entries.
		if(Constant.demographicsList!=null&&Constant.demographicsList.size()>0){
			marqueeText.setList(Constant.demographicsList);
			marqueeText.startScroll();
		}
		
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		title_center = (TextView) findViewById(R.id.title_center);
		title_center.setText("原创栏目");
		if(isFromTVStation){
			title_layout.setVisibility(View.VISIBLE);
			hide_title_layout.setVisibility(View.GONE);
		}else{
			title_layout.setVisibility(View.GONE);
		}
		
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setDividerDrawable(null);
		
		// Inflated without a parent and later added as a non-selectable list header, so the pager
		// and strip scroll with the list.
		rlAdv = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.widget_listview_headview_daily, null);
		
		fingerLeftView = rlAdv.findViewById(R.id.finger_left);
		fingerRightView = rlAdv.findViewById(R.id.finger_right);
		
		finger();
		
		mRecyclerView = (RecyclerView) rlAdv.findViewById(R.id.horizon_listview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
		
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
		
		if(CommonUtil.isTablet(this)){
			x = CommonUtil.getChildScreenWidth(this);
		}else{
			x = CommonUtil.getScreenWidth(this);
		}
		// 16:9 height from the width; for example, a width of 1080 gives 1080 * 9 / 16 = 607 after
		// integer division.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				x,x * 9 / 16);
		vpAdv.setLayoutParams(lp);
		
		tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);
		if(Constant.isUseFonts) tv_title.setTypeface(Typeface.MONOSPACE);
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));
		
		vpAdv.setInterval(5000);
		vpAdv.setScrollDurationFactor(2);
		// onPageSelected maps any position onto a picture by modulo; for example, with 3 pictures,
		// position 3000 is picture 0 and 3001 is picture 1.
		vpAdv.setCurrentItem(3000);
		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null, false);
		
		// Built in code and shown only once setFails attaches it as the list's empty view.
		searchNull = new TextView(this);
		searchNull.setText(getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
	}
	public void finish(View v){
		scrollToFinishActivity();
	}
	public void finger(){
		
		// Each hint slides between 10 and 70 px (the right one between -10 and -70) for 500 ms and
		// reverses. Three repeats give four passes, about two seconds in all.
		TranslateAnimation alphaAnimation2 = new TranslateAnimation(10, 70, 0, 0);    
		alphaAnimation2.setDuration(500);
		alphaAnimation2.setRepeatCount(3);
		alphaAnimation2.setRepeatMode(Animation.REVERSE);
	    fingerLeftView.setAnimation(alphaAnimation2);
	    alphaAnimation2.start();
		
		TranslateAnimation alphaAnimation1 = new TranslateAnimation(-10, -70, 0, 0);    
		alphaAnimation1.setDuration(500);
		alphaAnimation1.setRepeatCount(3);
		alphaAnimation1.setRepeatMode(Animation.REVERSE);
	    fingerRightView.setAnimation(alphaAnimation1);
	    alphaAnimation1.start();
	    
	    // Both animations start together with equal timing, so the end of the right one hides both
	    // hints.
	    alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fingerLeftView.setVisibility(View.GONE);
				fingerRightView.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Creates the adapter on first use and afterwards clears and refills it, so the list shows
	 * exactly itemList. It also hides the failure text and stops the refresh spinner.
	 */
	protected void setNews(){

		if(mDailyPlayListAdapter==null){
			mDailyPlayListAdapter = new DailyPlayListAdapter(this); 
			mDailyPlayListAdapter.appendToList(itemList);
			mPullRefreshListView.setAdapter(mDailyPlayListAdapter);
		}else{
			mDailyPlayListAdapter.clearToList();
			mDailyPlayListAdapter.appendToList(itemList);
			mDailyPlayListAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}
	protected void setPics(){
		// With no pictures the whole header, including the channel strip, is removed from the
		// list.
		if(picList==null||picList.size()<=0){
			mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
		}else{
			// Dots and scrolling are set first, then the adapter is created or given the new list.
			initPullToRefreshListView(picList);
			if(mImagePagerAdapter == null){
				mImagePagerAdapter = new ImagePagerAdapter(DailyPlayListActivity.this, "1");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter);
			}else{
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		}
		
	}
	protected void setHeaderLines(){

		if(chinnalList!=null&&chinnalList.size()>0){
			if(mGalleryAdapter==null){
				mGalleryAdapter = new GalleryAdapter(this);
				mGalleryAdapter.setItemList(chinnalList);
				mRecyclerView.setAdapter(mGalleryAdapter);
			}else{
				mGalleryAdapter.setItemList(chinnalList);
				mGalleryAdapter.notifyDataSetChanged();
			}
			
			// The listener is set again on each call. It reads chinnalList at tap time, so a tap
			// always uses the latest list.
			mGalleryAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener()
	        {
	            @Override
	            public void onItemClick(View view, int position)
	            {
	            	
	            	Intent it = new Intent();
					it.putExtra("id", chinnalList.get(position).get("id").toString());
					it.putExtra("name", chinnalList.get(position).get("name").toString());
					it.setClass(DailyPlayListActivity.this, ChannelPlayListActivity.class);
					startActivity(it);
					// getParent() is null unless this activity is embedded in a parent, so the
					// host group is used when present and this activity otherwise.
					if(getParent()!=null){
						getParent().overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
					}else{
						overridePendingTransition(R.anim.push_forward_in,R.anim.push_forward_out);
					}
	            }
	        });
		}
	}
	/**
	 * The count check and the caption read picList, not the passed list. With two or more
	 * pictures, auto-scroll starts and one dot per picture (up to five) is shown; a single picture
	 * stops scrolling and locks swiping. The first picture's title becomes the caption, so picList
	 * must not be empty here.
	 */
	public void initPullToRefreshListView(ArrayList<HashMap<String,Object>> list){
		if(picList.size()>1){
			startAutoScroll();
			// Only five dots exist, so pictures beyond the fifth get no dot.
			for(int i = 0; i<list.size() && i<dots.size(); i++){
				dots.get(i).setVisibility(View.VISIBLE);
			}
		}else{
			if(vpAdv!=null){
				vpAdv.stopAutoScroll();
				vpAdv.setNoScroll(true);
			}
		}
		tv_title.setText(picList.get(0).get("title").toString());
	}
	public void startAutoScroll(){
		// Guarded so it does nothing before pictures arrive; onResume calls it to restart
		// scrolling.
		if(vpAdv!=null&&picList!=null&&picList.size()>1){
			vpAdv.startAutoScroll();
		}
	}
	protected void setFails(){
		
		searchNull.setVisibility(View.VISIBLE);
		// As the list's empty view, the failure text is visible only while the adapter has no
		// rows.
		mPullRefreshListView.setEmptyView(searchNull);
		mPullRefreshListView.onRefreshComplete();
	}
	
	public void startRefresh(){
		mPullRefreshListView.setRefreshing(true);
	}
	
	/**
	 * @Description: 获取新闻列表
	 */
	public void GetNewsData(Boolean isHide,boolean isUseCache){
		// Each call builds a new task, and its results come back through this activity's
		// DataLoader methods. The page sent is taken from i, so callers set i before calling.
		getNewsItemTask = new GetMessageForWebAsyncTask(this,isUseCache,false);
		// The progress bar is hidden only when isHide is true; every caller in this activity
		// passes false.
		if(isHide)
		{
			getNewsItemTask.HideProgressBar();
		}
		getNewsItemTask.setUpdate(true);
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[]{"get_tag", "tag", "24","page",String.valueOf(i)});
	}
	
	private void initListener() {
		// MyActivityGroup calls this listener with touch events. The shared handler below always
		// returns false, so events are never consumed here.
		myOnTouchListener = new MyActivityGroup.MyOnTouchListener() {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}
		};
		
		MyActivityGroup.registerMyOnTouchListener(myOnTouchListener);
		
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		
		// Returning true while canscoll is set skips the list's own touch handling; ACTION_UP
		// clears the flag so the next gesture behaves normally.
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					canscoll = false;
				}
				return canscoll;
			}
		});
		
		vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.e("", position+"");
				// Example: with 4 pictures, position 3002 gives index 2; dot 2 gets the selected
				// colour and the other dots the unselected one.
				index = position%picList.size();
				String title = picList.get(position%picList.size()).get("title").toString();
				tv_title.setText(title);
				if (picList != null && picList.size() > 0) {
					for (int i = 0; i < picList.size() && i < dots.size(); i++) {
						if (i == position%picList.size()) {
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
		
		// ACTION_CANCEL reaches the pager when a parent takes over its gesture; the flag then lets
		// the list's listener swallow the rest of that gesture. Returning false keeps the pager's
		// own handling.
		vpAdv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_CANCEL){
					canscoll = true;
				}else{
					canscoll = false;
				}
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears any spinner left from before the pause and resumes picture scrolling.
		mPullRefreshListView.onRefreshComplete();
		startAutoScroll();
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {	
			CommonUtil.isShowCount = true;
			onPullDownToRefresh = true;
			//更新加在脚部的 最近更新
			String label = DateUtils.formatDateTime(DailyPlayListActivity.this, 
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.recently_update)+label);
			// A pull-down restarts from page 1 as a replacing load, so isMore is cleared before
			// the request.
			i = 1;
			isMore = false;
			GetNewsData(false,true);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMore();
		}
	}
	
	/**
	 * Example: with maxPage 3 and i at 3, nothing is requested and the no-more notice shows after
	 * 800 ms; with i at 2, i becomes 3 and page 3 is requested as a load-more.
	 */
	private void getMore() {
		if(i>=maxPage){
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		}else{
			isMore = true;
			i++;
			GetNewsData(false,true);
		}
	
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the swipe hints so they do not show again when the activity returns.
		fingerLeftView.setVisibility(View.GONE);
		fingerRightView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		String id_type,id_data,special_template;
		// Subtracts 2 from the list position to get the itemList index; for example, position 2
		// opens itemList entry 0.
		int i = position - 2;
		if(itemList.get(i).get("id_type")!=null){
			id_type = itemList.get(i).get("id_type").toString();
		}else{
			id_type = null;
		}
		if(itemList.get(i).get("id") !=null){
			id_data = itemList.get(i).get("id").toString();
		}else{
			id_data = null;
		}
		if(itemList.get(i).get("special_template") !=null){
			special_template = itemList.get(i).get("special_template").toString();
		}else{
			special_template = null;
		}
		// Keys missing from the item are passed as null rather than skipped.
		CommonUtil.goTo(this, id_type, id_data, special_template,
				itemList.get(i).get("url")!=null?itemList.get(i).get("url").toString():null);
	}
	@Override
	public void updateView(BaseResponseData data) {

		// An empty response only shows the item count notice and ends the refresh.
		if(data.getDataMap()==null||data.getDataMap().isEmpty()){
			CommonUtil.showItemCount(this, null, null, false);
			mPullRefreshListView.onRefreshComplete();
		}else{
			ArrayList<HashMap<String, Object>> plist0 = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("poll");

			// Pictures and channels are applied independently, and each is updated only when its
			// list is non-empty.
			if(plist0!=null&&!plist0.isEmpty()){
				picList = plist0;
				mHandler.sendEmptyMessageDelayed(GET_PICS_UPDATE_DATA, 0);
			}else{
				// 无轮播数据
				vpAdv.setVisibility(View.GONE);
			}
			ArrayList<HashMap<String, Object>> clist1 =  (ArrayList<HashMap<String, Object>>) data.getDataMap().get("tag_lv2_list");
			if(clist1!=null&&!clist1.isEmpty()) {
				chinnalList = clist1;
				mHandler.sendEmptyMessageDelayed(GET_HEADER_DATA, 0);
			}
            // A load-more merges the new page into itemList through compareTwoListData. If the
            // page had no items, i is stepped back so the next pull-up asks for the same page
            // again; for example, i goes from 3 back to 2.
            if(isMore){
            	if(data.getDataMap().get("max_page")!=null){
            		maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
            	}
            	boolean hasNewItems = false;
            	if(data.getDataMap().get("items")!=null){
            		ArrayList<HashMap<String, Object>> newDataList =  (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
            		hasNewItems = newDataList != null && !newDataList.isEmpty();
            		itemList = CommonUtil.compareTwoListData(itemList, newDataList);
            	}
            	if(hasNewItems&&itemList!=null&&!itemList.isEmpty()){
            		mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
            	}else{
            		i--;
            		mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
            	}
            	
            }else{
            	if(data.getDataMap().get("max_page")!=null){
            		maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
            	}
            	// A replacing load keeps the old list so showItemCount can compare it with the new
            	// one. The comparison happens only when both lists exist, which skips the very
            	// first load.
            	oldList = itemList;
            	newItemList =  (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
            	itemList = newItemList;
            	
            	if(oldList!=null&&newItemList!=null){
            		CommonUtil.showItemCount(this, oldList, newItemList, false);
            	}
            	if(onPullDownToRefresh){
            		mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
            	}else{
            		mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 0);
            	}           		
            }  
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// Only a load-more advanced i, so only a load-more steps it back, and never below 1.
		if(isMore){
			if(i>1)i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}
	
	@Override
	public void noNetwork() {
		if(isMore){
			if(i>1)i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if(isMore){
			if(i>1)i--;
		}
		// An empty load-more ends with the no-more notice; an empty replacing load shows the
		// failure text.
		if(isMore){
    		mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		}else{
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}
	@Override
	protected void OnExtraFlingForward() {
		
	}
	
	/**
	 * Example: a move from y 300 to 280 with a horizontal shift of 3 gives dY 20 > 12 and dX 3 < 8
	 * upward, so the title hides if it was shown. Downward moves of the same size show it again
	 * when it is hidden. lastX and lastY are updated on every move, so the thresholds apply per
	 * move event, not per whole gesture.
	 */
	private boolean dispathTouchEvent(MotionEvent event) {
		if(mIsAnim == false){
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:			
				{
					float dY = Math.abs(y - lastY);
					float dX = Math.abs(x - lastX);
					boolean down = y > lastY ? true : false;
					lastY = y;
					lastX = x;
					isUp = (dX < 8) && (dY > 12) && !mIsTitleHide && !down;				
					isDown = (dX < 8) && (dY > 12) && mIsTitleHide && down;
					
					
					if (isUp) {
						HideCell();
					} else if (isDown) {
						ShowCell();
					} else {
						break;
					}
					// The state flips and the lock is set only when a hide or show started. Moves
					// arriving while mIsAnim is set are ignored until the 250 ms callback clears
					// it.
					mIsTitleHide = !mIsTitleHide;
					mIsAnim = true;
				}
				break;
			default:
				break;
			}
		}
		
		return false;
	}
	
	private boolean isDown = false;
	private boolean isUp = false;
	private boolean mIsTitleHide = false;
	private boolean mIsAnim = false;
	private float lastX = 0f;
	private float lastY = 0f;
	
	/**
	 * Slides the title and the list up together by the title's measured height over 250 ms. A
	 * separate 250 ms post clears mIsAnim so the next swipe can act.
	 */
	@SuppressLint("NewApi")
	private void HideCell(){
		int TitleHeight = head_layout.getMeasuredHeight();
	
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
			ObjectAnimator.ofFloat(head_layout, "translationY", 0, -TitleHeight),
			ObjectAnimator.ofFloat(mPullRefreshListView, "translationY", 0, -TitleHeight)
			);
		set.setDuration(250).start();
		new Handler().postDelayed(new Runnable() {				
			@Override
			public void run() {
				mIsAnim = false;
			}
			
		}, 250);

	}

	/**
	 * Mirror of HideCell: slides both views from minus the title height back to 0 over 250 ms,
	 * then clears mIsAnim.
	 */
	@SuppressLint("NewApi")
	private void ShowCell(){
		int TitleHeight = head_layout.getMeasuredHeight();			

		AnimatorSet set = new AnimatorSet();
		set.playTogether(
			ObjectAnimator.ofFloat(head_layout, "translationY", -TitleHeight, 0),
			ObjectAnimator.ofFloat(mPullRefreshListView, "translationY", -TitleHeight, 0)
		);
		set.setDuration(250).start();
		new Handler().postDelayed(new Runnable() {				
			@Override
			public void run() {
				mIsAnim = false;
			}
		}, 250);
	}
	//搜索
	public void gotoSearchActivity(View v){
		Intent intent = new Intent(this,SearchActivity.class);
		startActivity(intent);
		// When the activity is embedded in a parent, the parent applies the transition; otherwise
		// this activity does.
		if(getParent()!=null){
			getParent().overridePendingTransition(R.anim.push_back_in, 0);
		}else{
			overridePendingTransition(R.anim.push_back_in, 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(marqueeText!=null)marqueeText.stopScroll();
		// Undoes the registration made in initListener, so the activity group stops calling into
		// this destroyed activity.
		if(myOnTouchListener!=null)MyActivityGroup.unregisterMyOnTouchListener(myOnTouchListener);	
	}

}
