// Stand-in for Umeng push registration: the device never registers with the push service, so its id is "" as before a registration.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
