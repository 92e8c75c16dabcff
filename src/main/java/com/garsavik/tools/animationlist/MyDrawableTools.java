package com.garsavik.tools.animationlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class MyDrawableTools {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/** Shows the drawable res in the ImageView */
	public static void setImageResoure_Src(Context context, ImageView imageView, int res) {
		imageView.setImageDrawable(context.getResources().getDrawable(res));
	}

	/**
	 * Animates the gradient's colours without end: from colors through each of the gradients in
	 * turn and back to colors, 3 s a step. The colours are "rrggbb" ints; alpha ("#ff") is put in
	 * front of each to make a full colour.
	 */
	public static void setAnimationColorBackground(final String alpha, final int[] colors, final GradientDrawable gd,
			int[]... gradients) {
		final List<int[]> steps = new ArrayList<int[]>();
		steps.add(withAlpha(alpha, colors));
		for (int[] g : gradients) {
			steps.add(withAlpha(alpha, g));
		}
		steps.add(steps.get(0));
		ValueAnimator animator = ValueAnimator.ofFloat(0f, steps.size() - 1);
		animator.setDuration(3000L * (steps.size() - 1));
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				int step = Math.min((int) value, steps.size() - 2);
				int[] from = steps.get(step);
				int[] to = steps.get(step + 1);
				int[] now = new int[Math.min(from.length, to.length)];
				for (int i = 0; i < now.length; i++) {
					now[i] = blend(from[i], to[i], value - step);
				}
				gd.setColors(now);
			}
		});
		animator.start();
	}

	private static int[] withAlpha(String alpha, int[] rgb) {
		int[] result = new int[rgb.length];
		for (int i = 0; i < rgb.length; i++) {
			result[i] = Color.parseColor(alpha + String.format("%06x", rgb[i] & 0xffffff));
		}
		return result;
	}

	private static int blend(int from, int to, float f) {
		return Color.argb((int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
				(int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
				(int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
				(int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
	}

	/**
	 * Plays the frames of the animation-list resource anim once in the ImageView, one drawable at
	 * a time (so only the shown frame is loaded). onStart runs before the first frame, onComplete
	 * after the last frame's duration.
	 */
	public static void animateRawManuallyFromXML(int anim, final ImageView imageView, Runnable onStart,
			final Runnable onComplete) {
		final List<int[]> frames = new ArrayList<int[]>();
		XmlResourceParser parser = imageView.getContext().getResources().getXml(anim);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
					frames.add(new int[] { parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0),
							parser.getAttributeIntValue(ANDROID_NS, "duration", 100) });
				}
			}
		} catch (Exception e) {
			frames.clear();
		} finally {
			parser.close();
		}
		if (onStart != null) {
			onStart.run();
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			int index = 0;

			@Override
			public void run() {
				if (index < frames.size()) {
					int[] frame = frames.get(index++);
					imageView.setImageResource(frame[0]);
					handler.postDelayed(this, frame[1]);
				} else if (onComplete != null) {
					onComplete.run();
				}
			}
		});
	}
}
