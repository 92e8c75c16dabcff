package com.garsavik;

import android.app.Application;
import android.os.Handler;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.UnCeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The application: starts the network queue, the image loader (with its disk cache), the chat
 * helper and the crash handler, and holds the chat contacts and the chat user name.
 */
public class WarmApp extends Application {

	private static WarmApp instance;

	private Handler handler;
	private Map<String, User> contactList;
	private String userName;

	public static WarmApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler();
		HttpAPI.init(this);
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		final String host = System.getProperty("warm.host");
		if (host != null) {
			// the cloud store's image hosts are read from the host of the setting, with the same path and query
			config.imageDownloader(new BaseImageDownloader(this) {
				@Override
				protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
					return super.getStreamFromNetwork(imageUri.replaceFirst("^https?://[^/]*", host), extra);
				}
			});
		}
		ImageLoader.getInstance().init(config.build());
		HXSDKHelper.getInstance().onInit(this);
		Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
	}

	/** Handler on the main thread */
	public Handler getHandler() {
		return handler;
	}

	/** 好友列表, by chat user name */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 当前登录的环信账号 */
	public void setUserName(String username) {
		this.userName = username;
	}
}
