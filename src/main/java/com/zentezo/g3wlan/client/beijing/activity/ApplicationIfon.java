/*
 * Holds one app's identity and traffic totals. The two-argument constructor sets only the totals,
 * so the caller fills in the icon, names and uid.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.graphics.drawable.Drawable;

/**
 * 一个已安装应用的信息（图标、名称、包名、uid）及其上行/下行流量
 */
public class ApplicationIfon {
	public Drawable appIcon;
	public String appName;
	public String packageName;
	public int uid;
	public long upFlow;
	public long downFlow;

	public ApplicationIfon() {
	}

	public ApplicationIfon(long upFlow, long downFlow) {
		this.upFlow = upFlow;
		this.downFlow = downFlow;
	}
}
