// Stand-in for the GPU "Instagram filters" library: each named filter is a colour matrix applied to a Bitmap's pixels.
package org.insta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class InstaFilter {

	private static final String[] NAMES = { "Normal", "1977", "Amaro", "Brannan", "Earlybird", "Hefe",
			"Hudson", "Inkwell", "Lomo", "LordKelvin", "Nashville", "Rise", "Sierra", "Sutro",
			"Toaster", "Valencia", "Walden", "XproII" };

	/**
	 * Per filter, in NAMES order: saturation, contrast, red/green/blue gain, red/green/blue offset
	 * (0-255 scale).
	 */
	private static final float[][] PARAMS = {
			{ 1f, 1f, 1f, 1f, 1f, 0, 0, 0 },
			{ 1.3f, 1.1f, 1.1f, 1f, 1f, 20, 0, 10 },
			{ 1.2f, 1.1f, 1.05f, 1.05f, 1.1f, 15, 10, 20 },
			{ 0.7f, 1.25f, 1.1f, 1.05f, 0.9f, 10, 5, 0 },
			{ 0.8f, 1f, 1.1f, 1f, 0.85f, 20, 10, 0 },
			{ 1.3f, 1.2f, 1.05f, 1f, 0.9f, 0, 0, 0 },
			{ 1f, 1.1f, 0.9f, 1f, 1.15f, 0, 5, 20 },
			{ 0f, 1.1f, 1f, 1f, 1f, 0, 0, 0 },
			{ 1.4f, 1.3f, 1f, 1.05f, 0.95f, 0, 0, 0 },
			{ 1.1f, 1f, 1.2f, 1f, 0.8f, 20, 10, 0 },
			{ 0.9f, 0.9f, 1.1f, 1f, 0.9f, 30, 15, 20 },
			{ 1f, 0.95f, 1.1f, 1.05f, 0.95f, 20, 15, 5 },
			{ 0.8f, 0.9f, 1.05f, 1f, 0.95f, 15, 10, 10 },
			{ 0.6f, 1.2f, 1f, 0.9f, 1f, -10, -10, 0 },
			{ 1.1f, 1.1f, 1.2f, 0.95f, 0.85f, 25, 0, -10 },
			{ 0.9f, 1.05f, 1.1f, 1f, 0.95f, 15, 10, 0 },
			{ 0.9f, 1f, 1f, 1.05f, 1.1f, 15, 15, 25 },
			{ 1.3f, 1.3f, 1.05f, 1f, 0.9f, 0, 0, 10 } };

	private final ColorMatrix matrix = new ColorMatrix();

	/** The filter of that name (case ignored); the context is not needed on the CPU. */
	public static InstaFilter create(Context context, String name) {
		return new InstaFilter(name);
	}

	private InstaFilter(String name) {
		int index = -1;
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			throw new IllegalArgumentException("no filter named " + name);
		}
		float[] p = PARAMS[index];
		matrix.setSaturation(p[0]);
		float c = p[1];
		float shift = 128 * (1 - c);
		matrix.postConcat(new ColorMatrix(new float[] {
				c, 0, 0, 0, shift,
				0, c, 0, 0, shift,
				0, 0, c, 0, shift,
				0, 0, 0, 1, 0 }));
		matrix.postConcat(new ColorMatrix(new float[] {
				p[2], 0, 0, 0, p[5],
				0, p[3], 0, 0, p[6],
				0, 0, p[4], 0, p[7],
				0, 0, 0, 1, 0 }));
	}

	/** A new bitmap: src with this filter's matrix applied to every pixel. */
	public Bitmap apply(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] m = matrix.getArray();
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
			int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
			int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
			int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
			pixels[i] = na << 24 | nr << 16 | ng << 8 | nb;
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
	}
}
