/*
 * Shows sections that each have a name, a more link and a nested ListView of their own items,
 * driven by a list of maps. For each row, getView builds a fresh DynamicAdapter from the row's
 * item list and resizes the nested list to fit all its rows. It also sends item clicks to
 * CommonUtil.goTo. The more link picks a target activity from the row's jump_type and can pass the
 * id_special set on this adapter. appendToList replaces the whole list rather than adding to it.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.AlbumDetailsActivity;
import cn.welrefen.jstv.activity.MilitaryActivity;
import cn.welrefen.jstv.activity.VrPicMoreActivity;
import cn.welrefen.jstv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义扩展头部adapter
 */
public class CustomAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Passed to MilitaryActivity and VrPicMoreActivity by the more link. It is read at tap time,
	 * so setting it after binding still affects existing rows.
	 */
	private String id_special;

	public String getId_special() {
		return id_special;
	}

	public void setId_special(String id_special) {
		this.id_special = id_special;
	}

	/**
	 * Holds the jump_type of the row bound last. Click handlers read the value stored on the
	 * view's tag instead, because every getView call overwrites this field.
	 */
	private String jump_type;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> news;

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	public CustomAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<>();
	}

	/**
	 * Clears the old rows first, so each call replaces the contents; null is ignored and leaves
	 * the current rows in place.
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		if (lists != null) {
			news.clear();
			news.addAll(lists);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the rows without notifying the list view.
	 */
	public void clearToList() {
		news.clear();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_custom, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
			holder.mListView = (ListView) convertView
					.findViewById(R.id.pull_refresh_custom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row map must contain view_name and jump_type, because toString is called on them
		// directly and a missing key throws NullPointerException.
		final HashMap<String, Object> bean = (HashMap<String, Object>) getItem(position);

		holder.tvName.setText(bean.get("view_name").toString());
		jump_type = bean.get("jump_type").toString();
		// Stores this row's jump_type on the link itself, keyed by the link's view id, so the
		// click handler reads the value of the row currently bound to that view.
		holder.tvMore.setTag(R.id.tv_more, jump_type);

		// 引入 Dynamic
		final ArrayList<HashMap<String, Object>> itemList = (ArrayList<HashMap<String, Object>>) bean
				.get("item");
		// A new DynamicAdapter is created on every bind, recycled views included, and filled from
		// the row's "item" list.
		DynamicAdapter mDynamicAdapter = new DynamicAdapter(mContext);
		mDynamicAdapter.appendToList(itemList);
		holder.mListView.setAdapter(mDynamicAdapter);

		// Must follow setAdapter, because setListViewHeight measures through the list's current
		// adapter.
		setListViewHeight(holder.mListView);
		holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// Here position is the index in the nested list, not the outer row. The clicked
				// item map needs id_type and id_data, while special_template and url default to
				// empty strings when absent.
				String id_type = ((HashMap<String, Object>) itemList
						.get(position)).get("id_type").toString();
				String id_data = ((HashMap<String, Object>) itemList
						.get(position)).get("id_data").toString();
				String special_template = "";
				if (((HashMap<String, Object>) itemList.get(position)).get("special_template") != null) {
					special_template = ((HashMap<String, Object>) itemList
							.get(position)).get("special_template").toString();
				}
				String url = "";
				if (((HashMap<String, Object>) itemList.get(position)).get("url") != null) {
					url = ((HashMap<String, Object>) itemList.get(position))
							.get("url").toString();
				}
				CommonUtil.goTo(mContext, id_type, id_data, special_template,
						url);
			}
		});

		holder.tvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String jump_type = (String) v.getTag(R.id.tv_more);
				Log.e("", "dev--jump_type---" + jump_type);
				Intent intent = null;
				// "1" and "true" both open MilitaryActivity with the row's id_tag. "2" opens
				// AlbumDetailsActivity with jump_id_program, plus program name, image, premiere
				// time and description from the program_info map, each of which must be present.
				// "3" opens VrPicMoreActivity with id_tag.
				if ("1".equals(jump_type) || "true".equals(jump_type)) {
					intent = new Intent(mContext, MilitaryActivity.class);
					intent.putExtra("id", bean.get("id_tag").toString());
					intent.putExtra("id_special", id_special);
				} else if ("2".equals(jump_type)) {
					intent = new Intent(mContext, AlbumDetailsActivity.class);
					intent.putExtra("id", bean.get("jump_id_program").toString());
					HashMap<String, Object> program_info = (HashMap<String, Object>) bean
							.get("program_info");
					intent.putExtra("title", program_info
							.get("program_name").toString());
					intent.putExtra("pic", program_info
							.get("img").toString());
					intent.putExtra("datetime", program_info
							.get("premiere_time").toString());
					intent.putExtra("content", program_info
							.get("description").toString());
				} else if ("3".equals(jump_type)) {
					intent = new Intent(mContext,
							VrPicMoreActivity.class);
					intent.putExtra("id", bean.get("id_tag").toString());
					intent.putExtra("id_special", id_special);
				}
				// unknown jump types have no target screen
				if (intent != null) {
					mContext.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvMore;
		ListView mListView;

	}

	/**
	 * 计算 ListView 高度
	 */
	public void setListViewHeight(ListView mListView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mListView.getAdapter();
		if (listAdapter != null) {
			// Sums each child's height measured with measure(0, 0), that is with no size limits,
			// then adds the dividers between rows. For example, 3 rows of 100 pixels with a
			// 2-pixel divider give 300 + 2*2 = 304. Math.max keeps an empty list at a divider
			// total of 0 instead of a negative one.
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, mListView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			// Gives the nested list a fixed height that fits every row; this relies on the list
			// already having layout params from its parent.
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight
					+ (mListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			mListView.setLayoutParams(params);

		}
	}
}
