/*
 * Keeps one shared listener that logs network-provider location fixes once enabled. It takes its
 * Context from SystemManager, so enableLocation and disableLocation do nothing until SystemManager
 * has been initialized. The same instance is both the object handed out by getInstance and the
 * listener registered with and removed from LocationManager.
 */
package com.calbelix.netvista.bjcmcc.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Location updates for the agent. enableLocation asks the network provider for updates on the
 * calling thread's looper (the main one when the thread has none); each fix is logged.
 */
public class AgentLocationManager implements LocationListener {
	private static final String TAG = "MobileIq:AgentLocationManager";
	private static AgentLocationManager instance = null;

	/**
	 * Synchronized so that two threads asking at once share one listener; disableLocation can only
	 * remove what enableLocation registered on that same object.
	 */
	public static synchronized AgentLocationManager getInstance() {
		if (instance == null) {
			instance = new AgentLocationManager();
		}
		return instance;
	}

	private LocationManager getLocationManager() {
		Context context = SystemManager.getInstance().getContext();
		// Null when SystemManager has no context yet, for example after clearInstance.
		return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableLocation() {
		LocationManager lm = getLocationManager();
		if (lm == null) {
			return;
		}
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		try {
			// A minimum time of 0 and a minimum distance of 0 ask for every fix the provider
			// produces. A missing permission or a missing provider is only logged, so the caller
			// cannot tell whether updates started.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, looper);
		} catch (SecurityException e) {
			Log.e(TAG, "no location permission: " + e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "no network location provider: " + e);
		}
	}

	public void disableLocation() {
		LocationManager lm = getLocationManager();
		if (lm != null) {
			lm.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the coordinates are logged; the fix is not stored.
		Log.d(TAG, "location " + location.getLatitude() + "," + location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
