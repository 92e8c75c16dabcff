/*
 * Downloads a URL's bytes on a new thread with Apache HttpClient while a progress dialog is shown.
 * The worker posts a message to a Handler created on the calling thread, and that Handler passes
 * the bytes to the callback there and closes the dialog. Down must therefore run on a thread with
 * a Looper, such as the main thread.
 */
package com.garsavik.tools;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownLoadImage {

	private ProgressDialog dialog;

	public DownLoadImage(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setTitle("提示");
		dialog.setMessage("玩命加载中!");
	}

	@SuppressLint("HandlerLeak")
	public void Down(final String path, final DownLoadCallback callback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// obj is null for empty messages, so the callback gets null on a non-200 status or
				// an I/O failure.
				byte[] bt = (byte[]) msg.obj;
				callback.download(bt);
				// Every message the worker sends has what 1, so the dialog is dismissed after each
				// result.
				if (msg.what == 1) {
					dialog.dismiss();
				}
			}
		};
		class MyThread implements Runnable {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(path);
				try {
					HttpResponse httpResponse = client.execute(httpGet);
					System.out.println("TAG------>"
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						byte[] data = EntityUtils.toByteArray(httpResponse
								.getEntity());
						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} finally {
					if (client != null) {
						// Releases the connection manager's sockets whatever the outcome.
						client.getConnectionManager().shutdown();
					}
				}
			}
		}
		MyThread mt = new MyThread();
		Thread thread = new Thread(mt);
		thread.start();
		dialog.show(); // 旋转
	}

	public interface DownLoadCallback {
		public void download(byte[] bt);
	}
}
