/*
 * Holds one hotspot row as DBAdapter writes and reads it; coordinates are kept as text, and
 * coverage defaults to an empty string.
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

/**
 * Data of one hotspot.
 */
public class HotSpotInfo {

	public int hotspot_Id;
	public String hotspot_Name;	
	public String hotspot_Area;	
	public String hotspot_Lng;	
	public String hotspot_Lat;					
	public String hotspot_Adress;	
	public String hotspot_Coverage = "";
	public String hotspot_Type;	
	public String hotspot_SSID;
	public int hotspot_ApCount;	
}
