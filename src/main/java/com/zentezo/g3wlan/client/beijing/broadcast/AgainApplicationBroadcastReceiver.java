/*
 * Reacts to package-replaced and package-removed broadcasts, logging the data string on
 * replacement and comparing the removed package URI to this app's package without taking further
 * action.
 */
package com.zentezo.g3wlan.client.beijing.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AgainApplicationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context contex, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			Log.v("dongjie", "packename=="+intent.getDataString());
			
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			if(intent.getDataString().equals("package:com.zentezo.g3wlan.client.beijing".trim())){
				
			}
		}
		
	}

}
