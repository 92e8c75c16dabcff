/*
 * Full-screen, transparent picker that lets the user choose a sex filter and, in "tag" mode, a
 * content type, then returns both to the caller. The launching intent supplies type ("tag" or
 * "people") and the current sex, plus tag_type in tag mode. onCreate shows the type group only in
 * tag mode, and initview preselects the radio buttons that match the incoming values. Radio clicks
 * only update fields; confirm and dismiss both return result code 1 with the values and an
 * is_cancel flag, then finish.
 */
package com.garsavik.function.surrounding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;

public class Surrounding_menu_Activity extends BaseActivity{
	
	RadioGroup main_radio03;
	RadioButton surround_tab_allsex,surround_tab_boy,surround_tab_girl;
	RadioButton surround_tab_alltype,surround_tab_video,surround_tab_music,surround_tab_tag;
	private String sex,tag_type,type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the theme is also set
		// before the content is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTheme(R.style.Transparent);
		setContentView(R.layout.activity_surrounding_menu);
		intent = this.getIntent();
		type = intent.getStringExtra("type");
		
		main_radio03 = (RadioGroup) findViewById(R.id.main_radio03);
		
		if(type.equals("tag")){
			sex = intent.getStringExtra("sex");
			tag_type = intent.getStringExtra("tag_type");
			main_radio03.setVisibility(View.VISIBLE);
		}else if(type.equals("people")){
			// In people mode tag_type stays null, and the result then leaves it out.
			sex = intent.getStringExtra("sex");
			main_radio03.setVisibility(View.GONE);
		}else{
			// For any other type, setup stops here and no click listeners are attached.
			return;
		}
		initview();
	}
	/**
	 * This field first holds the launching intent and is later replaced by the result intent.
	 */
	Intent intent = null;
	private boolean is_cancel = false;
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Both dismiss views return the current values, including any radio changes made
			// before cancelling. Because confirm uses the same result code, the caller must read
			// is_cancel to tell the two apart.
			case R.id.linear_dismiss:
			case R.id.surround_tv_dismiss:
				is_cancel = true;
				intent = new Intent();
				if(type.equals("tag"))
					intent.putExtra("tag_type",tag_type);
				intent.putExtra("sex", sex);
				intent.putExtra("is_cancel", is_cancel);
				setResult(1,intent);
				finish();
				break;
			// Confirm returns the selected values with is_cancel false.
			case R.id.surround_tv_sure:
				is_cancel = false;
				intent = new Intent();
				if(type.equals("tag"))
					intent.putExtra("tag_type",tag_type);
				intent.putExtra("sex", sex);
				intent.putExtra("is_cancel", is_cancel);
				setResult(1,intent);
				finish();
				break;
			// Sex codes: "2" for all, "1" for the boy tab and "0" for the girl tab, matching the
			// values the list fragment sends.
			case R.id.surround_tab_allsex:
				sex = "2";
				break;
			case R.id.surround_tab_boy:
				sex = "1";
				break;
			case R.id.surround_tab_girl:
				sex = "0";
				break;
			case R.id.surround_tab_alltype:
				tag_type = "default";
				break;
			case R.id.surround_tab_video:
				tag_type = "video";
				break;
			case R.id.surround_tab_music:
				tag_type = "music";
				break;
			// The surround_tab_tag button maps to the "picture" type.
			case R.id.surround_tab_tag:
				tag_type = "picture";
				break;
			}
		}
	};
	private void initview() {
		findViewById(R.id.linear_dismiss).setOnClickListener(onclick);
		findViewById(R.id.surround_tv_dismiss).setOnClickListener(onclick);
		findViewById(R.id.surround_tv_sure).setOnClickListener(onclick);
		
		surround_tab_allsex = (RadioButton) findViewById(R.id.surround_tab_allsex);
		surround_tab_allsex.setOnClickListener(onclick);
		surround_tab_boy = (RadioButton) findViewById(R.id.surround_tab_boy);
		surround_tab_boy.setOnClickListener(onclick);
		surround_tab_girl = (RadioButton) findViewById(R.id.surround_tab_girl);
		surround_tab_girl.setOnClickListener(onclick);
		surround_tab_alltype = (RadioButton) findViewById(R.id.surround_tab_alltype);
		surround_tab_alltype.setOnClickListener(onclick);
		surround_tab_video = (RadioButton) findViewById(R.id.surround_tab_video);
		surround_tab_video.setOnClickListener(onclick);
		surround_tab_music = (RadioButton) findViewById(R.id.surround_tab_music);
		surround_tab_music.setOnClickListener(onclick);
		surround_tab_tag = (RadioButton) findViewById(R.id.surround_tab_tag);
		surround_tab_tag.setOnClickListener(onclick);
		
		// A sex value outside "2", "1" and "0" leaves no sex button checked.
		if(sex.equals("2"))
			surround_tab_allsex.setChecked(true);
		else if(sex.equals("1"))
			surround_tab_boy.setChecked(true);
		else if(sex.equals("0"))
			surround_tab_girl.setChecked(true);
		
		// Type buttons are preselected only in tag mode, since tag_type is null in people mode.
		if(type.equals("tag")){
			if(tag_type.equals("default"))
				surround_tab_alltype.setChecked(true);
			else if(tag_type.equals("video"))
				surround_tab_video.setChecked(true);
			else if(tag_type.equals("music"))
				surround_tab_music.setChecked(true);
			else if(tag_type.equals("picture"))
				surround_tab_tag.setChecked(true);
		}
	}
}
