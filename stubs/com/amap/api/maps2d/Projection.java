// Stand-in for AMap's 2-D map projection: turns view pixels into coordinates (Web Mercator, 256-pixel tiles, camera at the view's centre).
package com.amap.api.maps2d;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;

public class Projection {
	private final AMap map;
	private final View view;

	Projection(AMap map, View view) {
		this.map = map;
		this.view = view;
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = 256 * Math.pow(2, map.getCameraZoom());
		LatLng target = map.getCameraTarget();
		double x = worldX(target.longitude) * scale + point.x - view.getWidth() / 2.0;
		double y = worldY(target.latitude) * scale + point.y - view.getHeight() / 2.0;
		return new LatLng(latitude(y / scale), x / scale * 360 - 180);
	}

	/** Position on a world one unit wide: 0 at 180°W, 1 at 180°E. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Position on a world one unit high: 0 at the top, 0.5 at the equator. */
	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitude(double worldY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
	}
}
