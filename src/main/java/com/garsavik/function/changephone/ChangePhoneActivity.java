/*
 * Collects a new mobile number, checks its format, asks the server to send a verification code to
 * it, and on success opens ChangePhoneSure_Activity with that number. onCreate must build the
 * colour lists before initview, because initview and the text watcher pick grey or blue from them.
 * The click handler stores the number in the phonenum field, and the network callback reads it
 * again from there. When the confirm screen returns RESULT_OK this screen finishes too, so both
 * close together.
 */
package com.garsavik.function.changephone;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.UtilTools;

public class ChangePhoneActivity extends BaseActivity {
	TextView tv_title, tv_right;
	EditText edit_changephone;
	Intent intent = null;
	ColorStateList cl_grey, cl_blue;
	String phonenum = "";// 手机号码
	ButtonIcon tv_dele_phone;
	ImageView change_left_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changephone_activity);
		init_color();
		initview();
		init_baseactivity_view();
	}

	// 初始化颜色
	private void init_color() {
		// If either XML parse throws, the failure is swallowed and that field stays null; every
		// use below checks for null and falls back to getColor on the same resource.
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
			// 发送验证码的下一步
			case R.id.tv_right:
				// Trimmed so surrounding spaces don't fail the format check, and kept in the field
				// because the success callback reads it when building the intent.
				phonenum = edit_changephone.getText().toString().trim();
				if (UtilTools.isPhone(phonenum)) {
					ShowRunning("loading...", ChangePhoneActivity.this);
					sendcode(phonenum);
				} else {
					MyToast_short("请输入正确的手机号码");
				}
				break;
			// 清除手机号码
			case R.id.tv_dele_phone:
				edit_changephone.setText("");
				break;
			default:
				break;
			}
		}
	};

	private void initview() {
		change_left_icon = (ImageView) findViewById(R.id.change_left_icon);
		edit_changephone = (EditText) findViewById(R.id.edit_changephone);
		// The watcher reads tv_dele_phone and tv_right, which are assigned further down; this
		// works because it fires on text changes, and none happen before those assignments.
		edit_changephone.addTextChangedListener(new EditerWatcher_Listener() {
			@Override
			public void ishaveString(boolean ishave) {
				if (!ishave) {
					change_left_icon
							.setImageResource(R.drawable.phonenumber_icon);
					tv_dele_phone.setVisibility(View.GONE);
					if (cl_grey != null) {
						tv_right.setTextColor(cl_grey);
					} else {
						tv_right.setTextColor(getResources().getColor(
								R.color.text_color_selector_grey));
					}
				} else {
					// Turns the next button blue only for non-empty text; an empty field goes back
					// to grey through the other branch.
					if (!edit_changephone.getText().toString().equals("")) {
						if (cl_blue != null) {
							tv_right.setTextColor(cl_blue);
						} else {
							tv_right.setTextColor(getResources().getColor(
									R.color.text_color_selector_blue));
						}
					}
					change_left_icon
							.setImageResource(R.drawable.choose_phonenumber_icon);
					tv_dele_phone.setVisibility(View.VISIBLE);
				}
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更改手机绑定");

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("下一步");

		if (cl_grey != null) {
			tv_right.setTextColor(cl_grey);
		} else {
			tv_right.setTextColor(getResources().getColor(
					R.color.text_color_selector_grey));
		}
		tv_right.setOnClickListener(onclick);

		tv_dele_phone = (ButtonIcon) findViewById(R.id.tv_dele_phone);
		tv_dele_phone.setOnClickListener(onclick);
	}

	// 向网路请求验证码
	private void sendcode(String number) {
		HttpAPI.request("/api/user/send_code", HttpAPI.map("mobile", number),
				Base_Data.class, new HttpAPI.Listener<Base_Data>() {
					@Override
					public void onSuccess(Base_Data data, String message) {
						super.onSuccess(data, message);
						// Posts the view and navigation work to the main thread; the Thread object
						// serves only as the Runnable, so run executes there and no new thread is
						// started.
						runOnUiThread(new Thread(new Runnable() {

							@Override
							public void run() {
								HideProgress();
								Intent intent = new Intent(
										ChangePhoneActivity.this,
										ChangePhoneSure_Activity.class);
								intent.putExtra("phonenum", phonenum);
								// The request code is not checked in onActivityResult; any
								// RESULT_OK return closes this screen.
								startActivityForResult(intent, 1);
							}

						}));
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						// Only the progress is hidden and no message is shown, so the user can tap
						// next again.
						HideProgress();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ChangePhoneActivity.this.finish();
		}
	}

}
