// Stand-in for AMap's marker options.
package com.amap.api.maps2d.model;

import java.util.ArrayList;

/**
 * Anchor, draggable and period have no getters here, so nothing can act on them, unlike AMap.
 */
public class MarkerOptions {
	LatLng position;
	String title;
	ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	private float anchorU = 0.5f, anchorV = 1;
	private boolean draggable;
	private int period = 20;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** The frames of an animated icon. */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** Frame period of an animated icon. */
	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}
}
