/*
 * Drives an endlessly scrolling ViewPager of banner images. setAdvs builds one CenterImage per
 * entry up front. The pager then asks for pages by ever-growing positions that are reduced modulo
 * the entry count, so the same views are attached and detached in turn. A click writes type "3"
 * and this adapter's source into SwipeBackSherlockActivity's static fields, then opens the entry
 * through CommonUtil.goTo. setAdvs must run before the pager requests a page.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.widget.CenterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class ImagePagerAdapter extends PagerAdapter {

	private ArrayList<HashMap<String, Object>> advs;
	private ArrayList<View> views;
	private Context context;
	private ArrayList<String> ids;
	private String source;
	public List<HashMap<String, Object>> getAdvs() {
		return advs;
	}

	/**
	 * Each entry must hold "id_type" and "id", since both are read with toString and no null
	 * check. "src" is used for the image when present, otherwise "pic".
	 */
	public void setAdvs(ArrayList<HashMap<String, Object>> advs) {
		this.advs = advs;
		views.clear();
		for (int i = 0; i < advs.size(); i++) {
			CenterImage imageView = new CenterImage(context);
			if (advs.get(i).get("id_type").toString().equals("3")) {
				imageView.setCenterImgShow(true);
			} else {
				imageView.setCenterImgShow(false);
			}

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (advs.get(i).get("src") != null) {
				x.image().bind(imageView, advs.get(i).get("src") != null ? advs.get(i).get("src").toString() : "", JstvApplcation.mOptionsX);
			} else {
				x.image().bind(imageView, advs.get(i).get("pic") != null ? advs.get(i).get("pic").toString() : "", JstvApplcation.mOptionsX);
			}

            views.add(imageView);
			ids.add(advs.get(i).get("id").toString());

		}
	}

	public ImagePagerAdapter(Context context, String source) {
		this.source = source;
		this.context = context;
		views = new ArrayList<View>();
		ids = new ArrayList<String>();


	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE pages lets the user keep swiping, while the modulo in
		// instantiateItem maps each page back onto the built views.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Views are detached only when there are more than three entries. With three or fewer,
		// destroyed pages stay attached.
		if(advs.size()>3){
			((ViewPager) container).removeView(views.get(position % advs.size()));
		}
		
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// With three entries, position 7 maps to 7 % 3 = 1, the second view. Its click listener is
		// replaced each time it is instantiated and resolves the same entry through that modulo.
		try {
			((ViewPager) container).addView(views.get(position % advs.size()), 0);
			views.get(position % advs.size()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwipeBackSherlockActivity.type = "3";
					SwipeBackSherlockActivity.source = source;
					// "id_data" falls back to "id" when absent. "special_template" defaults to "0"
					// and "url" defaults to an empty string before goTo is called.
					String id_data = advs.get(position % advs.size()).get(
							"id_data") != null ? advs
							.get(position % advs.size()).get("id_data")
							.toString() : advs.get(position % advs.size())
							.get("id").toString();
					String special_template;
					if (advs.get(position % advs.size()).get("special_template") != null) {
						special_template = advs
								.get(position % advs.size())
								.get("special_template").toString();
					} else {
						special_template = "0";
					}

					String id_type = advs.get(position % advs.size())
							.get("id_type").toString();
					String url = advs.get(position % advs.size()).get("url") != null ? advs
							.get(position % advs.size()).get("url").toString()
							: "";

					CommonUtil
							.goTo(context, id_type, id_data, special_template, url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return views.get(position % advs.size());
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}


}
