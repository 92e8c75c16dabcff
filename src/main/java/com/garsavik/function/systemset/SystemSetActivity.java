/*
 * Builds the settings screen: it binds three clickable rows and three switches, fills in the
 * version label from the package manager, and reacts to taps and toggles. The notification and
 * cache rows open other activities. The version row shows a progress indicator and asks the Umeng
 * update agent for a check, and that check's listener hides the indicator and reports the result.
 * The location-visibility switch posts its new state to the server and stores the server's reply
 * in MyLocalStorage, while the sound and vibrate switches write straight to the Easemob SDK model.
 */
package com.garsavik.function.systemset;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.Is_show_location;
import com.garsavik.function.systemset.clearCache.ClearCacheActivity;
import com.garsavik.function.systemset.notific.SetNotifactionActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.model.SwitchView;

/**
 * 设置
 */
public class SystemSetActivity extends BaseActivity {
	TextView tv_title, tv_cache, version_num, tv_right;
	RelativeLayout rela_sysset_notification, rela_sysset_huancun,
			rela_sysset_version;
	Intent intent = null;

	SwitchView SwitchButton_yinshen, SwitchButton_sound, SwitchButton_Vibrate;

	/**
	 * One listener serves all three rows, which it tells apart by view id. The version row shows
	 * the progress indicator here, and only the listener built in updateApp hides it again.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_sysset_notification:
				startActivity(new Intent(SystemSetActivity.this, SetNotifactionActivity.class));
				break;
			case R.id.rela_sysset_huancun:
				intent = new Intent(SystemSetActivity.this,
						ClearCacheActivity.class);
				startActivity(intent);

				break;
			case R.id.rela_sysset_version:
				ShowRunning("loading...", SystemSetActivity.this);
				updateApp();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * initview must run before the version text is set below, because it is what binds
	 * version_num.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsetactivity);
		initview();
		init_baseactivity_view();
		version_num.setText("( V" + getVersion() + " )");

	}

	/**
	 * Reads versionName of this app's own package. If the lookup throws, the empty default is
	 * returned, so the label reads "( V )".
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void initview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("");
		tv_right.setBackgroundDrawable(null);

		tv_cache = (TextView) findViewById(R.id.tv_cache);

		rela_sysset_notification = (RelativeLayout) findViewById(R.id.rela_sysset_notification);
		rela_sysset_notification.setOnClickListener(onclick);
		rela_sysset_huancun = (RelativeLayout) findViewById(R.id.rela_sysset_huancun);
		rela_sysset_huancun.setOnClickListener(onclick);
		rela_sysset_version = (RelativeLayout) findViewById(R.id.rela_sysset_version);
		rela_sysset_version.setOnClickListener(onclick);

		version_num = (TextView) findViewById(R.id.version_num);

		SwitchButton_yinshen = (SwitchView) findViewById(R.id.SwitchButton_yinshen);
		SwitchButton_yinshen
				.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

					@Override
					public void toggleToOn() {
						// The switch is flipped locally at once, and the server request below is
						// sent without waiting for its answer.
						SwitchButton_yinshen.toggleSwitch(true);
						doscene_clear_location(true);
					}

					@Override
					public void toggleToOff() {
						SwitchButton_yinshen.toggleSwitch(false);
						doscene_clear_location(false);
					}
				});
		// The initial state comes from the stored flag: "1" means on, and any other string means
		// off.
		SwitchButton_yinshen.setState(MyLocalStorage.getInstance()
				.getIs_show_location().equals("1") ? true : false);

		SwitchButton_sound = (SwitchView) findViewById(R.id.SwitchButton_sound);
		SwitchButton_sound
				.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

					@Override
					public void toggleToOn() {
						SwitchButton_sound.toggleSwitch(true);
						// The SDK model is written only when the stored sound setting differs from
						// the new one, so a toggle that matches the current value causes no write.
						if (!HXSDKHelper.getInstance().getModel()
								.getSettingMsgSound()) {
							HXSDKHelper.getInstance().getModel()
									.setSettingMsgSound(true);
						}
					}

					@Override
					public void toggleToOff() {
						SwitchButton_sound.toggleSwitch(false);
						if (HXSDKHelper.getInstance().getModel()
								.getSettingMsgSound()) {
							HXSDKHelper.getInstance().getModel()
									.setSettingMsgSound(false);
						}

					}
				});
		// The sound and vibrate switches start from the Easemob SDK model, which is the same place
		// their toggles write to.
		SwitchButton_sound.setState(HXSDKHelper.getInstance().getModel()
				.getSettingMsgSound());

		SwitchButton_Vibrate = (SwitchView) findViewById(R.id.SwitchButton_Vibrate);
		SwitchButton_Vibrate
				.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

					@Override
					public void toggleToOn() {
						SwitchButton_Vibrate.toggleSwitch(true);
						HXSDKHelper.getInstance().getModel()
								.setSettingMsgVibrate(true);
					}

					@Override
					public void toggleToOff() {
						SwitchButton_Vibrate.toggleSwitch(false);
						HXSDKHelper.getInstance().getModel()
								.setSettingMsgVibrate(false);

					}
				});
		SwitchButton_Vibrate.setState(HXSDKHelper.getInstance().getModel()
				.getSettingMsgVibrate());
	}

	/**
	 * Sends "1" when the switch is turned on and "0" when it is turned off. On success the local
	 * store keeps the value returned in the response, not the one sent, so the stored flag follows
	 * the server.
	 */
	private void doscene_clear_location(boolean ischecked) {
		HttpAPI.request("/api/user/is_show_location", HttpAPI.map(
				"is_show_location", ischecked ? "1" : "0"),
				Is_show_location.class, new HttpAPI.Listener<Is_show_location>() {
					public void onSuccess(Is_show_location data, String message) {
						super.onSuccess(data, message);

						MyLocalStorage.getInstance().setIs_show_location(
								data.is_show_location);
					};
				});
	}

	private void updateApp() {
		// Result codes handled: 0 opens Umeng's update dialog, 1 toasts the installed version
		// name, 2 alerts that the connection is not Wi-Fi, and 3 alerts a timeout.
		UmengUpdateListener updateListener = new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateCode,
					UpdateResponse updateResponse) {
				switch (updateCode) {
				case 0: // has update
					HideProgress();
					UmengUpdateAgent.showUpdateDialog(SystemSetActivity.this,
							updateResponse);
					break;
				case 1: // has no update
					HideProgress();
					Toast.makeText(
							SystemSetActivity.this,
							"当前已是最新版本,版本号："
									+ UtilTools
											.getAppVersionName(getApplicationContext()),
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					HideProgress();
					Alert("当前非WIFI连接模式，无法更新");
					break;
				case 3: // time out
					HideProgress();
					Alert("网络连接超时");
					break;
				default:
					break;
				}
				// The listener removes itself from the global agent after every result, so it does
				// not stay attached holding a reference to this activity.
				UmengUpdateAgent.setUpdateListener(null);
			}

		};
		// The listener must be registered before update() starts the check, or the result would
		// not reach this activity.
		UmengUpdateAgent.setUpdateListener(updateListener);
		UmengUpdateAgent.update(this);
	}
}
