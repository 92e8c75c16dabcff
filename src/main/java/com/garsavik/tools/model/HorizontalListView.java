/*
 * A horizontally scrolling adapter view that lays items out left to right and keeps only the
 * on-screen ones as children. Touches go through a GestureDetector, where scroll and fling move
 * the target position mNextX. Each layout pass shifts the first child's left edge by the
 * difference from mCurrentX, recycles children that went off either side, adds items from the
 * adapter on the right and then the left, and positions them. The right scroll limit mMaxX stays
 * unbounded until the last adapter item has been placed.
 */
package com.garsavik.tools.model;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向列表：子项从左到右排列，可拖动、惯性滑动，点击回调 OnItemClickListener（位置即适配器下标）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter index of the first child, and that child's left edge on screen (0 or less). */
	private int mFirst;
	private int mFirstLeft;
	/** Scroll position laid out last, and the one to lay out next; mMaxX is known once the last item is placed. */
	private int mCurrentX;
	private int mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	private boolean mDataChanged;
	/**
	 * Views removed from the layout, offered back to the adapter as convertView by addItem and
	 * onMeasure; one pool serves all items.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * onChanged keeps the scroll position and rebuilds the children in onLayout; onInvalidated
	 * drops everything through reset.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
		}
	};

	/**
	 * Posted to run another layout pass after the current one; used to step a fling and to
	 * re-clamp once mMaxX has shrunk below the position.
	 */
	private final Runnable mRelayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping any fling on touch down lets a finger halt the list.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Once the drag is mostly horizontal, the parent is asked not to intercept, so an
				// enclosing vertical scroller does not take the gesture.
				if (Math.abs(dx) > Math.abs(dy) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// dx is the distance since the previous scroll event and is positive when the
				// finger moves left, so adding it scrolls toward later items; onLayout clamps the
				// result.
				mNextX += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward fling (negative vx) must increase the
				// scroll position. The upper bound is still Integer.MAX_VALUE until the last item
				// has been laid out.
				mScroller.fling(mNextX, 0, (int) -vx, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Hit testing uses only x, so a tap anywhere in an item's column counts. The child
				// index plus mFirst gives the adapter position.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirst + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// reset also empties the pool, so views built by the previous adapter are not offered as
		// convertView to the new one.
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		mFirst = 0;
		mFirstLeft = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mRecycled.clear();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event even when a child consumed it, so items can be clickable
		// while the list still scrolls.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Wrap-content height takes the first item's height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// The measured view goes back into the pool, so the next layout pass reuses it instead
			// of building a new one.
			View child = mAdapter.getView(0, mRecycled.poll(), this);
			measureItem(child, MeasureSpec.getSize(heightMeasureSpec),
					MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED);
			mRecycled.add(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	/**
	 * Width is the item's fixed width or unconstrained. Height is fixed, unconstrained when
	 * unlimited, or bounded by the available height: exactly for MATCH_PARENT, at most otherwise.
	 */
	private void measureItem(View child, int height, boolean unlimited) {
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (unlimited) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height,
					lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private View addItem(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		measureItem(child, getHeight() - getPaddingTop() - getPaddingBottom(), false);
		// Index -1 appends on the right and 0 inserts on the left; true keeps this add from
		// requesting another layout while onLayout runs.
		addViewInLayout(child, index, child.getLayoutParams(), true);
		return child;
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		mRecycled.add(child);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		// After a data change, all children go back to the pool and mMaxX is forgotten. The scroll
		// position survives unless the first item no longer exists, in which case it restarts at
		// 0.
		if (mDataChanged) {
			mDataChanged = false;
			while (getChildCount() > 0) {
				recycle(getChildAt(0));
			}
			mMaxX = Integer.MAX_VALUE;
			if (mFirst >= count) {
				mFirst = 0;
				mFirstLeft = 0;
				mCurrentX = mNextX = 0;
			}
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// The position is clamped to 0..mMaxX, and a fling that ran past either end is stopped.
		if (mNextX < 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX > mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		int width = getWidth();
		// dx is how far the content moves this pass. Example: scrolling from mCurrentX 100 to
		// mNextX 130 gives dx -30, shifting mFirstLeft 30 pixels left.
		int dx = mCurrentX - mNextX;
		mFirstLeft += dx;

		// Drop items that left the screen.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			// Each dropped leading item advances mFirst and moves mFirstLeft right by its width,
			// so mFirstLeft stays the left edge of the new first child.
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			mFirst++;
			recycle(getChildAt(0));
		}
		int right_edge = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right_edge += getChildAt(i).getMeasuredWidth();
		}
		// Trailing children whose left edge is at or past the view's right edge are off screen.
		while (getChildCount() > 0 && right_edge - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
			right_edge -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildAt(getChildCount() - 1));
		}
		// Fill on the right, then on the left.
		int next = mFirst + getChildCount();
		while (right_edge < width && next < count) {
			right_edge += addItem(next, -1).getMeasuredWidth();
			next++;
		}
		if (next >= count) {
			// This is the position at which the last item's right edge meets the view's right
			// edge. Example: mNextX 200, right_edge 900 and width 720 give mMaxX 380. Content
			// narrower than the view gives 0, and a position already past the limit is re-clamped
			// in a posted pass.
			mMaxX = Math.max(0, mNextX + right_edge - width);
			if (mNextX > mMaxX) {
				post(mRelayout);
			}
		}
		// Filling on the left covers scrolling back and gaps after a data change; mFirstLeft ends
		// at 0 or less unless item 0 is reached.
		while (mFirstLeft > 0 && mFirst > 0) {
			mFirst--;
			mFirstLeft -= addItem(mFirst, 0).getMeasuredWidth();
		}

		int x = mFirstLeft;
		int top_edge = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top_edge, x + child.getMeasuredWidth(), top_edge + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// While a fling runs, each pass posts the next one, so the scroller is stepped once per
		// layout.
		mCurrentX = mNextX;
		if (!mScroller.isFinished()) {
			post(mRelayout);
		}
	}
}
