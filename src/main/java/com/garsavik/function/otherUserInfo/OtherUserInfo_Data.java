/*
 * Holds the "/api/friend/center" response that HttpAPI builds from the class it is given. Every
 * value is a String, including the "1"/"0" flags and the distance that the activity parses; each
 * mood_list entry is one mood of the page.
 */
package com.garsavik.function.otherUserInfo;

import java.util.List;

public class OtherUserInfo_Data {
	public String is_show_location;
	public String distance;
	public String meattent_num;
	public String content_count;
	public String is_next;
	public String nickname;
	public String sex;
	public String user_img;
	public String signature;
	public String is_blacked;
	public String user_id;
	public String is_attented;
	public String attentme_num;
	public String hx_username;
	public List<OtherUserInfo_Data.mood_list> mood_list;
	public static class mood_list {
		public String song_id;
		public String is_praised;
		public String is_show_location;
		public String distance;
		public String user_id;
		public String type;
		public String mood_id;
		public String qiniu_album_pic;
		public String content;
		public String qiniu_key;
		public String nickname;
		public String hx_username;
		public String user_img;
		public String created_time;
		public String comment_count;
		public String praise_count;
		public String sex;
		public String province;
		public String address;
		public String street_address;
	}
}
