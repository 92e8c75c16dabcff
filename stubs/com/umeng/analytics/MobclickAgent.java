// Stand-in for Umeng analytics (a reporting service): sends nothing; nothing here reaches the app.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void reportError(Context context, Throwable error) {
	}
}
