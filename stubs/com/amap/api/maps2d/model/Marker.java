// Stand-in for AMap's marker: a position, a title and icons, kept on its map until removed.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> map;

	/** map: the map's list of markers, which holds this one. */
	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public List<BitmapDescriptor> getIcons() {
		return options.icons;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icons = new ArrayList<BitmapDescriptor>();
		options.icons.add(icon);
	}

	public void remove() {
		map.remove(this);
	}
}
