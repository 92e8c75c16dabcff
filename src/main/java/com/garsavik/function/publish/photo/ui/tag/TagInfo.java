package com.garsavik.function.publish.photo.ui.tag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个标记的数据。sign_x、sign_y 是标记点在方形图片上的位置（占图片宽度的比例），
 * sign_position 为标签朝向；margin 由显示的页面算出。
 */
public class TagInfo {

	public enum Direction {
		Left, Right
	}

	public enum Type {
		CustomPoint, OfficalPoint, Undefined
	}

	public long bid;
	public String sign_content;
	public double sign_x;
	public double sign_y;
	public Direction sign_position = Direction.Left;
	public Type type = Type.Undefined;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;

	/**
	 * Reads one tag as the server sends it: id (absent for a new tag), sign_content, sign_x,
	 * sign_y and sign_position ("left" or "right"; numbers may come as strings).
	 */
	public TagInfo getInstance(JSONObject json) throws JSONException {
		TagInfo info = new TagInfo();
		info.bid = json.optLong("id", 0);
		info.sign_content = json.getString("sign_content");
		info.sign_x = json.getDouble("sign_x");
		info.sign_y = json.getDouble("sign_y");
		info.sign_position = "right".equals(json.optString("sign_position")) ? Direction.Right : Direction.Left;
		return info;
	}
}
