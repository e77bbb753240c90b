package cn.welrefen.jstv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专题 适配器: one special a row, a wide picture with its name.
 */
public class TopicAdapter extends ItemListAdapter<HashMap<String, Object>> {

	private LinearLayout.LayoutParams lp;

	public TopicAdapter(Activity activity) {
		super(activity);
		int width = CommonUtil.getScreenWidth(activity);
		lp = new LinearLayout.LayoutParams(width, width * 9 / 16);
	}

	/** Adds the items to the end; call notifyDataSetChanged afterwards. */
	public void appendToList(ArrayList<HashMap<String, Object>> list) {
		if (list != null) {
			news.addAll(list);
		}
	}

	public void clearToList() {
		news.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> bean = getItem(position);
		return picCell(convertView, lp, text(bean, "pic"), JstvApplcation.mOptionsBig, text(bean, "name"));
	}
}
