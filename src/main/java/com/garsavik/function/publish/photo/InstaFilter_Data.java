/*
 * Holds a filter's display name, filter object, image resource and selected flag.
 */
package com.garsavik.function.publish.photo;

import org.insta.InstaFilter;

/**
 * 描述：用于滤镜样式的绘制
 **/

public class InstaFilter_Data
{
	public String instan_name;
	public InstaFilter minstanFilter;
	public int image_resID;
	public boolean isclick;
}
