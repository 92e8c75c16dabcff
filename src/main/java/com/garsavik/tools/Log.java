package com.garsavik.tools;

/**
 * Log that writes only when its flag is true; callers pass HttpAPI.LOG_STATUS.
 */
public class Log {

	public static void i(String tag, String msg, boolean show) {
		if (show) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, boolean show) {
		if (show) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
