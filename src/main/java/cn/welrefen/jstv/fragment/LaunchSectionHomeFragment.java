/*
 * Shows one tag's news feed in a pull-to-refresh list, with a header row holding an auto-scrolling
 * picture pager, a headline list and a single banner ad. Data comes from
 * GetMessageForWebAsyncTask, which calls back updateView, onFail, noNetwork or noUpdate on this
 * DataLoader. Each callback stores lists in fields and posts a delayed message to MHandler, which
 * then calls setNews, setPics, setHeaderLines, setGuanggao or setFails. onActivityCreated runs
 * initView before initListener and the first request, because both use the views initView finds.
 * The page counter i and the isMore flag are shared between pull gestures and callbacks, and they
 * tell a page-1 reload apart from a load-more append.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.HeaderListAdapter;
import cn.welrefen.jstv.adapter.HomeListAdapter;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.AutoScrollViewPager;
import cn.welrefen.jstv.widget.MyListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * The lint warning is suppressed because MHandler is a static nested class that reaches the
 * fragment only through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class LaunchSectionHomeFragment extends BaseFragment implements
		DataLoader<BaseResponseData>, AdapterView.OnItemClickListener {
	/**
	 * Root view from onCreateView; initView looks up the list and the header widgets from it.
	 */
	private ViewGroup mView;
	private PullToRefreshListView mPullRefreshListView;
	private AutoScrollViewPager vpAdv;
	private TextView tv_title;
	private RelativeLayout guanggao_layout;
	private TextView tv_guanggao_title;
	private ImageView ivGuanggao;
	private MyListView mHeaderListView;
	private HeaderListAdapter mHeaderAdapter;
	private ImageView mHeadlinelogo;
	private RelativeLayout rlAdv;
	private GetMessageForWebAsyncTask getNewsItemTask;
	private HomeListAdapter newAdapter;
	private ImagePagerAdapter mImagePagerAdapter;
	private TextView searchNull;
	HLog log = new HLog(getClass().getSimpleName());
	/**
	 * i is the page last requested, starting at 1; maxPage caps load-more and is overwritten from
	 * "max_page" in responses; width is the pixel width that sizes the pager and banner, set in
	 * initView.
	 */
	private int i = 1, maxPage = 4, width;

	protected int currentPage;
	protected boolean running;
	/**
	 * Set true when the pager gets ACTION_CANCEL and returned by the list's touch listener, so the
	 * list skips its own handling of the rest of that gesture; ACTION_UP resets it.
	 */
	private boolean canscoll = false;
	/**
	 * Message codes for MHandler; each delayed post carries one of these as msg.what.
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
	private static final int GET_BINNER_DATA = 14;
	/**
	 * True while a pull-up load-more is pending, false for the first load and for pull-down
	 * reloads; the callbacks use it to choose between appending and replacing.
	 */
	private boolean isMore = false;
	public MHandler mHandler = new MHandler(this);
	private String tag;
	/**
	 * Five page indicator views, filled by initView after clearing, so a recreated view holds no
	 * stale dots.
	 */
	private List<View> dots = new ArrayList<View>();
	/**
	 * Seeded from the activity's intent extras in initView, then replaced by responses.
	 */
	private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();
	private Activity activity;
	/**
	 * Index in picList of the picture on the selected pager page.
	 */
	protected int index;
	protected ArrayList<HashMap<String, String>> bannerList;

	protected ArrayList<HashMap<String, Object>> headList;

	@Override
	public void onAttach(Activity activity) {// 在该方法中获取Activity
		this.activity = activity;
		super.onAttach(activity);
		Log.e("", "onAttach");
	}

	@Override
	public void onDetach() {// 在该方法中释放Activity的引用
		this.activity = null;
		super.onDetach();
	}

	/**
	 * When a reload has both a previous and a new list, both go to CommonUtil.showItemCount. The
	 * adapter is created once per view and later only gets its data reset; initView nulls it so a
	 * recreated view gets a fresh one.
	 */
	protected void setNews() {
		if (oldList != null && newItemList != null) {
			CommonUtil.showItemCount(getActivity(), oldList, newItemList, false);
		}
		if (newAdapter == null) {
			newAdapter = new HomeListAdapter(activity);
			newAdapter.setNews(itemList);
			mPullRefreshListView.setAdapter(newAdapter);
		} else {
			newAdapter.setNews(itemList);
			newAdapter.notifyDataSetChanged();
		}
		searchNull.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Sets searchNull as the list's empty view and stops the refresh indicator, only while
	 * attached.
	 */
	protected void setFails() {
		if (activity != null) {
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * With pictures, sets up the dots and scrolling, then fills the pager. With none, the whole
	 * rlAdv header is removed, which takes the headlines and banner with it because they live
	 * inside rlAdv.
	 */
	protected void setPics() {

		if (picList != null && picList.size() > 0) {
			initPullToRefreshListView(picList);
			if (mImagePagerAdapter == null) {
				mImagePagerAdapter = new ImagePagerAdapter(activity, "1");
				mImagePagerAdapter.setAdvs(picList);
				vpAdv.setAdapter(mImagePagerAdapter);
				// Starts far from page 0 so the pager can be swiped both ways; the page listener
				// maps positions back with modulo, e.g. 3000 % 3 = 0 selects the first of three
				// pictures.
				vpAdv.setCurrentItem(3000);
			} else {
				mImagePagerAdapter.setAdvs(picList);
				mImagePagerAdapter.notifyDataSetChanged();
			}
		} else {
			mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
		}

	}

	/**
	 * 广告
	 */
	protected void setGuanggao() {

		// Only the first banner entry is shown. Its height is a quarter of the width, e.g. width
		// 1080 gives 270 px.
		if (bannerList != null && bannerList.size() > 0) {

			Log.e("", "dbg---bannerList.size()---" + bannerList.size());
			// 广告图片的高度为宽度的1/4
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width
					* 1 / 4);
			ivGuanggao.setLayoutParams(lp);

			// A failure while binding the image is only printed, so a bad banner entry cannot
			// crash the page.
			try {
				x.image().bind(ivGuanggao,
						bannerList.get(0).get("src"),
						JstvApplcation.mOptionsBig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Hiding happens only in this branch, and nothing here shows the layout again for this
			// view.
			guanggao_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * 头条
	 */
	protected void setHeaderLines() {

		// Sizes 3, 4 and 5 each pick a logo drawable; any other size falls to the same drawable as
		// 3. Night mode picks the _night variant, and phones use the p-prefixed drawables instead
		// of the tablet ones.
		if (headList != null && headList.size() > 0) {

			// 根据头条的数量显示对应的样式
			switch (headList.size()) {
			case 3:
				if (JstvApplcation.isNight) {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo_night);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo_night);
					}
				} else {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo);
					}
				}

				break;
			case 4:
				if (JstvApplcation.isNight) {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo4_night);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo4_night);
					}
				} else {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo4);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo4);
					}
				}

				break;
			case 5:
				if (JstvApplcation.isNight) {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo5_night);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo5_night);
					}
				} else {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo5);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo5);
					}
				}

				break;
			default:
				if (JstvApplcation.isNight) {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo_night);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo_night);
					}
				} else {
					if (CommonUtil.isTablet(getActivity())) {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.headlinelogo);
					} else {
						mHeadlinelogo
								.setBackgroundResource(R.drawable.pheadlinelogo);
					}
				}
				break;
			}

			// Created once per view and afterwards only refreshed with the new headList.
			if (mHeaderAdapter == null) {
				mHeaderAdapter = new HeaderListAdapter(activity);
				mHeaderAdapter.setNews(headList);
				mHeaderListView.setAdapter(mHeaderAdapter);
			} else {
				mHeaderAdapter.setNews(headList);
				mHeaderAdapter.notifyDataSetChanged();
			}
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

		// The theme is set on the activity before inflating, so the layout picks up day or night
		// styles from preferences.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}

		// A root left from an earlier view has its children removed before a new root is inflated.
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
		// The int argument "id" becomes the "tag" request parameter; a missing "id" gives 0, the
		// Bundle default.
		tag = String.valueOf(getArguments().getInt("id"));
		Log.e("", "dbg---tag最新---" + tag);

		initView();
		initListener();
		GetNewsData(true);

	}

	/**
	 * Puts the list into its refreshing state from code.
	 */
	public void startRefresh() {
		mPullRefreshListView.setRefreshing(true);
	}

	/**
	 * A new task is built on every call, since an AsyncTask instance can run only once. After
	 * "get_tag", the arguments are key/value pairs, e.g. tag and "page","2" when i is 2.
	 */
	private void GetNewsData(Boolean isCache) {

		getNewsItemTask = new GetMessageForWebAsyncTask(activity, true, false);
		getNewsItemTask.HideProgressBar();
		getNewsItemTask.setDataLoader(this);
		getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				"get_tag", "tag", tag, "page", i + "");
	}

	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
				mPullRefreshListView));
		mPullRefreshListView.setOnItemClickListener(this);
		// Headline rows index headList directly by position; missing fields become empty strings
		// before CommonUtil.goTo.
		mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SwipeBackSherlockActivity.type = "3";
				SwipeBackSherlockActivity.source = "2";

				String id_type = headList.get(position).get("id_type") != null ? headList
						.get(position).get("id_type").toString() : "";
				String id_data = headList.get(position).get("id_data") != null ? headList
						.get(position).get("id_data").toString() : "";
				String special_template = headList.get(position).get(
						"special_template") != null ? headList.get(position)
						.get("special_template").toString() : "";

				String url = headList.get(position).get("url") != null ? headList
						.get(position).get("url").toString() : "";

				CommonUtil.goTo(activity, id_type, id_data, special_template,
						url);
			}

		});

		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}

				return canscoll;
			}

		});

		// The title and index come from position % size, e.g. position 3001 with four pictures
		// gives index 1.
		vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position % picList.size();
				String title = picList.get(position % picList.size()).get("txt")
						.toString();
				tv_title.setText(title);
				if (picList != null && picList.size() > 0) {
					// Only five dots exist, so the loop stops at the last dot. This loop's i
					// shadows the page counter field.
					for (int i = 0; i < picList.size() && i < dots.size(); i++) {
						if (i == position % picList.size()) {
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
			public void onPageScrollStateChanged(int status) {

			}
		});

		// ACTION_CANCEL arrives when a parent view intercepts the gesture; canscoll then makes the
		// list swallow events until ACTION_UP. Returning false lets the pager still handle every
		// event itself.
		vpAdv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("event.getAction()====" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					canscoll = true;
				} else {
					canscoll = false;
				}

				return false;
			}
		});

		guanggao_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// String.valueOf turns a missing field into the text "null". Any exception, such
				// as an empty or null bannerList, ends in a toast instead of navigation.
				try {
					String id_type = String.valueOf(bannerList.get(0).get(
							"id_type"));
					String id_data = String.valueOf(bannerList.get(0).get(
							"id_data"));
					String special_template = String.valueOf(bannerList.get(0)
							.get("special_template"));
					String url = bannerList.get(0).get("url");
					CommonUtil.goTo(getActivity(), id_type, id_data,
							special_template, url);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "数据出错了", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	/**
	 * Adapters and dots are reset, so a recreated view never reuses adapters bound to old views.
	 */
	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_listview);
		newAdapter = null;
		mImagePagerAdapter = null;
		mHeaderAdapter = null;
		dots.clear();
		// BOTH enables pull-down reload and pull-up load-more, which reach MyOnRefreshListener.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 顶部横幅
		rlAdv = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.widget_listview_headview, null);
		vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
		// 广告图片的高度为宽度的9/16
		if (CommonUtil.isTablet(activity)) {
			width = CommonUtil.getChildScreenWidth(activity);
		} else {
			width = CommonUtil.getScreenWidth(activity);
		}
		// Pager height is 9/16 of the width with integer division, e.g. 1080 * 9 / 16 = 607.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
		vpAdv.setLayoutParams(lp);
		tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);

		dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
		dots.add(rlAdv.findViewById(R.id.roundProgressBar5));

		// Auto-scroll waits 5000 ms between pages, with the scroll duration factor set to 2.0.
		vpAdv.setInterval(5000L);
		vpAdv.setScrollDurationFactor(2.0);
		vpAdv.setCurrentItem(3000);
		mHeaderListView = (MyListView) rlAdv.findViewById(R.id.header_listview);
		guanggao_layout = (RelativeLayout) rlAdv
				.findViewById(R.id.guanggao_layout);
		mHeadlinelogo = (ImageView) rlAdv.findViewById(R.id.iv_headlinelogo);
		tv_guanggao_title = (TextView) rlAdv
				.findViewById(R.id.tv_guanggao_title);// 广告标题
		ivGuanggao = (ImageView) rlAdv.findViewById(R.id.iv_guanggao);// 广告图片

		// Added as a non-selectable header, so news rows sit after it and onItemClick offsets
		// positions.
		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null,
				false);

		// The launching intent must carry extras, since the bundle is used without a null check;
		// the unchecked casts give null lists when a key is missing.
		Bundle bundle = activity.getIntent().getExtras();
		itemList = (ArrayList<HashMap<String, Object>>) bundle.get("itemList");
		picList = (ArrayList<HashMap<String, Object>>) bundle.get("picList");

		// Built in code rather than in the layout; setFails shows it as the list's empty view.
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
		startAutoScroll();
	}

	/**
	 * Auto-scroll starts only with more than one picture.
	 */
	public void startAutoScroll() {
		if (vpAdv != null && picList != null && picList.size() > 1) {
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
		CommonUtil.hideItemCount(activity);
		if (isVisibleToUser && tag != null && getActivity() != null) {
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

	/**
	 * The decision uses picList size; list only bounds the dot loop. A single picture stops
	 * scrolling and locks swiping. The title read requires a non-empty picList, which setPics
	 * checks first.
	 */
	public void initPullToRefreshListView(ArrayList<HashMap<String, Object>> list) {

		if (picList.size() > 1) {
			startAutoScroll();
			if (vpAdv != null) {
				vpAdv.setNoScroll(false);
			}
			for (int i = 0; i < list.size() && i < dots.size(); i++) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		} else {
			if (vpAdv != null) {
				vpAdv.stopAutoScroll();
				vpAdv.setNoScroll(true);
			}
		}
		tv_title.setText(picList.get(0).get("txt").toString());
	}

	private void getMore() {
		// The check runs before the increment. With maxPage 4, a pull-up at i 3 requests page 4,
		// and at i 4 it stops with the no-more notice.
		if (i >= maxPage) {
			// No request is sent; the handler later ends the pull-up indicator.
			mHandler.sendEmptyMessageDelayed(GET_MORE_TAG, 800);
		} else {
			isMore = true;
			i++;
			GetNewsData(true);
		}
	}

	/**
	 * The constructor argument is not kept.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label gets the current abbreviated date and time.
			String label = DateUtils.formatDateTime(
					activity.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update)
							+ label);
			// Qualified to reach the outer page counter. A reload resets it to 1 and clears isMore
			// so updateView replaces lists instead of appending.
			LaunchSectionHomeFragment.this.i = 1;
			isMore = false;
			GetNewsData(true);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMore();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		SwipeBackSherlockActivity.source = "3";
		SwipeBackSherlockActivity.type = "3";

		// Two list rows come before the first news item, so pos 2 maps to itemList index 0.
		int position = pos - 2;

		// Unlike special_template and url, id_type and id must be present, or toString throws.
		String id_type = itemList.get(position).get("id_type").toString();
		String id_data = itemList.get(position).get("id").toString();
		String special_template = itemList.get(position).get(
				"special_template") != null ? itemList.get(position)
				.get("special_template").toString() : "";
		String url = itemList.get(position).get("url") != null ? itemList
				.get(position).get("url").toString() : "";
		CommonUtil.goTo(getActivity(), id_type, id_data, special_template, url);
	}

	/**
	 * Previous and latest first-page lists, kept for setNews to pass to CommonUtil.showItemCount.
	 */
	ArrayList<HashMap<String, Object>> oldList;
	ArrayList<HashMap<String, Object>> newItemList;

	@Override
	public void updateView(BaseResponseData data) {
		if (isMore == false
				&& (data.getDataHeadLines() != null && !data.getDataHeadLines()
						.isEmpty())) {
			headList = data.getDataHeadLines();
			mHandler.sendEmptyMessageDelayed(GET_HEADER_DATA, 800);
		}

		if (data.getDataIndexBanner() != null
				&& !data.getDataIndexBanner().isEmpty()) {
			bannerList = data.getDataIndexBanner();
			mHandler.sendEmptyMessageDelayed(GET_BINNER_DATA, 800);
		}
		// 滚动图片
		if (isMore == false && (data.getDataList() != null)
				&& !data.getDataList().isEmpty()) {
			picList = data.getDataList();
			mHandler.sendEmptyMessageDelayed(GET_PICS_UPDATE_DATA, 800);
		}

		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			if (isMore) {
				// 加载更多
				if (data.getDataMap().get("max_page") != null) {
					// Integer.valueOf throws NumberFormatException if max_page is not numeric.
					maxPage = Integer.valueOf(data.getDataMap()
							.get("max_page").toString());
				}
				if (data.getDataMap().get("items") != null) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
							.getDataMap().get("items");
					// New page items are merged into the current list by
					// CommonUtil.compareTwoListData.
					itemList = CommonUtil.compareTwoListData(itemList,
							newDataList);
				}
				if (itemList == null || itemList.isEmpty()) {
					// Rolls the page back so the next pull-up asks for the same page again, e.g. i
					// 3 returns to 2.
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else {
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				}
			} else {
				// 首次加载
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap()
							.get("max_page").toString());
				}
				// The old list is kept for the item count comparison before the new page replaces
				// itemList.
				oldList = itemList;
				newItemList = (ArrayList<HashMap<String, Object>>) data
						.getDataMap().get("items");
				itemList = newItemList;
				mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
			}
		}
	}

	@Override
	public void onFail(BaseResponseData data) {
		// During load-more the failed page is rolled back, never below 1, e.g. i 3 becomes 2; a
		// reload keeps i.
		if (isMore && i > 1) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
	}

	@Override
	public void noNetwork() {
		// Same rollback as onFail, then the shared failure display through NO_NETWORK.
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

	/**
	 * 1.static就是静态的，从属于类的，它属于整个类，在内存中只有一份。
	 * 2.普通内部类可以看作是外围类的一个变量，更确切的说，它是外围类的一个实例成员，
	 * 所以它的生命周期依附于外围类的生命周期。 因此，java限制了不能在普通内部类中声明static成员。
	 * 
	 **/
	static class MHandler extends Handler {
		/**
		 * Held weakly so pending delayed messages do not keep the fragment alive; handleMessage
		 * returns once it has been collected.
		 */
		WeakReference<Object> mReference;

		MHandler(Object object) {
			mReference = new WeakReference<Object>(object);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchSectionHomeFragment fragment = (LaunchSectionHomeFragment) mReference
					.get();
			if (fragment == null) {
				return;
			}
			// Several codes share one setter, e.g. all three news codes call setNews. Every case
			// checks activity first, so messages arriving after onDetach do nothing.
			switch (msg.what) {
			case GET_NEWS_DATA:
				if (fragment.activity != null) {
					fragment.setNews();
				}
				break;
			case GET_NEWS_UPDATE_DATA:
				if (fragment.activity != null) {
					fragment.setNews();
				}
				break;
			case UPDATE_MORE_DATA:
				if (fragment.activity != null) {
					fragment.setNews();
				}
				break;
			case GET_PICS_DATA:
				if (fragment.activity != null) {
					fragment.setPics();
				}
				break;
			case GET_PICS_UPDATE_DATA:
				if (fragment.activity != null) {
					fragment.setPics();
				}
				break;
			case FAIL_DATA:
				if (fragment.activity != null) {
					fragment.setFails();
				}
				break;
			case NO_NETWORK:
				if (fragment.activity != null) {
					fragment.setFails();
				}
				break;
			case NOMORE_TAG:
				if (fragment.activity != null) {
					// Calls CommonUtil.showItemCount with null lists and true, then stops the
					// pull-up indicator.
					CommonUtil.showItemCount(fragment.activity, null, null,
							true);
					fragment.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_MORE_TAG:
				if (fragment.activity != null) {
					CommonUtil.showItemCount(fragment.activity, null, null,
							true);
					fragment.mPullRefreshListView.onRefreshComplete();
				}
				break;
			case GET_HEADER_DATA:
				if (fragment.activity != null) {
					fragment.setHeaderLines();
				}
				break;
			case GET_BINNER_DATA:
				if (fragment.activity != null) {
					fragment.setGuanggao();
				}
				break;
			default:
				break;
			}
		};

	}

}
