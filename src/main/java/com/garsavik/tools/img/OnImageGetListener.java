package com.garsavik.tools.img;

import android.graphics.Bitmap;

/**
 * @Description 图片获取的监听器
 */
public interface OnImageGetListener {
	
	/**
	 * @Description 图片请求完成
	 * @param imgUrl
	 * @param photo
	 * @param object
	 */
	public void OnGetImg(String imgUrl, Bitmap photo, Object object);
}
