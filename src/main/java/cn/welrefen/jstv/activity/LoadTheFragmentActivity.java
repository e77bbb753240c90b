package cn.welrefen.jstv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.fragment.LaunchSectionCommonFragment;

/**
 * 加载LaunchSectionCommonFragment
 *
 */

public class LoadTheFragmentActivity extends FragmentActivity {

    /**
     * Adds a LaunchSectionCommonFragment with id 0 and level 1 into container_for_fragment.
     * It adds one only on a fresh start; a restored instance keeps its restored fragment.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth);
        if (savedInstanceState != null) return;
        //拿到FragmentManager，开启事务，获得Transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LaunchSectionCommonFragment fragment = new LaunchSectionCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", 0);
        bundle.putInt("level", 1);
        fragment.setArguments(bundle);
        //添加fragment，第一个参数是容器的id
        fragmentTransaction.add(R.id.container_for_fragment, fragment);
        fragmentTransaction.commit();
    }
}
