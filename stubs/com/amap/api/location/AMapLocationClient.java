// Stand-in for AMap's location client (a device): reports the position set by the system properties "warm.lat"/"warm.lng" (default: central Hangzhou, the seed's city), with the address of the nearest seed place, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.SeedPlaces;

public class AMapLocationClient {
	public static final String DEFAULT_LAT = "30.2741", DEFAULT_LNG = "120.1551";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	/** Sends one fix; when not "once", sends the next one after the interval until stopped. */
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			if (option.onceLocation)
				started = false;
			else
				handler.postDelayed(this, option.interval);
			if (listener != null)
				listener.onLocationChanged(locate());
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(fix);
		started = true;
		handler.post(fix);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		AMapLocation location = new AMapLocation();
		try {
			location.latitude = Double.parseDouble(System.getProperty("warm.lat", DEFAULT_LAT));
			location.longitude = Double.parseDouble(System.getProperty("warm.lng", DEFAULT_LNG));
		} catch (NumberFormatException e) {
			location.errorCode = 1;
			location.errorInfo = "warm.lat/warm.lng is not a number";
			return location;
		}
		SeedPlaces.Place near = option.needAddress ? SeedPlaces.nearest(location.latitude, location.longitude) : null;
		if (near != null) {
			location.province = near.province;
			location.city = near.city;
			location.road = near.road;
			location.address = near.address;
		}
		return location;
	}
}
