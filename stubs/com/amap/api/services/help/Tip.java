// Stand-in for AMap's input tip: a seed place name suggested while typing.
package com.amap.api.services.help;

import com.amap.api.services.core.SeedPlaces;

public class Tip {
	private final SeedPlaces.Place place;

	Tip(SeedPlaces.Place place) {
		this.place = place;
	}

	public String getName() {
		return place.name;
	}

	/** The city and district of the place. */
	public String getDistrict() {
		return place.city + place.district;
	}
}
