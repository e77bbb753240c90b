/*
 * Shows a paged grid of items from the server under a header carousel of images, with pull-down to
 * reload and pull-up to load the next page. onAttach keeps the host activity. onActivityCreated
 * reads the "id" and "special_id" arguments, builds the views, then starts two
 * GetMessageForWebAsyncTask requests: one for grid items, whose results arrive in this class's
 * DataLoader methods, and one for carousel pictures with its own inline loader. Those callbacks do
 * not touch views; they post message codes to MHandler, which applies them on the main thread,
 * mostly after an 800 ms delay. The current page i, maxPage, isMore, itemList and picList are
 * shared between the request callbacks and the handler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.adapter.OriginalAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the DataLoader for grid item requests, so updateView, noUpdate, onFail and noNetwork
 * here all receive the results of getColumnsData.
 */
@SuppressLint({ "Override", "HandlerLeak" }) public class LaunchSectionOriginalsFragment
		extends BaseFragment
		implements
		DataLoader<BaseResponseData>
		{
	
	
	// Message codes for MHandler; each case in handleMessage maps one code to a UI update.
	private static final int GET_COLUMNS_DATA = 1;
	private static final int UPDATE_MORE_DATA = 3;
	
	protected static final int NOMORE_TAG = 0;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	protected static final int FAIL_TAG = 4;
	// Last page number reported by the server as "max_page"; onPullUpToRefresh stops asking for
	// pages once i reaches it.
	public int maxPage;
	/**
	 * 当前页码
	 */
	public int i = 1;
	// Items shown in the grid; it is replaced on refresh, merged on load-more, and indexed by
	// OnMyClickListener to open an item.
	public ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private PullToRefreshGridView mPullRefreshGridView;
	private OriginalAdapter mOriginalAdapter;
	
	private String tag;

	
	
	// True while the pending request is a pull-up page load, so updateView merges instead of
	// replacing and the failure callbacks roll back i.
	private boolean isMore;
	
	private ViewGroup mView;

	
	// Makes the first visible-time refresh in setUserVisibleHint happen only once per instance.
	private boolean mHasLoadedOnce = false;
	// True while the carousel header is in the grid; click positions are shifted only then.
	private boolean headerShown = false;
	public MHandler mHandler = new MHandler(this);
	private Activity	activity;

	private ImagePagerAdapter mImagePagerAdapter;

	
	private RelativeLayout rlAdv;
	private AutoScrollViewPager vpAdv;
	@Override
	public void onAttach(Activity activity) {
		// Kept for the callbacks and MHandler, which skip UI work once onDetach has cleared it.
		this.activity=activity;
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		activity=null;
		super.onDetach();
	}
	HLog log=new HLog(getClass().getSimpleName());
	private static final int GET_PICS_UPDATE_DATA = 9;
	private GetMessageForWebAsyncTask getPicsItemTask;
	private GetMessageForWebAsyncTask getColumnsItemTask;

	protected int index;
	private TextView tv_title;
	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();

	// Called from MHandler after pictures load. A non-empty list updates the carousel, creating
	// its adapter on first use and refreshing it later. An empty or null list removes the header
	// and clears headerShown so grid clicks are no longer offset.
	protected void setPics() {
		if (picList != null && picList.size() > 0) {
			initPullToRefreshListView(picList);
			if (mImagePagerAdapter == null) {
				mImagePagerAdapter = new ImagePagerAdapter(activity,"5");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter); 
				vpAdv.setCurrentItem(3000);
			} else {
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		} else {
			mPullRefreshGridView.getRefreshableView().removeHeaderView(rlAdv);
			headerShown = false;
		}

	}

	 protected TextView searchNull;
	private ImageView emptyView;
	private RelativeLayout.LayoutParams lp;
	// Auto-scroll, swiping and the dots are enabled only with two or more pictures. With 3
	// pictures, the first 3 of the 5 dots become visible. It reads picList.get(0), so callers must
	// ensure the list is non-empty, as setPics does.
	public void initPullToRefreshListView(ArrayList<HashMap<String, Object>> list) {
		if (picList.size() > 1) {
			startAutoScroll();
			vpAdv.setNoScroll(false);
			for (int i = 0; i < list.size() && i < dots.size(); i++) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		} else {
			if (vpAdv != null) {
				vpAdv.stopAutoScroll();
				vpAdv.setNoScroll(true);
			}
		}
		tv_title.setText(picList.get(0).get("title").toString());

	}
	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;
	// Rebuilds the grid adapter from the full itemList, so both refresh and load-more end here.
	// The count notice is shown only when oldList and newItemList were set by a refresh.
	protected void setAdapter() {
		// 显示条目数
		if (oldList != null && newItemList != null) {
			CommonUtil.showItemCount(getActivity(), oldList, newItemList, false);
		}

		if (mOriginalAdapter == null) {
			mOriginalAdapter = new OriginalAdapter(activity);
			mOriginalAdapter.appendToList(itemList);
			mOriginalAdapter.setTag(tag);
			mPullRefreshGridView.setAdapter(mOriginalAdapter);
		} else {
			mOriginalAdapter.clearToList();
			mOriginalAdapter.setTag(tag);
			mOriginalAdapter.appendToList(itemList);
			mOriginalAdapter.notifyDataSetChanged();
		}
		// 隐藏失败提示
		searchNull.setVisibility(View.GONE);
		mPullRefreshGridView.onRefreshComplete();
	}


	
	// Holds the fragment only weakly, so delayed messages still queued do not keep it alive. Each
	// case checks f.activity, which is null after onDetach.
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object o) {
			mReference = new WeakReference<Object>(o);
		}

		@Override
		public void handleMessage(Message msg) {

			LaunchSectionOriginalsFragment			f = (LaunchSectionOriginalsFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			// Reached when pull-up finds no further page, or when the server reports max_page 0;
			// it shows a no-more notice and ends the spinner.
			case NOMORE_TAG:
				if (f.activity!=null) {
					CommonUtil.showItemCount(f.activity, null, null, true);
				}
				
				f.mPullRefreshGridView.onRefreshComplete();
				break;
			case GET_COLUMNS_DATA:
				if (f.activity!=null) {
					f.setAdapter();
				}

				break;
			case GET_COLUMNS_UPDATE_DATA:
				if (f.activity!=null) {
					f.setAdapter();
				}
				

				break;
			case FAIL_TAG:
				if (f.activity!=null) {
					f.searchNull.setVisibility(View.VISIBLE);
					f.mPullRefreshGridView.setEmptyView(f.searchNull);
				}
				
				f.mPullRefreshGridView.onRefreshComplete();
				break;
			case UPDATE_MORE_DATA:
				if (f.activity!=null) {
					ArrayList<HashMap<String, Object>> itemMorelist = (ArrayList<HashMap<String, Object>>) msg.obj;
					f.mOriginalAdapter.appendToList(itemMorelist);
					f.mOriginalAdapter.notifyDataSetChanged();
					f.mPullRefreshGridView.onRefreshComplete();
				}
				
				break;
			case GET_PICS_UPDATE_DATA:
				if (f.activity!=null) {
					f.setPics();
				}
				
				break;
			}
		}
	};
	


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The theme is set before inflating so the layout picks up night or day attributes.
	if (SharePrefsUtil.getIsNight(getActivity())) {
		getActivity().setTheme(R.style.Theme_setting_night);
	} else {
		getActivity().setTheme(R.style.Theme_setting_day);
	}
	if (mView != null) {
		mView.removeAllViewsInLayout();
	}

	mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_original, container, false);
	return mView;
}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("", "isVisibleToUser = " + isVisibleToUser + "--tag--" + tag);
		CommonUtil.hideItemCount(activity);
		if (isVisibleToUser)
			if (tag != null && getActivity()!=null) {
				SwipeBackSherlockActivity.id_tag = tag;
			}
		if (isVisible()) {
			Log.e("", "setUserVisibleHint  " + mHasLoadedOnce);
			if (isVisibleToUser && !mHasLoadedOnce ) {
				if (!"100".equals(tag)) {
					startRefresh();
				}
				
				mHasLoadedOnce = true;
			}
			if (isVisibleToUser) {
				startAutoScroll();
			} else {
				if (vpAdv != null) {
					vpAdv.stopAutoScroll();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void startRefresh() {
		mPullRefreshGridView.setRefreshing(true);
		
	}
	/**
	 * 下拉刷新、上拉加载更多的监听
	 */

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<HeaderGridView> {
	    public MyOnRefreshListener(PullToRefreshGridView ptflv) {
	    }

	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) { 
	        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
	                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	        // Update the LastUpdatedLabel
	        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(activity.getResources().getString(R.string.recently_update) + label);
	        // 下拉刷新逻辑
	        i = 1;
        	// Resetting i to 1 and clearing isMore makes updateView replace itemList rather than
        	// merge into it. The carousel is reloaded too.
        	isMore = false;

        	getColumnsData(true);
        	GetPicsData(false);						

	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
	        // 上拉加载更多逻辑
	    	if(i >= maxPage) {
			    // 无数据
			    mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
	            } else {
	            	isMore = true;
	                i++;
	            	getColumnsData(true);
	            }
	    }
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getInt yields 0 when "id" is absent, giving tag "0". The tag is sent with every request
		// and selects special handling when it is "100".
		tag = String.valueOf(getArguments().getInt("id"));
		Log.e("", "fyk---tag防务点评科技练兵---" + tag);
		special_id = String.valueOf(getArguments().getInt("special_id"));

		// initView must run before initListener, because the listeners are attached to views that
		// initView finds.
		initView();
		initListener();
		getColumnsData(true);

		// For tag "100" pulling is disabled and an empty grid shows a full-size image. Tapping the
		// image opens SpecialActivity with special_id.
		if ("100".equals(tag)) {
			mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
			
			emptyView= new ImageView(activity);
			
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(lp);

			
		      emptyView.setBackgroundResource(R.drawable.lianghui);
		      emptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			mPullRefreshGridView.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 Intent mIntent = new Intent(activity,
		                SpecialActivity.class);
					 mIntent.putExtra("id", special_id);
		             startActivity(mIntent);
		             activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);	
				}
			});
		} 
		GetPicsData(true);	
	}
	private String special_id;
	boolean canscoll=false;
	// Sends the "get_tag" request for the page's tag without a page number and reads the "poll"
	// list. Only a successful response updates the carousel; the other callbacks do nothing, so
	// earlier pictures stay.
	private void GetPicsData(Boolean isCache) {

		getPicsItemTask = new GetMessageForWebAsyncTask(activity, true,
				false);
		getPicsItemTask.HideProgressBar();
		getPicsItemTask.setDataLoader(
				new DataLoader<BaseResponseData> () {

					@Override
					public void updateView(BaseResponseData data) {
						if (data.getDataMap() != null
                            && !data.getDataMap().isEmpty()) {
                            picList = (ArrayList<HashMap<String, Object>>) data
                                .getDataMap().get("poll");
                        }
						mHandler.sendEmptyMessage(GET_PICS_UPDATE_DATA);
					}

					@Override
					public void onFail(BaseResponseData data) {

					}

					@Override
					public void noUpdate(BaseResponseData data) {

					}

					@Override
					public void noNetwork() {
					}

				});
		getPicsItemTask
				.executeOnExecutor(
						Constant.LIMITED_TASK_EXECUTOR,
						new String[] { "get_tag", "tag", tag});
	}
	@Override
	public void onResume() {
		super.onResume();
		startAutoScroll();
	}
	@Override
	public void onPause() {
		super.onPause();
		vpAdv.stopAutoScroll();
	}
	public void startAutoScroll() {
		// Scrolling is started only with at least two pictures, matching
		// initPullToRefreshListView.
		if (vpAdv != null && picList != null && picList.size() > 1) {
			vpAdv.startAutoScroll();
		}
	}
	// Requests page i for this tag; the response goes to this fragment's DataLoader methods. Every
	// call in this class passes true, so the task's progress bar is always hidden.
	private void getColumnsData(boolean isHide) {


		getColumnsItemTask = new GetMessageForWebAsyncTask(activity, true,
				false);
		if (isHide) {
			getColumnsItemTask.HideProgressBar();
		}
		getColumnsItemTask.setDataLoader(this);
		getColumnsItemTask
				.executeOnExecutor(
						Constant.LIMITED_TASK_EXECUTOR,
						new String[] { "get_tag", "tag", tag,
								"page", String.valueOf(i) });
	}



	private void initListener() {
		mPullRefreshGridView.setOnItemClickListener(new OnMyClickListener()); 
		mPullRefreshGridView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshGridView));
		vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// The carousel index grows beyond the list size, so the modulo maps it back. With
				// 3 pictures, page 3001 selects picture 2, and only dot 2 gets the selected
				// colour.
				Log.e("", arg0 + "");
				if (picList != null && picList.size() > 0) {
					index = arg0 % picList.size();
					String title = picList
							.get(arg0 % picList.size()).get("title").toString();
					tv_title.setText(title);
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
		});
		vpAdv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				System.out.println("event.getAction()====" + event.getAction());

				// Records whether the last touch was cancelled. Returning false leaves the pager
				// to handle the touch normally.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:

					canscoll = true;
					break;
				default:
					canscoll = false;
					break;
				}
				return false;
			}
		});

	}

	
	private int x;

	private List<View> dots=new ArrayList<View>();
	/**
	 * 初始化组件
	 */
	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) mView
				.findViewById(R.id.pull_refresh_grid);
		// Adapters are reset because setPics and setAdapter create new ones when these are null,
		// binding them to the freshly found views.
		mImagePagerAdapter = null;
		mOriginalAdapter = null;
		dots.clear();
		
		if (CommonUtil.isTablet(activity)) {
			x = CommonUtil.getChildScreenWidth(activity);
		} else {
			
			 x = CommonUtil.getScreenWidth(activity);
		}
		// The carousel height is 9/16 of its width; with x = 1080, integer division gives 607.
		lp = new RelativeLayout.LayoutParams(
				x,  x * 9 / 16);
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
        searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));     //设置字体颜色
        searchNull.setGravity(Gravity.CENTER);  
		rlAdv = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.widget_listview_headview2, null);
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
		RelativeLayout   linearLayout=(RelativeLayout) rlAdv.findViewById(R.id.headline_layout);
		
		linearLayout.setVisibility(View.GONE);
		vpAdv.setLayoutParams(lp);
		tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));

			vpAdv.setInterval(5000);
			vpAdv.setScrollDurationFactor(2); 

			vpAdv.setCurrentItem(3000);
		// The header is added non-selectable before any data arrives, so headerShown starts true
		// until setPics removes it for an empty picture list.
		mPullRefreshGridView.getRefreshableView().addHeaderView(rlAdv, null, false);
		headerShown = true;
		

	}

	
	
	@Override
	public void updateView(BaseResponseData data) {

		// A response without "max_page" counts as a failure. Otherwise a refresh replaces itemList
		// and keeps the old list for the count notice, while load-more merges the new items
		// through CommonUtil.compareTwoListData. Both paths then redraw through GET_COLUMNS_DATA.
		if (data.getDataMap() != null && data.getDataMap().get("max_page")!=null) {
			maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
			if (maxPage == 0) {
				mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
			}
			if (maxPage != 0) {

				if (!isMore) {
					oldList = itemList;
					newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
					itemList = newItemList;
					mHandler.sendEmptyMessageDelayed(
                        GET_COLUMNS_DATA, 800);	// 下拉刷新
				} else {
					
					Log.e("", "加载更多");
					//加载更多时 过滤重复数据
					if (data.getDataMap().get("items") != null) {
						ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
						itemList = CommonUtil.compareTwoListData(itemList, newDataList);
					}
					
					mHandler.sendEmptyMessageDelayed(
                        GET_COLUMNS_DATA, 800);
				}
			}
			
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
			CommonUtil.showItemCount(getActivity(), null, null, false);
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// Undoing the increment from onPullUpToRefresh makes the next pull-up ask for the same
		// page again. For example, i goes from 3 back to 2. The same rollback is used in onFail
		// and noNetwork.
		if (isMore && i > 1) {
			i--;
		}
		// An empty result means no more items when loading more, but a failure on a refresh.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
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

	
	class OnMyClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
			
			SwipeBackSherlockActivity.source = "6";
			SwipeBackSherlockActivity.type = "3";
	        int position =pos;
			// While the header is shown, grid positions are reduced by 2 before indexing itemList,
			// so position 5 opens item 3.
			if (headerShown) {
				position =pos- 2;
			}
			
			Log.e("", "fyk---position----"+position);
			String id_type = itemList.get(position).get("id_type").toString();
			String id_data = itemList.get(position).get("id").toString();
			String special_template;
			String url = "";
			// Missing "special_template" or "url" values become empty strings before being passed
			// to CommonUtil.goTo.
			if (itemList.get(position).get("special_template") != null) {
				special_template = itemList.get(position).get("special_template").toString();
			} else {
				special_template = "";
			}
			if (itemList.get(position).get("url") != null) {
				url = itemList.get(position).get("url").toString();
			}
			
			CommonUtil.goTo(getActivity(), id_type, id_data, special_template, url);
		}
	}

	}
