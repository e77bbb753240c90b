/*
 * Shows one tag's section of a special as a pull-to-refresh list of items, with an auto-scrolling
 * image carousel as the list header. The first time the page becomes visible, or on a pull-down,
 * GetNewsData starts a web task that reports back through the DataLoader callbacks on this class.
 * Those callbacks store the new lists and paging state, then post delayed messages to MHandler,
 * which calls setPics, setNews or setFails only while the fragment is still attached. onAttach
 * must run before onActivityCreated, which builds the views and reads tag and id_special before
 * any listener or refresh can fire.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.adapter.ImagePagerAdapter;
import cn.welrefen.jstv.adapter.LiveCommonListAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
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
 * 新闻板块公用的fragment
 */
@SuppressLint("HandlerLeak")
public class LiveLaunchSectionCommonFragment extends BaseFragment implements DataLoader<BaseResponseData>,
        AdapterView.OnItemClickListener {

    /**
     * Set in onAttach and cleared in onDetach; every MHandler case checks it first, so a reply
     * that arrives after detach changes no views.
     */
    private Activity activity;

    /**
     * Message codes posted to mHandler; several share one action: both picture codes call setPics,
     * the three news codes call setNews, and NOMORE_TAG and GET_MORE_TAG only end the refresh
     * animation.
     */
    protected static final int GET_NEWS_DATA = 5;
    protected static final int GET_NEWS_UPDATE_DATA = 6;
    private static final int UPDATE_MORE_DATA = 7;
    private static final int GET_PICS_DATA = 8;
    private static final int GET_PICS_UPDATE_DATA = 9;
    private static final int FAIL_DATA = 10;
    protected static final int NOMORE_TAG = 4;
    private static final int NO_NETWORK = 11;
    private static final int GET_MORE_TAG = 12;
    private TextView tv_title;
    HLog log = new HLog(this.getClass().getSimpleName());
    /**
     * Page number sent as "page", starting at 1; reset to 1 on pull-down, raised by getMore, and
     * stepped back when a pull-up load fails or yields nothing, so the next pull-up asks for the
     * same page again.
     */
    private int i = 1;
    /**
     * Last page number from the reply's "max_page"; while it is 0, getMore sends no request and
     * only ends the refresh.
     */
    private int maxPage = 0;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * tag is the fragment argument "id" as text, and "-2" marks a section filled from
     * Constant.newDataList instead of the network; id_special is the host activity intent's "id".
     */
    private String tag, id_special;
    private LiveCommonListAdapter newAdapter;
    private ImagePagerAdapter mImagePagerAdapter;
    private AutoScrollViewPager vpAdv;
    /**
     * Carousel item shown now, as an index into picList.
     */
    protected int index;

    private RelativeLayout rlAdv;
    
	/**
	 * Built in code by initView and set as the list's empty view when loading fails.
	 */
	private TextView searchNull;
    
    protected boolean running;
    // 轮播图的触摸被取消时为true，此时列表拦截触摸事件
    boolean canscoll = false;
    // 数据是否是上拉获取的
    boolean isMore = false;
    /**
     * The five indicator views in the header; only the first picList.size() of them are shown and
     * recolored.
     */
    private List<View> dots = new ArrayList<View>();
    private ViewGroup mView;
    ArrayList<HashMap<String, Object>> newItemList, oldList;
    /**
     * Carousel width in pixels; the height is derived from it.
     */
    private int x;
    private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>(),
            picList = new ArrayList<HashMap<String, Object>>();

    /**
     * Created with the fragment, so its messages run on that thread and task callbacks reach the
     * views there.
     */
    public MHandler mHandler = new MHandler(this);

    private GetMessageForWebAsyncTask getNewsItemTask;

    /**
     * Ensures the automatic refresh on first visibility happens only once.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        Log.e("", "onAttach");
    }

    /**
     * Clearing activity here makes any still-queued handler message a no-op.
     */
    @Override
    public void onDetach() {
    	activity = null;
    	super.onDetach();
    }

    /**
     * Holds the fragment weakly, so the 800 ms delayed messages do not keep a removed fragment
     * alive; a message whose fragment is gone is dropped.
     */
    static class MHandler extends Handler {
    	
        WeakReference<Object> mReference;
        MHandler(Object o) {
            mReference = new WeakReference<Object>(o);

        }

        public void handleMessage(Message msg) {
            LiveLaunchSectionCommonFragment f = (LiveLaunchSectionCommonFragment)mReference.get();
            if (f == null)
                return;
            switch (msg.what) {
                case GET_PICS_DATA:
                	if( f.activity != null )
                		f.setPics() ;
                    break;
                case GET_PICS_UPDATE_DATA:
                	 if( f.activity != null )
                		 f.setPics();
                    break;
                case GET_NEWS_DATA:
                	if( f.activity != null )
                		 f.setNews();
                    break;
                case GET_NEWS_UPDATE_DATA:
                	if( f.activity != null )
                		f.setNews();
                    break;
                case UPDATE_MORE_DATA:
                	if( f.activity != null )
                		f.setNews();
                    break;
                case FAIL_DATA:
                	if( f.activity != null )
                		f.setFails();
                    break;
                case NOMORE_TAG:
                	if( f.activity != null )
                		f.mPullRefreshListView.onRefreshComplete();
                    break;
                case NO_NETWORK:
                	if( f.activity != null )
                		f.setFails();
                    break;
                case GET_MORE_TAG:
                	if( f.activity != null )
                		f.mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the adapter and attaches it to the list the first time, and afterwards swaps in
     * itemList and notifies. If itemList is null, nothing changes, not even the refresh indicator.
     */
    protected void setNews() {
        if (itemList != null) {
            if (newAdapter == null) {
                newAdapter = new LiveCommonListAdapter(activity);
                newAdapter.setNews(itemList);
                mPullRefreshListView.setAdapter(newAdapter);
            } else {
                newAdapter.setNews(itemList);
                newAdapter.notifyDataSetChanged();
            }
            searchNull.setVisibility(View.GONE);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Shows the failure text as the empty view and ends the refresh animation.
     */
    protected void setFails() {
    	if( activity != null ){
			searchNull.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(searchNull);
			mPullRefreshListView.onRefreshComplete();
		}
    }

    /**
     * Removing the header before adding it keeps exactly one carousel header across repeated
     * loads; an empty picList leaves the header removed.
     */
    protected void setPics() {
    	if (picList != null && picList.size() > 0) {
    		mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
    		mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null, false);
    		initPullToRefreshListView(picList);
    		if (mImagePagerAdapter == null) {
    			mImagePagerAdapter = new ImagePagerAdapter(activity, "1");
    			mImagePagerAdapter.setAdvs(picList);
    			vpAdv.setAdapter(mImagePagerAdapter);
    			// onPageSelected maps pager positions onto picList with a modulo, so with 4
    			// pictures position 3000 shows item 3000 % 4 = 0.
    			vpAdv.setCurrentItem(3000);
    		} else {
    			mImagePagerAdapter.setAdvs(picList);
    			mImagePagerAdapter.notifyDataSetChanged();
    		}
    	} else {
    		mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
    	}
    }

    public LiveLaunchSectionCommonFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("", "onCreate");
    }

    /**
     * The day or night theme is set before inflating, so the new layout takes that theme's
     * attributes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {  Log.e("", "onCreateView");
         if( SharePrefsUtil.getIsNight(getActivity()))
            getActivity().setTheme(R.style.Theme_setting_night);
        else
            getActivity().setTheme(R.style.Theme_setting_day);
        
        // If a view from an earlier onCreateView exists, its children are cleared before a new
        // view replaces it.
        if( mView != null )
        	mView.removeAllViewsInLayout() ;
        
        mView = (ViewGroup)inflater.inflate(R.layout.fragment_layout_special, container, false) ;
        return mView ;
    }
    
    /**
     * Needs fragment arguments containing "id". initView runs before initListener because the
     * listeners attach to views that initView creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	tag = String.valueOf(getArguments().getInt("id"));
        id_special = getActivity().getIntent().getStringExtra("id");
        initView() ;
        initListener() ;
    }
    
    /**
     * In this pull-to-refresh library, setRefreshing(true) shows the header and calls the refresh
     * listener, so this loads page 1 through onPullDownToRefresh.
     */
    public void startRefresh(){
    	mPullRefreshListView.setRefreshing(true);
    }

    /**
     * Sends key/value strings after the action name: id_special, id_tag and the current page i.
     * The reply comes back through updateView, onFail, noNetwork or noUpdate.
     */
    private void GetNewsData(Boolean isCache) {
    	getNewsItemTask = new GetMessageForWebAsyncTask(activity, false, false);
    	getNewsItemTask.HideProgressBar();
    	getNewsItemTask.setDataLoader(this) ;
    	getNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
    			new String[] { "get_special_tag_data","id_special", id_special, "id_tag", tag, "page", String.valueOf(i) });
    }

    private void initListener() {
        mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));
        mPullRefreshListView.setOnItemClickListener(this);
        // Once the carousel's gesture is cancelled, the list consumes touches until ACTION_UP
        // resets canscoll.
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

            // The position is taken modulo the picture count, e.g. position 3001 with 3 pictures
            // gives item 1. The title comes from "txt", else "title", and only the matching dot
            // gets the selected color.
            @Override
            public void onPageSelected(int arg0) {
                Log.e("", arg0 + "");
                index = (arg0 % picList.size());
                String title;
                if (picList.get(arg0 % picList.size()).get("txt") != null) {
                    title = picList.get(arg0 % picList.size()).get("txt").toString();
                } else {
                    title = picList.get(arg0 % picList.size()).get("title").toString();
                }
                tv_title.setText(title);
                if (picList != null && picList.size() > 0) {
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
        // ACTION_CANCEL means a parent took over the gesture, and canscoll lets the list keep it.
        // Returning false leaves paging to the pager.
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
    }

    /**
     * The header is inflated on its own, not into mView. The carousel is 16:9: a width of 1080
     * gives a height of 1080 * 9 / 16 = 607 with integer division. On tablets the child screen
     * width is used instead.
     */
    private void initView() {
    	mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
         rlAdv = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.widget_listview_headview, null);
        vpAdv = (AutoScrollViewPager) rlAdv.findViewById(R.id.vpAdv);
        if (CommonUtil.isTablet(activity)) {
            x = CommonUtil.getChildScreenWidth(activity);
        } else {
            x = CommonUtil.getScreenWidth(activity);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x, x * 9 / 16);
        vpAdv.setLayoutParams(lp);
        tv_title = (TextView) rlAdv.findViewById(R.id.tv_title);
        dots.add(rlAdv.findViewById(R.id.roundProgressBar1));
        dots.add(rlAdv.findViewById(R.id.roundProgressBar2));
        dots.add(rlAdv.findViewById(R.id.roundProgressBar3));
        dots.add(rlAdv.findViewById(R.id.roundProgressBar4));
        dots.add(rlAdv.findViewById(R.id.roundProgressBar5));
        // Auto-scroll advances every 5000 ms.
        vpAdv.setInterval(5000);
        vpAdv.setScrollDurationFactor(2);
        vpAdv.setCurrentItem(3000);
        // The header is added at once; setPics later removes it or re-adds it as replies come in.
        mPullRefreshListView.getRefreshableView().addHeaderView(rlAdv, null, false);
        searchNull = new TextView(activity);
		searchNull.setText(activity.getResources().getString(R.string.data_fail_to_refresh));
		searchNull.setTextSize(20);
		searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
		searchNull.setGravity(Gravity.CENTER);
    }
    
    @Override
	public void onResume() {
    	
        super.onResume();
        
        startAutoScroll() ;
        
    }
    
    /**
     * Auto-scroll starts only when there are at least two pictures.
     */
    public void startAutoScroll(){
    	
    	if( ( vpAdv != null ) && ( picList != null ) && ( picList.size() > 1 ) )
            vpAdv.startAutoScroll();
    }
    
    @Override
	public void onPause() {
        Log.e("", "onPause");
        super.onPause();
        
        // Stops the carousel while the page is paused; onResume or visibility restarts it.
        vpAdv.stopAutoScroll();
    }
    
    /**
     * tag stays null until onActivityCreated, so a hint before that only reaches the superclass.
     */
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
    	CommonUtil.hideItemCount(activity);
				if (isVisibleToUser && tag != null ) {
					getActivity();
				}
				
				// The "-2" section shows Constant.newDataList with no carousel and pulling
				// disabled.
				if (isVisibleToUser && tag != null && tag.equals("-2")) {
					mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					itemList = Constant.newDataList;
					setNews();
				}
				
				// Only a shown fragment starts its first load or toggles auto-scroll; others just
				// record the hint.
				if (this.isVisible()) {
					if (isVisibleToUser && !mHasLoadedOnce && tag != null && !tag.equals("-2")) {
						startRefresh();
						mHasLoadedOnce = true;
					}
					
					if( isVisibleToUser )
						startAutoScroll() ;
					else if( vpAdv != null )
						vpAdv.stopAutoScroll() ;
					
				}
			
			super.setUserVisibleHint(isVisibleToUser);
	}

    /**
     * Needs a non-empty picList, which setPics ensures. With two or more pictures, swiping and
     * auto-scroll are on and dots show up to the smaller of the list size and five. With one
     * picture the carousel is locked.
     */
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
        tv_title.setText((picList.get(0).get("txt") != null ? (picList.get(0).get("txt").toString())
                : (picList.get(0).get("title").toString())));
    }

    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        public MyOnRefreshListener(PullToRefreshListView ptflv) {
        }

        /**
         * Mode.BOTH turns pull-up back on, since the "-2" branch disables pulling. A pull-down
         * always reloads from page 1 and replaces the list.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(activity.getApplicationContext(),
            		System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
            		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
            		activity.getResources().getString(R.string.recently_update) + label);

            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            i = 1;
            isMore = false;
            GetNewsData(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getMore();
        }
    }

    /**
     * When the current page has reached maxPage, no request is sent and the refresh just ends
     * after 800 ms. E.g. with maxPage 3, page 2 moves to 3 and loads, while page 3 stops.
     */
    private void getMore() {
        if (i >= maxPage) {
            mHandler.sendEmptyMessageDelayed(GET_MORE_TAG, 800);
        } else {
            isMore = true;
            i++;
            GetNewsData(true);
        }
    }

    
    /**
     * The list position counts header rows: one from the list itself, plus the carousel when
     * pictures exist. So with pictures, position 2 is itemList entry 0.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
    	

        String id_type = "", special_template = "",id_tag = "", url = "";
        Intent intent = null;
        
        if( ( itemList != null ) && ( itemList.size() > 0 ) ) {
        	 
        	
        	if( ( picList != null ) && ( picList.size() > 0 ) )
            	position = position - 2 ;
            else
            	position = position - 1 ;
            
            if (itemList.get(position).get("id_type") != null)
                id_type = itemList.get(position).get("id_type").toString();
            if (itemList.get(position).get("template_id") != null)
                itemList.get(position).get("template_id").toString();
            if (itemList.get(position).get("special_template") != null)
                special_template = itemList.get(position).get("special_template").toString();
            if (itemList.get(position).get("url") != null)
                url = itemList.get(position).get("url").toString();
            if (itemList.get(position).get("id_tag") != null)
                id_tag = itemList.get(position).get("id_tag").toString();
            // id_type picks the screen: 1 for article, 2 for gallery, 3 for video, 4 for special,
            // whose screen special_template chooses. Any other id_type opens nothing.
            if ("1".equals(id_type)) {
                intent = new Intent(activity, NewsDetailsActivity.class);// 新闻图文
            } else if ("2".equals(id_type)) {
                intent = new Intent(activity, ImagePagerActivity.class);// 新闻组图
            } else if ("3".equals(id_type)) {
                intent = new Intent(activity, PlayerActivity.class);// 新闻视频
            } else if ("4".equals(id_type)) {// 新闻专题
                if (special_template.equals("0")) {// 新闻专题稿件
                    intent = new Intent(activity, SpecialHtmlActivity.class);
                    intent.putExtra("url", url);
                } else if (special_template.equals("2")) {// 专题观看视频
                    intent = new Intent(activity, IjkVideoPlaySpecialActicity.class);
                } else if (special_template.equals("1")) {// 专题
                    intent = new Intent(activity, SpecialActivity.class);
                } else {
                    intent = new Intent(activity, IjkVideoPlaySpecialActicity.class);
                }
            }
            // 未知类型不跳转
            if (intent == null)
                return;
            // Each item needs a non-null "id_data" for the target screen; "id_tag" is passed
            // along, empty if absent.
            intent.putExtra("id", itemList.get(position).get("id_data").toString());
            intent.putExtra("id_tag", id_tag);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
        }
    }

    /**
     * Pictures and items are handled separately. A reply without pictures removes the carousel,
     * stops it and empties picList, so later paging and clicks see no header.
     */
    @Override
    public void updateView(BaseResponseData data) {

		// 图片展示如果返回不为空则set，否则把展示区域去除
		if (data.getDataList() != null && !data.getDataList().isEmpty()) {
			picList = data.getDataList();
			mHandler.sendEmptyMessageDelayed(GET_PICS_UPDATE_DATA, 800);
		}else{
			 mPullRefreshListView.getRefreshableView().removeHeaderView(rlAdv);
			 vpAdv.stopAutoScroll();
			 picList = new ArrayList<HashMap<String, Object>>();
		}

		// 新闻list如果不为空则set
		if (data.getDataMap() != null && !data.getDataMap().isEmpty()) {
			// A pull-up reply is merged into itemList by CommonUtil.compareTwoListData. If the
			// merged list is empty, the page step is undone and only the refresh ends.
			if (isMore) {
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}
				if (data.getDataMap().get("items") != null) {
					ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
							.getDataMap().get("items");
					itemList = CommonUtil.compareTwoListData(itemList,
							newDataList);
				}
				if (itemList == null || itemList.isEmpty()) {
					i--;
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else {
					mHandler.sendEmptyMessageDelayed(UPDATE_MORE_DATA, 800);
				}
			} else {
				// A pull-down reply replaces itemList outright, keeping the previous list in
				// oldList.
				if (data.getDataMap().get("max_page") != null) {
					maxPage = Integer.valueOf(data.getDataMap().get("max_page")
							.toString());
				}
				try {
					oldList = itemList;
					newItemList = (ArrayList<HashMap<String, Object>>) data
							.getDataMap().get("items");
					itemList = newItemList;
					mHandler.sendEmptyMessageDelayed(GET_NEWS_DATA, 800);
				} catch (Exception e) {
				}
			}
		}
        
       
    }

    /**
     * Only a failed pull-up past page 1 steps the page back, so retrying asks for the same page; a
     * failed refresh keeps page 1.
     */
    @Override
    public void onFail(BaseResponseData data) {
        if (((isMore) && (i > 1))) {
            i--;
        }
        mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
    }

	/**
	 * Same page rollback as onFail, then the failure view after 800 ms.
	 */
	@Override
	public void noNetwork() {
		if (((isMore) && (i > 1))) {
			i--;
		}
		mHandler.sendEmptyMessageDelayed(NO_NETWORK, 800);
	}

	/**
	 * With no new data, a pull-up just ends the refresh, while a pull-down shows the failure view.
	 */
	@Override
	public void noUpdate(BaseResponseData data) {
		if (((isMore) && (i > 1))) {
			i--;
		}
		if (isMore) {
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_DATA, 800);
		}
	}

}
