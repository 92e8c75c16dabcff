// Stand-in for the Easemob demo app's contact: a chat account, its nickname and its index letter.
package com.easemob.chatuidemo.domain;

public class User {
	private String username, nick, header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return nick == null ? username : nick;
	}
}
