package com.garsavik.function.surrounding;

import java.util.List;

public class SurroundingListPeople_Data {
	/**
	 * "1" means another page exists. Any other value hides the footer on page 1, which stops
	 * further loading.
	 */
	public String is_next;// 1=有下一页
	public String service_distance;// 服务距离
	/**
	 * The fragment copies this list with addAll, so it must be non-null on success.
	 */
	public List<user_list> user_list;

	public static class user_list {
		public String user_id;// 目标用户Id
		public String nickname;// 昵称
		public String user_img;// 头像
		public String signature;// 个性签名
		public String longitude;// 经度
		public String latitude;// 纬度
		public String lnglat_time;// 时间
		public String distance;// 距离 文字
		public String azimuth;
		public String hx_username;// 环信名
		public String distance2;// 距离 数值
		public String azimuth2;// 方位
		public String sex;//性别

	}
}
