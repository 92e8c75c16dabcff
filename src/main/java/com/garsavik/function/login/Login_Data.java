/*
 * Login response body; LoginActivity copies its fields into MyLocalStorage and uses
 * hx_username/hx_password for chat login.
 */
package com.garsavik.function.login;

public class Login_Data {
	public String img;
	public String mobile;
	public String nickname;
	public String signature;
	public String token;
	public String userid;
	public String email;
	public String sex;
	public String hx_password;
	public String hx_username;
	public String is_show_location;
	public String pinglun_push;
	public String dianzan_push;
	public String at_push;
	
}
