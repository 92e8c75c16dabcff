// Stand-in for Umeng social's share service (a service): no platform is reached; each share is kept in SHARED and reported done (200) to its listener on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMSocialService {
	public static final int SUCCESS = 200;

	/** Every share posted, in order, as {platform, text, title, image URL, target URL}. */
	public static final List<String[]> SHARED = Collections.synchronizedList(new ArrayList<String[]>());

	public interface SnsPostListener {
		void onComplete(SHARE_MEDIA platform, int eCode);
	}

	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, String text, String title, String imageUrl,
			String targetUrl, final SnsPostListener listener) {
		SHARED.add(new String[] { platform.name(), text, title, imageUrl, targetUrl });
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, SUCCESS);
			}
		});
	}
}
