package cn.welrefen.jstv.widget.indicator;

import cn.welrefen.jstv.adapter.AppSectionsPagerAdapter;

/**
 * Tab screen whose pages can be reached by tab id and whose fragments can be read back.
 */
public abstract class CapfIndicatorFragmentActivity extends IndicatorFragmentActivity {

	/** getItem(i) returns the fragment shown as page i. */
	public AppSectionsPagerAdapter getMyAdapter() {
		return mAdapter;
	}

	/** Shows the tab whose id is the given one; nothing happens if there is none. */
	public void navigate(Integer id) {
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).id == id) {
				mPager.setCurrentItem(i);
				return;
			}
		}
	}
}
