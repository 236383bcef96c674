package com.calbelix.netvista.bjcmcc.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.app.TestAgentAlarmReceiver;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts the module needs (network, operator, Wi-Fi, airplane mode, display, APN proxy)
 * and the agent's notification and wake lock. Created lazily; clearInstance drops it and the next
 * getInstance builds an empty one, which has no context until initialize.
 */
public class SystemManager {
	private static final String TAG = "MobileIq:SystemManager";
	private static final String NOTIFY_CHANNEL = "calbelix_agent";
	/** Compared with == by the callers, so it must be this literal. */
	public static final String NETWORK_MODE_WIFI = "WIFI";

	private static SystemManager instance = null;

	private Context context = null;
	private PowerManager.WakeLock wakeLock = null;

	/** The proxy of the current (wap) APN, set by getApnGateway. */
	public String apnHost = null;
	public int apnPort = 0;

	public static synchronized SystemManager getInstance() {
		if (instance == null) {
			instance = new SystemManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void clearInstance() {
		synchronized (SystemManager.class) {
			instance = null;
		}
	}

	public Context getContext() {
		return context;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isConnectivity() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * "WIFI" on Wi-Fi, the mobile network's name (e.g. "LTE", else "MOBILE") on mobile data, ""
	 * without a network.
	 */
	public String getNetworkConnectionMode() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_MODE_WIFI;
		}
		String name = info.getSubtypeName();
		return name != null && name.length() > 0 ? name : "MOBILE";
	}

	public WifiManager getWifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** The SSID without its quotes, or null when there is none. */
	public String getWifiSsid() {
		WifiInfo info = getWifiManager().getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
			return null;
		}
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** The Wi-Fi address in WifiInfo's int form. */
	public int getWifiIpAddress() {
		WifiInfo info = getWifiManager().getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	/**
	 * 0 without SIM or in airplane mode, 1 China Mobile, 2 China Unicom, 3 China Telecom, 4 any
	 * other operator.
	 */
	public int getOperatorType() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (getAirplaneMode(context) || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return 0;
		}
		String op = tm.getSimOperator();
		if (op == null || op.length() == 0) {
			return 0;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")
				|| op.equals("46008")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 4;
	}

	public boolean IsCmcc() {
		return getOperatorType() == 1;
	}

	public static boolean getAirplaneMode(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/** Only the system may write this setting; a refusal is logged. */
	public static void setAirplaneModeOn(Context context, boolean enabling) {
		try {
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabling ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enabling);
			context.sendBroadcast(intent);
		} catch (SecurityException e) {
			Log.e(TAG, "setAirplaneModeOn refused: " + e);
		}
	}

	public boolean getMobileDataStatus(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.isDataEnabled();
		} catch (SecurityException e) {
			Log.e(TAG, "getMobileDataStatus refused: " + e);
			return false;
		}
	}

	/** Needs the system's MODIFY_PHONE_STATE; a refusal is logged. */
	@SuppressWarnings("deprecation")
	public void toggleMobileData(Context context, boolean enabled) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			tm.setDataEnabled(enabled);
		} catch (SecurityException e) {
			Log.e(TAG, "toggleMobileData refused: " + e);
		}
	}

	/** Whether an su binary is installed. */
	public boolean getRoot() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	/** Loads the proxy of the current network (the wap APN's) into apnHost and apnPort. */
	public void getApnGateway() {
		apnHost = null;
		apnPort = 0;
		if (context == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProxyInfo proxy = cm.getDefaultProxy();
		if (proxy != null && proxy.getHost() != null && proxy.getHost().length() > 0) {
			apnHost = proxy.getHost();
			apnPort = proxy.getPort();
		}
	}

	/** True on mobile data behind an APN proxy. */
	public boolean getNeedApnInfo() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& apnHost != null && apnHost.length() > 0;
	}

	/** Adds one {"name", "ipAddresses"} object per interface that is up and has an IPv4 address. */
	public void getNetworkInfo(JSONArray out) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address) {
						JSONObject item = new JSONObject();
						item.put("name", ni.getName());
						item.put("ipAddresses", addr.getHostAddress());
						out.put(item);
						break;
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "getNetworkInfo: " + e);
		} catch (JSONException e) {
			Log.e(TAG, "getNetworkInfo: " + e);
		}
	}

	/** The device and network state that goes with agent reports and test results. */
	public JSONObject getSystemStatus() {
		JSONObject status = new JSONObject();
		try {
			status.put("model", Build.MODEL);
			status.put("osVersion", Build.VERSION.RELEASE);
			if (context != null) {
				status.put("connected", isConnectivity());
				status.put("networkMode", getNetworkConnectionMode());
				status.put("operatorType", getOperatorType());
				status.put("airplaneMode", getAirplaneMode(context));
				if (NETWORK_MODE_WIFI.equals(getNetworkConnectionMode())) {
					status.put("wifiSsid", getWifiSsid());
				}
				status.put("versionCode", getVersionCode());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getSystemStatus: " + e);
		}
		return status;
	}

	public int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Width and height in pixels, then in dip. */
	public int[] getDisplayPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels, (int) (dm.widthPixels / dm.density),
				(int) (dm.heightPixels / dm.density) };
	}

	public int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public void sendBroadcast(Intent intent) {
		context.sendBroadcast(intent);
	}

	/** true releases the agent's wake lock (the agent may sleep), false takes it. */
	public void setWakeUpLock(boolean release) {
		if (context == null) {
			return;
		}
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "calbelix:agent");
			wakeLock.setReferenceCounted(false);
		}
		if (release) {
			wakeLock.release();
		} else {
			wakeLock.acquire();
		}
	}

	@SuppressWarnings("deprecation")
	public void notifyStartAgent(CharSequence title, CharSequence text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL, title,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, NOTIFY_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_sync)
				.setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis());
		nm.notify(TestAgentAlarmReceiver.NOTIFICATION_ID, builder.build());
	}

	/** Also called on an instance that was never initialized (after clearInstance). */
	public void cancelNotify() {
		if (context == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(TestAgentAlarmReceiver.NOTIFICATION_ID);
	}
}
