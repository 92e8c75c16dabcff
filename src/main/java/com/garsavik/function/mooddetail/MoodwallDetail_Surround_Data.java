/*
 * Holds one page of list data: a topic id and title, the tag_list records that the adapter
 * displays, and an is_next string.
 */
package com.garsavik.function.mooddetail;

import java.util.List;

public class MoodwallDetail_Surround_Data {
	public String topic_id;
	public String topic_title;
	public List<tag_list> tag_list;
	public String is_next;

	/**
	 * All fields are strings; the adapter compares type with "music", "video", "picture" and
	 * "tag", is_praised with "1" and is_show_location with "0", and parses distance as a float.
	 */
	public static class tag_list {
		public String user_id;
		public String nickname;
		public String content;
		public String distance;
		public String created_time;
		public String address;
		public String type;
		public String is_praised;
		public String mood_id;
		public String user_img;
		public String qiniu_key;
		public String qiniu_album_pic;
		public String comment_count;
		public String praise_count;
		public String sex;
		public String song_id;
		public String province;
		public String street_address;
		public String hx_username;
		public String is_show_location;
	}

}
