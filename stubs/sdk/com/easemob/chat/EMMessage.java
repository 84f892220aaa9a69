/* Stand-in for the Easemob chat SDK's EMMessage: a one-to-one text message with JSON attributes. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public enum ChatType { Chat, GroupChat, ChatRoom }

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	boolean unread;
	private String msgId, from, to;
	private TextMessageBody body;
	private final Map<String, JSONObject> attributes = new HashMap<String, JSONObject>();

	/** A text message from the current user to username, not sent yet. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage m = new EMMessage();
		m.direct = Direct.SEND;
		m.msgId = UUID.randomUUID().toString();
		m.from = EMChatManager.getInstance().getCurrentUser();
		m.to = username;
		m.body = new TextMessageBody(content);
		return m;
	}

	/** The receiver's unread copy of this sent message. */
	EMMessage received() {
		EMMessage m = new EMMessage();
		m.direct = Direct.RECEIVE;
		m.status = Status.SUCCESS;
		m.unread = true;
		m.msgId = msgId;
		m.from = from;
		m.to = to;
		m.body = body;
		m.attributes.putAll(attributes);
		return m;
	}

	public boolean isAcked() {
		return isAcked;
	}

	/**
	 * Always Chat in this stub; the Easemob message reports the type set on it through
	 * setChatType.
	 */
	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, JSONObject value) {
		attributes.put(name, value);
	}

	public JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
		JSONObject value = attributes.get(name);
		if (value == null)
			throw new EaseMobException("no attribute " + name);
		return value;
	}
}
