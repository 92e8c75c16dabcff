/*
 * A VideoView subclass with no behaviour of its own; both constructors only forward to VideoView.
 */
package com.garsavik.function.net_video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 网络视频播放控件。
 */
public class TZVideoView extends VideoView {

	public TZVideoView(Context context) {
		super(context);
	}

	public TZVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
