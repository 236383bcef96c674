/*
 * Reports whether GPS is on and sends the user to the system location settings when the wanted
 * state differs.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS开关：查询GPS是否打开；应用不能自己打开GPS，所以打开时转到系统的位置设置。
 */
public class Location_Manager {

	private final Context context;

	private final LocationManager locationManager;

	public Location_Manager(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** GPS是否打开 */
	public boolean gps() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 打开或关闭GPS：状态不同时打开系统的位置设置 */
	public void OpenGps(boolean open) {
		// Nothing happens when the state already matches. Otherwise the user changes it in
		// settings, so the state is unchanged when this returns.
		if (open != gps()) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// NEW_TASK lets a non-Activity context start the settings screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
