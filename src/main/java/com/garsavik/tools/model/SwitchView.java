/*
 * Draws a pill-shaped on/off switch whose knob slides and stretches while a white overlay on the
 * track shrinks or grows. A tap on a settled ON or OFF state enters the pressed state OFF2 or ON2
 * and notifies the listener; the default listener calls toggleSwitch(int) at once to reach ON or
 * OFF. onSizeChanged sets all the geometry that onDraw uses. onDraw lowers sAnim and bAnim by 0.1
 * per frame and redraws until both are zero.
 */
package com.garsavik.tools.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchView extends View {

	/**
	 * States are ordered OFF 1, OFF2 2, ON2 3, ON 4, and calcBTranslate uses state minus lastState
	 * to pick where the knob moves from.
	 */
	public static final int STATE_SWITCH_OFF = 1;
	public static final int STATE_SWITCH_OFF2 = STATE_SWITCH_OFF + 1;
	public static final int STATE_SWITCH_ON = 4;
	public static final int STATE_SWITCH_ON2 = STATE_SWITCH_ON - 1;
	private final Paint paint = new Paint();

	// switch
	private float sWidth; // 开关宽度
	private float sHeight; // 开关高度

	private float sTop;
	private float sLeft;
	private float sRight;
	private float sBottom;

	// use a number between 0.0f and 1.0f to indicate how much the switch is
	// scaled.
	private float sScale;

	// center point of switch
	private float sCenterX;
	private float sCenterY;

	private float shadowHeight; // 阴影的高度
	// path of switch
	private final Path sPath = new Path();

	// button
	private float bWidth; // 按钮宽度
	private float bTop;
	private float bLeft;
	/**
	 * OFF and OFF2 both sit at 0, while ON2 sits bOffset left of ON, so a knob stretched by
	 * bOffset there keeps its right edge at the end of the track.
	 */
	private float bOff2LeftX;
	private float bOnLeftX;

	private float bOn2LeftX;
	private float bOffLeftX;

	private float bOffset; // 按钮偏移

	private float bRight;
	private float bBottom;

	private float bRadius; // button半径
	private float bStrokeWidth; // button边宽

	private final Path bPath = new Path();
	private final RectF bRectF = new RectF();

	private RadialGradient shadowGradient; // 半径渲染，形成阴影

	private int mWidth;
	private int mHeight;

	private int state = STATE_SWITCH_OFF;
	private int lastState = state;
	private float sAnim, bAnim; // 背景与按钮动画的进度, 1到0

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Height is always 65% of the spec's width, whatever its mode; for example, 200 px wide gives
	 * 130 px tall.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int desiredHeight = (int) (desiredWidth * 0.65f);

		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	/**
	 * onDraw relies on the paths, positions and gradient set here. For 200 x 130 this gives
	 * sBottom 118.3, shadowHeight 11.7, bRadius 56.19, bOffset 11.24, bStrokeWidth 5.92, bOnLeftX
	 * 81.7 and sScale 0.95.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		// switch
		sTop = 0;
		sLeft = 0;
		sRight = mWidth;
		sBottom = mHeight * 0.91f;// 开关占mHeight的0.91f，其余为阴影
		sWidth = sRight - sLeft;
		sHeight = sBottom - sTop;

		sCenterX = (sRight + sLeft) / 2;
		sCenterY = (sBottom + sTop) / 2;

		shadowHeight = mHeight - sBottom;

		// button
		bTop = sTop;
		bLeft = sLeft;
		bRight = sBottom;
		bBottom = sBottom;
		bWidth = bRight - bLeft;

		bRadius = (sBottom - sTop) / 2 * 0.95f;
		bOffset = bRadius * 0.2f;
		bStrokeWidth = 2 * ((sBottom - sTop) / 2 - bRadius);

		bOnLeftX = sWidth - bWidth; // 匹配on state
		bOn2LeftX = bOnLeftX - bOffset; // 匹配on state
		bOffLeftX = 0; // 匹配off state
		bOff2LeftX = 0; // 匹配off state

		// sHeight times sScale equals sHeight minus bStrokeWidth, so the white overlay leaves
		// bStrokeWidth of colored track across its height.
		sScale = 1.0f - (bStrokeWidth / sHeight);

		sPath.reset();
		// Two half circles of diameter sBottom, one at each end; arcTo links them with straight
		// lines and close() completes the pill.
		final RectF arc = new RectF(sLeft, sTop, sBottom, sBottom);
		float startAngle = 90;
		float sweepAngle = 180;
		sPath.arcTo(arc, startAngle, sweepAngle);
		arc.left = sRight - sBottom;
		arc.right = sRight;
		startAngle = 270;
		sweepAngle = 180;
		sPath.arcTo(arc, startAngle, sweepAngle);
		sPath.close();

		bRectF.left = bLeft;
		bRectF.right = bRight;
		bRectF.top = bTop + bStrokeWidth / 2;
		bRectF.bottom = bBottom - bStrokeWidth / 2;

		// button shadow gredient
		shadowGradient = new RadialGradient(bWidth / 2, bWidth / 2, bWidth / 2,
				0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
	}

	/**
	 * @Description 半径为height，宽度为（width-height）的圆形，分别使用两个半圆来完成
	 */
	private void calcBPath(float percent) {
		// 默认需要重置，否则会画出两个
		bPath.reset();

		// Only the right half moves, by bOffset times percent, so the knob widens from bWidth to
		// bWidth plus bOffset as percent goes from 0 to 1.
		float startAngle = 90;
		float sweepAngle = 180;
		bRectF.left = bLeft + bStrokeWidth / 2;
		bRectF.right = bRight - bStrokeWidth / 2;
		bPath.arcTo(bRectF, startAngle, sweepAngle);

		// 从左移动到右，需要在右滑的同时多舒展一些，为左边预留空间
		bRectF.left = bLeft + bOffset * percent + bStrokeWidth / 2;
		bRectF.right = bRight + bOffset * percent - bStrokeWidth / 2;
		startAngle = 270;
		sweepAngle = 180;
		bPath.arcTo(bRectF, startAngle, sweepAngle);

		bPath.close();
	}

	/**
	 * percent runs from 1 to 0, so each case starts at the previous position and ends, at 0, at
	 * the target for the current state.
	 */
	private float calcBTranslate(float percent) {
		int which = state - lastState;
		float X = 0;
		switch (which) { // 从前面动画一直到上一个动画(过渡为0)
		case 1:
			if (state == STATE_SWITCH_OFF2)
				X = bOff2LeftX - (bOff2LeftX - bOffLeftX) * percent;
			else if (state == STATE_SWITCH_ON)
				X = bOnLeftX - (bOnLeftX - bOn2LeftX) * percent; // ON, ON2 >
																	// ON
			break;
		// OFF tapped with the default listener goes OFF to OFF2 to ON, giving 2; with bOnLeftX at
		// 81.7 the shift goes from 0 at percent 1 to 81.7 at percent 0.
		case 2:
			if (state == STATE_SWITCH_ON)
				X = bOnLeftX - (bOnLeftX - bOff2LeftX) * percent;
			else if (state == STATE_SWITCH_ON)
				X = bOn2LeftX - (bOn2LeftX - bOffLeftX) * percent;
			break;
		case 3:
			X = bOnLeftX - (bOnLeftX - bOffLeftX) * percent;
			break;
		// ON to ON2 moves the knob left by bOffset while calcBPath stretches it by the same
		// amount, so its right edge stays put.
		case -1:
			if (state == STATE_SWITCH_ON2)
				X = bOn2LeftX + ((bOnLeftX - bOn2LeftX) * percent);
			else if (state == STATE_SWITCH_OFF)
				X = bOffLeftX + ((bOff2LeftX - bOffLeftX) * percent);
			break;
		case -2:
			if (state == STATE_SWITCH_OFF)
				X = bOffLeftX + ((bOn2LeftX - bOffLeftX) * percent);
			else if (state == STATE_SWITCH_OFF2)
				X = bOff2LeftX + ((bOnLeftX - bOff2LeftX) * percent);
			break;
		case -3:
			X = bOffLeftX + ((bOnLeftX - bOffLeftX) * percent );
			break;
		}
		return X - bOffLeftX;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);

		boolean switchOn = (state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2);

		// 绘制不同状态的background
		paint.setStyle(Paint.Style.FILL);
		final int ON_COLOR = 0xFF4BD763;
		final int OFF_COLOR = 0xFFE3E3E3;
		paint.setColor(switchOn ? ON_COLOR : OFF_COLOR);

		canvas.drawPath(sPath, paint);

		// 动画模块
		sAnim = sAnim - 0.1f > 0 ? sAnim - 0.1f : 0;
		bAnim = bAnim - 0.1f > 0 ? bAnim - 0.1f : 0;

		// use sScale to show the scaling animation when the switch is turning
		// to on or off.
		final float scale = sScale * (switchOn ? sAnim : (1 - sAnim));
		// Turning on, the white overlay shrinks from sScale to 0 as its pivot slides from the
		// track center to the knob's ON center; turning off reverses this.
		float distance = (bOnLeftX + bRadius - sCenterX) * (switchOn ? (1 - sAnim) : sAnim);

		// draw the scaled background
		canvas.save();
		canvas.scale(scale, scale, sCenterX + distance, sCenterY);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(sPath, paint);
		canvas.restore();

		// 绘制Button模块
		canvas.save();

		// The shadow is drawn shadowHeight lower in coordinates local to the knob, which is why
		// shadowGradient is centered at half of bWidth.
		canvas.translate(calcBTranslate(bAnim), shadowHeight);
		boolean toLeft = (state==STATE_SWITCH_ON2 || state==STATE_SWITCH_OFF2);
		calcBPath(toLeft ? (1-bAnim) : bAnim);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF333333);
		paint.setShader(shadowGradient);
		canvas.drawPath(bPath, paint); // 阴影
		paint.setShader(null);

		canvas.translate(0, -shadowHeight);
		canvas.scale(0.98f, 0.98f, bWidth / 2, bWidth / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(bPath, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(bStrokeWidth * 0.5f);
		paint.setColor(switchOn ? 0xFF4ADA60 : 0xFFBFBFBF);
		canvas.drawPath(bPath, paint); // 边框

		canvas.restore();
		// reset the paint before return to prevent other Views from being
		// affected.
		paint.reset();
		if (sAnim > 0 || bAnim > 0) {
			invalidate();
		}
	}

	/**
	 * Only a settled ON or OFF with a progress value at zero reacts; DOWN is claimed so the rest
	 * of the gesture arrives, and either UP or CANCEL flips the switch.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) {
			if (sAnim * bAnim == 0) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					lastState = state;
					if (state == STATE_SWITCH_OFF)
						refreshState(STATE_SWITCH_OFF2);
					else if (state == STATE_SWITCH_ON)
						refreshState(STATE_SWITCH_ON2);

					bAnim = 1.0f;
					invalidate();
					if (listener != null) {
						if (state == STATE_SWITCH_OFF2)
							listener.toggleToOn();
						else if (state == STATE_SWITCH_ON2)
							listener.toggleToOff();
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void refreshState(int state) {
		this.lastState = this.state;
		this.state = state;
		postInvalidate();
	}

	public int getState() {
		return state;
	}

	/**
	 * Changes state without starting an animation, so when none is running the knob jumps straight
	 * to its target.
	 */
	public void setState(boolean enable) {
		this.refreshState(enable ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
	}

	/**
	 * Toggle the enabled state of this SwitchView. 切换Switch。执行在一个动画完毕之后
	 * 
	 * @param letItOn
	 *            a boolean that indicate the wanted state of the switch.
	 */
	public void toggleSwitch(boolean letItOn) {
		// Applies the final state 300 ms later on the view's thread, through toggleSwitch(int),
		// which starts the slide.
		final int wich = letItOn ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSwitch(wich);
			}
		}, 300);
	}

	/**
	 * The default listener completes each tap at once; a replacement must call
	 * toggleSwitch(boolean), or the view stays in OFF2 or ON2, where taps are ignored.
	 */
	private SwitchView.OnStateChangedListener listener = new OnStateChangedListener() {
		@Override
		public void toggleToOn() {
			toggleSwitch(STATE_SWITCH_ON);
		}

		@Override
		public void toggleToOff() {
			toggleSwitch(STATE_SWITCH_OFF);
		}
	};

	/**
	 * sAnim restarts only when lastState lies on the other side, so the track animates once per
	 * real change, while bAnim always restarts.
	 */
	private synchronized void toggleSwitch(int which) {
		if (which != STATE_SWITCH_ON && which != STATE_SWITCH_OFF)
			return;
		// avoid from state turnning to its duplication.
		if (which == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2)
				|| which == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))
			sAnim = 1.0f;
		bAnim = 1.0f;
		refreshState(which);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		if (listener == null)
			throw new IllegalArgumentException("empty listener");
		this.listener = listener;
	}

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

}
