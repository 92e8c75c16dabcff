/*
 * Floats strings as TextViews from right to left across a RelativeLayout, one every 800 ms.
 * createBarrage_String stores the strings and a main-looper Handler, then startBarrage starts a
 * thread that sends one message per string index. The handler picks a size and color, and
 * showTanmu adds a view on a free row and animates it off the left edge. When the animation ends,
 * the view is removed and its row is freed. The row set, cached sizes and container are shared
 * through the single instance returned by getInstance, and all view work runs on the main thread.
 */
package com.garsavik.function.surrounding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class BarrageController {
	private static BarrageController instance = null;
	/**
	 * Number of text rows that fit, worked out lazily in getRandomTopMargin and reset when the
	 * container changes.
	 */
	private float linesCount;
	private Handler handler = null;
	private TanmuBean tanmuBean = null;
	private static RelativeLayout containerVG = null;
	/**
	 * Top margins of the rows that currently hold a moving view.
	 */
	private Set<Integer> existMarginValues = new HashSet<Integer>();
	private int validHeightSpace;
	Context context = null;
	Thread mthread = null;

	private BarrageController(Context context) {
		this.context = context;
	}

	public static BarrageController getInstance(Context context,
			RelativeLayout rela) {
		// Every call returns the same instance and updates it with the given context and layout,
		// so a recreated screen replaces the old one.
		if (instance == null) {
			instance = new BarrageController(context);
		}
		instance.context = context;
		// A different layout resets the cached height and row count so they are measured again
		// from the new container.
		if (containerVG != rela) {
			containerVG = rela;
			instance.validHeightSpace = 0;
			instance.linesCount = 0;
			instance.existMarginValues.clear();
		}
		return instance;
	}

	public void startBarrage() {
		if (tanmuBean != null && handler != null) {
			// Runs only after createBarrage_String has set the bean and handler, and only when the
			// container is empty, so a call while a barrage is still on screen does nothing.
			if (containerVG.getChildCount() <= 0) {
				existMarginValues.clear();
				mthread = new Thread(new CreateTanmuThread());
				mthread.start();
			}
		}
	}

	public void createBarrage_String(String s[]) {
		tanmuBean = new TanmuBean();
		tanmuBean.setItems(s);
		
		// The handler is bound to the main looper so views are created there, while the worker
		// thread only sleeps and sends messages.
		handler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					TanmuBean tb = tanmuBean;
					if (tb != null) {
						int index = msg.arg1;
						String content = tb.getItems()[index];
						// Size = min * (1 + random * range); with the defaults 16 and 0.5 this
						// gives values from 16 up to but not including 24.
						float textSize = (float) (tb.getMinTextSize() * (1 + Math
								.random() * tb.getRange()));
						int textColor = tb.getColor();
						showTanmu(content, textSize, textColor, index);
					}
				}
			}
		};
		startBarrage();
		
	}

	private void showTanmu(String content, float textSize, int textColor,
			final int index) {
		final TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		textView.setText(content);
		int rcolor =  new Random().nextInt(5);
		if (rcolor==0) {
			textView.setTextColor(Color.parseColor("#ff00ff"));
		}else if(rcolor==1){
			textView.setTextColor((Color.parseColor("#ffff00")));
		}else if(rcolor==2){
			textView.setTextColor((Color.parseColor("#ff00ff")));
		}else if(rcolor==3){
			textView.setTextColor((Color.parseColor("#00ff00")));
		}else{
			textView.setTextColor((Color.parseColor("#ff0000")));
		}
		// The color applied is a random pick from the bean's palette.
		textView.setTextColor(textColor);
		
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		// The start offset is the container's width less its left padding, so the view begins at
		// the right edge and ends a full screen width past the left.
		int leftMargin = containerVG.getRight() - containerVG.getLeft()
				- containerVG.getPaddingLeft();
		int topmargin = getRandomTopMargin();

		// The margin is kept in the tag so onAnimationEnd can free exactly that row.
		textView.setTag(topmargin);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.topMargin = topmargin;
		textView.setLayoutParams(lp);

		Animation anim = AnimationHelper.createTranslateAnim(context,
				leftMargin, -ScreenUtils.getScreenW(context));
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				containerVG.removeView(textView);
				int verticalMargin = Integer.valueOf(textView.getTag()
						.toString());
				existMarginValues.remove(verticalMargin);
				System.out.println("verticalMargin="+verticalMargin+";="+tanmuBean.getItems().length);
				// When the last string's animation ends, every row is released and the thread
				// reference is dropped.
				if (index == tanmuBean.getItems().length - 1) {
					existMarginValues.clear();
					System.out.println("mthread.stop();");
					mthread = null;
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		textView.startAnimation(anim);

		containerVG.addView(textView);
	}

	private int getRandomTopMargin() {
		if (validHeightSpace == 0) {
			validHeightSpace = containerVG.getBottom() - containerVG.getTop()
					- containerVG.getPaddingTop()
					- containerVG.getPaddingBottom();
		}
		if (linesCount == 0) {
			// Rows = usable height / pixel height of the largest text; for example 600 px at
			// density 2 gives 600 / 48.5 = 12.37, so this only throws when the container has no
			// height yet.
			linesCount = validHeightSpace
					/ ScreenUtils.dip2px(context, tanmuBean.getMinTextSize()
							* (1 + tanmuBean.getRange()));
			if (linesCount == 0) {
				throw new RuntimeException("Not enough space to show text.");
			}
		}

		int index = 0;
		int marginValue = 0;
		int rows = Math.max(1, (int) linesCount);
		// 随机选一行，直到选到尚未占用的行
		while (true) {
			// Example with 600 px and 12 rows: index 3 gives 600 / 12 * 3 = 150 px, and the
			// integer division runs first.
			index = (int) (Math.random() * rows);
			marginValue = Integer
					.valueOf(validHeightSpace / rows * index);

			// The loop ends on a free row, or once every row is taken, after which a busy row is
			// reused.
			if (!existMarginValues.contains(marginValue)
					|| existMarginValues.size() >= rows) {
				break;
			}
		}
		existMarginValues.add(marginValue);
		return marginValue;
	}

	public static class AnimationHelper {
		public static Animation createTranslateAnim(Context context, int fromX,
				int toX) {

			TranslateAnimation tlAnim = new TranslateAnimation(fromX, toX, 0, 0);
			// Duration is 4000 ms per screen width travelled; a 1080 px container on a 1080 px
			// screen travels 2160 px in 8000 ms.
			long duration = (long) (Math.abs(toX - fromX) * 1.0f
					/ ScreenUtils.getScreenW(context) * 4000);
			tlAnim.setDuration(duration);
			tlAnim.setInterpolator(new DecelerateAccelerateInterpolator());
			// Fill-after keeps the view at its end point until onAnimationEnd removes it.
			tlAnim.setFillAfter(true);

			return tlAnim;

		}
	}

	private class CreateTanmuThread implements Runnable {
		public void run() {
			// The thread reads the current bean and handler when it runs and sends the string
			// index as arg1, pausing 800 ms between strings.
			final int len = tanmuBean.getItems().length;
			for (int i = 0; i < len; i++) {
				Message msg = handler.obtainMessage(1, i, 0);
				msg.sendToTarget();
				SystemClock.sleep(800);
			}

		}
	}

	public static class DecelerateAccelerateInterpolator implements
			Interpolator {
		public float getInterpolation(float input) {
			// (tan((2x-1)π/4) + 1) / 2 maps 0 to 0, 0.5 to 0.5 and 1 to 1; its slope is π/4 in the
			// middle and π/2 at the ends, so motion slows mid-way and speeds up at both ends.
			return (float) (Math.tan((input * 2 - 1) / 4 * Math.PI) + 1) / 2;
		}
	}

	public static class ScreenUtils {
		public static Integer getScreenW(Context context) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			return width;
		}

		public static float dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return dpValue * scale + 0.5f;
		}

		public static int px2dip(Context context, float pxValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds positive values to the nearest dp.
			return (int) (pxValue / scale + 0.5f);
		}
	}

	 /**
	  * Holds the strings plus the palette, minimum size and range that the handler's size formula
	  * uses.
	  */
	 public class TanmuBean {
	 private String[] items;
	 private Integer[] color = new Integer[5];
	 private int minTextSize;
	 private float range;
	 
	 public TanmuBean(){
		 int cc_blue = Color.parseColor("#ff00ff");
			int cc_red = Color.parseColor("#0000ff");
			int cc_black = Color.parseColor("#000000");
			int cc_yellow = Color.parseColor("#ff0000");
			int cc_green = Color.parseColor("#00ff00");
		 color[0] = cc_blue;
		 color[1] = cc_red;
		 color[2] = cc_black;
		 color[3] = cc_yellow;
		 color[4] = cc_green;
		 
		 minTextSize = 16;
		 range = 0.5f;
	 }
	 
	public String[] getItems() {
		return items;
	}

	public void setItems(String[] items2) {
		this.items = items2;
	}

	 public int getColor() {
		 // Each call picks a fresh random entry from the palette.
		 int num=new Random().nextInt(color.length);
		 return color[num];
	 }
	 public void setColor(Integer[] color) {
	 this.color = color;
	 }
	 public int getMinTextSize() {
	 return minTextSize;
	 }
	 public void setMinTextSize(int minTextSize) {
	 this.minTextSize = minTextSize;
	 }
	 public float getRange() {
	 return range;
	 }
	 public void setRange(float range) {
	 this.range = range;
	 }
	 }
}
