/*
 * Shows album videos as picture cells. The constructor fixes one picture height from the screen
 * width, and getView passes each item's "pic" and title to ItemListAdapter.picCell; the list comes
 * in through setItemList, which goes to setNews.
 */
package cn.welrefen.jstv.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专辑视频列表 适配器: a 16:9 picture with its title, two cells a row.
 */
public class AlbumListAdapter extends ItemListAdapter<HashMap<String, Object>> {

	private LinearLayout.LayoutParams lp;

	public AlbumListAdapter(Activity activity) {
		super(activity);
		int width = CommonUtil.getScreenWidth(activity) / 2;
		// Half the screen width times 9/16, using integer division: on a 1080-pixel screen, 540 *
		// 9 / 16 gives 303 pixels.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
	}

	/** Replaces the list; call notifyDataSetChanged afterwards. A null list shows nothing. */
	public void setItemList(ArrayList<HashMap<String, Object>> itemList) {
		setNews(itemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> bean = getItem(position);
		// A missing title shows as an empty string; a present one is parsed as HTML, so its tags
		// are rendered rather than printed.
		return picCell(convertView, lp, text(bean, "pic"), JstvApplcation.mOptionsX,
				bean.get("title") != null ? Html.fromHtml(bean.get("title").toString()) : "");
	}
}
