/*
 * Sizes an IjkVideoView by rewriting its layout params. setDefaultScale maps a status code to a
 * frame setter that scales a given height and width by 1, 0.75 or 0.5. setS_N and setF_T first fit
 * a 16:9 or 4:3 box to the given size, then apply the same scale and return the unscaled box.
 * Every size is truncated to int when assigned.
 */
package com.easefun.polyvsdk.util;

import android.view.ViewGroup;

import com.easefun.polyvsdk.ijk.IjkVideoView;

public class IjkVideoViewTool {
	/**
	 * Status codes for scale: 0 for full size, 1 for three quarters, 2 for half; any other value
	 * is ignored.
	 */
	public static final int STATUS_FULL = 0;
	public static final int STATUS_NEAR_FULL = 1;
	public static final int STATUS_HALF_FULL = 2;

	/**
	 * The int sizes widen to float for the frame setters; an unknown which leaves the view as it
	 * is.
	 */
	public static void setDefaultScale(IjkVideoView ijkVideoView, int curHeight,
			int curWidth, int which) {
		switch (which) {
		case STATUS_FULL:
			setFrame_Full(ijkVideoView, curHeight, curWidth);
			break;
		case STATUS_NEAR_FULL:
			setFrame_Near_Full(ijkVideoView, curHeight, curWidth);
			break;
		case STATUS_HALF_FULL:
			setFrame_Half_Full(ijkVideoView, curHeight, curWidth);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置16：9 高度和宽度为 0高1宽
	 * 
	 * @param curHeight
	 * @param curWidth
	 * @param which
	 * @return
	 */
	public static float[] setS_N(IjkVideoView ijkVideoView, float curHeight,
			float curWidth, int which) {
		float s_n_height;
		float s_n_width;
		// Portrait keeps the width and derives the height: with height 1920 and width 1080, the
		// height becomes 607.5. Otherwise the height is kept and the width derived: with height
		// 720 and width 1280, the width becomes 1280.
		if (curHeight > curWidth) {
			s_n_height = (float) (curWidth * 9.0f / 16);
			s_n_width = curWidth;
		} else {
			s_n_height = curHeight;
			s_n_width = (float) (curHeight * 16.0f / 9);
		}
		ViewGroup.LayoutParams lp = ijkVideoView.getLayoutParams();
		// The array holds [height, width] of the fitted box before scaling, even when the layout
		// is set smaller.
		float[] arr = new float[2];
		arr[0] = s_n_height;
		arr[1] = s_n_width;
		switch (which) {
		case STATUS_FULL:
			lp.height = (int) s_n_height;
			lp.width = (int) s_n_width;
			break;
		case STATUS_NEAR_FULL:
			// For a 720 by 1280 box this gives 540 by 960.
			lp.height = (int) (s_n_height * 0.75);
			lp.width = (int) (s_n_width * 0.75);
			break;
		case STATUS_HALF_FULL:
			lp.height = (int) (s_n_height * 0.5);
			lp.width = (int) (s_n_width * 0.5);
			break;
		// For an unknown which, setLayoutParams still runs with the params unchanged.
		default:
			break;
		}

		ijkVideoView.setLayoutParams(lp);
		return arr;
	}

	/**
	 * 设置4：3 高度和宽度为 0高1宽
	 * 
	 * @param curHeight
	 * @param curWidth
	 * @param which
	 * @return
	 */
	public static float[] setF_T(IjkVideoView ijkVideoView, float curHeight,
			float curWidth, int which) {
		float f_t_height;
		float f_t_width;
		// With height 720 and width 1280 the height is kept and the width becomes 960; in portrait
		// with width 1080 the height becomes 810.
		if (curHeight > curWidth) {
			f_t_height = (float) (curWidth * 3.0f / 4);
			f_t_width = curWidth;
		} else {
			f_t_height = curHeight;
			f_t_width = (float) (curHeight * 4.0f / 3);
		}
		ViewGroup.LayoutParams lp = ijkVideoView.getLayoutParams();
		float[] arr = new float[2];
		arr[0] = f_t_height;
		arr[1] = f_t_width;
		switch (which) {
		case STATUS_FULL:
			lp.height = (int) f_t_height;
			lp.width = (int) f_t_width;
			break;
		case STATUS_NEAR_FULL:
			lp.height = (int) (f_t_height * 0.75);
			lp.width = (int) (f_t_width * 0.75);
			break;
		case STATUS_HALF_FULL:
			lp.height = (int) (f_t_height * 0.5);
			lp.width = (int) (f_t_width * 0.5);
			break;
		default:
			break;
		}
		ijkVideoView.setLayoutParams(lp);
		return arr;
	}

	public static void setFrame_Full(IjkVideoView ijkVideoView,
			float curHeight, float curWidth) {
		// The cast truncates, so 607.5 becomes 607.
		ViewGroup.LayoutParams lp = ijkVideoView.getLayoutParams();
		lp.height = (int) curHeight;
		lp.width = (int) curWidth;
		ijkVideoView.setLayoutParams(lp);
	}

	public static void setFrame_Near_Full(IjkVideoView ijkVideoView,
			float curHeight, float curWidth) {
		ViewGroup.LayoutParams lp = ijkVideoView.getLayoutParams();
		// Three quarters of each side: 1920 by 1080 becomes 1440 by 810.
		lp.height = (int) (curHeight * 0.75);
		lp.width = (int) (curWidth * 0.75);
		ijkVideoView.setLayoutParams(lp);
	}

	public static void setFrame_Half_Full(IjkVideoView ijkVideoView,
			float curHeight, float curWidth) {
		ViewGroup.LayoutParams lp = ijkVideoView.getLayoutParams();
		// Half of each side, truncated, so 607 by 1080 becomes 303 by 540.
		lp.height = (int) (curHeight * 0.5);
		lp.width = (int) (curWidth * 0.5);
		ijkVideoView.setLayoutParams(lp);
	}
}
