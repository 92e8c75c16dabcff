// Stand-in for AMap's RegeocodeAddress: the address of a seed place.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.SeedPlaces;

public class RegeocodeAddress {
	private final SeedPlaces.Place place;
	private final boolean near;

	/** near: the point lies within the query's radius of the place, so its street and address apply. */
	RegeocodeAddress(SeedPlaces.Place place, boolean near) {
		this.place = place;
		this.near = near;
	}

	public String getFormatAddress() {
		if (near)
			return place.address;
		return (place.province.equals(place.city) ? "" : place.province) + place.city + place.district;
	}

	/** The street of the place, "" when the point is not near it. */
	public String getTownship() {
		return near ? place.road : "";
	}

	public String getCity() {
		return place.city;
	}

	public String getProvince() {
		return place.province;
	}
}
