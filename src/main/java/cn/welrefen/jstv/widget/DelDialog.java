/*
 * Shows a title-less two-button confirmation dialog, built once in the constructor and reused by
 * every showCustomMessage call. The OK button runs the caller's CallBack.onDelete and then
 * dismisses. The cancel button only dismisses, so the callback never runs for it.
 */
package cn.welrefen.jstv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;

import java.util.HashMap;

public class DelDialog {
	protected static final String TAG = "PopupwindowCom";
	private Context context;
	private Dialog lDialog;
	private Button mCancel, mOK;
	private HashMap<String, Object> bean;
	private CallBack callBack;
	private GetMessageForWebAsyncTask delTask;

	public DelDialog(Context context, CallBack callBack) {
		super();
		this.context = context;
		this.callBack = callBack;
		InitView();
	}

	private void InitView() {
		lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		mCancel = (Button) lDialog.findViewById(R.id.cancel);
		mOK = (Button) lDialog.findViewById(R.id.ok);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		mOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onDelete runs before dismiss, so the dialog is still showing while the callback
				// does its work.
				callBack.onDelete();
				lDialog.dismiss();
			}
		});
	}

	public void showCustomMessage() {
		lDialog.show();
	}

	public interface CallBack {
		public void onDelete();
	}
}
