/*
 * Shows the details of one album with a single tabbed video list below them. The title, picture
 * URL, air time and description come from the launching intent's extras and are bound to the
 * views. The poster is sized from the screen width. The day or night theme follows preferences,
 * and the swipe-back gesture and action bar are turned off.
 */
package cn.welrefen.jstv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.fragment.AlbumListOneFragment;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DensityUtil;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.indicator.IndicatorFragmentActivity;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.xutils.x;

public class AlbumDetailsActivity extends IndicatorFragmentActivity implements View.OnClickListener {

	HLog log = new HLog(this.getClass().getSimpleName());

	private static final int FRAGMENT_ONE_ITEM = 0;

	public int i = 1;
	public ArrayList<HashMap<String, Object>> itemList;

	private String title,pic,datetime,content;
	private TextView mTitle,mDate,mContent;
	private ImageView mImageView;

	private int px,width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 字体大小
		ScreenUtils.initFontScale(this);

		// 准备主题
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setSwipeBackEnable(false);
		getActionBar().hide();
		
		// The views are looked up right after super.onCreate, and this class never calls
		// setContentView, so the layout from getMainViewResId must already be in place by then.
		initview();
		setShouldExpand(false);
		initData();
	}

	private void initview() {
		mImageView = (ImageView) findViewById(R.id.iv_album_bg);
		mTitle = (TextView) findViewById(R.id.album_title);
		mContent = (TextView) findViewById(R.id.album_content);
		mDate = (TextView) findViewById(R.id.album_date);
	}

	/**
	 * The public method with a View parameter fits a layout-declared click handler. It simply
	 * closes the screen.
	 */
	public void close(View v){
		finish();
	}
	private void initData() {
		// Sets the inherited source field before the extras are read.
		source = "6";
		title = getIntent().getStringExtra("title");
		pic = getIntent().getStringExtra("pic");
		datetime = getIntent().getStringExtra("datetime");
		content = getIntent().getStringExtra("content");
		
		mTitle.setText(title);
		mDate.setText("播出时间："+datetime);
		mContent.setText(content);
		mTitle.setText(title);
		//图片
		width = CommonUtil.getScreenWidth(this)*3/10;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width*14/9);
		// Applies an 8 dp margin on all four sides, converted to pixels.
		px = DensityUtil.dip2px(this, 8);
		lp.setMargins(px, px, px, px);
		mImageView.setLayoutParams(lp);
		
		// Loads the picture from the URL asynchronously, using the application's shared image
		// options.
		x.image().bind(mImageView, pic, JstvApplcation.mOptionsX);
	}



	@Override
	protected int getMainViewResId() {
		return R.layout.activity_layout_albumdetail;
	};

	@Override
	protected int supplyTabs(
			List<cn.welrefen.jstv.widget.indicator.IndicatorFragmentActivity.TabInfo> tabs) {
		// Registers a single tab with id 0 for the video list fragment and returns that same id.
		tabs.add(new TabInfo(FRAGMENT_ONE_ITEM, "视频列表", AlbumListOneFragment.class));
		return FRAGMENT_ONE_ITEM;
	}



	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Left-edge tracking is enabled first so that the scripted finish slides the screen
			// out from the left edge.
			getSwipeBackLayout().setEdgeTrackingEnabled(
					SwipeBackLayout.EDGE_LEFT);
			scrollToFinishActivity();

			break;
		case R.id.action_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			// Plays the forward push animation when opening search.
			overridePendingTransition(R.anim.push_forward_in,
					R.anim.push_forward_out);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}





}
