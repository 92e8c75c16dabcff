/*
 * Keeps the signed-in user's profile, location, upload token, push switches, first-use flags and a
 * music cache list in one private SharedPreferences file, behind a single lazily created instance
 * returned by getInstance. The constructor loads ten account values into fields once, and their
 * getters return those cached fields. Every other getter reads the file again on each call and
 * refreshes its field. Each setter updates its field and then writes its one key with a
 * synchronous commit, while SetInfo writes several account keys in one commit. IsLogin and
 * Clean_All both work through the cached user id and the SetInfo fields.
 */
package com.garsavik.managers.localStorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsavik.WarmApp;

public class MyLocalStorage {
	/**
	 * Created on the first getInstance call and then reused, so the cached account fields are
	 * shared by all callers for the life of the process.
	 */
	private static MyLocalStorage instance; 
	/**
	 * Every key in this class, including the music cache key, lives in this one preference file
	 * opened in private mode; renaming it would leave previously saved values unread.
	 */
	private static final String PREFS_NAME = "warm_user_info";
	private static final String LONGITUDE = "longitude";// 定位点经度
	private static final String LATITUDE = "latitude";// 定位点纬度
	private static final String UID_KEY = "userid";// 我的ID
	private static final String USERNAME_KEY = "username";// 我的用户名
	private static final String USERIMAGE_KEY = "userimage";// 我的头像
	private static final String USERPHONE_KEY = "userphone";// 我的手机号码
	private static final String USER_TOKEN = "token";// token
	private static final String USER_SEX = "sex";
	private static final String USER_NICKNAME = "nickname";
	private static final String USER_EMAIL = "email";
	private static final String USER_HX_USERNAME = "hx_username";
	private static final String USER_HX_PASSWORD = "hx_password";
	private static final String USER_QINIU_TOKEN = "qiniu_token";
	private static final String USER_QINIU_TOKEN_END_TIME = "qiniu_token_end_time";
	private static final String USERCURRENT_PROVINCE = "usercurrentprovince";
	private static final String USERCURRENT_ADDRESS = "usercurrentaddress";
	private static final String IS_FIRST_PUBLISH = "isfirstpublish";
	private static final String IS_FIRST_CHANGE_SEE_PEOPLE = "isfirstchangeseepeople";
	private static final String IS_FIRST_USING_UNITY = "isfirstuseunity";
	private static final String IS_FIRST_USING_DETAIL = "isfirstusingDETAIL";
	
	

	private static final String VERSION_CURRENT = "current_version";

	private static final String ISFIRST_ENTER = "isFirstEnter";
	private static final String USECURRENT_SIGNATRUE = "Signature";

	private static final String IS_SHOW_LOCATION = "is_show_location";
	private static final String OPEN_ZAN_PUSH = "openzanpush";
	private static final String OPEN_COMMENT_PUSH = "opencommentpush";
	private static final String OPEN_AT_PUSH = "openatpush";
	/**
	 * Fields read by a file-backed getter (location, address, province, the qiniu values, version,
	 * flags, signature and push switches) are overwritten from the file before each get returns,
	 * so these initial values are never what a getter returns.
	 */
	private String longitude = "";// 定位点经度
	private String latitude = "";// 定位点纬度
	private String userid = "";// 我的ID
	private String username = "";// 我的用户名
	private String userimage = "";// 我的头像
	private String mobile = "";// 我的手机号码
	private String sex = "";// 性别
	private String nickname = "";// 昵称
	private String province = "";// 省份
	private String address = "";// 地址
	private String token = "";// token
	private String email = "";// 邮箱
	private String hx_username = "";// 环信账号
	private String hx_password = "";// 环信密码
	private String qiniu_token = "";// 七牛的token
	private String qiniu_token_end_time = "";// 七牛的截止时间
	private int current_version = 0;// 版本
	private boolean isFirstEnter=true;//第一次进入
	private boolean isfirstpublish=true;//是否是第一次发布
	private boolean isfirstchangeseepeople=true;// 是否是第一次使用换一批
	private boolean isfirstuseunity=true;// 是否是第一次使用3d
	private boolean isfirstusingdetail=true;// 是否是第一次进入详情
	private String signature = "";// 签名
	private String is_show_location = "0";// 是否显示位置
	private String openzanpush = "1";// 是否开启赞的推送
	private String opencommentpush = "1";// 是否开启评论的推送
	private String openatpush = "1";// 是否开启@的推送

