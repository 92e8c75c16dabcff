// Stand-in for Umeng update's answer: whether a newer version exists (never, here).
package com.umeng.update;

public class UpdateResponse {
	public final boolean hasUpdate;

	UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
