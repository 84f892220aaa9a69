/*
 * The server stand-in's one in-memory store: accounts and what every area shares (gold, VIP,
 * gifts, greetings, privacy, album, hobbies, uploaded images). Each area keeps the rest of its
 * own data in its Api class.
 */
package com.talberex.knowyou.server;

import com.easemob.chat.EMChatManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Store {
	public static final String BASE = "https://www.app-server.example/knowme/";

	public static class Account {
		public final String id;
		public final String phone;
		public String password;
		public String token;
		public String city;
		public boolean vip;
		/** vip_detail: the hobby profile is complete */
		public boolean hobbyDone;
		/** the profile is open to everybody (privacy off) */
		public boolean open = true;
		public int gold;
		/** flowers received */
		public int flowers;
		/** profile fields by the keys the app reads: nickname, gender, age, height, profession, headphoto ... */
		public final Map<String, String> profile = new LinkedHashMap<String, String>();
		/** gifts owned: gift id -> count */
		public final Map<String, Integer> gifts = new LinkedHashMap<String, Integer>();
		/** ids of the members this one greeted */
		public final Set<String> greeted = new LinkedHashSet<String>();
		/** the kind of each greeting, by the greeted member's id: "1" 交友, "2" 婚恋 (sayHello's type) */
		public final Map<String, String> greetKinds = new HashMap<String, String>();
		/** ids of the members whose special hobby this one unlocked with five roses or more at once */
		public final Set<String> unlocked = new LinkedHashSet<String>();
		/** album picture urls */
		public final List<String> album = new ArrayList<String>();
		/** hobby profile by the keys the app sends */
		public final Map<String, String> hobby = new LinkedHashMap<String, String>();

		Account(String id, String phone) {
			this.id = id;
			this.phone = phone;
		}

		public String get(String key) {
			String v = profile.get(key);
			return v == null ? "" : v;
		}
	}

	/** a gift kind in the shop */
	public static class Gift {
		public final String id, name, pic;
		public final int price;

		Gift(String id, String name, int price) {
			this.id = id;
			this.name = name;
			this.price = price;
			this.pic = BASE + "gift/" + id + ".png";
		}
	}

	public final Map<String, Account> byPhone = new LinkedHashMap<String, Account>();
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** pictures served (uploaded ones and the gift kinds'), by the path after /knowme/ */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** feedback received: member id, text */
	public final List<String[]> feedback = new ArrayList<String[]>();
	/** push device tokens by member id */
	public final Map<String, String> deviceTokens = new HashMap<String, String>();
	public final List<Gift> giftKinds = new ArrayList<Gift>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	Store() {
		giftKinds.add(new Gift("1", "玫瑰", 10));
		giftKinds.add(new Gift("2", "百合", 20));
		giftKinds.add(new Gift("3", "郁金香", 50));
		for (Gift g : giftKinds) { // each kind's picture: a plain placeholder of its own colour
			BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
			Graphics paint = img.getGraphics();
			paint.setColor(Color.getHSBColor(Integer.parseInt(g.id) / 6f, 0.6f, 0.9f));
			paint.fillRect(0, 0, 60, 60);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", png);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			images.put("gift/" + g.id + ".png", png.toByteArray());
		}
	}

	/** Makes a new code for the phone and "sends" it: this machine is the phone. */
	public synchronized String sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	/** true once per code sent: a used code is gone */
	public synchronized boolean takeCode(String phone, String code) {
		if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	public synchronized Account register(String phone, String password, String city) {
		Account a = new Account(String.valueOf(nextId++), phone);
		a.password = password;
		a.city = city;
		a.token = UUID.randomUUID().toString().replace("-", "");
		byPhone.put(phone, a);
		EMChatManager.getInstance().createAccountOnServer(phone, password);
		return a;
	}

	public synchronized Account byToken(String token) {
		for (Account a : byPhone.values()) {
			if (a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account byId(String id) {
		for (Account a : byPhone.values()) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Gift gift(String id) {
		for (Gift g : giftKinds) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	/** Keeps an uploaded picture and gives the url it is served back under. */
	public synchronized String saveImage(byte[] data) {
		String path = "upload/" + (nextId++) + ".png";
		images.put(path, data);
		return BASE + path;
	}

	/** Gold comes only through payment, which the pay stand-in never makes: a test's own call. */
	public synchronized void creditGold(String phone, int amount) {
		byPhone.get(phone).gold += amount;
	}
}
