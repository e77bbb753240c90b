/*
 * Builds a whole HTML page for a WebView from news fields by concatenation: an h2 title, a grey
 * info line, then the body markup inside a div with class "content".
 */
package cn.welrefen.jstv.utils;

/**
 * 新闻详情数据拼成网页
 */
public class Data2Html {

	/**
	 * 标题、来源·时间·作者一行，正文放在 div 中（夜间模式的样式作用于 div）
	 */
	public static String getNewsDetails(String title, String media, String datetime, String author, String content) {
		// Empty media and author are left out, while datetime always appears; e.g. media "A",
		// datetime "10:00" and author "" give "A&nbsp;&nbsp;10:00". All arguments must be
		// non-null, and title and content are inserted as raw HTML.
		StringBuilder info = new StringBuilder();
		if (media.length() > 0) {
			info.append(media).append("&nbsp;&nbsp;");
		}
		info.append(datetime);
		if (author.length() > 0) {
			info.append("&nbsp;&nbsp;作者：").append(author);
		}
		return "<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
				+ "<style>body{margin:12px;line-height:1.6;} h2{font-size:20px;margin:0 0 8px;}"
				+ " p.info{font-size:13px;color:#999999;margin:0 0 12px;} img{max-width:100%;height:auto;}</style>"
				+ "</head><body>"
				+ "<h2>" + title + "</h2>"
				+ "<p class=\"info\">" + info + "</p>"
				+ "<div class=\"content\">" + content + "</div>"
				+ "</body></html>";
	}
}
