/*
 * First step of password recovery. The user enters a phone number and a new password, and
 * confirming asks /api/user/send_code_pwd to send an SMS code to that number. On success both
 * values go as the extras "phonenum" and "password" to FindPassWordActivity02. onCreate first
 * loads the colour lists, then binds views and listeners, then puts an animated left-to-right
 * gradient on the root layout; that last step needs rootview_findpass01 to be bound already. Each
 * input swaps its leading icon and shows or hides its clear button depending on whether it holds
 * text and has focus.
 */
package com.garsavik.function.findPassWord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.animationlist.MyDrawableTools;

public class FindPassWordActivity01 extends BaseActivity
{
	/**
	 * Its background is replaced in init_animator. initview must therefore run first, or
	 * setBackground would be called on null.
	 */
	LinearLayout rootview_findpass01;
	
	ImageView findpass01_left_icon;//左侧标头-手机号码
	ImageView findpass01_left_newword;//左侧标头-新密码
	
	EditText edit_findpassword;//输入注册的手机号码
	EditText edit_newword;
	TextView findpass01tv_cancel;//取消
	TextView findpass01tv_right;//确认
	
	ButtonIcon tv_dele_findpassword;
	ButtonIcon tv_dele_newword;
	
	/**
	 * Holds the trimmed phone number captured at confirm time. The success callback reads it again
	 * for the intent extra.
	 */
	String phonenum = "";
	
