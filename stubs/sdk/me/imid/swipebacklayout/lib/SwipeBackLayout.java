// Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout, not served by any registry):
// the layout an activity's swipe-back support goes through. Only the members the app and its
// swipe-back activity bases use. It tracks no swipe gesture; scrollToFinishActivity() finishes
// the attached activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** Tracks swipes from the left edge (the app also passes the literal 1 for it). */
    public static final int EDGE_LEFT = 1;

    private Activity mActivity;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /** Binds the layout to the activity it finishes. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
    }

    /** Switches the swipe gesture on or off; the stand-in has no gesture to switch. */
    public void setEnableGesture(boolean enable) {
    }

    /** 0 switches edge tracking off, EDGE_LEFT on; the stand-in has no gesture to track. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
    }

    /** Slides the activity away and finishes it, whatever the gesture and edge settings are. */
    public void scrollToFinishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
