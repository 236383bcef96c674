/*
 * Logs out of CMCC or CMCC-EDU behind a modal progress dialog, then drops the Wi-Fi connection.
 * showDialog picks the network by name and starts DisconnectWlan; any other name does nothing. The
 * task runs http.offline on a separate thread and polls for its result. onPostExecute dismisses
 * the dialog and disconnects whatever the outcome.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpManager_bj;

public class MainDisconnect {

	private Context context;
	private BJWifiManager wifi = null;
	private HttpManager_bj http = null;
	private ProgressDialog dialog = null;

	public MainDisconnect(Context context, BJWifiManager wifi) {
		this.context = context;
		this.wifi = wifi;
		http = new HttpManager_bj(context);
	}

	public void showDialog(String message) {
		if (message.equals("CMCC")) {
			dialog = ProgressDialog.show(context, "提示", "正在断开CMCC网络");
			new DisconnectWlan().execute("CMCC");
		} else if (message.equals("CMCC-EDU")) {
			dialog = ProgressDialog.show(context, "提示", "正在断开CMCC-EDU网络");
			new DisconnectWlan().execute("CMCC-EDU");
		}
	}

	/** 断开网络 */
	private class DisconnectWlan extends AsyncTask<String, String, String> {
		/**
		 * -1 means the logout thread has not finished. The field is volatile so the polling thread
		 * sees that thread's write.
		 */
		volatile int result = -1;

		private String JudgeBack() {// 说明 等待线程结算
			// i runs from 0 to 15 inclusive, so there are 16 one-second checks, about 16 seconds.
			// On timeout or interruption it returns null, and the logout thread is left running.
			for (int i = 0; i <= 15; i++) {
				try {
					Thread.sleep(1000);
					if (result != -1) { 
						return result + "";
					}
				} catch (Exception e) {
					break;
				}
			}
			return null;
		}

		@Override
		protected String doInBackground(String... params) {
			if (params[0].equals("CMCC")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						result = http.offline(HttpManager_bj.CMCC);
					}
				}).start();
				return JudgeBack();
			} else if (params[0].equals("CMCC-EDU")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						result = http.offline(HttpManager_bj.CMCC_EDU_SH);
					}
				}).start();
				return JudgeBack();
			}
			return JudgeBack();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			wifi.disConnectDefaultAP();
		}
	}
}
