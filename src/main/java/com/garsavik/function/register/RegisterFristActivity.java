/*
 * First registration step: takes a phone number and password, checks the number, asks the
 * inherited SendCode to send a verification code, and on success opens RegisterTwoActivity with
 * the entered values. Focus listeners and text watchers on both fields keep each field's clear
 * button and left icon in line with whether the field holds text. One shared click listener
 * dispatches the clear, cancel and next taps by view id. Cancel and the back key both leave for
 * VideoActivity. The root layout gets an animated gradient background once the views are bound.
 */
package com.garsavik.function.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.animationlist.MyDrawableTools;

public class RegisterFristActivity extends BaseActivity{
    LinearLayout register_frist_rootv;
    ButtonIcon register_first_del,register_first_del02;
    ImageView register01_left_icon,register01_left_icon02;
    TextView tv_cancel;
    TextView tv_right;
    EditText register_frist_edit_username,register_frist_edit_password;
    /**
     * intent is reused for every outgoing navigation, while getintent keeps the launching intent
     * read in onCreate.
     */
    Intent intent = null;
    Intent getintent = null;
    /**
     * needbg is read from the launching intent and only passed on to the next step, staying false
     * when the extra is absent.
     */
    boolean needbg = false;
    /**
     * nickname and file_name are never assigned here, so RegisterTwoActivity receives these empty
     * strings.
     */
    String nickname="";
    String file_name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, and the root view is bound here
        // because init_animatior needs it.
        this.setContentView(R.layout.registerfrist_activity);
        register_frist_rootv = (LinearLayout)findViewById(R.id.register_frist_rootv);
        getintent = getIntent();
        // getBooleanExtra already returns false for a missing extra, and the catch also leaves
        // needbg at false if reading the extras throws.
        try {
            needbg = getintent.getBooleanExtra("needbg", false);
        }catch (Exception e){

        }
        // Views and listeners are bound before the background animation starts.
        initview();

