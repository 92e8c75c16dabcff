// Stand-in for Umeng social's configuration: holds the sign-in handlers by request code (none, as no sign-in starts).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** The handler waiting for this activity result, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
