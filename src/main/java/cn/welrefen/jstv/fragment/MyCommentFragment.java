/*
 * Shows the signed-in user's comments in a pull-to-refresh list and opens the item behind a tapped
 * comment. The field i is the page number: pulling down resets it to 1 and replaces the list, and
 * pulling up increments it and appends to the list. Each result reaches the screen through
 * MHandler after an 800 ms delay. The handler then binds the adapter or ends the refresh
 * animation. The GTVSDK instance must exist before the first request, since its token and token
 * key are signed and sent.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.CommentAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCommentFragment extends BaseFragment implements
        DataLoader<BaseResponseData> {
    private CommentAdapter mCommentAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private Activity activity;
    /**
     * Current page number for requests, starting at 1; it is rolled back when a "load more"
     * request gets nothing.
     */
    public int i = 1;
    /**
     * True while the latest request is a pull-up "load more", false for a first load or pull-down.
     * The callbacks read it to choose between replacing and appending.
     */
    private boolean isMore;
    private GetMessageForWebAsyncTask getMyCommentItemTask;
    public ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
    HLog log = new HLog(this.getClass().getSimpleName());
    private ViewGroup mView;
    public MHandler mHandler = new MHandler(this);
    /**
     * What codes for MHandler: the three data codes all rebind the adapter, NOMORE_TAG also shows
     * a toast, and FAIL_TAG only ends the refresh.
     */
    private static final int GET_COLUMNS_DATA = 0x01;
    private static final int UPDATE_MORE_DATA = 0x03;
    protected static final int GET_COLUMNS_UPDATE_DATA = 0x02;
    protected static final int NOMORE_TAG = 0x00;
    protected static final int FAIL_TAG = 0x04;
    private GTVSDK mGTVSDK;

    private void setAdapter() {
        // The adapter is created once and bound to the list. Later calls hand it the current
        // itemList and notify it, so replacing itemList in updateView still takes effect.
        if (mCommentAdapter == null) {
            mCommentAdapter = new CommentAdapter(activity);
            mCommentAdapter.setNews(itemList);
            mCommentAdapter.setType(1);
            mPullRefreshListView.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.setNews(itemList);
            mCommentAdapter.setType(1);
            mCommentAdapter.notifyDataSetChanged();
        }
        // Ends the pull-to-refresh animation that the request started.
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (SharePrefsUtil.getIsNight(getActivity())) {
            getActivity().setTheme(R.style.Theme_setting_night);
        } else {
            getActivity().setTheme(R.style.Theme_setting_day);
        }
        if (mView != null) {
            mView.removeAllViewsInLayout();
        }
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_comments,
                container, false);
        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before getColumnsData, which reads the token and token key from mGTVSDK.
        mGTVSDK = GTVSDK.initGTVSDK(activity);
        initView();
        initListener();
        getColumnsData(false);


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void getColumnsData(boolean isMore) {
        String time = String.valueOf(new Constant().TIME);
        // The signature covers each request value as "key=value" plus "version=20". The time is
        // taken once so the signed and sent values match, and the page comes from the field i.
        String newSign = BuildConfig.getSign("version=20", "api=" + "get_user_comments", "aid=" + Constant.User.AID, "facility_id=" + Constant.User.FACILITY_ID, "facility_type=" + Constant.User.FACILITY_TYPE, "sid=" + Constant.User.SID, "token=" + mGTVSDK.getToken(), "tokenkey=" + mGTVSDK.getTokenkey(),"ip=" + Constant.User.IP,"time=" + time, "type=" + "1", "page=" + String.valueOf(i));
        getMyCommentItemTask = new GetMessageForWebAsyncTask(getActivity(), true, true);
        getMyCommentItemTask.setDataLoader(this);
        getMyCommentItemTask.setUpdate(true);
        getMyCommentItemTask.HideProgressBar();
        getMyCommentItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
                new String[]{"get_user_comments", "aid", Constant.User.AID, "sid", Constant.User.SID, "token", mGTVSDK.getToken(),
                        "tokenkey", mGTVSDK.getTokenkey(), "sign", newSign, "type", "1", "facility_id", Constant.User.FACILITY_ID,
                        "facility_type", Constant.User.FACILITY_TYPE, "page", String.valueOf(i),"ip", Constant.User.IP, "time", time});
    }

    private void initListener() {
        mPullRefreshListView.setOnItemClickListener(new OnMyClickListener());
        mPullRefreshListView
                .setOnRefreshListener(new MyOnRefreshListener(mPullRefreshListView));

    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) mView
                .findViewById(R.id.pull_refresh_listview);
    }

    @Override
    public void updateView(BaseResponseData data) {
        Log.e("", "itemList is =" + itemList.size());
        if (!isMore) {
            // A first load or pull-down replaces the whole list with the returned page.
            itemList = (ArrayList<HashMap<String, Object>>) data.getDataList();
            Log.e("", "第一次加载");
            // Binding is delayed 800 ms and done by the handler, which skips it if the fragment
            // has been detached by then.
            mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);

        } else {
            Log.e("", "加载更多");
            // A "load more" reply adds its items after those already shown; an empty or null page
            // adds nothing.
            if (data.getDataList() != null && data.getDataList().size() > 0) {
                itemList.addAll(data.getDataList());
            }
            mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
        }
    }

    @Override
    public void noUpdate(BaseResponseData data) {
        // For a failed "load more", the page number goes back so the next pull-up asks for the
        // same page again; page 1 is never decremented.
        if (isMore && i > 1) {
            --i;
        }
        setFails(data);
        // A "load more" reply with nothing new shows the "no more data" toast; a first load only
        // ends the refresh.
        if (isMore) {
            mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
        } else {
            mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
        }
    }

    @Override
    public void onFail(BaseResponseData data) {
        if (isMore && i > 1) {
            --i;
        }
        setFails(data);
        mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
    }

    private void setFails(BaseResponseData data) {
        if (activity == null) {
            return;
        }
        String msg;
        // A null response, as passed by noNetwork, uses the no-network text resource; otherwise
        // the server's message is used.
        if (data == null && activity != null) {
            msg = activity.getResources().getString(R.string.network_no_comment);
        } else {
            msg = data.getMsg();
        }
        if (activity != null) {
            TextView view = new TextView(activity);
            view.setText(msg);
            view.setTextSize(20f);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(activity.getResources().getColor(R.color.common_grey));
            // The text shows only while the list has no rows, so a failed "load more" leaves
            // loaded comments visible.
            mPullRefreshListView.setEmptyView(view);
        }
    }

    @Override
    public void noNetwork() {
        if (isMore && i > 1) {
            --i;
        }
        setFails(null);
        mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
    }

    /**
     * Static, holding the fragment only through a WeakReference, so a pending delayed message does
     * not keep the fragment reachable.
     */
    static class MHandler extends Handler {

        WeakReference<Object> mReference;

        MHandler(Object object) {
            mReference = new WeakReference<Object>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCommentFragment f = (MyCommentFragment) mReference.get();
            // Messages that arrive after the fragment is collected or detached are dropped,
            // because the UI calls need a live activity.
            if (f == null || f.activity == null) {
                return;
            }
            switch (msg.what) {
                case GET_COLUMNS_DATA:
                    f.setAdapter();
                    break;
                case GET_COLUMNS_UPDATE_DATA:
                    f.setAdapter();
                    break;
                case UPDATE_MORE_DATA:
                    f.setAdapter();
                    break;
                case NOMORE_TAG:
                    Toast.makeText(f.activity,
                            R.string.not_more_data, Toast.LENGTH_SHORT).show();
                    f.mPullRefreshListView.onRefreshComplete();
                    break;
                case FAIL_TAG:
                    f.mPullRefreshListView.onRefreshComplete();
                    break;
            }
        }
    }

    class OnMyClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long rowId) {

            // the pull-to-refresh header occupies position 0
            int i = position - 1;
            // id_type and id_data are read without null checks, while special_template and url
            // fall back to empty strings; all four go to CommonUtil.goTo to open the target.
            String id_type = itemList.get(i).get("id_type").toString();
            String id_data = itemList.get(i).get("id_data").toString();
            String special_template = "";
            String url = "";
            if (itemList.get(i).get("special_template") != null) {
                special_template = itemList.get(i).get("special_template")
                        .toString();
            }
            if (itemList.get(i).get("url") != null) {
                url = itemList.get(i).get("url").toString();
            }

            CommonUtil.goTo(MyCommentFragment.this.getActivity(), id_type,
                    id_data, special_template, url);
        }
    }


    class MyOnRefreshListener implements
            PullToRefreshBase.OnRefreshListener2<ListView> {

        public MyOnRefreshListener(PullToRefreshListView mPullRefreshListView) {
        }

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // The "last updated" label shows the date and time from Constant().TIME in abbreviated
            // form.
            String label = DateUtils.formatDateTime(getActivity()
                            .getApplicationContext(), new Constant().TIME,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView
                    .getLoadingLayoutProxy()
                    .setLastUpdatedLabel(
                            getActivity().getResources().getString(
                                    R.string.recently_update)
                                    + label);
            // Pull-down restarts at page 1 in replace mode.
            i = 1;
            isMore = false;
            getColumnsData(false);

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Pull-up moves to the next page before the request. noUpdate, onFail or noNetwork
            // undo this step when nothing comes back.
            ++i;
            isMore = true;
            getColumnsData(true);
        }
    }
}
