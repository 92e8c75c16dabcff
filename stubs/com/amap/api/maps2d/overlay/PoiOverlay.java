// Stand-in for AMap's POI overlay: one titled marker per search result on the map.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each marker gets the title only, not the snippet, unlike AMap's overlay, which also sets the
 * snippet.
 */
public class PoiOverlay {
	private final AMap map;
	private final List<PoiItem> pois;
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void addToMap() {
		for (PoiItem poi : pois)
			markers.add(map.addMarker(new MarkerOptions().position(position(poi)).title(poi.getTitle())));
	}

	public void removeFromMap() {
		for (Marker marker : markers)
			marker.remove();
		markers.clear();
	}

	/** Moves the camera so that every result shows. */
	public void zoomToSpan() {
		if (pois.isEmpty())
			return;
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		for (PoiItem poi : pois)
			bounds.include(position(poi));
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 5));
	}

	private static LatLng position(PoiItem poi) {
		return new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
	}
}
