// Stand-in for AMap's map UI settings: keeps the values it is given.
package com.amap.api.maps2d;

public class UiSettings {
	private boolean zoomControlsEnabled = true, myLocationButtonEnabled;
	private int logoPosition;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
