// Stand-in for the Easemob demo app's chat screen: shows the conversation with the user given in the extra "userId" (title: extra "nickname") and sends texts into it. Views (built in code): title android.R.id.title, messages android.R.id.text1, input android.R.id.edit, send button android.R.id.button1.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

public class ChatActivity extends Activity {
	private String toChatUsername, nickname;
	private TextView messages;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		if (nickname == null || nickname.length() == 0)
			nickname = toChatUsername;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setId(android.R.id.title);
		title.setText(nickname);
		root.addView(title);
		ScrollView scroll = new ScrollView(this);
		messages = new TextView(this);
		messages.setId(android.R.id.text1);
		scroll.addView(messages);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		input.setId(android.R.id.edit);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setId(android.R.id.button1);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMessages();
	}

	/**
	 * The demo's own chat screen also sends voice and pictures, handles group chats and refreshes
	 * as messages arrive; this stub sends trimmed text only and redraws just on resume and after a
	 * successful send.
	 */
	private void send() {
		String text = input.getText().toString().trim();
		if (text.length() == 0)
			return;
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername), new EMCallBack() {
			@Override
			public void onSuccess() {
				showMessages();
			}

			@Override
			public void onError(int code, String message) {
				Toast.makeText(ChatActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		input.setText("");
	}

	/** Lists the conversation, one "name: text" line a message, and marks it read. */
	private void showMessages() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		StringBuilder lines = new StringBuilder();
		for (EMMessage message : conversation.getAllMessages())
			lines.append(toChatUsername.equals(message.getFrom()) ? nickname : "我").append(": ")
					.append(message.getBody().getMessage()).append('\n');
		messages.setText(lines);
	}
}
