// Stand-in for the Easemob chat SDK's group manager: the app has no chat groups, so there are none to load.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public void getGroupsFromServer() throws EaseMobException {
		EMContactManager.signedIn();
	}
}
