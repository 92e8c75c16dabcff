/*
 * Plain data holder for one mood's detail: an is_next string plus a single mood_detail record,
 * which in turn carries lists of sign_info and mood_comment records. Every value, including
 * counts, coordinates and flags such as praise_count or is_praised, is kept as a String, so
 * callers must parse numbers or compare flag strings themselves.
 */
package com.garsavik.function.mooddetail;

import java.util.List;

public class MoodwallDetail_Data {
	public String is_next;
	public mood_detail mood_detail;

	/**
	 * Nested record for the mood itself; sign_info and mood_comment are lists and may be null or
	 * empty.
	 */
	public static class mood_detail {
		public String content;
		public String is_show_location;
		public String user_id;
		public String sex;
		public String nickname;
		public String user_img;
		public String address;
		public String distance;
		public String created_time;
		public String praise_count;
		public String comment_count;
		public String around_count;
		public String is_praised;
		public String qiniu_key;
		public String qiniu_album_pic;
		public List<sign_info> sign_info;
		public List<mood_comment> mood_comment;
		public String longitude;
		public String latitude;
		public String province;
		public String type;
		public String song_id;
		public String song_name;
		public String singer;
		public String hx_username;
		public String street_address;

		public static class sign_info {
			public String id;
			public String sign_content;
			public String textscale;
			public String screen_width;
			public String sign_position;
			public String sign_x;
			public String sign_y;
		}

		/**
		 * One comment entry; atto_id and atto_nickname sit beside the commenter's own user_id and
		 * nickname.
		 */
		public static class mood_comment {
			public String user_id;
			public String sex;
			public String nickname;
			public String user_img;
			public String atto_nickname;
			public String atto_id;
			public String content;
			public String hx_username;
			public String comment_id;
			public String created_time;
		}
	}
}
