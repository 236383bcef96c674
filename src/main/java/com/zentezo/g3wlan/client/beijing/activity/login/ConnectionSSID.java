package com.zentezo.g3wlan.client.beijing.activity.login;

import android.net.wifi.WifiManager;

public class ConnectionSSID {
	public static boolean CMCC = false;
	public static boolean CMCCAUTO = false;
	public static boolean MobileHotspot = false;
	public static boolean CMCC_EDU = false;
	public static boolean CMCCTime = false;
	public static boolean CMCCEDUTime = false;
	public static boolean CMCCAUTOTime = false;

	/**
	 * open and closed leave the *Time flags unchanged.
	 */
	public static void open() {
		CMCC = true;
		CMCCAUTO = true;
		MobileHotspot = true;
		CMCC_EDU = true;
	}

	/**
	 * True if any of CMCC, CMCC_EDU or CMCCAUTO is set. MobileHotspot and the *Time flags are not
	 * checked.
	 */
	public static boolean back_status() {
		return (CMCC || CMCC_EDU || CMCCAUTO);

	}

	public static void closed() {
		CMCC = false;
		CMCCAUTO = false;
		MobileHotspot = false;
		CMCC_EDU = false;
	}

	/**
	 * The SSID as the scan lists it: WifiInfo.getSSID() puts the name in quotes and reports
	 * "<unknown ssid>" when there is no connection, which is null here.
	 */
	public static String bare(String ssid) {
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
			return null;
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
