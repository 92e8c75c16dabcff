// Stand-in for AMap's circle overlay options; the map keeps them as given.
package com.amap.api.maps2d.model;

/**
 * Colours and stroke width have no getters here, so nothing can read them back, unlike AMap, which
 * returns them.
 */
public class CircleOptions {
	private LatLng center;
	private double radius;
	private int strokeColor, fillColor;
	private float strokeWidth;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	/** Metres. */
	public double getRadius() {
		return radius;
	}
}
