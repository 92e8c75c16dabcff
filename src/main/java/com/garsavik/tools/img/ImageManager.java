package com.garsavik.tools.img;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for the Universal Image Loader: cached in memory and on disk, with no image
 * shown while loading or on failure.
 */
public class ImageManager {

	private static final ImageManager instance = new ImageManager();

	private final DisplayImageOptions nullOptions = builder().build();
	private final DisplayImageOptions nullOptionsRound = builder().displayer(new RoundedBitmapDisplayer(10)).build();

	public static ImageManager getInstance() {
		return instance;
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}

	public DisplayImageOptions GetNullDisplayImageOptions() {
		return nullOptions;
	}

	/** The same, with rounded corners */
	public DisplayImageOptions GetNullDisplayImageOptions_Round() {
		return nullOptionsRound;
	}
}
