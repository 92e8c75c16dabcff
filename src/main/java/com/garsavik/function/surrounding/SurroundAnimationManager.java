/*
 * Slides a view in with one of two animations chosen by the type given to the constructor. For
 * type 0 it registers itself as the listener, so the view is hidden when the animation ends; for
 * type 1 the view simply stays visible. setExecutedScene starts the animation, and any other type
 * only makes the view visible.
 */
package com.garsavik.function.surrounding;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garsavik.function.R;

public class SurroundAnimationManager implements Animation.AnimationListener {
	Context context;
	private View executed_view = null;
	int type;

	// 0 为消失
	// 1 为出现
	private Animation myanimation = null;

	public void setExecutedScene(View v) {
		executed_view = v;
		// The view is made visible first so the animation can be drawn.
		executed_view.setVisibility(View.VISIBLE);
		if (type == 0) {
			myanimation = AnimationUtils.loadAnimation(context,
					R.anim.anim_surround_in_from_left);
			executed_view.startAnimation(myanimation);
			// Only the type 0 path registers this listener, so only that path reaches
			// onAnimationEnd from here.
			myanimation.setAnimationListener(this);
		} else if (type == 1) {
			myanimation = AnimationUtils.loadAnimation(context,
					R.anim.anim_surround_in_from_left_to_center);
			executed_view.startAnimation(myanimation);
		}
	}

	public SurroundAnimationManager(Context contex, int type) {
		this.context = contex;
		this.type = type;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		switch (type) {
		case 0:
			executed_view.setVisibility(View.GONE);
			break;
		case 1:
			executed_view.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
