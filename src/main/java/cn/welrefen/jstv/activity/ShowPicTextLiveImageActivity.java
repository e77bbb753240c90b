/*
 * Pages through a list of image urls full screen, starting at the given index, and closes when any
 * picture is tapped.
 */
package cn.welrefen.jstv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;

import org.xutils.x;

import java.util.ArrayList;

/**
 * Full-screen pictures of a picture-text live entry: the "pics" urls in a pager, opened at
 * "picIndex". A tap closes the screen.
 */
public class ShowPicTextLiveImageActivity extends Activity {

	private ArrayList<String> pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_layout_show_pic);
		pics = getIntent().getStringArrayListExtra("pics");
		// A missing extra becomes an empty list, so the pager shows no pages instead of failing in
		// getCount.
		if (pics == null) {
			pics = new ArrayList<String>();
		}
		ViewPager pager = (ViewPager) findViewById(R.id.show_pic_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, so view identity is the test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView, loaded through xUtils with the application's
				// shared image options.
				ImageView image = new ImageView(ShowPicTextLiveImageActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				x.image().bind(image, pics.get(position), JstvApplcation.mOptionsX);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The view is added to the container before it is returned, and destroyItem
				// removes that same view.
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps the index to the pages present, so an index out of range opens the
		// first or last picture.
		pager.setCurrentItem(getIntent().getIntExtra("picIndex", 0));
	}
}
