/*
 * Builds, at construction, a SIM phone-number source, a Wi-Fi manager, a snapshot of the active
 * network and a RouterInfo, all from one Context. PostLog then goes on only when a phone number is
 * present and either an SSID or that network snapshot exists.
 */
package com.zentezo.g3wlan.client.beijing.service.updatelog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.MyWifiManager;
import com.zentezo.g3wlan.client.beijing.service.RouterInfo;

public class UpdataLog {

	private ConfigManagerSIMI sim=null;
	private MyWifiManager wifi=null;
	NetworkInfo info=null;
	private RouterInfo routerInfo=null;
	public UpdataLog(final Context context) {
		sim = new ConfigManagerSIMI(context);
		wifi=new BJWifiManager(context);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		// Taken once here, so PostLog sees the network as it was when this object was built.
		// getActiveNetworkInfo returns null when no network is active.
		info = cm.getActiveNetworkInfo();
		routerInfo=new RouterInfo(context);
	}
	public void PostLog(final String mode) {
		if (sim.getSIMIPhoenumber() != null
				&& (wifi.getConectInfo().getSSID() != null || info != null)) {
			// 上报已关闭：flag 恒为 true，下面的线程不会启动
			boolean flag = true;
			if (!flag) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							routerInfo.getReultForHttpPostLogin(
									sim.getSIMIPhoenumber(),200,"0",null,mode);
						} catch (Exception e) {

						}
					}

				}).start();
			}
		}
	}
}
