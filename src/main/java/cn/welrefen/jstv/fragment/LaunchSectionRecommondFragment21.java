/*
 * Shows a channel's recommendation feed: a header of ads, headline, live entry, grid, list and
 * horizontal gallery, above a pull-to-refresh news list. onActivityCreated reads the channel id,
 * builds the header in initView, wires listeners and requests page 1 through
 * GetMessageForWebAsyncTask with this fragment as its DataLoader. The callbacks updateView,
 * onFail, noNetwork and noUpdate store the reply in fields and adjust the page counter, then post
 * delayed messages to MHandler. MHandler calls setNews or setFails to fill adapters and end the
 * refresh indicator. Pull-down reloads page 1, pull-up goes through getMore, and ad auto-scroll
 * follows the lifecycle and visibility.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.LivePlayerListActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.GalleryBigAdapter;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.adapter.RecommondGridAdapter;
import cn.welrefen.jstv.adapter.RecommondListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;
import cn.welrefen.jstv.widget.CenterImage;
import cn.welrefen.jstv.widget.MyGridView;
import cn.welrefen.jstv.widget.MyListView2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * The handler lint warning is suppressed because MHandler is a static nested class that reaches
 * the fragment only through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class LaunchSectionRecommondFragment21 extends BaseFragment implements DataLoader<BaseResponseData>, OnItemClickListener {
	HLog log = new HLog(getClass().getSimpleName());
	/**
	 * Page number sent as "page" in every request. Pull-down resets it to 1, getMore raises it,
	 * and the failure callbacks and empty next-page replies lower it again.
	 */
	private int i = 1;
	/**
	 * updateView overwrites this: from "max_page" on every reply, with 1 as the default when a
	 * page-1 reply lacks it.
	 */
	private int maxPage = 4;// 最大页数，初始默认为4页，并非最终最大页数
	protected int currentPage;
	/**
	 * Real ad index, set by the pager listener as position modulo the ad count.
	 */
	protected int index;
	/**
	 * Set true when the ad pager receives ACTION_CANCEL and returned by the list's touch listener,
	 * so the list consumes touches until the next ACTION_UP clears it.
	 */
	private boolean canscoll = false;
	/**
	 * True while the pending request is for a next page. updateView then merges items instead of
	 * replacing them, and the failure callbacks roll the page counter back.
	 */
	private boolean isMore = false;
	/**
	 * Message codes handled by MHandler; every callback posts one of them with a delay.
	 */
	protected static final int NOMORE_TAG = 4;
	protected static final int GET_NEWS_DATA = 5;
	private static final int UPDATE_MORE_DATA = 7;
	private static final int FAIL_DATA = 10;
	private static final int NO_NETWORK = 11;
	private static final int GET_MORE_TAG = 12;
	/**
	 * Set in onAttach and cleared in onDetach. MHandler checks it before touching views, so
	 * messages that arrive after detaching do nothing.
	 */
	private Activity activity;
	// 主界面滚动控件
	private ViewGroup mView;
	private PullToRefreshListView mPullRefreshListView;
	private AutoScrollViewPager vpAdv;
	private CenterImage ivPreview;
	private RelativeLayout  rlAdv;
	protected boolean running;
	/**
	 * Created with the fragment itself, so it exists before any request is sent.
	 */
	public MHandler mHandler = new MHandler(this);
	// PullToRefreshListView上的头
	private List<View> dots = new ArrayList<View>();
	private ImagePagerAdapter mImagePagerAdapter;
	private GetMessageForWebAsyncTask getNewsItemTask;// 获取新闻列表的异步任务
	private TextView searchNull;
	private MyListView2 lvGuanzhu;
	private MyGridView gvshizheng;
	private RecyclerView mRecyclerView;
	private RecommondListAdapter lvGuanzhuAdapter;
	private RecommondListAdapter newAdapter;
	private GalleryBigAdapter mGalleryAdapter;
	private TextView tv_toutiao;
	private TextView tvshizhengmore;
	private RecommondGridAdapter gvShizhengAdapter;
	private RelativeLayout zhibo_layout;
	private RelativeLayout zhibotitle_layout;
	
	private TextView tvZhiboTitle;
	private TextView tvZhiboMore;
	private int picWidth;
	private RelativeLayout.LayoutParams lp;
	// 当前频道的Tag
	private String tag;
	/**
	 * Main feed behind newAdapter. A page-1 reply replaces it, and next-page replies merge into it
	 * through CommonUtil.compareTwoListData.
	 */
	private ArrayList<HashMap<String, Object>> itemListAll = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> itemListShizheng = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> itemListGuanzhu = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> itemListGuanzhuGallary = new ArrayList<HashMap<String, Object>>();
	/**
	 * Headline and live entry maps are replaced whole when the reply carries them, so old values
	 * stay when a key is missing.
	 */
	private HashMap<String, Object> mapHeadline = new HashMap<String, Object>();
	private HashMap<String, Object> mapZhibo = new HashMap<String, Object>();
	/**
	 * Ad items. Replaced only on page-1 replies with a non-empty data list, so an empty reply
	 * keeps the previous ads.
	 */
	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Cleared so that MHandler and setFails skip UI work once the fragment is detached.
		this.activity = null;
		super.onDetach();
	}

	/**
	 * Adapters are created on the first call and refilled on later calls. When there are no ads,
	 * the ad pager is hidden instead.
	 */
	protected void setNews() {
		// The ad pager is filled only when ads exist. initPullToRefreshListView decides on
		// scrolling and dot visibility before the adapter changes.
		if (picList != null && picList.size() > 0) {
			vpAdv.setVisibility(View.VISIBLE);
			initPullToRefreshListView(picList);
			if(mImagePagerAdapter==null){
				this.mImagePagerAdapter = new ImagePagerAdapter(activity, "1");
				this.mImagePagerAdapter.setAdvs(this.picList);
				this.vpAdv.setAdapter(mImagePagerAdapter);
				// The page-change listener maps positions with modulo, so starting at 3000 with 4
				// ads selects ad 0 (3000 % 4 = 0).
				this.vpAdv.setCurrentItem(3000);
			}else{
				this.mImagePagerAdapter.setAdvs(this.picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		}else{
			vpAdv.setVisibility(View.GONE);
		}
		
		
		// The headline text is only overwritten when a title exists; otherwise the previous text
		// stays.
		if(null!=mapHeadline.get("title")) 
			tv_toutiao.setText(mapHeadline.get("title").toString());
		
		// The live block, with its title row, is shown only when the live map has a title, and
		// hidden otherwise.
		if(null!=mapZhibo.get("title")){
			tvZhiboTitle.setText(mapZhibo.get("title").toString());
			zhibo_layout.setVisibility(View.VISIBLE);
			zhibotitle_layout.setVisibility(View.VISIBLE);
			ivPreview.setCenterImgShow(true);
			x.image().bind(ivPreview, mapZhibo.get("pic")!=null?mapZhibo.get("pic").toString():"",
					  JstvApplcation.mOptionsBig);
		}else{
			zhibo_layout.setVisibility(View.GONE);
			zhibotitle_layout.setVisibility(View.GONE);
		}
		
		// The grid is bound even when the list is empty. Later calls reuse the adapter and hand it
		// the list from the latest reply.
		if(gvShizhengAdapter==null){
			gvShizhengAdapter=new RecommondGridAdapter(activity);
			gvShizhengAdapter.setNews(this.itemListShizheng);
			gvshizheng.setAdapter(gvShizhengAdapter);
		}else{
			gvShizhengAdapter.setNews(this.itemListShizheng);
			gvShizhengAdapter.notifyDataSetChanged();
		}
		// The gallery is bound only when the reply has items. The click listener is set on every
		// pass and reads the field at click time, so it sees the newest list.
		if(itemListGuanzhuGallary!=null && itemListGuanzhuGallary.size()>0){
			if(mGalleryAdapter==null){
				mGalleryAdapter = new GalleryBigAdapter(getActivity());
				mGalleryAdapter.setItemList(itemListGuanzhuGallary);
				mRecyclerView.setAdapter(mGalleryAdapter);  
			}else{
				mGalleryAdapter.setItemList(itemListGuanzhuGallary);
				mGalleryAdapter.notifyDataSetChanged();
			}
			
			//点击事件
			mGalleryAdapter.setOnItemClickLitener(new GalleryBigAdapter.OnItemClickLitener()
			{
			    @Override
			    public void onItemClick(View view, int position)
			    {
			    	String id_type=itemListGuanzhuGallary.get(position).get("id_type").toString();
			    	// id_data falls back to "id" when "id_data" is absent. special_template
			    	// defaults to "0" in this handler, while the other item handlers pass an empty
			    	// string.
			    	String id_data=itemListGuanzhuGallary.get(position).get("id_data")!=null?itemListGuanzhuGallary.get(position).get("id_data").toString(): null;
					if(id_data==null){
						id_data=itemListGuanzhuGallary.get(position).get("id")!=null?itemListGuanzhuGallary.get(position).get("id").toString(): null;
					}
					String special_template ="0";
					if(null!=itemListGuanzhuGallary.get(position).get("special_template")) 
						special_template =itemListGuanzhuGallary.get(position).get("special_template").toString();
					String url=itemListGuanzhuGallary.get(position).get("url")!=null?itemListGuanzhuGallary.get(position).get("url").toString():"";
					CommonUtil.goTo(getActivity(),id_type, id_data, special_template, url);
					
			    }
			});
		}
		
		if(lvGuanzhuAdapter==null){
			lvGuanzhuAdapter=new RecommondListAdapter(activity);
			lvGuanzhuAdapter.setNews(this.itemListGuanzhu);
			lvGuanzhu.setAdapter(lvGuanzhuAdapter);
		}else{
			lvGuanzhuAdapter.setNews(this.itemListGuanzhu);
			lvGuanzhuAdapter.notifyDataSetChanged();
		}
		
		// The main feed adapter goes on the pull-to-refresh list itself, below the header view.
		if(this.newAdapter==null){
			this.newAdapter=new RecommondListAdapter(activity);
			this.newAdapter.setNews(this.itemListAll);
			mPullRefreshListView.setAdapter(newAdapter);
		}else{
			this.newAdapter.setNews(this.itemListAll);
			newAdapter.notifyDataSetChanged();
		}
		
		// A successful render hides the error text and ends whichever refresh, pull-down or
		// pull-up, is in progress.
		this.searchNull.setVisibility(View.GONE);
		this.mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Registers the error text as the list's empty view and ends the refresh indicator, only while
	 * attached.
	 */
	protected void setFails() {
		if (activity != null) {
			searchNull.setVisibility(View.VISIBLE);
			this.mPullRefreshListView.setEmptyView(searchNull);
			this.mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 设置主题
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		// A previously inflated root is emptied before a new one replaces it.
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_news, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The int argument "id" becomes the channel tag used in requests and in
		// setUserVisibleHint.
		tag = String.valueOf(getArguments().getInt("id"));
		initView();
		initListener();
		// Runs last because a reply feeds setNews, which needs the views and adapters prepared by
		// initView.
		GetNewsData(true);
	}

	private void initView() {
		// The 16:9 size is shared by the ad pager and live preview; e.g. picWidth 1080 gives
		// height 1080*9/16 = 607 by integer division.
		if(CommonUtil.isTablet(activity)){
			picWidth=CommonUtil.getChildScreenWidth(activity);
		}else{
			picWidth=CommonUtil.getScreenWidth(activity);
		}
		lp=new RelativeLayout.LayoutParams(picWidth,picWidth*9/16);
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setMode(Mode.BOTH);
		// Header inflated without a parent; it is attached to the list further down.
		rlAdv = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.widget_listview_headview_recommond21, null);
		
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
		vpAdv.setLayoutParams(lp);
		// Adapters are reset because the header views are new, so the next setNews must create and
		// attach fresh adapters instead of refreshing old ones.
		dots.clear();
		mImagePagerAdapter = null;
		gvShizhengAdapter = null;
		mGalleryAdapter = null;
		lvGuanzhuAdapter = null;
		newAdapter = null;
		// Five indicator dots; the dot loops stop at dots.size(), so ads past the fifth get no
		// dot.
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));
		vpAdv.setInterval(5000);
		vpAdv.setScrollDurationFactor(2.0);
		vpAdv.setCurrentItem(3000);
		
		//直播
		zhibo_layout=(RelativeLayout)  rlAdv.findViewById(R.id.zhibo_layout);
		zhibotitle_layout=(RelativeLayout)  rlAdv.findViewById(R.id.zhibotitle_layout);
		tv_toutiao=(TextView) rlAdv.findViewById(R.id.tv_toutiao);
		tvZhiboTitle=(TextView) rlAdv.findViewById(R.id.tvZhiboTitle);
		tvZhiboMore=(TextView) rlAdv.findViewById(R.id.tvZhiboMore);
		tvshizhengmore=(TextView) rlAdv.findViewById(R.id.tvshizhengmore);
		ivPreview=(CenterImage) rlAdv.findViewById(R.id.ivPreview);
		ivPreview.setLayoutParams(lp);
		gvshizheng=(MyGridView) rlAdv.findViewById(R.id.gvshizheng);
		lvGuanzhu=(MyListView2) rlAdv.findViewById(R.id.lvGuanzhu);
		mRecyclerView = (RecyclerView) rlAdv.findViewById(R.id.horizon_listview);  
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());  
		
		//设置布局管理器  
		//为RecyclerView设置布局管理器，默认实现LinearLayoutManager
		//LinearLayoutManager.HORIZONTAL或LinearLayoutManager.VERTICAL
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  
		mRecyclerView.setLayoutManager(linearLayoutManager);
				
		//把头条加上去
		this.mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null, false);
		 
		((RelativeLayout.LayoutParams)vpAdv.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tv_toutiao);
		
		// empty view
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
		
		if(Constant.isUseFonts){
			tv_toutiao.setTypeface(Typeface.MONOSPACE);
			tvZhiboTitle.setTypeface(Typeface.MONOSPACE);
			tvZhiboMore.setTypeface(Typeface.MONOSPACE);
			tvshizhengmore.setTypeface(Typeface.MONOSPACE);
			searchNull.setTypeface(Typeface.MONOSPACE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	// Restarts ad scrolling stopped in onPause, subject to the same ad-count check.
	startAutoScroll();
	}
	public void startAutoScroll(){
		// Auto-scroll needs views built and more than one ad; a single ad stays still.
		if(vpAdv!=null&&picList!=null&&picList.size()>1){
			vpAdv.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		Log.e("", "onPause");
		super.onPause();
		// Assumes initView has run, since vpAdv is set there.
		vpAdv.stopAutoScroll();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Called on every visibility change, whether shown or hidden.
		CommonUtil.hideItemCount(activity);
		if (isVisibleToUser) {
			// The channel tag is published only once onActivityCreated has set it and the fragment
			// is attached.
			if (tag != null) {
				if (getActivity() != null) {
					SwipeBackSherlockActivity.id_tag = tag;
				}
			}
		}
		// 界面切换时停止自动滚动
		if (isVisibleToUser) {
			startAutoScroll();
		} else {
			if(vpAdv!=null){
				vpAdv.stopAutoScroll();
			}
		}
	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	private void GetNewsData(Boolean isCache) {
		// Every call here passes true as the cache flag. The array is handed to the task as a
		// command string followed by "tag"/channel and "page"/counter pairs.
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, isCache,false);
		getNewsItemTask.HideProgressBar();
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "get_tag", "tag", tag, "page", String.valueOf(this.i) });
	}

	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		// Returning canscoll lets the list swallow touches after the ad pager's gesture was
		// cancelled, until the finger lifts.
		mPullRefreshListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}
				return canscoll;
			}
		});
		vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: position 3005 with 4 ads gives index 1, so dot 1 is highlighted and the
				// others are reset.
				index = (position % picList.size());
				String advTitle = picList.get(position % picList.size()).get("title").toString();
				if (picList != null&&picList.size()>0) {
					for (int i = 0; i < picList.size() && i < dots.size(); i++) {
						if (i == (position % picList.size())) {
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

		// Always returns false so the pager still handles the touch; it only records whether the
		// gesture was cancelled.
		vpAdv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					canscoll = true;
				} else {
					canscoll = false;
				}
				return false;
			}
		});
		
		gvshizheng.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Grid items must carry "id_type" and "id"; "special_template" and "url" default
				// to empty strings.
				String id_type=itemListShizheng.get(pos).get("id_type").toString();
				String id_data=itemListShizheng.get(pos).get("id").toString();
				String special_template ="";
				if(null!=itemListShizheng.get(pos).get("special_template")) 
					special_template =itemListShizheng.get(pos).get("special_template").toString();
				String url=itemListShizheng.get(pos).get("url")!=null?itemListShizheng.get(pos).get("url").toString():"";
				CommonUtil.goTo(getActivity(),id_type, id_data, special_template, url);
			}
		});
		
		lvGuanzhu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				String id_type=itemListGuanzhu.get(pos).get("id_type").toString();
				String id_data=itemListGuanzhu.get(pos).get("id").toString();
				String special_template ="";
				if(null!=itemListGuanzhu.get(pos).get("special_template")) 
					special_template =itemListGuanzhu.get(pos).get("special_template").toString();
				String url=itemListGuanzhu.get(pos).get("url")!=null?itemListGuanzhu.get(pos).get("url").toString():"";
				CommonUtil.goTo(getActivity(),id_type, id_data, special_template, url);
			}
		});
		
		tvshizhengmore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts a one-entry map (gotoshizheng → 110) on the default EventBus; the handling
				// subscriber is elsewhere.
				HashMap<String, Integer> map=new HashMap<String, Integer>();
				map.put("gotoshizheng", 110);
		    	EventBus.getDefault().post(map);
				
			}
		});
		
        tvZhiboMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(getActivity(), LivePlayerListActivity.class);
				// Opens the live list with isFromTVStation set.
				mIntent.putExtra("isFromTVStation", true);
		    	startActivity(mIntent);
			}
		});
        
        zhibo_layout.setOnClickListener(new OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			// Chooses the screen by "app_template": "0" opens the HTML page with url and name,
    			// "2" the video special, and any other value or a missing key the special page
    			// with "id".
    			Intent intent = null;
    			if(null!=mapZhibo.get("app_template")){
    				String app_template=mapZhibo.get("app_template").toString();
    				if(app_template.equals("0")){
    					intent=new Intent(activity, SpecialHtmlActivity.class);
    					intent.putExtra("url", mapZhibo.get("url")!=null?mapZhibo.get("url").toString():"");
    					intent.putExtra("title", mapZhibo.get("name")!=null?mapZhibo.get("name").toString():"");
    				}else	if(app_template.equals("1")){
    					intent=new Intent(activity,SpecialActivity.class);
    					intent.putExtra("id", mapZhibo.get("id").toString());
    				}else	if(app_template.equals("2")){
    					intent=new Intent(activity,IjkVideoPlaySpecialActicity.class);
    					intent.putExtra("id", mapZhibo.get("id").toString());
    				}else{
    					intent=new Intent(activity,SpecialActivity.class);
    					intent.putExtra("id", mapZhibo.get("id").toString());
    				}
    			}else{
    				intent=new Intent(activity,SpecialActivity.class);
    				intent.putExtra("id", mapZhibo.get("id").toString());
    			}
    			if(intent!=null)
    			startActivity(intent);
    		}
    	});
        tv_toutiao.setOnClickListener(new OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			// The headline map must hold "id_type" and "id" before a tap.
    			String id_type=mapHeadline.get("id_type").toString();
    			String id_data=mapHeadline.get("id").toString();
    			String special_template ="";
				if(null!=mapHeadline.get("special_template")) 
					special_template =mapHeadline.get("special_template").toString();
    			String url=mapHeadline.get("url")!=null?mapHeadline.get("url").toString():"";
    			CommonUtil.goTo(getActivity(),id_type, id_data, special_template, url);
    		}
    	});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Static source and type are set to "3" before navigation for the next screen to read.
		SwipeBackSherlockActivity.source="3";
		SwipeBackSherlockActivity.type="3";
		// Subtracts the two rows ahead of the feed, so a tap on list position 2 reads itemListAll
		// item 0.
		int position = pos - 2;
		
		String id_type=itemListAll.get(position).get("id_type").toString();
		String id_data=itemListAll.get(position).get("id").toString();
		String special_template ="";
		if(null!=itemListAll.get(position).get("special_template")) 
			special_template =itemListAll.get(position).get("special_template").toString();
		String url=itemListAll.get(position).get("url")!=null?itemListAll.get(position).get("url").toString():"";
		CommonUtil.goTo(getActivity(),id_type, id_data, special_template, url);
	}

	/**
	 * The argument only bounds how many dots are shown; picList decides whether scrolling is
	 * allowed. With one ad, paging is disabled and auto-scroll is stopped.
	 */
	public void initPullToRefreshListView(ArrayList<HashMap<String, Object>> list) {
		if (picList.size() > 1) {
			startAutoScroll();
			vpAdv.setNoScroll(false);
			for (int i = 0; i < list.size() && i < dots.size(); i++) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		} else {
			if(vpAdv!=null){
				vpAdv.stopAutoScroll();
				vpAdv.setNoScroll(true);
			}
		}
	}

	private void getMore() {
		// The page counter i is compared with maxPage, which starts at 4 and is replaced by
		// "max_page" from each reply. Once that limit is reached, no request is sent and only the
		// refresh indicator is closed, after 800 ms.
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(GET_MORE_TAG, 800);
		} else {
			// Flags the reply as a next page before the counter moves, so updateView merges it and
			// the failure callbacks can undo the increment.
			isMore = true;
			i++;
			// 获取所有新闻条目
			GetNewsData(true);
		}
	}

	/**
	 * Holds the fragment weakly and drops messages once it has been collected.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object fragment) {
			mReference = new WeakReference<Object>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionRecommondFragment21 f = (LaunchSectionRecommondFragment21) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			// Both page-1 and next-page replies render through setNews, since the lists were
			// already updated in updateView.
			case GET_NEWS_DATA:
				if (f.activity != null) {
					f.setNews();
				}
				break;
			case FAIL_DATA:
				if (f.activity != null) {
					f.setFails();
				}
				break;
			// Both "no more" cases call CommonUtil.showItemCount with null lists and true, then
			// close the refresh indicator.
			case NOMORE_TAG:
				if (f.activity != null) {
					CommonUtil.showItemCount(f.activity, null, null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_MORE_TAG:
				if (f.activity != null) {
					CommonUtil.showItemCount(f.activity, null, null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			// No network is shown the same way as a failed request.
			case NO_NETWORK:
				if (f.activity != null) {
					f.setFails();
				}
				break;
			case UPDATE_MORE_DATA:
				if (f.activity != null) {
					f.setNews();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Chooses an 800 ms delay instead of 0 ms for page-1 replies. It starts false so the first
	 * load renders at once, and stays true after the first pull-down.
	 */
	boolean onPullDownToRefresh = false;

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			onPullDownToRefresh = true;
			// Sets CommonUtil.isShowCount before the page-1 reload.
			CommonUtil.isShowCount = true;
			String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update) + label);
			// Pull-down always starts again from page 1 and leaves next-page mode.
			i = 1;
			isMore = false;
			GetNewsData(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMore();
		}
	}

	@Override
	public void updateView(BaseResponseData data) {

		// Ads come from the data list only on page-1 replies.
		if (!isMore) {
			if (data.getDataList() != null && !data.getDataList().isEmpty()) {
				this.picList = data.getDataList();
			}
		}
		// All field updates and the handler message depend on a non-empty data map.
		if (data.getDataMap()!=null&&!data.getDataMap().isEmpty()) {
			if(data.getDataMap().get("headline")!=null)
				mapHeadline=(HashMap<String, Object>) data.getDataMap().get("headline");
			
			if(data.getDataMap().get("items_live")!=null)
				mapZhibo=(HashMap<String, Object>) data.getDataMap().get("items_live");
			
			if(data.getDataMap().get("items_current_politics")!=null)
				itemListShizheng=(ArrayList<HashMap<String, Object>>) data.getDataMap().get("items_current_politics");
			
			if(data.getDataMap().get("items_follow_hot_list")!=null)
				itemListGuanzhu=(ArrayList<HashMap<String, Object>>) data.getDataMap().get("items_follow_hot_list");
			
			if(data.getDataMap().get("items_follow")!=null)
				itemListGuanzhuGallary=(ArrayList<HashMap<String, Object>>) data.getDataMap().get("items_follow");
		
			
			if (isMore) {
				if (null!=data.getDataMap().get("max_page")) {
					// Example: "max_page" "6" lets getMore keep requesting until the counter
					// reaches 6.
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString()).intValue();
				}
				if (null!=data.getDataMap().get("items")) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
					itemListAll = CommonUtil.compareTwoListData(itemListAll, newDataList);
				}
				// A next page that leaves the feed empty rolls the counter back and reports that
				// there is nothing more.
				if (itemListAll == null || itemListAll.isEmpty()) {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else {
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				}
			} else {
				// Page-1 replies always reset maxPage, with "1" when the key is missing, so only a
				// later reply with a larger value enables more pages.
				maxPage = Integer.valueOf(null!=data.getDataMap().get("max_page")?data.getDataMap().get("max_page").toString():"1").intValue();
				// The previous feed is kept so CommonUtil.showItemCount can compare it with the
				// new one, only when both exist.
				oldList = itemListAll;
				newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
				itemListAll = newItemList;
				if (oldList != null && newItemList != null) {
					CommonUtil.showItemCount(getActivity(), oldList, newItemList, false);
				}
				if (onPullDownToRefresh) {
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
				} else {
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 0);
				}
			}
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// Example: a failed request for page 3 sets the counter back to 2, so the next pull-up
		// asks for page 3 again. Page 1 is never lowered.
		if (isMore && i > 1) {
			i--;
		}
		// 数据获取失败时发一条消息
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i > 1) {
			i--;
		}
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Set by page-1 replies in updateView and passed to CommonUtil.showItemCount.
	 */
	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;

}
