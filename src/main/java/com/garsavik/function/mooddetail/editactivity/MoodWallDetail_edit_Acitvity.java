/*
 * Lets the user type a comment on a mood and post it. Cancel closes the screen. Send posts the
 * trimmed text, together with the mood id read from the launching intent, to the comment endpoint,
 * and the screen closes once the request reports success.
 */
package com.garsavik.function.mooddetail.editactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodwallDetail_Data;
import com.garsavik.tools.HttpAPI;

public class MoodWallDetail_edit_Acitvity extends BaseActivity {

	TextView moodwall_detail_editor_cancel, moodwall_detail_editor_send;
	EditText moodwall_detail_editor_edit;
	String mood_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moodwalldetail_edit_acitvity);
		initview();
		// Read after the views are wired. It is only used later, when send is clicked.
		mood_id = getIntent().getStringExtra("mood_id");
	}

	private void initview() {
		moodwall_detail_editor_edit = (EditText) findViewById(R.id.moodwall_detail_editor_edit);
		moodwall_detail_editor_cancel = (TextView) findViewById(R.id.moodwall_detail_editor_cancel);
		moodwall_detail_editor_cancel.setOnClickListener(onclick);
		moodwall_detail_editor_send = (TextView) findViewById(R.id.moodwall_detail_editor_send);
		moodwall_detail_editor_send.setOnClickListener(onclick);
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.moodwall_detail_editor_cancel:
				finish();
				break;
			case R.id.moodwall_detail_editor_send:
				// Whitespace-only input sends nothing, because both this check and the posted
				// content use the trimmed text.
				if (!moodwall_detail_editor_edit.getText().toString().trim()
						.equals("")) {
					doscene();
				}
				break;

			default:
				break;
			}

		}
	};

	private void doscene() {

		HttpAPI.request(
				"/api/mood/comment",
				HttpAPI.map(
						"mood_id",
						mood_id,
						"content",
						moodwall_detail_editor_edit.getText().toString().trim()),
				MoodwallDetail_Data.class,
				new HttpAPI.Listener<MoodwallDetail_Data>() {
					@Override
					public void onSuccess(MoodwallDetail_Data data, String msg) {
						super.onSuccess(data, msg);

						// Closing happens here, after success, rather than right after sending.
						finish();
					}
				});

	}
}
