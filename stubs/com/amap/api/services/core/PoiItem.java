// Stand-in for AMap search's PoiItem: one place of the seed list found by a search.
package com.amap.api.services.core;

public class PoiItem {
	private final SeedPlaces.Place place;

	public PoiItem(SeedPlaces.Place place) {
		this.place = place;
	}

	public String getTitle() {
		return place.name;
	}

	/** The address of the place. */
	public String getSnippet() {
		return place.address;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.lat, place.lng);
	}
}
