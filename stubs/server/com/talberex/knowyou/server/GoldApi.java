/* The server stand-in's gold: balances, coin packages and charges, costs (VIP, gifts, packages, pages), withdrawals. */
package com.talberex.knowyou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class GoldApi {
	/** VIP kinds: id, name, price in gold; opening VIP buys them all (type 3) */
	static final String[][] VIP_KINDS = { { "1", "会员特权", "200" }, { "2", "专属标识", "100" } };
	static final int GOLD_PER_YUAN = 10, FLOWER_GOLD = 5, POINT_PRICE = 10, DEGREE_PRICE = 10;
	/** coin packages: gold, price in yuan */
	static final int[][] COINS = { { 60, 6 }, { 300, 30 }, { 980, 98 } };
	/** interest packages (type 2): id, hobbies one may choose, price */
	static final int[][] PACKAGES = { { 1, 5, 50 }, { 2, 10, 100 }, { 3, 20, 200 } };
	/** match degrees (type 5): id, degree in %, price */
	static final int[][] DEGREES = { { 1, 20, 20 }, { 2, 40, 40 }, { 3, 60, 60 }, { 4, 80, 80 }, { 5, 100, 100 } };

	final Store store;
	/** know-me value (hobbies one may choose) and match degree, by member id */
	final Map<String, Integer> point = new ConcurrentHashMap<String, Integer>(), match = new ConcurrentHashMap<String, Integer>();

	static void register(KnowYouServer s) {
		new GoldApi(s);
	}

	private GoldApi(KnowYouServer s) {
		store = s.store;
		s.route("index.php/member/checkMyAccount", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			JSONObject info = new JSONObject().put("flower", String.valueOf(a.flowers)).put("account", String.valueOf(a.gold))
					.put("point", String.valueOf(get(point, a))).put("match", get(match, a) + "%").put("isvip", a.vip ? "1" : "0");
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("info", info));
		});
		s.route("index.php/goldcoin/goCoinPage", r -> {
			if (store.byToken(r.get("token")) == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			JSONArray coins = new JSONArray();
			for (int[] c : COINS) {
				coins.put(new JSONObject().put("coinamount", String.valueOf(c[0])).put("price", String.valueOf(c[1])));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("coins", coins));
		});
		// The charge handed to the pay screen: it credits no gold (the pay stand-in never pays).
		s.route("index.php/pay/getCredential", r -> {
			Store.Account a = store.byToken(r.get("token"));
			int[] coin = null;
			for (int[] c : COINS) {
				coin = c[1] == r.getInt("amount", -1) ? c : coin;
			}
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			} else if (coin == null || !r.get("channel").matches("alipay|wx")) {
				return KnowYouServer.error(400, "参数错误");
			}
			return KnowYouServer.Reply.json(new JSONObject().put("id", "ch_" + UUID.randomUUID().toString().replace("-", ""))
					.put("object", "charge").put("paid", false).put("channel", r.get("channel")).put("amount", coin[1] * 100)
					.put("currency", "cny").put("subject", coin[0] + "金币").put("body", a.id));
		});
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
		s.route("index.php/goldcoin/getPackages", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			JSONArray infos = new JSONArray();
			for (int[] p : PACKAGES) {
				infos.put(new JSONObject().put("id", "" + p[0]).put("point", "" + p[1]).put("price", "" + p[2]).put("month", "12"));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("point", "" + get(point, a)).put("infos", infos));
		});
		s.route("index.php/goldcoin/getMatchRatio", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			JSONArray infos = new JSONArray();
			for (int[] d : DEGREES) {
				infos.put(new JSONObject().put("id", "" + d[0]).put("degree", "" + d[1]).put("price", "" + d[2]).put("months", "12"));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("match", "" + get(match, a)).put("infos", infos));
		});
		s.route("index.php/goldcoin/costCoin", this::cost);
		s.route("index.php/goldcoin/goGiftPage", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			JSONArray kinds = new JSONArray();
			for (Store.Gift g : store.giftKinds) {
				kinds.put(new JSONObject().put("id", g.id).put("name", g.name).put("price", "" + g.price).put("pic", g.pic));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("flower", "" + a.flowers).put("coin", "" + a.gold)
					.put("gifttype", kinds));
		});
		// Received flowers become gold.
		s.route("index.php/goldcoin/giftToCoin", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			synchronized (store) {
				if (a.flowers == 0) {
					return KnowYouServer.error(100, "没有可兑换的礼物");
				}
				a.gold += a.flowers * FLOWER_GOLD;
				a.flowers = 0;
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("coin", a.gold));
		});
		s.route("index.php/withdraw/getAccount", r -> {
			Store.Account a = store.byToken(r.get("token"));
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("money", String.format("%.2f", a.gold / (double) GOLD_PER_YUAN)));
		});
		s.route("index.php/withdraw/withdraw", r -> {
			Store.Account a = store.byToken(r.get("token"));
			BigDecimal gold;
			try {
				gold = new BigDecimal(r.get("amount")).multiply(BigDecimal.valueOf(GOLD_PER_YUAN));
			} catch (NumberFormatException e) {
				gold = BigDecimal.ZERO;
			}
			if (a == null) {
				return KnowYouServer.error(400, "请先登录");
			} else if (gold.signum() <= 0 || gold.stripTrailingZeros().scale() > 0) {
				return KnowYouServer.error(400, "请输入正确的金额");
			} else if (r.get("account").isEmpty() || r.get("name").isEmpty()) {
				return KnowYouServer.error(400, "请填写完整信息");
			}
			synchronized (store) {
				if (gold.compareTo(BigDecimal.valueOf(a.gold)) > 0) {
					return KnowYouServer.error(101, "余额不足");
				}
				a.gold -= gold.intValue();
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("msg", "提现申请已提交"));
		});
		s.route("html/interestPoint.html", r -> page(r, "兴趣点", point, "", "我的兴趣点：%d，每个兴趣点", POINT_PRICE, new int[] { 1, 5, 10 }));
		s.route("html/datiTisi.html", r -> page(r, "答题提示", match, "%", "我的匹配度：%d%%，每1%%匹配度", DEGREE_PRICE, new int[] { 5, 10 }));
	}

	private static int get(Map<String, Integer> values, Store.Account a) {
		return values.getOrDefault(a.id, 0);
	}

	private static int[] find(int[][] rows, String id) {
		for (int[] row : rows) {
			if (String.valueOf(row[0]).equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** type 1 gifts, 2 interest package, 3 VIP, 5 match degree, 6 interest points (dating page), 7 match degree (quiz page) */
	private KnowYouServer.Reply cost(KnowYouServer.Request r) throws Exception {
		Store.Account a = store.byToken(r.get("token"));
		String type = r.get("type");
		int num = r.getInt("num", 0);
		if (a == null) {
			return KnowYouServer.error(400, "请先登录");
		}
		synchronized (store) {
			long price = 0;
			Runnable bought;
			if ("3".equals(type)) {
				if (a.vip) {
					return KnowYouServer.error(100, "您已是会员");
				}
				for (String[] k : VIP_KINDS) {
					price += Integer.parseInt(k[2]);
				}
				bought = () -> a.vip = true;
			} else if (!a.vip) {
				return KnowYouServer.error(100, "请先升级为会员");
			} else if ("1".equals(type)) {
				Store.Gift g = store.gift(r.get("productid"));
				if (g == null || num < 1) {
					return KnowYouServer.error(400, "参数错误");
				}
				price = (long) g.price * num;
				bought = () -> a.gifts.merge(g.id, num, Integer::sum);
			} else if ("2".equals(type) || "5".equals(type)) {
				Map<String, Integer> values = "2".equals(type) ? point : match;
				int[] p = find("2".equals(type) ? PACKAGES : DEGREES, r.get("productid"));
				if (p == null) {
					return KnowYouServer.error(400, "参数错误");
				} else if (get(values, a) >= p[1]) {
					return KnowYouServer.error(100, "您已拥有");
				}
				price = p[2];
				bought = () -> values.put(a.id, p[1]);
			} else if ("6".equals(type) || "7".equals(type)) {
				Map<String, Integer> values = "6".equals(type) ? point : match;
				if (num < 1) {
					return KnowYouServer.error(400, "参数错误");
				} else if (values == match && get(match, a) + (long) num > 100) {
					return KnowYouServer.error(100, "匹配度不能超过100%");
				}
				price = (long) num * ("6".equals(type) ? POINT_PRICE : DEGREE_PRICE);
				bought = () -> values.merge(a.id, num, Integer::sum);
			} else {
				return KnowYouServer.error(400, "参数错误");
			}
			if (r.getInt("amount", -1) != price) {
				return KnowYouServer.error(400, "金额错误");
			} else if (a.gold < price) {
				return KnowYouServer.error(101, "金币不足");
			}
			a.gold -= price;
			bought.run();
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("coin", a.gold));
		}
	}

	/** A page of the app's WebView: my value, and buttons that pay with gold through the app's bridge (stub.pay). */
	private KnowYouServer.Reply page(KnowYouServer.Request r, String title, Map<String, Integer> values, String unit, String text,
			int price, int[] nums) {
		Store.Account a = store.byToken(r.get("token"));
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>");
		if (a == null) {
			b.append("<p>请先登录</p>");
		} else {
			b.append("<p>" + String.format(text, get(values, a)) + price + "金币</p>");
			for (int n : nums) {
				if (values != match || get(match, a) + n <= 100) {
					b.append("<button onclick=\"stub.pay('" + n + "','" + n * price + "')\">+" + n + unit + "（" + n * price + "金币）</button>");
				}
			}
		}
		return KnowYouServer.Reply.html(b.append("</body></html>").toString());
	}
}
