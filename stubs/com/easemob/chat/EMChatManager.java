// Stand-in for the Easemob chat SDK's manager (a chat service): sign-in state, options and each account's conversations, kept in memory; callbacks run on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static EMChatManager instance;

	private String currentUser, nick;
	private EMChatOptions options = new EMChatOptions();
	/** Conversations per signed-in account, then per other user; kept over sign-outs like the SDK's store. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	public static synchronized EMChatManager getInstance() {
		if (instance == null)
			instance = new EMChatManager();
		return instance;
	}

	/** Any non-empty user name and password sign in (there is no chat server to ask). */
	public void login(final String username, final String password, final EMCallBack callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.length() == 0 || password == null || password.length() == 0) {
					callback.onError(-1, "empty user name or password");
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = username;
					nick = null;
				}
				callback.onSuccess();
			}
		});
	}

	public synchronized void logout() {
		currentUser = null;
		nick = null;
	}

	public void logout(final EMCallBack callback) {
		logout();
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/** The signed-in chat account, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The nickname shown to others; false when no account is signed in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null)
			return false;
		this.nick = nick;
		return true;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void setChatOptions(EMChatOptions options) {
		this.options = options;
	}

	/** Conversations are in memory already; nothing to load. */
	public void loadAllConversations() {
	}

	/** The signed-in account's conversations, by the other user's chat account. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return store(currentUser);
	}

	/** The conversation with username, created empty when there is none. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** The account's conversations, by the other user's chat account. */
	private Map<String, EMConversation> store(String account) {
		Map<String, EMConversation> store = conversations.get(account);
		if (store == null) {
			store = new LinkedHashMap<String, EMConversation>();
			conversations.put(account, store);
		}
		return store;
	}

	/** The account's conversation with username, created empty when there is none. */
	private EMConversation conversation(String account, String username) {
		Map<String, EMConversation> store = store(account);
		EMConversation conversation = store.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			store.put(username, conversation);
		}
		return conversation;
	}

	public synchronized boolean deleteAllConversation() {
		getAllConversations().clear();
		return true;
	}

	/** Unread messages over all conversations of the signed-in account. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values())
			count += conversation.getUnreadMsgCount();
		return count;
	}

	/** Adds the message to its conversation, and unread to the recipient's conversation with the sender; fails when no account is signed in. */
	public void sendMessage(EMMessage message, final EMCallBack callback) {
		final boolean sent;
		synchronized (this) {
			sent = currentUser != null;
			if (sent) {
				getConversation(message.getTo()).addMessage(message, false);
				conversation(message.getTo(), currentUser).addMessage(message, true);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (sent)
					callback.onSuccess();
				else
					callback.onError(-1, "not logged in");
			}
		});
	}

	/** A text that the user "from" sends to the signed-in account (the other side of a chat; for tests). */
	public synchronized EMMessage receiveMessage(String from, String text) {
		EMMessage message = new EMMessage(from, currentUser, text);
		getConversation(from).addMessage(message, true);
		return message;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
