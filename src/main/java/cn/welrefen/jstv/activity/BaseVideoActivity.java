package cn.welrefen.jstv.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.polyv.IjkVideoViewTool;

import com.easefun.polyvsdk.ijk.IjkVideoView;

import java.util.List;

/**
 * Base of the video screens: the Polyv video view on top, started once prepared and paused and
 * resumed with the screen, and below it a pager whose tab is marked for the page shown.
 */
public abstract class BaseVideoActivity extends BaseActivity {

	protected IjkVideoView mVideoView;
	protected ViewPager mPager;

	/** Called when a page is shown. */
	protected abstract void selectPage(int position);

	/** Finds the video view, sized for the full screen, that starts once prepared. */
	protected void initVideoView(int id) {
		mVideoView = (IjkVideoView) findViewById(id);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		IjkVideoViewTool.setS_N(mVideoView, Math.max(dm.heightPixels, dm.widthPixels),
				Math.min(dm.heightPixels, dm.widthPixels), IjkVideoViewTool.STATUS_FULL);
		mVideoView.setOnPreparedListener(new IjkVideoView.OnPreparedListener() {
			@Override
			public void onPrepared(IjkVideoView view) {
				view.start();
			}
		});
	}

	/** Plays the path when there is one. */
	protected void play(String path) {
		if (path != null && path.length() > 0) {
			mVideoView.setVideoPath(path);
		}
	}

	/** Puts the pages in the pager; a page shown calls selectPage. */
	protected void showPages(final List<Fragment> pages) {
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
	}

	/** Marks the tab at position as the chosen one. */
	protected void selectTab(List<TextView> tabs, int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == position);
			tabs.get(i).setTextColor(i == position ? getResources().getColor(R.color.actionbar_day)
					: getResources().getColor(R.color.common_grey));
		}
	}

	/** Public: the picture-text live of a special pauses the video when it slides the video area. */
	@Override
	public void onPause() {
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
		super.onDestroy();
	}
}