	/**
	 * Preference key for the music cache string; it is an instance field rather than static, but
	 * always holds this same fixed value.
	 */
	final String musiccache="MUSICCACHE";

	/**
	 * Loads only the ten account values (id, username, image, phone, token, nickname, email, sex
	 * and the hx pair) into fields, with a missing key read as an empty string. Later changes to
	 * the file made without going through this instance are not seen by the cached getters, which
	 * return these fields.
	 */
	private MyLocalStorage() {
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		userid = settings.getString(UID_KEY,"");
		username = settings.getString(USERNAME_KEY,"");
		userimage = settings.getString(USERIMAGE_KEY,"");
		mobile = settings.getString(USERPHONE_KEY,"");
		token = settings.getString(USER_TOKEN,"");
		nickname = settings.getString(USER_NICKNAME,"");
		email = settings.getString(USER_EMAIL,"");
		sex = settings.getString(USER_SEX,"");
		hx_username = settings.getString(USER_HX_USERNAME,"");
		hx_password = settings.getString(USER_HX_PASSWORD,"");
	}
	
	
	// 传入"nochange"的字段保持原值不变
	public void SetInfo(String userid, String userimage,String mobile,
			String token, String nickname, String email,String sex,String hx_username,String hx_password) {
		// An argument equal to the literal "nochange" leaves that field and key untouched; any
		// other value, including an empty string, replaces both. For example, SetInfo("42", then
		// eight "nochange") changes only the id. A null argument throws NullPointerException at
		// its equals call after earlier fields were assigned in memory but before the commit, so
		// memory and file can differ. Username is not a parameter here.
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if(!userid.equals("nochange")){
			this.userid=userid;
			editor.putString(UID_KEY, userid);
		}
		if(!userimage.equals("nochange")){
			this.userimage = userimage;
			editor.putString(USERIMAGE_KEY, userimage);
		}
		if(!mobile.equals("nochange")){
			this.mobile = mobile;
			editor.putString(USERPHONE_KEY, mobile);
		}
		if(!token.equals("nochange")){
			this.token = token;
			editor.putString(USER_TOKEN, token);
		}
		if(!nickname.equals("nochange")){
			this.nickname = nickname;
			editor.putString(USER_NICKNAME, nickname);
		}
		if(!email.equals("nochange")){
			this.email = email;
			editor.putString(USER_EMAIL, email);
		}
		if(!sex.equals("nochange")){
			this.sex = sex;
			editor.putString(USER_SEX, sex);
		}
		if(!hx_username.equals("nochange")){
			this.hx_username = hx_username;
			editor.putString(USER_HX_USERNAME, hx_username);
		}
		if(!hx_password.equals("nochange")){
			this.hx_password = hx_password;
			editor.putString(USER_HX_PASSWORD, hx_password);
		}
		// All changed keys are written together in one synchronous commit, and its boolean result
		// is not checked.
		editor.commit();
	}
	
	
	
