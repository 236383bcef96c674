/*
 * Asks the user to confirm disconnecting and quitting. On confirm it shows a loading dialog while
 * a background task sends an offline request chosen by the current SSID. Afterwards, on the UI
 * thread, it closes the loader, switches Wi-Fi off when RouterStorage says to, and finishes the
 * Activity. ExitDialog must run before any click, because it assigns the buttons that onClick
 * compares against.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

public class ExitClientDialog implements View.OnClickListener {

	private Activity context = null;
	private DialogManager dm = null;
	private BJWifiManager wifi = null;
	private HttpManager_bj http = null;
	private Dialog comfirm = null;
	private Dialog dialog = null;
	private RouterStorage routerStorage = null;

	public ExitClientDialog(Activity con) {
		context = con;
		dm = new DialogManager(context);
		wifi = new BJWifiManager(context);
		http = new HttpManager_bj(context);
		routerStorage = new RouterStorage(context);

	}

	private Button btn_affirm = null;
	private Button btn_Canle = null;

	public void onClick(View v) {
		// Compared by identity against the buttons that ExitDialog found in the layout.
		if (v == btn_affirm) {
			if (dialog != null)
				dialog.dismiss();
			ShowDialog("正在断开网络并退出程序...");
			new MobileHotPotion().execute("");

		} else if (v == btn_Canle) {
			if (dialog != null)
				dialog.dismiss();
		}
	}

	private void ShowDialog(String msg) {
		// Passing loading=true starts the spinner in the layout's iv_pwdsplash.
		comfirm = dm.createCustomDialogNoTitle(R.layout.loading_dialog, true, false);
		TextView tvTemp = (TextView) comfirm.findViewById(R.id.tv_loading);
		tvTemp.setText(msg);
		comfirm.show();
	}

	/**
	 * @Description 退出提醒框
	 */
	public void ExitDialog() {

		dialog = dm.createCustomDialogNoTitle(R.layout.connectedcomfirm, false, false);
		TextView tv = (TextView) dialog.findViewById(R.id.tv_connected);
		tv.setText("您已成功登录网络，是否断开并退出程序?");
		btn_affirm = (Button) dialog.findViewById(R.id.btn_connected_comfirm);
		btn_Canle = (Button) dialog.findViewById(R.id.btn_connected_cancel);
		btn_affirm.setText("确认");
		btn_Canle.setText("取消");
		btn_affirm.setOnClickListener(this);
		btn_Canle.setOnClickListener(this);
		dialog.show();

	}

	private class MobileHotPotion extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String ssid = wifi.getConectInfo().getSSID();
			if (ssid != null) {
				// After the quotes are stripped, an SSID that matches neither name sends no
				// offline request, but the app still exits.
				ssid = ssid.replace("\"", "");// 此SDK的SSID带引号
				if (ssid.equals("CMCC")) {	
					http.offline(HttpManager_bj.CMCC);
				} else if (ssid.equals("CMCC-EDU")) {
					http.offline(HttpManager_bj.CMCC_EDU_SH);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (comfirm != null) { 
				comfirm.dismiss();
			}
			// True means Wi-Fi is switched off before finishing.
			boolean isopenWiFi=routerStorage.getisClosedWiFi();
			if (isopenWiFi) {
				wifi.openWifi(false);
			}		
			context.finish();
			
		}
	}
}
