/*
 * Stand-in for the app's backend (not part of the app): answers each api name with the
 * {result, msg, code, data} envelope the app reads, from the content file and from real in-memory
 * state (accounts, tokens, comments, likes, collections, watch records, messages, votes, feedback).
 * Request signatures are ignored.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
class Backend {

	private static final int PAGE = 4;
	private static final int COMMENT_PAGE = 10;
	private static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;

	private final Map<String, Object> data;
	private final Map<String, Map<String, Object>> items = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> specials = new LinkedHashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> byToken = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final Map<String, Set<String>> likes = new HashMap<>();
	private final Map<String, Map<String, Integer>> voteCounts = new HashMap<>();
	private final Set<String> voted = new HashSet<>();
	private final List<String> feedback = new ArrayList<>();
	private final Random random = new Random();
	private int seq = 1000;

	private static class Account {
		String uid, phone, password, imgId = "1", token, tokenkey, logoutTime = "";
		long tokenTime;
		final Map<String, Map<String, Object>> collections = new LinkedHashMap<>();
		final Map<String, Map<String, Object>> records = new LinkedHashMap<>();
		final List<Map<String, Object>> messages = new ArrayList<>();

		String username() {
			return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
		}
	}

	private static class Comment {
		String id, contentId, datetime, content;
		Account author;
		Comment re;
		final Set<String> dings = new HashSet<>();
	}

	/** Ends a request with an F envelope. */
	private static class Fail extends RuntimeException {
		final Map<String, Object> body;

		Fail(String msg, String code) {
			super(msg);
			body = envelope("F", msg, code, "");
		}
	}

	Backend(Map<String, Object> data) {
		this.data = data;
		for (Map<String, Object> item : (List<Map<String, Object>>) data.get("items")) {
			items.put(item.get("id").toString(), item);
		}
		for (Map<String, Object> s : (List<Map<String, Object>>) data.get("specials")) {
			specials.put(s.get("id").toString(), s);
		}
	}

	synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	String cacheVersion(boolean header) {
		return String.valueOf(data.get(header ? "header_version" : "cache_version"));
	}

	List<Object> appSdkConfig() {
		return (List<Object>) data.get("appsdk");
	}

	/** {version, down_link, upcontent} at the top level (as JsonParser.jsonUpdate reads it), also under data. */
	Object update(String base) {
		Map<String, Object> u = new LinkedHashMap<>((Map<String, Object>) data.get("update"));
		u.put("down_link", "@/update/file/jstv.apk");
		Map<String, Object> m = envelope("T", "", "0", new LinkedHashMap<>(u));
		m.putAll(u);
		return BackendServer.absolute(m, base);
	}

	/** Video info of a vid found in the items' "video" maps, or null. */
	synchronized Map<String, Object> polyvInfo(String vid, int size) {
		for (Map<String, Object> item : items.values()) {
			Map<String, Object> v = (Map<String, Object>) item.get("video");
			if (v != null && v.get("vid").equals(vid)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("vid", vid);
				m.put("title", item.get("title"));
				// Every matching vid gets the same fixed answer here: a 60-second duration, three
				// definitions and the given size for each of them. A real Polyv video-info lookup
				// reports each video's own duration, definitions and file sizes.
				m.put("duration", 60);
				m.put("dfNum", 3);
				m.put("filesize", List.of(size, size, size));
				return m;
			}
		}
		return null;
	}

	synchronized Object login(Map<String, String> q, String base) {
		try {
			Account a = accounts.get(q.get("phone"));
			if (a == null) {
				throw new Fail("该手机号未注册", "10001");
			}
			if (!a.password.equals(q.get("password"))) {
				throw new Fail("密码错误", "10002");
			}
			if (deleted(a)) {
				throw new Fail("该账号已注销", "10003");
			}
			return BackendServer.absolute(session(a, "登录成功"), base);
		} catch (Fail f) {
			return f.body;
		}
	}

	synchronized Object register(Map<String, String> q, String base) {
		try {
			String phone = q.get("phone"), password = q.get("password");
			if (accounts.containsKey(phone) && !deleted(accounts.get(phone))) {
				throw new Fail("该手机号已注册", "10004");
			}
			checkCode(phone, q.get("code"));
			if (password == null || password.length() < 8 || !password.equals(q.get("repwd"))) {
				throw new Fail(password == null || password.length() < 8 ? "密码至少8位" : "两次输入的密码不一致", "10005");
			}
			codes.remove(phone);
			Account a = new Account();
			a.uid = String.valueOf(10000 + accounts.size() + 1);
			a.phone = phone;
			a.password = password;
			for (Map<String, Object> m : (List<Map<String, Object>>) data.get("welcome_messages")) {
				Map<String, Object> msg = new LinkedHashMap<>(m);
				long days = ((Number) msg.remove("days_ago")).longValue();
				msg.put("id", String.valueOf(++seq));
				msg.put("datetime", time(System.currentTimeMillis() - days * 86400000L));
				msg.put("status", "0");
				a.messages.add(msg);
			}
			accounts.put(phone, a);
			return BackendServer.absolute(session(a, "注册成功"), base);
		} catch (Fail f) {
			return f.body;
		}
	}

	/** The login/register answer: the session keys at the top level and again under data. */
	private Map<String, Object> session(Account a, String msg) {
		byToken.remove(a.token);
		a.token = UUID.randomUUID().toString().replace("-", "");
		a.tokenkey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		a.tokenTime = System.currentTimeMillis();
		byToken.put(a.token, a);
		Map<String, Object> s = userInfo(a);
		s.put("uid", a.uid);
		s.put("token", a.token);
		s.put("tokenkey", a.tokenkey);
		s.put("timeout", String.valueOf(a.tokenTime / 1000));
		Map<String, Object> m = envelope("T", msg, "0", new LinkedHashMap<>(s));
		m.putAll(s);
		return m;
	}

	private Map<String, Object> userInfo(Account a) {
		int unread = 0;
		for (Map<String, Object> m : a.messages) {
			unread += "0".equals(m.get("status")) ? 1 : 0;
		}
		int mine = 0;
		for (Comment c : comments) {
			mine += c.author == a ? 1 : 0;
		}
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("username", a.username());
		u.put("img_id", a.imgId);
		u.put("img", avatar(a.imgId));
		u.put("num_comment", String.valueOf(mine));
		u.put("num_collection", String.valueOf(a.collections.size()));
		u.put("num_video", String.valueOf(a.records.size()));
		u.put("num_msg", String.valueOf(unread));
		u.put("msg_status", unread > 0 ? "T" : "F");
		u.put("logout_time", a.logoutTime);
		return u;
	}

	synchronized Object api(String api, Map<String, String> q, String base) {
		Object r;
		try {
			r = dispatch(api == null ? "" : api, q);
		} catch (Fail f) {
			r = f.body;
		}
		return BackendServer.absolute(r, base);
	}

	private Object dispatch(String api, Map<String, String> q) {
		Account a;
		switch (api) {
		case "get_all_tag":
			return ok("获取成功", data.get("all_tag"));
		case "get_video_tag_list":
			return ok("获取成功", data.get("video_tags"));
		case "get_tag":
		case "get_tag_lv2":
		case "get_special_tag_data":
			return tagData(api, q);
		case "discover":
			return pageOf(list(null, null), q, "max_page", "items");
		case "get_info":
			return info(q);
		case "get_recommend":
			return recommend(q);
		case "thematic_list":
			return thematicList(q);
		case "thematic_info":
			return thematicInfo(q);
		case "live_list":
			return pageOf((List<Object>) copy(data.get("live")), q, "max_page", "items");
		case "get_live_forenotice":
			return forenotice(q);
		case "live_words":
			return liveWords(q);
		case "search":
			return search(q);
		case "get_comment":
			return getComment(q);
		case "add_comment":
			return addComment(auth(q), q);
		case "del_comment":
			return delComment(auth(q), q);
		case "ding_comment":
			return ding(auth(q), q);
		case "get_user_comments":
			return userComments(auth(q), q);
		case "do_like_data":
			return like(q);
		case "operate_collection":
			return collection(auth(q), q);
		case "list_collection":
			a = auth(q);
			if (a.collections.isEmpty()) {
				throw new Fail("暂无收藏", "0");
			}
			List<Object> coll = new ArrayList<>();
			for (Map.Entry<String, Map<String, Object>> e : a.collections.entrySet()) {
				Map<String, Object> c = new LinkedHashMap<>(e.getValue());
				c.put("total_num", String.valueOf(accounts.values().stream()
						.filter(other -> other.collections.containsKey(e.getKey())).count()));
				coll.add(c);
			}
			java.util.Collections.reverse(coll);
			return pageOf(coll, q, "max_page", "item");
		case "add_video_record":
			return addRecord(auth(q), q);
		case "get_video_record_list":
			return records(auth(q));
		case "del_video_record":
			a = auth(q);
			if (a.records.remove(q.get("id")) == null) {
				throw new Fail("记录不存在", "0");
			}
			return ok("删除成功", "");
		case "get_push_message":
			return messages(auth(q));
		case "read_message":
			message(auth(q), q.get("id")).put("status", "1");
			return ok("操作成功", "");
		case "del_message":
			a = auth(q);
			a.messages.remove(message(a, q.get("id")));
			return ok("删除成功", "");
		case "feedback":
			auth(q);
			if (blank(q.get("content"))) {
				throw new Fail("请输入反馈内容", "0");
			}
			feedback.add(q.get("content"));
			return ok("感谢您的反馈", "");
		case "vote_info":
			return voteInfo(q.get("id_special"));
		case "submit_vote":
			return submitVote(q);
		case "get_user_info":
			return ok("获取成功", userInfo(auth(q)));
		case "list_head_portrait":
			return ok("获取成功", map("item", copy(data.get("avatars"))));
		case "update_user_head_portrait":
			a = auth(q);
			if (avatar(q.get("id")).isEmpty()) {
				throw new Fail("头像不存在", "0");
			}
			a.imgId = q.get("id");
			return ok("修改成功", avatar(a.imgId));
		case "get_code":
			return getCode(q.get("phone"));
		case "forget_password":
			return forgetPassword(q);
		case "modify_password":
			a = auth(q);
			if (!a.password.equals(q.get("password"))) {
				throw new Fail("原密码错误", "0");
			}
			checkPassword(q.get("new_password"));
			a.password = q.get("new_password");
			return ok("密码修改成功", "");
		case "logout_user":
			return logoutUser(auth(q), q);
		case "backout_user":
			a = auth(q);
			samePhone(a, q.get("phone"));
			if (a.logoutTime.isEmpty()) {
				throw new Fail("该账号没有待注销的申请", "0");
			}
			a.logoutTime = "";
			return ok("已撤销注销", "");
		case "app_launch_service":
			return launch();
		default:
			throw new Fail("未知接口: " + api, "404");
		}
	}

	// ---- content ----

	/** Items (list form) carrying the tag, or of the id_type; both null = all. */
	private List<Object> list(String tag, String idType) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> item : items.values()) {
			boolean tagged = tag == null || ((List<Object>) item.get("tags")).stream().anyMatch(t -> t.toString().equals(tag));
			if (tagged && (idType == null || idType.equals(item.get("id_type")))) {
				out.add(listItem(item));
			}
		}
		return out;
	}

	private Map<String, Object> listItem(Map<String, Object> item) {
		Map<String, Object> m = new LinkedHashMap<>(item);
		m.remove("tags");
		m.remove("content");
		m.put("id_data", item.get("id"));
		m.put("src", item.get("pic"));
		m.put("txt", item.get("title"));
		m.put("recommend_time", item.get("datetime"));
		m.putIfAbsent("special_template", "");
		m.putIfAbsent("url", "");
		Set<String> liked = likes.get(item.get("id").toString());
		m.put("like_num", String.valueOf(liked == null ? 0 : liked.size()));
		m.put("comment_num", String.valueOf(commentsOf(item.get("id").toString()).size()));
		m.put("url_h5", "@/page/item?id=" + item.get("id"));
		return m;
	}

	/** get_tag / get_tag_lv2 / get_special_tag_data: the tag's items by page plus the extra keys each screen reads. */
	private Object tagData(String api, Map<String, String> q) {
		String tag = api.equals("get_special_tag_data") ? q.get("id_tag") : q.get("tag");
		List<Object> all = list(tag, q.get("id_type"));
		if (all.isEmpty()) {
			throw new Fail("暂无数据", "0");
		}
		Map<String, Object> r = pageOf(all, q, "max_page", "items");
		Map<String, Object> d = (Map<String, Object>) r.get("data");
		List<Object> rotate = new ArrayList<>(all.subList(0, Math.min(3, all.size())));
		r.put("data_rotate", rotate);
		d.put("pic", "@/img/tag" + tag + ".png");
		d.put("description", "栏目" + tag + "的节目");
		if (api.equals("get_tag")) {
			Map<String, Object> first = (Map<String, Object>) all.get(0);
			r.put("data_headlines", new ArrayList<>(all.subList(0, Math.min(2, all.size()))));
			Map<String, Object> top = (Map<String, Object>) ((Map<String, Object>) data.get("all_tag")).get("top_data");
			r.put("index_banner", List.of(map("src", top.get("pic"), "id_type", top.get("id_type"), "id_data", top.get("id"),
					"special_template", top.get("special_template"), "url", top.get("url"))));
			d.put("poll", rotate);
			d.put("headline", first);
			Map<String, Object> live = (Map<String, Object>) ((List<Object>) data.get("live")).get(0);
			d.put("items_live", map("id", live.get("id"), "title", live.get("name"), "name", live.get("name"), "pic",
					live.get("bg_image"), "url", live.get("url"), "app_template", live.get("app_template")));
			d.put("items_current_politics", list(tag, "1"));
			d.put("items_follow_hot_list", list(tag, "3"));
			List<Object> follow = new ArrayList<>();
			for (Map<String, Object> s : specials.values()) {
				follow.add(map("id", s.get("id"), "id_data", s.get("id"), "id_type", "4", "pic", s.get("pic"), "name",
						s.get("name"), "title", s.get("name"), "special_template", s.get("app_template"), "url", s.get("url")));
			}
			d.put("items_follow", follow);
			List<Object> lv2 = new ArrayList<>();
			for (Map<String, Object> left : (List<Map<String, Object>>) ((Map<String, Object>) data.get("all_tag")).get("navi_left")) {
				for (Map<String, Object> t : (List<Map<String, Object>>) left.get("lv2")) {
					if (t.get("url") == null) {
						lv2.add(map("id", t.get("id").toString(), "name", t.get("name").toString(), "title", t.get("name").toString(),
								"pic", "@/img/tag" + t.get("id") + ".png", "premiere_time", "每周一 20:00",
								"description", left.get("name") + "·" + t.get("name"), "area_type", "0"));
					}
				}
			}
			d.put("tag_lv2_list", lv2);
		}
		return r;
	}

	private Map<String, Object> item(String id) {
		Map<String, Object> item = items.get(id);
		if (item == null) {
			throw new Fail("内容不存在", "0");
		}
		return item;
	}

	private Object info(Map<String, String> q) {
		Map<String, Object> item = item(q.get("id"));
		Map<String, Object> m = listItem(item);
		m.put("content", item.get("content"));
		m.put("js_url", "@/page/");
		m.put("title_short", item.get("title"));
		m.put("name", item.get("title"));
		m.put("id_comment", item.get("id"));
		m.putIfAbsent("pic_ex", List.of(map("url", item.get("pic"))));
		Account a = optionalUser(q, false);
		m.put("status", a != null && a.collections.containsKey("1:" + item.get("id")) ? 1 : 0);
		return ok("获取成功", m);
	}

	private Object recommend(Map<String, String> q) {
		Map<String, Object> item = item(q.get("id"));
		List<Object> same = list(null, item.get("id_type").toString());
		same.removeIf(o -> ((Map<String, Object>) o).get("id").equals(item.get("id")));
		int page = page(q);
		int from = Math.min(same.size(), (page - 1) * PAGE);
		return ok("获取成功", new ArrayList<>(same.subList(from, Math.min(same.size(), from + PAGE))));
	}

	private Map<String, Object> special(String id) {
		Map<String, Object> s = specials.get(id);
		if (s == null) {
			throw new Fail("专题不存在", "0");
		}
		return s;
	}

	private Object thematicList(Map<String, String> q) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> s : specials.values()) {
			Map<String, Object> m = new LinkedHashMap<>(s);
			m.remove("dynamic");
			m.remove("sections");
			m.put("id_type", "4");
			m.put("special_template", s.get("app_template"));
			out.add(m);
		}
		return pageOf(out, q, "max_page", "items");
	}

	private Object thematicInfo(Map<String, String> q) {
		Map<String, Object> s = special(q.get("id"));
		Map<String, Object> m = new LinkedHashMap<>(s);
		List<Object> dynamic = new ArrayList<>();
		for (Object id : (List<Object>) m.remove("dynamic")) {
			dynamic.add(listItem(item(id.toString())));
		}
		m.put("dynamic_data", dynamic);
		List<Object> custom = new ArrayList<>();
		for (Map<String, Object> sec : (List<Map<String, Object>>) m.remove("sections")) {
			Map<String, Object> c = new LinkedHashMap<>(sec);
			c.put("item", list(sec.get("id_tag").toString(), null));
			custom.add(c);
		}
		m.put("custom_tags_data", custom);
		m.put("url_h5", "@/page/special?id=" + s.get("id"));
		Account a = optionalUser(q, false);
		m.put("status", a != null && a.collections.containsKey("2:" + s.get("id")) ? 1 : 0);
		return ok("获取成功", m);
	}

	private Object forenotice(Map<String, String> q) {
		String day = blank(q.get("datetime")) ? day(System.currentTimeMillis()) : q.get("datetime");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> e : (List<Map<String, Object>>) data.get("schedule")) {
			out.add(map("time", e.get("time"), "title", e.get("title"), "premiere_time", day + " " + e.get("time"),
					"premiere_channel", e.get("premiere_channel"), "introduction", e.get("introduction")));
		}
		return ok("获取成功", map("items", out));
	}

	/** trend top/end: from the start or end; add: newer than last_time; less: older than last_time. */
	private Object liveWords(Map<String, String> q) {
		Map<String, Object> lw = (Map<String, Object>) data.get("live_words");
		List<Map<String, Object>> words = (List<Map<String, Object>>) lw.get("items");
		long last = blank(q.get("last_time")) ? 0 : Long.parseLong(q.get("last_time"));
		String trend = String.valueOf(q.get("trend"));
		int num = blank(q.get("num")) ? 10 : Integer.parseInt(q.get("num"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> w : words) {
			long t = Long.parseLong(w.get("time").toString());
			if (last == 0 || trend.equals("top") || trend.equals("end") || (trend.equals("add") ? t > last : t < last)) {
				out.add(new LinkedHashMap<>(w));
			}
		}
		if ("2".equals(q.get("order"))) {
			java.util.Collections.reverse(out);
		}
		Map<String, Object> d = new LinkedHashMap<>(lw);
		d.put("items", new ArrayList<>(out.subList(0, Math.min(num, out.size()))));
		return ok("获取成功", d);
	}

	private Object search(Map<String, String> q) {
		String key = String.valueOf(q.get("keyword")).trim().toLowerCase();
		if (key.isEmpty()) {
			throw new Fail("请输入关键词", "0");
		}
		List<Object> found = new ArrayList<>();
		for (Object o : list(null, null)) {
			if (((Map<String, Object>) o).get("title").toString().toLowerCase().contains(key)) {
				found.add(o);
			}
		}
		if (found.isEmpty()) {
			throw new Fail("没有找到相关内容", "0");
		}
		return pageOf(found, q, "max_page", "items");
	}

	// ---- comments and likes ----

	private List<Comment> commentsOf(String contentId) {
		List<Comment> out = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).contentId.equals(contentId)) {
				out.add(comments.get(i));
			}
		}
		return out;
	}

	private Map<String, Object> commentMap(Comment c, Account viewer) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", c.id);
		m.put("id_member", c.author.uid);
		m.put("username", c.author.username());
		m.put("img", avatar(c.author.imgId));
		m.put("content", c.content);
		m.put("datetime", c.datetime);
		m.put("username_re", c.re != null ? c.re.author.username() : "");
		m.put("content_re", c.re != null ? c.re.content : "");
		m.put("reply_comment", "");
		m.put("reply_datetime", "");
		m.put("num_ding", c.dings.size());
		m.put("praise_status", viewer != null && c.dings.contains(viewer.uid) ? 1 : 0);
		Map<String, Object> item = items.get(c.contentId), special = specials.get(c.contentId);
		m.put("title", item != null ? item.get("title") : special.get("title"));
		m.put("id_data", c.contentId);
		m.put("id_type", item != null ? item.get("id_type") : "4");
		m.put("special_template", item != null ? item.getOrDefault("special_template", "") : special.get("app_template"));
		m.put("url", (item != null ? item : special).getOrDefault("url", ""));
		return m;
	}

	/** Never "成功" as msg here: the app takes that as "comment posted". */
	private Object getComment(Map<String, String> q) {
		Account viewer = optionalUser(q, true);
		List<Comment> list = commentsOf(q.get("id"));
		if (list.isEmpty()) {
			throw new Fail("暂无评论", "0");
		}
		List<Object> out = new ArrayList<>();
		for (Comment c : list) {
			out.add(commentMap(c, viewer));
		}
		Map<String, Object> r = pageOf(out, q, "maxpage", "items", COMMENT_PAGE);
		Map<String, Object> d = (Map<String, Object>) r.get("data");
		Set<String> liked = likes.getOrDefault(q.get("id"), new HashSet<>());
		d.put("num", list.size());
		d.put("like", map("like_num", liked.size(), "is_liked", liked.contains(q.get("facility_id")) ? "1" : "0"));
		r.put("msg", "获取评论列表");
		return r;
	}

	private Comment comment(String id) {
		for (Comment c : comments) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		throw new Fail("评论不存在", "0");
	}

	private Object addComment(Account a, Map<String, String> q) {
		String id = q.get("id"), content = q.get("content");
		if (!items.containsKey(id) && !specials.containsKey(id)) {
			throw new Fail("内容不存在", "0");
		}
		if (blank(content)) {
			throw new Fail("评论内容不能为空", "0");
		}
		Comment c = new Comment();
		c.id = String.valueOf(++seq);
		c.contentId = id;
		c.author = a;
		c.content = content;
		c.datetime = time(System.currentTimeMillis());
		c.re = blank(q.get("id_re_comment")) ? null : comment(q.get("id_re_comment"));
		comments.add(c);
		return ok("评论成功", c.id);
	}

	private Object delComment(Account a, Map<String, String> q) {
		Comment c = comment(q.get("id"));
		if (c.author != a) {
			throw new Fail("只能删除自己的评论", "0");
		}
		comments.remove(c);
		for (Comment o : comments) {
			o.re = o.re == c ? null : o.re;
		}
		return ok("删除成功", "");
	}

	private Object ding(Account a, Map<String, String> q) {
		Comment c = comment(q.get("id"));
		if ("2".equals(q.get("type"))) {
			c.dings.remove(a.uid);
		} else {
			c.dings.add(a.uid);
		}
		return ok("操作成功", String.valueOf(c.dings.size()));
	}

	/** Likes per device: op (or type) 1 likes, 2 unlikes. data = the like's id. */
	private Object like(Map<String, String> q) {
		String id = q.get("id");
		if (!items.containsKey(id) && !specials.containsKey(id)) {
			throw new Fail("内容不存在", "0");
		}
		String op = q.get("op") != null ? q.get("op") : q.get("type");
		Set<String> set = likes.computeIfAbsent(id, k -> new HashSet<>());
		if ("2".equals(op)) {
			set.remove(q.get("facility_id"));
			return ok("取消成功", "");
		}
		set.add(q.get("facility_id"));
		return ok("点赞成功", "like" + id);
	}

	private Object userComments(Account a, Map<String, String> q) {
		List<Object> out = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if ("2".equals(q.get("type")) ? c.re != null && c.re.author == a : c.author == a) {
				out.add(commentMap(c, a));
			}
		}
		if (out.isEmpty()) {
			throw new Fail("暂无评论", "0");
		}
		int from = Math.min(out.size(), (page(q) - 1) * COMMENT_PAGE);
		return ok("获取成功", new ArrayList<>(out.subList(from, Math.min(out.size(), from + COMMENT_PAGE))));
	}

	// ---- personal data ----

	/** op 1 add (data = collection id), 2 remove, 3 query (data.status int 0/1). coll_type 1 content, 2 special. */
	private Object collection(Account a, Map<String, String> q) {
		String type = "2".equals(q.get("coll_type")) ? "2" : "1";
		String id = q.get("id_data"), key = type + ":" + id;
		Map<String, Object> target = type.equals("2") ? special(id) : item(id);
		switch (String.valueOf(q.get("op"))) {
		case "3":
			return ok("获取成功", map("status", a.collections.containsKey(key) ? 1 : 0));
		case "2":
			if (a.collections.remove(key) == null) {
				throw new Fail("未收藏", "0");
			}
			return ok("取消收藏成功", "");
		case "1":
			Map<String, Object> c = map("type", type, "id_type", type.equals("2") ? "4" : target.get("id_type"),
					"id_data", id, "pic", target.get("pic"), "img", target.get("pic"), "title", target.get("title"),
					"name", target.getOrDefault("name", target.get("title")), "datetime", time(System.currentTimeMillis()),
					"special_template", type.equals("2") ? target.get("app_template") : target.getOrDefault("special_template", ""),
					"url", target.getOrDefault("url", ""));
			a.collections.put(key, c);
			return ok("收藏成功", "coll" + key);
		default:
			throw new Fail("参数错误", "0");
		}
	}

	private Object addRecord(Account a, Map<String, String> q) {
		Map<String, Object> item = item(q.get("id_data"));
		long now = System.currentTimeMillis();
		a.records.remove(item.get("id").toString());
		a.records.put(item.get("id").toString(), map("id", item.get("id"), "id_data", item.get("id"), "id_type",
				item.get("id_type"), "pic", item.get("pic"), "title", item.get("title"), "record_time", now,
				"datetime", time(now), "play_state", "1", "play_time", String.valueOf(q.getOrDefault("play_time", "0")),
				"pause_time", String.valueOf(q.getOrDefault("pause_time", "0"))));
		return ok("记录成功", "");
	}

	/** Lists under "today" (mod_type 1) and "earlier" (mod_type 2), newest first; empty = F. */
	private Object records(Account a) {
		if (a.records.isEmpty()) {
			throw new Fail("暂无观看记录", "0");
		}
		List<Map<String, Object>> all = new ArrayList<>(a.records.values());
		java.util.Collections.reverse(all);
		return ok("获取成功", byDay(all));
	}

	private Object messages(Account a) {
		if (a.messages.isEmpty()) {
			throw new Fail("暂无消息", "0");
		}
		List<Map<String, Object>> all = new ArrayList<>(a.messages);
		java.util.Collections.reverse(all);
		return ok("获取成功", byDay(all));
	}

	private Map<String, Object> byDay(List<Map<String, Object>> all) {
		String today = day(System.currentTimeMillis());
		Map<String, Object> d = map("today", new ArrayList<>(), "earlier", new ArrayList<>());
		for (Map<String, Object> e : all) {
			Map<String, Object> m = new LinkedHashMap<>(e);
			boolean isToday = m.get("datetime").toString().startsWith(today);
			m.put("mod_type", isToday ? 1 : 2);
			((List<Object>) d.get(isToday ? "today" : "earlier")).add(m);
		}
		return d;
	}

	private Map<String, Object> message(Account a, String id) {
		for (Map<String, Object> m : a.messages) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		throw new Fail("消息不存在", "0");
	}

	private Object voteInfo(String special) {
		Map<String, Object> v = (Map<String, Object>) ((Map<String, Object>) data.get("votes")).get(special);
		if (v == null) {
			throw new Fail("暂无投票", "0");
		}
		Map<String, Integer> counts = voteCounts.getOrDefault(special, Map.of());
		List<Object> options = new ArrayList<>();
		for (Map<String, Object> o : (List<Map<String, Object>>) v.get("options")) {
			options.add(map("id", o.get("id"), "title", o.get("title"), "num", counts.getOrDefault(o.get("id").toString(), 0)));
		}
		return ok("获取成功", map("vote_title", v.get("vote_title"), "vote_num", v.get("vote_num"),
				"max_num", v.get("max_num"), "data", options));
	}

	/** One vote per device, special and day. */
	private Object submitVote(Map<String, String> q) {
		String special = q.get("id_special");
		Map<String, Object> v = (Map<String, Object>) ((Map<String, Object>) data.get("votes")).get(special);
		if (v == null) {
			throw new Fail("暂无投票", "0");
		}
		String once = special + "|" + q.get("facility_id") + "|" + day(System.currentTimeMillis());
		if (voted.contains(once)) {
			throw new Fail("您今天已经参与过此活动", "0");
		}
		Set<String> ids = new HashSet<>();
		for (String id : String.valueOf(q.get("ids_vote")).split(",")) {
			boolean known = ((List<Map<String, Object>>) v.get("options")).stream().anyMatch(o -> o.get("id").equals(id.trim()));
			if (known) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty() || ids.size() > ((Number) v.get("max_num")).intValue()) {
			throw new Fail("请选择1到" + v.get("max_num") + "项", "0");
		}
		Map<String, Integer> counts = voteCounts.computeIfAbsent(special, k -> new HashMap<>());
		for (String id : ids) {
			counts.merge(id, 1, Integer::sum);
		}
		voted.add(once);
		return ok("投票成功", "");
	}

	// ---- account ----

	private Object getCode(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号", "0");
		}
		// The verification code is only stored and printed to the server console below; no SMS is
		// sent, unlike a real backend, which texts the code to the phone. Whoever tests register,
		// forget_password or logout_user reads the code from the console (or through codeFor).
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
		return ok("验证码已发送", "");
	}

	private void checkCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) {
			throw new Fail("验证码错误", "0");
		}
	}

	private static void checkPassword(String password) {
		if (password == null || password.length() < 8) {
			throw new Fail("密码至少8位", "0");
		}
	}

	private Object forgetPassword(Map<String, String> q) {
		Account a = accounts.get(q.get("phone"));
		if (a == null) {
			throw new Fail("该手机号未注册", "0");
		}
		checkCode(a.phone, q.get("code"));
		checkPassword(q.get("new_password"));
		codes.remove(a.phone);
		a.password = q.get("new_password");
		byToken.remove(a.token);
		return ok("密码重置成功", "");
	}

	private static void samePhone(Account a, String phone) {
		if (!a.phone.equals(phone)) {
			throw new Fail("手机号与当前账号不一致", "0");
		}
	}

	/** Deletion takes effect 7 days later; until then login works and backout_user undoes it. */
	private Object logoutUser(Account a, Map<String, String> q) {
		samePhone(a, q.get("phone"));
		checkCode(a.phone, q.get("code"));
		codes.remove(a.phone);
		a.logoutTime = day(System.currentTimeMillis() + 7L * 86400000L);
		Map<String, Object> r = ok("注销申请已提交", a.logoutTime);
		r.put("lougout_time", a.logoutTime);
		return r;
	}

	private boolean deleted(Account a) {
		return !a.logoutTime.isEmpty() && day(System.currentTimeMillis()).compareTo(a.logoutTime) >= 0;
	}

	private Account auth(Map<String, String> q) {
		Account a = optionalUser(q, true);
		if (a == null) {
			throw new Fail("请先登录", "10001");
		}
		return a;
	}

	/** The token's account, null without a token; a wrong or expired token fails when strict, else counts as none. */
	private Account optionalUser(Map<String, String> q, boolean strict) {
		String token = q.get("token");
		if (blank(token)) {
			return null;
		}
		Account a = byToken.get(token);
		String error = null, code = null;
		if (a == null || !a.tokenkey.equals(q.get("tokenkey"))) {
			error = "登录信息无效，请重新登录";
			code = "60030032";
		} else if (a.tokenTime + TOKEN_LIFE < System.currentTimeMillis()) {
			byToken.remove(token);
			error = "登录已过期，请重新登录";
			code = "60030033";
		} else if (deleted(a)) {
			error = "该账号已注销";
			code = "60030034";
		}
		if (error != null && strict) {
			throw new Fail(error, code);
		}
		return error == null ? a : null;
	}

	private String avatar(String id) {
		for (Map<String, Object> m : (List<Map<String, Object>>) data.get("avatars")) {
			if (m.get("id").equals(id)) {
				return m.get("url").toString();
			}
		}
		return "";
	}

	/** Splash ads and guide pages, shown from an hour ago to 30 days ahead (epoch seconds). */
	private Object launch() {
		Map<String, Object> d = (Map<String, Object>) copy(data.get("launch"));
		long now = System.currentTimeMillis() / 1000;
		for (String key : new String[] {"start_page", "guide_page"}) {
			for (Map<String, Object> p : (List<Map<String, Object>>) d.get(key)) {
				p.put("start_time", String.valueOf(now - 3600));
				p.put("end_time", String.valueOf(now + 30L * 86400));
			}
		}
		return ok("获取成功", d);
	}

	// ---- helpers ----

	private static Map<String, Object> envelope(String result, String msg, String code, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("msg", msg);
		m.put("code", code);
		m.put("data", data);
		return m;
	}

	private static Map<String, Object> ok(String msg, Object data) {
		return envelope("T", msg, "0", data);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i].toString(), kv[i + 1]);
		}
		return m;
	}

	private static Object copy(Object v) {
		return BackendServer.absolute(v, "@");
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	private static int page(Map<String, String> q) {
		try {
			return Math.max(1, Integer.parseInt(q.get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static Map<String, Object> pageOf(List<Object> all, Map<String, String> q, String maxKey, String listKey) {
		return pageOf(all, q, maxKey, listKey, PAGE);
	}

	/** data = {listKey: the page's entries, maxKey: number of pages}. */
	private static Map<String, Object> pageOf(List<Object> all, Map<String, String> q, String maxKey, String listKey, int size) {
		int from = Math.min(all.size(), (page(q) - 1) * size);
		return ok("获取成功", map(listKey, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
				maxKey, (all.size() + size - 1) / size));
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}
