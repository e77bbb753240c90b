/*
 * Plays a special's video and builds its tabbed pages. onCreate applies the theme and wires the
 * header, tab strip, pager and comment bar, then initData requests "thematic_info" for the id. A
 * successful answer goes to updateView (title, comment bar, video path, pages), and every other
 * callback calls setPages(null, null), so the picture-text live page still appears without data.
 * setPages builds the pages and tabs once through addPage. selectPage marks the tab and starts
 * each page's load the first time it is selected with a view.
 */
package cn.welrefen.jstv.polyv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.BaseVideoActivity;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.fragment.LaunchSectionDirecedingFragment;
import cn.welrefen.jstv.fragment.LiveLaunchSectionCommonFragment;
import cn.welrefen.jstv.fragment.LiveVoteFragment;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.BottomCommentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live / video special for the "id" extra: the special's video on top (R.id.rl) and, below it
 * (R.id.rl_page), a pager with the picture-text live, one list per custom tag of the special and
 * the vote (when the "is_vote" extra or the special says so). The pages read the "id" extra.
 */
public class IjkVideoPlaySpecialActicity extends BaseVideoActivity implements
		DataLoader<BaseResponseData>, View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the same instance, so
	 * a newer instance's reference survives the destruction of an older one.
	 */
	public static IjkVideoPlaySpecialActicity mIjkVideoPlaySpecialActicity;

	private TextView tvTitle;
	private LinearLayout llTabs;
	private BottomCommentView mBottom;
	private final List<Fragment> pages = new ArrayList<Fragment>();
	private final List<TextView> tabs = new ArrayList<TextView>();
	/**
	 * Pages whose load has already been started, so each page is started at most once per
	 * activity.
	 */
	private final List<Fragment> refreshed = new ArrayList<Fragment>();
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIjkVideoPlaySpecialActicity = this;
		ScreenUtils.initFontScale(this);
		// The theme is chosen before setContentView so that the inflated layout uses the night or
		// day style.
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_special_video);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		setSwipeBackEnable(false);
		id = getIntent().getStringExtra("id");
		initVideoView(R.id.special_video_view);
		tvTitle = (TextView) findViewById(R.id.special_title);
		findViewById(R.id.special_back).setOnClickListener(this);
		llTabs = (LinearLayout) findViewById(R.id.special_tabs);
		mPager = (ViewPager) findViewById(R.id.special_pager);
		mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
		mBottom.setToComment(true);
		mBottom.setId(id);
		mBottom.getUserCollection(this, id);
		initData();
	}

	private void initData() {
		GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(this, true, false);
		task.setDataLoader(this);
		GTVSDK gtvsdk = GTVSDK.initGTVSDK(this);
		// The task gets the api name followed by alternating keys and values; logged-in users also
		// send their token pair and the device identifiers.
		if (gtvsdk.isLoggedIn()) {
			task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "thematic_info", "id", id, "token",
					gtvsdk.getToken(), "tokenkey", gtvsdk.getTokenkey(), "facility_id",
					Constant.User.FACILITY_ID, "facility_type", Constant.User.FACILITY_TYPE);
		} else {
			task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "thematic_info", "id", id);
		}
	}

	@Override
	public void updateView(BaseResponseData data) {
		Map<String, Object> dataMap = data.getDataMap();
		// Missing or empty data still builds the default pages, just as the failure callbacks do.
		if (dataMap == null || dataMap.isEmpty()) {
			setPages(null, null);
			return;
		}
		tvTitle.setText(dataMap.get("name") != null ? dataMap.get("name").toString()
				: dataMap.get("title") != null ? dataMap.get("title").toString() : "");
		mBottom.getComment(this, id, null);
		mBottom.setId(id);
		mBottom.setDataMap(dataMap);
		// The video path is taken, in order, from the "url" inside a "video" map, the "video"
		// value itself, or a top-level "url"; if none exists, null is played. For example, video
		// {"url":"a.m3u8"} gives "a.m3u8" and video "b.mp4" gives "b.mp4".
		Object video = dataMap.get("video");
		String path = null;
		if (video instanceof Map && ((Map<?, ?>) video).get("url") != null) {
			path = ((Map<?, ?>) video).get("url").toString();
		} else if (video != null) {
			path = video.toString();
		} else if (dataMap.get("url") != null) {
			path = dataMap.get("url").toString();
		}
		play(path);
		setPages((ArrayList<HashMap<String, Object>>) dataMap.get("custom_tags_data"),
				dataMap.get("is_vote") != null ? dataMap.get("is_vote").toString() : null);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		setPages(null, null);
	}

	@Override
	public void onFail(BaseResponseData data) {
		setPages(null, null);
	}

	@Override
	public void noNetwork() {
		setPages(null, null);
	}

	/** Builds the pages once: picture-text live, the special's tag lists, then the vote. */
	private void setPages(ArrayList<HashMap<String, Object>> tags, String isVote) {
		// Once the adapter is set, any later callback leaves the existing pages and tabs
		// untouched, so tabs are never duplicated.
		if (mPager.getAdapter() != null) {
			return;
		}
		// The picture-text live page is always first and gets tag id 0.
		addPage("图文直播", new LaunchSectionDirecedingFragment(), 0);
		if (tags != null) {
			for (HashMap<String, Object> tag : tags) {
				// Tags without id_tag get no page. For example, {"id_tag":"12","view_name":"News"}
				// becomes a tab "News" whose page receives argument id=12. A missing view_name
				// gives a blank tab.
				if (tag.get("id_tag") == null) {
					continue;
				}
				addPage(tag.get("view_name") != null ? tag.get("view_name").toString() : "",
						new LiveLaunchSectionCommonFragment(),
						Integer.valueOf(tag.get("id_tag").toString()));
			}
		}
		// The vote page is added when either the launch extra or the special's own is_vote equals
		// "1".
		if ("1".equals(getIntent().getStringExtra("is_vote")) || "1".equals(isVote)) {
			addPage("投票", new LiveVoteFragment(), 0);
		}
		// Keeping every page alive offscreen means page views are not destroyed while switching,
		// so the refreshed list never refers to a page that has lost its loaded view.
		mPager.setOffscreenPageLimit(pages.size());
		showPages(pages);
		// The first page gets its load once its view is in place.
		mPager.post(new Runnable() {
			@Override
			public void run() {
				selectPage(mPager.getCurrentItem());
			}
		});
	}

	private void addPage(String name, Fragment fragment, int tagId) {
		Bundle args = new Bundle();
		args.putInt("id", tagId);
		fragment.setArguments(args);
		// The index is taken before the add, so tab i always switches to page i.
		final int index = pages.size();
		pages.add(fragment);
		TextView tab = new TextView(this);
		tab.setText(name);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(20, 16, 20, 16);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(index);
			}
		});
		// A width of 0 with weight 1 splits the strip evenly among all tabs.
		llTabs.addView(tab, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tabs.add(tab);
	}

	@Override
	protected void selectPage(int position) {
		selectTab(tabs, position);
		Fragment page = pages.get(position);
		// A page whose view does not exist yet is left unmarked, so a later selection tries again.
		if (page.getView() == null || refreshed.contains(page)) {
			return;
		}
		refreshed.add(page);
		// The picture-text live page is started through its ordering view, while every other page
		// is started through setUserVisibleHint(true).
		if (page instanceof LaunchSectionDirecedingFragment) {
			// The picture-text live starts its polling (newest first) from its order switch.
			View newestFirst = page.getView().findViewById(R.id.descending_by_time);
			if (newestFirst != null) {
				newestFirst.performClick();
			}
		} else {
			page.setUserVisibleHint(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.special_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mIjkVideoPlaySpecialActicity == this) {
			mIjkVideoPlaySpecialActicity = null;
		}
		super.onDestroy();
	}
}
