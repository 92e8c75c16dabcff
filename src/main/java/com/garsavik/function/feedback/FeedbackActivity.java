/*
 * Collects free-text feedback and posts it to /api/user/feedback. onCreate inflates the layout and
 * runs the base activity setup, then initview binds the views. The title bar's right text acts as
 * the submit control, and a clear button empties the field. The watcher hides the clear button
 * when it reports no text. On success the server's message is toasted and the screen closes. On
 * error only the base listener's handling runs.
 */
package com.garsavik.function.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;

public class FeedbackActivity extends BaseActivity
{
	ButtonIcon feedback_dele;
	EditText feedback_edit;
	TextView tv_title;
	TextView tv_right;
	
	/**
	 * Set from the trimmed field text at submit time. doscene sends this value rather than reading
	 * the EditText, so it must be assigned before doscene is called.
	 */
	String content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init_baseactivity_view();
		initview();
	}
	
	private void initview()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);//初始化头部标题
		tv_title.setText("反馈");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(onclick);
		feedback_dele = (ButtonIcon) findViewById(R.id.feedback_dele);
		feedback_dele.setOnClickListener(onclick);
		feedback_edit = (EditText) findViewById(R.id.feedback_edit);
		feedback_edit.addTextChangedListener(new EditerWatcher_Listener()
		{
			@Override
			public void ishaveString(boolean ishave)
			{
				if(!ishave)
					feedback_dele.setVisibility(View.GONE);
				else
					feedback_dele.setVisibility(View.VISIBLE);
			}
		});
	}
	
	View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_right:
					content = feedback_edit.getText().toString().trim();
					// Whitespace-only input trims to "" and is rejected here with a toast, so no
					// request is made.
					if(content.equals(""))
						Toast.makeText(FeedbackActivity.this, "内容不能为空!", Toast.LENGTH_SHORT).show();
					else
						doscene();
					break;
				case R.id.feedback_dele:
					feedback_edit.setText("");
					break;

				default:
					break;
			}
		}
	};

	private void doscene()
	{
		HttpAPI.request("/api/user/feedback",//反馈
				HttpAPI.map("content", content),
				Base_Data.class,
				new HttpAPI.Listener<Base_Data>()
				{

					@Override
					public void onSuccess(Base_Data data, String message)
					{
						super.onSuccess(data, message);
						Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
						// The screen closes only after a successful post. After an error it stays
						// open with the text intact, so the user can resubmit.
						finish();
					}

					@Override
					public void onError(int code, String message)
					{
						super.onError(code, message);
					}
				});	
	}
}
