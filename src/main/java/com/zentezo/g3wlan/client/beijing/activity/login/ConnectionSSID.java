package com.zentezo.g3wlan.client.beijing.activity.login;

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
}
