/*
 * Shows a pull-to-refresh grid of columns for one tag, fetched from the web and opened as album
 * details when tapped. onActivityCreated turns the "id" argument into tag, builds the views,
 * starts a fetch of page 1 and only then wires the refresh and click listeners. Results arrive
 * through the DataLoader callbacks, which post delayed messages to MHandler. On the main thread,
 * MHandler either binds itemList to the grid or shows the empty view. A pull-down fetches page 1
 * again and replaces the list; there is no paging.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.AlbumDetailsActivity;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.ColumnAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LaunchSectionColumnsFragmentFromTv extends BaseFragment implements
		DataLoader<BaseResponseData> {
	HLog log = new HLog(this.getClass().getSimpleName());
	private Activity activity;
	private ColumnAdapter mColumnAdapter;
	public ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
	private ViewGroup mView;
	private PullToRefreshGridView mPullRefreshGridView;
	private GetMessageForWebAsyncTask getColumnsItemTask;
	private String tag;
	
	protected LinearLayout searchNull;
	
	/**
	 * The handler holds the fragment only through a WeakReference. A message that is still queued
	 * after the fragment has been collected finds null and is dropped.
	 */
	public MHandler mHandler = new MHandler(this);
	private static final int GET_COLUMNS_DATA = 1;
	protected static final int FAIL_TAG = 4;
	static class MHandler extends Handler
	{
		WeakReference<Object> mReference;
		
		MHandler(Object object)
		{
			mReference = new WeakReference<Object>(object);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LaunchSectionColumnsFragmentFromTv fragment = (LaunchSectionColumnsFragmentFromTv) mReference.get();
			if (fragment == null)
				return;
			switch (msg.what) 
			{
			case GET_COLUMNS_DATA:
				// Binding is skipped once onDetach has cleared activity, because ColumnAdapter is
				// built from it.
				if (fragment.activity != null)
					fragment.setAdapter();
				break;
			case FAIL_TAG:
				fragment.setFails();
				break;
			}
		}
		
	}
	
	/**
	 * Makes the inflated "no column" layout the grid's empty view and ends the refresh animation,
	 * so the pull indicator does not keep spinning after a failed load.
	 */
	private void setFails()
	{
		searchNull.setVisibility(View.VISIBLE);
		mPullRefreshGridView.setEmptyView(searchNull);
		mPullRefreshGridView.onRefreshComplete();
	}
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		// The activity is kept so that the handler can tell whether the fragment is still
		// attached, and so that listeners can use it; onDetach sets it back to null.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() 
	{
		activity = null;
		super.onDetach();
	}
	
	/**
	 * The adapter is created on the first non-empty result and afterwards only given the new list
	 * and notified. A null or empty list leaves the grid as it was, but the refresh is still
	 * completed.
	 */
	protected void setAdapter() 
	{
		if ((itemList != null) && (itemList.size() > 0)) 
		{
			if (mColumnAdapter == null) 
			{
				mColumnAdapter = new ColumnAdapter(activity);
				mColumnAdapter.setNews(itemList);
				mPullRefreshGridView.setAdapter(mColumnAdapter);
			} 
			else 
			{
				mColumnAdapter.setNews(itemList);
				mColumnAdapter.notifyDataSetChanged();
			}
		}
		mPullRefreshGridView.onRefreshComplete();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(SharePrefsUtil.getIsNight(getActivity())){
			getActivity().setTheme(R.style.Theme_setting_night);
		}else{
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		// A view left from an earlier inflation has its children cleared before a fresh layout
		// replaces it.
		if (mView != null) 
		{
            mView.removeAllViewsInLayout();
        }
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_columns_fromtv, container, false);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The int argument becomes the request tag, so id 12 gives "12". Without arguments the tag
		// falls back to "4".
		if (getArguments() != null)
			tag = String.valueOf(getArguments().getInt("id"));
		else
			tag = "4";
		// initView must run before the fetch, because the result messages touch
		// mPullRefreshGridView and searchNull.
		initView();
		getColumnsData(true);
		initListener();
	}
	
	public void onResume()
	{
		super.onResume();
		mPullRefreshGridView.onRefreshComplete();
	}
	
	public void onPause()
	{
		super.onPause();
	}
	
	private void getColumnsData(boolean isHide) 
	{
		getColumnsItemTask = new GetMessageForWebAsyncTask(activity,true, false);
		getColumnsItemTask.setDataLoader(this);
		// Always asks for page 1 of the current tag, on the shared limited executor.
		getColumnsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "get_tag", "tag", tag,"page", "1" });
	}
	
	private void initListener() 
	{
		mPullRefreshGridView.setOnRefreshListener(new MyOnRefreshListener());
		mPullRefreshGridView.setOnItemClickListener(new OnMyClickListener());
	}
	
	private void initView() 
	{
		mPullRefreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.pull_refresh_grid);
		// The empty-state layout is inflated without a parent; it is attached only when setFails
		// makes it the grid's empty view.
		searchNull = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.widget_no_column, null);
		
		// The back button is looked up in the host activity's layout, not the fragment's, so that
		// activity must contain btn_title_left.
		Button backButton = (Button) activity
                .findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(0,
                        R.anim.push_back_out);
            }
        });
	}
	
	class OnMyClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) 
		{
			if ((itemList == null) || (itemList.size() <= 0)) 
			{
				return;
			}
			// The static fields are set before the detail activity starts, so that it can read the
			// id and type "2" from them.
			SwipeBackSherlockActivity.id_tag = itemList.get(position).get("id");
			Intent i = new Intent(activity, AlbumDetailsActivity.class);
			SwipeBackSherlockActivity.type = "2";
			// Each extra is read from the tapped item's map by key. A key that is missing puts
			// null into the intent.
			i.putExtra("id", itemList.get(position).get("id"));
			i.putExtra("title", itemList.get(position).get("name"));
			i.putExtra("pic", itemList.get(position).get("pic"));
			i.putExtra("datetime", itemList.get(position).get("premiere_time"));
			i.putExtra("content", itemList.get(position).get("description"));
			startActivity(i);
			activity.overridePendingTransition(R.anim.push_forward_in,
                    R.anim.push_forward_out);
		}
	}
	
	 class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<HeaderGridView> 
	 {
		public MyOnRefreshListener() {

		}

		@Override
		public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

			// Builds a date and time label for the "last updated" text shown on the pull header.
			String label = DateUtils.formatDateTime(activity.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					activity.getResources().getString(R.string.recently_update) + label);
			getColumnsData(true);
		}
	 }

	@Override
	public void updateView(BaseResponseData data) 
	{
		if ((data.getDataMap() != null) && !data.getDataMap().isEmpty()) 
		{
			// Replaces the whole list with the "tag_lv2_list" entry. If the map lacks that key,
			// itemList becomes null, and setAdapter's null check leaves the grid unchanged.
			itemList = (ArrayList<HashMap<String, String>>) data.getDataMap().get("tag_lv2_list");
			// Binding happens 800 ms later on the handler, not in this callback.
			mHandler.sendEmptyMessageDelayed(GET_COLUMNS_DATA, 800);
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) 
	{
		// "No update" is handled exactly like a failure: the empty view is shown.
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void onFail(BaseResponseData data) 
	{
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void noNetwork() 
	{
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		
	}
	 
}
