/*
 * Registered receiver whose empty onReceive ignores every broadcast it gets.
 */
package com.zentezo.g3wlan.client.beijing.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RouterBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
