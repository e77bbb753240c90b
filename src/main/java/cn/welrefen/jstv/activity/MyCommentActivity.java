/*
 * Shows the user's comment screen as two tabs, MyCommentFragment and MyReCommentFragment, under a
 * custom action bar title. The IndicatorFragmentActivity base class inflates the layout from
 * getMainViewResId and builds the tabs from supplyTabs. This class adds the title, the night skin
 * and navigation: home finishes, the search item opens SearchActivity, and back closes through
 * scrollToFinishActivity.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.fragment.MyCommentFragment;
import cn.welrefen.jstv.fragment.MyReCommentFragment;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.indicator.IndicatorFragmentActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * 我的评论
 *
 * @ClassName: MyCommentActivity
 */
public class MyCommentActivity extends IndicatorFragmentActivity implements View.OnClickListener {
    private View mCustomView;
    private final static int FRAGMENT_ONE_MY = 0;
    private final static int FRAGMENT_TWO_REME = 1;
    ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initFontScale(this);
        initActionBar();
        initview();
        initDate();
        if (SharePrefsUtil.getIsNight(this)) {
            CommonUtil.changeSkinMode(this, actionBar, true);
        }
    }
    /**
     * initActionBar:(初始化actionbar). <br/>
     */
    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        mCustomView = getLayoutInflater().inflate(
                R.layout.actionbar_display_common, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(-2, -2,
                Gravity.CENTER);
        // The custom title replaces the default one; -2 is WRAP_CONTENT, centered, with a 5 dp
        // right margin.
        lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
        TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
        mTitle.setText(getResources().getString(R.string.my_comment));
        actionBar.setCustomView(mCustomView, lp);

    }
    private void initDate() {

    }
    private void initview() {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        // Opens search with a forward slide animation; this screen stays underneath because it is
        // not finished.
        case R.id.action_search:
            Intent intent=new Intent(MyCommentActivity.this,SearchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
            break;
        default:
            break;
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not repeat the close.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {

            scrollToFinishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Because super is not called, the Activity's own saving of view and fragment state is skipped
     * as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is deliberately not saved
    }
    @Override
    protected int getMainViewResId() {
        return R.layout.activity_layout_comment;
    }

    /**
     * Adds both tabs keyed by the two constants; the returned value is FRAGMENT_ONE_MY, the id of
     * the comments tab.
     */
    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(FRAGMENT_ONE_MY, getString(R.string.mycomment), MyCommentFragment.class));
        tabs.add(new TabInfo(FRAGMENT_TWO_REME, getString(R.string.myrecomment), MyReCommentFragment.class));
        return FRAGMENT_ONE_MY;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }
}
