package cn.welrefen.jstv.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welrefen.jstv.activity.MyActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧边栏二级分类 适配器: the "name" of each second-level tag of the chosen first-level one.
 */
public class LevelSecondAdapter extends ItemListAdapter<HashMap<String, Object>> {

	public LevelSecondAdapter(MyActivityGroup activity, ArrayList<HashMap<String, Object>> list) {
		super(activity);
		news = list;
	}

	/** Shows another first-level tag's list and refreshes. */
	public void setmList(ArrayList<HashMap<String, Object>> list) {
		news = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = textRow(convertView, parent, text(getItem(position), "name"));
		text.setGravity(Gravity.CENTER);
		return text;
	}
}
