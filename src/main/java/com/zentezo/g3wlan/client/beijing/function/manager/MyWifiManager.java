/*
 * Wraps WifiManager to switch Wi-Fi, read scan results, find saved network configurations by SSID,
 * connect to and disconnect from networks, and check or switch mobile data through
 * TelephonyManager. Wi-Fi states are mapped to the class's own 10000-10004 codes. Connecting works
 * on saved configurations, or adds an open network for an unknown SSID when the caller allows it.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

/**
 * Wi-Fi开关、扫描、连接，以及手机上网(GPRS)开关。
 */
public class MyWifiManager {

	/** checkWifi的返回值 */
	public static final int WIFI_CLOSED = 10000;
	public static final int WIFI_OPENED = 10001;
	public static final int WIFI_OPENING = 10002;
	public static final int WIFI_CLOSING = 10003;
	public static final int WIFI_UNKNOWN = 10004;

	protected WifiManager wifi;
	protected Context context;

	public MyWifiManager(Context context) {
		this.context = context;
		// The application context is used so the WifiManager does not hold on to an activity.
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfo getConectInfo() {
		return wifi.getConnectionInfo();
	}

	/** 打开或关闭wifi */
	public void openWifi(boolean open) {
		wifi.setWifiEnabled(open);
	}

	/** 10001 已打开，10000 已关闭，其它为正在打开/关闭或未知 */
	public int checkWifi() {
		switch (wifi.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLED:
			return WIFI_OPENED;
		case WifiManager.WIFI_STATE_DISABLED:
			return WIFI_CLOSED;
		case WifiManager.WIFI_STATE_ENABLING:
			return WIFI_OPENING;
		case WifiManager.WIFI_STATE_DISABLING:
			return WIFI_CLOSING;
		default:
			return WIFI_UNKNOWN;
		}
	}

	/** 扫描结果，还没有结果时为null */
	public List<ScanResult> scanResult() {
		List<ScanResult> list = wifi.getScanResults();
		// An empty list is reported as null, the same as no results, so callers test only for
		// null.
		if (list == null || list.size() == 0) {
			return null;
		}
		return list;
	}

	public boolean startScan() {
		return wifi.startScan();
	}

	/** 已保存的名为ssid的配置，没有时为null */
	private WifiConfiguration getConfig(String ssid) {
		List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved configurations usually keep plain SSIDs in double quotes, so both "Home"
				// and "\"Home\"" match ssid Home.
				if (config.SSID != null && (config.SSID.equals(ssid) || config.SSID.equals("\"" + ssid + "\""))) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * 连接ssid。useConfig为true时只使用已保存的配置(如PEAP)，为false时没有配置就按开放网络添加。
	 * @return 网络id，失败为-1
	 */
	public int connectedWifi(String ssid, boolean useConfig) {
		WifiConfiguration config = getConfig(ssid);
		int netId;
		// A saved configuration is used as is. With useConfig true and none saved, the method
		// returns -1 without adding anything.
		if (config != null) {
			netId = config.networkId;
		} else if (useConfig) {
			return -1;
		} else {
			config = new WifiConfiguration();
			// A new network is stored with the SSID quoted and no key management, that is, as an
			// open network.
			config.SSID = "\"" + ssid + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			netId = wifi.addNetwork(config);
		}
		Log.v("mywifi", "connect " + ssid + " netId = " + netId);
		// Enabling with true disables the other saved networks, so the device tries only this one.
		if (netId == -1 || !wifi.enableNetwork(netId, true)) {
			return -1;
		}
		wifi.reconnect();
		return netId;
	}

	/** 用已保存的配置连接，0 成功，-1 没有配置或失败 */
	public int connectedWifiWithConfig(String ssid) {
		// Maps any network id, including 0, to 0.
		return connectedWifi(ssid, true) == -1 ? -1 : 0;
	}

	/** 断开当前连接的热点 */
	public void disConnectDefaultAP() {
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null && info.getNetworkId() != -1) {
			// Disabling the current network before disconnecting keeps it from reconnecting on its
			// own; id -1 means nothing is connected.
			wifi.disableNetwork(info.getNetworkId());
		}
		wifi.disconnect();
	}

	/** 停用名为ssid的网络 */
	public void diableWifi(String ssid) {
		WifiConfiguration config = getConfig(ssid);
		if (config != null) {
			wifi.disableNetwork(config.networkId);
		}
		// Disconnects from the current network even when no configuration for ssid exists.
		wifi.disconnect();
	}

	/** 是否已保存ssid的配置 */
	public boolean is_hasSpotConfig(String ssid) {
		return getConfig(ssid) != null;
	}

	/** 扫描结果中是否有ssid */
	public boolean is_hasSpot(String ssid) {
		List<ScanResult> list = wifi.getScanResults();
		if (list != null) {
			for (ScanResult result : list) {
				// Scan results hold the bare SSID, so ssid is compared without quotes and must not
				// be null.
				if (ssid.equals(result.SSID)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 手机上网是否打开 */
	public boolean isGPRS() {
		try {
			return telephony().isDataEnabled();
		} catch (RuntimeException e) {
			// A missing permission or unsupported call reads as data off.
			return false;
		}
	}

	/** 打开或关闭手机上网(需要系统权限，没有时不做改变) */
	public void isopenGPRS(boolean open) {
		try {
			// Without the needed permission, the exception is logged and mobile data stays as it
			// was.
			telephony().setDataEnabled(open);
		} catch (RuntimeException e) {
			Log.v("mywifi", "setDataEnabled: " + e.getMessage());
		}
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
