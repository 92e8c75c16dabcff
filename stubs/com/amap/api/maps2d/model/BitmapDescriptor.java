// Stand-in for AMap's marker icon: a drawable resource id or a bitmap.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** The drawable id, 0 for an icon made from a view. */
	public int getResourceId() {
		return resourceId;
	}

	/** The bitmap drawn from a view, null for a resource icon. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
