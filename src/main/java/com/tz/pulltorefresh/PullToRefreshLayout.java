/*
 * Holds a content view between a head above it and a foot below it, and shifts all three by
 * mOffset in onLayout, so a pull reveals one of them. A pull starts on a move past the touch slop,
 * in a direction the content allows, while idle. Finger distance divided by RESISTANCE becomes
 * mOffset, and passing the head or foot height switches to a release state. On release the view
 * animates to that height and calls the listener, or springs back to 0. The finish methods show
 * the result, slide back, and return the state to INIT.
 */
package com.tz.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavik.function.R;
import com.tz.pulltorefresh.pullableview.Pullable;

/**
 * 下拉刷新、上拉加载更多的布局。内容是布局里唯一的子 View（实现 Pullable 时由它决定能否拉动，
 * 否则看它能否继续滚动）；头部 tzrefresh_head、尾部 tzload_more 由本类加入（布局里已 include 的直接使用）。
 * 拉过头部（尾部）高度松手即开始刷新（加载），回调 OnRefreshListener，
 * 调用者结束后调用 refreshFinish / loadmoreFinish（SUCCEED 或 FAIL）。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * INIT means idle or pulled below the threshold; RELEASE_TO_* means past it while dragging;
	 * REFRESHING and LOADING wait for the caller; DONE shows the result while sliding back.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** Finger travel per pixel of pull. */
	private static final float RESISTANCE = 2f;
	/**
	 * Delay before the head or foot slides away once a result is shown.
	 */
	private static final long RESULT_SHOW_MS = 1000;

	private int state = INIT;
	private OnRefreshListener mListener;
	/** Pull distance: positive pulls the head down, negative pulls the foot up. */
	private float mOffset;
	/** 1 pulling down, -1 pulling up, 0 none. */
	private int mPullDirection;
	private float mStartY;
	private float mDownY;
	private final int mTouchSlop;
	private ValueAnimator mAnimator;

	private View refreshView, pullView, refreshingView, refreshStateImageView;
	private TextView refreshStateTextView;
	private View loadmoreView, pullUpView, loadingView, loadStateImageView;
	private TextView loadStateTextView;
	private View pullableView;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The head and foot are found by id first, so a layout may include its own; otherwise the
		// default layouts are inflated and appended.
		refreshView = findViewById(R.id.head_view);
		if (refreshView == null) {
			refreshView = inflater.inflate(R.layout.tzrefresh_head, this, false);
			addView(refreshView);
		}
		loadmoreView = findViewById(R.id.loadmore_view);
		if (loadmoreView == null) {
			loadmoreView = inflater.inflate(R.layout.tzload_more, this, false);
			addView(loadmoreView);
		}
		// The content is the first child that is neither head nor foot; onLayout positions only
		// these three views.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != refreshView && child != loadmoreView) {
				pullableView = child;
				break;
			}
		}
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshStateImageView = refreshView.findViewById(R.id.state_iv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadStateImageView = loadmoreView.findViewById(R.id.loadstate_iv);
		// The initial state sets the pull texts and hides the busy and result icons.
		changeState(INIT);
	}

	private boolean canPullDown() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullDown();
		}
		// Without Pullable, the content can be pulled down when it cannot scroll further up, and
		// pulled up when it cannot scroll further down. With no content, neither pull is allowed.
		return pullableView != null && !pullableView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullUp();
		}
		return pullableView != null && !pullableView.canScrollVertically(1);
	}

	/** Starts a pull once the finger has moved past the touch slop in a direction the content allows. */
	private boolean startPull(float y) {
		// Once started, a pull lasts until release resets the direction.
		if (mPullDirection != 0) {
			return true;
		}
		// No new pull starts while refreshing or loading, or while the head or foot is still
		// partly shown, as during the slide-back after DONE.
		if (state != INIT && state != DONE || Math.abs(mOffset) > 0) {
			return false;
		}
		float dy = y - mDownY;
		if (dy > mTouchSlop && canPullDown()) {
			mPullDirection = 1;
		} else if (dy < -mTouchSlop && canPullUp()) {
			mPullDirection = -1;
		} else {
			return false;
		}
		// Any leftover animator is cancelled, and the head and foot return to their pull texts.
		stopAnimation();
		changeState(INIT);
		// The offset is measured from here rather than from the down point, so the slop distance
		// is not counted.
		mStartY = y;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Intercepting once a pull starts takes the rest of the gesture from the content;
			// until then the children get the events.
			return startPull(ev.getY());
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			// Returning true on down keeps events coming when no child took the gesture, so a pull
			// can also start from empty areas.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startPull(ev.getY())) {
				// Example: a finger 300 px below mStartY gives an offset of 150, which is
				// RELEASE_TO_REFRESH with a 120 px head. A pull down dragged back above its start
				// stays at 0 and does not show the foot.
				float offset = (ev.getY() - mStartY) / RESISTANCE;
				mOffset = mPullDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
				if (mPullDirection > 0) {
					// Dropping back below the threshold reapplies INIT, which clears the arrow's
					// flip.
					changeState(mOffset >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
				} else {
					changeState(-mOffset >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
				}
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		default:
			return true;
		}
	}

	private void release() {
		if (mPullDirection == 0) {
			return;
		}
		mPullDirection = 0;
		if (state == RELEASE_TO_REFRESH) {
			changeState(REFRESHING);
			// The head is held fully shown while refreshing. The listener runs after the state
			// change, so a refreshFinish called inside it finds REFRESHING.
			animateTo(refreshView.getMeasuredHeight(), 0);
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (state == RELEASE_TO_LOAD) {
			changeState(LOADING);
			animateTo(-loadmoreView.getMeasuredHeight(), 0);
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		} else {
			// Below the threshold the view springs back, and the animator returns the state to
			// INIT at the end.
			animateTo(0, 0);
		}
	}

	/** Ends a refresh: shows the result (SUCCEED or FAIL) for a moment, then hides the head. */
	public void refreshFinish(int refreshResult) {
		// Calls made when no refresh is running are ignored.
		if (state != REFRESHING) {
			return;
		}
		changeState(DONE);
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			refreshStateTextView.setText(R.string.tzrefresh_succeed);
			((ImageView) refreshStateImageView).setImageResource(R.drawable.refresh_succeed);
		} else {
			refreshStateTextView.setText(R.string.tzrefresh_fail);
			((ImageView) refreshStateImageView).setImageResource(R.drawable.refresh_failed);
		}
		// DONE together with a nonzero offset blocks new pulls until the head has slid back after
		// the delay.
		animateTo(0, RESULT_SHOW_MS);
	}

	/** Ends a load: shows the result (SUCCEED or FAIL) for a moment, then hides the foot. */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		changeState(DONE);
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			loadStateTextView.setText(R.string.tzload_succeed);
			((ImageView) loadStateImageView).setImageResource(R.drawable.refresh_succeed);
		} else {
			loadStateTextView.setText(R.string.tzload_fail);
			((ImageView) loadStateImageView).setImageResource(R.drawable.refresh_failed);
		}
		animateTo(0, RESULT_SHOW_MS);
	}

	private void changeState(int to) {
		// Repeats of a state are skipped so its animation is not restarted on every move. INIT is
		// always applied because it also resets the views after DONE.
		if (state == to && to != INIT) {
			return;
		}
		int from = state;
		state = to;
		switch (to) {
		case INIT:
			refreshStateTextView.setText(R.string.tzrefresh_pull);
			loadStateTextView.setText(R.string.tzload_pullup);
			refreshStateImageView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.GONE);
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			pullView.setVisibility(View.VISIBLE);
			pullUpView.setVisibility(View.VISIBLE);
			// The arrow flipped by a release state keeps its animation until it is cleared here.
			if (from == RELEASE_TO_REFRESH || from == RELEASE_TO_LOAD || from == DONE) {
				pullView.clearAnimation();
				pullUpView.clearAnimation();
			}
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.tzrefresh_release);
			pullView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.tzload_release);
			pullUpView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			refreshStateTextView.setText(R.string.tzrefresh_refreshing);
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			loadStateTextView.setText(R.string.tzload_loading);
			break;
		default:
			break;
		}
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	/** Moves the pull distance to target, after delay ms; back at 0 the layout is idle again. */
	private void animateTo(final float target, long delay) {
		stopAnimation();
		// Runs for 200 ms from the current offset to the target, and each step lays the views out
		// again.
		final ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target);
		animator.setDuration(200);
		animator.setStartDelay(delay);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				// The last frame snaps exactly to the target. Only a return to 0 with no pull in
				// progress and no refresh or load pending ends in INIT.
				if (animation.getAnimatedFraction() >= 1f) {
					mOffset = target;
					if (target == 0 && (state == DONE || state == INIT) && mPullDirection == 0) {
						changeState(INIT);
					}
				}
				requestLayout();
			}
		});
		mAnimator = animator;
		animator.start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		// Example: an offset of 150 with a 120 px head puts the head at 30..150 and the content
		// from 150. A negative offset moves the content up, and the foot follows just below it.
		int offset = (int) mOffset;
		int width = r - l;
		// The head ends where the content starts, so at offset 0 it sits entirely above the
		// layout's top.
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + pullableView.getMeasuredHeight());
		int bottom = offset + pullableView.getMeasuredHeight();
		loadmoreView.layout(0, bottom, width, bottom + loadmoreView.getMeasuredHeight());
	}
}
