/*
 * Shows a paged recommendation feed for the tag taken from the fragment's "id" argument: a header
 * with an image carousel, headline, live entry, grid, horizontal gallery and list sits above a
 * pull-to-refresh list of items. GetNewsData starts an async task for page i, and the task reports
 * back through the DataLoader methods. These adjust the page counter, store the response in the
 * section fields and post a delayed message to MHandler. MHandler then calls setNews or setFails,
 * or only ends the refresh animation. initView must run before initListener and before any message
 * is handled, because it creates every view those methods touch. A pull-down resets to page 1, and
 * a pull-up advances one page until maxPage.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * Implements DataLoader so the task built in GetNewsData can call back into this fragment, and
 * OnItemClickListener for the rows of the pull-to-refresh list.
 */
@SuppressLint("HandlerLeak")
public class LaunchSectionRecommondFragment2 extends BaseFragment implements DataLoader<BaseResponseData>, AdapterView.OnItemClickListener{

	HLog log = new HLog(getClass().getSimpleName());
	/**
	 * Message codes for MHandler. FAIL_DATA and NO_NETWORK both end in setFails, and
	 * UPDATE_MORE_DATA and GET_NEWS_DATA both end in setNews. NOMORE_TAG and GET_MORE_TAG only
	 * finish the refresh animation.
	 */
	private static final int FAIL_DATA = 10;
	private static final int NO_NETWORK = 11;
	private static final int UPDATE_MORE_DATA = 7;
	private static final int GET_MORE_TAG = 12;
	protected static final int GET_NEWS_DATA = 5;
	protected static final int NOMORE_TAG = 4;
	private ViewGroup mView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page number sent with each request. It starts at 1, is reset to 1 on pull-down and raised by
	 * getMore, and it is stepped back when a load-more request fails or brings nothing.
	 */
	private int i = 1;
	protected int currentPage;
	/**
	 * Upper bound checked by getMore. It starts at 4 and is replaced from "max_page" in responses;
	 * a first-page response without it sets 1.
	 */
	private int maxPage = 4;
	private GetMessageForWebAsyncTask getNewsItemTask;// 获取新闻列表
	/**
	 * Set true when the carousel receives ACTION_CANCEL. While it is true, the list's touch
	 * listener consumes events, until the next ACTION_UP clears it.
	 */
	private boolean canscoll = false;
	private ImagePagerAdapter mImagePagerAdapter;// 头视图广告页图片
	private GalleryBigAdapter mGalleryAdapter;//横滑
	private RecommondGridAdapter gvShizhengAdapter;//时政栏目
	/**
	 * True while the pending request is a load-more page. It decides whether updateView merges or
	 * replaces the item list and whether failures step the page back.
	 */
	private boolean isMore = false;
	/**
	 * The DataLoader callbacks post here instead of touching views directly, so all view updates
	 * run in handleMessage.
	 */
	public MHandler mHandler = new MHandler(this);
	/**
	 * Holds the fragment only through a weak reference, so a pending delayed message does not keep
	 * a finished fragment alive; messages that arrive after it is collected are dropped.
	 */
	static class MHandler extends Handler{
		WeakReference<Object> mReference;
		MHandler(Object obj){
			mReference = new WeakReference<Object>(obj);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Only the field initializer builds MHandler, and it passes this fragment, so the cast
			// holds.
			LaunchSectionRecommondFragment2 f = (LaunchSectionRecommondFragment2)mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case NO_NETWORK:
				// activity is cleared in onDetach, so each case skips view work once the fragment
				// is detached.
				if(f.activity!=null){
					f.setFails();
				}
				break;
			case FAIL_DATA:
				if(f.activity!=null){
					f.setFails();
				}
				break;
			case UPDATE_MORE_DATA:
				if(f.activity!=null){
					f.setNews();
				}
				break;
			case NOMORE_TAG:
				if(f.activity!=null){
					CommonUtil.showItemCount(f.activity, null, null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_MORE_TAG:
				if(f.activity!=null){
					CommonUtil.showItemCount(f.activity, null, null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_NEWS_DATA:
				if(f.activity!=null){
					f.setNews();
				}
				break;
			}
		}
	}
	private List<View> dots = new ArrayList<View>();
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Makes updateView post GET_NEWS_DATA with an 800 ms delay instead of at once.
			onPullDownToRefresh = true;
			CommonUtil.isShowCount = true;
			String label = DateUtils.formatDateTime(activity
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update) + label);
			// Back to page 1 with isMore cleared, so the response replaces the item list and the
			// carousel pictures instead of merging.
			i = 1;
			isMore = false;
			GetNewsData(true);
		}

