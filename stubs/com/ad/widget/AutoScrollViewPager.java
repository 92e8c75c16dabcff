// Stand-in for the auto-scroll ViewPager of the ad-carousel library: turns the page every interval ms.
package com.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Turns to the next page every interval ms by reposting a main-thread runnable while auto scroll
 * is on, pausing during a touch and resuming when it lifts; with TO_PARENT mode, outward edge
 * swipes go to the parent.
 */
public class AutoScrollViewPager extends ViewPager {

	public static final int DEFAULT_INTERVAL = 1500;
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	private long interval = DEFAULT_INTERVAL;
	private boolean isCycle = true;
	private boolean stopScrollWhenTouch = true;
	private boolean isBorderAnimation = true;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean isAutoScroll;
	/** Auto scroll was running when the finger came down, so it resumes when it lifts. */
	private boolean isStopByTouch;
	private float downX;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (isAutoScroll) {
				scrollOnce();
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(next);
	}

	/** Next page; past the last one it goes back to the first when cycling, else it stays. */
	void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		int target = getCurrentItem() + 1;
		if (target >= count) {
			if (isCycle) {
				setCurrentItem(0, isBorderAnimation);
			}
		} else {
			setCurrentItem(target, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (stopScrollWhenTouch) {
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// Only TO_PARENT mode is handled in this stub; in the library, CYCLE mode also makes an
		// outward swipe at either edge jump to the opposite end.
		if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null && getParent() != null) {
			if (action == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
			} else if (action == MotionEvent.ACTION_MOVE) {
				int current = getCurrentItem();
				int last = getAdapter().getCount() - 1;
				// At an edge a swipe outward belongs to the parent.
				if ((current == 0 && ev.getX() > downX) || (current == last && ev.getX() < downX)) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return handled;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}
}
