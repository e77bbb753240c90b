/*
 * Loads a tag's pages and passes them to a subclass. getData requests page i. updateView or one of
 * the failure callbacks settles the result, and a handler that holds the fragment weakly calls
 * show or done 800 ms later. Pull-up moves forward until maxPage is reached. A failed extra page
 * steps i back, so the next pull asks for that page again.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the two "KuTu" picture tabs: the pages of one tag (argument "id") from get_tag. Pull down
 * reloads page 1, pull up appends the next page. A loaded page is handed to loaded() at once and
 * drawn by show() 800 ms later; done() ends the refresh (failed: nothing could be shown).
 */
abstract class KuTuBaseFragment<V extends View> extends BaseFragment implements
		DataLoader<BaseResponseData> {

	/**
	 * Message codes for MHandler: draw the loaded page, end a refresh normally, or end it as
	 * failed.
	 */
	private static final int GET_DATA = 1;
	private static final int NOMORE_TAG = 2;
	private static final int FAIL_TAG = 3;

	private ViewGroup mView;
	protected Activity activity;
	protected String tag;
	/**
	 * Page number of the last request, starting at 1. maxPage stays 0 until a response supplies
	 * max_page, so a pull-up before that finds i >= maxPage and only ends the refresh.
	 */
	private int i = 1;
	private int maxPage;
	protected boolean isMore = false;
	public MHandler mHandler = new MHandler(this);

	/** The tab's layout. */
	protected abstract int layout();

	/** Sets up the tab's views and answers its pull-to-refresh view. */
	protected abstract PullToRefreshBase<V> initView(View view);

	protected abstract void loaded(ArrayList<HashMap<String, Object>> items);

	protected abstract void show();

	protected abstract void done(boolean failed);

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		mView = (ViewGroup) inflater.inflate(layout(), container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold an int "id"; its text form becomes the "tag" parameter of each
		// request.
		tag = String.valueOf(getArguments().getInt("id"));
		PullToRefreshBase<V> pull = initView(mView);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<V>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
				i = 1;
				isMore = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
				if (i >= maxPage) {
					mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
				} else {
					isMore = true;
					i++;
					getData();
				}
			}
		});
		getData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && tag != null) {
			// Publishes the visible tab's tag in a static field. tag is null until
			// onActivityCreated, so a hint that arrives earlier is skipped.
			SwipeBackSherlockActivity.id_tag = tag;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void getData() {
		GetMessageForWebAsyncTask task = new GetMessageForWebAsyncTask(activity, true, false);
		task.HideProgressBar();
		task.setDataLoader(this);
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_tag", "tag", tag, "page",
				String.valueOf(i));
	}

	@Override
	public void updateView(BaseResponseData data) {
		if (data.getDataMap() != null && data.getDataMap().get("items") != null) {
			if (data.getDataMap().get("max_page") != null) {
				// The value is read through toString, so it must be plain integer text such as
				// "5".
				maxPage = Integer.valueOf(data.getDataMap().get("max_page").toString());
			}
			loaded((ArrayList<HashMap<String, Object>>) data.getDataMap().get("items"));
			// loaded() runs now and show() only after the delay, so the subclass must keep the
			// items until then.
			mHandler.sendEmptyMessageDelayed(GET_DATA, 800);
		} else {
			fail();
		}
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		fail();
	}

	@Override
	public void onFail(BaseResponseData data) {
		fail();
	}

	@Override
	public void noNetwork() {
		fail();
	}

	private void fail() {
		// Only a failed extra page steps i back, e.g. from 3 to 2, so the next pull-up requests
		// page 3 again and the refresh ends normally. A failed first load or reload ends as
		// failed.
		if (isMore && i > 1) {
			i--;
			mHandler.sendEmptyMessageDelayed(NOMORE_TAG, 800);
		} else {
			mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
		}
	}

	static class MHandler extends Handler {
		WeakReference<KuTuBaseFragment<?>> mReference;

		MHandler(KuTuBaseFragment<?> f) {
			mReference = new WeakReference<KuTuBaseFragment<?>>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			KuTuBaseFragment<?> f = mReference.get();
			// Drops messages that arrive after the fragment was collected or after onDetach
			// cleared activity.
			if (f == null || f.activity == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA:
				f.show();
				break;
			case NOMORE_TAG:
				f.done(false);
				break;
			case FAIL_TAG:
				f.done(true);
				break;
			}
		}
	}
}
