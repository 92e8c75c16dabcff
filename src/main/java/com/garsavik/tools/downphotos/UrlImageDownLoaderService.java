/*
 * Saves images from URLs to external storage using one background worker per batch. The
 * DownloadImage overloads queue jobs as maps with "URL" and "DIR" keys and call onStart. onStart
 * submits a worker to ThreadPoolUtils only when iswork is false. The worker drains the queue,
 * calling savePicture for each job, then messages the app handler. If no storage directory is
 * available, it resets the flag and shows a toast instead.
 */
package com.garsavik.tools.downphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.WarmApp;
import com.garsavik.network.ThreadPoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UrlImageDownLoaderService
{
	private static UrlImageDownLoaderService instance = new UrlImageDownLoaderService();
	private static final String PIC_PATH =Environment.getExternalStorageDirectory()+"/DCIM/Camera/FunHereFilterPhoto/";

	/**
	 * The worker always removes jobs from the front of this list.
	 */
	private List<HashMap<String, String>> imagels = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());

	private Context context = null;

	/**
	 * onDestroy clears this flag to stop the worker.
	 */
	private volatile boolean iswork = false;

	public static UrlImageDownLoaderService getInstance()
	{
		return instance;
	}

	public UrlImageDownLoaderService()
	{
		context = WarmApp.getInstance();
	}

	/**
	 * 要下载图片的URL列表
	 * 
	 * @param ls
	 */
	public void DownloadImage(List<HashMap<String, String>> ls)
	{
		// Any list, even an empty one, is appended as given, so its maps must already use the
		// "URL" and "DIR" keys.
		if (ls.size() >= 0)
		{
			imagels.addAll(ls);
			onStart();
		}
	}

	/**
	 * 要下载图片的URL
	 * 
	 * @param url
	 */
	public void DownloadImage(String url)
	{
		if (url != null)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("URL", url);
			// A null DIR makes the worker save to the base directory.
			map.put("DIR", null);
			imagels.add(map);
			onStart();
		}
	}

	public void DownloadImage(List<String> ls, String dir)
	{
		if (ls.size() >= 1)
		{
			for (int i = 0; i < ls.size(); i++)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("URL", ls.get(i));
				map.put("DIR", dir);
				imagels.add(map);
			}	
			onStart();
		}
	}

	public synchronized void onStart()
	{
		if (!iswork)
		{
			iswork = true;
			ThreadPoolUtils.execute(new Runnable()
			{
				@Override
				public void run()
				{
					File file = getExternalDir(context);
					if(file != null )
					{
						while (true)
						{
							if (imagels.size() > 0)	
							{
								String url = null;
								String dir = null;
								File directory = null;
								try 
								{
									url = imagels.get(0).get("URL");
									dir = imagels.get(0).get("DIR");
								} catch (Exception e) {}
								
								imagels.remove(0);
								// A null or empty DIR selects the base directory; any other value
								// selects a subdirectory, which is created if missing.
								if (dir== null || dir.equals(""))
								{
									directory = file;
								}
								else
								{
									directory = new File(file, dir);
									if (!directory.exists())
									{
										directory.mkdirs();
									}
								}

								savePicture(url, directory);
								// After onDestroy, the loop stops once the current download
								// finishes.
								if (!iswork)
								{
									break;
								}
							}
							else
							{
								// Uses the same monitor as onStart and rechecks for emptiness
								// before clearing iswork. A job added before this check is picked
								// up by this worker. A job added after it finds iswork false, so
								// onStart submits a new worker.
								synchronized (UrlImageDownLoaderService.this)
								{
									if (imagels.isEmpty())
									{
										iswork = false;
										break;
									}
								}
							}
						}
						
						// Runs whether the queue drained or the loop was stopped.
						Handler handler =  WarmApp.getInstance().getHandler();
						Message msg = handler.obtainMessage();
						handler.sendMessage(msg);
					}
					else
					{
						iswork = false;
						WarmApp.getInstance().getHandler().post(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(context, "未找到SD卡", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 获取SD卡上的应用图片目录，不可用时返回null
	 * @param context
	 * @return
	 */
	private static File getExternalDir(Context context)
	{
		// Builds Android/data/<package>/FunHereFilterPhoto on external storage. Returns null if
		// storage is not mounted or the folder cannot be created.
		File appImageDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist) 
		{
			File sdDir = new File(Environment.getExternalStorageDirectory(), "Android");
			sdDir = new File(sdDir, "data");
			appImageDir = new File(new File(sdDir, context.getPackageName()), "FunHereFilterPhoto");
			if (!appImageDir.exists() && !appImageDir.mkdirs())
			{
				Log.w(ImageLoader.TAG, "Unable to create external directory");
				return null;
			}
		} 
		return appImageDir;
	}

	private static void savePicture(String url, File directory){
		if (null == url || url.equals("")) {
			return;
		}
		
		URL w;
		InputStream ins = null;
		File file = null;
		
		// Output goes to PIC_PATH; the directory argument is only printed.
		File dirfile = new File(PIC_PATH);
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
		
		try {
			w = new URL(url);
			ins = w.openStream();
			

			if (null == ins) {
				System.out.println("获取网络图片数据失败");
				return;
			} else {
				Bitmap bm = BitmapFactory.decodeStream(ins);
				System.out.println(directory.getPath());
				file = new File(dirfile, "Funhere_" + System.currentTimeMillis() + ".jpg");
				file.createNewFile();
				FileOutputStream outt = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 50, outt);

				outt.flush();
				outt.close();
				System.out.println("保存本地图片成功!");
				return;
			}

		} catch (Exception e) {
			// Reached if decodeStream returned null or the write failed; the partly written file
			// is then deleted.
			if (file != null) {
				file.delete();
			}
			System.out.println("保存到本地失败!");
			return;

		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	public void onDestroy(){
		iswork = false;
	}
}
