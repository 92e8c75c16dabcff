/*
 * Keeps bitmaps keyed by string in an LRUMap built with a size of 100.
 */
package com.garsavik.tools.img;

import android.graphics.Bitmap;

import com.garsavik.tools.algorithm.LRUMap;

public class ImageCache extends LRUMap<String, Bitmap> {
	public ImageCache() {
		// 100个缓存
		super(100);
	}

	@Override
	protected void preRemove(String key) {

	}

}
