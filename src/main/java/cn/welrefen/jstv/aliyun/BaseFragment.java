/*
 * Fragment base that requires subclasses to implement two play-info callbacks.
 */
package cn.welrefen.jstv.aliyun;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract void defaultPlayInfo();

    public abstract void confirmPlayInfo();
}
