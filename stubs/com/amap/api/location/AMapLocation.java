// Stand-in for AMap's location fix: a position, an error code (0 = success) and the address of the nearest seed place.
package com.amap.api.location;

public class AMapLocation {
	int errorCode;
	String errorInfo = "success";
	double latitude, longitude;
	String province, city, road, address;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRoad() {
		return road;
	}

	public String getAddress() {
		return address;
	}
}
