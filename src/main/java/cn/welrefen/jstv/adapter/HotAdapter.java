/*
 * Lists hot search keys as text rows. Each map's "name" goes through text(), so a key without a
 * name shows an empty line instead of failing.
 */
package cn.welrefen.jstv.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.welrefen.jstv.activity.SearchActivity;

import java.util.HashMap;

/**
 * 热门搜索词 适配器: the "name" of each hot key.
 */
public class HotAdapter extends ItemListAdapter<HashMap<String, Object>> {

	public HotAdapter(SearchActivity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, text(getItem(position), "name"));
	}
}
