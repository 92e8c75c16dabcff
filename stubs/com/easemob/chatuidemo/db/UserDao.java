// Stand-in for the Easemob demo app's contact store: keeps the contacts in memory, by chat account.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	private static final Map<String, User> contacts = new HashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> users) {
		synchronized (contacts) {
			for (User user : users)
				contacts.put(user.getUsername(), user);
		}
	}

	public Map<String, User> getContactList() {
		synchronized (contacts) {
			return new HashMap<String, User>(contacts);
		}
	}
}
