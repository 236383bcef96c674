package com.zentezo.g3wlan.client.beijing.activity.main;

import android.content.Context;

import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;

/** The portal logout and Wi-Fi disconnect of MainDisconnect, under the name OnlineActivity uses. */
public class DisconnectWlan extends MainDisconnect {

	public DisconnectWlan(Context context, BJWifiManager wifi) {
		super(context, wifi);
	}
}
