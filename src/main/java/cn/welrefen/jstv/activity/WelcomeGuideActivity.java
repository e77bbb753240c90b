package cn.welrefen.jstv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.Constant;

/**
 * Guide pages shown before the home screen: the cached guide pictures (Constant.guidePics) in a
 * pager. The button on the last page goes home; a tap on a picture goes home and opens the guide's
 * link (extras id, type, special_template, url) there, as a tapped splash ad does.
 */
public class WelcomeGuideActivity extends Activity implements View.OnClickListener {

	private ViewPager mPager;
	private Button btnEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_layout_welcome_guide);
		mPager = (ViewPager) findViewById(R.id.guide_pager);
		btnEnter = (Button) findViewById(R.id.guide_enter);
		btnEnter.setOnClickListener(this);
		mPager.setAdapter(new GuideAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showEnter(position);
			}
		});
		showEnter(0);
	}

	private void showEnter(int position) {
		btnEnter.setVisibility(position >= Constant.guidePics.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_enter) {
			goHome(false);
		} else {
			goHome(true);
		}
	}

	/** Starts the home screen with the lists from the splash screen, plus the link when asked. */
	private void goHome(boolean withLink) {
		Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
		String type = extras.getString("type");
		if (!withLink || type == null || type.length() == 0) {
			extras.remove("id");
			extras.remove("type");
			extras.remove("special_template");
			extras.remove("url");
		}
		Intent intent = new Intent(this, MyActivityGroup.class);
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Constant.guidePics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(WelcomeGuideActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageBitmap(BitmapFactory.decodeFile(Constant.guidePics.get(position)));
			image.setOnClickListener(WelcomeGuideActivity.this);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
