/*
 * Lets the user change their nickname. The box is filled with the stored nickname and limited by a
 * TextLengthFilter of 16. Confirm trims the text and rejects an empty value with a prompt;
 * otherwise do_post sends it. On success it stores the nickname locally, updates the chat
 * account's nickname on a background thread and closes the screen. Error code 100 calls logut, and
 * every error shows the message with the code appended.
 */
package com.garsavik.function.changenickname;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.TextLengthFilter;

import java.util.Map;

/**
 * 更改昵称
 * 
 */
public class ChangeNicknameActivity extends BaseActivity {

	ButtonIcon changenick_dele;
	EditText changenick_edittext;

	TextView tv_title,tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenickname_activity);
		initview();
		init_baseactivity_view();
	}

	private void initview() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("更改昵称");
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_right.setOnClickListener(onclick);
		changenick_dele = (ButtonIcon) findViewById(R.id.changenick_dele);
		changenick_dele.setOnClickListener(onclick);
		changenick_edittext = (EditText) findViewById(R.id.changenick_edittext);
		InputFilter[] filters = { new TextLengthFilter(16, this) };
		changenick_edittext.setFilters(filters);
		// 监听输入框
		changenick_edittext.addTextChangedListener(new EditerWatcher_Listener() {
			@Override
			public void ishaveString(boolean ishave) {
				if (!ishave) {
					changenick_dele.setVisibility(View.GONE);
				} else {
					changenick_dele.setVisibility(View.VISIBLE);
				}
			}
		});

		// Set after the watcher is attached, so the watcher is also notified of the loaded
		// nickname.
		changenick_edittext.setText(MyLocalStorage.getInstance().getNickName());//当前昵称

	}

	/*
	 * 更改昵称
	 */
	private void do_post(final String nick_name) {
		// Sent as the field nickname, with no progress indicator shown while it is pending.
		Map<String, String> postString = HttpAPI.map("nickname",nick_name);
		HttpAPI.request("/api/user/upt_nickname", postString,
						Base_Data.class, new HttpAPI.Listener<Base_Data>() {
							@Override
							public void onSuccess(Base_Data data, String message) {
								super.onSuccess(data, message);
								Toast.makeText(ChangeNicknameActivity.this, "更换成功!", Toast.LENGTH_SHORT).show();
								MyLocalStorage.getInstance().setNickName(nick_name);
								//环信修改昵称
								new Thread(new Runnable() {
									@Override
									public void run() {
										boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(nick_name);
										System.out.println("updateCurrentUserNick="+updatenick);
									}
								}).start();
								// finish does not wait for the chat update thread. The server and
								// local copies are already updated by this point.
								finish();
							}

							@Override
							public void onError(int code, String message) {
								super.onError(code, message);
								if(code==100){//注销
									logut();
								}
								// This toast also shows for code 100, right after logut.
								Toast.makeText(ChangeNicknameActivity.this, message+code, Toast.LENGTH_SHORT).show();
							}
						});
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_right:
				String nick_name = changenick_edittext.getText().toString().trim();
				// Example: "   " trims to "", so the prompt shows and no request is sent.
				if(nick_name.equals("")){
					Toast.makeText(ChangeNicknameActivity.this, "请填写昵称", Toast.LENGTH_SHORT).show();
				}else{
					do_post(nick_name);
				}
				break;
			//清空输入框
			case R.id.changenick_dele:
				changenick_edittext.setText("");
				break;
			}
		}
	};
}
