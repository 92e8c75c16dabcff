/*
 * Shows a blurred overlay with four quick-publish choices and reports the chosen one back to the
 * activity that started it. onCreate sets the layout, puts a BlurBehind background behind the
 * content (alpha 80, black filter), reads the title extra and then calls initview, which connects
 * every clickable view to one shared listener. The back icon, the cancel text and the two finish
 * views close the screen without setting a result. Each option sets result code 10 with the extra
 * "quick_p_type" set to 1, 2, 3 or 4, and then finishes.
 */
package com.garsavik.function.publish_quickly;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faradaj.blurbehind.BlurBehind;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;

public class QuickPublish_Activity extends BaseActivity{
	
	ImageView iv_left;
	TextView tv_title,tv_right;
	String s_title = "";
	View view_finish01,view_finish02;
	LinearLayout linear_picture,linear_camera,linear_takevideo,linear_music;
	Intent mdata = null;
	/**
	 * This value is passed as resultCode to setResult in place of RESULT_OK, so the caller must
	 * compare the code it receives against 10.
	 */
	final int Blur_Result_Code = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickpublish);
		
		BlurBehind.getInstance()
		   .withAlpha(80)
		   .withFilterColor(Color.parseColor("#000000"))
		   .setBackground(this);
		
		// If the caller leaves out "s_title", getStringExtra returns null and replaces the ""
		// default before initview shows it as the title.
		s_title = getIntent().getStringExtra("s_title");
		initview();
	}

	private void initview(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(onclick);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(s_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("取消");
		tv_right.setOnClickListener(onclick);
		view_finish01 = findViewById(R.id.view_finish01);
		view_finish01.setOnClickListener(onclick);
		view_finish02 = findViewById(R.id.view_finish02);
		view_finish02.setOnClickListener(onclick);
		
		linear_picture = (LinearLayout) findViewById(R.id.linear_picture);
		linear_picture.setOnClickListener(onclick);
		linear_camera = (LinearLayout) findViewById(R.id.linear_camera);
		linear_camera.setOnClickListener(onclick);

		linear_takevideo = (LinearLayout) findViewById(R.id.linear_takevideo);
		linear_takevideo.setOnClickListener(onclick);
		
		linear_music = (LinearLayout) findViewById(R.id.linear_music);
		linear_music.setOnClickListener(onclick);
	}

	
	View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The first four ids fall through to finish() and never call setResult, so the caller
			// receives the default canceled result with no data.
			switch (v.getId()) {
			case R.id.iv_left:
			case R.id.tv_right:
			case R.id.view_finish01:
			case R.id.view_finish02:
				QuickPublish_Activity.this.finish();
				break;
			case R.id.linear_picture:
				mdata = new Intent();
				mdata.putExtra("quick_p_type", 1);
				// setResult must run before finish() so the chosen type is sent back with the
				// result. Picture maps to 1, camera to 2, video to 3 and music to 4.
				QuickPublish_Activity.this.setResult(Blur_Result_Code, mdata);
				QuickPublish_Activity.this.finish();
				break;
			case R.id.linear_camera:
				mdata = new Intent();
				mdata.putExtra("quick_p_type", 2);
				QuickPublish_Activity.this.setResult(Blur_Result_Code, mdata);
				QuickPublish_Activity.this.finish();
				break;
			case R.id.linear_takevideo:
				mdata = new Intent();
				mdata.putExtra("quick_p_type", 3);
				QuickPublish_Activity.this.setResult(Blur_Result_Code, mdata);
				QuickPublish_Activity.this.finish();
				break;
			case R.id.linear_music:
				mdata = new Intent();
				mdata.putExtra("quick_p_type", 4);
				QuickPublish_Activity.this.setResult(Blur_Result_Code, mdata);
				QuickPublish_Activity.this.finish();
				break;
			default:
				break;
			}

		}
	};
}
