/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Reports the device's location from Android's LocationManager to the map's listeners, on the main thread. */
public class MKLocationManager {
	private final LocationManager system;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || listeners.containsKey(listener)) {
			return;
		}
		android.location.LocationListener forward = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		listeners.put(listener, forward);
		Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				system.requestLocationUpdates(provider, 1000, 0, forward, Looper.getMainLooper());
				Location l = system.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (RuntimeException e) {
				// provider missing or not allowed
			}
		}
		// The device's last fix comes as the first one, a moment later, as a fresh fix would.
		final Location first = last;
		if (first != null) {
			main.postDelayed(new Runnable() {
				public void run() {
					if (listeners.containsKey(listener)) {
						listener.onLocationChanged(first);
					}
				}
			}, 1000);
		}
	}

	public boolean removeUpdates(LocationListener listener) {
		android.location.LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			system.removeUpdates(forward);
		}
		return forward != null;
	}

	void removeAll() {
		for (android.location.LocationListener forward : listeners.values()) {
			system.removeUpdates(forward);
		}
		listeners.clear();
	}
}
