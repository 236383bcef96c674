/*
 * Drives the device's Wi-Fi through the platform WifiManager to join a PEAP/MSCHAPV2 enterprise
 * network with a user's credentials, to switch to a named network or the open CMCC network, and to
 * drop the current connection. init must run before any other call, because the static WifiManager
 * and ConnectivityManager it stores are used by every instance method. saveEapConfig and
 * logoutAuto do their waiting on a background thread and report through LoadCallback.loadFinish
 * with a Result whose code is 0 on success and 1 on failure. initConfig builds the shared cg
 * configuration, which connectWifi adds when no saved entry is found, so initConfig has to run
 * first.
 */
package com.evledex.certification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MyWifiManager {
	/**
	 * Eager singleton; its system services stay null until init is called.
	 */
	private static MyWifiManager wifiConfig = new MyWifiManager();
	private static WifiManager wifi;
	private static ConnectivityManager cm;
	/**
	 * Per-attempt network built by the last initConfig call; connectWifi adds it when needed, and
	 * the timeout path in saveEapConfig disables its networkId.
	 */
	private WifiConfiguration cg;

	private MyWifiManager() {
	}

	/**
	 * Calling this again replaces both services with those of the new context for every user of
	 * the singleton.
	 */
	public static void init(Context context) {
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static MyWifiManager getInstance() {
		return wifiConfig;
	}

	public WifiConfiguration readEapConfig(String sSID) {
		WifiConfiguration result = null;
		List<WifiConfiguration> configurations = wifi.getConfiguredNetworks();
		for (int k = 0; k < configurations.size(); k++) {
			// The saved SSID must be sSID, quoted or not. A match whose EAP method is not PEAP is
			// skipped, and null comes back if no PEAP match exists.
			String savedSSID = configurations.get(k).SSID;
			if (savedSSID.equals(sSID) || savedSSID.equals("\"" + sSID + "\"")) {
				result = configurations.get(k);
				if (result.enterpriseConfig.getEapMethod() == WifiEnterpriseConfig.Eap.PEAP) {
					return result;
				}
			}
		}
		return null;
	}

	public void saveEapConfig(final String userName, final String passString, final String sSID,
			final LoadCallback load) {
		// All waits below sleep on this worker thread, so the caller returns at once and learns
		// the outcome only through load, whose methods are called from this thread.
		new Thread() {
			@Override
			public void run() {
				load.progressMsg("检查网络...");
				boolean isEnabled = wifi.isWifiEnabled();
				if (!isEnabled) {
					load.progressMsg("wifi开启中...");
					wifi.setWifiEnabled(true);
				}
				// ensure wifi is open
				for (int i = 0; i < 50; i++) {
					try {
						sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Waits up to 50 × 100 ms = 5 s for Wi-Fi to report enabled; the first check
					// that passes runs the whole connect sequence and returns, so this block runs
					// at most once.
					if (wifi.isWifiEnabled()) {
						WifiInfo wi = wifi.getConnectionInfo();

						// A current connection whose SSID lacks CMCC-AUTO is dropped first; a null
						// info, a null SSID or the unknown SSID means nothing is connected, and
						// this step is skipped.
						if (wi != null && wi.getSSID() != null && !WifiManager.UNKNOWN_SSID.equals(wi.getSSID())
								&& wi.getSSID().indexOf("CMCC-AUTO") < 0) {
							load.progressMsg("正在关闭当前" + wi.getSSID() + "网络...");
							wifi.disableNetwork(wi.getNetworkId());
							wifi.disconnect();
							// Polls up to 30 × 500 ms and stops early once no SSID is reported.
							for (int c = 0; c < 30; c++) {
								try {
									sleep(500);
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}
								WifiInfo wi1 = wifi.getConnectionInfo();
								if (wi1 == null || wi1.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(wi1.getSSID())) {
									break;
								}
							}
						}
						load.progressMsg("初始化配置文件...");
						// Deletes saved entries for sSID and rebuilds cg before connectWifi looks
						// for its target.
						initConfig(sSID, userName, passString);
						load.progressMsg("连接至CMCC-AUTO网络...");
						int res = connectWifi();
						// Checks the Wi-Fi state 15 times about 1.1 s apart, about 16.5 s in all;
						// a DISCONNECTED reading rebuilds and reconnects, CONNECTED reports
						// success, and any other state just waits.
						for (int c = 0; c < 15; c++) {
							try {
								Thread.sleep(1100);
								android.net.NetworkInfo mWiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
								String str = mWiFiNetworkInfo.getState().name();
								if (str.equals(NetworkInfo.State.DISCONNECTED.name())) {
									load.progressMsg("再次连接...");
									initConfig(sSID, userName, passString);
									connectWifi();
								} else if (str.equals(NetworkInfo.State.CONNECTED.name())) {
									Result result = new Result();
									result.setResultCode(0);
									Map<String, String> map = new HashMap<String, String>();
									// The networkId reported as text is the value returned by the
									// first connectWifi call.
									map.put("networkId", res + "");
									result.setFormMap(map);
									load.loadFinish(result);
									return;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// When all 15 checks pass without CONNECTED, the network held in cg is
						// disabled before the failure is reported.
						wifi.disableNetwork(cg.networkId);
						Result result = new Result();
						result.setResultCode(1);
						result.setMsg("连接超时！");
						load.loadFinish(result);
						return;
					}
				}
				// Reached only when Wi-Fi never reported enabled within the 5 s wait.
				Result result = new Result();
				result.setResultCode(1);
				result.setMsg("开启wifi超时");
				load.loadFinish(result);
			}

		}.start();

	}

	/**
	 * Raises the saved CMCC-AUTO entry to priority 10000, writes priority 0 to every other entry,
	 * then enables the target with disableOthers true; when none is saved, cg is added, its new id
	 * stored back into cg, the configuration saved and enabled. Returns that network id, which is
	 * whatever addNetwork returned when adding fails.
	 */
	private int connectWifi() {
		int networkId = -1;
		int res = -1;
		WifiConfiguration cc = null;
		// The loop variable is a list index, not a network id; the list is fetched again on each
		// pass and walked from the last entry to the first.
		for (networkId = wifi.getConfiguredNetworks().size() - 1; networkId >= 0; networkId--) {
			WifiConfiguration wc = wifi.getConfiguredNetworks().get(networkId);
			String ssid = wc.SSID;
			if (ssid.equals("CMCC-AUTO") || ssid.equals("\"CMCC-AUTO\"")) {
				res = wc.networkId;
				wc.priority = 10000;
				cc = wc;
			}
			// Each non-matching entry is sent to updateNetwork as a bare configuration carrying
			// only its id and priority 0.
			if (!(wc.networkId == res)) {
				WifiConfiguration config = new WifiConfiguration();
				config.networkId = wc.networkId;
				config.priority = 0;
				wifi.updateNetwork(config);
			}
		}
		if (res != -1) {
			wifi.updateNetwork(cc);
			wifi.enableNetwork(res, true);
		} else {
			res = wifi.addNetwork(cg);
			cg.networkId = res;
			wifi.saveConfiguration();
			wifi.enableNetwork(res, true);
		}
		return res;
	}

	private void initConfig(String sSID, String userName, String passString) {
		// When sSID is CMCC-AUTO this deletion leaves connectWifi no saved entry to find, so it
		// always adds cg.
		deleteProfile(sSID);
		cg = new WifiConfiguration();
		// The SSID is stored quoted, as WifiConfiguration expects for a plain network name.
		cg.SSID = "\"" + sSID + "\"";
		cg.priority = 10000;
		cg.hiddenSSID = true;
		cg.status = WifiConfiguration.Status.ENABLED;
		cg.allowedKeyManagement.clear();
		cg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		cg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		cg.allowedGroupCiphers.clear();
		cg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		cg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		cg.allowedPairwiseCiphers.clear();
		cg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		cg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		cg.allowedProtocols.clear();
		cg.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		// PEAP with MSCHAPV2 inner authentication and an empty anonymous identity; readEapConfig
		// recognises such entries by their PEAP method.
		cg.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
		cg.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
		cg.enterpriseConfig.setIdentity(userName);
		cg.enterpriseConfig.setAnonymousIdentity("");
		cg.enterpriseConfig.setPassword(passString);
	}

	/**
	 * Same priority-and-enable pass as connectWifi but for the open network CMCC, added with no
	 * key management when absent; returns true whatever addNetwork or enableNetwork did.
	 */
	public boolean openCmcc() {
		int networkId = -1;
		int res = -1;
		WifiConfiguration cc = null;
		for (networkId = wifi.getConfiguredNetworks().size() - 1; networkId >= 0; networkId--) {
			WifiConfiguration wc = wifi.getConfiguredNetworks().get(networkId);
			String ssid = wc.SSID;
			if (ssid.equals("CMCC") || ssid.equals("\"CMCC\"")) {
				res = wc.networkId;
				wc.priority = 10000;
				cc = wc;
			}
			if (!(wc.networkId == res)) {
				WifiConfiguration config = new WifiConfiguration();
				config.networkId = wc.networkId;
				config.priority = 0;
				wifi.updateNetwork(config);
			}
		}
		if (res != -1) {
			wifi.updateNetwork(cc);
			wifi.enableNetwork(res, true);
		} else {
			WifiConfiguration w = new WifiConfiguration();
			w.SSID = "\"CMCC\"";
			w.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			w.priority = 10000;
			res = wifi.addNetwork(w);
			wifi.enableNetwork(res, true);
		}
		return true;
	}

	/**
	 * Same pass for any ssid, but every matching entry is raised and enabled, so with duplicates
	 * the one at the lowest list index is enabled last; entries with id -1 get no priority change.
	 */
	void enableNetwork(String ssid) {
		int networkId = -1;
		for (networkId = wifi.getConfiguredNetworks().size() - 1; networkId >= 0; networkId--) {
			WifiConfiguration wc = wifi.getConfiguredNetworks().get(networkId);
			if (wc.SSID.equals(ssid) || wc.SSID.equals("\"" + ssid + "\"")) {
				wc.priority = 10000;
				wifi.updateNetwork(wc);
				wifi.enableNetwork(wc.networkId, true);
			} else if(wc.networkId != -1){
				WifiConfiguration config = new WifiConfiguration();
				config.networkId = wc.networkId;
				config.priority = 0;
				wifi.updateNetwork(config);
			}
		}
	}

	/**
	 * Disables the current network on the caller's thread, then polls on a worker thread 30 × 500
	 * ms (15 s) until no SSID is reported, answering code 0, or code 1 on timeout.
	 */
	void logoutAuto(final Map<String, String> data, final LoadCallback callback) {
		try {
			WifiInfo wi = wifi.getConnectionInfo();
			wifi.disableNetwork(wi.getNetworkId());
			final Result result = new Result();
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < 30; i++) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						WifiInfo wi = wifi.getConnectionInfo();
						if (wi == null || wi.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(wi.getSSID())) {
							result.setResultCode(0);
							callback.loadFinish(result);
							return;
						}
					}
					result.setResultCode(1);
					result.setMsg("下线失败");
					callback.loadFinish(result);
				}

			}.start();
		} catch (Exception e) {
			// Any exception in the synchronous part, such as wifi still being null because init
			// never ran, is reported as code 1 at once on the caller's thread.
			final Result result = new Result();
			result.setResultCode(1);
			result.setMsg("参数错误！");
			callback.loadFinish(result);
		}
	}

	/**
	 * Removes the entries named sSID, quoted or not, so "CMCC" leaves "CMCC-AUTO". Returns only the
	 * last removal's outcome, or false if nothing matched.
	 */
	public boolean deleteProfile(String sSID) {
		boolean result = false;
		List<WifiConfiguration> currentConfigs = wifi.getConfiguredNetworks();
		for (WifiConfiguration currentConfig : currentConfigs) {
			if (currentConfig.SSID.equals(sSID) || currentConfig.SSID.equals("\"" + sSID + "\"")) {
				result = wifi.removeNetwork(currentConfig.networkId);
			}
		}
		return result;
	}

	public WifiManager getWifiManager() {
		return wifi;
	}
}
