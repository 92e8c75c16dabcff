/*
 * An ImageView that starts its background frame animation from every constructor, whether it is
 * built in code or inflated from a layout.
 */
package com.garsavik.tools.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @Description:动画ImageView 前提图片需要是AnimationDrawable动画
 */
@SuppressLint("NewApi")
public class Animation_ImageView extends ImageView {

	public Animation_ImageView(Context context) {
		super(context);
		init();
	}

	public Animation_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Animation_ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Animation_ImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	private void init() {
		
		// The background must be an AnimationDrawable or null: any other drawable makes this cast
		// throw, while null is simply skipped.
		AnimationDrawable background = (AnimationDrawable) getBackground();
		if (background != null) {
			background.start();
		}
	}

}
