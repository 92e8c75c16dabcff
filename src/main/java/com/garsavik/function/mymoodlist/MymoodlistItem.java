package com.garsavik.function.mymoodlist;

import java.util.List;

/**
 * A page of mood entries, with is_next kept as the string it arrives as. Each tag_list entry
 * carries the same fields as the adapter's MoodlistItem except img and the two selection flags.
 */
public class MymoodlistItem {

	public String is_next;
	public List<tag_list> tag_list;
	/**单个item的数据*/
	public static class tag_list{
		/**心情id*/
		public String mood_id;
		/**地址*/
		public String address;
		/**类型*/
		public String type;
		/**时间*/
		public String created_time;
		/**昵称*/
		public String nickname;
		/**省份编号*/
		public String province;
		/**点赞数*/
		public String praise_count;
		/**人数参与*/
		public String comment_count;
		/**文字留言*/
		public String content;
		/**音乐图片*/
		public String qiniu_album_pic;
		/**图片视频的key*/
		public String qiniu_key;
		/**头像*/
		public String user_img;
		/**是否匿名*/
		public String anonymous;
		/**是否显示地址*/
		public String is_show_location;
		/**是否为品牌*/
		public String  brand_status;
	}

}
