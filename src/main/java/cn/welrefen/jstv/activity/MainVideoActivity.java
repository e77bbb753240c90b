/*
 * Shows a tabbed section where every tab is a LaunchSectionVideoFragment built from the
 * "videoTagList" extra, and slides the header out of view or back on vertical swipes. Touch events
 * arrive through a listener registered with MyActivityGroup in onResume and removed in onDestroy.
 * dispathTouchEvent only watches these events and never consumes them. Each detected swipe starts
 * a 250 ms animation and sets mIsAnim, which blocks further gesture handling until a delayed
 * Handler clears it. getResources resets a non-default font scale, and onResume starts a scrolling
 * marquee fed from Constant.demographicsList.
 */
package cn.welrefen.jstv.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.AppSectionsPagerAdapter;
import cn.welrefen.jstv.fragment.LaunchSectionVideoFragment;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.widget.ScrrollTextView;
import cn.welrefen.jstv.widget.indicator.CapfIndicatorFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainVideoActivity extends CapfIndicatorFragmentActivity {

  AppSectionsPagerAdapter mAppSectionsPagerAdapter;
  ViewPager mViewPager;
  private ScrrollTextView marqueeText;
  public List<Fragment> fragments = new ArrayList<Fragment>();
  private View head_layout;
  private View content_layout;
  /**
   * isUp and isDown hold the outcome of the latest move event. mIsTitleHide records whether the
   * header is currently hidden, and mIsAnim is true while a slide is running.
   */
  private boolean isDown = false;

  private boolean isUp = false;

  private boolean mIsTitleHide = false;

  private boolean mIsAnim = false;
  private MyActivityGroup.MyOnTouchListener myOnTouchListener;
  /**
   * Coordinates of the previous touch event, updated on every down and move.
   */
  private float lastX = 0;
  private float lastY = 0;

  @SuppressLint("InlinedApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeBackEnable(false);
    CommonUtil.isShowCount = false;
  }


  @Override
  protected void onResume() {
    ScreenUtils.setDefaultDisplay(this);
    head_layout = findViewById(R.id.head_layout);
    content_layout = findViewById(R.id.content_layout);
    // The old listener is removed before a new one is made, so resuming again does not leave two
    // listeners registered.
    if (myOnTouchListener != null)
      MyActivityGroup.unregisterMyOnTouchListener(myOnTouchListener);
    myOnTouchListener = new MyActivityGroup.MyOnTouchListener() {
      @Override
      public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispathTouchEvent(ev);
      }

    };
    MyActivityGroup.registerMyOnTouchListener(myOnTouchListener);
    marqueeText = (ScrrollTextView) findViewById(R.id.scrollTextView);
    // The marquee starts only when the shared list has entries; otherwise it stays idle.
    if (Constant.demographicsList != null && Constant.demographicsList.size() > 0) {
      marqueeText.setList(Constant.demographicsList);
      marqueeText.startScroll();
    }

    super.onResume();
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Calling getResources here triggers the reset below whenever the new configuration carries a
    // font scale other than 1.
    if (newConfig.fontScale != 1) {
      getResources();
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    // setToDefaults resets every field of the new configuration, so applying it brings fontScale
    // back to 1 along with the rest.
    if (res.getConfiguration().fontScale != 1) {// 非默认值
      Configuration newConfig = new Configuration();
      newConfig.setToDefaults();// 设置默认
      res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }
    return res;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // marqueeText is null if onResume never ran.
    if (marqueeText != null)
      marqueeText.stopScroll();
    if (myOnTouchListener != null)
      MyActivityGroup.unregisterMyOnTouchListener(myOnTouchListener);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    getActionBar().setHomeButtonEnabled(false);
    setSwipeBackEnable(false);
    CommonUtil.isShowCount = false;
  }

  public void gotoSearchActivity(View v) {
    Intent intent = new Intent(this, SearchActivity.class);
    startActivity(intent);
    // The transition is applied to the parent activity, so this only works while the screen is
    // hosted inside another activity.
    getParent().overridePendingTransition(R.anim.push_back_in, 0);
  }

  @Override
  protected int getMainViewResId() {
    return R.layout.activity_main_video;
  }

  @Override
  protected int supplyTabs(List<TabInfo> tabs) {
    int id = 0;
    int index = 0;
    String name = null;
    Bundle bundle = getIntent().getExtras();
    ArrayList<HashMap<String, Object>> taglist =
        (ArrayList<HashMap<String, Object>>) bundle.get("videoTagList");
    if (taglist != null && taglist.size() > 0) {

      for (int i = 0; i < taglist.size(); i++) {
        // Each entry must carry both "id" and "name"; unlike the keys in other lists, these are
        // read without null checks.
        id = Integer.valueOf(taglist.get(i).get("id").toString());
        name = taglist.get(i).get("name").toString();
        tabs.add(new TabInfo(id, name, LaunchSectionVideoFragment.class));
      }
      // index is never changed, so this always returns 0.
      return index;
    } else {
      return index;
    }

  }

  private boolean dispathTouchEvent(MotionEvent event) {
    if (mIsAnim) {
      return false;
    }
    int action = event.getAction();
    float x = event.getX();
    float y = event.getY();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        lastY = y;
        lastX = x;
        break;
      case MotionEvent.ACTION_MOVE:
        float dY = Math.abs(y - lastY);
        float dX = Math.abs(x - lastX);
        boolean down;
        down = y > lastY ? true : false;
        lastY = y;
        lastX = x;
        // Example: down at (100,300), then move to (103,280) with the header shown. dX=3 is under
        // 8, dY=20 is over 12 and the finger went up, so HideCell runs and mIsTitleHide becomes
        // true. Since lastX and lastY update on every move, the thresholds apply between two
        // consecutive move events, not across the whole drag.
        isUp = dX < 8.0F && dY > 12.0F && !mIsTitleHide && !down;
        isDown =
            dX < 8.0F && dY > 12.0F && mIsTitleHide && down;
        if (isUp) {
          HideCell();
        } else if (isDown) {
          ShowCell();
        } else {
          // A move that is neither a clear upward nor a clear downward swipe leaves the header
          // state untouched.
          break;
        }
        mIsTitleHide = !mIsTitleHide;
        mIsAnim = true;
    }
    // Always false, so every event continues through normal dispatch.
    return false;
  }

  // 显示标题栏
  @SuppressLint("NewApi")
  private void ShowCell() {
    int TitleHeight = head_layout.getMeasuredHeight();
    AnimatorSet set = new AnimatorSet();
    // Head and content both shift by the header's measured height, so the content stays directly
    // below the header as it slides.
    set.playTogether(ObjectAnimator.ofFloat(head_layout, "translationY", -TitleHeight, 0),
        ObjectAnimator.ofFloat(content_layout, "translationY", -TitleHeight, 0));
    set.setDuration(250L).start();
    // The delay matches the 250 ms animation, so mIsAnim clears only once the slide has finished.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mIsAnim = false;
      }
    }, 250L);
  }

  // 隐藏标题栏
  @SuppressLint("NewApi")
  private void HideCell() {
    int TitleHeight = head_layout.getMeasuredHeight();
    AnimatorSet set = new AnimatorSet();
    // The reverse of ShowCell: both views move from 0 up to minus the header height, taking the
    // header off the top edge.
    set.playTogether(ObjectAnimator.ofFloat(head_layout, "translationY", 0, -TitleHeight),
        ObjectAnimator.ofFloat(content_layout, "translationY", 0, -TitleHeight));
    set.setDuration(250L).start();
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mIsAnim = false;
      }
    }, 250L);
  }
}
