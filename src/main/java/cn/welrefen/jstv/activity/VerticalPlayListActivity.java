/*
 * Displays a vertically paged series of images through ImageDetailPagerAdapter inside a
 * VerticalViewPager. onCreate picks the day or night theme, inflates the layout, then wires views,
 * listener and data in that order. The data step fills pics with fixed sample entries keyed by url
 * before the adapter is attached, so it depends on the pager and adapter already made by initView.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.ImageDetailPagerAdapter;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class VerticalPlayListActivity extends BaseActivity{

	private VerticalViewPager mPager;//页卡内容
	private ImageDetailPagerAdapter mAdapter;
	
	public ArrayList<HashMap<String, String>> pics = new ArrayList<HashMap<String,String>>();
	
    @Override
    protected void OnExtraFlingForward() {
         
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme has to be applied before setContentView so the inflated views pick up its
		// styles.
		if (SharePrefsUtil.getIsNight(this))
			setTheme(R.style.Theme_setting_night);// 黑色主题
		else
			setTheme(R.style.Theme_setting_day);
		setContentView(R.layout.activity_layout_verticalplay);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mPager = (VerticalViewPager) findViewById(R.id.pager);
		mAdapter = new ImageDetailPagerAdapter(getSupportFragmentManager());
	}

	/**
	 * 模拟数据导入
	 */
	private void initData() {
		// Each entry is a map with a single url key, the shape handed to the adapter through
		// setList; the third entry repeats the first address, so three entries come from two
		// distinct addresses.
		HashMap<String, String> pic_ex = new HashMap<String, String>();
		pic_ex.put("url", "https://files.example/data_images_files/images/20210803/137_1627954420_6427_nJyUsgV4je_big.jpg");
		pics.add(pic_ex);
		HashMap<String, String> pic_ex2 = new HashMap<String, String>();
		pic_ex2.put("url", "https://files.example/data_images_files/images/20210803/137_1627954419_6417_vZzGntpyJP_big.jpg");
		pics.add(pic_ex2);
		HashMap<String, String> pic_ex3 = new HashMap<String, String>();
		pic_ex3.put("url", "https://files.example/data_images_files/images/20210803/137_1627954420_6427_nJyUsgV4je_big.jpg");
		pics.add(pic_ex3);
		// The list goes into the adapter before the adapter is set on the pager, so the pager
		// receives an adapter that already holds the data.
		mAdapter.setList(pics);
		mPager.setAdapter(mAdapter);
	}

	/**
	 * 添加监听事件
	 */
	private void initListener() {
		// All three page callbacks are empty, so paging has no side effects here.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
	}

}
