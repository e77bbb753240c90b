/*
 * Binds a list of maps to daily items, each a full-width 16:9 preview with a title, a label, a
 * time and an optional picture count. The constructor fixes the preview size once. getView then
 * reads each field from the row's map by key, showing the count only for items whose id_type is
 * neither "1" nor "3" and that carry pic_num. appendToList and clearToList change the data without
 * refreshing, so a refresh has to be triggered separately.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.widget.CenterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 每日点播adapter
 */
public class DailyPlayListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private List<HashMap<String, Object>> itemList;

	public List<HashMap<String, Object>> getItemList() {
		return itemList;
	}

	public void setItemList(List<HashMap<String, Object>> itemList) {
		this.itemList = itemList;
	}

	public DailyPlayListAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		itemList = new ArrayList<>();
		// Tablets size from CommonUtil.getChildScreenWidth; a 720-pixel width gives a 720 by
		// 720*9/16 = 405 preview.
		if (CommonUtil.isTablet(mContext)) {
			width = CommonUtil.getChildScreenWidth(mContext);
		} else {
			width = CommonUtil.getScreenWidth(mContext);

		}
		lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);

	}

	/**
	 * Adds after the existing rows and ignores null, without notifying the list view.
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		if (lists != null) {
			itemList.addAll(lists);
		}
	}

	public void clearToList() {
		itemList.clear();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One LayoutParams instance, built in the constructor, is set on every row's preview.
	 */
	private RelativeLayout.LayoutParams lp;
	private int width;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder caches the child views of each inflated row, so recycled views skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_daily, null);
			holder = new ViewHolder();
			holder.ivPreview = (CenterImage) convertView
					.findViewById(R.id.ivPreview);
			holder.tvRXTitle = (TextView) convertView
					.findViewById(R.id.tvDailyTypeAndTime);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (Constant.isUseFonts) {
			holder.tvTitle.setTypeface(Typeface.MONOSPACE);
			holder.tvRXTitle.setTypeface(Typeface.MONOSPACE);
			holder.tvTime.setTypeface(Typeface.MONOSPACE);
			holder.tv_count.setTypeface(Typeface.MONOSPACE);
		}

		// EX_title, title and datetime are each set only when present; title is parsed as HTML and
		// datetime is formatted by DateTimeTool.format.
		if (itemList.get(position).get("EX_title") != null) {
			holder.tvRXTitle.setText(itemList.get(position).get("EX_title")
					.toString());
		}

		if (itemList.get(position).get("title") != null) {
			holder.tvTitle.setText(Html.fromHtml(itemList.get(position).get(
					"title").toString()));
		}

		if (itemList.get(position).get("datetime") != null) {
			holder.tvTime.setText(DateTimeTool.format(itemList.get(position)
					.get("datetime").toString()));
		}

		// id_type "1" hides the count and the centre overlay, and "3" turns the overlay on. Any
		// other or missing id_type shows the count only when pic_num is present, with the overlay
		// off.
		if (itemList.get(position).get("id_type") != null
				&& itemList.get(position).get("id_type").toString()
						.equals("1")) {
			holder.tv_count.setVisibility(View.GONE);
			holder.ivPreview.setCenterImgShow(false);
		} else if (itemList.get(position).get("id_type") != null
				&& itemList.get(position).get("id_type").toString()
						.equals("3")) {
			holder.ivPreview.setCenterImgShow(true);
			holder.tv_count.setVisibility(View.GONE);
		} else {
			if (itemList.get(position).get("pic_num") != null) {
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.ivPreview.setCenterImgShow(false);
				holder.tv_count.setText(itemList.get(position).get("pic_num")
						.toString());
			} else {
				holder.tv_count.setVisibility(View.GONE);
				holder.ivPreview.setCenterImgShow(false);
			}
		}

		holder.ivPreview.setLayoutParams(lp);
		// The preview prefers bg_image and falls back to pic; with neither present, nothing is
		// bound.
		if (itemList.get(position).get("bg_image") != null) {
			x.image().bind(
					holder.ivPreview,
					itemList.get(position).get("bg_image") != null ? itemList
							.get(position).get("bg_image").toString() : "",
					JstvApplcation.mOptionsX);
		} else if (itemList.get(position).get("pic") != null) {
			x.image().bind(
					holder.ivPreview,
					itemList.get(position).get("pic") != null ? itemList.get(
							position).get("pic").toString() : "",
					JstvApplcation.mOptionsX);
		}
		return convertView;
	}

	static class ViewHolder {
		CenterImage ivPreview;
		TextView tvRXTitle;
		TextView tvTime;
		TextView tvTitle;
		TextView tv_count;
	}

}
