// Stand-in for the Easemob chat SDK's entry point: tells whether a chat account is signed in.
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
