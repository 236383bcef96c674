/*
 * Holds an icon, a name, a time string and an optional url for one item in public fields; the
 * three-argument constructor leaves url null.
 */
package com.zentezo.g3wlan.client.beijing.activity.remainder;

import android.graphics.drawable.Drawable;

public class RemainderInfo {
	public RemainderInfo(Drawable InfoIcon, String InfoName, String InfoTime) {
		this.InfoIcon = InfoIcon;
		this.InfoName = InfoName;
		this.InfoTime = InfoTime;
	}

	public RemainderInfo(Drawable InfoIcon, String InfoName, String InfoTime, String url) {
		this.InfoName = InfoName;
		this.InfoTime = InfoTime;
		this.InfoIcon = InfoIcon;
		this.url = url;
	}

	public String InfoName;
	public Drawable InfoIcon;
	public String InfoTime;
	public String url;

}
