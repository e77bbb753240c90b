/*
 * Fills a horizontal RecyclerView with square tiles, each showing an image and a name taken from
 * one map in the item list. The constructor computes a single side length once and shares one
 * square LayoutParams among all tiles. onCreateViewHolder looks up the two views once per holder,
 * and onBindViewHolder fills them from the map at that position. setItemList must be called before
 * the RecyclerView asks for a count.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import cn.welrefen.jstv.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> itemList;
	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	private LinearLayout.LayoutParams lp;
	private int width;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public GalleryAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The tile side is a quarter of the available width minus a fixed margin. On a 1080-pixel
		// phone screen that gives 1080 * 1 / 4 - 55 = 215, so each tile is 215 by 215.
		if (CommonUtil.isTablet(context)) {
            width = CommonUtil.getChildScreenWidth(context) * 1 / 4 - 4;
        } else {
            width = CommonUtil.getScreenWidth(mContext) * 1 / 4 - 55;
        }

        lp = new LinearLayout.LayoutParams(width, width);
	}

	public ArrayList<HashMap<String, Object>> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<HashMap<String, Object>> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getItemCount() {
		return itemList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.horizontal_list_item,
                viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.ivPreview = (ImageView) view
				.findViewById(R.id.img_list_item);
		viewHolder.mTitle = (TextView) view.findViewById(R.id.text_list_item);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// Every bind reapplies the shared params and the 30-pixel padding, so a 215 tile leaves a
		// 155-pixel area for the picture.
		viewHolder.ivPreview.setLayoutParams(lp);
        viewHolder.ivPreview.setPadding(30, 30, 30, 30);
        // A missing "pic" entry binds an empty string, so the bind call still runs for every row.
        x.image().bind(viewHolder.ivPreview, itemList.get(position).get("pic") !=null ? itemList.get(position).get("pic").toString() :"", JstvApplcation.mOptionsRoundX);


		// "name" has no null check, so each map must contain it.
		viewHolder.mTitle.setText(itemList.get(position).get("name").toString());
		if (Constant.isUseFonts)
			viewHolder.mTitle.setTypeface(Typeface.MONOSPACE);

		// The listener is read at bind time. A listener set after rows are bound reaches only rows
		// bound later, and each click reports the position captured when the row was bound.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,
							position);
				}
			});
		}

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView ivPreview;
		private TextView mTitle;

		public ViewHolder(View arg0) {
			super(arg0);
		}

	}

}
