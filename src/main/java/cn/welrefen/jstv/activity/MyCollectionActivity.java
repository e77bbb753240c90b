/*
 * Lists the signed-in user's collected items in a pull-to-refresh list, pages through them, opens
 * an item on tap and deletes one on long press after a confirm dialog. Each request goes through
 * GetMessageForWebAsyncTask, with a signature built by BuildConfig.getSign from the same
 * parameters, and results come back through this activity's DataLoader callbacks. Those callbacks
 * update itemList, the page counter i and isMore, then post delayed messages to MHandler. The
 * handler either rebinds myAdapter or swaps the list for the no-data text. myAdapter keeps one
 * MessageItem per row in mMessageItems, so itemList and mMessageItems must always change together.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.DelDialog;
import cn.welrefen.jstv.widget.stickygridheaders.MessageItem;
import cn.welrefen.jstv.widget.stickygridheaders.SlideView;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 我的收藏
 *
 * @ClassName: MyCollectionActivity
 */
public class MyCollectionActivity extends SwipeBackSherlockActivity
        implements View.OnClickListener, DataLoader<BaseResponseData>,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private View mCustomView;
    /**
     * Width of each preview image in pixels, set once in initview; the image height is derived
     * from it at 16:9 in getView.
     */
    private int width;
    private GTVSDK mGTVSDK;
    private TextView footView;
    private TextView noDataView;
    private GetMessageForWebAsyncTask myCollectionTask;
    private myAdapter mAdapter;
    protected static final int NOMORE_TAG = 0;
    private static final int GET_COLUMNS_DATA = 1;
    protected static final int GET_COLUMNS_UPDATE_DATA = 2;
    private static final int UPDATE_MORE_DATA = 3;
    private static final int FAIL_TAG = 4;
    private static final int COMMENT_SUCCESS = 5;
    private static final int SET_CONTENT = 6;
    private static final int DEL_COLLECTION_SUCESS=7;//删除成功
    /**
     * Applies request results on the main thread; every callback goes through it with an 800 ms
     * delay.
     */
    public MHandler mHandler = new MHandler(this);
    ActionBar actionBar;
    /**
     * Five dp converted to pixels, used as the footer padding.
     */
    private int y;
    private GetMessageForWebAsyncTask mTask;
    /**
     * Page number sent with list_collection, starting at 1; pulling up increments it, pulling down
     * resets it, and a failed load-more steps it back.
     */
    private int i = 1;
    /**
     * Page count from the last response that carried max_page; while it is null, pulling up only
     * shows the no-more message.
     */
    private Integer maxPage;
    /**
     * True while the request in flight is a load-more, so updateView merges the new page instead
     * of replacing the rows.
     */
    private boolean isMore = false;
    /**
     * Rows of the current response, indexed the same as adapter positions; getView and both click
     * handlers read it directly.
     */
    private ArrayList<HashMap<String, Object>> itemList;
    /**
     * Row that receives forwarded touch events; the list's touch listener passes events to it only
     * when it is non-null.
     */
    protected SlideView mFocusedItemView;
    /**
     * One MessageItem per row, rebuilt by setSelectList; it records which SlideView currently
     * shows each row.
     */
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initFontScale(this);
        // The theme has to be chosen before setContentView inflates the layout, or the views keep
        // the previous theme.
        if (SharePrefsUtil.getIsNight(this)){
        	setTheme(R.style.Theme_setting_night);
        }else{
        	setTheme(R.style.Theme_setting_day);
        }
        setContentView(R.layout.activity_layout_mycollection);
        // Turns off the base class's swipe-back gesture; back still closes the screen through
        // scrollToFinishActivity.
        this.setSwipeBackEnable(false);
        mGTVSDK = GTVSDK.initGTVSDK(this);
        initActionBar();
        // Views must exist before initData starts the first request, because its callbacks touch
        // mPullToRefreshListView and noDataView.
        initview();
        initData();
        initListener();
        if (SharePrefsUtil.getIsNight(this)) {
            CommonUtil.changeSkinMode(this, actionBar, true);
        }
    }
    private void initListener(){
    	// Both handlers get list positions one ahead of itemList, which is why they subtract one
    	// before indexing.
    	mPullToRefreshListView.setOnItemClickListener(this);
    	listView.setOnItemLongClickListener(this);
    	 mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullToRefreshListView));
    	 // Forwards each touch to the focused SlideView; returning false lets the ListView still
    	 // scroll and click as usual.
    	 listView.setOnTouchListener(new View.OnTouchListener() {

             public boolean onTouch(View v, MotionEvent event) {
                 if (mFocusedItemView != null) {
                     mFocusedItemView.onRequireTouchEvent(event);
                 }
                 return false;
             }
         });
    }
    /**
     * Binds itemList to the list, creating myAdapter on first use and refilling it afterwards. It
     * always ends the refresh animation, so the pull indicator does not stay spinning after a
     * load.
     */
    protected void setAdapter(){
        if (mAdapter == null) {
            mAdapter = new myAdapter();
            mAdapter.setSelectList(itemList);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.setSelectList(itemList);
            mAdapter.notifyDataSetChanged();
        }
        mPullToRefreshListView.onRefreshComplete();
    }
    /**
     * initActionBar:(初始化actionbar). <br/>
     */
    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        mCustomView = getLayoutInflater().inflate(
                R.layout.actionbar_display_common, null);
        // -2 is WRAP_CONTENT for both width and height; the title view sits centered with a 5 dp
        // right margin.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(-2, -2,
                Gravity.CENTER);
        lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
        TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
        mTitle.setText(getResources().getString(R.string.my_collection));
        actionBar.setCustomView(mCustomView, lp);

    }

    /**
     * Requests page i of the collection list. The timestamp is read once, so the time value that
     * is signed and the time value that is sent are the same string, and the page value is
     * likewise signed and sent in the same form.
     */
    private void initData() {
        String time = String.valueOf(new Constant().TIME);
        String newSign  = BuildConfig.getSign("version=20",
                "api=list_collection","aid=" + Constant.User.AID,
                "sid=" + Constant.User.SID,
                "facility_id=" + Constant.User.FACILITY_ID,
                "facility_type=" + Constant.User.FACILITY_TYPE,
                "token=" + mGTVSDK.getToken(),"tokenkey=" + mGTVSDK.getTokenkey(),
                "ip=" + Constant.User.IP,
                "time=" + time,
                "page=" + String.valueOf(i)
                
        		);
        // The task reports to this activity's updateView, onFail, noUpdate or noNetwork.
        myCollectionTask = new GetMessageForWebAsyncTask(this, true, true);
        myCollectionTask.setDataLoader(this);
        myCollectionTask.setUpdate(true);
        // The first argument is the API name, followed by alternating key and value strings.
        myCollectionTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, 
                "list_collection",
                "aid", Constant.User.AID,
                "sid",Constant.User.SID,
                "token",mGTVSDK.getToken(),
                "tokenkey",mGTVSDK.getTokenkey(),
                "sign", newSign,
                "facility_id", Constant.User.FACILITY_ID,
                "facility_type", Constant.User.FACILITY_TYPE,
                "page",String.valueOf(i),
                "ip", Constant.User.IP,
                "time",time);

    }

    private void initview() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        listView = mPullToRefreshListView.getRefreshableView();

        // Example: a phone 1080 px wide gives 1080 / 3 + 15 = 375 px per preview.
        if (CommonUtil.isTablet(this)) {
            width = CommonUtil.getChildScreenWidth(this)/3;
        } else {
            width = CommonUtil.getScreenWidth(this)/3 +15;
        }
        y = CommonUtil.dip2px(this, 5);
        footView = new TextView(this);
        footView.setPadding(y, y, y, y * 2);
        // The footer only adds space below the last row; passing false keeps it from being
        // selected or clicked.
        listView.addFooterView(footView, null, false);
        noDataView = (TextView) findViewById(R.id.tv_text);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Result code 50 goes back to the caller here and on back.
                setResult(50);
                finish();
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not try to finish the
        // screen repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            setResult(50);
            scrollToFinishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    /**
     * Asks the server to remove one collected entry, identified by id_data and coll_type, with op
     * "2". onItemLongClick has already removed the row locally. The outcome arrives through the
     * handler after 800 ms: success rebinds or shows the empty view, and each failure path sends
     * FAIL_TAG, which hides the list.
     */
    private void deleteAll(final String id, final String type) {
    	   String time=String.valueOf(new Constant().TIME);
           String newSign = BuildConfig.getSign("version=20",
                   "api=operate_collection","aid=" + Constant.User.AID,
                   "sid=" + Constant.User.SID,
                   "token=" + mGTVSDK.getToken(),"tokenkey=" + mGTVSDK.getTokenkey(),
                   "facility_id=" + Constant.User.FACILITY_ID,
                   "facility_type=" + Constant.User.FACILITY_TYPE,
                   "ip=" + Constant.User.IP,
                   "time="+time,
                   "coll_type=" + type,
                   "op="+"2",
                   "id_data=" + id
           		);

        mTask = new GetMessageForWebAsyncTask(this, false, true);
        // A separate inline DataLoader, so delete results do not reach the list-loading callbacks
        // that change paging state.
        mTask.setDataLoader(new DataLoader<BaseResponseData>() {

            @Override
            public void updateView(BaseResponseData data) {
                mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 800);

            }

            @Override
            public void onFail(BaseResponseData data) {
                mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
            }

            @Override
            public void noUpdate(BaseResponseData data) {
                mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
            }

            @Override
            public void noNetwork() {
                mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
            }
        });
        mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, 
                "operate_collection",
                "aid", Constant.User.AID,
                "sid",Constant.User.SID,
                "token",mGTVSDK.getToken(),
                "tokenkey",mGTVSDK.getTokenkey(),
                "sign", newSign,
                "facility_id", Constant.User.FACILITY_ID,
                "facility_type", Constant.User.FACILITY_TYPE,
                "id_data",id,
                "ip", Constant.User.IP,
                "coll_type", type,
                "op", "2",
                "time",time
                
        );

    }

    /**
     * Handles a successful list response; max_page is kept only when present. On a normal load,
     * the old rows are cleared and replaced by the response's item list, and an absent or empty
     * list shows the no-data view at once. On a load-more, a present item list is combined with
     * the existing rows by CommonUtil.compareTwoListData. The rebinding itself waits 800 ms via
     * GET_COLUMNS_DATA.
     */
    @Override
    public void updateView(BaseResponseData data) {
        if(data.getDataMap().get("max_page")!=null){
            maxPage=Integer.valueOf(data.getDataMap().get("max_page")
                    .toString());
        }
        if (isMore != true) {
            if (itemList != null) {
                itemList.clear();
            }
            itemList = (ArrayList<HashMap<String, Object>>) data.getDataMap()
                    .get("item");
            if (itemList != null && itemList.size() > 0) {
                mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
            } else {
                setFails(data);
            }
        } else {
            if (data.getDataMap().get("item") != null) {
                // 获取到数据
                ArrayList<HashMap<String, Object>> newDataList = (ArrayList<HashMap<String, Object>>) data
                        .getDataMap().get("item");
                itemList = CommonUtil
                        .compareTwoListData(itemList, newDataList);
            }
            // Posted even when the page brought no items, so the list is rebound and the refresh
            // indicator closed.
            mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
        }

    }

    @Override
    public void onFail(BaseResponseData data) {
        // Rolls the page back after a failed load-more. Example: pulling up from page 2 sets i to
        // 3; a failure returns it to 2, so the next pull asks for page 3 again. The i > 1 guard
        // keeps it from reaching 0.
        if (isMore && i > 1) {
            i--;
        }
        setFails(data);
    }

    @Override
    public void noUpdate(BaseResponseData data) {
        if (isMore && i > 1) {
            i--;
        }
        setFails(data);
    }

    /**
     * Hides the whole list and shows the no-data text. The response argument is not read, so
     * callers pass null freely.
     */
    private void setFails(BaseResponseData data) {
        // 获取列表数据失败时...
        mPullToRefreshListView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void noNetwork() {
        if (isMore && i > 1) {
            i--;
        }
        setFails(null);
    }

    /**
     * Holds the activity only through a WeakReference, so pending delayed messages do not keep a
     * closed activity in memory. A message that arrives after the activity is collected is
     * dropped.
     */
    static class MHandler extends Handler {
        WeakReference<Object> mReference;

        MHandler(Object ob) {
            mReference = new WeakReference<Object>(ob);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyCollectionActivity activity = (MyCollectionActivity) mReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Rebinds when rows exist; otherwise swaps in the no-data view.
                case GET_COLUMNS_DATA:
                    if (activity.itemList == null
                            || activity.itemList.size() == 0) {
                        activity.mPullToRefreshListView.setVisibility(View.GONE);
                        activity.noDataView.setVisibility(View.VISIBLE);
                    } else {
                    	activity.setAdapter();
                    }
                    break;
                // No request runs in this case, so the refresh indicator has to be closed here.
                case NOMORE_TAG:
                    Toast.makeText(activity, R.string.not_more_data, Toast.LENGTH_SHORT).show();
                    activity.mPullToRefreshListView.onRefreshComplete();
                    break;
                case GET_COLUMNS_UPDATE_DATA:
                	activity.setAdapter();
                    break;
                case UPDATE_MORE_DATA:
                	activity.setAdapter();
                    break;
                case FAIL_TAG:
                    activity.setFails(null);
                    break;
                // Reloads from the first page, the same as a pull-down.
                case COMMENT_SUCCESS:
                	activity.i = 1;
                    activity.isMore = false;
                    activity.initData();

                    break;
                // Deleting the last entry switches to the no-data view.
                case DEL_COLLECTION_SUCESS:
                    if (activity.itemList == null|| activity.itemList.size() == 0) {
                        activity.mPullToRefreshListView.setVisibility(View.GONE);
                        activity.noDataView.setVisibility(View.VISIBLE);
                    } else {
                        activity.setAdapter();
                    }
                    break;

            }


        }

    }
    /**
     * A pull-down reloads page 1 in replace mode, and a pull-up loads the next page in merge mode
     * when one remains.
     */
    class MyOnRefreshListener implements
            PullToRefreshBase.OnRefreshListener2<ListView> {
        private PullToRefreshListView mPtflv;

        public MyOnRefreshListener(PullToRefreshListView mPullRefreshListView) {
            this.mPtflv = mPullRefreshListView;
        }

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // 设置刷新时间
            String str =DateUtils.formatDateTime(getApplicationContext(),
                    new Constant().TIME * 1000,
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    new StringBuilder(getResources().getString(R.string.recently_update))
                            .append(str).toString());
            i = 1;
            isMore = false;
            initData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 获取更多数据
            if (maxPage == null || i >= maxPage) {
                mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
            } else {
                i++;
                isMore = true;
                initData();
            }

        }

    }

    /**
     * Opens the tapped entry through CommonUtil.goTo. The local i is the row index (position minus
     * one) and shadows the page counter field. A missing id_type falls back to "4", missing
     * special_template and url become empty strings, and id_data must be present.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        source = "7";
        type = "3";
        String id_type;
        int i=position-1;
        if(itemList.get(i).get("id_type")!=null){
            id_type=itemList.get(i).get("id_type").toString();
        }else{
            id_type="4";
        }
        String id_data=itemList.get(i).get("id_data").toString();
        String special_template="";
        if(itemList.get(i).get("special_template")!=null){
            special_template=itemList.get(i).get("special_template").toString();
        }
        String url="";
        if(itemList.get(i).get("url")!=null){
            url=itemList.get(i).get("url").toString();
        }
        CommonUtil.goTo(this, id_type, id_data,special_template,url);
    }
    /**
     * The row count comes from mMessageItems, while row content comes from itemList at the same
     * position. setSelectList must run after itemList changes so both sizes match.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public myAdapter() {
            inflater = (LayoutInflater) getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Rebuilds mMessageItems with one empty MessageItem per entry of mList; only the size of
         * mList is used.
         */
        public void setSelectList(ArrayList<HashMap<String, Object>> mList) {
            mMessageItems.clear();
            MessageItem item;
            for (int i = 0; i < mList.size(); i++) {
                item = new MessageItem();
                mMessageItems.add(item);
            }
        }

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row comes back as the SlideView built below, which wraps the inflated
            // item layout and carries the holder as its tag.
            SlideView slideView = (SlideView) convertView;
            Myholder myholder;
            if (slideView == null) {
                final View itemView = inflater.inflate(
                        R.layout.layout_item_collection, null);

                slideView = new SlideView(MyCollectionActivity.this,position);
                slideView.setContentView(itemView);
                myholder = new Myholder();
                myholder.ivPreview = (ImageView) slideView
                        .findViewById(R.id.ivPreview);
                myholder.ivNewsType = (ImageView) slideView
                        .findViewById(R.id.iv_news_type);
                myholder.tvTitle = (TextView) slideView
                        .findViewById(R.id.tvTitle);
                myholder.tvTime = (TextView) slideView
                        .findViewById(R.id.tvDailyTypeAndTime);
                myholder.tvCount = (TextView) slideView
                        .findViewById(R.id.tvCount);
                slideView.setTag(myholder);
            } else {
                myholder = (Myholder) slideView.getTag();
            }
            MessageItem item = mMessageItems.get(position);
            // Each bind points this row's MessageItem at the view that now shows it.
            item.slideView = slideView;
            item.slideView.shrink();
            try {
                final HashMap<String, Object> bean = itemList.get(position);
                // 16:9 preview: a width of 375 gives a height of 375 * 9 / 16 = 210 px, because
                // integer division drops the fraction.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        width, width * 9 / 16);
                myholder.ivPreview.setLayoutParams(lp);
                String type = bean.get("type").toString();
                // Type 1 rows are news or galleries with pic, title and an id_type badge. Type 2
                // rows are special topics using img and name with a prefix and no badge. Any other
                // type sets no text or image.
                switch (Integer.valueOf(type)) {
                    case 1:
                        // 新闻、图集
                        String id_type = bean.get("id_type").toString();
                        // id_type 1, 2 and 3 select the news, picture and video badge; other
                        // values leave the badge as it was.
                        switch (Integer.valueOf(id_type)) {
                            case 1:
                                myholder.ivNewsType.setVisibility(View.VISIBLE);
                                myholder.ivNewsType
                                        .setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable.type_news));
                                break;
                            case 2:
                                myholder.ivNewsType.setVisibility(View.VISIBLE);
                                myholder.ivNewsType
                                        .setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable.type_pic));
                                break;
                            case 3:
                                myholder.ivNewsType.setVisibility(View.VISIBLE);
                                myholder.ivNewsType
                                        .setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable.type_video));
                                break;
                            default:
                                break;
                        }
                        x.image().bind(myholder.ivPreview, bean.get("pic").toString(),
                                JstvApplcation.mOptionsX);
                        myholder.tvTitle
                                .setText(bean.get("title").toString());
                        myholder.tvTime.setText(DateTimeTool.format(bean.get(
                                "datetime").toString()));
                        myholder.tvCount.setText(String.format(getResources().getString(R.string
                                .collection_total_num),bean.get("total_num").toString()));
                        break;
                    case 2:
                        myholder.ivNewsType.setVisibility(View.GONE);
                        x.image().bind(myholder.ivPreview, bean.get("img").toString(),
                                JstvApplcation.mOptionsX);
                        myholder.tvTitle
                                .setText("专题：" + bean.get("name").toString());
                        myholder.tvTime.setText(DateTimeTool.format(bean.get(
                                "datetime").toString()));
                        myholder.tvCount.setText(String.format(getResources().getString(R.string
                                .collection_total_num),bean.get("total_num").toString()));
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return slideView;
        }

        /**
         * Cached as the SlideView's tag, so the child lookups run once per created row.
         */
        class Myholder {
            ImageView ivPreview;
            TextView tvTitle;
            TextView tvTime,tvCount;
            ImageView ivNewsType;
            ViewGroup deleteHolder;
        }

    }
	/**
	 * Asks for confirmation with DelDialog. On delete, the row is removed from both mMessageItems
	 * and itemList at position minus one before the server request, which keeps the two lists the
	 * same length. Returning true consumes the long press so no tap follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long arg3) {
    	final HashMap<String, Object> bean = itemList.get(position-1);
        final String id=bean.get("id_data").toString();
        final String type=bean.get("type").toString();
        new DelDialog(MyCollectionActivity.this, new DelDialog.CallBack() {
            @Override
            public void onDelete() {
            	mMessageItems.remove(position-1);
            	itemList.remove(position - 1);
                deleteAll(id,type);
            }
        }).showCustomMessage();
        return true;
	}
}
