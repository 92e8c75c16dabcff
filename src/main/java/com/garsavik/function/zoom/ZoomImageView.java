/*
 * The drawn matrix is base (fit to view) followed by zoom (user gestures). fit recomputes base
 * when the drawable or size changes, and zoomBy and the scroll handler change zoom. apply then
 * combines the two, clamps the result to the view and sets it. scale follows the zoom matrix's
 * factor and decides whether drags pan and whether the parent may intercept touches.
 */
package com.garsavik.function.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: fits the image in the view; pinch zooms (1x to 4x), a double tap toggles 1x / 2.5x,
 * a drag pans the zoomed image. While zoomed it keeps the touches from the pager.
 */
public class ZoomImageView extends ImageView {
	/**
	 * Maps the drawable into the view, fitted and centred (ScaleToFit.CENTER); it is set only in
	 * fit.
	 */
	private final Matrix base = new Matrix();
	/**
	 * Gesture transform in view coordinates, applied after base. It is reset to identity whenever
	 * scale returns to 1 or a new drawable is set.
	 */
	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap at any zoom above 1 goes back to 1; otherwise it goes to 2.5,
				// around the tap point. Example: at scale 3 the factor is 1/3, so the target is 1.
				zoomBy((scale > 1f ? 1f : 2.5f) / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					zoom.postTranslate(-distanceX, -distanceY);
					apply();
				}
				return true;
			}
		});
	}

	public float getScale() {
		return scale;
	}

	private void zoomBy(float factor, float x, float y) {
		// The target is clamped first, and zoom is then scaled only by the part that remains, so
		// scale keeps matching the real zoom. Example: scale 3 with factor 2 gives target 4 and a
		// post-scale of 4/3.
		float target = Math.max(1f, Math.min(4f, scale * factor));
		zoom.postScale(target / scale, target / scale, x, y);
		scale = target;
		// Back at 1 the zoom matrix is cleared, which drops any leftover pan so the image returns
		// to its fitted place.
		if (scale == 1f)
			zoom.reset();
		apply();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// This guards a call that arrives while the super constructor is still running, when the
		// final fields are still null.
		if (zoom != null) {
			zoom.reset();
			scale = 1f;
			fit();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// fit is skipped until the view has a size and the drawable has a known width;
		// onSizeChanged or the next drawable runs it again.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		apply();
	}

	/** Draws base then zoom, keeping the image over the view (or centred where it is smaller). */
	private void apply() {
		Matrix m = new Matrix(base);
		m.postConcat(zoom);
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			m.mapRect(r);
			// Per axis: an image that fits is centred; a larger one is moved just enough that no
			// gap shows at either edge. Example: in a view 1000 wide, an image 1500 wide at left
			// 100 gives min(0, -100) + max(0, 1000 - 1600) = -100, so its left edge lands at 0.
			float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
					: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
			float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
					: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
			// The correction is also stored in zoom, so the next gesture starts from the clamped
			// position.
			zoom.postTranslate(dx, dy);
			m.postTranslate(dx, dy);
		}
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		return true;
	}
}
