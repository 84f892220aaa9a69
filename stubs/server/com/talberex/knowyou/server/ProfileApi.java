/*
 * The server stand-in's profile area: my profile and avatar, the option lists (data/*.txt), hobbies,
 * the album, and the identity and property checks.
 */
package com.talberex.knowyou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProfileApi {
	/** the fields member/updateProfile saves */
	static final String[] PROFILE = { "nickname", "realname", "birth", "constellatory", "height", "weight",
			"profession", "education", "bloodtype", "gender", "married", "earning" };
	/** hobby lists every member has, and those of the VIP hobby profile */
	static final List<String> BASIC = Arrays.asList("food", "taste", "house", "housestyle", "shopping", "hobby");
	static final List<String> VIP = Arrays.asList("trip_natural", "trip_history", "travel_sport", "travel_entertain",
			"travel_enjoy", "travel_culture", "traffic", "collection", "satisfypart", "aboutlove", "aboutsex",
			"aboutpartner");
	/** lists that come with a free text "<name>text" */
	static final List<String> TEXTED = Arrays.asList("hobby", "aboutlove", "aboutsex", "aboutpartner");

	private final Store store;
	private final List<String> professions = read("professions.txt");
	/** option lists by kind: info/getInfo's and public/getLabel's */
	private final Map<String, List<String>> infos = kinds("infos.txt"), labels = kinds("labels.txt");

	private ProfileApi(Store store) {
		this.store = store;
	}

	static void register(KnowYouServer s) {
		ProfileApi p = new ProfileApi(s.store);
		s.route("index.php/member/getProfile", r -> p.me(r) == null ? login() : p.profile(p.me(r)));
		s.route("index.php/member/updateProfile", r -> p.me(r) == null ? login() : p.update(p.me(r), r));
		s.route("index.php/member/setHeadimg", r -> p.picture(r, "headphoto", null));
		s.route("index.php/info/getProfession", r -> {
			JSONArray list = new JSONArray();
			for (String name : p.professions) {
				list.put(new JSONObject().put("name", name));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("profession", list));
		});
		s.route("index.php/info/getInfo", r -> options(r, p.infos, "infos", "labelname", "labelname"));
		s.route("index.php/public/getLabel", r -> options(r, p.labels, "info", "word", "name"));
		s.route("index.php/member/getMyHobby", r -> p.me(r) == null ? login() : p.hobby(p.me(r)));
		s.route("index.php/member/modifyHobby", r -> {
			Store.Account a = p.me(r);
			if (a == null) {
				return login();
			}
			save(a, r, BASIC);
			if ("1".equals(r.get("isvip"))) {
				save(a, r, VIP);
			}
			a.hobbyDone |= a.vip && complete(a);
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("msg", "修改成功"));
		});
		s.route("index.php/vip/improveProfile", r -> {
			Store.Account a = p.me(r);
			if (a == null) {
				return login();
			}
			save(a, r, VIP);
			if (!complete(a)) {
				return KnowYouServer.error(400, "资料不完整");
			}
			a.hobbyDone = true;
			return KnowYouServer.Reply.json(KnowYouServer.ok());
		});
		s.route("index.php/public/regUser2IOS", r -> {
			Store.Account a = s.store.byId(r.get("id"));
			if (a == null) {
				return KnowYouServer.error(400, "用户不存在");
			}
			save(a, r, BASIC);
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("token", a.token).put("memberid", a.id));
		});
		s.route("index.php/album/getAlbumList", r -> {
			Store.Account a = p.me(r);
			if (a == null) {
				return login();
			} else if (a.album.isEmpty()) {
				return KnowYouServer.error(100, "暂无照片");
			}
			JSONArray imgs = new JSONArray();
			for (String url : a.album) {
				imgs.put(new JSONObject().put("albumId", albumId(url)).put("pic", url));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("imgs", imgs));
		});
		s.route("index.php/album/uploadPhoto", r -> {
			Store.Account a = p.me(r);
			List<byte[]> pics = new ArrayList<byte[]>();
			for (int i = 0; r.files.containsKey("imgs" + i); i++) {
				pics.add(r.files.get("imgs" + i));
			}
			if (a == null) {
				return login();
			} else if (pics.isEmpty()) {
				return KnowYouServer.error(400, "请选择上传照片");
			} else if (a.album.size() + pics.size() > 9) {
				return KnowYouServer.error(400, "相册最多9张照片");
			}
			for (byte[] pic : pics) {
				a.album.add(s.store.saveImage(pic));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok());
		});
		s.route("index.php/album/deleteAlbum", r -> {
			Store.Account a = p.me(r);
			if (a == null) {
				return login();
			} else if (!a.album.removeIf(url -> albumId(url).equals(r.get("albumId")))) {
				return KnowYouServer.error(400, "照片不存在");
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok());
		});
		s.route("index.php/member/verifyid", r -> p.picture(r, "idphoto", "idstatus"));
		s.route("index.php/member/authenProperty", r -> {
			Store.Account a = p.me(r);
			if (a == null) {
				return login();
			} else if (!r.files.containsKey("pic1") && !r.files.containsKey("pic2")) {
				return KnowYouServer.error(400, "请选择照片");
			}
			for (int i = 1; i <= 2; i++) {
				if (r.files.containsKey("pic" + i)) {
					a.profile.put("assetphoto" + i, s.store.saveImage(r.files.get("pic" + i)));
				}
			}
			a.profile.put("assetstatus", "认证中");
			return KnowYouServer.Reply.json(KnowYouServer.ok());
		});
	}

	private Store.Account me(KnowYouServer.Request r) {
		return store.byToken(r.get("token"));
	}

	private static KnowYouServer.Reply login() throws Exception {
		return KnowYouServer.error(400, "请先登录");
	}

	/** the user centre's view: greetings count = members who greeted me */
	private KnowYouServer.Reply profile(Store.Account a) throws Exception {
		int total = 0;
		synchronized (store) {
			for (Store.Account b : store.byPhone.values()) {
				total += b.greeted.contains(a.id) ? 1 : 0;
			}
		}
		JSONObject info = new JSONObject().put("nickname", a.get("nickname")).put("gender", a.get("gender"))
				.put("headphoto", a.get("headphoto")).put("isvip", a.vip ? "1" : "0")
				.put("idstatus", status(a, "idstatus")).put("assetstatus", status(a, "assetstatus"));
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("info", info).put("total", total));
	}

	private static String status(Store.Account a, String key) {
		return a.get(key).isEmpty() ? "未认证" : a.get(key);
	}

	/** with only the token it loads the profile; with the fields it saves them */
	private KnowYouServer.Reply update(Store.Account a, KnowYouServer.Request r) throws Exception {
		if (!r.params.containsKey("nickname")) {
			JSONObject result = new JSONObject().put("headphoto", a.get("headphoto"));
			for (String key : PROFILE) {
				result.put(key, a.get(key));
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("result", result));
		} else if (r.get("nickname").trim().isEmpty()) {
			return KnowYouServer.error(400, "请填写昵称");
		}
		for (String key : PROFILE) {
			if (r.params.containsKey(key)) {
				a.profile.put(key, r.get(key));
			}
		}
		String[] birth = a.get("birth").split("-");
		if (birth.length == 3 && birth[0].matches("\\d{4}")) {
			java.time.LocalDate born = java.time.LocalDate.of(Integer.parseInt(birth[0]), Integer.parseInt(birth[1]),
					Integer.parseInt(birth[2]));
			a.profile.put("age", String.valueOf(java.time.Period.between(born, java.time.LocalDate.now()).getYears()));
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("msg", "保存成功"));
	}

	/** Keeps the uploaded "pic" under key; a check with it becomes pending. */
	private KnowYouServer.Reply picture(KnowYouServer.Request r, String key, String check) throws Exception {
		Store.Account a = me(r);
		byte[] pic = r.files.get("pic");
		if (a == null) {
			return login();
		} else if (pic == null) {
			return KnowYouServer.error(400, "请选择照片");
		}
		a.profile.put(key, store.saveImage(pic));
		if (check != null) {
			a.profile.put(check, "认证中");
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put(key, a.get(key)));
	}

	/** one kind as a list under oneKey (with "type"), or every kind as "infos" keyed by kind */
	private static KnowYouServer.Reply options(KnowYouServer.Request r, Map<String, List<String>> kinds,
			String oneKey, String oneName, String allName) throws Exception {
		if (!r.get("type").isEmpty()) {
			List<String> names = kinds.get(r.get("type"));
			if (names == null) {
				return KnowYouServer.error(400, "类别不存在");
			}
			return KnowYouServer.Reply.json(KnowYouServer.ok().put(oneKey, items(r.get("type"), names, oneName)));
		}
		JSONObject all = new JSONObject();
		for (Map.Entry<String, List<String>> kind : kinds.entrySet()) {
			all.put(kind.getKey(), items(kind.getKey(), kind.getValue(), allName));
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("infos", all));
	}

	private static JSONArray items(String kind, List<String> names, String nameKey) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < names.size(); i++) {
			list.put(new JSONObject().put("id", String.valueOf(Integer.parseInt(kind) * 100 + i + 1))
					.put(nameKey, names.get(i)));
		}
		return list;
	}

	private KnowYouServer.Reply hobby(Store.Account a) throws Exception {
		JSONObject info = new JSONObject();
		List<String> all = new ArrayList<String>(BASIC);
		all.addAll(VIP);
		for (String key : all) {
			JSONArray names = new JSONArray();
			for (String name : names(a.hobby.get(key))) {
				names.put(new JSONObject().put("name", name));
			}
			JSONObject o = new JSONObject().put("info", names);
			if (TEXTED.contains(key)) {
				o.put("text", a.hobby.containsKey(key + "text") ? a.hobby.get(key + "text") : "");
			}
			info.put(key, o);
		}
		return KnowYouServer.Reply.json(KnowYouServer.ok().put("info", info));
	}

	/** Stores the lists (key[0], key[1], ... or comma-joined) and their texts as the request has them. */
	private static void save(Store.Account a, KnowYouServer.Request r, List<String> keys) {
		for (String key : keys) {
			List<String> names = new ArrayList<String>(names(r.get(key)));
			for (int i = 0; r.params.containsKey(key + "[" + i + "]"); i++) {
				names.add(r.get(key + "[" + i + "]"));
			}
			a.hobby.put(key, String.join(",", names));
			if (TEXTED.contains(key)) {
				a.hobby.put(key + "text", r.get(key + "text").trim());
			}
		}
	}

	/** the VIP hobby profile is filled: every category, and each view by label or text */
	private static boolean complete(Store.Account a) {
		for (String key : VIP) {
			if (a.hobby.getOrDefault(key, "").isEmpty() && a.hobby.getOrDefault(key + "text", "").isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static List<String> names(String joined) {
		return joined == null || joined.isEmpty() ? new ArrayList<String>() : Arrays.asList(joined.split(","));
	}

	private static String albumId(String url) {
		return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
	}

	private static List<String> read(String file) {
		List<String> lines = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				ProfileApi.class.getResourceAsStream("data/" + file), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(file, e);
		}
		return lines;
	}

	private static Map<String, List<String>> kinds(String file) {
		Map<String, List<String>> kinds = new LinkedHashMap<String, List<String>>();
		for (String line : read(file)) {
			int colon = line.indexOf(':');
			kinds.put(line.substring(0, colon), Arrays.asList(line.substring(colon + 1).split(",")));
		}
		return kinds;
	}
}
