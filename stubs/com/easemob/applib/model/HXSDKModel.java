// Stand-in for the Easemob demo app's settings model: the new-message notification, sound and vibration switches, kept in the app's preferences.
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

public class HXSDKModel {
	private final SharedPreferences prefs;

	public HXSDKModel(Context context) {
		prefs = context.getSharedPreferences("hx_settings", Context.MODE_PRIVATE);
	}

	public boolean getSettingMsgNotification() {
		return prefs.getBoolean("notification", true);
	}

	public void setSettingMsgNotification(boolean on) {
		prefs.edit().putBoolean("notification", on).apply();
	}

	public boolean getSettingMsgSound() {
		return prefs.getBoolean("sound", true);
	}

	public void setSettingMsgSound(boolean on) {
		prefs.edit().putBoolean("sound", on).apply();
	}

	public boolean getSettingMsgVibrate() {
		return prefs.getBoolean("vibrate", true);
	}

	public void setSettingMsgVibrate(boolean on) {
		prefs.edit().putBoolean("vibrate", on).apply();
	}
}
