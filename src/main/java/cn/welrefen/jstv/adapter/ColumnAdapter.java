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
 * 栏目 适配器: the programmes of a column (tag_lv2_list), a picture with the name, three a row.
 */
public class ColumnAdapter extends ItemListAdapter<HashMap<String, String>> {

	private LinearLayout.LayoutParams lp;

	public ColumnAdapter(Activity activity) {
		super(activity);
		int width = CommonUtil.getScreenWidth(activity) / 3;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 4 / 3);
	}

	/** Adds a loaded page to the end and refreshes. */
	public void appendToList(ArrayList<HashMap<String, String>> list) {
		if (list != null) {
			news.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> bean = getItem(position);
		return picCell(convertView, lp, text(bean, "pic"), JstvApplcation.mOptionsX, text(bean, "name"));
	}
}
