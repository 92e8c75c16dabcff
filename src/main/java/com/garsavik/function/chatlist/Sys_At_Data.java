/*
 * Holds one response as a list of cmtatprs_list entries plus an is_next value. Every field is a
 * String, so values such as sex, type or is_read stay text and must be parsed wherever they are
 * compared.
 */
package com.garsavik.function.chatlist;

import java.util.List;

@SuppressWarnings("unused")
public class Sys_At_Data {
	public List<cmtatprs_list> cmtatprs_list;
	public String is_next;
	public static class cmtatprs_list{
		public String created_time;
		public String user_id;
		public String nickname;
		public String sex;
		public String user_img;
		public String qiniu_key;
		public String qiniu_album_pic;
		public String type;
		public String content;
		public String hx_username;
		public String mood_type;
		public String mood_id;
		public String province;
		public String street_address;
		public String is_show_location;
		public String is_read;
	}
}
