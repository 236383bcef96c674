/*
 * Runs an automatic login to the CMCC or CMCC-EDU hotspot behind a progress dialog that can be
 * cancelled. showDialog must run first, because it creates the dialog and the HttpManager_bj that
 * onClick and every task use. If the device is already on the requested SSID it starts the
 * matching login task; otherwise Connection waits for the network and then chains into that task.
 * Each login task tries the account login and, if that does not return "0", fetches a probe page;
 * success shows a toast and opens OnlineActivity. The ButtonCanle flag is shared between onClick
 * and the task callbacks, all on the UI thread.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.login.ConnectionSSID;
import com.zentezo.g3wlan.client.beijing.activity.login.OnlineActivity;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.function.aripot.ApriontLogin;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpManager_bj;

/**
 *自动登录
 */
public class LoginAutoWLan implements View.OnClickListener {

	private Dialog dialog = null;
	private DialogManager dm = null;
	private Activity context;
	private BJWifiManager wifi = null;
	private TextView tv_title;
	private Button btn_canle;
	private ConfigManager configManager;
	private ApriontLogin apriontLogin = null;
	private HttpManager_bj http;
	/**
	 * Set when the cancel button is pressed. The next task to finish reads it, skips its toast,
	 * navigation or follow-up login, and clears it.
	 */
	private boolean ButtonCanle = false;

	public LoginAutoWLan(Activity context, BJWifiManager wifi) {
		this.context = context;
		dm = new DialogManager(context);
		this.wifi = wifi;
		apriontLogin = new ApriontLogin();
	}

	/**
	 * The dialog is built once and reused, but http is replaced on every call. If the device is
	 * already on the requested SSID and that SSID is neither "CMCC" nor "CMCC-EDU", no task is
	 * started.
	 */
	public void showDialog(String ssid) {
		if (dialog == null) {
			dialog = dm
					.createCustomDialogNoTitle(R.layout.dialog_logincanle, false, true);
		}
		http = new HttpManager_bj(context);
		tv_title = (TextView) dialog.findViewById(R.id.tv_loading);
		btn_canle = (Button) dialog.findViewById(R.id.dialog_login_canle);
		btn_canle.setOnClickListener(this);
		dialog.show();
		String conncetionssid = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
		if (conncetionssid != null && conncetionssid.equals(ssid)) {
			tv_title.setText("正在登录" + ssid);
			if (ssid.equals("CMCC")) {
				new LoginCMCC().execute("");
			} else if (ssid.equals("CMCC-EDU")) {
				new LoginCMCCEDU().execute("");
			}
		} else {
			tv_title.setText("正在连接" + ssid);
			new Connection().execute(ssid);
		}
	}

	/**
	 * Joins the given SSID, then checks once a second for up to 30 tries, about 30 seconds. It
	 * returns the SSID only when the current network matches and has a nonzero IP address, which
	 * means an address has been assigned. Exceptions inside a try are swallowed and polling
	 * continues. After the last try it returns null.
	 */
	private class Connection extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			wifi.connectedWifi(params[0].trim(), false);
			for (int i = 0; i < 30; i++) {
				try {
					Thread.sleep(1000);
					String ssid = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
					if (ssid != null && ssid.equals(params[0].trim())) {
						if (wifi.getConectInfo().getIpAddress() != 0) { return ssid; }
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancel pressed while waiting consumes the flag here, so no login task is started.
			if (ButtonCanle) {
				ButtonCanle = false;
			} else if (result != null) {
				if (result.equals("CMCC")) {
					tv_title.setText("正在登录CMCC");
					new LoginCMCC().execute("");
				} else {
					tv_title.setText("正在登录CMCC-EDU");
					new LoginCMCCEDU().execute("");
				}
			} else {
				showToat("连接超时");
				canleDialog();
			}
		}
	}

	private void canleDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * http is the manager created in showDialog, so the cancel goes to the same instance the
	 * running login task uses.
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_canle) {
			canleDialog();
			http.loginCancel();
			ButtonCanle = true;
		}
	}

	/** 登陆移动网络 */
	public class LoginCMCC extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// configManager is a shared field, and each login task points it at its own network's
			// stored account.
			configManager = new ConfigManager(context, ConfigManager.CMCC);
			String reslut = null;

			/** 正常登陆 */
			reslut = "" + http.loginAct(configManager.readAccount(), configManager.readPassword(), HttpManager_bj.CMCC);

			// The login result is turned into text, so success is the code "0". Any other value
			// falls back to the probe below.
			if (reslut != null && reslut.equals("0")) {
				reslut = "0";
			} else {
				/** 通过自动离线连接 */
				String connetion = apriontLogin
						.loginOffline(System.getProperty("probe.url", "http://www.baidu.com"));
				// The probe counts as logged in when the fetched page contains the default page's
				// marker text. The URL can be overridden through the system property probe.url.
				if (connetion != null
						&& connetion.indexOf("百度一下") != -1) {
					reslut = "0";
				}
			}
			return reslut;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancel flag is checked, so it closes in both
			// cases.
			canleDialog();
			if (ButtonCanle) {
				ButtonCanle = false;
				/** 自行点击了取消按钮 */
			} else {
				if (result == null) {
					showToat(context.getResources()
							.getString(R.string.httpexception_weberror));
				} else if (result.equals("0")) {
					showToat("登录成功");
					Intent intent = new Intent(context, OnlineActivity.class);
					// ssidtype is set before OnlineActivity starts, so that activity can read
					// which network was logged in.
					LoginSSIDType.ssidtype = "CMCC";
					context.startActivity(intent);
				} else {
					showToat(context.getResources()
							.getString(R.string.httpexception_weberror));
				}
			}
		}
	}

	/** 登陆校园网 */
	public class LoginCMCCEDU extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			configManager = new ConfigManager(context, ConfigManager.EDU);
			String result = null;
			result = "" + http.loginAct(configManager.readAccount(), configManager.readPassword(), HttpManager_bj.CMCC_EDU_SH);

			if (result != null && result.equals("0")) {
				result = "0";
			} else {
				/** 通过自动离线连接 */
				String connetion = apriontLogin
						.loginOffline(System.getProperty("probe.url", "http://www.baidu.com"));
				if (connetion != null
						&& connetion.indexOf("百度一下") != -1) {
					result = "0";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			canleDialog();
			if (ButtonCanle) {
				ButtonCanle = false;
				/** 自行点击了取消按钮 */
			} else {
				if (result == null) {
					showToat(context.getResources()
							.getString(R.string.httpexception_weberror));
				} else if (result.equals("0")) {
					showToat("登录成功");
					// Unlike the CMCC path, a CMCC-EDU success also sets ConnectionSSID.CMCC_EDU.
					ConnectionSSID.CMCC_EDU = true;
					Intent intent = new Intent(context, OnlineActivity.class);
					LoginSSIDType.ssidtype = "CMCC-EDU";
					context.startActivity(intent);
				} else {
					showToat(context.getResources()
							.getString(R.string.httpexception_weberror));
				}
			}
		}
	}

	private void showToat(String meesage) {
		ToastOrPop.show(context, meesage);
	}

}
