// Stand-in for AMap's geocoding search: reverse geocoding over the seed place list, answered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SeedPlaces;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The address of the nearest place: in full when it lies within the query's radius, else only its
	 * province, city and district. No address at all when the list is empty.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		SeedPlaces.Place near = SeedPlaces.nearest(point.getLatitude(), point.getLongitude());
		RegeocodeAddress address = null;
		if (near != null) {
			boolean within = SeedPlaces.distance(point.getLatitude(), point.getLongitude(), near.lat, near.lng) <= query.getRadius();
			address = new RegeocodeAddress(near, within);
		}
		final RegeocodeResult result = new RegeocodeResult(address);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(result, 0);
			}
		});
	}
}
