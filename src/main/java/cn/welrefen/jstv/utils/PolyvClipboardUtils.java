/*
 * Copies plain text to the system clipboard and reads back the primary clip's first item as text.
 */
package cn.welrefen.jstv.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class PolyvClipboardUtils {
	
	public static void copyToClipboard(Context context, CharSequence msg) {
		ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "clip" is the description stored with the plain text item.
		ClipData clipData = ClipData.newPlainText("clip", msg);
		clipboardManager.setPrimaryClip(clipData);
	}

	public static CharSequence pasteByClipboard(Context context) {
		ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = clipboardManager.getPrimaryClip();
		// When there is no primary clip, an empty string is returned instead of null.
		if (clipData == null)
			return "";

		// Only item 0 is read, and any further items in the clip are ignored.
		ClipData.Item item = clipData.getItemAt(0);
		return item.getText();
	}
	
}
