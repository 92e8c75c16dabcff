/*
 * Shows the size of the image disk cache and offers two actions, each confirmed before it clears
 * anything. The size label is computed from the ImageLoader disk cache directory on create and
 * again after a cache clear. Each action asks for confirmation in a CustomDialog; the button
 * labelled "是" shows a progress indicator and hides it 2000 ms later through postDelayed on a
 * layout view. The image caches are cleared at once, before the delay, whereas the chat
 * conversations are deleted inside the delayed runnable.
 */
package com.garsavik.function.systemset.clearCache;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.CustomDialog;
import com.garsavik.function.R;
import com.garsavik.tools.GetFileSizeTools;

import java.io.File;

public class ClearCacheActivity extends BaseActivity {
	LinearLayout linear_sysset_clearcache, linear_sysset_clearchat;
	TextView tv_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clearcache);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("");
		initview();
		init_baseactivity_view();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("缓存");
		getImageLoader_cache();
	}

	private void initview() {
		linear_sysset_clearcache = (LinearLayout) findViewById(R.id.linear_sysset_clearcache);
		linear_sysset_clearcache.setOnClickListener(onclick);
		linear_sysset_clearchat = (LinearLayout) findViewById(R.id.linear_sysset_clearchat);
		linear_sysset_clearchat.setOnClickListener(onclick);

		tv_cache = (TextView) findViewById(R.id.tv_cache);
	}

	/**
	 * In both dialogs the positive button carries the "否" label and only dismisses the dialog; the
	 * negative button carries "是" and performs the clear.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_sysset_clearcache:
				CustomDialog.Builder customBuilder1 = new CustomDialog.Builder(
						ClearCacheActivity.this);
				customBuilder1.setTitle("提示");
				customBuilder1
						.setMessage("确认清除缓存?")
						.setPositiveButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										ShowRunning("loading...",
												ClearCacheActivity.this);
										// Both the disk and memory caches of the shared
										// ImageLoader are cleared here on the UI thread, before
										// the delayed refresh runs.
										ImageLoader.getInstance()
												.clearDiskCache();
										ImageLoader.getInstance()
												.clearMemoryCache();
										postdelay_dismiss();
									}
								});
				customBuilder1.create().show();

				break;
			case R.id.linear_sysset_clearchat:

				CustomDialog.Builder customBuilder2 = new CustomDialog.Builder(
						ClearCacheActivity.this);
				customBuilder2.setTitle("提示");
				customBuilder2
						.setMessage("清除所有聊天对象和内容?")
						.setPositiveButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										ShowRunning("loading...",
												ClearCacheActivity.this);
										postdelay_dismiss_people();
									}
								});
				customBuilder2.create().show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * After the 2000 ms delay, all Easemob conversations are deleted on the UI thread. The
	 * indicator is then hidden and a short toast confirms; a duration of 0 equals
	 * Toast.LENGTH_SHORT.
	 */
	private void postdelay_dismiss_people() {
		linear_sysset_clearcache.postDelayed(new Runnable() {
			public void run() {

				EMChatManager.getInstance().deleteAllConversation();
				HideProgress();
				Toast.makeText(ClearCacheActivity.this, "清除成功!", 0).show();
			}
		}, 2000);
	}

	/**
	 * Sums the file sizes under the disk cache directory and formats the total. If sizing throws,
	 * the label is set to an empty string.
	 */
	private void getImageLoader_cache() {
		File file = ImageLoader.getInstance().getDiskCache().getDirectory();
		String s_cache = "";
		try {
			s_cache = GetFileSizeTools.FormetFileSize(GetFileSizeTools
					.getFileSizes(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_cache.setText(s_cache);
	}

	/**
	 * Waits 2000 ms, then hides the indicator and recomputes the label so it shows the size left
	 * after clearing.
	 */
	private void postdelay_dismiss() {
		linear_sysset_clearcache.postDelayed(new Runnable() {
			public void run() {
				HideProgress();
				getImageLoader_cache();
			}
		}, 2000);
	}

}
