package com.garsavik.function.register;

/**
 * Plain public fields. latitude and longitude stay 0.0 when never set.
 */
public class Register_Data {
	public String  userid ;	//：用户id
	public String mobile;	//：手机号码
	public String nickname; //：昵称
	public String img; //	：头像
	public String signature; //	：个性签名
	public String sex ;
	public String  email ;//		：email
	public String  hx_username;//		：环信用户名
	public String  hx_password; //		：环信密码
	public String  token ;//		：TOKEN
	public String is_show_location;
	public double  latitude;//	纬度
	public double longitude; //	经度

}
