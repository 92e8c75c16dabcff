package com.garsavik.function.net_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The volume view of the player screen.
 */
public class SoundView extends View {

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
