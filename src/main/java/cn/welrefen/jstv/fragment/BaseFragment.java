package cn.welrefen.jstv.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments (support library), so tab hosts can take them as one type.
 */
public class BaseFragment extends Fragment {
}
