// Stand-in for AMap location's client options: only "once", interval and "need address" change what the stand-in does.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	boolean onceLocation;
	boolean needAddress = true;
	long interval = 2000;

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
	}

	public void setMockEnable(boolean mockEnable) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
