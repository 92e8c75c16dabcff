// Stand-in for the Easemob demo app's SDK helper: set up once by the app (onInit), it holds the settings model and the notifier.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;

public class HXSDKHelper {
	private static HXSDKHelper instance;
	private volatile HXSDKModel model;
	private final HXNotifier notifier = new HXNotifier();

	public static synchronized HXSDKHelper getInstance() {
		if (instance == null)
			instance = new HXSDKHelper();
		return instance;
	}

	/** Called from the Application's onCreate: the settings live in that application's preferences. */
	public synchronized boolean onInit(Context context) {
		model = new HXSDKModel(context.getApplicationContext());
		return true;
	}

	/** The settings; null until onInit. */
	public HXSDKModel getModel() {
		return model;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}
}
