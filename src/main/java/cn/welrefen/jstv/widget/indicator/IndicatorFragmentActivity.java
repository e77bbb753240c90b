package cn.welrefen.jstv.widget.indicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.AppSectionsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of tabs: the subclass names its layout and supplies the tabs; each tab is a fragment
 * page in the ViewPager R.id.pager, with a title strip placed in the container
 * R.id.pagerindicator. A fragment gets its tab's id as the int argument "id".
 */
public abstract class IndicatorFragmentActivity extends SwipeBackSherlockActivity {

	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected AppSectionsPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainViewResId());
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = new TitleIndicator(this);
		((ViewGroup) findViewById(R.id.pagerindicator)).addView(mIndicator,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The value supplyTabs returns is the page shown first.
		int current = supplyTabs(mTabs);
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (TabInfo tab : mTabs) {
			fragments.add(Fragment.instantiate(this, tab.fragmentClass.getName(), tab.args));
		}
		mAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager, mTabs);
		mPager.setCurrentItem(current);
	}

	/** true makes the tab titles share the strip's width. */
	public void setShouldExpand(boolean shouldExpand) {
		mIndicator.setShouldExpand(shouldExpand);
	}

	/** Layout holding R.id.pager and R.id.pagerindicator. */
	protected abstract int getMainViewResId();

	/** Adds the tabs and returns the position of the page to show first. */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	public static class TabInfo {
		public int id;
		public String name;
		public Class<? extends Fragment> fragmentClass;
		public Bundle args = new Bundle();

		public TabInfo(int id, String name, Class<? extends Fragment> clazz) {
			this.id = id;
			this.name = name;
			this.fragmentClass = clazz;
			args.putInt("id", id);
		}

		/** level is passed to the fragment as the int argument "level". */
		public TabInfo(int id, String name, Class<? extends Fragment> clazz, int level) {
			this(id, name, clazz);
			args.putInt("level", level);
		}

		/** A day tab of the programme guide: date ("yyyy-MM-dd") goes to the fragment as "date". */
		public TabInfo(String date, String name, Class<? extends Fragment> clazz) {
			this(0, name, clazz);
			args.putString("date", date);
		}
	}
}
