package cn.welrefen.jstv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Sherlock fragment activity with swipe-back support. Screens close through
 * scrollToFinishActivity(), which slides the activity away and finishes it. The static fields hold
 * the "current item" report state (上报源) that lists and fragments set before opening an item.
 */
public class SwipeBackSherlockActivity extends SherlockFragmentActivity {

	public static String id_tag;
	public static String source;
	public static String type;

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout();
	}

	public SwipeBackLayout getSwipeBackLayout() {
		if (mSwipeBackLayout == null) {
			mSwipeBackLayout = new SwipeBackLayout(this);
			mSwipeBackLayout.attachToActivity(this);
		}
		return mSwipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}

	// ActionBarSherlock's base hands the options menu on to the fragments through a field of the
	// old support library, which the support library in use no longer has. The options menu goes
	// to the activity only (no fragment of the app adds menu items).
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return featureId == Window.FEATURE_OPTIONS_PANEL && onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return featureId == Window.FEATURE_OPTIONS_PANEL && onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return featureId == Window.FEATURE_OPTIONS_PANEL && onOptionsItemSelected(item);
	}
}
