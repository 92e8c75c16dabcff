// Stand-in for Umeng's update check (an app-store service): there is no update server, so every check answers "no update" (status 1) on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onUpdateReturned(1, new UpdateResponse(false));
			}
		});
	}

	/** Shows nothing: the stand-in never has an update to offer. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
