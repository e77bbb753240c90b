/*
 * Builds a spannable text in which each tag is white on red and followed by a space, then appends
 * the plain content. An empty tag list leaves just the content.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * TextView that shows its content after one or more highlighted tags, e.g. "置顶".
 */
public class TagTextView extends TextView {

	public TagTextView(Context context) {
		super(context);
	}

	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentAndTag(String content, List tags) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (Object tag : tags) {
			// start is taken before the append, so the spans cover only this tag.
			int start = builder.length();
			builder.append(String.valueOf(tag));
			// EXCLUSIVE_EXCLUSIVE keeps the space appended next from taking on the tag colours.
			builder.setSpan(new BackgroundColorSpan(Color.RED), start, builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(" ");
		}
		builder.append(content);
		setText(builder);
	}
}
