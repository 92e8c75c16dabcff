// Stand-in for the BlurBehind library: blurs a snapshot of one activity's screen and lays it behind the next one.
package com.faradaj.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.View;

public class BlurBehind {

	/** The snapshot is shrunk by this factor before blurring; the blur radius is in shrunk pixels. */
	private static final int SCALE = 8;
	private static final int RADIUS = 3;

	private static BlurBehind sInstance;
	private Bitmap mBlurred;
	private int mAlpha = 100;
	private int mFilterColor = Color.TRANSPARENT;

	public static synchronized BlurBehind getInstance() {
		if (sInstance == null) {
			sInstance = new BlurBehind();
		}
		return sInstance;
	}

	/** Snapshots the activity's window, blurs it off the UI thread, then calls the listener on the UI thread. */
	public void execute(Activity activity, final OnBlurCompleteListener listener) {
		View decor = activity.getWindow().getDecorView();
		int w = Math.max(1, decor.getWidth() / SCALE);
		int h = Math.max(1, decor.getHeight() / SCALE);
		final Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(small);
		canvas.scale(1f / SCALE, 1f / SCALE);
		decor.draw(canvas);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return blur(small, RADIUS);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				mBlurred = result;
				if (listener != null) {
					listener.onBlurComplete();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Alpha (0-255) of the filter colour laid over the blurred picture. */
	public BlurBehind withAlpha(int alpha) {
		mAlpha = alpha;
		return this;
	}

	public BlurBehind withFilterColor(int filterColor) {
		mFilterColor = filterColor;
		return this;
	}

	/** Makes the last blurred picture, under the filter colour, the activity's window background. */
	public void setBackground(Activity activity) {
		Drawable filter = new ColorDrawable(Color.argb(mAlpha, Color.red(mFilterColor),
				Color.green(mFilterColor), Color.blue(mFilterColor)));
		if (mBlurred == null) {
			activity.getWindow().setBackgroundDrawable(filter);
			return;
		}
		Drawable picture = new BitmapDrawable(activity.getResources(), mBlurred);
		activity.getWindow().setBackgroundDrawable(new LayerDrawable(new Drawable[] { picture, filter }));
	}

	/** Box blur, horizontal then vertical pass. */
	static Bitmap blur(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxPass(pixels, tmp, w, h, radius, 1, w);
		boxPass(tmp, pixels, h, w, radius, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/** Averages each run of `len` pixels (step `step`) over a window of 2*radius+1; `lines` runs start `lineStep` apart. */
	private static void boxPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
