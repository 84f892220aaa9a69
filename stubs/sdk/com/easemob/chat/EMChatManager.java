/*
 * Stand-in for the Easemob chat SDK's EMChatManager: an in-process, in-memory chat with no
 * network. It keeps its own accounts (user -> password), made and changed by the server stand-in;
 * login with the account's password sets the current user; each user's conversations are kept
 * for the whole process.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	/** the chat service's accounts: user -> password */
	private final Map<String, String> accounts = new HashMap<String, String>();
	private boolean connected = true;
	/* owner -> (other user -> conversation), the most recently active last */
	private final Map<String, LinkedHashMap<String, EMConversation>> store = new HashMap<String, LinkedHashMap<String, EMConversation>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Makes the account, or gives it the new password: the app's server does both on the chat service. */
	public synchronized void createAccountOnServer(String user, String password) {
		// Replaces an existing account's password in this stub, whereas the Easemob SDK's call
		// registers over the network and throws an EaseMobException for a name already taken.
		accounts.put(user, password);
	}

	/** Another password than the account's is refused (onError) and leaves the current user as it was. */
	public synchronized void login(String user, String password, EMCallBack callback) {
		// The callback runs at once on the calling thread in this stub, whereas the Easemob SDK
		// logs in over the network and calls back from another thread.
		if (password == null || !password.equals(accounts.get(user))) {
			if (callback != null)
				callback.onError(-1005, "invalid user or password");
			return;
		}
		currentUser = user;
		if (callback != null)
			callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** Conversations are always in memory here. */
	public void loadAllConversations() {
	}

	private LinkedHashMap<String, EMConversation> conversationsOf(String owner) {
		LinkedHashMap<String, EMConversation> conversations = store.get(owner);
		if (conversations == null)
			store.put(owner, conversations = new LinkedHashMap<String, EMConversation>());
		return conversations;
	}

	/** The current user's conversation with username, made empty if there is none. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversationsOf(currentUser).get(username);
		if (conversation == null)
			conversationsOf(currentUser).put(username, conversation = new EMConversation(username));
		return conversation;
	}

	/** The current user's conversations that hold messages, the most recently active first. */
	public synchronized List<EMConversation> getAllConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversationsOf(currentUser).values())
			if (!conversation.getAllMessages().isEmpty())
				list.add(0, conversation);
		return list;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values())
			count += conversation.getUnreadMsgCount();
		return count;
	}

	public synchronized void deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		conversationsOf(currentUser).remove(username);
	}

	private void add(String owner, String other, EMMessage message) {
		EMConversation conversation = conversationsOf(owner).remove(other);
		if (conversation == null)
			conversation = new EMConversation(other);
		conversation.getAllMessages().add(message);
		conversationsOf(owner).put(other, conversation);
	}

	/** Keeps the message in the sender's conversation and, when connected, an unread copy in the receiver's. */
	public synchronized void sendMessage(EMMessage message) {
		add(message.getFrom(), message.getTo(), message);
		if (!connected) {
			message.status = EMMessage.Status.FAIL;
			return;
		}
		message.status = EMMessage.Status.SUCCESS;
		add(message.getTo(), message.getFrom(), message.received());
	}

	/** Marks the current user's copy of from's message read, and tells the sender's copy it was read. */
	public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
		EMMessage mine = find(conversationsOf(currentUser).get(from), msgId);
		if (mine == null)
			throw new EaseMobException("no message " + msgId + " from " + from);
		mine.unread = false;
		EMMessage theirs = find(conversationsOf(from).get(currentUser), msgId);
		if (theirs != null)
			theirs.isAcked = true;
	}

	private static EMMessage find(EMConversation conversation, String msgId) {
		if (conversation != null)
			for (EMMessage m : conversation.getAllMessages())
				if (m.getMsgId().equals(msgId))
					return m;
		return null;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** The chat server is lost: listeners are told, and messages fail until reportConnected(). */
	public void reportDisconnected() {
		connected = false;
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners))
			listener.onDisconnected();
	}

	public void reportConnected() {
		connected = true;
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners))
			listener.onConnected();
	}
}
