package com.garsavik.tools;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garsavik.managers.localStorage.MyLocalStorage;

/**
 * One location client for the whole app. getInstance starts a single fix; every fix is stored in
 * MyLocalStorage (latitude, longitude). Setting a listener asks for a new fix and hands it that one
 * result, so it also works after stopLocation.
 */
public class LocationManager implements AMapLocationListener {

	public interface LocationManagInterface {
		void onLocationSuccess(String lat, String lng);

		void onLocationFail();
	}

	private static LocationManager instance;
	private final AMapLocationClient client;
	private LocationManagInterface listener;

	private LocationManager(Context context) {
		client = new AMapLocationClient(context.getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocation(true);
		client.setLocationOption(option);
		client.setLocationListener(this);
		client.startLocation();
	}

	public static synchronized LocationManager getInstance(Context context) {
		if (instance == null)
			instance = new LocationManager(context);
		return instance;
	}

	public void setLocationListener(LocationManagInterface listener) {
		this.listener = listener;
		client.startLocation();
	}

	public void stopLocation() {
		client.stopLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		LocationManagInterface current = listener;
		listener = null;
		if (location != null && location.getErrorCode() == 0) {
			String lat = String.valueOf(location.getLatitude());
			String lng = String.valueOf(location.getLongitude());
			MyLocalStorage.getInstance().setLatitude(lat);
			MyLocalStorage.getInstance().setLongitude(lng);
			if (current != null)
				current.onLocationSuccess(lat, lng);
		} else if (current != null) {
			current.onLocationFail();
		}
	}
}
