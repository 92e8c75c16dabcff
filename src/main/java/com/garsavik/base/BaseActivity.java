/*
 * Shared base for the app's screens: it hooks push and analytics calls into the lifecycle and
 * offers helpers for back navigation, font changes, custom toasts, alert dialogs, error text,
 * login checks, SMS code sending and logout. Two progress dialogs live in separate fields, a
 * CustomProgressDialog in dialog and a ProgressDialog in mProgressDialog, and onStop dismisses
 * both. Logout runs as a chain: the chat logout callback calls do_my_logout, whose server callback
 * clears local user data and then shows AlertExit, whose button finishes the screen. GET requests
 * share one static Volley queue that is created lazily.
 */
package com.garsavik.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.garsavik.function.R;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends Activity
	{

	/**
	 * Spinner shown by ShowRunning; null means none exists, and HideProgress resets it to null so
	 * the next ShowRunning builds a fresh one with the new message.
	 */
	CustomProgressDialog dialog = null;
	/**
	 * Static so every subclass shares one queue; it is created on the first Net_Volley_GET with
	 * the application context so it does not hold on to an activity.
	 */
	private static RequestQueue sRequestQueue;
	/**
	 * Stays null until init_baseactivity_view runs.
	 */
	ImageView iv_left;
	/**
	 * Reused across showProgress_tz calls; only onStop dismisses it and drops the reference.
	 */
	protected ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Reports app start to PushAgent from every screen that extends this class.
			PushAgent.getInstance(this).onAppStart();
		}

	@Override
	protected void onDestroy ()
		{
			super.onDestroy();
		}
	
	public void init_baseactivity_view(){
		// Must be called after setContentView with a layout containing R.id.iv_left; otherwise
		// findViewById returns null and the next line throws.
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick (View v)
				{
					finish();
				}
		});
	}

	/**
	 * 设置改变字体
	 * */
	public void ChangeTextType (ViewGroup view_group){
		// The font is loaded from assets on each call, and createFromAsset throws if the file is
		// not there.
		Typeface mFont = Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
		setFont(view_group, mFont);
	}
	
    /**
     * Walks the tree depth first: text views get the font, nested containers are recursed into,
     * and other views are skipped.
     */
    public void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        View v;
        for(int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            // EditText and Button both extend TextView, so the cast below holds for all three
            // checks.
            if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
                  ((TextView)v).setTypeface(font);
            }
            else if (v instanceof ViewGroup)
                  setFont((ViewGroup)v, font);
        }
    }
	
    
    
    /**
	 * 数据请求Volley---Get
	 * @param url
	 * @param tag
	 */
	protected void Net_Volley_GET(final String url, String tag)
	{
		// A null body makes this constructor issue a GET; the response is only printed and nothing
		// is handed back to the caller.
		JsonObjectRequest objRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>()
				{

					@Override
					public void onResponse(JSONObject obj)
					{
						System.out.println("----------:" + obj  );
					}
				}, 
				new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						error.getMessage();
						// The request url doubles as the log tag.
						Log.e(url, error.getMessage());
					}
				});

		// The tag lets the queue cancel these requests as a group.
		objRequest.setTag(tag);
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		sRequestQueue.add(objRequest);
	}

	
	@Override
	protected void onStop ()
		{
			super.onStop();
			// hideProgress dismisses mProgressDialog but keeps the reference, so the block below
			// also clears it; HideProgress handles the other dialog.
			hideProgress();
			HideProgress();
			
			  if (mProgressDialog != null) {
		          mProgressDialog.dismiss();
		          mProgressDialog = null;
		        }
		}

	@Override
	protected void onResume ()
		{
			super.onResume();
			
			// Clears pending chat notifications once the screen is visible again.
			HXSDKHelper.getInstance().getNotifier().reset();
			// Pairs with MobclickAgent.onPause so analytics can time each screen.
			MobclickAgent.onResume(this);
			
			if (! isActive)
				{
			    // 如果被呼起，则执行的代码
			    isActive = true;
			    	if(MyLocalStorage.getInstance().getUserid() != null && MyLocalStorage.getInstance().getUserid().length() >0 && MyLocalStorage.getInstance().getLatitude().equals("") == false && MyLocalStorage.getInstance().getLongitude().equals("") == false);
				}
		}

	@Override
	protected void onPause ()
		{
			super.onPause();
			 MobclickAgent.onPause(this); 
		}
	
	//记录最后应用程序状态的标志
	  private static boolean isActive = true;
	  /** 获取应用是否在前台*/
	    public boolean isAppOnForeground() {
	        // Returns a list of application processes that are running on the
	        // device

	        ActivityManager activityManager = (ActivityManager) getApplicationContext()
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        // Only a process whose name equals the package name counts, which is the default name
	        // of the app's main process.
	        String packageName = getApplicationContext().getPackageName();

	        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	        // getRunningAppProcesses can return null; that case is treated as not in the
	        // foreground.
	        if (appProcesses == null)
	            return false;

	        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	            // The name of the process that this object is associated with.
	            if (appProcess.processName.equals(packageName)
	                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                // True only when that process reports IMPORTANCE_FOREGROUND.
	                return true;
	            }
	        }

	        return false;
	    }
	  
	  @Override
	public void finish() {
		super.finish();
	}
	  
	  @Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	  
	  /**
	   * Callback for SendCode: onSuccess gets the server message, onError the code and message
	   * from HttpAPI.
	   */
	  public interface SendCodeListener
	  {
		  void onSuccess(String message);
		  void onError(int errorCode, String message);
	  }

	
	public void Alert(String info){
		// Without this, the concatenation below would show the text null instead of a blank
		// message.
		if(info == null) info = "";
		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage(""+info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		customBuilder.create().show();
	}
	
	/**
	 * Maps codes to user text: -2 gives a network message, -1 a parsing message, and any other
	 * code keeps the given message unless it is null or empty, which falls back to a generic
	 * error. Example: (-2, "timeout") returns the network text, and (0, "") returns the generic
	 * text.
	 */
	public String GetErrorInfo(int errorCode, String message){
				
		if (errorCode == -2)
		{
			message = "网络不通畅，请先检查网络再试!";
		}else if (errorCode == -1)
		{
			message = "数据解析出错，请稍后再试!";
		}else if (message == null || message.length()<=0){
			message = "遇到错误，请稍后再试!";
		}
		
		return message;
		
	}
	
	/**错误提醒*/
	public void ErrorAlert(int errorCode, String message)
	{
		// Same code mapping as GetErrorInfo, but the text is shown in an Alert instead of
		// returned.
		if (errorCode == -2)
		{
			Alert("网络不给力！请先检查网络再试!");

		}else if (errorCode == -1)
		{
			Alert("数据解析出错，请稍后再试!");

		}else if (message != null && message.length()>0){
			Alert(message);
		}else{
			Alert("遇到错误，请稍后再试!");
		}
	}

	
	public void MyToast_short(String text)
	{
		if (text == null){
			text = "";
		}
		// No toast is shown once the screen is finishing.
		if (!isFinishing())
		{
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
					(ViewGroup) findViewById(R.id.llToast));

			TextView title = (TextView) layout.findViewById(R.id.tvTitleToast);
			title.setText(text);
			Toast toast = new Toast(getApplicationContext());
		    // The offset places it 300 pixels above the bottom edge; MyToast_long uses 100.
		    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 300);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}
	}

	public void MyToast_long(String text)
	{
		if (text == null){
			text = "";
		}
		if (!isFinishing())
		{
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
					(ViewGroup) findViewById(R.id.llToast));

			TextView title = (TextView) layout.findViewById(R.id.tvTitleToast);
			title.setText(text);
			Toast toast = new Toast(getApplicationContext());
		    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 100);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}

	}

	/**
	 * Returns true when local storage reports a login; otherwise it opens the login screen with
	 * the given context and returns false, so callers can stop their action.
	 */
	public boolean is_login(Context context)
	{
		boolean islogin = true;
		if (MyLocalStorage.getInstance().IsLogin())
		{

			islogin = true;

		} else
		{
			gologin(context);
			islogin = false;
		}
		return islogin;
	}
	
	public void gologin(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("needbg", false);
		context.startActivity(intent);
	}
	
	/**
	 * An existing dialog is reused, so ss only takes effect when a new one is created, which is
	 * the first call or the first after HideProgress. The dialog is built on the passed context.
	 */
	public void ShowRunning(String ss, Context activity){

		if(dialog == null)
		{
			dialog = new CustomProgressDialog(activity, R.style.CustomProgressDialog);
			dialog.setMessage(ss);
			dialog.show();
		}else
			dialog.show();
	}
	/**取消进度条*/
	public void HideProgress()
	{
		if (dialog != null){
			dialog.dismiss();
			dialog = null;
		}		
	}
	
	public boolean Progress_isShow()
	{
		// False both when no dialog exists and when one exists but is hidden.
		return dialog != null && dialog.isShowing();
	}
	
	/**发送手机短信验证码*/
	public void SendCode(String mobile, final SendCodeListener callback)
	{
		
		// Posts the mobile number; Base_Data is the parse type because only the message is passed
		// on.
		HttpAPI.request("/api/user/send_code", HttpAPI.map("mobile",mobile), Base_Data.class, new HttpAPI.Listener<Base_Data>()
		{

			@Override
			public void onSuccess(Base_Data dd, String msg)
			{
				super.onSuccess(dd, msg);
				// callback is used without a null check, so callers must pass one.
				callback.onSuccess(msg);
			}
			
			@Override
			public void onError(int code, String msg)
			{
				super.onError(code, msg);
				callback.onError(code, msg);
				Log.i("HttpAPI", "BaseActivity-发送短信验证码失败");
			}
			
		});
	}

	
	public void logut(){
		// Starts the logout chain: chat logout first, then server logout.
		do_hx_logout();
	}
	
	public void do_hx_logout(){

	        EMChatManager.getInstance().logout(new EMCallBack(){

				@Override
				public void onSuccess() {
					// The server logout starts only after the chat logout reports back.
					do_my_logout();
				}

				@Override
				public void onProgress(int status, String msg) {
					
				}

				@Override
				public void onError(int code, String message) {
					// On failure the server logout and local clearing still run.
					do_my_logout();
				}
	        });		
	}
	
	public void do_my_logout(){
		// Sends the stored username to the logout endpoint.
		HttpAPI.request("/api/user/logout",
        		HttpAPI.map("username",MyLocalStorage.getInstance().getUsername()), 
        		Base_Data.class, new HttpAPI.Listener<Base_Data>() {
        	
        	@Override
        	public void onSuccess(Base_Data dd, String msg) {
        		super.onSuccess(dd, msg);
        		// User fields are blanked on success and on error alike, so the local session ends
        		// whatever the server answers.
        		MyLocalStorage.getInstance().SetInfo("", "", "", "nochange", "", "", "", "", "");
        		AlertExit();
        	}

        	@Override
        	public void onError(int code, String msg) {
        		super.onError(code, msg);
        		MyLocalStorage.getInstance().SetInfo("", "", "", "nochange", "", "", "", "", "");
        		AlertExit();
        	}
        });
	}
	
	/**
	 * Shown at the end of every logout through do_my_logout; tapping the button finishes this
	 * activity.
	 */
	public void AlertExit(){
		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage("您的账号在异处登录!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				finish();
			}
		});
		customBuilder.create().show();
	}
	
	public ProgressDialog showProgress_tz(String msg_1, String msg_2) {
	    // -1 is not above zero, so the overload uses the default constructor and theme.
	    return showProgress_tz(msg_1, msg_2, -1);
	  }
	
	private ProgressDialog showProgress_tz(String msg_1, String msg_2, int themeResId) {

	    // Built and configured only once; later calls just update title and message and show it
	    // again.
	    if (mProgressDialog == null) {
	      if (themeResId > 0) {
	        mProgressDialog = new ProgressDialog(this, themeResId);
	      } else {
	        mProgressDialog = new ProgressDialog(this);
	      }
	      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	      mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      mProgressDialog.setCanceledOnTouchOutside(false);
	      mProgressDialog.setIndeterminate(true);
	    }

	    // The title changes only for non-empty text other than "null" in any case. For example,
	    // ("null", "Loading") keeps the previous title and sets the message.
	    if (msg_1 != null && msg_1.length() != 0 && !msg_1.equalsIgnoreCase("null")) {
	      mProgressDialog.setTitle(msg_1);
	    }
	    // The message is set on every call, even when null.
	    mProgressDialog.setMessage(msg_2);
	    mProgressDialog.show();
	    return mProgressDialog;
	  }
	
	public void hideProgress() {
	    // The instance is kept so showProgress_tz can reuse it; onStop is what drops it.
	    if (mProgressDialog != null) {
	      mProgressDialog.dismiss();
	    }
	  }
	
	}
