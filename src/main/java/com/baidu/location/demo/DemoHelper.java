/*
 * Connects the chat UI's user lookup to local data. A single shared helper registers a provider:
 * the current user is answered with an avatar held in memory, and every other user comes from the
 * local contact table. The helper also tells flower messages apart by their message-type
 * attribute. init must run with a Context before chat screens ask for users, because the provider
 * reads that stored context.
 */
package com.baidu.location.demo;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.talberex.knowyou.db.UserDao;
import com.talberex.knowyou.utils.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天的初始化：聊天页的头像、昵称取自本机联系人和当前用户的头像；判断鲜花消息。
 */
public class DemoHelper {
	/**
	 * Built eagerly, so getInstance always returns this one object.
	 */
	private static final DemoHelper instance = new DemoHelper();
	private final UserProfileManager userProManager = new UserProfileManager();
	private Context appContext;

	public static DemoHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context;
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				// The current user gets a new EaseUser whose avatar comes from the map. It is null
				// if setCurrentUserAvatar was never called.
				if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
					EaseUser me = new EaseUser(username);
					me.setAvatar(userProManager.avatars.get(username));
					return me;
				}
				// Every lookup reads the whole contact table through a new UserDao; a name that is
				// not stored gives null.
				return new UserDao(appContext).getContactList().get(username);
			}
		});
	}

	/** 带鲜花的消息 */
	public boolean isPictureTxtMessage(EMMessage message) {
		try {
			// True only when the message has a JSON attribute under the message-type key and that
			// object has a flowers field. A missing attribute throws and is answered false.
			return message.getJSONObjectAttribute(Constant.MESSAGE_ATTR_MSGTYPE).has("flowers");
		} catch (EaseMobException e) {
			return false;
		}
	}

	public UserProfileManager getUserProfileManager() {
		return userProManager;
	}

	/** 当前用户的头像 */
	public static class UserProfileManager {
		/**
		 * Keyed by the user name current at the time of each put.
		 */
		private final Map<String, String> avatars = new HashMap<String, String>();

		public void setCurrentUserAvatar(String avatar) {
			avatars.put(EMChatManager.getInstance().getCurrentUser(), avatar);
		}
	}
}
