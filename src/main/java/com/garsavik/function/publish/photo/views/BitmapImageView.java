/*
 * An ImageView that adds no behaviour: both constructors only pass their arguments on to
 * ImageView's matching constructors.
 */
package com.garsavik.function.publish.photo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 滤镜选项的缩略图。
 */
public class BitmapImageView extends ImageView {

	public BitmapImageView(Context context) {
		super(context);
	}

	public BitmapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
