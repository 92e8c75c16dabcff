// Stand-in for the Easemob demo app's new-message notifier: the stand-in posts no device notifications, so reset has none to clear.
package com.easemob.applib.model;

public class HXNotifier {
	public void reset() {
	}
}