        init_animatior();
    }

    /**
     * Lint's NewApi check is suppressed for View.setBackground, which exists only from API 16.
     */
    @SuppressLint("NewApi")
    private void init_animatior() {
        // These start colours for the gradient are also handed to MyDrawableTools, together with
        // five colour arrays read from resources.
        int[] colors = {16734039,16735575,16737367,16739927,16742487};
        int[] other_color0 = this.getResources().getIntArray(R.array.color_gradient01);
        int[] other_color1 = this.getResources().getIntArray(R.array.color_gradient02);
        int[] other_color2 = this.getResources().getIntArray(R.array.color_gradient03);
        int[] other_color3 = this.getResources().getIntArray(R.array.color_gradient04);
        int[] other_color4 = this.getResources().getIntArray(R.array.color_gradient05);
        // The drawable is attached to the root layout before it is passed on, so later colour
        // changes made to gd2 appear on the root layout.
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setColors(colors);
        gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        register_frist_rootv.setBackground(gd2);
        MyDrawableTools.setAnimationColorBackground
                ("#ff", colors,gd2, other_color0,other_color1,other_color2,other_color3,other_color4);
    }

    private void initview() {
        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_right.setOnClickListener(onclick);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(onclick);
        register01_left_icon = (ImageView)findViewById(R.id.register01_left_icon);
        register01_left_icon02 = (ImageView)findViewById(R.id.register01_left_icon02);
        register_first_del02 = (ButtonIcon)findViewById(R.id.register_first_del02);
        register_first_del02.setOnClickListener(onclick);
        register_first_del = (ButtonIcon)findViewById(R.id.register_first_del);
        register_first_del.setOnClickListener(onclick);
        register_frist_edit_username = (EditText)findViewById(R.id.register_frist_edit_username);
        register_frist_edit_password = (EditText)findViewById(R.id.register_frist_edit_password);
        // The username clear button is visible only while the field has focus and holds text, and
        // losing focus always hides it.
        register_frist_edit_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(register_frist_edit_username.getText().toString().equals("")){
                        register_first_del.setVisibility(View.GONE);
                    }else {
                        register_first_del.setVisibility(View.VISIBLE);
                    }
                } else {
                    register_first_del.setVisibility(View.GONE);
                }

            }
        });
        // With no text the clear button hides and the plain phone icon returns; with text the
        // highlighted icon shows and the clear button appears, and this path does not check focus.
        register_frist_edit_username.addTextChangedListener(new EditerWatcher_Listener() {
            @Override
            public void ishaveString(boolean ishave) {
                if(!ishave){
                    register_first_del.setVisibility(View.GONE);
                    register01_left_icon.setImageResource(R.drawable.phonenumber_icon);
                }else {
                    register01_left_icon.setImageResource(R.drawable.choose_phonenumber_icon);
                    register_first_del.setVisibility(View.VISIBLE);
                }
            }
        });
        // Applies the same focus rule as the username field to the password clear button.
        register_frist_edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(register_frist_edit_password.getText().toString().equals("")){
                        register_first_del02.setVisibility(View.GONE);
                    }else {
                        register_first_del02.setVisibility(View.VISIBLE);
                    }
                }else{
                    register_first_del02.setVisibility(View.GONE);
                }
            }
        });
        // Mirrors the username watcher for the password field, switching between the plain and
        // highlighted password icons.
        register_frist_edit_password.addTextChangedListener(new EditerWatcher_Listener() {
            @Override
            public void ishaveString(boolean ishave) {
                if(!ishave){
                    register_first_del02.setVisibility(View.GONE);
                    register01_left_icon02.setImageResource(R.drawable.newpassword_icon);
                }else {
                    register01_left_icon02.setImageResource(R.drawable.choose_newpassword_icon);
                    register_first_del02.setVisibility(View.VISIBLE);
                }
            }
        });



    }

    /**
     * Serves the two clear buttons, cancel and next, with each case matching a view id wired in
     * initview.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_first_del:
                    // Clearing the text fires the field's text watcher, so the icon and
                    // clear-button state follow from there.
                    register_frist_edit_username.setText("");
                    break;
                case R.id.register_first_del02:
                    register_frist_edit_password.setText("");
                    break;
                case R.id.tv_cancel:
                    // Cancel leaves registration for VideoActivity and finishes this screen, so it
                    // is not kept on the back stack.
                    intent = new Intent(RegisterFristActivity.this, VideoActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.tv_right:
                    // Only the trimmed phone number is checked and the password is forwarded
                    // unchecked; when isPhone rejects the number, a short toast is shown instead.
                    if(UtilTools.isPhone(register_frist_edit_username.getText().toString().trim())){
                        // The progress indicator stays up until one of the SendCode callbacks
                        // hides it.
                        ShowRunning("loading...",RegisterFristActivity.this);
                        SendCode(register_frist_edit_username.getText().toString().trim(), new SendCodeListener() {
                            @Override
                            public void onSuccess(String message) {
                                // Each value is re-read and trimmed inside the callback, so edits
                                // made while the request was pending are what RegisterTwoActivity
                                // receives.
                                HideProgress();
                                intent = new Intent(RegisterFristActivity.this, RegisterTwoActivity.class);
                                intent.putExtra("phone",register_frist_edit_username.getText().toString().trim());
                                intent.putExtra("password",register_frist_edit_password.getText().toString().trim());
                                intent.putExtra("needbg",needbg);
                                intent.putExtra("file_name",file_name);
                                intent.putExtra("nickname",nickname);
                                startActivity(intent);
                                // Finishing means the way back here is RegisterTwoActivity's own
                                // back and cancel handling.
                                finish();

                            }

                            @Override
                            public void onError(int code, String message) {
                                // On failure only the progress is hidden, so the user stays on
                                // this screen and can tap next again.
                                HideProgress();
                            }
                        });
                    }else {
                        Toast.makeText(RegisterFristActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Back works like cancel: it opens VideoActivity instead of returning to any earlier screen.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(this, VideoActivity.class);
        startActivity(intent);
        finish();
    }


}
