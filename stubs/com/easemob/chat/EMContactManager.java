// Stand-in for the Easemob chat SDK's contact manager: contacts are the users the signed-in account has conversations with; the blacklist is kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		signedIn();
		return new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet());
	}

	public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		signedIn();
		return new ArrayList<String>(blackList);
	}

	public synchronized void saveBlackList(List<String> names) {
		blackList.clear();
		blackList.addAll(names);
	}

	static void signedIn() throws EaseMobException {
		if (!EMChat.getInstance().isLoggedIn())
			throw new EaseMobException("not logged in");
	}
}
