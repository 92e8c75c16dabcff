/*
 * Places the first child at the top of the padded area, shortened by the panel strip. The second
 * child is a panel whose top moves from collapsedTop up by mSlideRange times mSlideOffset.
 * Dragging goes through ViewDragHelper, and only when the down lands on the panel's top strip; a
 * tap there toggles between 0 and 1. Drags and moveTo both update mSlideOffset, report it through
 * onPanelSlide, and end in settled, which fires the expanded or collapsed callback when an end is
 * reached. onMeasure picks the panel and computes mSlideRange, so it must run before layout and
 * touch handling.
 */
package com.garsavik.tools.model.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.garsavik.function.R;

/**
 * 底部上滑面板：第一个子 View 是主内容，第二个是面板。收起时面板露出顶部 panelHeight 高的一条
 * （默认 45dp）；在这一条上拖动或点击可展开到面板全高，再拖动、点击或 collapsePane 收起。
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);
	}

	private static final int DEFAULT_PANEL_HEIGHT_DP = 45;

	private int mPanelHeight;
	private View mSlideableView;
	/** 0 collapsed, 1 expanded. */
	private float mSlideOffset;
	private int mSlideRange;
	private boolean mExpanded;
	private boolean mCanDrag;
	private float mDownX, mDownY;
	private final int mTouchSlop;
	private PanelSlideListener mListener;
	private final ViewDragHelper mDragHelper;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
		// The 45dp default is converted to pixels and rounded; for example, density 2 gives 90.
		mPanelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_panelHeight,
				(int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f));
		a.recycle();
		// A sensitivity of 1.0 keeps the helper's normal touch slop.
		mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mListener = listener;
	}

	public void setPanelHeight(int height) {
		mPanelHeight = height;
		requestLayout();
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void collapsePane() {
		moveTo(0f);
	}

	private void moveTo(float offset) {
		if (mSlideableView == null) {
			return;
		}
		mDragHelper.abort();
		mSlideOffset = offset;
		requestLayout();
		dispatchSlide();
		// moveTo jumps without animation: the panel is laid out again at the new offset and
		// listeners are told at once.
		settled();
	}

	private void dispatchSlide() {
		if (mListener != null) {
			mListener.onPanelSlide(mSlideableView, mSlideOffset);
		}
	}

	private void settled() {
		boolean expanded = mSlideOffset >= 1f;
		// Callbacks fire only when the end state changes, and a collapse only at offset 0.
		// Example: from expanded, an offset of 0.3 reports nothing and mExpanded stays true.
		if (expanded != mExpanded && (expanded || mSlideOffset <= 0f)) {
			mExpanded = expanded;
			if (mListener != null) {
				if (expanded) {
					mListener.onPanelExpanded(mSlideableView);
				} else {
					mListener.onPanelCollapsed(mSlideableView);
				}
			}
		}
	}

	private int collapsedTop() {
		return getMeasuredHeight() - getPaddingBottom() - mPanelHeight;
	}

	private int panelTop(float offset) {
		// Example: collapsedTop 1000, range 600 and offset 0.5 give a top of 700.
		return collapsedTop() - (int) (offset * mSlideRange);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		// The second child is the panel; with fewer than two children there is no panel and
		// touches are ignored.
		mSlideableView = getChildCount() > 1 ? getChildAt(1) : null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Other children get the height minus the strip so the collapsed panel does not cover
			// them; the panel may take the full height.
			int childHeight = child == mSlideableView ? innerHeight : Math.max(0, innerHeight - mPanelHeight);
			int heightSpec;
			if (lp.height == LayoutParams.WRAP_CONTENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			}
			child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
		}
		// At offset 1 this range puts the panel's bottom on the padded bottom edge.
		mSlideRange = mSlideableView == null ? 0
				: Math.max(0, mSlideableView.getMeasuredHeight() - mPanelHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// All children other than the panel start at the top padding.
			int top = child == mSlideableView ? panelTop(mSlideOffset) : getPaddingTop();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	/** The drag area: the strip of the panel that shows when collapsed (the whole panel if none shows). */
	private boolean isDragViewUnder(int x, int y) {
		int top = mSlideableView.getTop();
		// With a zero strip, nothing shows when collapsed, so the whole panel acts as the handle.
		int bottom = mPanelHeight > 0 ? top + mPanelHeight : mSlideableView.getBottom();
		return x >= mSlideableView.getLeft() && x < mSlideableView.getRight() && y >= top && y < bottom;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mSlideableView == null || mSlideRange == 0) {
			return false;
		}
		int action = ev.getActionMasked();
		// Ending gestures reset the helper so the next gesture starts fresh.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mDragHelper.cancel();
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			// The down decides for the whole gesture whether dragging is allowed; onTouchEvent
			// repeats the check for downs it receives.
			mCanDrag = isDragViewUnder((int) ev.getX(), (int) ev.getY());
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		return mCanDrag && mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mSlideableView == null || mSlideRange == 0) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mCanDrag = isDragViewUnder((int) ev.getX(), (int) ev.getY());
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		if (!mCanDrag) {
			return false;
		}
		// A tap is checked before the helper sees the up, so a small movement toggles the panel
		// instead of starting a settle.
		if (action == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) < mTouchSlop
				&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
			// A tap on the drag area opens or closes the panel.
			moveTo(mExpanded ? 0f : 1f);
			return true;
		}
		mDragHelper.processTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		// Steps the settle that onViewReleased started, one frame at a time, until the helper
		// reports it done.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return mCanDrag && child == mSlideableView;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return mSlideRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int collapsed = panelTop(0f);
			// Keeps the top between the expanded top (collapsed minus range) and the collapsed
			// top.
			return Math.min(Math.max(top, collapsed - mSlideRange), collapsed);
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Example: collapsed top 1000, range 600 and a drag to 850 give offset 0.25.
			mSlideOffset = mSlideRange == 0 ? 0f : (float) (panelTop(0f) - top) / mSlideRange;
			dispatchSlide();
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any upward velocity expands and any downward velocity collapses; with none, an
			// offset past halfway expands.
			boolean expand = yvel < 0 || (yvel == 0 && mSlideOffset > 0.5f);
			mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(expand ? 1f : 0f));
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE) {
				settled();
			}
		}
	}
}
