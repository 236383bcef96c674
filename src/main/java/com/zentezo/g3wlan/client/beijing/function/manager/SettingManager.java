/*
 * Keeps a private SharedPreferences handle, the context and the mode value passed in at
 * construction. CMCC and EDU are the two mode values callers can pass.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {
	public static final int CMCC = 0xc9;
	public static final int EDU = 0xca;
	private SharedPreferences shared;
	private Context context;
	private int mode;


	public SettingManager(Context context, int mode) {
		this.shared = context.getSharedPreferences("richeninfo_wlanassist",
				Context.MODE_PRIVATE);
		this.context = context;
		this.mode = mode;
	}
	

}