		/**
		 * A pull-up delegates to getMore, which either loads the next page or only ends the
		 * animation.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉
			getMore();
		}
	}
	private Activity activity;
	
	@Override
	public void onAttach(Activity act) {
		// Kept so the handler and setFails can tell whether the fragment is still attached;
		// onDetach sets it back to null.
		activity = act;
		super.onAttach(act);
	}
	
	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}
	
	private int picWidth;
	private RelativeLayout.LayoutParams lp;
	private CenterImage ivPreview;
	private MyGridView gvshizheng;
	private MyListView2 lvGuanzhu;
	private RecyclerView mRecyclerView;
	private TextView tv_toutiao;
	private TextView tvZhiboTitle,tvZhiboMore, tvshizhengmore;
	/**
	 * Section data written by updateView: itemListAll from "items", itemListShizheng from
	 * "items_current_politics", itemListGuanzhu from "items_follow_hot_list",
	 * itemListGuanzhuGallary from "items_follow", mapHeadline from "headline", mapZhibo from
	 * "items_live", and picList from the response's data list.
	 */
	private ArrayList<HashMap<String, Object>> itemListAll = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> itemListShizheng = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> itemListGuanzhu = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> itemListGuanzhuGallary = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> mapHeadline = new HashMap<String, Object>();
	private HashMap<String, Object> mapZhibo = new HashMap<String, Object>();
	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Binds the current section data to the views. Each adapter is created on the first call and
	 * afterwards gets the new data plus notifyDataSetChanged. initView nulls the adapters so a
	 * recreated view gets fresh ones. Without carousel pictures the whole header is removed, and
	 * with it the headline, live entry, grid and lists it contains.
	 */
	protected void setNews() {
		if(picList!=null&&picList.size()>0){
			initPullToRefreshListView(picList);
			if (mImagePagerAdapter == null) {
				mImagePagerAdapter = new ImagePagerAdapter(activity,"1");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter);
				// Starts far from position 0 so the pager can move both ways. onPageSelected maps
				// positions back with a modulo, so with 3 pictures position 3000 shows picture 0
				// (3000 % 3 = 0).
				vpAdv.setCurrentItem(3000);
			} else {
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		}else{
			mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
		}
		
		// With no headline title in the response, the text keeps whatever it showed before.
		if(mapHeadline.get("title")!=null){
			tv_toutiao.setText(mapHeadline.get("title").toString());
		}
		if(mapZhibo.get("title")!=null){
			tvZhiboTitle.setText(mapZhibo.get("title").toString());
			ivPreview.setCenterImgShow(true);
			// A missing "pic" binds an empty URL, so the image loader gets no picture address.
			String url = mapZhibo.get("pic")!=null ? mapZhibo.get("pic").toString() : "";
			x.image().bind(ivPreview, url, JstvApplcation.mOptionsBig);
		}else{
			// A live entry without a title hides both the entry and its title bar.
			zhibo_layout.setVisibility(View.GONE);
			zhibotitle_layout.setVisibility(View.GONE);
		}
		if(gvShizhengAdapter == null){
			gvShizhengAdapter = new RecommondGridAdapter(activity);
			gvShizhengAdapter.setNews(itemListShizheng);
			gvshizheng.setAdapter(gvShizhengAdapter);
		}else{
			gvShizhengAdapter.setNews(itemListShizheng);
			gvShizhengAdapter.notifyDataSetChanged();
		}
		if(itemListGuanzhuGallary!=null&&itemListGuanzhuGallary.size()>0){
			if(mGalleryAdapter == null){
				mGalleryAdapter = new GalleryBigAdapter(getActivity());
				mGalleryAdapter.setItemList(itemListGuanzhuGallary);
				mRecyclerView.setAdapter(mGalleryAdapter);
			}else{
				mGalleryAdapter.setItemList(itemListGuanzhuGallary);
				mGalleryAdapter.notifyDataSetChanged();
			}
			// The listener is set again on every call and reads itemListGuanzhuGallary at click
			// time, so it follows the list of the latest response.
			mGalleryAdapter.setOnItemClickLitener(new GalleryBigAdapter.OnItemClickLitener()
	        {
	            @Override
	            public void onItemClick(View view, int position)
	            {
	            	// id_data prefers "id_data", falls back to "id", and otherwise stays null.
	            	// special_template defaults to "0" here, while the other click handlers
	            	// default to an empty string.
	            	String id_data = null;
	            	String special_template;
	            	if(itemListGuanzhuGallary.get(position).get("id_data")!=null){
	            		id_data = itemListGuanzhuGallary.get(position).get("id_data").toString();
	            	}else if(itemListGuanzhuGallary.get(position).get("id")!=null){
	            		id_data = itemListGuanzhuGallary.get(position).get("id").toString();
	            	}
	            	if(itemListGuanzhuGallary.get(position).get("special_template")!=null){
	            		special_template = itemListGuanzhuGallary.get(position).get("special_template").toString();
	            	}else{
	            		special_template = "0";
	            	}
	            	// Every gallery entry is expected to carry "id_type"; one without it throws a
	            	// NullPointerException here.
	            	String id_type = itemListGuanzhuGallary.get(position).get("id_type").toString();
	            	String gotoUrl = itemListGuanzhuGallary.get(position).get("url")!=null ? itemListGuanzhuGallary.get(position).get("url").toString() : "";
	            	CommonUtil.goTo(getActivity(), id_type, id_data, special_template, gotoUrl);
	            }
	        });
		}
		if(lvGuanzhuAdapter == null){
			lvGuanzhuAdapter = new RecommondListAdapter(activity);
			lvGuanzhuAdapter.setNews(itemListGuanzhu);
			lvGuanzhu.setAdapter(lvGuanzhuAdapter);
		}else{
			lvGuanzhuAdapter.setNews(itemListGuanzhu);
			lvGuanzhuAdapter.notifyDataSetChanged();
		}
		
		// newAdapter feeds the rows of the pull-to-refresh list itself, while lvGuanzhuAdapter
		// feeds the list inside the header.
		if (newAdapter == null) {
			newAdapter = new RecommondListAdapter(activity);
			newAdapter.setNews(itemListAll);
			mPullRefreshListView.setAdapter(newAdapter);
		} else {
			newAdapter.setNews(itemListAll);
			newAdapter.notifyDataSetChanged();
		}
		// Hides the failure text in case an earlier setFails showed it, then ends the pull
		// animation.
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}
	
