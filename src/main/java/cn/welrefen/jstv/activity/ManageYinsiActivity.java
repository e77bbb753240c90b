/*
 * Privacy settings screen that applies a day or night theme from a saved preference and shows a
 * custom action bar title. Clicks on four rows are routed through one listener. Three rows open
 * YsxyActivity with the "index" extras 5, 4 and 3, and the fourth opens the system app-details
 * page for this package. The action bar home item finishes the screen.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class ManageYinsiActivity extends BaseActivity implements View.OnClickListener {
  private RelativeLayout mUpdate;
  private RelativeLayout rl_agreement;
  private RelativeLayout rl_clause;
  private RelativeLayout rl_manage;
  ActionBar actionBar;
  private View mCustomView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.initFontScale(this);
    // setTheme has to run before setContentView, or the inflated views keep the previous theme.
    if (SharePrefsUtil.getIsNight(this)) {
      setTheme(R.style.Theme_setting_night);
    } else {
      setTheme(R.style.Theme_setting_day);
    }

    this.setContentView(R.layout.activity_layout_manageyinsi);
    // initActionBar must come before changeSkinMode, which reads the actionBar field it fills.
    initActionBar();
    mUpdate = (RelativeLayout) findViewById(R.id.rl_update);
    rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);
    rl_clause = (RelativeLayout) findViewById(R.id.rl_clause);
    rl_manage = (RelativeLayout) findViewById(R.id.rl_manage);

    if (SharePrefsUtil.getIsNight(this)) {
      CommonUtil.changeSkinMode(this, actionBar, true);
    }
    rl_clause.setOnClickListener(this);
    rl_manage.setOnClickListener(this);
    rl_agreement.setOnClickListener(this);
    mUpdate.setOnClickListener(this);
  }

  private void initActionBar() {
    actionBar = getActionBar();
    actionBar.setHomeButtonEnabled(true);

    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);
    // Inflated with no parent; its layout params come from lp, passed to setCustomView below.
    mCustomView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);
    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
        ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    // Keeps a 5 dp right margin, converted to pixels for this screen's density.
    lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);

    TextView title = (TextView) (mCustomView.findViewById(R.id.title));
    title.setText("隐私管理");
    actionBar.setCustomView(mCustomView, lp);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // No items of its own are added; the menu comes from the superclass.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        break;
    }
    // Returns true for every item, so each selection counts as handled even when nothing was done.
    return true;
  }

  @Override
  protected void OnExtraFlingForward() {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_update:
        Intent intent = new Intent(this, YsxyActivity.class);
        // What each index shows is decided by YsxyActivity; here update maps to 5, agreement to 4
        // and clause to 3.
        intent.putExtra("index", 5);
        startActivity(intent);
        overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);

        break;
      case R.id.rl_agreement:
        // Reuses the intent variable declared in the rl_update case, since all cases share one
        // switch scope.
        intent = new Intent(this, YsxyActivity.class);
        intent.putExtra("index", 4);
        startActivity(intent);
        overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);

        break;
      case R.id.rl_clause:
        intent = new Intent(this, YsxyActivity.class);
        intent.putExtra("index", 3);
        startActivity(intent);
        overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);

        break;
      case R.id.rl_manage:
        // Opens the system settings page for this app
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the settings page as a new task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A "package" URI holding this app's package name selects which app's details page opens.
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
        overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
        break;
      default:
        break;
    }

  }

}
