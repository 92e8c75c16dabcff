/*
 * A TagView whose only code is its constructor, which passes the tag_view_left layout to the base
 * class's inflateTag.
 */
package com.garsavik.function.publish.photo.ui.tag;

import android.content.Context;
import android.util.AttributeSet;

import com.garsavik.function.R;

/**
 * 朝右的标签：标记点在左边，文字在右边（布局 tag_view_left）。
 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateTag(R.layout.tag_view_left);
	}
}
