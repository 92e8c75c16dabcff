// Stand-in for Umeng push (a push service): keeps whether push is on; no message is ever pushed.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();
	private boolean enabled;

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void onAppStart() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void enable() {
		enabled = true;
	}
}