	private TextView searchNull;
	
	/**
	 * Shows the failure text and registers it as the list's empty view. The rows already bound
	 * stay in place.
	 */
	protected void setFails() {
		if (activity != null) {
				searchNull
						.setVisibility(View.VISIBLE);
				mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	private RelativeLayout rlAdv,zhibo_layout,zhibotitle_layout;
	
	private AutoScrollViewPager vpAdv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The theme is chosen from the night-mode preference before inflation, so the inflated
		// layout resolves its attributes against it.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		// Clears the children of a view kept from an earlier onCreateView before a fresh layout
		// replaces it.
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_news,
				container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments must hold an int "id"; its string form becomes the tag sent with every request
		// and published in setUserVisibleHint.
		Bundle args = getArguments();
		tag = String.valueOf(args.getInt("id"));
		initView();
		initListener();
		// First load, started only after views and listeners exist, because its callbacks update
		// them.
		GetNewsData(true);
	}
	
	
	private void initView() {
		if (CommonUtil.isTablet(activity)) {
			picWidth = CommonUtil.getChildScreenWidth(activity);
		} else {
			picWidth = CommonUtil.getScreenWidth(activity);
		}
		// The carousel and live preview get a 16:9 box: a width of 1080 gives a height of 1080 * 9
		// / 16 = 607 with integer division.
		lp = new RelativeLayout.LayoutParams(picWidth, picWidth * 9 / 16);
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_listview);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		rlAdv = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.widget_listview_headview_recommond2, null);
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);//加载滚动图片轮播
		vpAdv.setLayoutParams(lp);
		// The views were just rebuilt, so old adapters are dropped; setNews recreates each one on
		// its next call.
		mImagePagerAdapter = null;
		mGalleryAdapter = null;
		gvShizhengAdapter = null;
		lvGuanzhuAdapter = null;
		newAdapter = null;
		// Six indicator dots, indexed like picture positions; onPageSelected and
		// initPullToRefreshListView use only the first picList.size() of them.
		dots.clear();
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar6));
		// Auto-scroll waits 5000 ms between pages.
		vpAdv.setInterval(5000);
		vpAdv.setScrollDurationFactor(2);
		vpAdv.setCurrentItem(3000);
		zhibo_layout = (RelativeLayout) rlAdv.findViewById(R.id.zhibo_layout);
		zhibotitle_layout = (RelativeLayout) rlAdv.findViewById(R.id.zhibotitle_layout);
		tv_toutiao = (TextView) rlAdv.findViewById(R.id.tv_toutiao);
		tvZhiboTitle = (TextView) rlAdv.findViewById(R.id.tvZhiboTitle);
		tvZhiboMore = (TextView) rlAdv.findViewById(R.id.tvZhiboMore);
		tvshizhengmore = (TextView) rlAdv.findViewById(R.id.tvshizhengmore);
		ivPreview = (CenterImage) rlAdv.findViewById(R.id.ivPreview);
		ivPreview.setLayoutParams(lp);
		gvshizheng = (MyGridView) rlAdv.findViewById(R.id.gvshizheng);
		lvGuanzhu = (MyListView2) rlAdv.findViewById(R.id.lvGuanzhu);
		mRecyclerView = (RecyclerView) rlAdv.findViewById(R.id.horizon_listview);//横滑
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
 		mRecyclerView.setLayoutManager(linearLayoutManager);
		
		// The header is added as non-selectable, and it shifts list positions; onItemClick
		// subtracts the header count.
		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv,null,false);
		
		// 空页面box
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
		// When Constant.isUseFonts is set, the header texts and the failure text use the monospace
		// typeface.
		if(Constant.isUseFonts){tv_toutiao.setTypeface(Typeface.MONOSPACE);
		tvZhiboTitle.setTypeface(Typeface.MONOSPACE);
		tvZhiboMore.setTypeface(Typeface.MONOSPACE);
		tvshizhengmore.setTypeface(Typeface.MONOSPACE);
		searchNull.setTypeface(Typeface.MONOSPACE);
			}
	}
		
	@Override
	public void onResume() {
		super.onResume();
		startAutoScroll();
	}

	/**
	 * Auto-scroll runs only with two or more pictures; with one picture or none, the pager stays
	 * put.
	 */
	public void startAutoScroll() {
		if (vpAdv != null&&picList!=null&&picList.size()>1) {
			vpAdv.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		Log.e("", "onPause");
		super.onPause();
		// Stops the carousel while the fragment is paused; onResume restarts it under the same
		// picture-count rule.
		vpAdv.stopAutoScroll();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		 // Becoming visible publishes this fragment's tag in SwipeBackSherlockActivity.id_tag and
		 // restarts the carousel; becoming hidden stops it.
		 CommonUtil.hideItemCount(activity);
		if (isVisibleToUser && tag != null && this.getActivity() != null) {
			SwipeBackSherlockActivity.id_tag = tag;
		}
		if (isVisibleToUser) {
			startAutoScroll();
		} else {
			if (vpAdv != null) {
				vpAdv.stopAutoScroll();
			}
		}
	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	boolean onPullDownToRefresh = false;
	private String tag;
	ArrayList<HashMap<String, Object>> oldList;
	private RecommondListAdapter newAdapter;
	private RecommondListAdapter lvGuanzhuAdapter;
	/**
	 * Each call builds a new task and sends "get_tag" followed by key/value pairs: tag, then page
	 * as the current i. For example, tag "12" on the second page sends "tag", "12", "page", "2".
	 * Results come back through updateView, onFail, noNetwork or noUpdate.
	 */
	private void GetNewsData(Boolean isCache) {
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, isCache, false);
		getNewsItemTask.HideProgressBar();
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				"get_tag", "tag", tag, "page", String.valueOf(i));
	}

	private void initListener() {
		mPullRefreshListView
				.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		// Returning canscoll makes the list consume touches after the carousel lost a gesture to
		// it; ACTION_UP clears the flag first, so that event is always handled normally.
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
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
			public void onPageSelected(int arg0) {
				// index keeps the shown picture's position in picList. With 4 pictures, position
				// 3001 gives 3001 % 4 = 1, so dot 1 is highlighted and the others are unselected.
				index = arg0 % picList.size();
				String toutiao = picList.get(arg0 % picList.size()).get("title")
						.toString();
				if(picList!=null&&picList.size()>0){
					for (int i = 0; i < picList.size() && i < dots.size(); i++) {
						if (i == arg0 % picList.size()) {
							dots.get(i).setBackgroundResource(
									R.color.line_select_color);
						} else {
							dots.get(i).setBackgroundResource(
									R.color.line_unselect_color);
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
		// Only records whether the carousel's gesture was cancelled; it returns false, so the
		// pager still handles every event itself.
		vpAdv.setOnTouchListener(new View.OnTouchListener() {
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
		// Grid positions index itemListShizheng directly; each entry needs "id_type" and "id", and
		// special_template defaults to an empty string.
		gvshizheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//跳转到栏目
				String id_type = itemListShizheng.get(arg2).get("id_type").toString();
				String id_data = itemListShizheng.get(arg2).get("id").toString();
				String special_template;
            	if(itemListShizheng.get(arg2).get("special_template")!=null){
            		special_template = itemListShizheng.get(arg2).get("special_template").toString();
            	}else{
            		special_template = "";
            	}
            	String gotoUrl = itemListShizheng.get(arg2).get("url")!=null ? itemListShizheng.get(arg2).get("url").toString() : "";
            	CommonUtil.goTo(getActivity(), id_type, id_data, special_template, gotoUrl);
			}
			
		});
		// Same routing as the grid, using itemListGuanzhu.
		lvGuanzhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//跳转到栏目
				String id_type = itemListGuanzhu.get(arg2).get("id_type").toString();
				String id_data = itemListGuanzhu.get(arg2).get("id").toString();
				String special_template;
            	if(itemListGuanzhu.get(arg2).get("special_template")!=null){
            		special_template = itemListGuanzhu.get(arg2).get("special_template").toString();
            	}else{
            		special_template = "";
            	}
            	String gotoUrl = itemListGuanzhu.get(arg2).get("url")!=null ? itemListGuanzhu.get(arg2).get("url").toString() : "";
            	CommonUtil.goTo(getActivity(), id_type, id_data, special_template, gotoUrl);
			}
			
		});
		// Posts a map {"gotoshizheng": 110} on the default EventBus; any subscriber for HashMap
		// events receives it.
		tvshizhengmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击后在tab頁切換
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("gotoshizheng", 110);
				EventBus.getDefault().post(map);
			}
		});
		tvZhiboMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the live list with isFromTVStation set to true.
				Intent mIntent = new Intent(getActivity(), LivePlayerListActivity.class);
				mIntent.putExtra("isFromTVStation", true);
				startActivity(mIntent);
			}
		});
		// Routes the live entry by "app_template". "0" opens SpecialHtmlActivity with the url and
		// name, and "2" opens IjkVideoPlaySpecialActicity with the id. "1", any other value or a
		// missing template open SpecialActivity with the id. Every branch assigns intent, so it is
		// never null at the start call.
		zhibo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if(mapZhibo.get("app_template")!=null){
					String app_template = mapZhibo.get("app_template").toString();
					if(app_template.equals("0")){
						intent = new Intent(activity,
								SpecialHtmlActivity.class);
						intent.putExtra("url", mapZhibo.get("url")!=null ? mapZhibo.get("url").toString() : "");
						intent.putExtra("title", mapZhibo.get("name")!=null ? mapZhibo.get("name").toString() : "");
					}else if(app_template.equals("1")){
						intent = new Intent(activity,
								SpecialActivity.class);
						intent.putExtra("id", mapZhibo.get("id").toString());
					}else if(app_template.equals("2")){
						intent = new Intent(activity,
								IjkVideoPlaySpecialActicity.class);
						intent.putExtra("id", mapZhibo.get("id").toString());
					}else{
						intent = new Intent(activity,
								SpecialActivity.class);
						intent.putExtra("id", mapZhibo.get("id").toString());
					}
				}else{
					intent = new Intent(activity,
							SpecialActivity.class);
					intent.putExtra("id", mapZhibo.get("id").toString());
				}
				if(intent!=null){
					startActivity(intent);
				}
			}
		});
		// Headline clicks use the same routing as the grid, reading mapHeadline; it must hold
		// "id_type" and "id".
		tv_toutiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到栏目
				String id_type = mapHeadline.get("id_type").toString();
				String id_data = mapHeadline.get("id").toString();
				String special_template;
            	if(mapHeadline.get("special_template")!=null){
            		special_template = mapHeadline.get("special_template").toString();
            	}else{
            		special_template = "";
            	}
            	String gotoUrl = mapHeadline.get("url")!=null ? mapHeadline.get("url").toString() : "";
            	CommonUtil.goTo(getActivity(), id_type, id_data, special_template, gotoUrl);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Static source and type are set to "3" before navigating from the main list.
		SwipeBackSherlockActivity.source = 3+"";// 列表进入source=3
		SwipeBackSherlockActivity.type = 3+"";
		// Positions count the header rows ahead of the items, and the current header count is
		// taken here, so the first entry of itemListAll maps to index 0.
		int pos = arg2 - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
		String id_type = itemListAll.get(pos).get("id_type").toString();
		String id_data = itemListAll.get(pos).get("id").toString();
		String special_template;
    	if(itemListAll.get(pos).get("special_template")!=null){
    		special_template = itemListAll.get(pos).get("special_template").toString();
    	}else{
    		special_template = "";
    	}
    	String gotoUrl = itemListAll.get(pos).get("url")!=null ? itemListAll.get(pos).get("url").toString() : "";
    	CommonUtil.goTo(getActivity(), id_type, id_data, special_template, gotoUrl);
	}

	/**
	 * setNews passes picList, so list and picList are the same here. With two or more pictures,
	 * auto-scroll starts, setNoScroll(false) is applied and the matching dots are shown. Otherwise
	 * auto-scroll stops and setNoScroll(true) is applied.
	 */
	public void initPullToRefreshListView(
			ArrayList<HashMap<String, Object>> list) {
		if(picList.size()>1){
			startAutoScroll();
			vpAdv.setNoScroll(false);
			// Each picture index i lights dots.get(i). Six are created in initView, so pictures
			// beyond the sixth get no dot.
			for (int i = 0; i < list.size() && i < dots.size(); i++) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		}else{
			if (vpAdv != null) {
				vpAdv.stopAutoScroll();
				vpAdv.setNoScroll(true);
			}
		}
	}

	protected int index;
	protected boolean running;

	private void getMore() {
		// Once the page counter reaches maxPage, no request is made. The delayed message only ends
		// the pull-up animation.
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(GET_MORE_TAG, 800);
		} else {
			// isMore is set before the request so updateView merges the page and failures step i
			// back. With maxPage 4 and i at 3, this requests page 4, and the next pull-up only
			// posts GET_MORE_TAG.
			isMore = true;
			i++;
			GetNewsData(true);
		}
	}

	@Override
	public void updateView(BaseResponseData data) {
		// Carousel pictures are replaced only by a first-page response with a non-empty data list;
		// load-more pages never touch them.
		if(!isMore&&data.getDataList()!=null&&!data.getDataList().isEmpty()){
			picList = data.getDataList();
		}
		if(data.getDataMap()!=null&&!data.getDataMap().isEmpty()){
			if (data.getDataMap().get("headline") != null) {
				mapHeadline = (HashMap<String, Object>) data.getDataMap().get("headline");
			}
			if (data.getDataMap().get("items_live") != null) {
				mapZhibo = (HashMap<String, Object>) data.getDataMap().get("items_live");
			}
			if (data.getDataMap().get("items_current_politics") != null) {
				itemListShizheng = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items_current_politics");
			}
			if (data.getDataMap().get("items_follow_hot_list") != null) {
				itemListGuanzhu = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items_follow_hot_list");
			}
			if (data.getDataMap().get("items_follow") != null) {
				itemListGuanzhuGallary = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items_follow");
			}
			if (isMore) {
				if(data.getDataMap().get("max_page")!=null){
					maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
				}
				if (data.getDataMap().get("items") != null) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
					// The merged result of the old and new items, as returned by
					// CommonUtil.compareTwoListData, replaces itemListAll.
					itemListAll = CommonUtil.compareTwoListData(itemListAll, newDataList);
				}
				// An empty merged list counts as no more data: the page goes back one, so the next
				// pull-up asks for the same page again.
				if (itemListAll == null || itemListAll.isEmpty()) {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else {
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				}
			}else{
				// A missing "max_page" gives 1, so getMore sends no further requests because i is
				// already 1; a non-numeric value makes Integer.valueOf throw.
				maxPage = Integer.valueOf(data.getDataMap().get("max_page")!=null ? data.getDataMap().get("max_page").toString():"1");
				// The previous list is kept only so showItemCount can compare it with the new one
				// for the count banner.
				oldList = itemListAll;
				newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
				itemListAll = newItemList;
				// 显示数目提示条
				if(oldList != null&&newItemList!=null){
					CommonUtil.showItemCount(getActivity(), oldList, newItemList , false);
				}
				// After a pull-down the redraw is delayed 800 ms; on the first load it is posted
				// at once.
				if (onPullDownToRefresh) {
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
				} else {
					mHandler.sendEmptyMessage(GET_NEWS_DATA);
				}
			}
		}
		
	}

	ArrayList<HashMap<String, Object>> newItemList;
	@Override
	public void onFail(BaseResponseData data) {
		// Only load-more pages above 1 step back, so a failed page 3 leaves i at 2 and the next
		// pull-up retries page 3.
		if (isMore&&i>1) {
			--i;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		if (isMore&&i>1) {
			--i;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
		
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore&&i>1) {
			--i;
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
}
