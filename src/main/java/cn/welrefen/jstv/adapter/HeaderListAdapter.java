/*
 * Lists headlines as single text lines: each item's "title" is parsed as HTML and drawn through
 * ItemListAdapter.textRow, which reuses a recycled row.
 */
package cn.welrefen.jstv.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 头条 适配器: one headline title a row.
 */
public class HeaderListAdapter extends ItemListAdapter<HashMap<String, Object>> {

	public HeaderListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An item with no title gives an empty row.
		Object title = getItem(position).get("title");
		return textRow(convertView, parent, title != null ? Html.fromHtml(title.toString()) : "");
	}
}
