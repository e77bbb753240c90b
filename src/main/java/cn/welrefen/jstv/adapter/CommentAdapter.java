/*
 * Binds comment maps to rows with an avatar, a title, a user name, content and a time. setType
 * picks how the text is laid out. Type 1 shows the user name and joins a quoted comment as
 * content//@user:quoted. Any other type shows an official reply, styled with colors, bold text and
 * a leading image, whenever "reply_comment" is non-empty; otherwise it falls back to the
 * joined-quote form with a "from:" prefix. getView reads type on every call, but setType itself
 * does not refresh the list.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.widget.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> news;
	/**
	 * A scratch value shared by all getView calls; it is rewritten before each use, so it carries
	 * nothing from one row to the next.
	 */
	private String content;
	/**
	 * Defaults to 0, which takes the non-1 branch in getView.
	 */
	private int type;

	public void setType(int type) {
		this.type = type;
	}

	public CommentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		news = new ArrayList<>();
	}

	/**
	 * A null list is ignored; any other list is appended and the view refreshed.
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		if (lists != null) {
			news.addAll(lists);
			notifyDataSetChanged();
		}
	}

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	/**
	 * Does not notify the list view of the change.
	 */
	public void clearToList() {
		news.clear();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is recycled; a reused view brings its holder back
		// through the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_comment, null);
			holder = new ViewHolder();
			holder.title_name = (TextView) convertView.findViewById(R.id.title_name);
			holder.user_name = (TextView) convertView.findViewById(R.id.iv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.iv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.iv_time);
			holder.userImage = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		HashMap<String, Object> bean = getItem(position);
		// The avatar is bound only when "img" is present and passes isNotNull; otherwise the
		// default avatar is restored.
		if (bean.get("img") != null && CommonUtil.isNotNull(bean.get("img").toString())) {
			x.image().bind(holder.userImage,
					getItem(position).get("img") != null ? getItem(position).get("img").toString() : "",
					JstvApplcation.mOptionsRoundUserX);
		} else {
			holder.userImage.setImageResource(R.drawable.head_default_bg);
		}
		// Title and date are bound for every type; in the official-reply branch the date is
		// overwritten further down.
		if (bean.get("title") != null){
			holder.title_name.setText(bean.get("title").toString());
		}
		if (bean.get("datetime") != null) {
			holder.tv_date.setText(DateTimeTool.format(bean.get("datetime").toString()));
		}
		if (type == 1) {
			if (bean.get("username") != null && !bean.get("username").toString().equals("")) {
				holder.user_name.setText(bean.get("username").toString());
			} else {
				holder.user_name.setText("");
			}
			// The quoted form needs content, content_re and a non-empty username_re; for example
			// content "ok", username_re "bob" and content_re "hi" give "ok//@bob:hi".
			if (bean.get("content_re") != null && bean.get("content") != null && bean.get("username_re") != null &&!bean.get("username_re").equals("")) {
				content = bean.get("content") + "//@" + bean.get("username_re").toString() + ":"
						+ bean.get("content_re");
			} else {
				content = bean.get("content") != null ? bean.get("content").toString() : "";
			}
			holder.tv_content.setText(content);
		} else {
			if (bean.get("reply_comment")!=null && bean.get("reply_comment").toString().length() > 0 ) {
				// The text gets a leading space, which the image span at index 0 replaces. Indices
				// 1-3 hold the three-character label and 4-5 the two-character word, so the user
				// name starts at 6. With username "abc", the first color covers 0-3, the second
				// covers 6-9 ("abc:"), and bold covers 0-9, everything up to and including the
				// colon.
				String strC = "官方："+ "回复" + bean.get("username") + ":" + bean.get("reply_comment");
				SpannableString spannableString = new SpannableString(" " + strC);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
				ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0099EE"));
				spannableString.setSpan(colorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(colorSpan2, 6, bean.get("username").toString().length() + 7,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				StyleSpan styleSpan_B = new StyleSpan(android.graphics.Typeface.BOLD);
				spannableString.setSpan(styleSpan_B, 0, bean.get("username").toString().length() + 7,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.replylogo);
				// Bounds must be set before the drawable goes into a span, which then draws it at
				// its minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				spannableString.setSpan(new VerticalImageSpan(drawable), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The reply time replaces the datetime set above; "reply_datetime" must be
				// present, and so must "username", whose length is used for the spans above.
				holder.tv_date.setText(bean.get("reply_datetime").toString());
				holder.tv_content.setText(spannableString);
			} else {
				if (bean.get("content_re") != null && bean.get("username_re") != null && bean.get("content") != null && bean.get("username") != null && !bean.get("username").toString().equals("")) {
					// The "from:" label is set only when all four keys are present and the
					// username is non-empty.
					holder.user_name.setText("from:" + bean.get("username").toString());
				} else {
					holder.user_name.setText("");
				}
				// Without "username_re" the row shows its own content alone, as for type 1.
				if (bean.get("username_re") != null) {
					// With username_re present, a missing content or content_re is written out as
					// the text null by string concatenation.
					content = bean.get("content") + "//@" + bean.get("username_re").toString() + ":"
							+ bean.get("content_re");
				} else {
					content = bean.get("content") != null ? bean.get("content").toString() : "";
				}
				holder.tv_content.setText(content);
			}

		}
		return convertView;
	}

	/**
	 * An inner holder that caches the five child views of one row.
	 */
	class ViewHolder {
		TextView title_name;
		TextView user_name;
		TextView tv_content;
		TextView tv_date;
		ImageView userImage;
	}

}
