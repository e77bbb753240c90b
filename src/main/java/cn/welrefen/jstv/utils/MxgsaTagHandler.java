/*
 * A TagHandler for Html.fromHtml that colours text inside mxgsa tags. The opening tag records the
 * output length, and the closing tag spans from there to the current end in holo_blue_dark.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 的自定义标签：&lt;mxgsa&gt;…&lt;/mxgsa&gt; 中的文字以强调色显示
 */
public class MxgsaTagHandler implements Html.TagHandler {
	private final Context mContext;
	/**
	 * Only one start position is kept, and each opening tag resets it, so a closing tag always
	 * pairs with the most recent opening.
	 */
	private int startIndex = 0;

	public MxgsaTagHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Html calls the handler for every tag it doesn't handle itself, so all tags other than
		// mxgsa are ignored.
		if (!"mxgsa".equalsIgnoreCase(tag)) {
			return;
		}
		if (opening) {
			startIndex = output.length();
		} else {
			int color = mContext.getResources().getColor(android.R.color.holo_blue_dark);
			// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncoloured; an empty
			// tag yields a zero-length span.
			output.setSpan(new ForegroundColorSpan(color), startIndex, output.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
