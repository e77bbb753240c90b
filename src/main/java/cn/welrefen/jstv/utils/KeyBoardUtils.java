/*
 * Shows or hides the soft keyboard for one EditText through the system InputMethodManager.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

	public static void openKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// showSoftInput needs the field to have focus, so focus is requested first; SHOW_IMPLICIT
		// marks the request as not an explicit user action.
		mEditText.requestFocus();
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes through the window token, so the view must be attached; a detached view has
		// a null token and nothing is hidden.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
