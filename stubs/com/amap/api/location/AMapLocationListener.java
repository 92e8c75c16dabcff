// Stand-in for AMap location's listener: receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
