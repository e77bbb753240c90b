package cn.welrefen.jstv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.db.DBHelper;
import cn.welrefen.jstv.db.MyRecordListTableUtil;
import cn.welrefen.jstv.fragment.VideoCommentFragment;
import cn.welrefen.jstv.fragment.VideoDetailFragment;
import cn.welrefen.jstv.fragment.VideoRelatedFragment;
import cn.welrefen.jstv.polyv.IjkVideoViewTool;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.BottomCommentView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Video screen for the "id" extra (and, from the downloads, the local "vid"). It loads the item
 * with get_info, plays its video in the Polyv video view and writes the watch record. Below the
 * video a pager holds the detail, related and comment pages; the bottom bar comments, collects
 * and shares (download through the share sheet).
 */
public class PlayerActivity extends BaseActivity implements DataLoader<BaseResponseData>,
		VideoRelatedFragment.OnHeadlineSelectedListener, View.OnClickListener {

	public static PlayerActivity mPlayerActivity;

	private IjkVideoView mVideoView;
	private TextView tvTitle;
	private TextView[] tabs;
	private ViewPager mPager;
	private BottomCommentView mBottom;
	private VideoDetailFragment mDetailFragment;
	private VideoRelatedFragment mRelatedFragment;
	private VideoCommentFragment mCommentFragment;
	private BaseResponseData mPendingDetail;
	private String id;
	private String vid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayerActivity = this;
		ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_player);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		setSwipeBackEnable(false);
		id = getIntent().getStringExtra("id");
		vid = getIntent().getStringExtra("vid");
		initView();
		initData();
	}

	private void initView() {
		mVideoView = (IjkVideoView) findViewById(R.id.player_video_view);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		IjkVideoViewTool.setS_N(mVideoView, Math.max(dm.heightPixels, dm.widthPixels),
				Math.min(dm.heightPixels, dm.widthPixels), IjkVideoViewTool.STATUS_FULL);
		mVideoView.setOnPreparedListener(new IjkVideoView.OnPreparedListener() {
			@Override
			public void onPrepared(IjkVideoView view) {
				view.start();
			}
		});
		tvTitle = (TextView) findViewById(R.id.player_title);
		findViewById(R.id.player_back).setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.player_tab_detail),
				(TextView) findViewById(R.id.player_tab_related),
				(TextView) findViewById(R.id.player_tab_comment) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
		mBottom.setId(id);
		mDetailFragment = new VideoDetailFragment();
		mRelatedFragment = new VideoRelatedFragment();
		mCommentFragment = new VideoCommentFragment();
		final Fragment[] pages = { mDetailFragment, mRelatedFragment, mCommentFragment };
		mPager = (ViewPager) findViewById(R.id.player_pager);
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The comment button moves the pager to page 2 before it opens the input.
		mBottom.setPager(mPager);
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
			tabs[i].setTextColor(i == position ? getResources().getColor(R.color.actionbar_day)
					: getResources().getColor(R.color.common_grey));
		}
	}

	private void initData() {
		mBottom.getUserCollection(this, id);
		mBottom.getComment(this, id, mCommentFragment);
		GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(this, true, false);
		task.setDataLoader(this);
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_info", "id", id);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A detail result that came before the page was attached is handed over now.
		if (fragment == mDetailFragment && mPendingDetail != null) {
			mDetailFragment.updateView(mPendingDetail);
			mPendingDetail = null;
		}
	}

	@Override
	public void updateView(BaseResponseData data) {
		Map<String, Object> dataMap = data.getDataMap();
		if (dataMap == null || dataMap.isEmpty()) {
			return;
		}
		if (mDetailFragment.isAdded()) {
			mDetailFragment.updateView(data);
		} else {
			mPendingDetail = data;
		}
		String title = dataMap.get("title") != null ? dataMap.get("title").toString() : "";
		String pic = dataMap.get("pic") != null ? dataMap.get("pic").toString() : "";
		tvTitle.setText(title);
		mBottom.setId(id);
		mBottom.setDataMap(dataMap);
		String polyvVid = vid;
		String url = null;
		if (dataMap.get("video") instanceof Map) {
			Map<String, Object> video = (Map<String, Object>) dataMap.get("video");
			if (polyvVid == null && video.get("vid") != null) {
				polyvVid = video.get("vid").toString();
			}
			if (video.get("url") != null) {
				url = video.get("url").toString();
			}
		} else if (dataMap.get("video") != null) {
			url = dataMap.get("video").toString();
		}
		mBottom.setDownLoad(title, pic, polyvVid, id);
		play(localFile(vid), url);
		saveRecord(dataMap, title, pic);
	}

	/** A downloaded copy of vid in the Polyv download folder, or null. */
	private String localFile(String vid) {
		File dir = PolyvSDKClient.getInstance().getDownloadDir();
		if (vid == null || dir == null || dir.listFiles() == null) {
			return null;
		}
		for (File file : dir.listFiles()) {
			if (file.getName().startsWith(vid) && !file.getName().endsWith(".part")) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	private void play(String localPath, String url) {
		String path = localPath != null ? localPath : url;
		if (path != null && path.length() > 0) {
			mVideoView.setVideoPath(path);
		}
	}

	/** Adds this item to the local watch history, or moves it to the top when it is there. */
	private void saveRecord(Map<String, Object> dataMap, String title, String pic) {
		DBHelper dbHelper = DBHelper.getInstance(this);
		String now = String.valueOf(System.currentTimeMillis());
		if (MyRecordListTableUtil.isExist(id, dbHelper)) {
			MyRecordListTableUtil.updateRecordTime(id, dbHelper, now);
		} else {
			String datetime = dataMap.get("datetime") != null ? dataMap.get("datetime").toString() : "";
			MyRecordListTableUtil.addRecord(id, id, "1", "3", pic, title, "0", "0", "0", now,
					datetime, dbHelper);
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
	}

	@Override
	public void onFail(BaseResponseData data) {
	}

	@Override
	public void noNetwork() {
	}

	/** A related item was tapped: play it here in place of the current one. */
	@Override
	public void onArticleSelected(HashMap<String, Object> item) {
		if (item == null || item.get("id") == null) {
			return;
		}
		id = item.get("id").toString();
		vid = null;
		getIntent().putExtra("id", id);
		mVideoView.stopPlayback();
		mDetailFragment.updateArticleView(id);
		mPager.setCurrentItem(0);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_back:
			finish();
			break;
		case R.id.player_tab_detail:
			mPager.setCurrentItem(0);
			break;
		case R.id.player_tab_related:
			mPager.setCurrentItem(1);
			break;
		case R.id.player_tab_comment:
			mPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView.getVideoPath() != null) {
			mVideoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		mVideoView.stopPlayback();
		if (mPlayerActivity == this) {
			mPlayerActivity = null;
		}
		super.onDestroy();
	}
}
