/*
 * Splash screen that shows the app version and background images, waits two seconds, then makes
 * sure a qiniu upload token is stored and routes to VideoActivity or Main_activity. The
 * MyLocalStorage singleton holds the shared state: the token and its end time, the stored current
 * version and the login flag. onCreate may enable push and starts location. initview posts the
 * delayed routing step on textview_url. Authorization_qiniutoken either requests a fresh token
 * over HTTP or reuses the cached one, and navigates the same way in every outcome. onDestroy stops
 * location and removes the pending post.
 */
package com.garsavik.function.loading;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.garsavik.WarmApp;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.publishmood.PublishMood_qiniu_Token;
import com.garsavik.function.register.VideoActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.LocationManager;
import com.garsavik.tools.Log;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.animationlist.MyDrawableTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Loading_Activity extends BaseActivity{
	TextView textview_loading_beat;
	ImageView loading_image;
	ImageView image_bottom_text;
	ImageView image_bottom_channel;
	Animation animation;
	
	TextView textview_url;
	
	private Handler handler=new Handler();
	
	/**
	 * Kept as a field so onDestroy can remove it. It is posted on textview_url, so it must be
	 * removed from that same view.
	 */
	private Runnable routeRunnable;

	private AnimationDrawable animationDrawable;
	public static List<HashMap<String, Object>> read_al=null;

	private HashMap<String, Object>hashData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.activity_loading);
		
		//友盟在线参数需要
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		// 推送未开启时，只在新版本安装后第一次启动时开启
		if(!mPushAgent.isEnabled()){
			//如果应用程序版本大于本地记录的版本。说明更新后第一次启动应用
			if(UtilTools.getSystemVersion(getApplicationContext(), 0)>MyLocalStorage.getInstance().getCurrent_version()){
				mPushAgent.enable();
			}
		}
		
		// The device token is only logged here. LoginActivity reads it again when it sends the
		// login request.
		String device_token=UmengRegistrar.getRegistrationId(this);
		Log.e("device_token", ""+device_token, HttpAPI.LOG_STATUS);
		
		this.initview();
		
		//定位
		LocationManager.getInstance(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the pending post stops a destroyed splash from starting another activity two
		// seconds later.
		LocationManager.getInstance(getApplicationContext()).stopLocation();
		if(routeRunnable!=null){
			textview_url.removeCallbacks(routeRunnable);
		}
		super.onDestroy();
		
	}
	
	private void initview() {
		
		textview_loading_beat=(TextView) findViewById(R.id.textview_loading_bea);
		loading_image=(ImageView) findViewById(R.id.loading_image);
		image_bottom_text=(ImageView) findViewById(R.id.image_bottom_text);
		image_bottom_channel=(ImageView) findViewById(R.id.image_bottom_channel);
		
		textview_url = (TextView) findViewById(R.id.textview_url);
		// getVersion returns an empty string on failure, so the label then shows only its prefix.
		textview_loading_beat.setText("当前版本为："+getVersion());
		//项目背景
		MyDrawableTools.setImageResoure_Src(getApplicationContext(), loading_image,R.drawable.bg_navi); 
		MyDrawableTools.setImageResoure_Src(getApplicationContext(), image_bottom_text,R.drawable.bg_navi_text); 
		MyDrawableTools.setImageResoure_Src(getApplicationContext(), image_bottom_channel,R.drawable.null_image); 
		//设置动画
		AlphaAnimation aa=new AlphaAnimation(0, 1);
		aa.setDuration(1000);
		
		routeRunnable=new Runnable() {
			@Override
			public void run() {
				Authorization_qiniutoken();
			}
		};
		// The 2000 ms delay keeps the splash visible before routing. The runnable runs on the main
		// thread through the view's handler.
		textview_url.postDelayed(routeRunnable, 2000);
	}
	
	/**
	 * Whether the token request succeeds, fails or is skipped, the same routing runs afterwards,
	 * so a token problem never leaves the user on the splash screen.
	 */
	public void Authorization_qiniutoken(){
		
		//判断本地七牛token是否为空或将在两天内过期
		if(MyLocalStorage.getInstance().getQiniu_token().equals("")||
				MyLocalStorage.getInstance().getQiniu_token_end_time().equals("")||
				Long.valueOf(UtilTools.getcurrentTimeMillis())>Long.valueOf(MyLocalStorage.getInstance().getQiniu_token_end_time())-2*86400
				){
			HttpAPI.request("/api/qiniu/create_token",null,PublishMood_qiniu_Token.class,new HttpAPI.Listener<PublishMood_qiniu_Token>() {
				
				@Override
				public void onSuccess(PublishMood_qiniu_Token data, String message) {
					super.onSuccess(data, message);
					//获取七牛token成功后，更新一份本地的。
					MyLocalStorage.getInstance().setQiniu_token_end_time(data.qiniu_token_etime);
					MyLocalStorage.getInstance().setQiniu_token(data.qiniu_token);
					
					// A user who is not logged in always goes to VideoActivity. Only a first run
					// of a newer version also stores the current version, which stops the
					// first-run checks from matching again.
					if(!MyLocalStorage.getInstance().IsLogin()){
						//判断是否是第一次运行当前版本
						if(UtilTools.getSystemVersion(Loading_Activity.this.getApplicationContext(), 0)>MyLocalStorage.getInstance().getCurrent_version()){
							//进入引导页
							startActivity(new Intent(Loading_Activity.this,VideoActivity.class));
							//记录当前版本信息
							MyLocalStorage.getInstance().setCurrent_version(UtilTools.getSystemVersion(Loading_Activity.this.getApplicationContext(), 0));
						}else{
							startActivity(new Intent(Loading_Activity.this,VideoActivity.class));
						}
						Loading_Activity.this.finish();
					}else {
						//进入主界面
						startActivity(new Intent(Loading_Activity.this,Main_activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						Loading_Activity.this.finish();
					}
				}
				
				@Override
				public void onError(int code, String message) {
					// On error the stored token is left unchanged and navigation still happens,
					// with the same branches as on success.
					super.onError(code, message);
					Log.e("HttpAPI", "TokenTools-获取失败，无上传权限", HttpAPI.LOG_STATUS);
					if(!MyLocalStorage.getInstance().IsLogin()){
						//判断是否是第一次运行当前版本
						if(UtilTools.getSystemVersion(Loading_Activity.this.getApplicationContext(), 0)>MyLocalStorage.getInstance().getCurrent_version()){
							//进入引导页
							startActivity(new Intent(Loading_Activity.this,VideoActivity.class));
							//记录当前版本信息
							MyLocalStorage.getInstance().setCurrent_version(UtilTools.getSystemVersion(Loading_Activity.this.getApplicationContext(), 0));
						}else{
							startActivity(new Intent(Loading_Activity.this,VideoActivity.class));
						}
						Loading_Activity.this.finish();
					}else {
						//进入主界面
						startActivity(new Intent(Loading_Activity.this,Main_activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						Loading_Activity.this.finish();
					}
				}
			});
		}else{
			// The cached token is still valid, so the same routing runs without any network call.
			if(!MyLocalStorage.getInstance().IsLogin()){
				//判断是否是第一次运行当前版本
				if(UtilTools.getSystemVersion(getApplicationContext(), 0)>MyLocalStorage.getInstance().getCurrent_version()){
					//进入引导页
					startActivity(new Intent(Loading_Activity.this,VideoActivity.class));
					//记录当前版本信息
					MyLocalStorage.getInstance().setCurrent_version(UtilTools.getSystemVersion(getApplicationContext(), 0));
				}else{
					startActivity(new Intent(Loading_Activity.this,VideoActivity.class));
				}
				finish();
			}else {
				//进入主界面
				startActivity(new Intent(Loading_Activity.this,Main_activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		}
	}
	
	/**
	 * Builds one User per contact name and assigns its header. The map goes to WarmApp and the
	 * list is written to the database, then groups are fetched. The map is keyed by username, so
	 * duplicate names collapse into one entry. EaseMobException propagates to the caller.
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 每次都去获取好友username
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();

		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		WarmApp.getInstance().setContactList(userlist);
		System.out.println("----------------" + userlist.values().toString());

		// 存入db
		UserDao dao = new UserDao(Loading_Activity.this);
		// The map's values are copied into a list because saveContactList takes a List.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}
	
	/**
	 * Sets a one-character index header. The nick is used if it is non-empty, otherwise the
	 * username. "item_new_friends" gets an empty header, and a leading digit gives "#". Otherwise
	 * the first character is converted to pinyin and its first letter uppercased: "zoe" gives "Z",
	 * and anything outside a–z after lowercasing becomes "#". An empty name would throw on
	 * charAt(0).
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
					.get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	
	/**
	 * Reads versionName from PackageManager for this package. Any exception is printed and an
	 * empty string is returned.
	 */
	public  String getVersion(){
		String version="";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					0);
			version = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
