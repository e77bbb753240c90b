/*
 * Builds RelativeLayout parameters that size a player to the full screen width, with height from
 * the given aspect ratio, centred in its parent.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 播放器视图的布局参数
 */
public class VideoLayoutParams {

	/**
	 * 宽为屏幕宽度，高按 mWidth:mHeight 的比例，居中
	 */
	public static RelativeLayout.LayoutParams computeContainerSize(Context context, int mWidth, int mHeight) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Integer math truncates: 1080 wide at 16:9 gives 1080*9/16 = 607. Multiplying before
		// dividing keeps 9/16 from becoming 0, and an mWidth of 0 throws ArithmeticException.
		int height = width * mHeight / mWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}
}
