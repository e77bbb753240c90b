/*
 * Builds a tabbed page from a tag list carried in the launching intent. supplyTabs reads the
 * "secondTagList", "title" and "position" extras, sets the header text, and turns each tag entry
 * into a TabInfo whose fragment class is chosen by that entry's template_app value. It hands the
 * "position" extra back to the indicator base class. onCreate and onNewIntent both hide the action
 * bar and turn off swipe-back.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.AppSectionsPagerAdapter;
import cn.welrefen.jstv.fragment.LaunchSectionChannelPlayListFragment;
import cn.welrefen.jstv.fragment.LaunchSectionColumnsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionCommonFragment;
import cn.welrefen.jstv.fragment.LaunchSectionKuTuRecyclerViewFragment;
import cn.welrefen.jstv.fragment.LaunchSectionRecommondFragment2;
import cn.welrefen.jstv.fragment.LaunchSectionTopicFragment;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.widget.indicator.CapfIndicatorFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainSecondActivity extends CapfIndicatorFragmentActivity {

  AppSectionsPagerAdapter mAppSectionsPagerAdapter;

  ViewPager mViewPager;

  ArrayList<HashMap<String, Object>> taglist;

  private TextView title_center;

  public List<Fragment> fragments = new ArrayList<Fragment>();

  @SuppressLint("InlinedApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    ScreenUtils.initFontScale(this);
    getActionBar().hide();
    setSwipeBackEnable(false);
    // isShowCount is a static flag in CommonUtil, so clearing it here lasts beyond this activity.
    CommonUtil.isShowCount = false;

  }

  @Override
  protected void onNewIntent(Intent intent) {

    super.onNewIntent(intent);
    // Without setIntent, getIntent would keep returning the first intent, and tabs built later
    // would read stale extras.
    setIntent(intent);
    getActionBar().hide();
    setSwipeBackEnable(false);

  }

  /**
   * Takes the clicked View as a click handler does, but ignores it and just finishes.
   */
  public void close(View v) {

    finish();

  }

  public void gotoSearchActivity(View v) {
    Intent intent = new Intent(this, SearchActivity.class);
    startActivity(intent);
    // Only an enter animation is given; 0 means this screen plays no exit animation.
    overridePendingTransition(R.anim.push_back_in, 0);

  }

  @Override
  protected int getMainViewResId() {
    return R.layout.activity_main_second;
  }

  @Override
  protected int supplyTabs(List<TabInfo> tabs) {
    int id = 0;
    String name = null;
    int template_app = -2;
    int index = 0;

    Bundle bundle = getIntent().getExtras();
    // The cast is unchecked; values are later read through toString, so ids may arrive as strings
    // or as numbers.
    taglist = (ArrayList<HashMap<String, Object>>) bundle.get("secondTagList");
    String title = (String) bundle.get("title");
    title_center = (TextView) findViewById(R.id.title_center);
    // If the intent has no "title" extra, a fixed default title is shown.
    title_center.setText(title != null ? title : "资讯");
    // getInt returns 0 when "position" is absent.
    index = bundle.getInt("position");


    if (taglist != null && taglist.size() > 0) {

      for (int i = 0; i < taglist.size(); i++) {


        // id and name are declared outside the loop, so a key missing from an entry keeps the
        // previous entry's value. template_app is -2 for any entry that does not set it. A
        // non-numeric id or template_app throws NumberFormatException.
        if (taglist.get(i).get("id") != null) {
          id = Integer.valueOf(taglist.get(i).get("id").toString());
        }


        if (taglist.get(i).get("template_app") != null) {
          template_app = Integer.valueOf(taglist.get(i).get("template_app").toString());
        } else {
          template_app = -2;
        }
        if (taglist.get(i).get("name") != null) {
          name = taglist.get(i).get("name").toString();
        }



        // Example: an entry with template_app "4" adds a columns tab and "-1" adds the recommend
        // fragment. A missing template_app (-2) or an unlisted value such as 5 adds the common
        // fragment.
        switch (template_app) {
          case -2:
            tabs.add(new TabInfo(id, name, LaunchSectionCommonFragment.class, 2));
            break;
          case 8:
            tabs.add(new TabInfo(id, name,  LaunchSectionKuTuRecyclerViewFragment.class, 2));
            break;
          case 2:
            tabs.add(new TabInfo(id, name, LaunchSectionChannelPlayListFragment.class, 2));
            break;
          case 4:
            tabs.add(new TabInfo(id, name, LaunchSectionColumnsFragment.class, 2));
            break;
          case 7:
            tabs.add(new TabInfo(id, name,  LaunchSectionTopicFragment.class, 2));
            break;
          case -1:
            tabs.add(new TabInfo(id, name, LaunchSectionRecommondFragment2.class, 2));
            break;
          default:
            tabs.add(new TabInfo(id, name, LaunchSectionCommonFragment.class, 2));
            break;

        }
      }

      // The same index is returned whether or not tabs were added; with a null or empty list no
      // tabs are supplied.
      return index;
    } else {
      return index;
    }

  }
}
