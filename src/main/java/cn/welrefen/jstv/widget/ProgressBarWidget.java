package cn.welrefen.jstv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message. It is built on first show, and only shows over a
 * running activity.
 */
public class ProgressBarWidget {

	private Context mContext;
	private String mText;
	private Dialog mDialog;
	private TextView mMessage;

	public ProgressBarWidget(Context context, String message) {
		mContext = context;
		mText = message;
	}

	public void show() {
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			return;
		}
		if (mDialog == null) {
			// A screen inside the tab group has no window of its own; the dialog goes on the group's.
			Activity activity = (Activity) mContext;
			Context owner = activity.getParent() != null ? activity.getParent() : activity;
			LinearLayout layout = new LinearLayout(owner);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(40, 30, 40, 30);
			layout.addView(new ProgressBar(owner));
			mMessage = new TextView(owner);
			layout.addView(mMessage);
			mDialog = new Dialog(owner);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(layout);
		}
		mMessage.setText(mText);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/** Shows the dialog with a new message, e.g. a download percentage. */
	public void showProgress(String message) {
		mText = message;
		show();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
