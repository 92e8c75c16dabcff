package com.garsavik.function.publish.photo.ui;

/**
 * 常量，一些定的值
 */
public class Constant
{
	/**
	*  窗口像素宽
	*/
	public static  int displayWidth = 0;
	/**
	*  窗口像素高
	*/
	public static int displayHeight = 0;
	/**
	* 缩放比例
	*/
	public static float scale = 0;
	/**
	 * 输出图片的宽
	 */
	public static  int IMAGEWIDTH = 720;
	/**
	 * 本地缓存路径
	 */
	public static String CACHEPATH = "";
}
