package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Base of the simple list adapters: holds the items and draws a row as a text line
 * (android.R.layout.simple_list_item_1) or as a picture with its title (layout_item_vr_more).
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<T> news = new ArrayList<T>();

	protected ItemListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** Replaces the list; call notifyDataSetChanged afterwards. A null list shows nothing. */
	public void setNews(List<T> news) {
		this.news = news != null ? news : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public T getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The text row, made once and then reused, showing text. */
	protected TextView textRow(View convertView, ViewGroup parent, CharSequence text) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(text);
		return (TextView) convertView;
	}

	/** The picture cell, made once and then reused: the picture sized by lp, and the title. */
	protected View picCell(View convertView, LinearLayout.LayoutParams lp, String pic,
			ImageOptions options, CharSequence title) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_vr_more, null);
			holder = new ViewHolder();
			holder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivPreview.setLayoutParams(lp);
		x.image().bind(holder.ivPreview, pic, options);
		holder.tvTitle.setText(title);
		return convertView;
	}

	/** The item's value under key as text, "" when it has none. */
	protected static String text(Map<String, ?> item, String key) {
		return item.get(key) != null ? item.get(key).toString() : "";
	}

	static class ViewHolder {
		ImageView ivPreview;
		TextView tvTitle;
	}
}
