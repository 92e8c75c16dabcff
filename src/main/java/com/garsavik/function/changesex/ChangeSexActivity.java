/*
 * Lets the user pick a sex with two radio buttons, preselected from local storage, and sends the
 * choice to the server when the right-hand title text is tapped. The chosen value is kept in
 * sex_num from the tap until the response. On success the returned user image and the new sex are
 * saved locally and the screen closes. On error the progress display is hidden and the message is
 * shown with the code appended.
 */
package com.garsavik.function.changesex;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;

public class ChangeSexActivity extends BaseActivity {
	TextView tv_title, tv_right;
	RadioButton sex_radio_boy, sex_radio_girl;
	/**
	 * 0 for the girl button and 1 for the boy button; set on each save tap and read both by the
	 * request and by the success callback.
	 */
	int sex_num = 0;
	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_right:

				if (sex_radio_girl.isChecked()) {
					sex_num = 0;
				} else if (sex_radio_boy.isChecked()) {
					sex_num = 1;
				} else {
					Toast.makeText(ChangeSexActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
					// With neither button checked, this break leaves the switch before any
					// progress display or request.
					break;
				}
				ShowRunning("loading...", ChangeSexActivity.this);
				do_post();
				break;

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changsex_activity);
		initview();
		init_baseactivity_view();
	}
	private void initview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("性别设置");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(onclick);
		sex_radio_boy = (RadioButton) findViewById(R.id.sex_radio_boy);
		sex_radio_girl = (RadioButton) findViewById(R.id.sex_radio_girl);
		// A stored "0" checks the girl button and a stored "1" the boy button; any other value
		// leaves both unchecked, so a save tap only shows the prompt until one is chosen.
		if (MyLocalStorage.getInstance().getSex().equals("0")) {
			sex_radio_girl.setChecked(true);
		} else if (MyLocalStorage.getInstance().getSex().equals("1")) {
			sex_radio_boy.setChecked(true);
		} else {
			sex_radio_girl.setChecked(false);
			sex_radio_boy.setChecked(false);
		}
		
	}
	
	private void do_post() {
		HttpAPI.request("/api/user/upt_sex", HttpAPI.map("sex", String.valueOf(sex_num)), ChangeSex_Data.class, new HttpAPI.Listener<ChangeSex_Data>() {

			@Override
			public void onSuccess(ChangeSex_Data data, String message) {
				super.onSuccess(data, message);
				//解析接收到的数据
				MyLocalStorage.getInstance().setUserImage(data.user_img);
				MyLocalStorage.getInstance().setSex(String.valueOf(sex_num));
				Toast.makeText(ChangeSexActivity.this, "更换成功!", Toast.LENGTH_LONG).show();
				HideProgress();
				finish();
			}

			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
				HideProgress();
				// Code 100 calls logut before the error message is shown.
				if (code==100) {
					logut();
				}
				Toast.makeText(ChangeSexActivity.this, message+code, Toast.LENGTH_LONG).show();
			}
		});
	}

}
