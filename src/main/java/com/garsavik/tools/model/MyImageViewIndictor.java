/*
 * An ImageView that passes each size change to a MySizeChangeListener before ImageView's own
 * handling runs.
 */
package com.garsavik.tools.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @Description 仅用于IndicatorView中的ImageView，是为了监听大小变化，设定初始动画的起始位置
 *
 */
public class MyImageViewIndictor extends ImageView {
	public MyImageViewIndictor(Context context) {
		super(context);
	}

	public MyImageViewIndictor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageViewIndictor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// setSizeChangeListener must be called before the first layout, since the listener is used
		// here without a null check.
		listener.sizeChanged(w, h, oldw, oldh);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	MySizeChangeListener listener;

	public void setSizeChangeListener(MySizeChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the new and old width and height in pixels, exactly as onSizeChanged gets them.
	 */
	public interface MySizeChangeListener {
		public abstract void sizeChanged(int w, int h, int oldw, int oldh);
	}
}
