/*
 * A TagView whose only code is its constructor, which passes the tag_view_right layout to the base
 * class's inflateTag.
 */
package com.garsavik.function.publish.photo.ui.tag;

import android.content.Context;
import android.util.AttributeSet;

import com.garsavik.function.R;

/**
 * 朝左的标签：标记点在右边，文字在左边（布局 tag_view_right）。
 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateTag(R.layout.tag_view_right);
	}
}
