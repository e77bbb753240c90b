/*
 * A popup anchored at the bottom of the screen, with a text field and a send button, that posts a
 * comment on the item set by setItemId, or a reply when setRe_comment was called. Sending first
 * checks login, then starts a signed add_comment request on an executor. A separate thread waits
 * for the result, then shows it in a toast and, on success, sends COMMENT_SUCCESS to the handler
 * from setmHandler. Every dismiss hands the field's current text to that handler as SET_CONTENT.
 */
package cn.welrefen.jstv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.GTVSDKInterface;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import java.net.URLEncoder;

public class EditPopupWindow extends PopupWindow implements
		PopupWindow.OnDismissListener, TextView.OnEditorActionListener {
	/**
	 * These what values let the receiver of mHandler tell a posted comment from the draft text
	 * handed back on dismiss.
	 */
	private static final int COMMENT_SUCCESS = 5, SET_CONTENT = 6;
	GetMessageForWebAsyncTask ReTask;
	protected static final String TAG = "EditPopupWindow";
	/**
	 * Both values go into the signature and the request; a null re_comment makes a top-level
	 * comment.
	 */
	private String itemId, re_comment = null;
	private View conentView;
	private Activity activity;
	private EditText replyEdit;
	private Button replyButton;
	private LinearLayout ll_bg;
	private InputMethodManager imm;
	Handler mHandler;
	SharedPreferences sp;
	HLog log = new HLog(getClass().getSimpleName());
	protected GTVSDK mGTVSDK;
	public EditPopupWindow(final Activity activity) {
		super();
		this.activity = activity;
		this.mGTVSDK=GTVSDK.initGTVSDK(activity);
		if (SharePrefsUtil.getIsNight(activity)) {
			activity.setTheme(R.style.Theme_setting_night);
		} else {
			activity.setTheme(R.style.Theme_setting_day);
		}
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.layout_edit_popup, null);
		this.setContentView(conentView);
		sp = activity
				.getSharedPreferences("config", Context.MODE_PRIVATE);
		replyEdit = (EditText) conentView.findViewById(R.id.et_sendmessage);
		replyEdit.requestFocus();
		replyButton = (Button) conentView.findViewById(R.id.btn_send);
		ll_bg = (LinearLayout) conentView.findViewById(R.id.ll_bg);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the EditText take keyboard input, and together with outside touch
		// and the non-null transparent background below, a touch outside the popup dismisses it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(this);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		replyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});

		ll_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				closeInput();
			}
		});
		replyEdit.setOnEditorActionListener(this);
	}
	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	private void send() {
		String content_tem = replyEdit.getText().toString().trim();	
		// Without login, a toast is shown and the SDK login starts with empty callbacks, so the
		// text stays in the field and the user must press send again.
		if (mGTVSDK.isLoggedIn()) {
			if ("".equals(content_tem)) {
				Toast.makeText(activity, R.string.not_message, 1000)
						.show();
			} else {
				content = replyEdit.getEditableText().toString().trim();
				sendText(content, activity);
				// sendText has already cleared the field, so the dismiss that follows hands an
				// empty string to mHandler as SET_CONTENT rather than the sent text.
				dismiss();
				closeInput();
			}
		} else {
			Toast.makeText(activity, R.string.usernotlogin, 1000)
					.show();
			mGTVSDK.logIn(new GTVSDKInterface() {
				@Override
				public void GTVSDKrequestDidFailWithError(GTVSDK gtvsdk,
						String string) {

				}

				@Override
				public void GTVDidRegister(GTVSDK gtvsdk) {
				}

				@Override
				public void GTVDidLogIn(GTVSDK gtvsdk) {
				}
			});
		}
	}

	String content;

	private void sendText(String content, Activity activity) {
		// The time is read once, so the signed value and the sent value are the same.
		String time = String.valueOf(new Constant().TIME);
		if (content.trim().length() > 0) {
			// Every space is removed, so "a b c" is signed and sent as "abc"; the signature uses
			// this raw text while the request carries it URL-encoded.
			String s = content.replaceAll(" ", "");

			try {
				// Clearing the field first means a second tap on send finds empty text and only
				// shows the not_message toast.
				replyEdit.setText("");
				String newSign = BuildConfig
						.getSign("version=20",
								"api=add_comment",
								"aid=" + Constant.User.AID,
								"sid=" + Constant.User.SID,
								"token=" + mGTVSDK.getToken(),
								"tokenkey=" + mGTVSDK.getTokenkey(),
								"facility_id=" + Constant.User.FACILITY_ID,
								"facility_type=" + Constant.User.FACILITY_TYPE,
								"ip=" + Constant.User.IP, "time=" + time,
								"id=" + itemId,
								"id_re_comment=" + re_comment, "content=" + s);
				// 添加评论任务
				ReTask = new GetMessageForWebAsyncTask(activity, false, true);
				ReTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
						"add_comment", "aid", Constant.User.AID,"sid", Constant.User.SID
						,"token", mGTVSDK.getToken(), "tokenkey",
						mGTVSDK.getTokenkey(), "sign", newSign,"facility_id",
						Constant.User.FACILITY_ID,"facility_type",
						Constant.User.FACILITY_TYPE,"id", itemId,"id_re_comment", re_comment,"content",
						 URLEncoder.encode(s),"ip", Constant.User.IP,"time",
						time);
				// Clearing re_comment here makes a reply target apply to this one send only.
				RemoveHint();
				// Waits for the task's result off the main thread before showing the toast. Only a
				// result of "T" notifies mHandler, if one is set.
				final GetMessageForWebAsyncTask task = ReTask;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final BaseResponseData data = (BaseResponseData) task.get();
							if (data != null) {
								EditPopupWindow.this.activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(EditPopupWindow.this.activity, data.getMsg(),
												Toast.LENGTH_LONG).show();
										if ("T".equals(data.getResult()) && mHandler != null) {
											mHandler.sendEmptyMessage(COMMENT_SUCCESS);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, R.string.not_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Acts as a toggle: it shows the popup at the bottom of parent's window and opens the
	 * keyboard, or, if the popup is already showing, dismisses it and hides the keyboard.
	 */
	public void ShowPopupWindows(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			openInput();
		} else {
			dismiss();
			closeInput();
		}
	}

	public void ShowPopupWindowsDelay(View parent) {
		Message msg = new Message();
		msg.obj = parent;
		// The message keeps its default what of 0, which is the case popupHandler handles, so
		// after 500 ms ShowPopupWindows runs and still toggles based on the state at that moment.
		popupHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * A Handler built without arguments binds to the Looper of the thread that builds the popup,
	 * and the delayed show and keyboard posts run there.
	 */
	private Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				View parent =(View) msg.obj;
				ShowPopupWindows(parent);
				break;

			default:
				break;
			}
		}
		
	};
	
	public void openInput() {
		popupHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Toggling shows the keyboard when it is hidden and hides it when it is shown; the
				// 20 ms post makes it run after the show call has returned.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
		}, 20);
	}

	public void closeInput() {
		popupHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Resetting the hint and the reply target here means that closing the popup by any
				// path drops a pending reply.
				RemoveHint();
				imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
			}
		}, 20);
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setRe_comment(String re_comment) {
		this.re_comment = re_comment;
	}

	public void setRecommentName(String re_comment) {
		replyEdit.setHint(re_comment);
	}

	public void RemoveHint() {
		re_comment = null;
		replyEdit.setHint(activity.getResources().getString(R.string.hint_message));
	}

	@Override
	public void onDismiss() {
		// Runs on every dismiss, whether it comes from send, a tap on ll_bg, an outside touch or
		// the toggle.
		if(mHandler!=null){
			Message msg = new Message();
			msg.obj = replyEdit.getText().toString().trim();
			msg.what = SET_CONTENT;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEND){
			send();
		}
		return false;
	}
}
