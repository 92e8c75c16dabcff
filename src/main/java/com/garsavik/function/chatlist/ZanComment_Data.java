/*
 * Holds one response in the same list-plus-is_next shape as Sys_At_Data. Its entries add song_id
 * and list_id and have no location fields, and every value is kept as a String.
 */
package com.garsavik.function.chatlist;

import java.util.List;

@SuppressWarnings("unused")
public class ZanComment_Data {
	public List<cmtatprs_list> cmtatprs_list;
	public String is_next;
	public static class cmtatprs_list{
		public String user_id;
		public String nickname;
		public String sex;
		public String user_img;
		public String qiniu_key;
		public String qiniu_album_pic;
		public String mood_type;
		public String content;
		public String type;
		public String hx_username;
		public String created_time;
		public String mood_id;
		public String is_read;
		public String song_id;
		public String list_id;
	}
}
