/* The server stand-in's gifts sent to members (owned, or bought with gold) and a chat partner's card. */
package com.talberex.knowyou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class ChatApi {
	static void register(KnowYouServer s) {
		Store store = s.store;
		s.route("index.php/gift/getMyGifts", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			JSONArray gifts = new JSONArray();
			synchronized (store) {
				for (Map.Entry<String, Integer> e : a.gifts.entrySet()) {
					Store.Gift g = store.gift(e.getKey());
					if (e.getValue() > 0) {
						gifts.put(new JSONObject().put("giftid", g.id).put("name", g.name).put("amount", e.getValue())
								.put("pic", g.pic));
					}
				}
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("gifts", gifts));
		});
		// Sends owned gifts; SendFlowersActivity names the receiver by mobile, RecommendDetailInfoActivity by memberid.
		s.route("index.php/gift/sendGift", r -> {
			int num = r.getInt("num", 0);
			Store.Account to = r.params.containsKey("mobile") ? store.byPhone.get(r.get("mobile")) : store.byId(r.get("memberid"));
			Store.Account a = store.byToken(r.get("token"));
			Store.Gift g = store.gift(r.get("giftid"));
			KnowYouServer.Reply refused = refuse(a, to, g, num);
			if (refused != null) {
				return refused;
			}
			synchronized (store) {
				int owned = a.gifts.getOrDefault(g.id, 0);
				if (owned < num) {
					return KnowYouServer.error(101, "您的" + g.name + "不足，请先购买");
				}
				a.gifts.put(g.id, owned - num);
				to.flowers += num;
				if ("1".equals(g.id) && num >= 5) {
					a.unlocked.add(to.id);
				}
			}
			return sent(g, num);
		});
		// Buys the gifts with gold and sends them.
		s.route("index.php/gift/sendGiftWhenChat", r -> {
			int num = r.getInt("amount", 0);
			Store.Account to = store.byPhone.get(r.get("mobile"));
			Store.Account a = store.byToken(r.get("token"));
			Store.Gift g = store.gift(r.get("giftid"));
			KnowYouServer.Reply refused = refuse(a, to, g, num);
			if (refused != null) {
				return refused;
			}
			synchronized (store) {
				if (a.gold < (long) g.price * num) {
					return KnowYouServer.error(104, "余额不足请充值");
				}
				a.gold -= (long) g.price * num;
				to.flowers += num;
			}
			return sent(g, num);
		});
		s.route("index.php/member/getUserByphone", r -> {
			Store.Account m = store.byPhone.get(r.get("phone"));
			if (store.byToken(r.get("token")) == null) {
				return KnowYouServer.error(400, "请先登录");
			} else if (m == null) {
				return KnowYouServer.error(400, "用户不存在");
			}
			JSONObject info = new JSONObject().put("memberid", m.id);
			for (String k : new String[] { "nickname", "headphoto", "gender", "height", "age" }) {
				info.put(k, m.get(k));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("info", info));
		});
	}

	/** why a gift can't be sent, or null */
	private static KnowYouServer.Reply refuse(Store.Account a, Store.Account to, Store.Gift g, int num) throws Exception {
		if (a == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (to == null || g == null) {
			return KnowYouServer.error(400, "参数错误");
		} else if (num < 1) {
			return KnowYouServer.error(400, "请选择赠送数量");
		}
		return null;
	}

	private static KnowYouServer.Reply sent(Store.Gift g, int num) throws Exception {
		JSONObject gifts = new JSONObject().put("name", g.name).put("amount", String.valueOf(num)).put("pic", g.pic);
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("gifts", gifts));
	}
}
