/* The server stand-in's accounts: SMS codes, registration, login, password reset, device tokens. Registration and
 * password reset also make or change the member's chat account (EMChatManager), as the app's server does. */
package com.talberex.knowyou.server;

import com.easemob.chat.EMChatManager;

import org.json.JSONObject;

class AccountApi {
	static void register(KnowYouServer s) {
		Store store = s.store;
		s.route("index.php/public/sendSMS", r -> {
			String phone = r.get("mobile");
			boolean known = store.byPhone.containsKey(phone);
			if (phone.length() != 11) {
				return KnowYouServer.error(400, "手机号码格式错误");
			} else if ("forget".equals(r.get("type")) && !known) {
				return KnowYouServer.error(400, "该手机号尚未注册");
			} else if (!"forget".equals(r.get("type")) && known) {
				return KnowYouServer.error(400, "该手机号已注册");
			}
			store.sendSms(phone);
			return KnowYouServer.Reply.json(KnowYouServer.ok());
		});
		s.route("index.php/public/preReg", r -> {
			String phone = r.get("mobile");
			if (store.byPhone.containsKey(phone)) {
				return KnowYouServer.error(400, "该手机号已注册");
			} else if (!store.takeCode(phone, r.get("code"))) {
				return KnowYouServer.error(400, "验证码错误");
			} else if (r.get("passwd").length() < 6) {
				return KnowYouServer.error(400, "密码长度为6~16字符");
			}
			Store.Account a = store.register(phone, r.get("passwd"), r.get("city"));
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("token", a.token).put("memberid", a.id));
		});
		s.route("index.php/public/login", r -> {
			Store.Account a = store.byPhone.get(r.get("mobile"));
			if (a == null || !a.password.equals(r.get("passwd"))) {
				return KnowYouServer.error(400, "手机号或密码错误");
			}
			JSONObject info = new JSONObject().put("token", a.token).put("vip_detail", a.hobbyDone ? "Y" : "N")
					.put("isvip", a.vip ? "1" : "0").put("city", a.city).put("id", a.id);
			return KnowYouServer.Reply.json(KnowYouServer.ok().put("info", info));
		});
		s.route("index.php/public/resetPwd", r -> {
			Store.Account a = store.byPhone.get(r.get("mobile"));
			if (a == null) {
				return KnowYouServer.error(400, "该手机号尚未注册");
			} else if (!store.takeCode(a.phone, r.get("code"))) {
				return KnowYouServer.error(400, "验证码错误");
			} else if (r.get("passwd").length() < 6) {
				return KnowYouServer.error(400, "密码长度为6~16字符之间");
			}
			a.password = r.get("passwd");
			EMChatManager.getInstance().createAccountOnServer(a.phone, a.password);
			return KnowYouServer.Reply.json(KnowYouServer.ok());
		});
		s.route("index.php/push/uploadDeviceToken", r -> {
			if (store.byId(r.get("id")) == null || r.get("deviceToken").isEmpty()) {
				return KnowYouServer.error(400, "参数错误");
			}
			store.deviceTokens.put(r.get("id"), r.get("deviceToken"));
			return KnowYouServer.Reply.json(KnowYouServer.ok());
		});
		s.route("html/userAgreement.html", r -> KnowYouServer.Reply.html(
				"<html><head><meta charset=\"utf-8\"><title>注册协议</title></head><body><h3>注册协议</h3>"
						+ "<p>注册即表示您同意遵守本应用的使用规则，并对所填写资料的真实性负责。</p></body></html>"));
	}
}
