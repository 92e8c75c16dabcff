/*
 * Login screen that checks a phone number and password, then logs in in two stages. First it posts
 * to /api/user/login with the IMEI, push device token and a device description. On success it
 * stores the profile and push settings in MyLocalStorage, then logs into EMChatManager with the
 * returned hx credentials. Main_activity opens only after that chat login succeeds; if it fails,
 * the stored info is overwritten with empty strings. The progress dialog shown on click is hidden
 * on HTTP error or on either chat result. Cancel and back return to VideoActivity.
 */
package com.garsavik.function.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.gc.materialdesign.views.ButtonIcon;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.garsavik.WarmApp;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.findPassWord.FindPassWordActivity01;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.register.RegisterFristActivity;
import com.garsavik.function.register.VideoActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.Log;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.animationlist.MyDrawableTools;

public class LoginActivity extends BaseActivity {

	Intent intent;
	TextView tv_cancel;
	TextView tv_right;
	EditText login_edit_username;
	EditText login_edit_password;
	ButtonIcon login_dele, login_dele_passw;
	TextView tv_regist, tv_forgot;
	RelativeLayout login_rela_background;
	Intent getintent = null;
	boolean needbg = false;

	ColorStateList cl_blue, cl_grey;
	ImageView login_left_icon,login_left_icon02;
	
	/**
	 * Holds the most recent successful login response.
	 */
	Login_Data data;
	/**
	 * Filled by getIMEI in onCreate, before any click can trigger a login, and sent as the "imei"
	 * parameter.
	 */
	String  s_imei = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		getIMEI();
		init_color();
		login_rela_background = (RelativeLayout) findViewById(R.id.login_rela_background);
		login_left_icon = (ImageView) findViewById(R.id.login_left_icon);
		login_left_icon02 = (ImageView) findViewById(R.id.login_left_icon02);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_forgot = (TextView) findViewById(R.id.tv_forgot);
		tv_regist.setOnClickListener(onclick);
		tv_forgot.setOnClickListener(onclick);

