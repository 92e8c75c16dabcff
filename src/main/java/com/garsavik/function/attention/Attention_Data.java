package com.garsavik.function.attention;

import java.util.List;

public class Attention_Data {

	public List<meattent_list> meattent_list;//我关注的列表
	public static class meattent_list{
		public String user_id;//用户id
		public String hx_username;//环信用户id
		public String username;//用户名
		public String nickname;//用户昵称
		public String sex;//性别
		public String user_img;//用户头像
		public boolean ischeck;
	}
	
	/**
	 * "1" means another page follows. AttentionActivity checks it only for page 1.
	 */
	public String is_next;//是否下一页
}
