/*
 * Feeds a ViewPager one PictureFragment per map in the list. getItem copies the entry's "url" into
 * the fragment's arguments under "pic", and the fragment loads that URL into its image view with
 * xUtils when its view is created. Fragment arguments are saved with the fragment's state, so a
 * fragment that the state adapter recreates still finds its URL.
 */
package cn.welrefen.jstv.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

/**
 * Pages of full-screen pictures, one per entry; an entry's "url" is the picture.
 */
public class ImageDetailPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The list starts empty, so the pager shows no pages until setList is called.
	 */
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
		PictureFragment f = new PictureFragment();
		Bundle args = new Bundle();
		args.putString("pic", list.get(position).get("url"));
		f.setArguments(args);
		return f;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/** One picture of the pager. */
	public static class PictureFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_layout_image_special, container, false);
			// The picture comes only from the arguments, so every recreated view loads the same
			// URL again.
			x.image().bind((ImageView) view.findViewById(R.id.image), getArguments().getString("pic"),
					JstvApplcation.mOptionsX);
			return view;
		}
	}
}
