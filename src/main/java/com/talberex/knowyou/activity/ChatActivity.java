/*
 * Hosts the chat fragment for one conversation partner, named by the userId extra. Before adding
 * the fragment, it syncs the partner's nickname and avatar from the intent into the local contact
 * store. An unknown partner is added as a contact; for a known one, only the changed fields are
 * rewritten. A static reference to the live instance is kept until onDestroy, and a new intent for
 * a different user replaces this screen.
 */
package com.talberex.knowyou.activity;

import android.content.Intent;
import android.os.Bundle;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.talberex.knowyou.db.UserDao;
import com.talberex.knowyou.fragment.ChatFragment;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.lz.knowyou.R;

import java.util.Map;

/**
 * 聊天页面
 * 
 * 
 */
public class ChatActivity extends BaseActivity {
	/* 聊天的用户ID*/
	String toChatUsername;
	private EaseChatFragment chatFragment;
	String nick, image;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no chat screen is alive.
	 */
	public static ChatActivity activityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		activityInstance = this;
		// 获取当前聊天的 userId
		Intent intent = getIntent();
		toChatUsername = intent.getStringExtra("userId");
		nick = intent.getStringExtra("nickname");
		image = intent.getStringExtra("avatar");
		chatFragment = new ChatFragment();
		// The fragment receives all of this activity's extras as its arguments.
		chatFragment.setArguments(getIntent().getExtras());
		final String currentUser = EMChatManager.getInstance()
				.getCurrentUser();
		// Any failure in the contact sync is caught, so the fragment is still added below.
		try {
			if (!toChatUsername.equals(currentUser)) {
				UserDao dao = new UserDao(this);
				// 得到联系人列表
				Map<String, EaseUser> userlist = dao.getContactList();
				// 查询是否为联系人
				boolean isContact = userlist.containsKey(toChatUsername);
				if (!isContact) {
					EaseUser user = new EaseUser(toChatUsername);
					// A new contact is saved only when both the avatar and the nickname are
					// non-empty. Otherwise nothing is stored.
					if (!image.equals("") && !nick.equals("")) {
						user.setAvatar(image);
						user.setNick(nick);
						dao.saveContact(user);
					}
				} else {
					/*判断这个朋友的头像和昵称有没有更新，如果更新则相应更新*/
					EaseUser user = userlist.get(toChatUsername);
					String avatar = user.getAvatar();
					String usernick = user.getNick();
					boolean isrewrite = false;
					if ((avatar == null || !avatar.equalsIgnoreCase(image))
							&& image != null) {
						user.setAvatar(image);
						isrewrite = true;
					}
					// The nickname is rewritten when it is missing, when it merely equals the user
					// ID, or when it differs (ignoring case) from the intent's nickname.
					if ((usernick == null || usernick.equalsIgnoreCase(toChatUsername)
							|| !usernick.equalsIgnoreCase(nick)) && nick != null) {
						user.setNick(nick);
						isrewrite = true;
					}
					if (isrewrite) {
						dao.saveContact(user);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, chatFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		// The same user reuses this screen. A different user finishes it and relaunches with the
		// new intent, so only one chat screen exists.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		chatFragment.onBackPressed();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}
}
