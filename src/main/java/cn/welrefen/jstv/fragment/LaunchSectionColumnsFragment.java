/*
 * Shows one column section as a pull-to-refresh scroll view holding a head grid, a main grid of
 * columns and an auto-scrolling picture pager with indicator dots. onActivityCreated reads the
 * "id" and "level" arguments, binds the views, starts a web task and sets listeners. The task
 * reports back through the DataLoader callbacks, which only store data and post delayed messages.
 * MHandler then applies them on the main thread, either binding the column grid or swapping in an
 * empty view. setUserVisibleHint starts the first pull refresh once the page is both attached and
 * shown.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.AlbumDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.ColumnAdapter;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.adapter.LatestAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;
import cn.welrefen.jstv.widget.MyGridView;
import cn.welrefen.jstv.widget.ScrollViewWidget;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首发-栏目
 */
public class LaunchSectionColumnsFragment extends BaseFragment implements
		DataLoader<BaseResponseData> {

	/**
	 * Message codes for MHandler; each case in handleMessage switches on one of these distinct
	 * values.
	 */
	private static final int GET_PICS_UPDATE_DATA = 9;
	protected static final int NOMORE_TAG = 0;
	/**
	 * Pager width in pixels, taken in initView from the child width on tablets or the screen width
	 * otherwise.
	 */
	private int x;
	protected static final int GET_COLUMNS_UPDATE_DATA = 2;
	protected static final int FAIL_TAG = 4;
	private static final int GET_COLUMNS_DATA = 1;
	// handler 识别标志
	private static final int UPDATE_MORE_DATA = 3;
	/**
	 * String form of the "id" argument; sent as the "tag" request parameter and copied into
	 * SwipeBackSherlockActivity.id_tag while this page is visible.
	 */
	private String tag;
	/**
	 * A value of 2 makes getColumnsData call "get_tag_lv2"; any other value calls "get_tag".
	 */
	private int level;
	/**
	 * Set in onAttach and cleared in onDetach; handler branches test it so late messages skip UI
	 * work after the fragment detaches.
	 */
	private Activity activity;

	private ViewGroup mView;
	/** PullToRfreshScrollView */
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/** PullToRfresh下GridView */
	private MyGridView mPullRefreshGridView;
	private MyGridView mHeadGridView;
	private ScrollViewWidget mScrollView;
	private LinearLayout mLinearLayout;

	/** adpater */
	private ColumnAdapter mColumnAdapter;
	private LatestAdapter mLatestAdapter;
	private ImagePagerAdapter mImagePagerAdapter;

	protected LinearLayout searchNull;
	private GetMessageForWebAsyncTask getColumnsItemTask;

	private RelativeLayout rlAdv;
	private ImageView iv_headline;
	private TextView tv_title;
	private AutoScrollViewPager vpAdv;
	protected ArrayList<HashMap<String, Object>> latestList;
	protected int index;
	HLog log = new HLog(getClass().getSimpleName());
	/**
	 * Replaced as a whole in updateView; the main grid click reads it by position, so it must
	 * match what the adapter shows.
	 */
	public ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Kept with newItemList so CommonUtil.showItemCount can compare the lists before and after a
	 * refresh.
	 */
	ArrayList<HashMap<String, String>> oldList;
	ArrayList<HashMap<String, String>> newItemList;
	/**
	 * Indicator views filled by initView in order, five of them; loops bound their index by this
	 * size.
	 */
	private List<View> dots = new ArrayList<View>();

	// 是否可以滑动
	boolean canscoll = false;
	/**
	 * Created at field initialization, so it exists before any DataLoader callback can post to it.
	 */
	public MHandler mHandler = new MHandler(this);

	// 是否只加载一次
	private boolean mHasLoadedOnce = false;

	/**
	 * Static and holding the fragment only weakly, so delayed messages queued for 800 ms do not
	 * keep a destroyed fragment alive; a collected fragment makes every message a no-op.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object reference) {
			mReference = new WeakReference<Object>(reference);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			LaunchSectionColumnsFragment fragment = (LaunchSectionColumnsFragment) mReference
					.get();
			if (null == fragment) {
				return;
			}
			
			switch (msg.what) {
			case NOMORE_TAG:
				if (null != fragment.activity) {
					CommonUtil.showItemCount(fragment.activity, null, null,
							true);
					// 加载完后调用该方法
					fragment.mPullToRefreshScrollView.onRefreshComplete();
				}
				break;
			// 添加
			case GET_COLUMNS_DATA:
				if (null != fragment.activity) {
					fragment.setAdapter();
				}
				break;

			case GET_COLUMNS_UPDATE_DATA:
				if (null != fragment.activity) {
					fragment.setAdapter();
				}
				break;

			case UPDATE_MORE_DATA:
				if (null != fragment.activity) {
					// msg.obj must carry the extra page as an ArrayList of string maps; it is
					// appended to the current adapter, which must already exist.
					ArrayList<HashMap<String, String>> itemMorelist = (ArrayList<HashMap<String, String>>) msg.obj;
					// 刷新适配器
					fragment.mColumnAdapter.appendToList(itemMorelist);
					// 加载完后调用该方法
					fragment.mPullToRefreshScrollView.onRefreshComplete();
				}
				break;

			// No activity check here; setFails guards its own view changes and still ends the
			// refresh.
			case FAIL_TAG:
				fragment.setFails();
				break;
			case GET_PICS_UPDATE_DATA:
				if (null != fragment.activity) {
					fragment.setPics();
				}
				break;
			default:
				break;
			}
		}
	}
	 /**
	  * Replaces the scroll content with the empty-result view, and fillViewport lets that view
	  * stretch to full height. onRefreshComplete runs in either case, so the spinner stops even
	  * when detached.
	  */
	 private void setFails() {
		  //加载完后调用该方法
			if (activity != null) {
				mScrollView.removeAllViews();
				mScrollView.addView(searchNull);
				mScrollView.setFillViewport(true);
			}

			mPullToRefreshScrollView.onRefreshComplete();

		}
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	/**
	 * Binds itemList to the main grid, creating the adapter on first use and rebinding it if the
	 * grid holds another one. It then scrolls to the top and restores mLinearLayout, because
	 * setFails may have replaced it with searchNull. An empty or null list only ends the refresh
	 * and leaves the current view shown.
	 */
	protected void setAdapter() {
		if (null != itemList && itemList.size() > 0) {
			if (null == mColumnAdapter) {
				mColumnAdapter = new ColumnAdapter(activity);
				mColumnAdapter.setNews(itemList);
				mPullRefreshGridView.setAdapter(mColumnAdapter);
			} else {
				mColumnAdapter.setNews(itemList);
				mColumnAdapter.notifyDataSetChanged();
				if (mPullRefreshGridView.getAdapter() != mColumnAdapter) {
					mPullRefreshGridView.setAdapter(mColumnAdapter);
				}
			}
			mScrollView.smoothScrollTo(0, 0);
			// ScrollView accepts a single child, so the old one is removed before adding.
			mScrollView.removeAllViews();
			mScrollView.addView(mLinearLayout);
			mLinearLayout.setVisibility(RelativeLayout.VISIBLE);
			 
			mPullToRefreshScrollView.onRefreshComplete();
		} else {
			mPullToRefreshScrollView.onRefreshComplete();
		}

	}
	/**
	 * 最新适配器
	 */
	protected void setLatestAdapter() {
		// Same create-or-refresh pattern as setAdapter, applied to the head grid and latestList.
		if (null == mLatestAdapter) {
			mLatestAdapter = new LatestAdapter(activity);
			mLatestAdapter.setItemList(latestList);
			mHeadGridView.setAdapter(mLatestAdapter);
		} else {
			mLatestAdapter.setItemList(latestList);
			mLatestAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The theme is set before inflating so the inflated views pick up day or night attributes.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}

		// A view kept from an earlier creation is emptied before a fresh layout replaces it.
		if (null != mView) {
			mView.removeAllViewsInLayout();
		}
		mView = (ViewGroup) inflater.inflate(
				R.layout.fragment_layout_columns, container, false);
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("LaunchSectionColumnsFragment","setUserVisibleHint  "+mHasLoadedOnce);
		CommonUtil.hideItemCount(activity);
		
		if(isVisibleToUser&&tag!=null){
			SwipeBackSherlockActivity.id_tag=tag;
		}

		// isVisible() is false before the view exists, so a hint that arrives early neither
		// refreshes nor touches the pager. mHasLoadedOnce limits the automatic refresh to the
		// first visible showing, and the pager scrolls only while the page is shown.
		if (isVisible()) {
			if (isVisibleToUser && !mHasLoadedOnce) {
				startRefresh();
				mHasLoadedOnce = true;
			}
			// 如果在页面中，在想显示本页面时..
			if (isVisibleToUser) {
				startAutoScroll();
			} else {
				// 在页面中，在不想显示本页面时
				if (vpAdv != null) {
					vpAdv.stopAutoScroll();
				}
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	public void startRefresh() {
		// Puts the pull-to-refresh view into its refreshing state with the header shown.
		mPullToRefreshScrollView.setRefreshing(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing "id" argument reads as 0, giving the tag "0".
		tag = String.valueOf(getArguments().getInt("id"));
		level = getArguments().getInt("level");
		Log.e("LaunchSectionColumnsFragment", "fyk---tag军视天下---" + tag);
		// initView must run first, because both the fetch and initListener use the views it looks
		// up.
		initView();
		getColumnsData(true);
		initListener();
	}

	@Override
	public void onResume() {
		//如果可以滑动，就滑动
		super.onResume();
		startAutoScroll();
	}

	/**
	 * Auto-scroll starts only when there is more than one picture, so a single picture stays
	 * still.
	 */
	public void startAutoScroll() {

		if (vpAdv != null && picList != null) {
			if (picList.size() > 1) {
				vpAdv.startAutoScroll();
			} 
		}

	}

	@Override
	public void onPause() {
		// 停止滑动
		super.onPause();
		vpAdv.stopAutoScroll();

	}

	private void getColumnsData(boolean isHide) {
		// A new task is built for each call, and the request always asks for page 1. For example,
		// level 2 with tag "7" sends "get_tag_lv2", "tag", "7", "page", "1".
		getColumnsItemTask = new GetMessageForWebAsyncTask(activity, true,
				false);
		if (isHide) {
			getColumnsItemTask.HideProgressBar();
		}
		getColumnsItemTask.setDataLoader(this);
		if(level==2){
			getColumnsItemTask.executeOnExecutor(
					Constant.LIMITED_TASK_EXECUTOR, "get_tag_lv2", "tag",
					tag, "page", "1");
		}
		else{
			getColumnsItemTask.executeOnExecutor(
					Constant.LIMITED_TASK_EXECUTOR, "get_tag", "tag", tag,
					"page", "1");
		}
	}

	/**
	 * 设置图片adapter
	 */

	protected void setPics() {

		// Sets up the dots and title first, then creates or refreshes the picture adapter. When
		// there are no pictures, the whole picture block is hidden instead.
		if (null != picList && picList.size()>0) {
			initPullToRefreshListView(picList);
			if (null == mImagePagerAdapter) {
				mImagePagerAdapter = new ImagePagerAdapter(activity,"5");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter);
			} else {
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}

		} else {
			rlAdv.setVisibility(View.GONE);
		}

	}

	/**
	 * With more than one picture it starts auto-scroll, allows swiping and shows one dot per
	 * picture up to five; with 3 pictures, dots 0 to 2 become visible. A single picture stops
	 * scrolling and disables swiping. The title comes from the first picture, so picList must be
	 * non-empty.
	 */
	public void initPullToRefreshListView(
			ArrayList<HashMap<String, Object>> list) {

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

	private void initListener() {
		mPullRefreshGridView.setOnItemClickListener(new OnMyClickListener());
		mHeadGridView.setOnItemClickListener(new OnMyClickListener());
		mPullToRefreshScrollView
				.setOnRefreshListener(new MyOnRefreshListener());

		vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.e("LaunchSectionColumnsFragment", String.valueOf(arg0));
				index = arg0 % picList.size();
				if (null != picList && picList.size() > 0) {
					String title = picList.get(arg0 % picList.size()).get(
							"title").toString();

					if (picList.get(arg0 % picList.size()).get("area_type") != null
							&& picList.get(arg0 % picList.size()).get("area_type")
									.toString().equals("0")) {
						iv_headline.setVisibility(View.VISIBLE);
					} else {
						iv_headline.setVisibility(View.GONE);
					}

					tv_title.setText(title);
					// 更改小圆点的选中状态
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

		// canscoll becomes true only on ACTION_CANCEL and false on any other event. Returning
		// false leaves the event to the pager itself.
		vpAdv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("event.getAction()===="
						+ event.getAction());
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					canscoll = true;
				} else {
					canscoll = false;
				}
				return false;
			}
		});
	}

	/**
	 * Only pull-down is enabled by initView, so the pull-up callback has nothing to do.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		public MyOnRefreshListener() {
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {

		}

		// 下拉刷新
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Sets CommonUtil.isShowCount before fetching, for the count display that follows this
			// manual refresh.
			CommonUtil.isShowCount = true;
			// 设置开始加载时间
			String label = DateUtils.formatDateTime(
					activity.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update)
							+ label);
			// Refetches page 1 without a progress bar; results arrive through updateView or one of
			// the failure callbacks.
			getColumnsData(true);
		}
	}

	/**
	 * Both grids share this listener, and the parent's id picks the branch. The itemList check
	 * applies to the head grid too.
	 */
	class OnMyClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (null != itemList && itemList.size() > 0) {
				// 点击某个条目
				switch (parent.getId()) {
				case R.id.pull_refresh_grid:
					// The static id_tag and type are set before the details screen starts, so that
					// screen sees them.
					SwipeBackSherlockActivity.id_tag=itemList.get(position).get("id");
					Intent intent = new Intent(activity,
							AlbumDetailsActivity.class);
					SwipeBackSherlockActivity.type = "2";
					intent.putExtra("id", itemList.get(position).get("id"));
					intent.putExtra("title", itemList.get(position).get("name"));
					intent.putExtra("pic", itemList.get(position).get("pic"));
					intent.putExtra("datetime", itemList.get(position)
							.get("premiere_time"));
					intent.putExtra("content", itemList.get(position)
							.get("description"));
					startActivity(intent);
					// The transition is applied on the parent activity that hosts this fragment's
					// activity.
					activity.getParent().overridePendingTransition(
							R.anim.push_back_in, 0);
					break;

				case R.id.pull_refresh_grid_head:
				Intent intent1 = new Intent(activity, PlayerActivity.class);
				intent1.putExtra("id", latestList.get(position).get("id")
						.toString());
				startActivity(intent1);
				activity.getParent().overridePendingTransition(
						R.anim.push_back_in, 0);

				break;
				default:
					break;
				}
			}

		}
	}

	private void initView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.pull_refresh_scroll);
		// Only pull-down refresh is enabled.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		/** 自定义不拦截scroll的scrollview */
		mScrollView=(ScrollViewWidget)mView.findViewById(R.id.scroll);
		mLinearLayout=(LinearLayout)mView.findViewById(R.id.ll_gridview);
		mHeadGridView = (MyGridView) mView.findViewById(R.id.pull_refresh_grid_head);
		mPullRefreshGridView = (MyGridView) mView.findViewById(R.id.pull_refresh_grid);
		mHeadGridView.setFocusable(false);
		mPullRefreshGridView.setFocusable(false);
		// Inflated detached from any parent, so setFails can add it to the scroll view later.
		searchNull = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.widget_no_column, null);

		// 头条
		rlAdv = (RelativeLayout) mView.findViewById(R.id.poll_layout);
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
		RelativeLayout rLayout = (RelativeLayout) rlAdv
				.findViewById(R.id.headline_layout);
		rLayout.setVisibility(View.GONE);
		if (CommonUtil.isTablet(activity)) {
			x = CommonUtil.getChildScreenWidth(activity);
		} else {
			x = CommonUtil.getScreenWidth(activity);
		}

		// The pager height is 9/16 of its width; a width of 720 gives 720 * 9 / 16 = 405.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x,
				x * 9 / 16);

		vpAdv.setLayoutParams(lp);
		tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);
		iv_headline = (ImageView) rlAdv.findViewById(R.id.iv_headline);

		// 依次添加圆点
		dots.clear();
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));

		vpAdv.setInterval(5000L);
		vpAdv.setScrollDurationFactor(2.0);
		// Starting at position 3000 leaves room to swipe back, and onPageSelected reduces
		// positions modulo the picture count.
		vpAdv.setCurrentItem(3000);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateView(BaseResponseData data) {
		// A non-empty map replaces itemList with its "tag_lv2_list" entry whatever the level is.
		// The old and new lists are then compared for the count display. Both branches post
		// GET_COLUMNS_DATA after 800 ms; on an empty map itemList is unchanged, so setAdapter
		// shows the previous list again.
		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			// 更新数据
			oldList=itemList;
			newItemList=(ArrayList<HashMap<String, String>>) data.getDataMap().get("tag_lv2_list");
			itemList = newItemList;
			/**首页刷新*/
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800L);
			if(oldList!=null&&newItemList!=null){
				CommonUtil.showItemCount(getActivity(),oldList, newItemList, false);
			}
		}else{
			CommonUtil.showItemCount(getActivity(), null, null,false);
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800L);
		}

	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// noUpdate, onFail and noNetwork all post FAIL_TAG after the same 800 ms delay, ending in
		// the empty view.
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800L);
	}

	@Override
	public void onFail(BaseResponseData data) {
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800L);
	}

	@Override
	public void noNetwork() {
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800L);
	}
}
