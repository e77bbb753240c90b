/*
 * Shows one gallery page by page. onCreate asks the bottom bar for the collection state and the
 * comments, then runs get_info on the limited executor. When the result comes back, updateView
 * fills the title, the summary and the pictures. The page listener keeps the counter in step with
 * the page shown. The bar shares this screen's pager, and its taps set isFocus so that the next
 * finger lift hides the keyboard.
 */
package cn.welrefen.jstv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.ImageDetailPagerAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.CollectionCallBack;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.BottomCommentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture gallery (id_type 2) for the "id" extra: get_info's pic_ex pictures in a pager with the
 * title, page number and summary, and the bottom bar (comment, collect, praise, share; the share
 * sheet also saves the current picture).
 */
public class ImagePagerActivity extends BaseActivity implements DataLoader<BaseResponseData>,
		View.OnClickListener {

	/** The list that shows this gallery; told when the collection or praise state changes. */
	public static CollectionCallBack delegate;

	/** Set by the bottom bar and the share sheet when they take a tap; the keyboard is then hidden. */
	public boolean isFocus = false;

	private ViewPager mPager;
	private TextView tvTitle, tvIndex, tvContent;
	private BottomCommentView mBottom;
	/**
	 * The list starts empty rather than null, so showIndex and the adapter work before any result
	 * arrives and when there is no pic_ex.
	 */
	private ArrayList<HashMap<String, String>> pics = new ArrayList<HashMap<String, String>>();
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_image_pager);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		id = getIntent().getStringExtra("id");
		mPager = (ViewPager) findViewById(R.id.image_pager);
		tvTitle = (TextView) findViewById(R.id.image_title);
		tvIndex = (TextView) findViewById(R.id.image_index);
		tvContent = (TextView) findViewById(R.id.image_content);
		findViewById(R.id.image_back).setOnClickListener(this);
		mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
		mBottom.setToComment(true);
		mBottom.setPager(mPager);
		// The static delegate is read once, here. Assigning it again later does not reach this
		// bar.
		mBottom.setDelegate(delegate);
		mBottom.setId(id);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mBottom.getUserCollection(this, id);
		mBottom.getComment(this, id, null);
		GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(this, true, false);
		// Results come back through updateView. No update, failure and no network reach the three
		// empty callbacks, which leave the screen as it was laid out.
		task.setDataLoader(this);
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_info", "id", id);
	}

	private void showIndex(int position) {
		// With 5 pictures, position 0 shows "1/5" and position 4 shows "5/5". With no pictures the
		// counter is blank.
		tvIndex.setText(pics.isEmpty() ? "" : (position + 1) + "/" + pics.size());
	}

	@Override
	public void updateView(BaseResponseData data) {
		Map<String, Object> dataMap = data.getDataMap();
		if (dataMap == null || dataMap.isEmpty()) {
			return;
		}
		tvTitle.setText(dataMap.get("title") != null ? dataMap.get("title").toString() : "");
		tvContent.setText(dataMap.get("summary") != null ? dataMap.get("summary").toString() : "");
		// If pic_ex is missing or not a list, the previous list is kept. At first that list is
		// empty, so the pager shows no pages.
		if (dataMap.get("pic_ex") instanceof ArrayList) {
			pics = (ArrayList<HashMap<String, String>>) dataMap.get("pic_ex");
		}
		ImageDetailPagerAdapter adapter = new ImageDetailPagerAdapter(getSupportFragmentManager());
		adapter.setList(pics);
		mPager.setAdapter(adapter);
		// Setting an adapter puts the pager on page 0 without a selection callback, so the counter
		// is set by hand here.
		showIndex(0);
		mBottom.setId(id);
		mBottom.setDataMap(dataMap);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
	}

	@Override
	public void onFail(BaseResponseData data) {
	}

	@Override
	public void noNetwork() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is dispatched first, so a tap that sets isFocus in this same event is already
		// seen by the check below.
		boolean handled = super.dispatchTouchEvent(ev);
		// The flag is cleared before hiding, so one tap hides the keyboard once.
		if (ev.getAction() == MotionEvent.ACTION_UP && isFocus) {
			isFocus = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Without a focused view there is no window token to hide the keyboard from.
			if (imm != null && getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The comment screen returns the new comment count.
		if (data != null && data.hasExtra("comment_all")) {
			// The count is only applied when the extra is present, so a result without it leaves
			// the bar's count untouched.
			mBottom.setCommentAll(data.getIntExtra("comment_all", 0));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_back) {
			finish();
		}
	}
}
