// Stand-in for AMap's 2-D map controller: keeps the markers, circles, camera and map type it is given.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 10;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;

	AMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds == null) {
			cameraTarget = update.target;
			cameraZoom = update.zoom;
			return;
		}
		LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
		double x0 = Projection.worldX(sw.longitude), x1 = Projection.worldX(ne.longitude);
		double y0 = Projection.worldY(ne.latitude), y1 = Projection.worldY(sw.latitude);
		cameraTarget = new LatLng(Projection.latitude((y0 + y1) / 2), sw.longitude + (ne.longitude - sw.longitude) / 2);
		// The largest zoom (3 to 19) at which the bounds fit inside the view less the padding; an
		// unmeasured view keeps the zoom.
		double w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
		double zoom = 19;
		if (x1 > x0)
			zoom = Math.min(zoom, Math.log(w / (256 * (x1 - x0))) / Math.log(2));
		if (y1 > y0)
			zoom = Math.min(zoom, Math.log(h / (256 * (y1 - y0))) / Math.log(2));
		if (w > 0 && h > 0)
			cameraZoom = (float) Math.max(3, zoom);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	public Projection getProjection() {
		return new Projection(this, view);
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public List<CircleOptions> getCircles() {
		return circles;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns the map's own list of every marker added, on screen or not; the AMap SDK gives only
	 * the markers in the visible area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	/** Removes every marker and circle. */
	public void clear() {
		markers.clear();
		circles.clear();
	}
}
