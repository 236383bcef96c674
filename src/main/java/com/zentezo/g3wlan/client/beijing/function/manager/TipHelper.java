/*
 * Vibrates the device once for the given number of milliseconds through the system vibrator
 * service.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.os.Vibrator;

/**提示帮助类*/
public class TipHelper {
	
	/**
	 * 震动
	 * 
	 * @param context
	 * @param milliseconds
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}
