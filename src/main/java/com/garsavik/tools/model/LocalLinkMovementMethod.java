/*
 * Replaces LinkMovementMethod's touch handling for links. A down on a clickable span selects it
 * and schedules a long-press callback. Moving past the touch slop cancels that callback, and an up
 * fires the span's onClick only if no long press happened. The press in progress (down point,
 * widget, long-press flag) is held in the instance, so one instance tracks one press at a time.
 * Touches off a span go to the base class, and handled events mark a TextViewFixTouchConsume as
 * hit.
 */
package com.garsavik.tools.model;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 链接点击与长按：点在链接上执行 span.onClick，按住不动超过长按时间则回调
 * MyLongClickListener.onLongClick(控件, 按下点 x, y)（坐标相对控件），之后抬起不再点击。
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {

	public interface MyLongClickListener {
		void onLongClick(android.view.View v, int x, int y);
	}

	private MyLongClickListener longListener;
	private boolean longPressed;
	/**
	 * The down point in view coordinates, used for the slop check and passed to the long-click
	 * listener.
	 */
	private float downX, downY;
	private TextView pressedWidget;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			if (longListener != null && pressedWidget != null) {
				longListener.onLongClick(pressedWidget, (int) downX, (int) downY);
			}
		}
	};

	public void setMyLonglistenr(MyLongClickListener listener) {
		this.longListener = listener;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getActionMasked();
		// The span is looked up for every event, so an up that lands off the link finds none and
		// fires no click.
		ClickableSpan span = spanAt(widget, buffer, event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Clears a press left over from a down whose up never arrived.
			cancelLongPress();
			if (span == null) {
				Selection.removeSelection(buffer);
				return super.onTouchEvent(widget, buffer, event);
			}
			longPressed = false;
			downX = event.getX();
			downY = event.getY();
			pressedWidget = widget;
			widget.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
			markHit(widget);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedWidget != null) {
				int slop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
				// Moving beyond the slop only cancels the long press; the up can still click if it
				// lands on a span.
				if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
					widget.removeCallbacks(longPress);
				}
				markHit(widget);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean wasPressed = pressedWidget != null;
			cancelLongPress();
			Selection.removeSelection(buffer);
			// After a long press has fired, the up only clears the selection.
			if (wasPressed && !longPressed && span != null) {
				span.onClick(widget);
			}
			if (wasPressed) {
				markHit(widget);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelLongPress();
			Selection.removeSelection(buffer);
			break;
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private void cancelLongPress() {
		if (pressedWidget != null) {
			pressedWidget.removeCallbacks(longPress);
			pressedWidget = null;
		}
	}

	private static void markHit(TextView widget) {
		if (widget instanceof TextViewFixTouchConsume) {
			((TextViewFixTouchConsume) widget).linkHit = true;
		}
	}

	private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		// Converts the touch to layout coordinates by removing the total padding and adding the
		// scroll offset.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// getOffsetForHorizontal would snap to the nearest character, so taps in the empty space
		// beside a short line are rejected here.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
		// Zero-length spans (an empty @name) can never be the one touched.
		for (ClickableSpan s : spans) {
			if (buffer.getSpanEnd(s) > buffer.getSpanStart(s)) {
				return s;
			}
		}
		return null;
	}
}
