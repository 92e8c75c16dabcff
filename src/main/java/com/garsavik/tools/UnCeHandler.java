/*
 * Reports each uncaught exception through MobclickAgent. For any non-null throwable, it then waits
 * two seconds, uses AlarmManager to schedule Main_activity one second later, and kills the
 * process. Only a null throwable is passed to the handler that was the default when this object
 * was built. MyToast_long shows a long, bottom-centred toast built from the toast_layout_bug
 * layout.
 */
package com.garsavik.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garsavik.WarmApp;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "FunHere_UnCeHandler";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	WarmApp application;

	public UnCeHandler(WarmApp dialogPickthingsMapActivity_mapActivity) {
		// Captured at construction, so this is whichever default handler was set before this
		// handler existed.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		application = dialogPickthingsMapActivity_mapActivity;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		MobclickAgent.reportError(application, ex);
		// handleException returns false only for null, so a real exception always takes the
		// restart branch. A null throwable also takes it when no previous default handler exists.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			
			// 1秒后重新启动主界面
			Intent intent = new Intent(application.getApplicationContext(), Main_activity.class);
			
			PendingIntent restartIntent = PendingIntent.getActivity(application.getApplicationContext(),0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			
			AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
			
			// The alarm must be registered before killProcess ends this process. RTC uses
			// wall-clock time and does not wake the device.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		return true;
	}

	public void MyToast_long(String info) {
		View toastRoot2 = LayoutInflater.from(application.getApplicationContext()).inflate(R.layout.toast_layout_bug, null);
		TextView tvTitleToast  = (TextView)toastRoot2.findViewById(R.id.tvTitleToast);
		tvTitleToast.setText(info);
		
		Toast toast = new Toast(application.getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 500);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot2);
		toast.show();
	}
	
}
