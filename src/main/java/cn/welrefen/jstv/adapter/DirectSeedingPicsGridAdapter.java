/*
 * Serves one ImageView per picture URL. Each view is made once with a fixed square size and then
 * reused, and every call binds it to the URL at that position through the xUtils image loader.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.utils.CommonUtil;

import java.util.ArrayList;

import org.xutils.x;

/**
 * 图文直播图片 适配器: the pictures of one live-text entry as square cells, three a row.
 */
public class DirectSeedingPicsGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> urls;
	private int size;

	public DirectSeedingPicsGridAdapter(Context context, ArrayList<String> urls) {
		mContext = context;
		this.urls = urls;
		// The side of each square cell is a quarter of the screen width, e.g. 1080 / 4 = 270
		// pixels. It is computed once here and not changed afterwards.
		size = CommonUtil.getScreenWidth(context) / 4;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		x.image().bind(imageView, getItem(position), JstvApplcation.mOptionsX);
		return imageView;
	}
}