	/**
	 * Both lists are built from the same selector resource. If parsing throws, the exception is
	 * swallowed and they stay null.
	 */
	ColorStateList cl_grey;
	ColorStateList cl_blue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword01);
		init_color();
		initview();
		init_animator();
	}
	
	/**
	 * Suppresses the lint API check for View.setBackground, which needs API level 16.
	 */
	@SuppressLint("NewApi")
	private void init_animator()
	{
		// These are the starting gradient stops. The same array and drawable are also passed to
		// MyDrawableTools together with the five resource arrays, so these colours are what
		// appears before any animation changes them.
		int[] colors =
		{
		0xFF5757,
		0xFF5D57,
		0xFF6457,
		0xFF6E57,
		0xFF7857
		};
		int[] other_color0 = getResources().getIntArray(R.array.color_gradient01);
		int[] other_color1 = getResources().getIntArray(R.array.color_gradient02);
		int[] other_color2 = getResources().getIntArray(R.array.color_gradient03);
		int[] other_color3 = getResources().getIntArray(R.array.color_gradient04);
		int[] other_color4 = getResources().getIntArray(R.array.color_gradient05);
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColors(colors);
		gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		rootview_findpass01.setBackground(gd2);
		MyDrawableTools.setAnimationColorBackground("#ff", colors ,gd2 
				, other_color0, other_color1,other_color2,other_color3,other_color4);
	}

	private void init_color()
	{
		try
		{
			XmlResourceParser xrp = getResources().getXml(R.color.text_color_selector_white);
			cl_grey = ColorStateList.createFromXml(getResources(), xrp);
			XmlResourceParser xrp2 = getResources().getXml(R.color.text_color_selector_white);
			cl_blue = ColorStateList.createFromXml(getResources(), xrp2);
			
		}catch (Exception e){}
	}


	private void initview()
	{
		rootview_findpass01 = (LinearLayout) findViewById(R.id.rootview_findpass01);
		
		findpass01_left_icon  = (ImageView) findViewById(R.id.findpass01_left_icon);
		findpass01_left_newword  = (ImageView) findViewById(R.id.findpass01_left_newword);
		edit_findpassword = (EditText) findViewById(R.id.edit_findpassword);
		edit_newword = (EditText) findViewById(R.id.edit_newword);
		
		
		
		// The clear button and icon fields used in this callback are bound further down in
		// initview. The callback runs only on later text changes, so by then they are set. When
		// ishave is false the button hides and the idle icon returns.
		edit_findpassword.addTextChangedListener(new EditerWatcher_Listener()
		{
			@Override
			public void ishaveString(boolean ishave)
			{
				if(!ishave)
				{
					tv_dele_findpassword.setVisibility(View.GONE);
					findpass01_left_icon.setImageResource(R.drawable.phonenumber_icon);
				}else
				{
					findpass01_left_icon.setImageResource(R.drawable.choose_phonenumber_icon);
					tv_dele_findpassword.setVisibility(View.VISIBLE);
					if(!edit_findpassword.getText().toString().equals(""))
					{
						
					}
				}
			}
		});
		
		// Gaining focus shows the clear button only if the field is non-empty. Losing focus always
		// hides it, so an unfocused field never keeps a visible clear button.
		edit_findpassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					if(edit_findpassword.getText().toString().equals(""))
					{
						tv_dele_findpassword.setVisibility(View.GONE);
					}else
						tv_dele_findpassword.setVisibility(View.VISIBLE);
				}else
					tv_dele_findpassword.setVisibility(View.GONE);
			}
		});
		
		// The new-password field uses the same icon pair and show/hide logic as the phone field.
		edit_newword.addTextChangedListener(new EditerWatcher_Listener()
		{
			@Override
			public void ishaveString(boolean ishave)
			{
				if(!ishave)
				{
					tv_dele_newword.setVisibility(View.GONE);
					findpass01_left_newword.setImageResource(R.drawable.phonenumber_icon);
				}else
				{
					findpass01_left_newword.setImageResource(R.drawable.choose_phonenumber_icon);
					tv_dele_newword.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// This mirrors the phone field's focus handling, so at most the focused input shows its
		// clear button.
		edit_newword.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus){
					if(edit_newword.getText().toString().equals(""))
					{
						tv_dele_newword.setVisibility(View.GONE);
						
					}else{
						tv_dele_newword.setVisibility(View.VISIBLE);
					}
				}else{
					tv_dele_newword.setVisibility(View.GONE);	
				}
			}
		});
		
		findpass01tv_cancel  = (TextView) findViewById(R.id.findpass01tv_cancel);//取消
		findpass01tv_cancel.setOnClickListener(onclick);
		findpass01tv_right  = (TextView) findViewById(R.id.findpass01tv_right);//发送
		// The confirm label comes from the app_sure string resource instead of the layout text.
		findpass01tv_right.setText(getString(R.string.app_sure));
		findpass01tv_right.setOnClickListener(onclick);
		
		tv_dele_findpassword = (ButtonIcon) findViewById(R.id.tv_dele_findpassword);
		tv_dele_findpassword.setOnClickListener(onclick);
		tv_dele_newword = (ButtonIcon) findViewById(R.id.tv_dele_newword);
		tv_dele_newword.setOnClickListener(onclick);
	}
	
	
	
	View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_dele_findpassword:
					edit_findpassword.setText("");
					break;
				case R.id.tv_dele_newword:
					edit_newword.setText("");
					break;
				case R.id.findpass01tv_cancel:
					finish();
					break;
				case R.id.findpass01tv_right:
					// Checks run in order: the phone format first, then a non-empty new password
					// after trimming. For example, a valid number with a password of "   " trims
					// to "" and shows app_input_error2 with no request sent.
					phonenum = edit_findpassword.getText().toString().trim();
					if(!UtilTools.isPhone(phonenum))
						Toast.makeText(getApplicationContext(), getString(R.string.app_input_error1), Toast.LENGTH_SHORT).show();
					else if(TextUtils.isEmpty(edit_newword.getText().toString().trim()))
						Toast.makeText(getApplicationContext(), getString(R.string.app_input_error2), Toast.LENGTH_SHORT).show();
					else
					{
						// The progress indicator is shown before the request, and both callbacks
						// hide it, so it is dismissed whichever way the request ends.
						ShowRunning("loading...", FindPassWordActivity01.this);
						HttpAPI.request("/api/user/send_code_pwd",//找回密码-发送短信验证码
								HttpAPI.map("mobile",phonenum),
								Base_Data.class,
								new HttpAPI.Listener<Base_Data>()
								{
		
									@Override
									public void onSuccess(com.garsavik.base.Base_Data data, String message)
									{
										super.onSuccess(data, message);
										HideProgress();
										Intent intent = new Intent(FindPassWordActivity01.this, FindPassWordActivity02.class);
										intent.putExtra("phonenum", phonenum);
										// The password is read from the field when the request
										// succeeds, not when confirm was tapped. Any edit made
										// while the request is in flight is the value that gets
										// passed on.
										intent.putExtra("password", edit_newword.getText().toString().trim());
										// This screen is not finished here, so going back from the
										// next step returns to it with both fields still filled.
										startActivity(intent);
									}

									@Override
									public void onError(int code, String message)
									{
										super.onError(code, message);
										HideProgress();
										// On failure nothing is shown beyond the base listener's
										// handling; this callback only logs a line.
										Log.i("HttpAPI", "BaseActivity-发送短信验证码失败");
									}
								});
					}
					break;

				default:
					break;
			}
		}
	};
}