	/**
	 * File-backed getter: it reads the key on every call, stores the value in the field and
	 * returns it, defaulting to "1" when the key was never saved. The comment and zan switches
	 * below follow the same pattern and default.
	 */
	public String getOpen_at_push() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.openatpush = settings.getString(OPEN_AT_PUSH,"1");
		return openatpush;
	}

	/**
	 * Updates the field first and then the key; commit blocks until the file is written. The other
	 * setters in this class take the same two steps for their own key.
	 */
	public void setOpen_at_push(String openatpush) {
		this.openatpush = openatpush;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(OPEN_AT_PUSH, openatpush);
		editor.commit();
	}

	public String getOpen_comment_push() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.opencommentpush = settings.getString(OPEN_COMMENT_PUSH,"1");
		return opencommentpush;
	}

	public void setOpen_comment_push(String opencommentpush) {
		this.opencommentpush = opencommentpush;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(OPEN_COMMENT_PUSH, opencommentpush);
		editor.commit();
	}
	
	public String getOpen_zan_push() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.openzanpush = settings.getString(OPEN_ZAN_PUSH,"1");
		return openzanpush;
	}

	public void setOpen_zan_push(String openzanpush) {
		this.openzanpush = openzanpush;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(OPEN_ZAN_PUSH, openzanpush);
		editor.commit();
	}

	public String getIs_show_location() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		// Defaults to an empty string when the key was never saved, not to the field's initial
		// "0", so on a fresh install this returns "".
		this.is_show_location = settings.getString(IS_SHOW_LOCATION,"");
		return is_show_location;
	}

	public void setIs_show_location(String is_show_location) {
		this.is_show_location = is_show_location;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(IS_SHOW_LOCATION, is_show_location);
		editor.commit();
	}

	public String getSignature() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.signature = settings.getString(USECURRENT_SIGNATRUE,"");
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USECURRENT_SIGNATRUE, signature);
		editor.commit();
	}


	public int getCurrent_version() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		// Stored with putInt and read with getInt, defaulting to 0 when no version was saved.
		this.current_version = settings.getInt(VERSION_CURRENT,0);
		return current_version;
	}

	public void setCurrent_version(int current_version) {
		this.current_version = current_version;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(VERSION_CURRENT, current_version);
		editor.commit();
	}

	/**
	 * The four first-use flags each default to true when their key is missing, so each reads true
	 * until its setter stores false.
	 */
	public boolean getIsFirst_using_unity() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.isfirstuseunity = settings.getBoolean(IS_FIRST_USING_UNITY, true);
		return isfirstuseunity;
	}

	public void setIsFirst_using_unity(boolean isfirstuseunity) {
		this.isfirstuseunity = isfirstuseunity;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_FIRST_USING_UNITY, isfirstuseunity);
		editor.commit();
	}
	
	public boolean getIsFirst_using_detail() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.isfirstusingdetail = settings.getBoolean(IS_FIRST_USING_DETAIL, true);
		return isfirstusingdetail;
	}

	public void setIsFirst_using_detail(boolean isfirstusingdetail) {
		this.isfirstusingdetail = isfirstusingdetail;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_FIRST_USING_DETAIL, isfirstusingdetail);
		editor.commit();
	}

	
	public boolean getIsFirst_change_see_people() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.isfirstchangeseepeople = settings.getBoolean(IS_FIRST_CHANGE_SEE_PEOPLE, true);
		return isfirstchangeseepeople;
	}

	public void setIsFirst_change_see_people(boolean isfirstchangeseepeople) {
		this.isfirstchangeseepeople = isfirstchangeseepeople;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_FIRST_CHANGE_SEE_PEOPLE, isfirstchangeseepeople);
		editor.commit();
	}

	
	public boolean getIsFirst_publish() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.isfirstpublish = settings.getBoolean(IS_FIRST_PUBLISH, true);
		return isfirstpublish;
	}

	public void setIsFirst_publish(boolean isfirstpublish) {
		this.isfirstpublish = isfirstpublish;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_FIRST_PUBLISH, isfirstpublish);
		editor.commit();
	}

	

	public String getAddress() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.address = settings.getString(USERCURRENT_ADDRESS,"");
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USERCURRENT_ADDRESS, address);
		editor.commit();
	}


	public String getProvince() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.province = settings.getString(USERCURRENT_PROVINCE,"");
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USERCURRENT_PROVINCE, province);
		editor.commit();
	}
	/**
	 * The end time is kept as an opaque string; nothing in this class parses it or compares it
	 * with the current time.
	 */
	public String getQiniu_token_end_time() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.qiniu_token_end_time = settings.getString(USER_QINIU_TOKEN_END_TIME,"");
		return qiniu_token_end_time;
	}

	public void setQiniu_token_end_time(String qiniu_token_end_time) {
		this.qiniu_token_end_time = qiniu_token_end_time;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_QINIU_TOKEN_END_TIME, qiniu_token_end_time);
		editor.commit();
	}

	public String getQiniu_token() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.qiniu_token = settings.getString(USER_QINIU_TOKEN,"");
		return qiniu_token;
	}

	public void setQiniu_token(String qiniu_token) {
		this.qiniu_token = qiniu_token;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_QINIU_TOKEN, qiniu_token);
		editor.commit();
	}

	public String getLongitude() {

		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.longitude = settings.getString(LONGITUDE,"");
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LONGITUDE, longitude);
		editor.commit();
	}

	public String getLatitude() {
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		this.latitude = settings.getString(LATITUDE,"");
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LATITUDE, latitude);
		editor.commit();
	}

	/**
	 * Cached getter: it returns the field loaded by the constructor or last set through setToken
	 * or SetInfo, without reading the file. The other account getters below (id, username, phone,
	 * sex, nickname, the hx pair, email and image) work the same way.
	 */
	public String getToken() {

		return token;
	}

	public void setToken(String token) {
		this.token = token;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_TOKEN, token);
		editor.commit();
	}

	public String getUserid() {

		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(UID_KEY, userid);
		editor.commit();
	}

	/**
	 * Username is loaded at construction and changed only by setUsername; SetInfo and Clean_All
	 * never touch it.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USERNAME_KEY, username);
		editor.commit();
	}

	public String getPhone() {
		return mobile;
	}

	public void setPhone(String mobile) {
		this.mobile = mobile;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USERPHONE_KEY, mobile);
		editor.commit();
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_SEX, sex);
		editor.commit();
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_NICKNAME, nickname);
		editor.commit();
	}

	public String gethx_username() {
		return hx_username;
	}

	public void sethx_username(String hx_username) {
		this.hx_username = hx_username;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_HX_USERNAME, hx_username);
		editor.commit();
	}

	public String gethx_password() {
		return hx_password;
	}

	public void sethx_password(String hx_password) {
		this.hx_password = hx_password;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_HX_PASSWORD, hx_password);
		editor.commit();
	}

	public String getemail() {
		return email;
	}

	public void setemail(String email) {
		this.email = email;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_EMAIL, email);
		editor.commit();
	}
	
	/**
	 * Returns the stored string split on "#". Because String.split drops trailing empty parts, the
	 * stored "a#b#" gives ["a", "b"]. An entry that itself contains "#" comes back as several
	 * entries.
	 */
	public String[] getMusicCache() {// 返回已缓存到本地的音乐数组，存储时用#号串起来
		String regularEx = "#";// 用#号作为分隔符
		String str = "";
		String[] values = null;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		str = settings.getString(musiccache, "");
		// An absent or empty value skips the split, so the method returns null rather than an
		// empty array, and callers must handle null.
		if(str!=null&&!str.equals("")) {
			values = str.split(regularEx);
		} else {
			System.out.println("返回null");
		}
		return values;
	}

	/**
	 * Joins the values with a "#" after each one, so ["a", "b"] is stored as "a#b#", and a null
	 * element becomes the text "null". A null or empty array stores an empty string, which
	 * getMusicCache then returns as null. Each call replaces the whole list, so callers pass the
	 * full list, not only new entries.
	 */
	public void setMusicCache(String[] values) {
		String str = "";
		String regularEx = "#";// 用#号作为分隔符
		SharedPreferences sp = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		if (values != null && values.length != 0) {
			if (values != null && values.length > 0) {
				for (String value : values) {
						str += value;
						str += regularEx;
				}
			}
		} else {
			str = "";
			System.out.println("str=" + str);
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(musiccache, str);
		editor.commit();
	}

	public String getUserImage() {

		return userimage;
	}

	public void setUserImage(String userimage) {
		this.userimage = userimage;
		SharedPreferences settings = WarmApp.getInstance().getSharedPreferences(PREFS_NAME,
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USERIMAGE_KEY, userimage);
		editor.commit();
	}

	/**
	 * Lazily creates the single instance on the first call and returns that same object
	 * afterwards; the first call opens the preference file through WarmApp.getInstance().
	 */
	public static MyLocalStorage getInstance() {
		if (instance == null)
			instance = new MyLocalStorage();
		return instance;
	}

	/**
	 * Logged in means the cached user id is non-null and non-empty. It reads the field, not the
	 * file, so the result changes only through the constructor, setUserid, SetInfo or Clean_All on
	 * this instance.
	 */
	public boolean IsLogin() {
		if (userid != null && userid.length() > 0 && userid != ""&&!userid.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Empties the nine SetInfo fields in memory and in the file, which makes IsLogin return false.
	 * Username, location, qiniu values, flags, push switches, signature, version and the music
	 * cache keep their stored values.
	 */
	public void Clean_All() {
		SetInfo("", "", "", "", "", "","","","");
	}
}
