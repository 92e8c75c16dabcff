// Stand-in for Umeng social's single-sign-on handler (a sign-in service); the stand-in starts no sign-in, so no handler is ever registered.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
