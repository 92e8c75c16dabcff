/*
 * An EditText with only the two standard constructors, adding no behaviour of its own.
 */
package com.garsavik.tools.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框（清空由旁边的删除按钮完成）。
 */
public class SearchViewEditText extends EditText {

	public SearchViewEditText(Context context) {
		super(context);
	}

	public SearchViewEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
