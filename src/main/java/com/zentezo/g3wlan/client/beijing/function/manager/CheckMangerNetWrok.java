/*
 * Reports which connection is active and whether the cellular data type counts as 3G, using the
 * connectivity and telephony services obtained once in the constructor.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 
 * Description:<br>  检测参考工具类
 *
 */
public class CheckMangerNetWrok {
	ConnectivityManager manager;
	private  TelephonyManager telephonyManager=null;
	
	public CheckMangerNetWrok(Context context) {
		manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	
	/**
	 * 检测当前连接的是移动网络还是wifi
	 * @return
	 */
	public String checkManagerNetWrok() {
		
		String networkStatus=null;
		NetworkInfo mobileInfo = manager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// A device without mobile network info is treated as UNKNOWN instead of failing.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState()
				: NetworkInfo.State.UNKNOWN;
		NetworkInfo.State wifi = manager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();

		// Mobile is checked first, so it wins when both are connected. The method returns null
		// when neither state is CONNECTED.
		if (mobile.toString().equals("CONNECTED")) {
			networkStatus="mobile";
		} else if (wifi.toString().equals("CONNECTED")) {
			networkStatus="wifi";
			
		}  
		return networkStatus;
	}
	
	
	/**
	 * 检测当前移动网络是否为3G
	 * @return
	 */
	public boolean checkStatusNetWork(){
		// Returns true for UMTS, HSDPA, HSUPA, HSPA, HSPA+, EVDO 0/A/B, eHRPD and TD-SCDMA. GPRS,
		// EDGE, UNKNOWN and unlisted types such as LTE give false.
		boolean is3G=false;
		
		// With no telephony service the result is false.
		if (telephonyManager != null) {
			switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				is3G=false;
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				is3G=true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				is3G=true;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				is3G=false;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				is3G=true;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				is3G=true;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				is3G=true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				is3G=true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				is3G=true;
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				is3G=false;
			default:
				break;
			}

		}
		return is3G;
		
	}
}
