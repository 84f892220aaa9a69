/* The server stand-in's posts (dynamics): the feeds, one member's posts, publishing with pictures, praise, delete. */
package com.talberex.knowyou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

class DynamicApi {
	static final int PAGE = 10;
	static final int THUMB = 200;

	static class Post {
		final int id;
		final Store.Account author;
		final String content, time;
		final List<String> pics = new ArrayList<String>(), bigpics = new ArrayList<String>();
		final Set<String> praisedBy = new LinkedHashSet<String>();

		Post(int id, Store.Account author, String content) {
			this.id = id;
			this.author = author;
			this.content = content;
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		}
	}

	final Store store;
	/** newest first */
	final List<Post> posts = new ArrayList<Post>();
	int nextId = 1;

	DynamicApi(Store store) {
		this.store = store;
	}

	static void register(KnowYouServer s) {
		DynamicApi d = new DynamicApi(s.store);
		s.route("index.php/dynamic/getDynamic", d::getDynamic);
		s.route("index.php/dynamic/publish", d::publish);
		s.route("index.php/dynamic/praise", r -> d.praise(r, true));
		s.route("index.php/dynamic/cancelpraise", r -> d.praise(r, false));
		s.route("index.php/dynamic/deleteDynamic", d::delete);
	}

	/** type 0 mine, 1 of members I greeted, 2 of my city, 3 all with the most praised first, 4 hisid's */
	synchronized KnowYouServer.Reply getDynamic(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		}
		int type = r.getInt("type", 2);
		List<Post> found = new ArrayList<Post>();
		for (Post p : posts) {
			Store.Account a = p.author;
			if (type == 0 ? a == me
					: type == 1 ? me.greeted.contains(a.id)
					: type == 2 ? a.city != null && a.city.equals(me.city)
					: type == 3 || type == 4 && a.id.equals(r.get("hisid"))) {
				found.add(p);
			}
		}
		if (type == 3) {
			found.sort(Comparator.comparingInt((Post p) -> -p.praisedBy.size()));
		}
		int from = (r.getInt("page", 1) - 1) * PAGE;
		if (from < 0 || from >= found.size()) {
			return KnowYouServer.error(400, "暂无动态");
		}
		JSONArray arr = new JSONArray();
		for (Post p : found.subList(from, Math.min(from + PAGE, found.size()))) {
			Store.Account a = p.author;
			arr.put(new JSONObject().put("id", String.valueOf(p.id)).put("memberid", a.id).put("nickname", a.get("nickname"))
					.put("headphoto", a.get("headphoto")).put("gender", a.get("gender")).put("age", a.get("age"))
					.put("height", a.get("height")).put("content", p.content).put("publish_time", p.time)
					.put("praise", String.valueOf(p.praisedBy.size())).put("support", p.praisedBy.contains(me.id) ? "Y" : "N")
					.put("pics", new JSONArray(p.pics)).put("bigpic", new JSONArray(p.bigpics)));
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("dynamics", arr));
	}

	synchronized KnowYouServer.Reply publish(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (r.get("content").trim().isEmpty() && r.files.isEmpty()) {
			return KnowYouServer.error(400, "请输入内容");
		}
		Post p = new Post(nextId++, me, r.get("content"));
		for (int i = 0; r.files.containsKey("imgs" + i); i++) { // in the order of their names: imgs0, imgs1, ...
			byte[] img = r.files.get("imgs" + i);
			BufferedImage big = ImageIO.read(new ByteArrayInputStream(img));
			if (big == null) {
				return KnowYouServer.error(400, "图片格式错误");
			}
			double k = Math.min(1.0, (double) THUMB / Math.max(big.getWidth(), big.getHeight()));
			int w = Math.max(1, (int) (big.getWidth() * k)), h = Math.max(1, (int) (big.getHeight() * k));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(big.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(small, "png", png);
			p.pics.add(store.saveImage(png.toByteArray()));
			p.bigpics.add(store.saveImage(img));
		}
		posts.add(0, p);
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	synchronized KnowYouServer.Reply praise(KnowYouServer.Request r, boolean on) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		Post p = find(r.get("dynamicid"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (p == null) {
			return KnowYouServer.error(404, "动态已删除");
		} else if (on ? !p.praisedBy.add(me.id) : !p.praisedBy.remove(me.id)) {
			return KnowYouServer.error(400, on ? "已经赞过了" : "还没有赞过");
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	synchronized KnowYouServer.Reply delete(KnowYouServer.Request r) throws Exception {
		Store.Account me = store.byToken(r.get("token"));
		Post p = find(r.get("dynamicid"));
		if (me == null) {
			return KnowYouServer.error(400, "请先登录");
		} else if (p == null || p.author != me) {
			return KnowYouServer.error(400, "只能删除自己的动态");
		}
		posts.remove(p);
		return KnowYouServer.Reply.json(KnowYouServer.ok());
	}

	private Post find(String id) {
		for (Post p : posts) {
			if (String.valueOf(p.id).equals(id)) {
				return p;
			}
		}
		return null;
	}
}
