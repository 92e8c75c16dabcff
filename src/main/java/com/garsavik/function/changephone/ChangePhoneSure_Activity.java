/*
 * Second step of changing the bound mobile number: the user enters the verification code sent to
 * the number passed in as the phonenum extra, plus the account password, and submits them to the
 * server. Entering the screen starts a 60-second countdown on the resend button at once, since the
 * previous screen has just sent a code. A worker thread posts ticks to a main-thread Handler,
 * which updates the button and, at the end, clears the count field so a new code can be requested.
 * The count field is the shared guard for every resend path. On a successful change the new
 * username and token are saved locally and RESULT_OK is returned, so the first screen closes too.
 */
package com.garsavik.function.changephone;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;

@SuppressLint("HandlerLeak")
public class ChangePhoneSure_Activity extends BaseActivity {
	/**
	 * Message kinds sent from the countdown thread to handler: a tick carrying the seconds left in
	 * arg1, and the end of the countdown.
	 */
	private static final int ONCHANG = 1001;// 改变
	private static final int ONEND = 1010;// 结束
	TextView tv_title, tv_right, tv_getagain;
	EditText edit_code, changephone_edit_password;
	ColorStateList cl_grey, cl_blue;
	String phonenum = "";// 手机号码
	ImageView changesure_left_icon01, changesure_left_icon02, iv;
	ButtonIcon edit_code02, tv_sure_dele_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changephonesureactivity);
		this.phonenum = getIntent().getStringExtra("phonenum");
		init_color();
		initview();
		init_baseactivity_view();
	}

	// 初始化颜色
	private void init_color() {
		// A parse failure leaves the field null; every reader checks for null and falls back to
		// getColor.
		try {
			XmlResourceParser xrp = getResources().getXml(
					R.color.text_color_selector_grey);
			cl_grey = ColorStateList.createFromXml(getResources(), xrp);
			XmlResourceParser xrp2 = getResources().getXml(
					R.color.text_color_selector_blue);
			cl_blue = ColorStateList.createFromXml(getResources(), xrp2);
		} catch (Exception e) {
		}
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 提交更改
			case R.id.tv_right:
				// Both fields are required after trimming; dopostData also sends the code and
				// password trimmed.
				if (!edit_code.getText().toString().trim().equals("")
						&& !changephone_edit_password.getText().toString()
								.trim().equals("")) {
					dopostData();
				} else {
					Toast.makeText(ChangePhoneSure_Activity.this, "您的输入有误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_sure_dele_password:
				changephone_edit_password.setText("");
				break;
			case R.id.edit_code02:
				edit_code.setText("");
				break;
			// 获取验证码
			case R.id.tv_getagain:
				getCode();
				break;
			default:
				break;
			}
		}
	};

	private void initview() {
		changesure_left_icon01 = (ImageView) findViewById(R.id.changesure_left_icon01);

		changesure_left_icon02 = (ImageView) findViewById(R.id.changesure_left_icon02);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更改绑定手机");

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");

		if (cl_grey != null) {
			tv_right.setTextColor(cl_grey);
		} else {
			tv_right.setTextColor(getResources().getColor(
					R.color.text_color_selector_grey));
		}
		tv_right.setOnClickListener(onclick);

		tv_sure_dele_password = (ButtonIcon) findViewById(R.id.tv_sure_dele_password);
		tv_sure_dele_password.setOnClickListener(onclick);

		edit_code02 = (ButtonIcon) findViewById(R.id.edit_code02);
		edit_code02.setOnClickListener(onclick);

		tv_getagain = (TextView) findViewById(R.id.tv_getagain);
		tv_getagain.setOnClickListener(onclick);

		changephone_edit_password = (EditText) findViewById(R.id.changephone_edit_password);// 密码
		changephone_edit_password
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The clear button shows only while the field is focused and holds text;
						// losing focus always hides it.
						if (hasFocus) {
							if (changephone_edit_password.getText().toString()
									.equals("")) {
								tv_sure_dele_password.setVisibility(View.GONE);
							} else {
								tv_sure_dele_password
										.setVisibility(View.VISIBLE);
							}

						} else {
							tv_sure_dele_password.setVisibility(View.GONE);
						}

					}
				});
		changephone_edit_password
				.addTextChangedListener(new EditerWatcher_Listener() {

					@Override
					public void ishaveString(boolean ishave) {
						if (!ishave) {
							changesure_left_icon01
									.setImageResource(R.drawable.password_icon);
							tv_sure_dele_password.setVisibility(View.GONE);
							if (cl_grey != null) {
								tv_right.setTextColor(cl_grey);
							} else {
								tv_right.setTextColor(getResources().getColor(
										R.color.text_color_selector_grey));
							}

						} else {
							changesure_left_icon01
									.setImageResource(R.drawable.choose_password_icon);
							tv_sure_dele_password.setVisibility(View.VISIBLE);
							// Blue needs both fields filled, so typing into one while the other is
							// empty keeps the button grey; emptying either field turns it grey
							// again.
							if (right_sure()) {
								if (cl_blue != null) {
									tv_right.setTextColor(cl_blue);
								} else {
									tv_right.setTextColor(getResources()
											.getColor(
													R.color.text_color_selector_blue));
								}
							}
						}
					}
				});

		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (edit_code.getText().toString().equals("")) {
						edit_code02.setVisibility(View.GONE);
					} else {
						edit_code02.setVisibility(View.VISIBLE);
					}
				} else {
					edit_code02.setVisibility(View.GONE);
				}

			}
		});
		edit_code.addTextChangedListener(new EditerWatcher_Listener() {

			@Override
			public void ishaveString(boolean ishave) {
				if (!ishave) {
					changesure_left_icon02.setImageResource(R.drawable.code);
					edit_code02.setVisibility(View.GONE);
					if (cl_grey != null) {
						tv_right.setTextColor(cl_grey);
					} else {
						tv_right.setTextColor(getResources().getColor(
								R.color.text_color_selector_grey));
					}

				} else {
					changesure_left_icon02
							.setImageResource(R.drawable.choose_code);
					edit_code02.setVisibility(View.VISIBLE);
					if (right_sure()) {
						if (cl_blue != null) {
							tv_right.setTextColor(cl_blue);
						} else {
							tv_right.setTextColor(getResources().getColor(
									R.color.text_color_selector_blue));
						}
					}
				}
			}
		});

		// Starts the countdown on entry, because the previous screen sent the code just before
		// opening this one, so resending is held off until the countdown ends.
		initgetcode();
	}

	/**
	 * True when both the password and the code are non-empty after trimming; this decides whether
	 * the watchers may turn the submit button blue.
	 */
	private boolean right_sure() {
		if (!changephone_edit_password.getText().toString().trim().equals("")
				&& !edit_code.getText().toString().trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	// 验证完毕，开始请求网络更改绑定手机号
	private void dopostData() {
		ShowRunning("loading...", ChangePhoneSure_Activity.this);
		// Sends the stored username with the entered code, the new number and the password; the
		// number comes from the intent, not from an edit field.
		HttpAPI.request(
				"/api/user/upt_mobile",
				HttpAPI.map("username", MyLocalStorage.getInstance()
						.getUsername(), "code", edit_code.getText().toString()
						.trim(), "mobile", phonenum, "password",
						changephone_edit_password.getText().toString().trim()),
				ChangePhone_Data.class,
				new HttpAPI.Listener<ChangePhone_Data>() {
					@Override
					public void onSuccess(ChangePhone_Data data, String message) {
						super.onSuccess(data, message);
						HideProgress();
						Toast.makeText(ChangePhoneSure_Activity.this,
								"" + message, Toast.LENGTH_SHORT).show();
						// 取得token和username
						MyLocalStorage.getInstance().setUsername(data.username);
						// setPhone receives data.username as well, the same value just stored as
						// the username.
						MyLocalStorage.getInstance().setPhone(data.username);
						MyLocalStorage.getInstance().setToken(data.token);
						// RESULT_OK makes ChangePhoneActivity finish in its onActivityResult,
						// closing both steps.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						HideProgress();
						Toast.makeText(ChangePhoneSure_Activity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 获取验证码
	private void getCode() {
		// count is null only when no countdown is running (after ONEND or a failed send), so taps
		// during a countdown do nothing.
		if (count == null) {
			ShowRunning("loading...", ChangePhoneSure_Activity.this);
			SendCode(phonenum, new BaseActivity.SendCodeListener() {

				@Override
				public void onSuccess(String message) {
					HideProgress();
					count_start();
				}

				@Override
				public void onError(int code, String message) {
					MyToast_short(message);
					HideProgress();
					count = null;
				}

			});
		}
		// Starts a thread that was built but not yet started; a countdown that is already running
		// is left alone.
		if (count != null && !count.isAlive()) {
			count.start();
		}
	}

	boolean isCounting = false;
	Thread count = null;

	private void initgetcode() {
		// Trace: count is null, so count_start builds the thread and calls back into this method,
		// where count is set and not alive, so it is started; back in the outer call the thread is
		// alive, so start runs only once.
		if (count == null) {
			count_start();
		}
		if (count != null && !count.isAlive()) {
			count.start();
		}
	}

	// 60秒倒计时，每秒通知handler更新按钮文字
	private void count_start() {
		// Greys the button for the countdown; handler restores the white text and the selector
		// background at ONEND.
		tv_getagain.setTextColor(getResources().getColor(
				R.color.default_code_color));
		tv_getagain.setBackgroundResource(R.drawable.code_msg_grey);
		count = new Thread(new Runnable() {

			@Override
			public void run() {
				isCounting = true;
				// Counts from 60 down to 0 inclusive, giving 61 ticks about a second apart, then
				// sends ONEND; the loop ends early once isCounting is false.
				int i = 60;
				for (; i >= 0; i--) {
					if (!isCounting) {
						break;
					}
					Message msg = handler.obtainMessage();
					msg.arg1 = i;
					msg.what = ONCHANG;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = ONEND;
				handler.sendMessage(msg);
			}

		});
		initgetcode();
	}

	/**
	 * Created on the main thread in the field initializer, so it handles the messages there and
	 * may touch views.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ONCHANG) {
				tv_getagain.setText("再次获取验证码(" + String.valueOf(msg.arg1) + "s)");
			} else if (msg.what == ONEND) {
				tv_getagain.setClickable(true);
				tv_getagain.setText("再次获取验证码");
				tv_getagain.setTextColor(getResources().getColor(
						R.color.white_simple));
				tv_getagain.setBackgroundResource(R.drawable.btn_code_selector_changephone);
				// Clearing count opens getCode again for a new request.
				count = null;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Setting isCounting to false stops the loop at its next check, interrupt cuts the current
		// one-second sleep short, and removing queued messages keeps pending ticks from updating
		// the views.
		isCounting = false;
		if (count != null) {
			count.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
