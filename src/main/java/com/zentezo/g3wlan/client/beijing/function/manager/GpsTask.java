/*
 * One-shot location request. start() listens to the GPS and network providers and sets a timeout
 * on the main thread. The first fix, or the newest last-known location, calls gpsConnected;
 * otherwise the timeout calls gpsConnectedTimeOut. cancel() clears the running flag, the timeout
 * and the listener, so at most one callback is made per start.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位任务：向GPS和网络定位请求位置，第一次定位成功时调用 gpsConnected，超时未定位调用
 * gpsConnectedTimeOut。一个任务只报告一次。
 */
public class GpsTask implements LocationListener {

	/** 一次定位结果 */
	public static class GpsData {
		public double latitude;
		public double longitude;

		public GpsData(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	private final LocationManager locationManager;
	private final GpsTaskCallBack callBack;
	private final long timeOut;
	/**
	 * The timeout and the location updates both run on the main looper, so both callbacks happen
	 * on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True only between start() and the first result, timeout or cancel(); onLocationChanged and
	 * the timeout both check it.
	 */
	private boolean running = false;

	private final Runnable timeOutRunnable = new Runnable() {
		public void run() {
			// The check ignores a timeout that is already queued when a fix or cancel() arrives
			// first.
			if (running) {
				cancel();
				callBack.gpsConnectedTimeOut();
			}
		}
	};

	public GpsTask(Context context, GpsTaskCallBack callBack, long timeOut) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callBack = callBack;
		this.timeOut = timeOut;
	}

	/** 开始定位；已有的最近位置立即作为结果 */
	public void start() {
		running = true;
		Location last = null;
		// A provider that is missing, disabled or not permitted is skipped. With neither one
		// usable, only the timeout can report.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					// Updates every second with no minimum distance, so the first fix arrives as
					// soon as a provider has one.
					locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
					Location l = locationManager.getLastKnownLocation(provider);
					// Of the two last-known locations, the one with the later timestamp is used.
					if (l != null && (last == null || l.getTime() > last.getTime())) {
						last = l;
					}
				}
			} catch (RuntimeException e) {
				// 没有该定位方式或没有权限
			}
		}
		// The timeout is posted before the cached location is reported, so that report's cancel()
		// removes it again.
		handler.postDelayed(timeOutRunnable, timeOut);
		if (last != null) {
			onLocationChanged(last);
		}
	}

	/**
	 * Can be called more than once, including before start().
	 */
	public void cancel() {
		running = false;
		handler.removeCallbacks(timeOutRunnable);
		locationManager.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		if (running && location != null) {
			// Cancelling before the callback means a fix arriving during the callback is ignored.
			cancel();
			callBack.gpsConnected(new GpsData(location));
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
