// Stand-in for the Easemob chat SDK's message: a text from one chat account to another.
package com.easemob.chat;

public class EMMessage {
	private final String from, to;
	private final TextMessageBody body;
	private final long msgTime = System.currentTimeMillis();

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		body = new TextMessageBody(text);
	}

	/** A text from the signed-in account to the user "to", to be sent with EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** Milliseconds since the epoch. */
	public long getMsgTime() {
		return msgTime;
	}
}
