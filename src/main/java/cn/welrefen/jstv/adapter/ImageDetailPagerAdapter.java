package cn.welrefen.jstv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.welrefen.jstv.fragment.LaunchSpecialFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of full-screen pictures, one LaunchSpecialFragment per entry. An entry's "url" is the
 * picture; its optional "type" and "link_id" say what a tap on it opens.
 */
public class ImageDetailPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public ImageDetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/** Replaces the pages; call before setAdapter or notifyDataSetChanged afterwards. */
	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		HashMap<String, String> pic = list.get(position);
		String type = pic.get("type") != null ? pic.get("type") : "";
		int linkId = pic.get("link_id") != null ? Integer.valueOf(pic.get("link_id")) : 0;
		return LaunchSpecialFragment.newInstance(pic.get("url"), type, linkId, position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
