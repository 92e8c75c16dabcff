/*
 * Draws the view's drawable as a centre-cropped disc inside the padded area, with an optional
 * stroke ring around it. Border width and colour come from styled attributes. onDraw gets its
 * bitmap from getBitmap, which uses a BitmapDrawable's bitmap directly. Any other drawable is
 * rendered once into a cached ARGB_8888 bitmap, keyed on the drawable instance. Every draw
 * rebuilds the shader matrix from the current size, so size changes need no extra bookkeeping.
 */
package com.garsavik.tools.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garsavik.function.R;

/**
 * 圆形头像：图片按中心裁成圆形，外面画一圈边框（宽度、颜色取自 border_width / border_color）。
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth;
	private int mBorderColor;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/** The drawable last converted, and its bitmap, so a non-bitmap drawable is drawn once. */
	private Drawable mLastDrawable;
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		// With stroke style, drawCircle paints only a ring of strokeWidth centred on the given
		// radius; onDraw relies on this to keep the border inside the view.
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor) {
		if (borderColor != mBorderColor) {
			mBorderColor = borderColor;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		// The image circle shrinks by the full border width, and the ring is drawn at radius minus
		// half the border with a stroke of the whole border, so it spans exactly from inner to
		// radius. Example: 100x100 content with border 4 gives radius 50 and inner 46, and the
		// ring is centred at 48, covering 46..50.
		float inner = radius - mBorderWidth;

		// Centre crop: the bitmap is scaled to cover the inner circle and centred on it.
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		// Example: inner 46 and a 200x100 bitmap give scale max(0.46, 0.92) = 0.92. The bitmap
		// becomes 184x92, and the translate centres it so the 92-pixel disc is fully covered.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats edge pixels if any part of the circle falls outside the scaled bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache is keyed on identity only, so a new rendering happens only when a different
		// drawable object is set.
		if (drawable != mLastDrawable) {
			// Drawables without an intrinsic size report -1 and take the view's size instead, at
			// least 1 pixel so createBitmap gets a positive size.
			int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
			int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
			mBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(canvas);
			mLastDrawable = drawable;
		}
		return mBitmap;
	}
}
