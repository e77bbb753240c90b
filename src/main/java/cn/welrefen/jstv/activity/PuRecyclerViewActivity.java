/*
 * Shows KutuStaggeredGridAdapter items in a two-column vertical staggered grid inside a
 * pull-to-refresh container. Both refresh directions only show a toast and then end the refresh
 * indicator, and no data is reloaded.
 */
package cn.welrefen.jstv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.KutuStaggeredGridAdapter;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

public class PuRecyclerViewActivity extends BaseActivity {

    private PullToRefreshRecycleView mRecycle_view ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initFontScale(this);
        // The theme is chosen before setContentView so the layout inflates with the day or night
        // styles.
        if (SharePrefsUtil.getIsNight(this)) {
            this.setTheme(R.style.Theme_setting_night);
        } else {
            this.setTheme(R.style.Theme_setting_day);
        }
        
        setContentView(R.layout.activity_pu_recycler_view);
        
        mRecycle_view = (PullToRefreshRecycleView) findViewById(R.id.recycle_view);

        RecyclerView mRecyclerView = mRecycle_view.getRefreshableView();
        // Two vertical spans; the two calls after this repeat the constructor's settings of no
        // reverse layout and vertical orientation.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL );
        mStaggeredGridLayoutManager.setReverseLayout(false);
        mStaggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new KutuStaggeredGridAdapter(this));
        mRecycle_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                Toast.makeText(PuRecyclerViewActivity.this, "Pull Down!", Toast.LENGTH_SHORT).show();
                // Pull-down keeps the indicator visible for 3000 ms before completing, using a
                // handler on the thread that runs this callback.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("延时两秒", "延时两秒检索");
                        mRecycle_view.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                Toast.makeText(PuRecyclerViewActivity.this, "Pull Up!", Toast.LENGTH_SHORT).show();
                // Pull-up completes on the next pass of the view's message queue rather than
                // inside the listener call.
                mRecycle_view.post(new Runnable() {

                    @Override
                    public void run() {
                        mRecycle_view.onRefreshComplete();
                    }
                });
            }
        });
    }
    @Override
    protected void OnExtraFlingForward() {
    }
}
