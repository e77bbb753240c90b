/*
 * Scrolling tab strip that holds a LinearLayout of title TextViews, one per TabInfo. A click on a
 * title sets the pager's current item. As the pager's page-change listener, it recolours the
 * titles, scrolls the selected one toward the centre and redraws a 2dp red line under it.
 * mSelected carries the selected position from onPageSelected to onDraw. Until setViewPager runs,
 * the strip holds no titles, so the other tab methods have nothing to act on.
 */
package cn.welrefen.jstv.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip over a ViewPager: one title per tab, a line under the selected one. A click on a title
 * moves the pager there. Tabs are as wide as their titles, or share the width when expanded.
 */
public class TitleIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_NORMAL = Color.DKGRAY;
	private static final int COLOR_SELECTED = Color.RED;

	private LinearLayout mTabsLayout;
	private ViewPager mPager;
	private Paint mLinePaint = new Paint();
	private int mSelected = 0;
	private boolean mShouldExpand = false;

	public TitleIndicator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		// Stretches the layout to the strip's width, so expanded tabs can share it.
		setFillViewport(true);
		// Makes onDraw run so the underline is painted.
		setWillNotDraw(false);
		mTabsLayout = new LinearLayout(context);
		addView(mTabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLinePaint.setColor(COLOR_SELECTED);
	}

	public void setViewPager(ViewPager pager, List<IndicatorFragmentActivity.TabInfo> tabs) {
		mPager = pager;
		// Clearing first lets a second call replace the titles instead of adding to them.
		mTabsLayout.removeAllViews();
		int padding = dp(12);
		for (int i = 0; i < tabs.size(); i++) {
			// Each click listener captures its own copy of the index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabs.get(i).name);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsLayout.addView(tab);
		}
		// Applies the current expand setting to the new titles.
		setShouldExpand(mShouldExpand);
		pager.addOnPageChangeListener(this);
		// Colours the titles and places the underline for the page already showing.
		onPageSelected(pager.getCurrentItem());
	}

	/** true makes the tabs share the strip's width equally. */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
			// Width 0 with weight 1 splits the space equally: 4 tabs on 400px get 100px each.
			mTabsLayout.getChildAt(i).setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Title text size in pixels. */
	public void setTextSize(int px) {
		// This size is in pixels, unlike the 15sp that setViewPager sets.
		for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
			((TextView) mTabsLayout.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mSelected = position;
		for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
			((TextView) mTabsLayout.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// getChildAt returns null for a position outside the titles, so no scroll happens then.
		View tab = mTabsLayout.getChildAt(position);
		if (tab != null) {
			// Example: in a strip 300 wide, a tab at left 500 and 100 wide scrolls to 400, which
			// puts it in the middle.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsLayout.getChildAt(mSelected);
		if (tab != null) {
			// Coordinates are in the scrolled content, so the line moves with its title.
			canvas.drawRect(tab.getLeft(), getHeight() - dp(2), tab.getRight(), getHeight(), mLinePaint);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
