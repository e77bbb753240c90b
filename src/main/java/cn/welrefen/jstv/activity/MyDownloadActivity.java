/*
 * Shows the stored download records in a list, with finished records ahead of unfinished ones, and
 * a placeholder view when there are none. onCreate picks the day or night theme before inflating
 * the layout, then builds a centered custom action-bar title and prepares the list and the
 * placeholder. onResume calls setAdapter, which reloads every record from the download database
 * and splits it through getTask, so the list is rebuilt each time the screen comes back to the
 * foreground. The back key sets result code 40 and slides the activity out.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.ABAdapter;
import cn.welrefen.jstv.bean.PolyvDownloadInfo;
import cn.welrefen.jstv.db.PolyvDownloadSQLiteHelper;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyDownloadActivity extends BaseActivity implements View.OnClickListener {
	
    private	static final String TAG = MyDownloadActivity.class.getSimpleName();
	
	private ListView mListView;
	private ABAdapter mAbAdapter;

	private LinkedList<PolyvDownloadInfo> polyvDownloadInfos = new LinkedList<PolyvDownloadInfo>();
	private RelativeLayout noDataView;
	
	ActionBar actionBar;
	private View mCustomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme has to be set before setContentView, so the layout is inflated with the day or
		// night attributes.
		if(SharePrefsUtil.getIsNight(this)){
			setTheme(R.style.Theme_setting_night);
		}else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_download);
		initActionBar();
		init(); // 初始化视图
	}
    private void initActionBar() {
    	actionBar = getActionBar();
    	actionBar.setHomeButtonEnabled(true);
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayShowCustomEnabled(true);
    	mCustomView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);
    	
    	ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    	// The 5 dp right margin is converted to pixels for the current screen density before it is
    	// applied to the centered title.
    	lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
    	TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
    	mTitle.setText(getResources().getString(R.string.tab_down));
    	actionBar.setCustomView(mCustomView,lp);
	}
   

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_forward_in,
					R.anim.push_forward_out);
			break;
		default:
			break;
		}
		// Returns true for every item, including ones no case handles, so the menu event always
		// counts as consumed here.
		return true;
	}
	
	
	/**
	 * Sorts records by an integer percentage, 100 * percent / total, and keeps either the finished
	 * ones or the rest. Integer division truncates, so percent 999 with total 1000 gives 99 and
	 * counts as unfinished. Only exactly 100 counts as finished. A zero total leaves progress at
	 * 0, so that record is unfinished. A null input returns null, not an empty list.
	 */
	private List<PolyvDownloadInfo> getTask(List<PolyvDownloadInfo> downloadInfos, boolean isFinished){
		if (downloadInfos == null)  return null;
		List<PolyvDownloadInfo> downList = new ArrayList<PolyvDownloadInfo>();
		
		for (PolyvDownloadInfo downloadInfo: downloadInfos) {
			long percent = downloadInfo.getPercent();
			long total = downloadInfo.getTotal();
			int progress = 0;
			if (total != 0) {
				progress = (int) (100 * percent / total);
			}
			if (progress == 100) {
				if (isFinished) {
					downList.add(downloadInfo);
				}
			} else {
				if (!isFinished) {
					downList.add(downloadInfo);
				}
			}
		}
		return downList;
	}

	public void setAdapter() {
		// The list is cleared and refilled with finished records first, then unfinished ones. Each
		// half comes from its own getAll query.
		polyvDownloadInfos.clear();
		polyvDownloadInfos.addAll(getTask(PolyvDownloadSQLiteHelper.getInstance(this).getAll(), true));
	
		polyvDownloadInfos.addAll(getTask(PolyvDownloadSQLiteHelper.getInstance(this).getAll(), false));
		
		if (polyvDownloadInfos == null || polyvDownloadInfos.size() <= 0) {
			ViewGroup parent = (ViewGroup) mListView.getParent();
			if (parent != null) {
				// The placeholder is removed before it is added again, so repeated onResume calls
				// do not attach it to the parent twice.
				parent.removeView(noDataView);
			}
			parent.addView(noDataView);
			if (mAbAdapter != null) {
				mAbAdapter.notifyDataSetChanged();
			}
			noDataView.setVisibility(View.VISIBLE);
			mListView.setEmptyView(noDataView);
			
		} else {
			// 设置适配器
			noDataView.setVisibility(View.GONE);
			// A new adapter is built on every non-empty load, so it always wraps the list that was
			// just refilled.
			mAbAdapter = new ABAdapter(this, polyvDownloadInfos, mListView);
			mListView.setAdapter(mAbAdapter);
			
		}
	}

	private void init() {
		if(SharePrefsUtil.getIsNight(this)){
			CommonUtil.changeSkinMode(this, actionBar, true);
		}
		mListView = (ListView) findViewById(R.id.pull_refresh_grid);
		// The placeholder is inflated without a parent, so it is given explicit match-parent
		// layout parameters and centered content here.
		noDataView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.widget_no_download, null);
		noDataView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		noDataView.setGravity(Gravity.CENTER);
	}

	@Override
	protected void onResume() {
		// The records are reloaded before super.onResume, so the list shows the database state
		// every time the screen is shown.
		setAdapter();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (repeat count 0). It sets result code 40 for the
		// caller and slides the activity out. Other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(40);
			scrollToFinishActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
	

	@Override
	protected void OnExtraFlingForward() {

	}

	/**
	 * Appends the finished records and then the unfinished ones to the existing list without
	 * clearing it. The adapter is notified only if one has been created.
	 */
	private void notifyData() {
		polyvDownloadInfos.addAll(getTask(PolyvDownloadSQLiteHelper.getInstance(this).getAll(), true));
	
		polyvDownloadInfos.addAll(getTask(PolyvDownloadSQLiteHelper.getInstance(this).getAll(), false));
		if (mAbAdapter != null) {
			mAbAdapter.notifyDataSetChanged();
		}
	}
}
