/* Stand-in for the Easemob chat SDK's text message body. */
package com.easemob.chat;

public class TextMessageBody {
	private final String message;

	/**
	 * Package-private in this stub, so only EMMessage builds one; the Easemob SDK's constructor is
	 * public.
	 */
	TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
