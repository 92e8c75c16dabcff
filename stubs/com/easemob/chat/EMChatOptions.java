// Stand-in for the Easemob chat SDK's options: whether new messages raise a notification.
package com.easemob.chat;

public class EMChatOptions {
	private boolean notificationEnable = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}
}
