/*
 * Plain field container for one page of nearby entries, with a next-page flag and a service
 * distance; each entry carries ids, user details, content, storage keys, a creation time and two
 * distance/azimuth pairs.
 */
package com.garsavik.function.surrounding;

import java.util.List;

/**
 * 圈子数据
 */
public class Surrounding_Data {
	public List<tag_list> tag_list;
	public String is_next;
	public float service_distance;

	public static class tag_list{
		public String mood_id;
		public String song_id;
		public String user_id;
		public String nickname;
		public String user_img;
		public String type;
		public String sex;
		public String hx_username;
		public String content;
		public String qiniu_album_pic;
		public String qiniu_key;
		public String created_time;
		public float distance;
		public float azimuth;
		public float distance2;
		public float azimuth2;
	}
}
