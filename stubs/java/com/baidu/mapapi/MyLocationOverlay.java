/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.content.Context;

/** The own-position layer; the stand-in draws no position or compass. */
public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}
