/*
 * Shows each past search word unchanged, one line each, through ItemListAdapter.textRow, which
 * reuses recycled rows instead of inflating new ones.
 */
package cn.welrefen.jstv.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.welrefen.jstv.activity.SearchActivity;

/**
 * 搜索历史 适配器: the words searched before.
 */
public class HistoryKeyAdapter extends ItemListAdapter<String> {

	public HistoryKeyAdapter(SearchActivity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, getItem(position));
	}
}
