/*
 * Lists search results as a title line plus a content-type label. Each result is a HashMap with
 * "title" and "id_type" entries. The list is passed to the constructor or replaced with setmList.
 * getView reads entries through getItem and reuses row views through a cached ViewHolder.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welrefen.jstv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> mList;
	private LayoutInflater mInflater;

	public ArrayList<HashMap<String, Object>> getmList() {
		return mList;
	}

	public void setmList(ArrayList<HashMap<String, Object>> mList) {
		this.mList = mList;
	}

	public SearchResultAdapter(Context context,ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.mList  =list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list view shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			// Inflating against the parent without attaching it lets the row root keep layout
			// params derived from its XML.
			convertView = mInflater.inflate(R.layout.search_result_listview_item, parent,false);
			mViewHolder = new ViewHolder();
			mViewHolder.title_textView = (TextView) convertView.findViewById(R.id.result_title);
			mViewHolder.type_textView = (TextView) convertView.findViewById(R.id.result_type);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> resultBean = getItem(position);
		// The title is parsed as HTML, so markup inside it is rendered rather than shown as text.
		// Both title and id_type must be present, because toString is called on them directly.
		mViewHolder.title_textView.setText(Html.fromHtml(resultBean.get("title").toString()));
		 // id_type "1", "2" and "3" map to the labels 文章, 图集 and 视频.
		 if (resultBean.get("id_type").toString().equals("1")) {
			mViewHolder.type_textView.setText("文章");
		}else if (resultBean.get("id_type").toString().equals("2")) {
			mViewHolder.type_textView.setText("图集");
		}if (resultBean.get("id_type").toString().equals("3")) {
			mViewHolder.type_textView.setText("视频");
			
		}
		return convertView;
	}

	static class ViewHolder {

		private TextView title_textView;
		private TextView type_textView;
	}

}
