// Stand-in for AMap's RegeocodeResult: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	/** Null when the place list is empty. */
	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
