/*
 * Lets the TextView handle every touch, but returns true only when LocalLinkMovementMethod set
 * linkHit during that same event, so other touches fall through to the parent.
 */
package com.garsavik.tools.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 含可点击文字的 TextView：只消费落在链接上的触摸，其余的交给所在的列表行。
 * LocalLinkMovementMethod 命中链接时设置 linkHit。
 */
public class TextViewFixTouchConsume extends TextView {

	boolean linkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}
}
