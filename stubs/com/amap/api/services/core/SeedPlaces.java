// Stand-in helper (not an AMap class): the place list that the AMap location and search stand-ins share, read from the classpath resource "/seed.json" (key "places").
package com.amap.api.services.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SeedPlaces {

	public static class Place {
		public String name, address, province, city, district, road, type;
		public double lat, lng;
	}

	private static List<Place> places;

	/** The places of the seed file; an empty list when the file or its key is missing. */
	public static synchronized List<Place> get() {
		if (places == null) {
			places = new ArrayList<Place>();
			InputStream in = SeedPlaces.class.getResourceAsStream("/seed.json");
			if (in != null) {
				try {
					Gson gson = new Gson();
					JsonObject root = gson.fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
					if (root != null && root.has("places"))
						places.addAll(Arrays.asList(gson.fromJson(root.get("places"), Place[].class)));
				} catch (Exception e) {
					throw new IllegalStateException("bad /seed.json", e);
				} finally {
					try { in.close(); } catch (Exception e) { }
				}
			}
		}
		return places;
	}

	/** The place nearest to the point, or null when there are none. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		for (Place p : get())
			if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng))
				best = p;
		return best;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** True when a place lies in the named city or province ("北京" matches "北京市"); an empty name matches all. */
	public static boolean inCity(Place p, String city) {
		if (city == null || city.length() == 0)
			return true;
		return matches(p.city, city) || matches(p.province, city);
	}

	private static boolean matches(String name, String city) {
		return name != null && name.length() > 0 && (name.contains(city) || city.contains(name));
	}
}
