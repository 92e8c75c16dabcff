/*
 * Lets the user edit their profile signature. The box starts with the locally stored signature, is
 * limited by a TextLengthFilter of 300, and its clear button hides when the box is empty. Confirm
 * trims the text into content and posts it while a progress indicator shows. On success the text
 * is saved locally and the screen closes. On failure the server message is shown and the screen
 * stays open.
 */
package com.garsavik.function.changemynote;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 更改简介
 * 
 */
public class ChangeMyNoteActivity extends BaseActivity {

	ButtonIcon changemynote_dele;
	EditText changemynote_edit;

	TextView tv_title, tv_right;
	String content = "";// 个人简介

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemynote);
		init_baseactivity_view();
		initview();
	}

	private void initview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更改简介");
		// 标题栏右边
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(onclick);

		changemynote_dele = (ButtonIcon) findViewById(R.id.changemynote_dele);
		changemynote_dele.setOnClickListener(onclick);
		changemynote_edit = (EditText) findViewById(R.id.changemynote_edit);
		// 获取之前个人简介
		changemynote_edit.setText(MyLocalStorage.getInstance().getSignature());
		// 监听输入框
		changemynote_edit.addTextChangedListener(new EditerWatcher_Listener() {

			@Override
			public void ishaveString(boolean ishave) {
				if (!ishave) {
					changemynote_dele.setVisibility(View.GONE);
				} else {
					changemynote_dele.setVisibility(View.VISIBLE);

				}
			}
		});
		// setFilters replaces any filters the EditText already had with this single one.
		InputFilter[] filters = { new TextLengthFilter(300, this) };
		changemynote_edit.setFilters(filters);
	}

	/**
	 * 提交数据
	 */
	private void doscene() {
		ShowRunning("", this);
		// Sent as the field signature. There is no emptiness check, so a blank box submits an
		// empty signature.
		Map<String, String> postString = HttpAPI.map("signature", content);
		HttpAPI.request("/api/user/upt_signature", postString,
				Base_Data.class, new HttpAPI.Listener<Base_Data>() {
					@Override
					public void onSuccess(Base_Data data, String message) {
						super.onSuccess(data, message);
						HideProgress();
						// The local copy changes only after the server accepts the text. The next
						// visit then shows it through getSignature in initview.
						MyLocalStorage.getInstance().setSignature(content);
						finish();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						// The screen stays open with the typed text, so pressing confirm again
						// resends it.
						Toast.makeText(ChangeMyNoteActivity.this, message,
								Toast.LENGTH_SHORT).show();
						HideProgress();
					}
				});
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_right:
				// Kept in a field so the success callback stores exactly the text that was sent,
				// even if the box is edited meanwhile.
				content = changemynote_edit.getText().toString().trim();
				doscene();
				break;
			// 清空输入框
			case R.id.changemynote_dele:
				changemynote_edit.setText("");
				break;
			}
		}
	};
}
