/*
 * Shows one tag's news as a paginated pull-to-refresh list, with an auto-scrolling picture banner
 * added as the list's header. onActivityCreated reads the tag, builds the views and starts two web
 * tasks: news page i, and the banner pictures. News results reach this fragment's DataLoader
 * callbacks, and picture results reach an anonymous loader. These callbacks store lists in fields
 * and post delayed messages to MHandler, which calls setNews, setPics or setFails only while an
 * activity is attached. Pulling down resets the page to 1, pulling up advances it until maxPage,
 * and the failure callbacks step it back.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.adapter.NewListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForCache;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint warning is suppressed because MHandler is a static nested class that reaches the
 * fragment only through a weak reference.
 */
@SuppressLint("HandlerLeak")
public class LaunchSectionNewsFragment extends BaseFragment implements
		DataLoader<BaseResponseData>, AdapterView.OnItemClickListener {

	HLog log = new HLog(this.getClass().getSimpleName());

	private Activity activity;
	private ViewGroup mView;

	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout rlAdv;
	private TextView searchNull;

	private AutoScrollViewPager vpAdv;

	private ImagePagerAdapter mImagePagerAdapter;
	private NewListAdapter newAdapter;
	/**
	 * The banner height is derived from this width as x * 9 / 16 in initView.
	 */
	private int x;// 广告banner宽
	private TextView tv_title;
	private List<View> dots = new ArrayList<View>();
	/**
	 * Holds the pager position reduced modulo the picture count.
	 */
	private int index;// viewPage索引

	private String tag;

	private GetMessageForCache getMessageForCache;

	/**
	 * WebAsyncTask
	 */
	private GetMessageForWebAsyncTask getNewsItemTask;
	private GetMessageForWebAsyncTask getPicsItemTask;

	private static final int FAIL_DATA = 10;
	private static final int GET_PICS_UPDATE_DATA = 9;
	protected static final int GET_NEWS_UPDATE_DATA = 6;
	protected static final int GET_NEWS_DATA = 5;
	private static final int UPDATE_MORE_DATA = 7;
	protected static final int NOMORE_TAG = 4;
	private static final int NO_NETWORK = 11;

	/**
	 * Page number sent with the next news request. It starts at 1, is incremented before a
	 * load-more request, and is decremented again when that page fails or brings nothing.
	 */
	private int i = 1;
	protected int currentPage;
	/**
	 * Taken from "max_page" in each news response. It stays 0 until the first response, so a
	 * pull-up before then finds 1 >= 0 and ends with the no-more notice.
	 */
	private int maxPage;
	/**
	 * Returned by the list's touch listener. It is set when the banner receives ACTION_CANCEL and
	 * cleared on ACTION_UP, so while it is true the list consumes touches without its own
	 * handling.
	 */
	boolean canscoll = false;
	boolean isMore = false; // 是否是加载更多

	/**
	 * oldList keeps the list being replaced and newItemList keeps the fresh one, so setNews can
	 * show an item-count notice. Both are cleared once setNews has used them.
	 */
	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Every UI update from the web callbacks passes through this handler, mostly after an 800 ms
	 * delay.
	 */
	public MHandler mHandler = new MHandler(this);
	protected boolean running;

	/**
	 * The weak reference lets pending delayed messages run without keeping the fragment alive.
	 * Most cases return when activity is null after onDetach, but NOMORE_TAG still ends the
	 * refresh animation.
	 */
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object owner) {
			mReference = new WeakReference<Object>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionNewsFragment f = (LaunchSectionNewsFragment) mReference
					.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case GET_PICS_UPDATE_DATA:
				if (f.activity == null) {
					return;
				}
				f.setPics();
				break;
			case GET_NEWS_DATA:
				if (f.activity == null) {
					return;
				}
				f.setNews();
				break;
			case UPDATE_MORE_DATA:
				if (f.activity == null) {
					return;
				}
				f.setNews();
				break;
			case NOMORE_TAG:
				if (f.activity != null) {
					CommonUtil.showItemCount(f.activity, null, null, true);
				}
				f.mPullRefreshListView.onRefreshComplete();
				break;
			case FAIL_DATA:
				if (f.activity == null) {
					return;
				}
				f.setFails();
				break;
			case NO_NETWORK:
				if (f.activity == null) {
					return;
				}
				f.setFails();
				break;
			case GET_NEWS_UPDATE_DATA:
			
				if (f.activity == null) {
					return;
				}
				f.setNews();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored here and nulled in onDetach, because the handler uses it to tell whether the
		// fragment is still attached.
		this.activity = activity;
		super.onAttach(activity);
		Log.e("", "onAttach");
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	// 设置新闻数据
	protected void setNews() {
		// The notice shows only when a non-empty list is being replaced, which means a pull-down
		// refresh and not the first load.
		if (oldList!=null&&!oldList.isEmpty()&&newItemList!=null) {
			CommonUtil.showItemCount(getActivity(),oldList,newItemList,false);
		}
		oldList = null;
		newItemList = null;
		
		// The adapter is built lazily. initView resets it to null, so a recreated view gets a new
		// adapter on its new list.
		if (newAdapter == null) {
			newAdapter = new NewListAdapter(activity);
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

	// 设置失败提示
	protected void setFails() {
		if (activity != null) {
			searchNull.setVisibility(View.VISIBLE);

			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	// 设置图片
	protected void setPics() {
		// With pictures, this sets scrolling and dots and then binds or refreshes the adapter.
		// Without pictures, the whole banner header is taken out of the list.
		if (picList != null && picList.size() > 0) {
			initPullToRefreshListView(picList);

			if (mImagePagerAdapter == null) {
				mImagePagerAdapter = new ImagePagerAdapter(activity, "5");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter);
				// Starts at a large index, and onPageSelected maps the position back by modulo.
				// For example, with 3 pictures 3000 % 3 = 0 selects the first.
				vpAdv.setCurrentItem(3000);

			} else {
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		} else {
			// 删除banner
			mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
		}
	}

	// 是否已加载过
	private boolean mHasLoadedOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("", "onCreate");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Clears any item-count notice on every visibility change, whether shown or hidden.
		CommonUtil.hideItemCount(activity);

		if (isVisibleToUser && tag != null && getActivity() != null) {
			// Publishes this page's tag through a static field when this page becomes the visible
			// one.
			SwipeBackSherlockActivity.id_tag = tag;
		}

		// 如果Fragment是可见的 并且没有被加载过 就显示加载状态
		if (isVisible()) {
			// The automatic refresh runs once per instance, because mHasLoadedOnce is never reset.
			if (isVisibleToUser && !mHasLoadedOnce) {
				// 加载状态
				startRefresh();
				// 标记变量的值
				mHasLoadedOnce = true;
			}
			if (isVisibleToUser) {
				startAutoScroll();
			} else if (vpAdv != null) {
				vpAdv.stopAutoScroll();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Needs initView to have run, because it uses mPullRefreshListView.
	 */
	public void startRefresh() {
		// 切换刷新模式,并触发刷新
		mPullRefreshListView.setRefreshing(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		Log.e("","onCreateView");
		// The theme is set on the activity before inflation so the layout resolves day or night
		// styling.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		// Empties a view left over from an earlier onCreateView before the new one replaces it.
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

		// 拿到参数 请求网络
		tag = String.valueOf(getArguments().getInt("id"));
		Log.e("", "dev---tag军事快播---"+tag);

		getMessageForCache = new GetMessageForCache(activity, this, false);

		// initView must come first, since the request, the listeners and the banner code all use
		// the views it looks up.
		initView();

		GetNewsData(true);

		initListener();

		GetPicsData(false);
	}

	/*
	 * 获取头条数据
	 */
	private void GetPicsData(Boolean isCache) {
		// The picture loader ignores onFail, noUpdate and noNetwork. On those paths no message is
		// sent and the banner stays as it was.
		getPicsItemTask = new GetMessageForWebAsyncTask(activity, true, false);
		getPicsItemTask.HideProgressBar();
		getPicsItemTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {

				// picList is replaced only by a non-empty response. The message is sent anyway, so
				// setPics re-renders whichever list is current.
				if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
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

		// Sends the same tag request as the news task, but without a page parameter.
		getPicsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "get_tag", "tag", tag });
	}

	/*
	 * 获取新闻栏目数据
	 */
	private void GetNewsData(Boolean isHide) {
		getNewsItemTask = new GetMessageForWebAsyncTask(activity, true, false);
		if (isHide) {
			getNewsItemTask.HideProgressBar();
		}
		getNewsItemTask.setDataLoader(this);

		// The request carries the current page i as a string, so i must already be adjusted before
		// this call.
		getNewsItemTask.executeOnExecutor(
				Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "get_tag", "tag", tag, "page", String.valueOf(i) });

	}

	// OnCreateView事件之后，OnResume之前调用事件 这里进行监听的设置
	private void initListener() {
		// 刷新监听
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
				mPullRefreshListView));

		mPullRefreshListView.setOnItemClickListener(this);

		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The release event itself clears the flag and returns false, so the list receives
				// it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}
				return canscoll;
			}
		});
		vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 滑动监听事件
					@Override
					public void onPageSelected(int position) {

						// Only five dots exist, so pictures past the fifth highlight no dot while
						// their titles still show.
						if (picList != null && picList.size() > 0) {
							index = position % picList.size();
							String title = (String) picList.get(
									position % picList.size()).get("title")
									.toString();
							String Str_title = title;
							tv_title.setText(Str_title);
							for (int i = 0; i < picList.size() && i < dots.size(); i++) {
								if (i == (position % picList.size())) {
									dots.get(i).setBackgroundResource(
											R.color.line_select_color);
								} else {
									dots.get(i)
											.setBackgroundResource(
													R.color.line_unselect_color);
								}
							}
						} else {
							return;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		// 判断触摸事件
		vpAdv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				System.out.println("event.getAction()====" + event.getAction());
				// 屏幕拖动是可以滑动viewpage
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					canscoll = true;
				} else {
					canscoll = false;
				}

				// Returning false leaves the pager's own swipe handling in place.
				return false;
			}
		});

	}

	private void initView() {

		// 初始化新闻列表
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_listview);
		// Null adapters make setNews and setPics build fresh ones for these new views.
		newAdapter = null;
		mImagePagerAdapter = null;
		// 添加头视图
		rlAdv = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.widget_listview_headview, null);
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);

		RelativeLayout headline_layout = (RelativeLayout) rlAdv
				.findViewById(R.id.headline_layout);
		headline_layout.setVisibility(View.GONE);

		// 设置banner广告图片的宽度和高度
		// 判断平板和手机
		if (CommonUtil.isTablet(activity)) {
			x = CommonUtil.getChildScreenWidth(activity);
		} else {
			x = CommonUtil.getScreenWidth(activity);
		}
		// For example, a width of 1080 gives 1080 * 9 / 16 = 607 after integer division, which is
		// a 16:9 banner.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x,
				x * 9 / 16);

		vpAdv.setLayoutParams(lp);

		tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);
		// The list is cleared so that a second initView does not add duplicates. The five dots
		// start hidden, and initPullToRefreshListView makes them visible for multi-picture
		// banners.
		dots.clear();
		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));
		// Pages advance every 5000 ms, but only once startAutoScroll finds more than one picture.
		vpAdv.setInterval(5000); // 自动循环
		vpAdv.setScrollDurationFactor(2.0);// 滑动过程时间为默认的2倍
		vpAdv.setCurrentItem(3000);

		// 设置头视图广告栏
		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null,
				false);

		// This fallback text is built in code and made visible by setFails.
		searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(
				R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(
				R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
	}

	@Override
	public void onResume() {

		

		super.onResume();

		// Clears a refresh indicator that may still be showing when the fragment resumes.
		mPullRefreshListView.onRefreshComplete();

		startAutoScroll();
	}

	public void startAutoScroll() {
		// A single picture never auto-scrolls.
		if (vpAdv != null && picList != null && picList.size() > 1) {
			vpAdv.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		Log.e("","onPause");
		super.onPause();
		// Depends on initView having set vpAdv.
		vpAdv.stopAutoScroll();

	}

	// 多张图片时自动滚动并显示指示点，单张时禁止滑动
	public void initPullToRefreshListView(ArrayList<HashMap<String, Object>> list) {
		// The size check uses picList, while the dot count follows the list argument; setPics
		// passes picList for both. With one picture, swiping is also disabled.
		if (picList.size() > 1) {
			startAutoScroll();
			vpAdv.setNoScroll(false);
			for (int i = 0; i < list.size() && i < dots.size(); i++) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		} else if (vpAdv != null) {
			vpAdv.stopAutoScroll();
			vpAdv.setNoScroll(true);
		}
		// Needs a non-empty picList, which setPics checks before calling.
		tv_title.setText(picList.get(0).get("title").toString());
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView ptflv) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(activity
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update)
							+ label);

			// Going back to page 1 with isMore false makes updateView replace the list instead of
			// merging, and the banner pictures reload as well.
			i = 1;
			isMore = false;

			GetNewsData(true);

			GetPicsData(false);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMore();
		}
	}

	private void getMore() {
		// For example, with maxPage 3 and i at 3, no request is made and NOMORE_TAG ends the pull
		// after 800 ms.
		if (i >= maxPage) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			isMore = true;
			// The page is advanced before the request. onFail, noNetwork, noUpdate and an empty
			// merge all undo this step.
			i++;
			GetNewsData(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The static source and type are set before navigating.
		SwipeBackSherlockActivity.source = "6";
		SwipeBackSherlockActivity.type = "3";

		// HeaderView
        int position = pos - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
		if (picList != null && picList.size() > 0) {
			position = pos - 2;
		}
		
		Log.e("", "dev---position----"+position);

		// id_type and id are read directly, while special_template and url fall back to empty
		// strings when absent.
		String id_type = itemList.get(position).get("id_type").toString();
		String id_data = itemList.get(position).get("id").toString();
		String special_template = "";
		if (itemList.get(position).get("special_template") != null) {
			special_template = itemList.get(position).get("special_template")
					.toString();
		}

		String url = "";
		if (itemList.get(position).get("url") != null) {
			url = itemList.get(position).get("url").toString();
		}

		CommonUtil.goTo(getActivity(), id_type, id_data, special_template, url);
	}

	@Override
	public void updateView(BaseResponseData data) {
		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			// Load-more responses are merged into itemList through compareTwoListData, whereas
			// refresh responses replace it outright.
			if (isMore) {

				if (null != data.getDataMap().get("max_page")) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}

				if (null != data.getDataMap().get("items")) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
							.getDataMap().get("items");
					itemList = CommonUtil.compareTwoListData(itemList,
							newDataList);
				}

				if (itemList != null && !itemList.isEmpty()) {
					// If the merge leaves nothing, the page counter steps back and the user sees
					// the no-more notice.
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				} else {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				}
			} else {

				if (null != data.getDataMap().get("max_page")) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}
				
				// The old list is kept so setNews can compare it with the new one for the count
				// notice.
				oldList = itemList;
                newItemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
				itemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("items");
				mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
			}
		} else {
			// An empty or missing data map counts as no update.
			CommonUtil.showItemCount(getActivity(), null, null, false);
			noUpdate(data);
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// The page is stepped back only for a load-more request above page 1, which undoes the
		// increment made in getMore.
		if (isMore && i > 1) {
			i--;
		}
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
		// No update during load-more means there are no more pages. During a refresh it shows the
		// failure text instead.
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}


}
