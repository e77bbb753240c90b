/*
 * Lists vote options with a read-only check box, a title, a rounded percentage and a progress bar.
 * The total and max_num come in once through the constructor and scale every row. Checked state
 * lives in a static map keyed by list position. It is shared through getMap, and each constructor
 * call replaces it with a fresh map. initDate gives every position a false entry unless it already
 * has one, so setItems keeps the checked state of existing positions.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.Constant;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveVoteAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> items;
	private LayoutInflater mInflater;
	/**
	 * Static, so getMap returns the map of the most recently constructed adapter.
	 */
	private static HashMap<Integer, Boolean> map;
	private int total;
	/**
	 * Upper bound of each row's progress bar. Each row's progress is its raw "num" value.
	 */
	private int max_num;

	public List<HashMap<String, Object>> getNews() {
		return items;
	}

	public LiveVoteAdapter(Context context,
			ArrayList<HashMap<String, Object>> items, int max_num, int total) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.max_num = max_num;
		this.total = total;
		map = new HashMap<Integer, Boolean>();
		initDate();
	}

	private void initDate() {
		for (int i = 0; i < items.size(); i++) {
			// Only missing keys are added, so a position checked earlier stays checked after
			// setItems.
			if (!getMap().containsKey(i)) {
				getMap().put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public List<HashMap<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<HashMap<String, Object>> items) {
		this.items = items;
		initDate();
		notifyDataSetChanged();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> bean = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_vote, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle4);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.pbBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (Constant.isUseFonts) {
			holder.tvTitle.setTypeface(Typeface.MONOSPACE);
            holder.tv_num.setTypeface(Typeface.MONOSPACE);
		}
		// The box cannot be toggled by a tap. Its state changes only through the map.
		holder.item_cb.setClickable(false);
		// Every position needs an entry in the map or unboxing throws. initDate fills it for the
		// list given to the constructor, and setItems extends it for new positions.
		holder.item_cb.setChecked(getMap().get(position));
		holder.tvTitle.setText(bean.get("title") != null ? bean.get("title")
				.toString() : "");
		// Cleared first so a recycled row with no "num" does not keep the previous row's
		// percentage.
		holder.tv_num.setText("");
		if (bean.get("num") != null) {
			// "num" must be integer text, because Integer.valueOf throws NumberFormatException
			// otherwise.
			int num1 = Integer.valueOf(bean.get("num").toString());
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(0);
			// The percentage is num/total*100 with no fraction digits. For example, 7 of 30 gives
			// 23.33, shown as "23%". A total of 0 leaves the text empty so nothing is divided by zero.
			if (total != 0) {
				holder.tv_num.setText(numberFormat.format(((float) num1) / total
						* 100)
						+ "%");// 转化成字符串
			}
		}
		// With max_num 50 and num 20, the bar is 40% full. The reset to 0 covers rows without
		// "num".
		holder.pbBar.setMax(max_num);
		holder.pbBar.setProgress(0);
		if (bean.get("num") != null) {
			holder.pbBar.setProgress(Integer.valueOf(bean.get("num")
					.toString()));
		}

		return convertView;
	}

	public static HashMap<Integer, Boolean> getMap() {
		return map;
	}
}
