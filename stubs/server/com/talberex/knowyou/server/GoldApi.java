/* The server stand-in's gold: balances, costs, VIP and what gold buys. */
package com.talberex.knowyou.server;

import org.json.JSONArray;
import org.json.JSONObject;

class GoldApi {
	/** VIP kinds: id, name, price in gold; opening VIP buys them all (type 3) */
	static final String[][] VIP_KINDS = { { "1", "会员特权", "200" }, { "2", "专属标识", "100" } };

	static void register(KnowYouServer s) {
		Store store = s.store;
		s.route("index.php/goldcoin/getVipKind", r -> {
			if (store.byToken(r.get("token")) == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			JSONArray infos = new JSONArray();
			for (String[] k : VIP_KINDS) {
				infos.put(new JSONObject().put("id", k[0]).put("vipname", k[1]).put("price", k[2]));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("infos", infos));
		});
		s.route("index.php/goldcoin/costCoin", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			int price = 0;
			if ("3".equals(r.get("type"))) {
				for (String[] k : VIP_KINDS) {
					price += Integer.parseInt(k[2]);
				}
			} else {
				return KnowYouServer.error(400, "参数错误");
			}
			synchronized (store) {
				if (a.gold < price) {
					return KnowYouServer.error(101, "金币不足");
				}
				a.gold -= price;
				a.vip = true;
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("coin", a.gold));
		});
	}
}
