/*
 * Binds a horizontal RecyclerView of TV items, each a HashMap with "pic", "datetime" and
 * "play_status" entries. setItemList must be called before the RecyclerView asks for the count.
 * onCreateViewHolder sizes each item and caches its views. onBindViewHolder loads the image, shows
 * the datetime with a status icon, and wires clicks to the listener registered through
 * setOnItemClickLitener.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

public class TvStationGalleryAdapter extends
		RecyclerView.Adapter<TvStationGalleryAdapter.ViewHolder> {
	private ArrayList<HashMap<String, Object>> itemList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Optional callback, read at bind time. It must be set before items are bound to take effect
	 * on them.
	 */
	private OnItemClickLitener mOnItemClickLitener;
	LinearLayout.LayoutParams lParams;

	public interface OnItemClickLitener {

		void onItemClick(View view, int position);

	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {

		this.mOnItemClickLitener = mOnItemClickLitener;

	}

	public TvStationGalleryAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public ArrayList<HashMap<String, Object>> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<HashMap<String, Object>> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getItemCount() {
		// itemList stays null until setItemList is called.
		return itemList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.horizontal_list_item_tv, parent,
				false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each item is a third of the screen width at 16:9, with a 10 px left margin. On a 1080 px
		// screen that gives 360 x 202.
		params.width = CommonUtil.getScreenWidth(mContext) / 3;
		params.height = params.width * 9 / 16;
		params.setMargins(10, 0, 0, 0);
		
		view.setLayoutParams(params);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.ivPreview = (ImageView) view
				.findViewById(R.id.img_list_item);
		viewHolder.mTitle = (TextView) view.findViewById(R.id.text_list_item);
		return viewHolder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivPreview;
		private TextView mTitle;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// pic, datetime and play_status must all be present, because toString is called on each of
		// them directly.
		x.image().bind(viewHolder.ivPreview,
				itemList.get(position).get("pic").toString(),
				JstvApplcation.mOptionsBig);
		viewHolder.mTitle
				.setText(itemList.get(position).get("datetime").toString());
		Drawable drawableLeftYugao = mContext.getResources().getDrawable(
				R.drawable.yugao);
		Drawable drawableLeftHuifang = mContext.getResources().getDrawable(
				R.drawable.huifang);
		Drawable drawableLeftZhibo = mContext.getResources().getDrawable(
				R.drawable.zhibo);

		// play_status "0" gets the huifang icon, "1" the zhibo icon and "2" the yugao icon, drawn
		// left of the datetime text.
		if (itemList.get(position).get("play_status").toString().equals("0")) {
			viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(
					drawableLeftHuifang, null, null, null);

		} else if (itemList.get(position).get("play_status").toString()
				.equals("1")) {
			viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(
					drawableLeftZhibo, null, null, null);
		} else if (itemList.get(position).get("play_status").toString()
				.equals("2")) {
			viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(
					drawableLeftYugao, null, null, null);
		}
		// 如果设置了回调，则设置点击事件
		viewHolder.itemView.setTag(position);
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Reports the item view and the position captured at this bind.
					mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
				}
			});

		}
	}
}
