// Stand-in for AMap's PoiItemDetail: the detail of one place (the stand-in's search never sends one).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SeedPlaces;

public class PoiItemDetail extends PoiItem {
	public PoiItemDetail(SeedPlaces.Place place) {
		super(place);
	}
}
