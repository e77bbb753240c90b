/*
 * Listens to the device's physical rotation and switches an activity between portrait and
 * landscape to match. toggle must set switchFlag to true before any switch happens. enable must be
 * called for events to arrive. The isLandscape field acts as an arming flag: each switch is
 * followed by a flip of the flag, which allows the next switch in the opposite direction.
 */
package cn.welrefen.jstv.utils;

import android.app.Activity;
import android.view.OrientationEventListener;

import com.easefun.polyv.foundationsdk.utils.PolyvScreenUtils;

import java.lang.ref.WeakReference;

public class PolyvSensorHelper {
	
	private OrientationEventListener eventListener;
	/**
	 * While false, rotation events never call setPortrait or setLandscape, though isLandscape can
	 * still flip.
	 */
	private boolean switchFlag;
	private boolean isLandscape;
	
	public PolyvSensorHelper(Activity activity) {
		// The activity is held weakly, so the listener does not keep it alive; events after it is
		// collected are ignored.
		final WeakReference<Activity> wr_activity = new WeakReference<Activity>(activity);
		
		eventListener = new OrientationEventListener(activity.getApplicationContext()) {
			@Override
			public void onOrientationChanged(int rotation) {
				Activity currentActivity = wr_activity.get();
				if(currentActivity == null)
					return;
				
				boolean isPortrait = PolyvScreenUtils.isPortrait(currentActivity);

				// Rotation -1 means the angle is unknown and is skipped. Bands within 10 degrees
				// of 0 or 180 count as portrait, and bands within 10 degrees of 90 or 270 count as
				// landscape. Angles between the bands change nothing.
				if (rotation > -1 && rotation <= 10 || rotation >= 350 || (rotation <= 190 && rotation >= 170)) {
					// Example: after toggle(true, false) with the screen in landscape, tilting the
					// device to 5 degrees calls setPortrait. A later event in this band, read
					// while the screen is portrait, sets isLandscape to true, so turning to 90
					// degrees then calls setLandscape.
					if (!isPortrait && switchFlag && !isLandscape) {
						PolyvScreenUtils.setPortrait(currentActivity);
					}
					if (isPortrait && !isLandscape) {
						isLandscape = !isLandscape;
					}
				} else if (rotation <= 100 && rotation >= 80 || (rotation <= 280 && rotation >= 260)) {
					if (isPortrait && switchFlag && isLandscape) {
						PolyvScreenUtils.setLandscape(currentActivity);
					}
					// Once the screen is landscape, this resets isLandscape to false, which arms
					// the switch back to portrait.
					if (!isPortrait && isLandscape) {
						isLandscape = !isLandscape;
					}
				}

			}
		};
	}
	
	public void enable() {
		eventListener.enable();
	}
	
	public void disable() {
		eventListener.disable();
	}
	
	/**
	 * This sets both gates directly and overrides whatever state the rotation events have reached.
	 */
	public void toggle(boolean switchFlag, boolean isLandscape) {
		this.switchFlag = switchFlag;
		this.isLandscape = isLandscape;
	}
	
}
