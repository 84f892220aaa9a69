/* Stand-in for EaseUI's EaseUI controller: the app tells it the nick and avatar of a chat user. */
package com.easemob.easeui.controller;

import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	private static final EaseUI instance = new EaseUI();
	private EaseUserProfileProvider userProvider;

	public static EaseUI getInstance() {
		return instance;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProvider = provider;
	}

	public EaseUser getUser(String username) {
		return userProvider == null ? null : userProvider.getUser(username);
	}

	/** The user's nick, or the user name when there is none. */
	public String getNick(String username) {
		EaseUser user = getUser(username);
		return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
	}
}
