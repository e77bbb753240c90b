/*
 * Shows one tagged news section as a pull-to-refresh list whose header holds an auto-scrolling
 * picture pager with dots and a headline list. The section tag comes from the fragment arguments,
 * initial list and picture data come from the host activity's intent extras, and GetNewsData
 * requests a page for that tag through GetMessageForWebAsyncTask. Results return through the
 * DataLoader callbacks, which store lists and page counters in fields and post delayed messages to
 * MHandler; the handler then calls setNews, setPics, setHeaderLines or setFails to update the
 * views. Pull-down resets to page 1, pull-up advances the page counter up to maxPage, and failed
 * page requests roll the counter back.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.HeaderListAdapter;
import cn.welrefen.jstv.adapter.HomeListAdapter;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;
import cn.welrefen.jstv.widget.MyListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CapfLaunchSectionCommonFragment extends BaseFragment implements DataLoader<BaseResponseData>, AdapterView.OnItemClickListener  {

	private PullToRefreshListView mPullRefreshListView;

	private Activity activity;

	private ViewGroup mView;
	/**
	 * Message codes posted to mHandler by the DataLoader callbacks and getMore; several codes
	 * share one handler action, e.g. GET_NEWS_DATA, GET_NEWS_UPDATE_DATA and UPDATE_MORE_DATA all
	 * run setNews.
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
	private static final int GET_HEADER_DATA = 13;

	private RelativeLayout rlAdv;

	private ImageView mHeadlinelogo;

	private AutoScrollViewPager vpAdv;

	private ImagePagerAdapter mImagePagerAdapter;

	private MyListView mHeaderListView;

	private RelativeLayout headline_layout;

	/**
	 * Page number sent with each request; it starts at 1, is reset to 1 by pull-down, is raised by
	 * getMore, and is lowered again when a page-load request fails or returns nothing.
	 */
	private int i = 1;// 列表加载数据页数

	protected int currentPage;

	private TextView searchNull;

	private HeaderListAdapter mHeaderAdapter;

	private GetMessageForWebAsyncTask getNewsItemTask;

	private TextView tv_title;

	private String tag;

	private HomeListAdapter newAdapter;

	/**
	 * Pager width in pixels, taken from the child screen width on tablets or the full screen width
	 * otherwise.
	 */
	private int x;

	/**
	 * Page count from the last response's max_page; while it is still 0, getMore treats page 1 as
	 * the last page.
	 */
	private int maxPage = 0;// 最大页数

	/**
	 * Set by the pager's touch listener when the pager's gesture is cancelled; while it is true,
	 * the list's touch listener consumes events until the finger lifts.
	 */
	boolean canscoll = false;

	protected int index;// 当前轮播图图片的位置

	private GetMessageForWebAsyncTask mTask;

	/**
	 * True while the current request is a pull-up page load; the callbacks use it to choose
	 * between merging and replacing data and to decide whether to roll back i.
	 */
	boolean isMore = false;

	private List<View> dots = new ArrayList<View>();// 轮播图小圆点

	protected boolean running;

	/**
	 * Set by a page-1 load in updateView so that setNews can compare the list before the refresh
	 * with the list just received.
	 */
	ArrayList<HashMap<String, Object>> oldList;// 新闻老数据列表
	ArrayList<HashMap<String, Object>> newItemList;// 新闻新数据列表

	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();// 新闻数据列表

	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();// 首页头部图片数据

	protected ArrayList<HashMap<String, Object>> headList;// 头条新闻


	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		Log.e("CapfLaunchSectionCommonFragment","onAttach");
	}

	@Override
	public void onDetach() {
		// Cleared here so that handler messages arriving after detach skip their view updates.
		activity = null;
		super.onDetach();
	}

	public MHandler mHandler = new MHandler(this);

	/**
	 * Holds the fragment only through a weak reference, so pending delayed messages don't keep it
	 * reachable; each case acts only while the fragment's activity field is still set.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object o) {
			this.mReference = new WeakReference<Object>(o);
		}

		@Override
		public void handleMessage(Message msg) {
			final CapfLaunchSectionCommonFragment f = (CapfLaunchSectionCommonFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			// NOMORE_TAG and GET_MORE_TAG do the same thing: show the item-count notice with no
			// lists, then end the refresh animation.
			case NOMORE_TAG:
				// 无新内容
				if (f.activity != null) {
					CommonUtil.showItemCount(f.activity, null,null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_NEWS_DATA:
				if (f.activity != null) {
					f.setNews();
				}
				break;
			case GET_NEWS_UPDATE_DATA:
				if (f.activity != null) {
					f.setNews();
				}
				break;
			case UPDATE_MORE_DATA:
				if (f.activity != null) {
					f.setNews();
				}
				break;
			case GET_PICS_DATA:
				if (f.activity != null) {
					f.setPics();
				}
				break;
			case GET_PICS_UPDATE_DATA:
				if (f.activity != null) {
					f.setPics();
				}
				break;
			case FAIL_DATA:
				if (f.activity != null) {
					f.setFails();
				}
				break;
			case NO_NETWORK:
				if (f.activity != null) {
					f.setFails();
				}
				break;
			case GET_MORE_TAG:
				// 已无更多
				if (f.activity != null) {
					CommonUtil.showItemCount(f.activity, null,null, true);
					f.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_HEADER_DATA:
				if (f.activity != null) {
					f.setHeaderLines();
				}
				break;
			default:
				break;
			}
		}
	}

	/** 网络请求错误时的操作*/
	protected void setFails() {
		// Shows the failure text, registers it as the list's empty view and stops the refresh
		// indicator.
		if (activity != null) {
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	/** 设置新闻数据*/
	protected void setNews() {

		// Passing both lists lets CommonUtil.showItemCount compare the old and new data.
		if (oldList != null && newItemList != null) {
			CommonUtil.showItemCount(getActivity(), oldList, newItemList, false);
		}
		if (itemList != null) {
			// The adapter is created once on the first result; after that it is reused and given
			// the new list.
			if (newAdapter == null) {
				newAdapter = new HomeListAdapter(activity);
				newAdapter.setNews(itemList);
				mPullRefreshListView.setAdapter(newAdapter);
			} else {
				newAdapter.setNews(itemList);
				newAdapter.notifyDataSetInvalidated();
			}
			searchNull.setVisibility(View.GONE);
			mPullRefreshListView.onRefreshComplete();

		}
	}

	/**设置图片轮播*/
	protected void setPics() {
		if (picList != null && picList.size() > 0) {
			// Removing before adding keeps rlAdv in the list exactly once, even after updateView
			// removed it because a result had no pictures.
			mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
			mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null, false);
			// Sets up the dots, auto scroll and first title for the new pictures before the pager
			// adapter is refreshed.
			initPullToRefreshListView(picList);
			if (mImagePagerAdapter == null) {
				mImagePagerAdapter = new ImagePagerAdapter(activity, "1");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter);
			} else {
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		} else {
			mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
		}
	}

	/**设置头条数据*/
	protected void setHeaderLines() {
		// Tag "0" keeps the headline block visible; any other tag hides it, even when headlines
		// arrive.
		if (tag.equals("0")) {
			headline_layout.setVisibility(View.VISIBLE);
		} else {
			headline_layout.setVisibility(View.GONE);
		}
		// 头条
		if (headList != null && headList.size() > 0) {
			// The logo image depends on the headline count: 4, and 5 or more, each get their own
			// image, while 3 and any other count (1 or 2) share the default one; each case then
			// splits by night mode and by tablet layout.
			if(headList.size() == 3){
			if (JstvApplcation.isNight) {
				if (CommonUtil.isTablet(getActivity())) {
					mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo_night);
				} else {
					mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo_night);
				}
			} else {
				if (CommonUtil.isTablet(getActivity())) {
					mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo);
				} else {
					mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo);
				}
			}
			}else if(headList.size() == 4){
				if (JstvApplcation.isNight) {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo4_night);
					} else {
						mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo4_night);
					}
				} else {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo4);
					} else {
						mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo4);
					}
				}
			}else if(headList.size() >= 5){
				if (JstvApplcation.isNight) {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo5_night);
					} else {
						mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo5_night);
					}
				} else {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo5);
					} else {
						mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo5);
					}
				}
			}else{
				if (JstvApplcation.isNight) {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo_night);
					} else {
						mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo_night);
					}
				} else {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo.setBackgroundResource(R.drawable.headlinelogo);
					} else {
						mHeadlinelogo.setBackgroundResource(R.drawable.pheadlinelogo);
					}
				}
			}
			

			if (mHeaderAdapter == null) {
				mHeaderAdapter = new HeaderListAdapter(activity);
				mHeaderAdapter.setNews(headList);
				mHeaderListView.setAdapter(mHeaderAdapter);
			} else {
				mHeaderAdapter.setNews(headList);
				mHeaderAdapter.notifyDataSetChanged();
			}

		} else {
			// With no headlines, the headline block is taken out of the header view entirely.
			rlAdv.removeView(headline_layout);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("CapfLaunchSectionCommonFragment","onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("CapfLaunchSectionCommonFragment","onCreateView");

		// The theme is applied before inflation so the layout's theme attributes resolve to the
		// night or day style.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		
		// A view tree from an earlier onCreateView call is emptied before a new one is inflated in
		// its place.
		if(mView != null){
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_news, container, false);
		
		
		return mView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments()获得绑定的参数。
        Bundle  bundle=this.getArguments();
        // The integer argument "id" becomes the string tag that is sent as the request's tag value
        // and compared with "0" for the headline block; for example, id 12 gives tag "12".
        tag=String.valueOf(bundle.getInt("id"));
        Log.e("CapfLaunchSectionCommonFragment","dbg---tagcapf最新---"+tag);
        
		// initView must run first because initListener attaches to the views it finds, and the
		// request's results are later applied to those views.
		initView();
		initListener();
		GetNewsData(true);

	}

	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	/**
	 * 新闻列表网络请求
	 */
	private void GetNewsData(Boolean isCache) {
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, true,false);
		getNewsItemTask.HideProgressBar();
		getNewsItemTask.setDataLoader(this);
		// Arguments are passed as a flat sequence: a request name followed by key/value pairs for
		// tag and page; for example, tag "12" on the second page sends get_tag, tag, 12, page, 2.
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[]{"get_tag","tag", tag,"page",String.valueOf(i)});
	}

	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 头条部分的条目
				Log.e("CapfLaunchSectionCommonFragment","当前点击的position"+position);

					// 根据头条id号跳转
					SwipeBackSherlockActivity.type = "3";
					SwipeBackSherlockActivity.source = "2";

					// Missing fields become empty strings before CommonUtil.goTo is called, and
					// id_data falls back to id_special when it is absent.
					String id_type = "";
					if (headList.get(position).get("id_type") != null) {
						id_type = headList.get(position).get("id_type").toString();
					}
					String id_data ="";
					if (headList.get(position).get("id_data") != null) {
						id_data = headList.get(position).get("id_data").toString();
					} else if (headList.get(position).get("id_special") != null) {
						id_data = headList.get(position).get("id_special").toString();
					}
					String special_template ="";
					if (headList.get(position).get("special_template") != null) {
						special_template = headList.get(position).get("special_template").toString();
					}
					String url ="";
					if (headList.get(position).get("url") != null) {
						url = headList.get(position).get("url").toString();
					} 
					CommonUtil.goTo(CapfLaunchSectionCommonFragment.this.getActivity(), id_type, id_data, special_template, url);
			}
		});

		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning canscoll as true consumes the list's own touch events after a pager
				// gesture was cancelled; ACTION_UP ends that state so the next gesture reaches the
				// list.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}

				return canscoll;
			}
		});

		vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.e("CapfLaunchSectionCommonFragment",arg0+"");
				// The pager position runs far past the picture count because it starts at 3000, so
				// the modulo maps it to a picture; with 4 pictures, position 3000 gives index 0
				// and position 3001 gives index 1.
				index = arg0 % picList.size();
				String title;
				// The caption prefers the picture's txt value and falls back to its title.
				if (picList.get(arg0 % picList.size()).get("txt") != null) {
					title = picList.get(arg0 % picList.size()).get("txt").toString();
				} else {
					title = picList.get(arg0 % picList.size()).get("title").toString();
				}
				tv_title.setText(title);
				if (picList != null && picList.size() > 0) {
					// Only the dot for the current picture gets the selected color; the loop stops
					// at the shorter of the picture list and the dot list.
					for (int i = 0; i < picList.size() && i < dots.size(); i++) {
						if (i == arg0 % picList.size()) {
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
		vpAdv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("event.getAction()====" + event.getAction());
				// ACTION_CANCEL arrives when an ancestor takes the gesture away from the pager,
				// and it flags canscoll so the list's listener swallows the rest of that gesture;
				// returning false lets the pager still handle every event.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					canscoll = true;
				} else {
					canscoll = false;
				}
				return false;
			}
		});
	}

	private void initView() {
		
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		//headView部分
		rlAdv = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.widget_listview_headview, null);
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
		
		if (CommonUtil.isTablet(activity)) {
			x = CommonUtil.getChildScreenWidth(activity);
		} else {
			x = CommonUtil.getScreenWidth(activity);
		}
		
		// The height keeps a 16:9 ratio; for example, width 1080 gives 1080 * 9 / 16 = 607 after
		// integer division.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x, x * 9 / 16);
		vpAdv.setLayoutParams(lp);

		tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);
		// 小圆点
		dots.clear();
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));

		// Auto scroll advances every 5000 ms with a slower slide, starting at item 3000 so that
		// onPageSelected's modulo picks the picture.
		vpAdv.setInterval(5000);
		vpAdv.setScrollDurationFactor(2);
		vpAdv.setCurrentItem(3000);

		headline_layout = (RelativeLayout) rlAdv.findViewById(R.id.headline_layout);
		mHeaderListView = (MyListView) rlAdv.findViewById(R.id.header_listview);
		
		mHeadlinelogo = (ImageView) rlAdv.findViewById(R.id.iv_headlinelogo);
		
		// Added as a non-selectable header; it still counts toward list positions, which
		// onItemClick offsets.
		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null, false);

		// The initial lists come from the host activity's intent extras and are replaced once
		// responses arrive.
		Bundle bundle = activity.getIntent().getExtras();
		itemList = (ArrayList<HashMap<String, Object>>) bundle.get("itemList");
		picList = (ArrayList<HashMap<String, Object>>) bundle.get("picList");

		// Built in code so that setFails can use it as the list's empty view.
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20.0f);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);

	}

	@Override
	public void onResume() {
		super.onResume();
		startAutoScroll();
	}
	
	public void startAutoScroll() {
		// Needs the pager to exist and more than one picture, so a single picture never auto
		// scrolls.
		if (vpAdv != null && picList != null && picList.size() > 1) {
			vpAdv.startAutoScroll();
		}
		
	}

	@Override
	public void onPause() {
		Log.e("CapfLaunchSectionCommonFragment","onPause");
		super.onPause();
		// Scrolling stops while paused, and onResume starts it again.
		vpAdv.stopAutoScroll();

	}

	// 界面UI是否对用户可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("CapfLaunchSectionCommonFragment","isVisibleToUser = " + isVisibleToUser+"--tag--"+tag);
		// The item-count notice is hidden on every visibility change, whether the section is shown
		// or hidden.
		CommonUtil.hideItemCount(activity);
		if (isVisibleToUser) {
			if (tag != null && getActivity()!=null) {
				// The visible section's tag is published through a static field on
				// SwipeBackSherlockActivity.
				SwipeBackSherlockActivity.id_tag = tag;
			}
			
			startAutoScroll();
		}else{
			// vpAdv is null when the hint arrives before initView has run.
			if(null != vpAdv){
				vpAdv.stopAutoScroll();
			}
		}

	}

	//在处理轮播图的ListView
	public void initPullToRefreshListView(ArrayList<HashMap<String, Object>> list) {

		// The auto-scroll decision and the title read picList while the dot loop reads list;
		// setPics passes picList, so both refer to the same list there.
		if (picList.size() > 1) { // 图片>1时小圆点出现（已有图片）
			
			startAutoScroll();
			
			// Only five dot views exist, so pictures beyond the fifth get no dot.
			for (int i = 0; i < list.size() && i < dots.size(); i++) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		} else {
			
			if(vpAdv != null){
				vpAdv.stopAutoScroll();
				// A single picture stops auto scroll and also disables manual swiping.
				vpAdv.setNoScroll(true);
			}
			
		}
		// The first picture's caption is shown, using txt over title as onPageSelected does.
		tv_title.setText(picList.get(0).get("txt") != null ? picList.get(0).get("txt").toString() : picList.get(0).get("title").toString());

	}

	/**
	 * 上拉加载
	 */
	private void getMore() {
		// For example, with maxPage 3 and i at 3 the handler reports no more items after 800 ms;
		// with i at 2, i becomes 3 and page 3 is requested.
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(GET_MORE_TAG, 800L);
		} else {
			isMore = true;
			i += 1;
			GetNewsData(true);
		}
	}
	
	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(activity.getResources().getString(R.string.recently_update) + label);

			// Each pull-down sets the list to allow both pull directions.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

			// Resets paging so the response replaces itemList instead of being merged into it.
			i = 1;// 列表加载数据页数
			isMore = false;
			GetNewsData(true);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 上拉加载
			getMore();

		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,
			long arg3) {
		// 新闻列表跳转
				if (itemList != null && itemList.size() > 0) {
					if (picList != null && picList.size() > 0) {
						// List positions count header rows: two when pictures are present and one
						// otherwise, matching updateView removing rlAdv when no pictures come
						// back; for example, tapping position 5 with pictures opens itemList entry
						// 3.
						position = position - 2;
					} else {
						position = position - 1;
					}
					SwipeBackSherlockActivity.type = "3";
					String id_type = "";
					if (itemList.get(position).get("id_type") != null) {
						id_type = itemList.get(position).get("id_type").toString();
					}

					String template_id = "";
					if (itemList.get(position).get("template_id") != null) {
						template_id = itemList.get(position).get("template_id").toString();
					}

					String id_tag = "";
					if (itemList.get(position).get("id_tag") != null) {
						id_tag = itemList.get(position).get("id_tag").toString();
					}

					Intent intent = null;

					// id_type picks the screen: 1 opens the article, 2 the image pager, 3 the
					// player; any other value leaves intent null and returns below.
					if ("1".equals(id_type)) {
						intent = new Intent(activity, NewsDetailsActivity.class);
					} else if ("2".equals(id_type)) {
						intent = new Intent(activity, ImagePagerActivity.class);
					} else if ("3".equals(id_type)) {
						intent = new Intent(activity, PlayerActivity.class);
					}
					SwipeBackSherlockActivity.source = "3";
					SwipeBackSherlockActivity.type = "3";
					// 未知类型不跳转
					if (intent == null) {
						return;
					}
					// The opened screen receives the item's id and its id_tag, which is empty when
					// the item has none.
					intent.putExtra("id", itemList.get(position).get("id").toString());
					intent.putExtra("id_tag", id_tag);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
				}
		
	}

	@Override
	public void updateView(BaseResponseData data) {
		// Each part of the response is applied by a delayed handler message rather than here, so
		// the views update 800 ms later on mHandler's looper.
		if ((data.getDataHeadLines() != null && !data.getDataHeadLines().isEmpty())) {
			headList = data.getDataHeadLines();
			mHandler.sendEmptyMessageDelayed(GET_HEADER_DATA, 800L);
		} else {
			// On a page-1 load without headlines, only the headline block's visibility is set from
			// the tag.
			if (!isMore) {
				if (tag.equals("0")) {
					headline_layout.setVisibility(View.VISIBLE);
				} else {
					headline_layout.setVisibility(View.GONE);
				}
			}
		}
		
		if ((data.getDataList() != null && !data.getDataList().isEmpty())) {
			picList = data.getDataList();
			mHandler.sendEmptyMessageDelayed(GET_PICS_UPDATE_DATA, 800L);
		} else {
			if (!isMore) {
				// An empty picture result on a page-1 load drops the header and stops scrolling;
				// picList becomes null, so startAutoScroll and onItemClick treat the section as
				// having no pictures.
				mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
				vpAdv.stopAutoScroll();
				picList = null;
			}
		}

		{
			if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
				if (isMore) {
					if (data.getDataMap().get("max_page") != null) {
						// max_page is refreshed on every response that carries it, so getMore's
						// limit follows the server.
						maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
					}
					if (data.getDataMap().get("items") != null) {
						ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
						// The new page is combined with the current list by
						// CommonUtil.compareTwoListData, and the result replaces itemList.
						itemList = CommonUtil.compareTwoListData(itemList, newDataList);
					}

					if (itemList != null && !itemList.isEmpty()) {
						mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800L);
					} else {
						// An empty result undoes getMore's page increment before the no-more
						// notice is posted.
						i--;
						mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800L);

					}
				} else {
					// 设置新闻数据
					if (data.getDataMap().get("max_page") != null) {
						maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
					}
						try {
							// The previous list is kept in oldList before itemList is replaced,
							// for setNews's count comparison; if the cast fails, the error is
							// logged and no update is posted.
							oldList = itemList;
							newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
							itemList = newItemList;
							mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800L);
						} catch (Exception e) {
							Log.e("CapfLaunchSectionCommonFragment","dbg类型转换错误");
						}

				}

			}
		}
		
			
	}

	@Override
	public void onFail(BaseResponseData data) {
		// A failed page load undoes getMore's increment, and the i > 1 guard keeps the counter at
		// page 1 or above; for example, i goes from 3 back to 2.
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800L);
	}

	@Override
	public void noNetwork() {
		// Same rollback as onFail, followed by the failure view.
		if (isMore&& i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800L);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		if (isMore && i > 1) {
			i--;
		}
		// No update while paging means there are no more items; on a page-1 load it shows the
		// failure view instead.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800L);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800L);
		}
	}

}
