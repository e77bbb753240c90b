package cn.welrefen.jstv.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

/**
 * 专辑视频列表 适配器: a 16:9 picture with its title, two cells a row.
 */
public class AlbumListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> itemList;
	private LinearLayout.LayoutParams lp;

	public AlbumListAdapter(Activity activity) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemList = new ArrayList<HashMap<String, Object>>();
		int width = CommonUtil.getScreenWidth(activity) / 2;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
	}

	/** Replaces the list; call notifyDataSetChanged afterwards. A null list shows nothing. */
	public void setItemList(ArrayList<HashMap<String, Object>> itemList) {
		this.itemList = itemList != null ? itemList : new ArrayList<HashMap<String, Object>>();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HashMap<String, Object> bean = getItem(position);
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
		x.image().bind(holder.ivPreview, bean.get("pic") != null ? bean.get("pic").toString() : "",
				JstvApplcation.mOptionsX);
		holder.tvTitle.setText(bean.get("title") != null ? Html.fromHtml(bean.get("title").toString()) : "");
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPreview;
		TextView tvTitle;
	}
}
