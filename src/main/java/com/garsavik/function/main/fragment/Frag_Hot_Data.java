package com.garsavik.function.main.fragment;

import java.util.List;

/**
 * Response for both community lists. advertisement is read only by the hot list.
 */
public class Frag_Hot_Data
{
	/** 0,没有下一页了；1,还有下一页 */
	public String is_next;
	public List<tag_list> tag_list;
	public List<advertisement> advertisement;

	public static class tag_list
	{
		/** 用户ID */
		public String user_id;
		/** 内容 */
		public String content;
		/** 七牛图片ID */
		public String qiniu_key;
		/** 赞数 */
		public String praise_count;
		/** 评论数 */
		public String comment_count;
		/** 地址 */
		public String address;
		/** 省 */
		public String province;
		/** 音乐ID */
		public String song_id;
		/** 专辑封面 */
		public String qiniu_album_pic;
		/** 类型 */
		public String type;
		/** 情绪墙ID */
		public String mood_id;
	}
	public static class advertisement
	{
		/** 广告位ID */
		public String id;
		/** 内容 */
		public String content;
		/** 创建时间 */
		public String created_time;
		/** 七牛图片key */
		public String qiniu_key;
		/** 类型 */
		public String type;
	}
	
	
}
