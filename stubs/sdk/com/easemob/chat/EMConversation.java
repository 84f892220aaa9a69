/* Stand-in for the Easemob chat SDK's EMConversation: the messages between the current user and one other user. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType { Chat, GroupChat, ChatRoom }

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return getType() != EMConversationType.Chat;
	}

	/**
	 * Always Chat in this stub, so isGroup is always false; the Easemob conversation reports its
	 * own type.
	 */
	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages)
			if (m.unread)
				count++;
		return count;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage m : messages)
			m.unread = false;
	}
}
