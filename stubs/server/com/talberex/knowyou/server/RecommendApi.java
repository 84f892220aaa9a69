/*
 * The server stand-in's recommendations and members' profiles: friend and marriage lists by city,
 * the headline members, the list filter, the city list, a member's detail, greetings, a member's
 * hobbies and the match answers page.
 */
package com.talberex.knowyou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RecommendApi {
	/** members in a row of the lists, rows in a page, members in the headline */
	static final int ROW = 3, ROWS = 3, HEAD = 8;
	/** the hobby answers, by the keys member/modifyHobby takes */
	static final String[][] ANSWERS = { { "food", "菜系" }, { "taste", "口味" }, { "house", "住宅类别" },
			{ "housestyle", "装修风格" }, { "shopping", "购物方式" }, { "trip_natural", "自然风光游" },
			{ "trip_history", "人文历史游" }, { "travel_sport", "运动保健型" }, { "travel_entertain", "娱乐刺激型" },
			{ "travel_enjoy", "观赏体验型" }, { "travel_culture", "文化休闲型" }, { "traffic", "出行方式" },
			{ "collection", "收藏类别" }, { "satisfypart", "满意部位" }, { "aboutlove", "对爱情的看法" },
			{ "aboutsex", "对性的看法" }, { "aboutpartner", "对伴侣的要求" } };
	static final String[] MARRIED = { "恋爱", "单身", "已婚" };
	static final String[] INFO = { "birth", "constellatory", "city", "married", "education", "profession", "bloodtype" };

	final Store store;
	final List<String> cityList = new ArrayList<String>();
	/** ids of the accounts whose filter is on, by list (1 friends, 2 marriage): it leaves out members they greeted */
	final Map<Integer, Set<String>> filters = new HashMap<Integer, Set<String>>();

	RecommendApi(Store store) throws Exception {
		this.store = store;
		filters.put(1, new HashSet<String>());
		filters.put(2, new HashSet<String>());
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				RecommendApi.class.getResourceAsStream("data/cities.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				cityList.add(line.trim());
			}
		}
	}

	static void register(KnowYouServer s) {
		RecommendApi api;
		try {
			api = new RecommendApi(s.store);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		s.route("index.php/recommend/recomfriendToAndroid", r -> api.list(r, 1));
		s.route("index.php/recommend/recomMarriageToAndroid", r -> api.list(r, 2));
		s.route("index.php/recommend/getHeadLineFriend", api::headline);
		s.route("index.php/recommend/setfriendignore", api::filter);
		s.route("index.php/info/getCity", api::cities);
		s.route("index.php/member/checkDetail", api::detail);
		s.route("index.php/member/sayHello", r -> api.hello(r, true));
		s.route("index.php/member/cancelHello", r -> api.hello(r, false));
		s.route("index.php/member/checkMoreHobby", api::hobbies);
		s.route("html/showAnswer.html", api::answers);
	}

	/** the others in the city, newest first: all for friends (type 1); for marriage the unmarried of the other sex */
	List<Store.Account> members(Store.Account me, String city, int type) {
		List<Store.Account> found = new ArrayList<Store.Account>();
		synchronized (store) {
			for (Store.Account a : store.byPhone.values()) {
				if (a != me && city.equals(a.city) && (type == 1
						|| !a.get("gender").equals(me.get("gender")) && !"2".equals(a.get("married")))) {
					found.add(0, a);
				}
			}
		}
		return found;
	}

	static JSONObject card(Store.Account a) throws Exception {
		JSONObject o = new JSONObject().put("memberid", a.id);
		for (String k : new String[] { "nickname", "gender", "age", "height", "profession", "headphoto" }) {
			o.put(k, a.get(k));
		}
		return o;
	}

	synchronized KnowYouServer.Reply list(KnowYouServer.Request r, int type) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		}
		boolean filter = filters.get(type).contains(me.id);
		List<Store.Account> found = members(me, r.get("city"), type);
		if (filter) {
			found.removeIf(a -> me.greeted.contains(a.id));
		}
		int from = (r.getInt("page", 1) - 1) * ROW * ROWS;
		JSONObject reply = from >= 0 && from < found.size() ? KnowYouServer.ok()
				: new JSONObject().put("status", 400).put("msg", "暂无推荐");
		JSONArray rows = new JSONArray();
		for (int i = Math.max(from, 0); i < found.size() && i < from + ROW * ROWS; i += ROW) {
			JSONArray row = new JSONArray();
			for (Store.Account a : found.subList(i, Math.min(i + ROW, found.size()))) {
				row.put(card(a));
			}
			rows.put(row);
		}
		reply.put(type == 1 ? "filterFriend" : "filterMarry", filter ? "Y" : "N");
		return KnowYouServer.Reply.json(reply.put("members", rows));
	}

	/** the VIP members of the list */
	KnowYouServer.Reply headline(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		}
		JSONArray arr = new JSONArray();
		for (Store.Account a : members(me, r.get("city"), r.getInt("type", 1))) {
			if (a.vip && arr.length() < HEAD) {
				arr.put(card(a));
			}
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("members", arr));
	}

	synchronized KnowYouServer.Reply filter(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		Set<String> on = filters.get(r.getInt("type", 0));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (on == null) {
			return KnowYouServer.error(400, "参数错误");
		} else if (!on.remove(me.id)) {
			on.add(me.id);
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	KnowYouServer.Reply cities(KnowYouServer.Request r) throws Exception {
		if (store.byToken(r.get("token")) == null) {
			return KnowYouServer.error(400, "请先登录");
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("city", new JSONArray(cityList)));
	}

	/** the names chosen for one hobby question, and the words written for it */
	static List<String> answer(Store.Account a, String key) {
		List<String> names = new ArrayList<String>();
		for (String s : a.hobby.getOrDefault(key, "").split(",")) {
			if (!s.trim().isEmpty()) {
				names.add(s.trim());
			}
		}
		if (!a.hobby.getOrDefault(key + "text", "").trim().isEmpty()) {
			names.add(a.hobby.get(key + "text").trim());
		}
		return names;
	}

	/** how far the member's answers agree with mine, in %; 0: the member has none */
	static int degree(Store.Account me, Store.Account m) {
		Set<String> mine = new HashSet<String>(), his = new HashSet<String>();
		for (String[] q : ANSWERS) {
			answer(me, q[0]).forEach(s -> mine.add(q[0] + ":" + s));
			answer(m, q[0]).forEach(s -> his.add(q[0] + ":" + s));
		}
		if (his.isEmpty()) {
			return 0;
		}
		Set<String> all = new HashSet<String>(mine);
		all.addAll(his);
		mine.retainAll(his);
		return Math.max(1, 100 * mine.size() / all.size());
	}

	/** detail[2], the private fields, only when the profile is open; their values only for VIP viewers */
	KnowYouServer.Reply detail(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		Store.Account m = store.byId(r.get("memberid"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (m == null) {
			return KnowYouServer.error(400, "该会员不存在");
		}
		boolean own = me == m;
		JSONArray info = new JSONArray();
		for (String k : INFO) {
			info.put(k.equals("city") ? m.city : k.equals("married") ? married(m.get(k)) : m.get(k));
		}
		JSONArray detail;
		String hobby = String.join("，", answer(m, "hobby"));
		synchronized (store) {
			detail = new JSONArray().put(new JSONArray(m.album)).put(info);
			if (own || m.open) {
				boolean shown = own || me.vip;
				detail.put(new JSONArray().put(shown ? m.get("earning") : "").put(shown ? m.get("realname") : "")
						.put(shown ? m.get("weight") : ""));
			}
		}
		JSONObject reply = KnowYouServer.ok().put("headphoto", m.get("headphoto")).put("mobile", m.phone)
				.put("heisvip", m.vip ? "Y" : "N").put("hobby", hobby).put("specialHobby", own || me.unlocked.contains(m.id) ? "Y" : "N")
				.put("dashan", me.greeted.contains(m.id) ? "Y" : "N")
				.put("idstatus", status(m.get("idstatus"))).put("assetstatus", status(m.get("assetstatus")))
				.put("degree", String.valueOf(degree(me, m))).put("detail", detail);
		return KnowYouServer.Reply.json(reply);
	}

	static String married(String code) {
		return code.matches("[012]") ? MARRIED[Integer.parseInt(code)] : "";
	}

	static String status(String s) {
		return s.isEmpty() ? "未认证" : s;
	}

	KnowYouServer.Reply hello(KnowYouServer.Request r, boolean greet) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		Store.Account m = store.byId(r.get("memberid"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (m == null || m == me) {
			return KnowYouServer.error(400, "不能和自己搭讪");
		}
		synchronized (store) {
			if (greet ? !me.greeted.add(m.id) : !me.greeted.remove(m.id)) {
				return KnowYouServer.error(400, greet ? "已经搭讪过了" : "还没有搭讪过");
			}
			me.greetKinds.put(m.id, r.get("type"));
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	KnowYouServer.Reply hobbies(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		Store.Account m = store.byId(r.get("memberid"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (!me.vip) {
			return KnowYouServer.error(100, "你还不是会员，无权查看");
		} else if (m == null) {
			return KnowYouServer.error(400, "该会员不存在");
		}
		JSONObject info = new JSONObject();
		for (String[] q : ANSWERS) {
			JSONArray names = new JSONArray();
			for (String s : answer(m, q[0])) {
				names.put(new JSONObject().put("name", s));
			}
			info.put(q[0], new JSONObject().put("info", names));
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("info", info));
	}

	/** 答题详情: the member's answers, for VIP viewers */
	KnowYouServer.Reply answers(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		Store.Account m = store.byId(r.get("memberid"));
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>答题详情</title></head><body>");
		if (me == null || m == null || !me.vip) {
			b.append("<p>你还不是会员，无权查看</p>");
		} else {
			b.append("<h3>").append(esc(m.get("nickname"))).append("的答题</h3><p>匹配度：").append(degree(me, m))
					.append("%</p>");
			for (String[] q : ANSWERS) {
				b.append("<p>").append(q[1]).append("：")
						.append(esc(String.join("、", answer(m, q[0])))).append("</p>");
			}
		}
		return KnowYouServer.Reply.html(b.append("</body></html>").toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
