// Stand-in for MaterialDesignLibrary's ButtonIcon: an icon button without a frame (icon from android:src).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ButtonIcon extends ImageButton {

	public ButtonIcon(Context context) {
		this(context, null);
	}

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
}
