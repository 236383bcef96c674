/*
 * Callback that receives either a GPS timeout or a GpsTask.GpsData fix.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

public interface GpsTaskCallBack
{
	public abstract void gpsConnectedTimeOut();
	
	public abstract void gpsConnected(GpsTask.GpsData data);
	

}
