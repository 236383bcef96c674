/*
 * Runs a polling loop that reports traffic to a WLAN log server while the device is on Wi-Fi whose
 * SSID starts with CMCC_. Each pass sends the form saved on the previous pass, then drains up to
 * 20 buffered forms; a failed send moves the form into a buffer slot instead. It then measures
 * traffic since the last baseline and stores a new query-string form for the next pass. Forms,
 * slots and the SSID live in the preferences file routerserviece, through the inner
 * RouterConfigManager.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RouterService extends Service {

	/**
	 * TrafficStats totals used as baselines; 0 means none is held, so the first CMCC_ pass takes a
	 * new one, and any other or empty SSID sets them back to 0.
	 */
	long up_defaultTraffic;
	long donwload_defaultTraffic;
	/**
	 * Bytes sent and received since the baseline; saveConfig copies them into the form.
	 */
	long up_currentTraffic;
	long donwload_currentTraffic;

	String currentSsid;
	WifiManager wifiManager;
	RouterConfigManager configManager;
	ConfigManager configManager_phonenumber = null;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		configManager = new RouterConfigManager();
		configManager_phonenumber = new ConfigManager(this, ConfigManager.CMCC);
		// The loop never ends: runService always returns false, so the break is never taken, and
		// an interrupt is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						long start = System.currentTimeMillis();
						if (runService()) {
							break;
						}
						long end = System.currentTimeMillis() - start;
						// Pads short passes to about a second: a 30 ms pass sleeps 970 ms, while a
						// pass of 100 ms or more, such as a CMCC_ pass with its own sleep, goes
						// straight on.
						if (end < 100) {
							Thread.sleep(1000 - end);
						}
					} catch (InterruptedException ex) {
						Log.v("TAG", "thread is notifiy");
						ex.printStackTrace();
					}
				}

			}
		}).start();

	}

	public boolean runService() throws InterruptedException {

		WifiInfo info = wifiManager.getConnectionInfo();
		boolean isSucess = false;
		if (info != null) {
			currentSsid = info.getSSID();
			// getSSID quotes the name on API 17 and later; the checks and the form use it bare.
			if (currentSsid != null) currentSsid = currentSsid.replace("\"", "");
			if (currentSsid != null && currentSsid.length()!=0) {
				if (currentSsid.startsWith("CMCC_")) {
					configManager.saveRouterSSID(currentSsid);
					// Only the first pass after a reset takes the baseline here; later passes
					// reuse the one set at the end of the previous pass.
					if (up_defaultTraffic == 0) {
						up_defaultTraffic = TrafficStats.getTotalTxBytes();
					}

					if (donwload_defaultTraffic == 0) {
						donwload_defaultTraffic = TrafficStats.getTotalRxBytes();
					}
					Log.v("TAG", "count==" + TrafficStats.getTotalRxBytes());
					// The form sent is the one stored on the previous pass; on failure it is
					// copied to a buffer slot before saveConfig(false) below overwrites it.
					isSucess = sendFormWithRouter();
					if (!isSucess) {
						saveConfig(true);
					}
					Thread.sleep(1000);
					// Counts bytes since the baseline, send and sleep included; a baseline of
					// 5,000 and a total of 7,500 gives 2,500. Moving the baselines to now starts
					// the next interval.
					up_currentTraffic = TrafficStats.getTotalTxBytes()
							- up_defaultTraffic;
					donwload_currentTraffic = TrafficStats.getTotalRxBytes()
							- donwload_defaultTraffic;
					saveConfig(false);
					up_defaultTraffic = TrafficStats.getTotalTxBytes();
					donwload_defaultTraffic = TrafficStats.getTotalRxBytes();

				} else {
					donwload_defaultTraffic = 0;
					up_defaultTraffic = 0;
				}
			} else {

				donwload_defaultTraffic = 0;
				up_defaultTraffic = 0;
			}

		}
		// never asks the polling thread to stop
		return false;
	}

	/**
	 * Returns false at once if the current form fails, leaving the slots alone. Otherwise it sends
	 * slots 0 to 19 in order, emptying each that succeeds, and stops at the first that is empty or
	 * fails, since sendRequest rejects null.
	 */
	private boolean sendFormWithRouter() {
		String requestContent = configManager.getRouterForm();
		boolean isSucess = sendRequest(requestContent);
		if (isSucess) {
			for (int i = 0; i < 20; i++) {
				requestContent = configManager.getRouterFormBuffer(i);
				isSucess = sendRequest(requestContent);
				if (isSucess) {
					configManager.saveRouterFormBuffer(null, i);
				} else {
					break;
				}

			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Reads the stream to its end in 128-byte chunks; returns null if a read throws.
	 */
	public byte[] getData(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		try {
			while (true) {
				int index = is.read(buffer);
				if (index == -1)
					break;
				baos.write(buffer, 0, index);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends a form to the WLAN log server, e.g.
	 * writeWlanLog.action?phonenumber=...&ssid=...&uplinktraffic=...&downlinktraffice=...
	 * &ostype=...&phonetype=...
	 * 
	 * @param requestContent
	 * @return true if the server answered with status 0
	 */
	private boolean sendRequest(String requestContent) {
		if(requestContent == null)
		{
			Log.v("TAG", "requestContent = null");
			return false;
		}
		String url = System.getProperty("mscplog.url", "http://203.0.113.10:9091/mscp/business/") + "writeWlanLog.action?"
				+ requestContent;
		// HttpGet rejects raw spaces, which Build.MODEL can contain; other illegal characters
		// still throw and count as a failed send.
		url = url.replace(" ", "%20");
		HttpGet http;
		try {
			http = new HttpGet(url);
		} catch (IllegalArgumentException ex) {
			Log.e("TAG", "send request error:" + ex.getMessage());
			return false;
		}
		
		HttpParams param = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(param, 7*1000);
		HttpConnectionParams.setSoTimeout(param, 7*1000);
		DefaultHttpClient client = new DefaultHttpClient(param);
		try {
			HttpResponse responer = client.execute(http);
			int statusCode = responer.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				byte[] data = getData(responer.getEntity().getContent());
				String content = null;
				if (data != null)
					content = new String(data, "gb2312");
				// Success needs HTTP 200 and a body, decoded as GB2312, containing a status of 0;
				// any other answer or exception returns false.
				if (content != null && content.indexOf("<status>0</status>") != -1) {
					return true;
				}
			}

		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
			Log.e("TAG", "send request error:" + ex.getMessage());
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.e("TAG", "send request error:" + ex.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return false;
	}

	public String getVersionCode() {
		return Build.VERSION.SDK_INT + "";
	}

	/**
	 * With false, builds a form from the current readings and stores it for the next pass; with
	 * true, copies the stored form into the first free slot, doing nothing if no form is stored.
	 */
	private void saveConfig(boolean isBuffer) {
		if (!isBuffer) {
		      String version = getVersionCode();
			StringBuffer sb = new StringBuffer();
			String phonenumber = configManager_phonenumber.Get_Phonenumber();
			if (phonenumber == null || phonenumber.length() == 0) {
				phonenumber = "unknown_user";
			}
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = mTelephonyMgr.getSubscriberId();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat formatter_time = new SimpleDateFormat("HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String date = formatter.format(curDate);
			String time = formatter_time.format(curDate);
			sb.append("phonenumber=").append(phonenumber).append("&");
			sb.append("imsi=").append(imsi).append("&");
			sb.append("ssid=").append(configManager.getRouterSSID())
					.append("&");
			sb.append("uplinktraffic=").append(up_currentTraffic).append("&");
			sb.append("downlinktraffice=").append(donwload_currentTraffic)
					.append("&");
			sb.append("ostype=").append(version).append("&");
			sb.append("phonetype=").append(Build.MODEL).append("&");
			sb.append("createdate=").append(date).append("&");
			sb.append("createtime=").append(time);
			configManager.saveRouterForm(sb.toString());
		} else {
			String bufferContent = configManager.getRouterForm();
			if (bufferContent != null) {
				Log.v("TAG", "saveConfig == " + bufferContent);
				configManager.saveRouterFormBuffer(bufferContent);
			}

		}

	}

	/**
	 * Non-static so it can use the service's getSharedPreferences, which needs the service context
	 * set up by onCreate; slots are keyed routerSSIDFormBuffer0 to routerSSIDFormBuffer19.
	 */
	public class RouterConfigManager {
		private SharedPreferences shared = null;

		public RouterConfigManager() {

			shared = getSharedPreferences("routerserviece", MODE_PRIVATE);
		}

		public void saveRouterSSID(String ssid) {
			SharedPreferences.Editor edit = shared.edit();
			edit.putString("routerSSID", ssid);
			edit.commit();
		}

		public String getRouterSSID() {
			return shared.getString("routerSSID", null);
		}

		public void saveRouterForm(String form) {
			SharedPreferences.Editor edit = shared.edit();
			edit.putString("routerSSIDForm", form);
			edit.commit();
		}

		/**
		 * Returns false and drops the form when all 20 slots hold a value.
		 */
		public boolean saveRouterFormBuffer(String form) {
			boolean isSucess = false;
			Log.v("router","save buffer");
			for (int i = 0; i < 20; i++) {
				String content = getRouterFormBuffer(i);
				if (content == null) {
					saveRouterFormBuffer(form, i);
					isSucess = true;
					break;
				}
			}
			return isSucess;
		}

		/**
		 * Ids above 19 are ignored; writing null empties the slot, so later reads get the null
		 * default.
		 */
		public void saveRouterFormBuffer(String form, int id) {
			if (id <= 19) {
				SharedPreferences.Editor edit = shared.edit();
				edit.putString("routerSSIDFormBuffer"+id, form);
				edit.commit();
			}

		}

		public String getRouterFormBuffer(int id) {
			Log.v("router","get router buffer");
			return shared.getString("routerSSIDFormBuffer"+id, null);
		}

		public String getRouterForm() {
			return shared.getString("routerSSIDForm", null);
		}
	}

}
