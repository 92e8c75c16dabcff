package com.garsavik.tools;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a mood to one platform through the social share service: the text, a title, an image
 * link and the page link. The result is shown as a toast.
 */
public class ShareTools {
	private final UMSocialService mController;
	private final Context context;

	public ShareTools(UMSocialService mController, Context context) {
		this.mController = mController;
		this.context = context;
	}

	public void setShare_Media(SHARE_MEDIA media, String content, String title, String imageUrl, String targetUrl) {
		mController.postShare(context, media, content, title, imageUrl, targetUrl,
				new UMSocialService.SnsPostListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						Toast.makeText(context, eCode == UMSocialService.SUCCESS ? "分享成功" : "分享失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
