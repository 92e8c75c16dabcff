/*
 * Screen for changing the account password, with three fields for the old password, the new one
 * and a repeat of it. Each field has a focus listener and a text watcher that show or hide its
 * clear button, swap the field's icon and recolor the confirm text between grey and blue. Tapping
 * the confirm text runs local checks in a fixed order, then shows a progress indicator and posts
 * the old and new passwords to the server. The reply callbacks hide the progress and toast the
 * server message. On success they close the screen, and for error code 100 they call logut. The
 * color lists and the edit1 to edit3 flags are fields shared by all the listeners.
 */
package com.garsavik.function.changepassword;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;

public class ChangePassWordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword_activity);
		// init_color must run before initview, because initview and the text watchers read cl_grey
		// and cl_blue.
		init_color();
		res = getResources();
		initview();
		init_baseactivity_view();
	};

	/**
	 * Loads the two color selectors. Any exception is swallowed and leaves the field null, so
	 * every caller falls back to getColor on the same resource id.
	 */
	private void init_color() {
		try {
			XmlResourceParser xrp = getResources().getXml(R.color.text_color_selector_grey);
			cl_grey = ColorStateList.createFromXml(getResources(), xrp);

			XmlResourceParser xrp2 = getResources().getXml(R.color.text_color_selector_blue);
			cl_blue = ColorStateList.createFromXml(getResources(), xrp2);
		} catch (Exception e) {
		}
	}

	/** 初始化控件 */
	TextView tv_title, tv_right;
	ImageView changepass_left_icon01, changepass_left_icon02, changepass_left_icon03;
	ButtonIcon iv_old_dele_password, iv_new_dele_password, iv_again_dele_password;
	// 输入框
	EditText edit_old_password, edit_new_password, edit_new_password_again;
	private void initview() {
		changepass_left_icon01 = (ImageView) findViewById(R.id.changepass_left_icon01);
		changepass_left_icon02 = (ImageView) findViewById(R.id.changepass_left_icon02);
		changepass_left_icon03 = (ImageView) findViewById(R.id.changepass_left_icon03);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("密码设置");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(onclick);
		// The confirm text starts grey because all three fields start empty.
		if (cl_grey != null) {
			tv_right.setTextColor(cl_grey);
		} else {
			tv_right.setTextColor(getResources().getColor(R.color.text_color_selector_grey));
		}
		tv_right.setText("确定");

		iv_old_dele_password = (ButtonIcon) findViewById(R.id.iv_old_dele_password);
		iv_old_dele_password.setOnClickListener(onclick);
		iv_new_dele_password = (ButtonIcon) findViewById(R.id.iv_new_dele_password);
		iv_new_dele_password.setOnClickListener(onclick);
		iv_again_dele_password = (ButtonIcon) findViewById(R.id.iv_again_dele_password);
		iv_again_dele_password.setOnClickListener(onclick);

		edit_old_password = (EditText) findViewById(R.id.edit_old_password);
		// The clear button shows only while this field has focus and holds text. When focus
		// leaves, the button is hidden even if text remains.
		edit_old_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (edit_old_password.getText().toString().equals("")) {
						iv_old_dele_password.setVisibility(View.GONE);
					} else {
						iv_old_dele_password.setVisibility(View.VISIBLE);
					}
				} else {
					iv_old_dele_password.setVisibility(View.GONE);
				}
			}
		});

		// The branch below treats ishave as whether the field now holds text, with false meaning
		// the field was emptied.
		edit_old_password.addTextChangedListener(new EditerWatcher_Listener() {
			@Override
			public void ishaveString(boolean ishave) {
				// edit1 becomes true on the first report and is never set back. tv_right is made
				// clickable once each of the three fields has reported at least once, whatever
				// their contents.
				edit1=true;
				if (edit1&&edit2&&edit3) {
					tv_right.setClickable(true);
				}
				if (!ishave) {
					iv_old_dele_password.setVisibility(View.GONE);
					changepass_left_icon01.setImageResource(R.drawable.code);
					if (cl_grey != null) {
						tv_right.setTextColor(cl_grey);
					} else {
						tv_right.setTextColor(getResources().getColor(R.color.text_color_selector_grey));
					}
				} else {
					changepass_left_icon01.setImageResource(R.drawable.choose_code);
					iv_old_dele_password.setVisibility(View.VISIBLE);
					// The text turns blue only when right_sure finds all three fields filled.
					// Filling one field while another is empty leaves the color as it was.
					if (right_sure()) {
						if (cl_blue != null) {
							tv_right.setTextColor(cl_blue);
						} else {
							tv_right.setTextColor(getResources().getColor(R.color.text_color_selector_blue));
						}
					}
				}
			}
		});

		edit_new_password = (EditText) findViewById(R.id.edit_new_password);
		edit_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (edit_new_password.getText().toString().equals("")) {
						iv_new_dele_password.setVisibility(View.GONE);
					} else {
						iv_new_dele_password.setVisibility(View.VISIBLE);
					}
				} else {
					iv_new_dele_password.setVisibility(View.GONE);
				}
			}
		});

		// Follows the same pattern as the old-password watcher, using edit2 and the new-password
		// icons.
		edit_new_password.addTextChangedListener(new EditerWatcher_Listener() {

			@Override
			public void ishaveString(boolean ishave) {
				edit2=true;
				if (edit1&&edit2&&edit3) {
					tv_right.setClickable(true);
				}
				if (!ishave) {
					iv_new_dele_password.setVisibility(View.GONE);
					changepass_left_icon02.setImageResource(R.drawable.newpassword_icon);
					if (cl_grey != null) {
						tv_right.setTextColor(cl_grey);
					} else {
						tv_right.setTextColor(getResources().getColor(R.color.text_color_selector_grey));
					}
				} else {
					changepass_left_icon02.setImageResource(R.drawable.choose_newpassword_icon);
					iv_new_dele_password.setVisibility(View.VISIBLE);
					if (right_sure()) {
						if (cl_blue != null) {
							tv_right.setTextColor(cl_blue);
						} else {
							tv_right.setTextColor(getResources().getColor(R.color.text_color_selector_blue));
						}
					}
				}
			}
		});

		edit_new_password_again = (EditText) findViewById(R.id.edit_new_password_again);
		edit_new_password_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (edit_new_password_again.getText().toString().equals("")) {
						iv_again_dele_password.setVisibility(View.GONE);
					} else {
						iv_again_dele_password.setVisibility(View.VISIBLE);
					}
				} else {
					iv_again_dele_password.setVisibility(View.GONE);
				}
			}
		});

		// Follows the same pattern again, using edit3 and the repeat-password icons.
		edit_new_password_again.addTextChangedListener(new EditerWatcher_Listener() {
			@Override
			public void ishaveString(boolean ishave) {
				edit3=true;
				if (edit1&&edit2&&edit3) {
					tv_right.setClickable(true);
				}
				if (!ishave) {
					changepass_left_icon03.setImageResource(R.drawable.repassword_icon);
					iv_again_dele_password.setVisibility(View.GONE);
					if (cl_grey != null) {
						tv_right.setTextColor(cl_grey);
					} else {
						tv_right.setTextColor(getResources().getColor(R.color.text_color_selector_grey));
					}
				} else {
					changepass_left_icon03.setImageResource(R.drawable.choose_repassword_icon);
					iv_again_dele_password.setVisibility(View.VISIBLE);
					if (right_sure()) {
						if (cl_blue != null) {
							tv_right.setTextColor(cl_blue);
						} else {
							tv_right.setTextColor(getResources().getColor(R.color.text_color_selector_blue));
						}
					}
				}
			}
		});
	}

	/**
	 * One listener serves the confirm text and the three clear buttons, dispatching on the clicked
	 * view's id.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_right:
				// The checks run in this order, so an empty new password gets the length toast
				// rather than the input-error toast. For example, "abc   " trims to length 3 and
				// stops here.
				if (edit_new_password.getText().toString().trim().length()<6) {
					Toast.makeText(ChangePassWordActivity.this, "密码至少6个字符!", Toast.LENGTH_SHORT).show();;
				} else if (edit_old_password.getText().toString().equals("") || edit_new_password.getText().toString().equals("")
						|| edit_new_password_again.getText().toString().equals("")) {
					Toast.makeText(ChangePassWordActivity.this, "您的输入有误", Toast.LENGTH_SHORT).show();;
				} else if (!edit_new_password.getText().toString().trim().equals(edit_new_password_again.getText().toString().trim())) {
					Toast.makeText(ChangePassWordActivity.this, "两次输入不一致", Toast.LENGTH_SHORT).show();;
				} else {
					// ShowRunning here pairs with the HideProgress call in both request callbacks.
					ShowRunning("loading...", ChangePassWordActivity.this);
					postData();
				}
				break;

			case R.id.iv_old_dele_password:
				// setText("") fires this field's text watcher, which then hides the clear button,
				// resets the icon and greys the confirm text.
				edit_old_password.setText("");
				break;

			case R.id.iv_new_dele_password:
				edit_new_password.setText("");
				break;

			case R.id.iv_again_dele_password:
				edit_new_password_again.setText("");
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * The old and new values are trimmed before the empty test, but the repeat field is not. A
	 * repeat made only of spaces therefore counts as filled here.
	 */
	private boolean right_sure() {
		if (edit_old_password.getText().toString().trim().equals("") || edit_new_password.getText().toString().trim().equals("")
				|| edit_new_password_again.getText().toString().equals("")) {
			return false;
		}
		return true;
	}

	private void postData() {
		// Sends the trimmed old and new passwords under the keys old_password and new_password.
		// The repeat value is only checked locally and is not sent.
		HttpAPI.request("/api/user/upt_pwd", HttpAPI.map("old_password", edit_old_password.getText().toString().trim(), "new_password", edit_new_password.getText().toString().trim()),
				Base_Data.class, new HttpAPI.Listener<Base_Data>() {
					@Override
					public void onSuccess(Base_Data data, String message) {
						super.onSuccess(data, message);
						HideProgress();
						Toast.makeText(ChangePassWordActivity.this, "" + message, Toast.LENGTH_LONG).show();
						// The screen closes only on success. On an error the fields keep their
						// text for another try.
						finish();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						HideProgress();
						// Code 100 calls logut before the toast. Any other code only shows the
						// message.
						if (code == 100) {
							logut();
						}
						Toast.makeText(ChangePassWordActivity.this, "" + message, Toast.LENGTH_LONG).show();
					}
				});
	}

	Resources res = null;
	ColorStateList cl_grey, cl_blue;
	/**
	 * Each flag is set by one text watcher, and the three are read together to decide when
	 * tv_right is made clickable.
	 */
	boolean edit1=false,edit2=false,edit3=false;
}
