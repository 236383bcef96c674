/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

/** A point in micro-degrees. */
public class GeoPoint {
	private final int latE6, lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}
}
