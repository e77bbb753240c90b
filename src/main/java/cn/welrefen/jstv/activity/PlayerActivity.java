/*
 * Shows one video item at a time and can switch to another in place. onCreate reads id and vid and
 * builds the three pages with their tabs. initData then asks the bar for the collection state and
 * the comments and runs get_info. updateView feeds the detail page, picks a local file or the
 * server url, plays it and writes the watch record. Tapping a related item resets id and vid and
 * runs initData again. mPlayerActivity exposes the live instance and is cleared on destroy only
 * while it still points here.
 */
package cn.welrefen.jstv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.BottomCommentView;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video screen for the "id" extra (and, from the downloads, the local "vid"). It loads the item
 * with get_info, plays its video in the Polyv video view and writes the watch record. Below the
 * video a pager holds the detail, related and comment pages; the bottom bar comments, collects
 * and shares (download through the share sheet).
 */
public class PlayerActivity extends BaseVideoActivity implements DataLoader<BaseResponseData>,
		VideoRelatedFragment.OnHeadlineSelectedListener, View.OnClickListener {

	/**
	 * Holds the newest instance. onDestroy clears it only when it is still this one, so an older
	 * screen closing does not wipe a newer one.
	 */
	public static PlayerActivity mPlayerActivity;

	private TextView tvTitle;
	private List<TextView> tabs;
	private BottomCommentView mBottom;
	private VideoDetailFragment mDetailFragment;
	private VideoRelatedFragment mRelatedFragment;
	private VideoCommentFragment mCommentFragment;
	/**
	 * Holds a detail result that arrived before the detail page was attached, until
	 * onAttachFragment delivers it.
	 */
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
		// Swipe-back is off here, so a sideways drag stays with the pager and the video instead of
		// closing the screen.
		setSwipeBackEnable(false);
		id = getIntent().getStringExtra("id");
		vid = getIntent().getStringExtra("vid");
		initView();
		initData();
	}

	private void initView() {
		initVideoView(R.id.player_video_view);
		tvTitle = (TextView) findViewById(R.id.player_title);
		findViewById(R.id.player_back).setOnClickListener(this);
		tabs = Arrays.asList((TextView) findViewById(R.id.player_tab_detail),
				(TextView) findViewById(R.id.player_tab_related),
				(TextView) findViewById(R.id.player_tab_comment));
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
		mBottom.setId(id);
		mDetailFragment = new VideoDetailFragment();
		mRelatedFragment = new VideoRelatedFragment();
		mCommentFragment = new VideoCommentFragment();
		mPager = (ViewPager) findViewById(R.id.player_pager);
		// With three pages and a limit of 2, both other pages stay alive from any page, so
		// switching tabs keeps each page's loaded state.
		mPager.setOffscreenPageLimit(2);
		showPages(Arrays.<Fragment> asList(mDetailFragment, mRelatedFragment, mCommentFragment));
		// The comment button moves the pager to page 2 before it opens the input.
		mBottom.setPager(mPager);
		// Tabs are marked by hand for page 0, because setting the adapter fires no page selection
		// for the first page.
		selectPage(0);
	}

	@Override
	protected void selectPage(int position) {
		selectTab(tabs, position);
	}

	private void initData() {
		mBottom.getUserCollection(this, id);
		// The comment fragment is passed in so the loaded comments land on the third page. The
		// gallery screen passes null instead.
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
		// A result that comes before the detail page is attached is parked in mPendingDetail for
		// onAttachFragment.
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
		// A vid from the intent wins. Without it, the vid from the video map is used. From the
		// downloads vid is set, so the map's vid is ignored.
		String polyvVid = vid;
		String url = null;
		// video can be a map holding vid and url, or a plain value that is taken as the url
		// itself.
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
		// Only the vid field is looked up locally, not polyvVid, so only a screen opened with a
		// vid plays a downloaded copy. Otherwise the server url plays, and play ignores a null or
		// empty url.
		String local = localFile(vid);
		play(local != null ? local : url);
		// The record is written on every result, including after switching to a related item.
		saveRecord(dataMap, title, pic);
	}

	/** A downloaded copy of vid in the Polyv download folder, or null. */
	private String localFile(String vid) {
		File dir = PolyvSDKClient.getInstance().getDownloadDir();
		// listFiles returns null when the folder is not a directory or cannot be read, so that
		// case counts as no local copy.
		if (vid == null || dir == null || dir.listFiles() == null) {
			return null;
		}
		for (File file : dir.listFiles()) {
			// Names ending in .part are skipped so an unfinished download is never played. The
			// first match in listFiles order wins.
			if (file.getName().startsWith(vid) && !file.getName().endsWith(".part")) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Adds this item to the local watch history, or moves it to the top when it is there; signed in,
	 * also reports the play with add_video_record.
	 */
	private void saveRecord(Map<String, Object> dataMap, String title, String pic) {
		DBHelper dbHelper = DBHelper.getInstance(this);
		String now = String.valueOf(System.currentTimeMillis());
		// An item already in history only gets its time updated, which moves it to the top without
		// adding a second row.
		if (MyRecordListTableUtil.isExist(id, dbHelper)) {
			MyRecordListTableUtil.updateRecordTime(id, dbHelper, now);
		} else {
			String datetime = dataMap.get("datetime") != null ? dataMap.get("datetime").toString() : "";
			MyRecordListTableUtil.addRecord(id, id, "1", "3", pic, title, "0", "0", "0", now,
					datetime, dbHelper);
		}
		// Signed in, the play also goes to the account's history on the server.
		GTVSDK sdk = GTVSDK.initGTVSDK(this);
		if (sdk.isLoggedIn()) {
			// The sign is built from the same values passed to the request below, plus version and
			// api, using the same time string. Changing one list without the other makes them
			// differ.
			String time = String.valueOf(new Constant().TIME);
			String sign = BuildConfig.getSign("version=20", "api=add_video_record", "aid=" + Constant.User.AID,
					"sid=" + Constant.User.SID, "facility_id=" + Constant.User.FACILITY_ID,
					"facility_type=" + Constant.User.FACILITY_TYPE, "ip=" + Constant.User.IP, "time=" + time,
					"token=" + sdk.getToken(), "tokenkey=" + sdk.getTokenkey(), "id_data=" + id,
					"play_time=0", "pause_time=0");
			// No data loader is set, so the server's reply to this report is not handled on this
			// screen.
			GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(this, false, true);
			task.HideProgressBar();
			task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "add_video_record", "id_data", id,
					"play_time", "0", "pause_time", "0", "aid", Constant.User.AID, "sid", Constant.User.SID,
					"token", sdk.getToken(), "tokenkey", sdk.getTokenkey(), "sign", sign,
					"facility_id", Constant.User.FACILITY_ID, "facility_type", Constant.User.FACILITY_TYPE,
					"ip", Constant.User.IP, "time", time);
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
		// An item without an id is ignored, and the current video keeps playing.
		if (item == null || item.get("id") == null) {
			return;
		}
		id = item.get("id").toString();
		// vid is cleared so the new result takes its vid from get_info and no local copy is looked
		// up.
		vid = null;
		getIntent().putExtra("id", id);
		// Playback stops before the new request, so the old video does not run while the next one
		// loads.
		mVideoView.stopPlayback();
		mDetailFragment.updateArticleView(id);
		// The pager goes back to the detail page, then initData reloads collection, comments and
		// get_info for the new id.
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
	protected void onDestroy() {
		// Clearing the static field before super keeps a finished screen from staying reachable.
		if (mPlayerActivity == this) {
			mPlayerActivity = null;
		}
		super.onDestroy();
	}
}
