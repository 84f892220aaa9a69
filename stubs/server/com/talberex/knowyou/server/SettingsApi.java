/* The server stand-in's settings and social lists: privacy, feedback, sharing the app, the dowry page, greetings. */
package com.talberex.knowyou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SettingsApi {
	static final int PAGE = 10;

	final Store store;
	/** shares reported: member id, platform */
	final List<String[]> shares = new ArrayList<String[]>();

	SettingsApi(Store store) {
		this.store = store;
	}

	static void register(KnowYouServer s) {
		SettingsApi api = new SettingsApi(s.store);
		s.route("index.php/member/setOpen", api::setOpen);
		s.route("index.php/feedback/suggest", api::suggest);
		s.route("index.php/share/share", api::share);
		s.route("index.php/share/sharePlat", api::sharePlat);
		s.route("html/mypinjin.html", api::dowry);
		s.route("index.php/member/getAccost", api::getAccost);
	}

	synchronized KnowYouServer.Reply setOpen(KnowYouServer.Request r) throws Exception {
		Store.Account a = store.byToken(r.get("token"));
		if (a == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (!r.get("open").matches("[01]")) {
			return KnowYouServer.error(400, "参数错误");
		}
		a.open = r.get("open").equals("1");
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	synchronized KnowYouServer.Reply suggest(KnowYouServer.Request r) throws Exception {
		Store.Account a = store.byToken(r.get("token"));
		if (a == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (r.get("content").isEmpty()) {
			return KnowYouServer.error(400, "请填写内容");
		}
		store.feedback.add(new String[] { a.id, r.get("content") });
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	/** the invitation to the app; VIP members only (100 otherwise, as the app reads it) */
	KnowYouServer.Reply share(KnowYouServer.Request r) throws Exception {
		Store.Account a = store.byToken(r.get("token"));
		if (a == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (!a.vip) {
			return KnowYouServer.error(100, "请先升级为会员");
		}
		String name = a.get("nickname").isEmpty() ? "您的好友" : a.get("nickname");
		JSONObject share = new JSONObject().put("title", name + "邀请您加入懂你")
				.put("content", "在懂你认识懂你的人，" + name + "在这里等你。")
				.put("url", Store.BASE + "html/invite.html?inviter=" + a.id).put("img", a.get("headphoto"));
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("share", share));
	}

	synchronized KnowYouServer.Reply sharePlat(KnowYouServer.Request r) throws Exception {
		Store.Account a = store.byToken(r.get("token"));
		if (a == null) {
			return KnowYouServer.error(400, "请先登录");
		}
		shares.add(new String[] { a.id, r.get("plat") });
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	/** 我的聘金: what the member has been given and shared; its button calls the app's stub.share() */
	synchronized KnowYouServer.Reply dowry(KnowYouServer.Request r) throws Exception {
		Store.Account a = store.byToken(r.get("token"));
		if (a == null) {
			return KnowYouServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>我的聘金</title></head><body>请先登录</body></html>");
		}
		int shared = 0;
		for (String[] s : shares) {
			shared += s[0].equals(a.id) ? 1 : 0;
		}
		return KnowYouServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>我的聘金</title></head><body><h3>"
				+ a.get("nickname") + "的聘金</h3><p>收到鲜花：" + a.flowers + "朵</p><p>金币：" + a.gold + "</p><p>已分享："
				+ shared + "次</p><button onclick=\"stub.share()\">分享给好友</button></body></html>");
	}

	/**
	 * type 1: members I greeted from 交友, 2: members who greeted me from 交友, 4/5: the same from 婚恋 (the kind
	 * sayHello kept), 3: friends, who greeted each other
	 */
	KnowYouServer.Reply getAccost(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		}
		String type = r.get("type");
		List<Store.Account> found = new ArrayList<Store.Account>();
		synchronized (store) {
			for (Store.Account a : store.byPhone.values()) {
				boolean mine = me.greeted.contains(a.id), theirs = a.greeted.contains(me.id);
				String kind = type.equals("1") || type.equals("4") ? me.greetKinds.get(a.id) : a.greetKinds.get(me.id);
				if (type.equals("1") ? mine && "1".equals(kind) : type.equals("2") ? theirs && "1".equals(kind)
						: type.equals("3") ? mine && theirs : "2".equals(kind) && (type.equals("4") ? mine : type.equals("5") && theirs)) {
					found.add(a);
				}
			}
		}
		int from = (r.getInt("pageNum", 1) - 1) * PAGE;
		if (from < 0 || from >= found.size()) {
			return KnowYouServer.error(400, type.equals("3") ? "暂无好友" : "暂无搭讪");
		}
		JSONArray members = new JSONArray();
		for (Store.Account a : found.subList(from, Math.min(from + PAGE, found.size()))) {
			members.put(new JSONObject().put("member_id", a.id).put("isvip", a.vip ? "1" : "0")
					.put("headphoto", a.get("headphoto")).put("gender", a.get("gender")).put("nickname", a.get("nickname"))
					.put("profession", a.get("profession")).put("city", a.city)
					.put("weight", a.get("weight")).put("height", a.get("height")).put("age", a.get("age")));
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("members", members));
	}
}
