/*
 * Final sign-up step: the user enters a nickname and picks a sex, and the code then posts a
 * registration with the phone, password and code handed over by the previous screen. After that it
 * logs into the Easemob chat server with the credentials the server returned. The reply is kept in
 * the data field. The chat-login callback sends message 1 or 2 to the handler. On message 1 the
 * handler saves the profile, loads contacts and groups on a worker thread and opens the main
 * screen. On message 2 it retries the chat login once. Cancel and back both return to
 * RegisterFristActivity.
 */
package com.garsavik.function.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.gc.materialdesign.views.ButtonIcon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.garsavik.WarmApp;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.Log;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.animationlist.MyDrawableTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class RegisterActivity extends BaseActivity {
	Intent intent,intent_data;
	ImageView iv_boy, iv_girl,register02_left_icon03;//用戶icon
	TextView tv_boy, tv_girl, tv_right, tv_cancel;
	ButtonIcon register_dele_nickname;
	EditText register_edit_nickname;
	String s_imei = "",phone_ss="";
	LinearLayout register_rootv;
	Resources res = null;
	// Nothing in this class sets needbg to true, so it is always false when sent to
	// RegisterFristActivity.
	boolean needbg = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		register_rootv = (LinearLayout) findViewById(R.id.register_rootv);
		intent_data = getIntent();
		// password and code are fields declared further down. Each holds null if the previous
		// screen left out that extra.
		phone_ss = intent_data.getStringExtra("phone");
		password = intent_data.getStringExtra("password");
		code = intent_data.getStringExtra("code");
		res = this.getResources();
		init_view();
		init_animator();
	}
	
	// Builds a left-to-right gradient from the five literal colors and sets it as the root
	// background. It then passes that same drawable, together with five color arrays from
	// resources, to MyDrawableTools.
	@SuppressLint("NewApi") private void init_animator() {
		int[] colors = { 16734039, 16735575, 16737367, 16739927, 16742487 };
		
		int[] other_color0 = getResources().getIntArray(R.array.color_gradient01);
		int[] other_color1 = getResources().getIntArray(R.array.color_gradient02);
		int[] other_color2 = getResources().getIntArray(R.array.color_gradient03);
		int[] other_color3 = getResources().getIntArray(R.array.color_gradient04);
		int[] other_color4 = getResources().getIntArray(R.array.color_gradient05);
		
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColors(colors);
		gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		register_rootv.setBackground(gd2);
		
		MyDrawableTools.setAnimationColorBackground("#ff", colors, gd2, other_color0,other_color1,other_color2,other_color3,other_color4);
	}
	
	private void init_view(){
		tv_boy = (TextView) findViewById(R.id.tv_boy);
		tv_boy.setOnClickListener(onclick);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		tv_girl.setOnClickListener(onclick);
		iv_boy = (ImageView) findViewById(R.id.iv_boy);
		iv_girl = (ImageView) findViewById(R.id.iv_girl);
		
		register02_left_icon03 = (ImageView) findViewById(R.id.register02_left_icon03);
		register_dele_nickname = (ButtonIcon) findViewById(R.id.register_dele_nickname);
		register_dele_nickname.setOnClickListener(onclick);
		
		register_edit_nickname = (EditText) findViewById(R.id.register_edit_nickname);
		// On focus, the delete button shows only if the nickname already has text. On losing
		// focus, the button is hidden.
		register_edit_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
		    @Override  
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	if(register_edit_nickname.getText().toString().equals("")){
		        		register_dele_nickname.setVisibility(View.GONE);
		        	}else{
		        		register_dele_nickname.setVisibility(View.VISIBLE);
		        	}
		        } else {
		        	register_dele_nickname.setVisibility(View.GONE);
		        }  
		    }  
		});
		
		// ishave reports whether the field has text. The user icon and the delete button follow it
		// on every edit, even when the field has no focus.
		register_edit_nickname.addTextChangedListener(new EditerWatcher_Listener() {
			
			@Override
			public void ishaveString(boolean ishave) {
				if(ishave == false){
					register02_left_icon03.setImageResource(R.drawable.user_icon);
					register_dele_nickname.setVisibility(View.GONE);
				}else{
					register02_left_icon03.setImageResource(R.drawable.choose_user_icon);
					register_dele_nickname.setVisibility(View.VISIBLE);
				}
			}
		});

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_right.setOnClickListener(onclick);
		tv_cancel.setOnClickListener(onclick);
		
		// The device ID is read here for doRegister. Any existing chat session is logged out so
		// that doLogin_hx can later sign in the new account.
		getIMEI();
		if (EMChat.getInstance().isLoggedIn()) {
			EMChatManager.getInstance().logout();
		}
	}
	
	// Stays "" until a sex is picked: "1" for boy and "0" for girl. The finish click refuses to
	// register while it is "".
	String sex_type = "";
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_right:// 完成
				// The nickname is checked first (after trimming) and the sex second. Progress is
				// shown and doRegister is called only when both checks pass.
				if(register_edit_nickname.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), getString(R.string.app_input_error5), Toast.LENGTH_SHORT).show();
				}else if(sex_type.equals("")){
					Toast.makeText(getApplicationContext(), getString(R.string.app_input_error6), Toast.LENGTH_SHORT).show();
				}else{
					MobclickAgent.onEvent(RegisterActivity.this, "click_register");
					ShowRunning("正在注册...",RegisterActivity.this);
					doRegister(phone_ss,password);
				}
				break;
			case R.id.register_dele_nickname://删除内容
				register_edit_nickname.setText("");
				break;
			case R.id.tv_boy:// 男孩
				sex_type = "1";
				tv_boy.setTextColor(getResources().getColor(R.color.blue));
				tv_girl.setTextColor(getResources().getColor(R.color.blue20));
				iv_boy.setImageResource(R.drawable.choose_yes);
				iv_girl.setImageResource(R.drawable.null_image);
				break;
			case R.id.tv_girl:// 女孩
				sex_type = "0";
				
				tv_girl.setTextColor(getResources().getColor(R.color.blue));
				tv_boy.setTextColor(getResources().getColor(R.color.blue20));
				iv_girl.setImageResource(R.drawable.choose_yes);
				iv_boy.setImageResource(R.drawable.null_image);
				break;
			case R.id.tv_cancel:// 取消
				// Cancel opens the first registration screen with the needbg flag and closes this
				// one.
				intent = new Intent(RegisterActivity.this, RegisterFristActivity.class);
				intent.putExtra("needbg", needbg);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	// Stores the TelephonyManager device ID in s_imei, which doRegister sends as "imei".
	private void getIMEI(){
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);    
        s_imei = telephonyManager.getDeviceId();
	}
	
	
	// Sent as "userimg" in doRegister. It stays "" unless do_post_avatar gets a key back from a
	// successful upload.
	String img_keypath = "";
	@Deprecated
	private void do_post_avatar() {
		String key = null;
		String token = MyLocalStorage.getInstance().getQiniu_token();
		// Without a stored upload token, no upload starts and an authentication-failure toast is
		// shown instead.
		if(token != null && !token.equals("")){
			UploadManager uploadManager = new UploadManager(HttpAPI.qiniu_config);
			uploadManager.put("", key, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							int index = 0;
							String status_code = "-1";
							// Takes the status from the ResponseInfo text: the text is split on
							// commas, and every piece containing "status" is read after its first
							// colon, with later matches overwriting earlier ones. For example, the
							// piece "status:200" gives "200". If no piece matches, the value stays
							// "-1" and the failure toast shows it.
							String[] str = info.toString().split(",");
							for (int in = 0; in < str.length; in++) {
								if (str[in].contains("status")) {
									index = str[in].indexOf(":");
									status_code = str[in].substring(index + 1,
											str[in].length());
								}
							}
							
							String key_path = "";
							if (status_code.equals("200")) {
								// A parse error is swallowed and leaves key_path as "", so
								// img_keypath keeps its earlier value.
								try {
									JsonParser parser = new JsonParser();
									JsonElement je = parser.parse(response.toString());
									JsonObject jo = je.getAsJsonObject();
									if (jo.has("key")) {
										key_path = jo.get("key").getAsString();
									}
								} catch (Exception e) {
								}
								if (key_path == null || key_path.equals("")) {
									
								}else{
									img_keypath = key_path;
								}
								
							} else {
								Toast.makeText(RegisterActivity.this,"上传失败！错误代码：" + status_code, Toast.LENGTH_LONG).show();
							}
						}
					}, null);
		}else{
			Toast.makeText(this, "身份验证失败!", Toast.LENGTH_SHORT).show();
		}

	}

	String nickname = "";
	String password = "";
	String code = "";
	private void doRegister(String username,String password){
		// Builds a single device string in the form "Android:<release>,SDK:<sdk
		// int>,Version:<name>,VersionCode:<code>,PhoneType:<model>", which is sent as "Version".
		String phone_info = "Android:"+android.os.Build.VERSION.RELEASE+",SDK:"+Build.VERSION.SDK_INT+",Version:"+
	UtilTools.getAppVersionName(getApplicationContext())+",VersionCode:"+UtilTools.getAppVersionCode(getApplicationContext())+",PhoneType:"+Build.MODEL;
	
		// The username is taken from phone_ss, not from the username parameter. The nickname is
		// trimmed the same way as in the finish-click check.
		HttpAPI.request("/api/user/register", HttpAPI.map(
				"username",phone_ss,
				"password",password,
				"code",code,
				"imei",s_imei,
				"device_token",UmengRegistrar.getRegistrationId(this),
				"sex",sex_type,
				"userimg",img_keypath,
				"nickname",register_edit_nickname.getText().toString().trim(),
				"Version",phone_info
				), 
				Register_Data.class,
				new HttpAPI.BlockingListener<Register_Data>(RegisterActivity.this) {
					@Override
					public void onSuccess(Register_Data data, String message) {
						super.onSuccess(data, message);
						doLogin_hx(data.hx_username,data.hx_password);
						// Kept for the handler, which reads it when the chat login reports back
						// with message 1 or 2.
						RegisterActivity.this.data = data;
						// A duration of 1 is the value of Toast.LENGTH_LONG.
						Toast.makeText(RegisterActivity.this, "注册成功!", 1).show();
					}
					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						// On a registration error, progress is hidden and the server's code and
						// message are shown. No chat login is attempted.
						HideProgress();//注册失败
						Toast.makeText(RegisterActivity.this, "注册失败" + code + " " + message, 1).show();
					}
				});
	}
	
	Register_Data data;
	// Allows exactly one automatic chat-login retry. It is never reset, so a second failure only
	// shows a toast.
	boolean hx_retried = false;
	private void doLogin_hx(String username, String password) {
		// The SDK callbacks may run off the UI thread. Success hops to the UI thread before
		// sending to the handler; error sends directly. The handler was built on the main thread,
		// so handleMessage always runs there.
		EMChatManager.getInstance().login(username, password,new EMCallBack() {
					@Override
					public void onSuccess() {
						RegisterActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								Bundle b = new Bundle();
								EMGroupManager.getInstance().loadAllGroups();	//获取所有的环信群组
								EMChatManager.getInstance().loadAllConversations();	//获取所有会话
								msg.what = 1;
								b.putString("loginsuccess","登陆聊天服务器成功！");
								msg.setData(b);
								handler.sendMessage(msg);
								HideProgress();
							}
						});
					}
					@Override
					public void onProgress(int progress, String status) {
					}
					@Override
					public void onError(int code, final String message) {
						HideProgress();//登陆环信失败
						Message msg = new Message();
						Bundle b = new Bundle();
						msg.what = 2;
						b.putString("loginfail", "登陆聊天服务器失败！"+ message);
						msg.setData(b);
						handler.sendMessage(msg);
						HideProgress();
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No code in this class sends what 0, so only 1 and 2 come from doLogin_hx.
			case 0:// 注册失败
				HideProgress();
				Toast.makeText(RegisterActivity.this,
						"失败原因：" + msg.getData().getString("errorMsg"),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				HideProgress();
				// Saves the profile fields from the registration reply before contacts are loaded
				// and before navigation, so later screens can read them from MyLocalStorage.
				MyLocalStorage.getInstance().SetInfo(data.userid,data.img,data.mobile,data.token,data.nickname,data.email,data.sex,data.hx_username,data.hx_password);
				MyLocalStorage.getInstance().setSignature(data.signature);
				MyLocalStorage.getInstance().setIs_show_location(data.is_show_location);
				
				WarmApp.getInstance().setUserName(data.hx_username);
				
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				final String loginsuccess = msg.getData().getString("loginsuccess");
				// processContactsAndGroups makes the chat SDK's contact, blacklist and group
				// calls, so it runs on a worker thread. Only the toast and the navigation are
				// posted back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							processContactsAndGroups();
						} catch (EaseMobException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											R.string.login_failure_failed, Toast.LENGTH_LONG)
											.show();
								}
							});
							// When contacts fail to load, the thread returns before navigation, so
							// the user stays on this screen. The nickname update is also skipped.
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								intent = new Intent(RegisterActivity.this,Main_activity.class);
								// CLEAR_TOP removes activities above an existing Main_activity
								// instance from the task before this screen finishes.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								MyToast_short("" + loginsuccess);
							}
						});

						// The nickname update runs on this thread after navigation is posted. A
						// failure is only logged and does not stop navigation.
						boolean updatenick = EMChatManager
								.getInstance()
								.updateCurrentUserNick(
										MyLocalStorage.getInstance()
												.getNickName());
						Log.i("updateCurrentUserNick=",""+updatenick,HttpAPI.LOG_STATUS);
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail",HttpAPI.LOG_STATUS);
						}
					}
				}).start();
				break;
			case 2:
				HideProgress();//登陆环信失败
				// The retry reuses the stored chat credentials. The toast shows the failure text
				// on both the first and the retried failure.
				if (!hx_retried) {
					hx_retried = true;
					doLogin_hx(data.hx_username,data.hx_password);
				}
				MyToast_short("失败原因："+ msg.getData().getString("loginfail"));
				break;
			default:
				break;
			}
		}
	};
	
	// Back hides any progress dialog and returns to the first registration screen. It does not
	// wait for a running request.
	@Override
	public void onBackPressed() {
		HideProgress();
		intent = new Intent(RegisterActivity.this,RegisterFristActivity.class);
		startActivity(intent);
		intent.putExtra("needbg", needbg);
		finish();
		
	}

	/**
	 * 处理联系人及群组信息
	 * 
	 * @throws EaseMobException
	 */
	private void processContactsAndGroups() throws EaseMobException {
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		Map<String, User> userlist = new HashMap<String, User>();
		// The map is keyed by username, so a duplicate name collapses into one entry.
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			userlist.put(username, user);
		}
		// Adds a synthetic "item_new_friends" entry whose nickname is the localized notification
		// label. It would replace a real contact with that same username.
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		
		WarmApp.getInstance().setContactList(userlist);
		UserDao dao = new UserDao(this);
		// The map values are copied into a list because saveContactList takes a List.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		// The blacklist is fetched and saved, and groups are fetched, only after the contact list
		// is stored. An EaseMobException from any step stops the rest and reaches the caller.
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		EMContactManager.getInstance().saveBlackList(blackList);
		EMGroupManager.getInstance().getGroupsFromServer();
	}
}
