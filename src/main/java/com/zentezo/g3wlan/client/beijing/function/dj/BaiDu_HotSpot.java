/*
 * Wraps a HotSpotInfo as a Baidu map overlay item: the hotspot name becomes the title, and the
 * address and coverage, on two lines, become the snippet.
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

/**
 * Map overlay item for a hotspot.
 */
public class BaiDu_HotSpot extends OverlayItem {
	
	public HotSpotInfo info;
	
	public GeoPoint geoPoint;
	
	/**
	* @Title: 构造函数
 	*/
	public BaiDu_HotSpot(GeoPoint geoPotion, HotSpotInfo info) {
		super(geoPotion, info.hotspot_Name, info.hotspot_Adress + "\n" + info.hotspot_Coverage);
		this.info = info;
	}
}
