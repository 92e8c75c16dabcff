/*
 * A ViewPager with only the two standard constructors, adding no behaviour of its own.
 */
package com.garsavik.tools.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换容器（社区的热门/关注、周边的内容/人）。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
