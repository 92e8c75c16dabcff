package com.garsavik.function.net_video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The earlier video view of the player screen.
 */
public class VideoViewold extends VideoView {

	public VideoViewold(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
