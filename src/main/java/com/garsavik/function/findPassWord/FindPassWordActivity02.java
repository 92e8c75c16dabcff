/*
 * Resets a forgotten password with an SMS code, then signs the user into the chat SDK and opens
 * the main screen. onCreate takes the phone number and new password from the launching intent and
 * starts a 60-second resend countdown at once. Typing a 4-character code sends the reset request.
 * Its Register_Data result is stored in the data field, and chat login results come back as
 * messages to handler. On success, handler saves the profile, syncs contacts, blacklist and groups
 * on a worker thread, and opens Main_activity.
 */
package com.garsavik.function.findPassWord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.WarmApp;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.register.Register_Data;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.animationlist.MyDrawableTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class FindPassWordActivity02 extends BaseActivity {
	LinearLayout register_rootv;
	ImageView findpass02_left_icon01;
	ButtonIcon findpassword_dele_code;
	EditText findpassword_edit_code;

	TextView findpassword_tv_getcode;
	String s_imei = "";
	Intent intent_data;
	TextView findpass02tv_cancel;
	Intent intent;
	// Filled from the "phonenum" extra; used as the reset username and as the mobile number when a
	// new code is requested.
	String phone_ss = "";
	String password;
	// The reset response; handler reads its user and chat credentials in cases 1 and 2.
	Register_Data data;
	// Limits the chat-login retry in handler case 2 to one per activity instance.
	boolean hx_retried = false;

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.findpassword_dele_code:
				findpassword_edit_code.setText("");
				break;
			case R.id.findpass02tv_cancel:
				finish();
				break;
			case R.id.findpassword_tv_getcode:
				getCode();
				break;
			}
		}
	};
	// Built without a looper on the main thread, so messages sent from chat SDK callback threads
	// are still handled on the main thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyToast_short("\u5931\u8d25\u539f\u56e0\uff1a" + msg.getData().getString("errorMsg"));
				break;
			case 1:
				// Persists the profile returned by the reset before the chat data is loaded, so
				// later screens can read it from local storage.
				MyLocalStorage.getInstance().SetInfo(data.userid, data.img,
						data.mobile, data.token, data.nickname, data.email,
						data.sex, data.hx_username, data.hx_password);
				WarmApp.getInstance().setUserName(data.hx_username);
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				final String loginsuccess = msg.getData().getString("loginsuccess");
				// Contact, blacklist and group sync runs off the main thread; if it throws, a
				// failure toast is shown and navigation to Main_activity is skipped.
				new Thread(new Runnable() {
					public void run() {
						try {
							processContactsAndGroups();
						} catch (EaseMobException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),
											R.string.login_failure_failed, Toast.LENGTH_LONG)
											.show();
								}
							});
							return;
						}
						runOnUiThread(new Runnable() {
							public void run() {
								intent = new Intent(FindPassWordActivity02.this,
										Main_activity.class);
								// CLEAR_TOP removes any activities above an existing Main_activity
								// in the task, so back does not return to this flow.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								Toast.makeText(getApplicationContext(),
										loginsuccess,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
				break;
			// Retries the chat login once with the credentials just returned by the reset.
			case 2:
				if (!hx_retried) {
					hx_retried = true;
					doLogin_hx(data.hx_username, data.hx_password);
				}
				Toast.makeText(getApplicationContext(),
						"\u9519\u8bef:" + msg.getData().getString("loginfail"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private static final int ONCHANG = 1001;
	private static final int ONEND = 1010;
	// Cleared by onDestroy so the countdown loop stops at its next iteration.
	boolean isCounting = false;
	// Non-null while a countdown is pending; getCode will not request a new code until the ONEND
	// message sets it back to null.
	Thread count = null;

	// Runs on the main thread and is the only place the countdown touches the get-code view.
	final Handler handler_time = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ONCHANG) {
				findpassword_tv_getcode
						.setText(String.valueOf(msg.arg1)
								+ getString(R.string.app_second));
			} else if (msg.what == ONEND) {
				findpassword_tv_getcode.setClickable(true);
				findpassword_tv_getcode
						.setText(getString(R.string.app_get_code));
				findpassword_tv_getcode.setTextColor(getResources().getColor(
						R.color.blue));
				count = null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword02);
		phone_ss = getIntent().getStringExtra("phonenum");
		password = getIntent().getStringExtra("password");
		initview();
		getIMEI();
		// The countdown starts right away, presumably because a code was already sent before this
		// screen; getCode refuses until it ends.
		initgetcode();
		init_animator();
	}

	@SuppressLint("NewApi")
	private void init_animator() {
		// Five colors for a left-to-right gradient; MyDrawableTools receives them with the five
		// resource arrays to animate the background.
		int[] colors = new int[] { 0xFF5757, 0xFF5D57, 0xFF6457, 0xFF6E57, 0xFF7857 };
		int[] other_color0 = getResources().getIntArray(R.array.color_gradient01);
		int[] other_color1 = getResources().getIntArray(R.array.color_gradient02);
		int[] other_color2 = getResources().getIntArray(R.array.color_gradient03);
		int[] other_color3 = getResources().getIntArray(R.array.color_gradient04);
		int[] other_color4 = getResources().getIntArray(R.array.color_gradient05);
		
		GradientDrawable gd2 = new GradientDrawable();
		
		gd2.setColors(colors);
		gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		register_rootv.setBackground(gd2);
		MyDrawableTools.setAnimationColorBackground("#ff", colors, gd2,
				other_color0,other_color1,other_color2,other_color3,other_color4);
	}

	private void initview() {
		register_rootv = (LinearLayout) findViewById(R.id.register_rootv);
		findpass02_left_icon01 = (ImageView) findViewById(R.id.findpass02_left_icon01);
		findpassword_dele_code = (ButtonIcon) findViewById(R.id.findpassword_dele_code);
		findpassword_dele_code.setOnClickListener(onclick);
		findpassword_edit_code = (EditText) findViewById(R.id.findpassword_edit_code);
		findpassword_edit_code
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The clear button shows only while the field has focus and holds text.
						if (hasFocus) {
							if (findpassword_edit_code.getText().toString()
									.equals("")) {
								findpassword_dele_code.setVisibility(View.GONE);
							} else {
								findpassword_dele_code.setVisibility(View.VISIBLE);
							}
						} else {
							findpassword_dele_code.setVisibility(View.GONE);
						}
					}
				});
		findpassword_edit_code.addTextChangedListener(new EditerWatcher_Listener() {
			@Override
			public void ishaveString(boolean ishave) {
				if (!ishave) {
					findpassword_dele_code.setVisibility(View.GONE);
					findpass02_left_icon01.setImageResource(R.drawable.code);
				} else {
					findpassword_dele_code.setVisibility(View.VISIBLE);
					findpass02_left_icon01
							.setImageResource(R.drawable.choose_code);
				}
			}

			@Override
			public void changesSize(int num) {
				// A reported size of 4 submits the reset at once, with no confirm button.
				if (num == 4) {
					ShowRunning("", FindPassWordActivity02.this);
					doRegister(phone_ss, password);
				}
			}
		});

		findpassword_tv_getcode = (TextView) findViewById(R.id.findpassword_tv_getcode);
		findpassword_tv_getcode.setOnClickListener(onclick);

		findpass02tv_cancel = (TextView) findViewById(R.id.findpass02tv_cancel);
		findpass02tv_cancel.setOnClickListener(onclick);
	}

	/**
	 * get imei
	 */
	private void getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		s_imei = telephonyManager.getDeviceId();
	}

	/**
	 * 重置密码
	 */
	private void doRegister(String username, String password) {
		// Sends phone_ss as the username, the same password in both password and passwords, the
		// trimmed code and the device id; the username argument is not read.
		HttpAPI.request(
				"/api/user/reset_pwd",
				HttpAPI.map("username", phone_ss, "password", password, "code",
						findpassword_edit_code.getText().toString().trim(),
						"passwords", password, "imei", s_imei),
				Register_Data.class, new HttpAPI.BlockingListener<Register_Data>(
						this) {
					@Override
					public void onSuccess(Register_Data data, String message) {
						super.onSuccess(data, message);
						// Chat login is asynchronous; its result arrives later through handler as
						// what 1 or 2.
						doLogin_hx(data.hx_username, data.hx_password);
						FindPassWordActivity02.this.data = data;
						Toast.makeText(FindPassWordActivity02.this, "\u672c\u5730\u767b\u5f55\u6210\u529f!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						HideProgress();
						Toast.makeText(FindPassWordActivity02.this,
								"\u627e\u56de\u5931\u8d25" + code + " " + message, Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * 连接环信服务器登陆
	 */
	private void doLogin_hx(String username, String password) {
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Groups and conversations are loaded here and again in handler case 1.
						Message msg = new Message();
						Bundle data = new Bundle();
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						msg.what = 1;
						data.putString("loginsuccess", "\u767b\u5f55\u6210\u529f\uff01");
						msg.setData(data);
						handler.sendMessage(msg);
						HideProgress();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// Posts what 2, so handler may retry once with the credentials stored in data.
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 2;
				data.putString("loginfail", "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01" + message);
				msg.setData(data);
				handler.sendMessage(msg);
				HideProgress();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// Throws on the first SDK failure; contacts already written to memory and the database stay,
	// while the blacklist and group steps are skipped.
	private void processContactsAndGroups() throws EaseMobException {
		// 每次登陆都去获取好友username
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		// Keyed by username, so a duplicate name from the server yields a single entry.
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			userlist.put(username, user);
		}
		// Adds a synthetic "item_new_friends" row whose nick comes from a string resource; a real
		// contact with that exact name would be replaced by it.
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);

		// 存入内存
		WarmApp.getInstance().setContactList(userlist);
		System.out.println("----------------" + userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);
		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	private void getCode() {
		// Requests a new code only when no countdown is pending; the countdown starts only after
		// the server answers with success.
		if (count == null) {
			ShowRunning("loading...", this);
			HttpAPI.request("/api/user/send_code_pwd",
					HttpAPI.map("mobile", phone_ss), Base_Data.class,
					new HttpAPI.Listener<Base_Data>() {
						@Override
						public void onSuccess(Base_Data data, String message) {
							super.onSuccess(data, message);
							HideProgress();
							count_start();
						}

						@Override
						public void onError(int code, String message) {
							super.onError(code, message);
							HideProgress();
							MyToast_short(message);
							count = null;
						}
					});
		}
		// count is set in the async callback, not here, so right after a fresh request this block
		// finds it still null.
		if (count != null) {
			if (!count.isAlive()) {
				count.start();
			}
		}

	}

	// Starts the countdown without sending any request.
	private void initgetcode() {
		if (count == null) {
			count_start();
		}
		if (count != null) {
			if (!count.isAlive()) {
				count.start();
			}
		}

	}

	/**
	 * 倒计时
	 */
	private void count_start() {
		findpassword_tv_getcode.setTextColor(getResources().getColor(R.color.gray));
		// Counts from 60 down to 0 inclusive, giving 61 one-second ticks before ONEND re-enables
		// the button.
		count = new Thread(new Runnable() {
			public void run() {
				isCounting = true;
				for (int i = 60; i >= 0; i--) {
					if (isCounting) {
						Message msg = handler_time.obtainMessage();
						msg.arg1 = i;
						msg.what = ONCHANG;
						handler_time.sendMessage(msg);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				// Sent both after a full count and after isCounting is cleared, so the button is
				// always restored when the loop exits.
				Message msg = handler_time.obtainMessage();
				msg.what = ONEND;
				handler_time.sendMessage(msg);
			}
		});
		if (count != null) {
			if (!count.isAlive()) {
				count.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the loop, interrupts its sleep and drops queued tick messages so no view updates
		// run after the activity is destroyed.
		isCounting = false;
		if (count != null) {
			count.interrupt();
		}
		handler_time.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
