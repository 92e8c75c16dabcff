// Stand-in for the Easemob chat SDK's conversation: the messages exchanged with one user, kept in memory, and the count of unread ones.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread)
			this.unread++;
	}

	/** The other user's chat account. */
	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void resetUnreadMsgCount() {
		unread = 0;
	}
}
