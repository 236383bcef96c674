package com.zentezo.g3wlan.client.beijing.function.dj;

import android.location.Location;

import java.util.ArrayList;

/**
 * Line splitting and distances for the hotspot list.
 */
public class Util {

	private static final double EARTH_RADIUS = 6378137.0;

	/** Splits line at every sep, keeping empty fields (also trailing ones). */
	public static String[] split(String line, String sep) {
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = line.indexOf(sep, start)) != -1) {
			list.add(line.substring(start, index));
			start = index + sep.length();
		}
		list.add(line.substring(start));
		return list.toArray(new String[list.size()]);
	}

	/** Distance in metres between (lat1,lng1) and (lat2,lng2), in degrees. */
	public static double getDistatce(double lat1, double lat2, double lng1, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}

	/** Distance in metres from a location to a hotspot. */
	public static double getDistance(Location from, HotSpotInfo to) {
		return getDistatce(from.getLatitude(), Double.parseDouble(to.hotspot_Lat.trim()),
				from.getLongitude(), Double.parseDouble(to.hotspot_Lng.trim()));
	}
}
