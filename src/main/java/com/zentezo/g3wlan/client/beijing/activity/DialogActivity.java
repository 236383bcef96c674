/*
 * Controls the traffic reminder through three views: a not-remind toggle, confirm and cancel.
 * Confirm starts the app's launch activity in a new task. Cancel may also turn Wi-Fi off. However
 * the dialog closes, onDestroy records the not-remind time if the box is checked and clears the
 * shown-dialog flag.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 流量提醒对话框：移动数据流量超过设定值且附近有CMCC热点时由WlanService弹出。
 * 确定启动客户端；取消时若Wi-Fi是服务打开的则关闭；勾选后3小时内不再提醒。
 */
public class DialogActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the newest instance. onDestroy clears it only when it still points to the instance
	 * being destroyed, so an older dialog closing never clears a newer one.
	 */
	public static DialogActivity dialogActivity;

	private ConfigManager config;
	private ImageView diss_dialog;
	private boolean isOpenWifi;
	private boolean notRemind = false;

	public static Activity instance() {
		return dialogActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		dialogActivity = this;
		config = new ConfigManager(this, ConfigManager.CMCC);
		// The service's next pass may clear its flag before the extra is built, so the saved flag counts too.
		isOpenWifi = getIntent().getBooleanExtra("isOpenWifi", false) || config.get_isOpenWifi();
		diss_dialog = (ImageView) findViewById(R.id.diss_dialog);
		findViewById(R.id.diss_layout).setOnClickListener(this);
		findViewById(R.id.btn_dialog_confirm).setOnClickListener(this);
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diss_layout:
			// Only the box image changes here. The choice is saved in onDestroy.
			notRemind = !notRemind;
			diss_dialog.setBackgroundResource(notRemind ? R.drawable.dialog_check_on : R.drawable.dialog_check_off);
			break;
		case R.id.btn_dialog_confirm:
			Intent it = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// NEW_TASK starts the client in its own task, apart from this dialog.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
			break;
		case R.id.btn_dialog_cancel:
			finish();
			// The Wi-Fi is switched off only when it was opened for this reminder. The saved flag
			// is cleared at the same time so it no longer marks Wi-Fi as opened.
			if (isOpenWifi) {
				((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
				config.save_isOpenWifi(false);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (notRemind) {
			// Stores the not-remind flag together with the current time in milliseconds, which is
			// when the quiet period started.
			config.savedoliag(true);
			config.savedatetime(System.currentTimeMillis());
		}
		// Runs on every close, whichever button or path ended the dialog.
		config.save_isShowTrafficDialog(false);
		if (dialogActivity == this) {
			dialogActivity = null;
		}
	}
}
