/*
 * Second registration step: the user enters the verification code sent for the phone number
 * received from RegisterFristActivity, while a resend countdown guards the get-code link. A worker
 * thread posts one message per second to handler_time, which updates the link text on the UI
 * thread and at the end clears count; a null count is the signal that no countdown is running.
 * When the code watcher reports 4, doRegister checks the code with the server and, if it is
 * accepted, opens RegisterActivity with phone, password, code and file_name. Leaving the screen
 * stops the thread and drops pending messages.
 */
package com.garsavik.function.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.animationlist.MyDrawableTools;

public class RegisterTwoActivity extends BaseActivity {
    LinearLayout register_rootv;
    ButtonIcon register_dele_code;
    TextView tv_cancel;
    EditText register_edit_code;
    Register_Data data;
    Intent intent;
    Intent intent_data;
    String s_imei = "";
    String phone_ss = "";
    String password = "";
    TextView regist_tv_getcode;

    ImageView register02_left_icon01;
    /**
     * res is cached in onCreate before init_view, because init_view starts the countdown and
     * count_start reads colours from it.
     */
    Resources res = null;
    boolean needbg = false;
    String nickname="";
    String file_name="";
    /**
     * onCreate replaces this with the incoming extra, which is null when the caller did not put
     * sex_type.
     */
    String sex_type = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tworegister);
        register_rootv = (LinearLayout)findViewById(R.id.register_rootv);
        intent_data = getIntent();
        // getStringExtra returns null for an absent extra, so phone_ss and password are null if
        // the activity is started without them.
        phone_ss = intent_data.getStringExtra("phone");
        password = intent_data.getStringExtra("password");
        try {
            needbg = intent_data.getBooleanExtra("needbg", false);
            // A missing nickname or file_name extra likewise replaces the empty-string default
            // with null.
            nickname = intent_data.getStringExtra("nickname");
            file_name = intent_data.getStringExtra("file_name");
            sex_type = intent_data.getStringExtra("sex_type");
        }catch (Exception e){

        }
        res = getResources();
        // init_view ends by starting the countdown at once, since the previous screen has already
        // sent a code.
        init_view();

        init_animator();
    }

    @SuppressLint("NewApi")
    private void init_animator() {
        int[] colors = {16734039,16735575,16737367,16739927,16742487};
        int[] other_color0 = this.getResources().getIntArray(R.array.color_gradient01);
        int[] other_color1 = this.getResources().getIntArray(R.array.color_gradient02);
        int[] other_color2 = this.getResources().getIntArray(R.array.color_gradient03);
        int[] other_color3 = this.getResources().getIntArray(R.array.color_gradient04);
        int[] other_color4 = this.getResources().getIntArray(R.array.color_gradient05);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setColors(colors);
        gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        register_rootv.setBackground(gd2);
        MyDrawableTools.setAnimationColorBackground
                ("#ff", colors,gd2, other_color0,other_color1,other_color2,other_color3,other_color4);
    }

    private void init_view() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(onclick);
        register02_left_icon01 = (ImageView)findViewById(R.id.register02_left_icon01);
        register_dele_code = (ButtonIcon)findViewById(R.id.register_dele_code);
        register_dele_code.setOnClickListener(onclick);
        register_edit_code = (EditText)findViewById(R.id.register_edit_code);
        // The clear button shows only while the code field is focused and not empty.
        register_edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(register_edit_code.getText().toString().equals("")){
                        register_dele_code.setVisibility(View.GONE);
                    }else {
                        register_dele_code.setVisibility(View.VISIBLE);
                    }
                } else {
                    register_dele_code.setVisibility(View.GONE);
                }

            }
        });
        // With no text the plain code icon returns and the clear button hides; with text the
        // highlighted icon and the clear button show.
        register_edit_code.addTextChangedListener(new EditerWatcher_Listener() {
            @Override
            public void ishaveString(boolean ishave) {
                if(!ishave){
                    register02_left_icon01.setImageResource(R.drawable.code);
                    register_dele_code.setVisibility(View.GONE);
                }else {
                    register02_left_icon01.setImageResource(R.drawable.choose_code);
                    register_dele_code.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void changesSize(int num) {
                if(num==4){
                    ShowRunning("",RegisterTwoActivity.this);
                    doRegister(phone_ss);
                }
            }
        });
        regist_tv_getcode = (TextView) findViewById(R.id.regist_tv_getcode);
        regist_tv_getcode.setOnClickListener(onclick);
        initgetcode();
    }

    private void doRegister(String username) {
        System.out.println("phone_ss="+phone_ss);
        // Sends phone_ss and the trimmed code to the check endpoint; BlockingListener's own
        // callbacks run first through super, then the progress is hidden.
        HttpAPI.request("/api/user/check_send_code",
                HttpAPI.map("username",phone_ss,"code",register_edit_code.getText().toString().trim()),
                Base_Data.class,new HttpAPI.BlockingListener<Base_Data>(this){
                    @Override
                    public void onSuccess(Base_Data data, String message) {
                        super.onSuccess(data, message);
                        HideProgress();
                        // On success the code is forwarded along with phone, password and
                        // file_name, while needbg and nickname are not passed to RegisterActivity.
                        intent = new Intent(RegisterTwoActivity.this, RegisterActivity.class);
                        intent.putExtra("phone",phone_ss);
                        intent.putExtra("password",password);
                        intent.putExtra("code",register_edit_code.getText().toString().trim());
                        intent.putExtra("file_name",file_name);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure the user stays here and can edit the code, and the submit
                        // runs again whenever the watcher next reports 4.
                        super.onError(code, message);
                        HideProgress();
                    }
                });
    }


    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    // Cancel returns to the first step and passes needbg back, so that screen
                    // keeps the value it forwards.
                    intent = new Intent(RegisterTwoActivity.this, RegisterFristActivity.class);
                    intent.putExtra("needbg", needbg);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.register_dele_code:
                    register_edit_code.setText("");
                    break;
                case R.id.regist_tv_getcode:
                    // getCode itself ignores taps while a countdown thread is set.
                    getCode();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Clearing isCounting ends the loop at its next check, and the interrupt cuts short the
        // current one-second sleep so that check comes sooner.
        isCounting = false;
        if (count != null) {
            count.interrupt();
        }
        // Removes queued ONCHANG and ONEND messages so none reach the views of the destroyed
        // activity.
        handler_time.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Progress is hidden first so no indicator outlives the screen, and back then acts like
        // cancel.
        HideProgress();
        intent = new Intent(this, RegisterFristActivity.class);
        intent.putExtra("needbg", needbg);
        startActivity(intent);
        finish();
    }


    /**
     * Message what-codes: ONEND finishes the countdown, and ONCHANG carries the seconds left in
     * arg1.
     */
    private static final int ONEND = 1010;
    private static final int ONCHANG = 1001;
    String img_keypath = "";
    /**
     * isCounting is set by the worker and by onDestroy and is read in the loop condition.
     */
    boolean isCounting = false;
    Thread count = null;
    /**
     * Example: on the first tap count is null, so progress shows and SendCode runs; its success
     * starts a countdown, and further taps then skip both branches until ONEND sets count back to
     * null. An error also clears count, so the next tap retries.
     */
    private void getCode() {
        if(count == null) {
            ShowRunning("loading...",this);
            SendCode(phone_ss,new SendCodeListener() {
                @Override
                public void onSuccess(String message) {
                    HideProgress();
                    count_start();
                }

                @Override
                public void onError(int code, String message) {
                    HideProgress();
                    MyToast_short(message);
                    count = null;
                }
            });
        }
        // Starts count only when a thread exists and is not running.
        if (count != null && !count.isAlive()) {
            count.start();
        }
    }

    /**
     * Starts a countdown without sending a code, covering the code the previous screen sent, and
     * does nothing when count is already set.
     */
    private void initgetcode() {
        if(count == null) {
            count_start();
        }
        if (count != null && !count.isAlive()) {
            count.start();
        }
    }

    private void count_start(){
        // Grey text marks the link as waiting, and ONEND turns it blue again.
        regist_tv_getcode.setTextColor(res.getColor(R.color.gray));
        count = new Thread(new Runnable() {
            @Override
            public void run() {
                isCounting = true;
                // Counts from 60 down to 0 inclusive, which is up to 61 ONCHANG messages one
                // second apart, and stops early once isCounting is false.
                for (int i = 60; i >= 0&&isCounting==true; i--) {
                    Message msg = handler_time.obtainMessage();
                    msg.arg1 = i;
                    msg.what = ONCHANG;
                    handler_time.sendMessage(msg);
                    try {
                        // An interrupt from onDestroy lands here; the exception is only printed,
                        // and the loop condition then decides whether to go on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // ONEND is sent whether the loop ran out or was stopped.
                Message msg = handler_time.obtainMessage();
                msg.what = ONEND;
                handler_time.sendMessage(msg);
            }
        });
        // count_start starts the thread itself, so the start checks its callers make afterwards
        // find it already alive.
        if (count != null && !count.isAlive()) {
            count.start();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, so
     * handleMessage runs on that thread and can update the views.
     */
    final Handler handler_time = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == ONCHANG) {
                // Shows the remaining seconds; for example, arg1 of 45 gives 45 followed by the
                // seconds suffix.
                regist_tv_getcode.setText(msg.arg1+"秒");
            } else if (msg.what == ONEND) {
                // Restores the link's get-code text and blue colour and nulls count, which lets
                // getCode send a new code.
                regist_tv_getcode.setClickable(true);
                regist_tv_getcode.setText(getString(R.string.app_get_code));
                regist_tv_getcode.setTextColor(res.getColor(R.color.blue));
                count = null;
            }

        }

    };
}