		getintent = getIntent();
		try {
			// The extra defaults to false when it is absent.
			needbg = getintent.getBooleanExtra("needbg", false);
		} catch (Exception e) {

		}
		init_view();
		init_animation();
	}

	/**
	 * Sets a left-to-right GradientDrawable from five colors as the background. The same drawable
	 * and five resource color arrays are then passed to MyDrawableTools to animate it.
	 * setBackground needs API 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi") 
	private void init_animation() {
		int[] colors = { 0xFF5757, 0xFF5D57, 0xFF6457, 0xFF6E57, 0xFF7857};

		int[] other_color0 = getResources().getIntArray(
				R.array.color_gradient01);
		int[] other_color1 = getResources().getIntArray(
				R.array.color_gradient02);
		int[] other_color2 = getResources().getIntArray(
				R.array.color_gradient03);
		int[] other_color3 = getResources().getIntArray(
				R.array.color_gradient04);
		int[] other_color4 = getResources().getIntArray(
				R.array.color_gradient05);
		
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColors(colors);
		gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		login_rela_background.setBackground(gd2);
		MyDrawableTools.setAnimationColorBackground("#ff", colors, gd2, other_color0, other_color1, other_color2, other_color3, other_color4);
	}

	/**
	 * getDeviceId needs the phone-state permission; without it the call throws SecurityException.
	 */
	private void getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		s_imei = telephonyManager.getDeviceId();
	}
	
	/**
	 * Both color state lists are parsed from the same selector resource. If parsing fails, the
	 * error is logged and the fields stay null.
	 */
	private void init_color() {
		try {
			XmlResourceParser xrp = getResources().getXml(R.color.text_color_selector_white);
			cl_grey = ColorStateList.createFromXml(getResources(), xrp);
			
			XmlResourceParser xrp1 = getResources().getXml(R.color.text_color_selector_white);
			cl_blue = ColorStateList.createFromXml(getResources(), xrp1);
		} catch (Exception ex) {
			Log.e("LoginActivity", " " + ex.getMessage(), HttpAPI.LOG_STATUS);
		}
	}
	
	private void init_view() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(onclick);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(getString(R.string.app_title_login));
		tv_right.setOnClickListener(onclick);

		//密码删除按钮
		login_dele_passw = (ButtonIcon) findViewById(R.id.login_dele_passw);
		login_dele_passw.setOnClickListener(onclick);
		
		//手机号删除按钮
		login_dele = (ButtonIcon) findViewById(R.id.login_dele);
		login_dele.setOnClickListener(onclick);


		login_edit_username = (EditText) findViewById(R.id.login_edit_username);
		// The clear button shows only while the field has focus and text. Losing focus always
		// hides it.
		login_edit_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							if(login_edit_username.getText().toString().equals("")){
								login_dele.setVisibility(View.GONE);
							}else {
								login_dele.setVisibility(View.VISIBLE);
							}
						}else{
							login_dele.setVisibility(View.GONE);
						}
					}
				});
		login_edit_username.addTextChangedListener(new EditerWatcher_Listener() {

					@Override
					public void ishaveString(boolean mistrue) {
						// When the watcher reports no text, the clear button is hidden and the
						// unselected icon is shown. Otherwise the button appears and the
						// highlighted icon is used.
						if (!mistrue) {
							login_dele.setVisibility(View.GONE);
							login_left_icon.setImageResource(R.drawable.phonenumber_icon);
						}else {
							login_dele.setVisibility(View.VISIBLE);
							login_left_icon.setImageResource(R.drawable.choose_phonenumber_icon);
							if(right_sure()){
								
							}
						}
					}
				});

		login_edit_password = (EditText) findViewById(R.id.login_edit_password);
		login_edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							if(login_edit_password.getText().toString().equals("")){
								login_dele_passw.setVisibility(View.GONE);
							}else {
								login_dele_passw.setVisibility(View.VISIBLE);
							}
						}else{
							login_dele_passw.setVisibility(View.GONE);
						}
					}
				});
		login_edit_password.addTextChangedListener(new EditerWatcher_Listener() {

					@Override
					public void ishaveString(boolean mistrue) {

						if (!mistrue) {
							login_dele_passw.setVisibility(View.GONE);
							login_left_icon02.setImageResource(R.drawable.password_icon);
						}else {
							login_dele_passw.setVisibility(View.VISIBLE);
							login_left_icon02.setImageResource(R.drawable.choose_password_icon);
							if(right_sure()){
							}
						}
					}
				});

		// Any chat session still open is logged out so a previous account does not carry into this
		// login.
		if (EMChat.getInstance().isLoggedIn()) {
			EMChatManager.getInstance().logout();
		}
	}
	
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		public void onClick(View tempv) {
			switch (tempv.getId()) {
			case R.id.tv_right:
				// If either trimmed field is empty, the click is ignored with no message.
				if (login_edit_username.getText().toString().trim().equals("") || login_edit_password.getText().toString().trim().equals("")) {
					return;
				}else {
					// Only input that passes UtilTools.isPhone reaches the request. The progress
					// dialog is shown first and is hidden later by the HTTP error path or the chat
					// callbacks.
					if (UtilTools.isPhone(login_edit_username.getText().toString().trim())) {
						//登陆按钮
						MobclickAgent.onEvent(LoginActivity.this, "click_login");
						ShowRunning("登录中...", LoginActivity.this);
						dologin(login_edit_username.getText().toString().trim(), 
								login_edit_password.getText().toString().trim());
					}else{
						Toast.makeText(LoginActivity.this, getString(R.string.app_input_error1), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tv_cancel:
				//取消登陆
				intent = new Intent(LoginActivity.this,VideoActivity.class);
				startActivity(intent);
				finish();
				
				break;
			case R.id.login_dele:
				//删除输入框内容
				login_edit_username.setText("");
				break;
			case R.id.login_dele_passw:
				//删除输入框内容
				login_edit_password.setText("");
				break;
			case R.id.tv_regist:
				//注册
				intent = new Intent(LoginActivity.this, RegisterFristActivity.class);
				intent.putExtra("needbg", false);
				startActivity(intent);
				
				break;
			case R.id.tv_forgot:
				//找回密码
				intent = new Intent(LoginActivity.this, FindPassWordActivity01.class);
				startActivity(intent);
				
				break;
			default:
				break;
			}
		}

	};
	
	 /**
	  * Returns true only when both trimmed fields are non-empty.
	  */
	 private boolean right_sure() {
			if (login_edit_username.getText().toString().trim().equals("") || 
					login_edit_password.getText().toString().trim().equals("")) {
				return false;
			}else{
				return true;
			}
		 }
	 
	 private void dologin(String username,String password){
			// Builds a description string such as
			// "Android:4.4,SDK:19,Version:1.0,VersionCode:1,PhoneType:X", sent as the "Version"
			// parameter.
			String phone_info=
					"Android:" + android.os.Build.VERSION.RELEASE + 
		            ",SDK:" + android.os.Build.VERSION.SDK_INT + 
		            ",Version:" + UtilTools.getAppVersionName(getApplicationContext())+
		            ",VersionCode:" + UtilTools.getAppVersionCode(getApplicationContext())+
		            ",PhoneType:" + android.os.Build.MODEL;
			
			HttpAPI.request("/api/user/login",
					HttpAPI.map("username", username,
							"password", password,"imei",s_imei,"device_token",
							UmengRegistrar.getRegistrationId(LoginActivity.this),"Version",
							phone_info), Login_Data.class,
					new HttpAPI.BlockingListener<Login_Data>(this) {

						@Override
						public void onSuccess(Login_Data data, String message) {
							super.onSuccess(data, message);
							LoginActivity.this.data = data;

							Log.i("HttpApi", "hx is login = "+EMChat.getInstance().isLoggedIn(), HttpAPI.LOG_STATUS);
							Log.e("EMChat.getInstance().isLoggedIn()", ""
									+ EMChat.getInstance().isLoggedIn(), HttpAPI.LOG_STATUS);

							// The chat session is logged out again here, in case one opened after
							// init_view ran.
							if (EMChat.getInstance().isLoggedIn()) {
								EMChatManager.getInstance().logout();
							} 
							Log.e("加入本地缓存", "本地登录", HttpAPI.LOG_STATUS);
							//基本信息加入本地
							MyLocalStorage.getInstance().SetInfo(data.userid, data.img, data.mobile, data.token, data.nickname, data.email, data.sex, data.hx_username, data.hx_password);
							//附加信息加入本地
							MyLocalStorage.getInstance().setSignature(data.signature);
							MyLocalStorage.getInstance().setIs_show_location(data.is_show_location);
							//加入推送消息设置到本地
							MyLocalStorage.getInstance().setOpen_at_push(data.at_push);
							MyLocalStorage.getInstance().setOpen_comment_push(data.pinglun_push);
							MyLocalStorage.getInstance().setOpen_zan_push(data.dianzan_push);
							MyLocalStorage.getInstance().setOpen_at_push(data.at_push);
							//设置当前的环信id
							WarmApp.getInstance().setUserName(data.hx_username);
							
							//执行登录IM操作
							doLogin_hx(data.hx_username, data.hx_password);
						}

						@Override
						public void onError(int code, String message) {
							// On HTTP failure only the progress dialog is hidden; nothing is
							// stored and the chat login is skipped.
							super.onError(code, message);
							//隐藏弹框
							HideProgress();
						}
					});
		}
		
		
		/**
		 * Logs into the chat service with the credentials from the server. UI work inside the
		 * callbacks is posted with runOnUiThread so that dialog, toast and navigation run on the
		 * main thread.
		 */
		private void doLogin_hx(final String username,final String password){
			Log.e("开始登录环信", "loading...", HttpAPI.LOG_STATUS);
			EMChatManager.getInstance().login(username, password, new EMCallBack() {
				
				@Override
				public void onSuccess() {
					Log.e("环信成功","onsuccess", HttpAPI.LOG_STATUS);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							HideProgress();
							intent = new Intent(LoginActivity.this, Main_activity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							// The nickname update runs on a separate thread after Main_activity is
							// started. Its result is only logged, and finish does not stop it.
							new Thread(new Runnable() {
								public void run() {
									boolean updatenick = EMChatManager.getInstance()
											.updateCurrentUserNick(MyLocalStorage.getInstance().getNickName());
									System.out.println("updateCurrentUserNick=" + updatenick);
									if (!updatenick) {
										Log.e("LoginActivity", "update current user nick fail", 
												HttpAPI.LOG_STATUS);
									}
								}
							}).start();

							finish();
							Log.e("环信成功","hx success", HttpAPI.LOG_STATUS);
						}
					});

				}
				
				@Override
				public void onProgress(int progress, String status) {
					Log.e("环信进行中", "progress="+progress, HttpAPI.LOG_STATUS);
				}
				
				@Override
				public void onError(int code, String message) {
					Log.e("环信失败"+message,"code="+code, HttpAPI.LOG_STATUS);
					//登录失败的话，清除本地所有保存的数据。
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HideProgress();
							// Overwrites all nine stored fields with empty strings, undoing what
							// dologin saved. The user stays on this screen to try again.
							MyLocalStorage.getInstance().SetInfo("", "", "", "", "", "", "", "", "");
							Toast.makeText(LoginActivity.this, "聊天服务器中断,请尝试重新登录!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			
		}

	/**
	 * Back always leads to VideoActivity rather than to whatever screen came before.
	 */
	@Override
	public void onBackPressed() {
		intent = new Intent(this, VideoActivity.class);
		startActivity(intent);
		this.finish();

	}
}
