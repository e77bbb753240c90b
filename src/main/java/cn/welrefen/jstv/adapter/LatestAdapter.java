package cn.welrefen.jstv.adapter;

import android.app.Activity;

/**
 * 最新 适配器: the latest videos of a column, shown like the album list.
 */
public class LatestAdapter extends AlbumListAdapter {

	public LatestAdapter(Activity activity) {
		super(activity);
	}
}
