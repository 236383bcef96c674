/*
 * Lets the user type a new router Wi-Fi password twice, sends it to the router, and then
 * reconnects the phone to the same network with the new key. onCreate reads the ssid and flag
 * extras and wires up the fields. The confirm button validates the input and runs Setpassword,
 * whose response chooses between an error dialog and the reconnect path. On success the password
 * is stored in ConfigManager, a connection is started, and linkIP posts two delayed runnables on
 * one Handler: a retry at 20 s and a verdict at 30 s. The verdict, the spinner's Cancel button and
 * onDestroy all share that Handler, the two progress dialogs and the ssid field.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpSetRouter;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

public class ModificationPassWordActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
	private Intent intent = null;

	private EditText newpassword = null;

	private EditText affirm_password = null;

	private Button btn_affirm = null;

	private Button btn_cancel = null;

	long time_long;

	private HttpSetRouter httpSetRouter = null;

	private ProgressDialog progressDialog = null;

	private BJWifiManager mywifi = null;

	/**
	 * Keeps the default "true" unless the caller passes a "flag" extra. Only the value "false"
	 * sends the exits through the SpotManagerController branch; any other value opens
	 * Setbroadbandconnect.
	 */
	private String flag = "true";

	/**
	 * Target network name from the "ssid" extra. It is compared with the connected SSID after the
	 * quotes are stripped, and it keys the stored password.
	 */
	private String ssid = null;

	private Handler handler = null;

	private TextView tv_newpassowrd = null;

	private TextView tv_affirmpassowrd = null;

	private RouterStorage routerStorage = null;

	private CheckBox show_password = null;

	/**
	 * Verdict step, run 30 s after linkIP. Either path closes both progress dialogs first, so no
	 * spinner is left over a finishing activity or the timeout dialog.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			String ssid_info = mywifi.getConectInfo().getSSID();

			// WifiInfo.getSSID usually returns the name wrapped in double quotes, so "\"Home\""
			// becomes Home before the match. A null SSID counts as not connected.
			if (ssid_info != null && ssid_info.replace("\"", "").equals(ssid)) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (pdDialog != null) {
					pdDialog.dismiss();
				}

				ToastOrPop.show(ModificationPassWordActivity.this, "连接无线路由器成功");
				// Both the password and the exists marker are written only once the phone is
				// confirmed on the target network.
				configManager.set_ssid_password(ssid, newpassword.getText()
						.toString().trim());
				configManager.set_ssid_is_exit("true");
				intent = new Intent(ModificationPassWordActivity.this,
						SpotManagerController.class);
				routerStorage.SaveRouter(true);
				finish();
			} else {
				// 超时

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (pdDialog != null) {
					pdDialog.dismiss();
				}
				// Not on the target network after 30 s, so the user is told the new key may still
				// be taking effect.
				skip_system();

			}
		}
	};

	/**
	 * Retry step, run 20 s after linkIP. It connects again with the trimmed new password only when
	 * the phone is not already on the target network, so a link that is already up is left alone.
	 */
	Runnable checkrunnable = new Runnable() {
		@Override
		public void run() {
			String ssid_info = mywifi.getConectInfo().getSSID();
			if (ssid_info == null || !ssid_info.replace("\"", "").equals(ssid)) {
				mywifi.connectedWifiWithNewWpa(ssid, newpassword.getText()
						.toString().trim());
			}

		}

	};

	/**
	 * Spinner created by showDiaog after a successful change. The verdict runnable or its own
	 * Cancel button closes it.
	 */
	ProgressDialog pdDialog = null;
	private ConfigManager configManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherluyoutwo);
		newpassword = (EditText) findViewById(R.id.input_newpassword);
		affirm_password = (EditText) findViewById(R.id.input_affirm);
		btn_affirm = (Button) findViewById(R.id.determine);
		btn_cancel = (Button) findViewById(R.id.cancel);
		btn_affirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		show_password = (CheckBox) findViewById(R.id.alter_show_password);
		show_password.setOnClickListener(this);
		tv_newpassowrd = (TextView) findViewById(R.id.router_newpassword_tvshow);
		tv_affirmpassowrd = (TextView) findViewById(R.id.router_affirmpassword_tvshow);
		tv_affirmpassowrd.setText("");
		tv_newpassowrd.setText("");
		btn_affirm.setText("确定");
		btn_cancel.setText("取消");
		httpSetRouter = new HttpSetRouter();
		mywifi = new BJWifiManager(this);
		configManager = new ConfigManager(this, ConfigManager.CMCC);
		// Each extra overwrites its field only when present, so a missing "flag" leaves the "true"
		// default in place.
		if (getIntent().getStringExtra("ssid") != null) {
			ssid = getIntent().getStringExtra("ssid");
		}
		if (getIntent().getStringExtra("flag") != null) {
			flag = getIntent().getStringExtra("flag").toString();
		}
		// Created on the main thread, so both runnables run on the UI thread and can touch the
		// dialogs and views directly.
		handler = new Handler();
		newpassword.setOnFocusChangeListener(this);
		affirm_password.setOnFocusChangeListener(this);
		newpassword.setOnTouchListener(this);
		affirm_password.setOnTouchListener(this);
		routerStorage = new RouterStorage(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("mywifi", "修改密码的界面");
	}

	@Override
	protected void onDestroy() {
		// Drops both pending runnables so neither fires after the activity is gone.
		handler.removeCallbacks(checkrunnable);
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes through the same exit as Cancel and is consumed here. Other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			skip_Setbroadbandconnect();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		if (v == btn_affirm) {
			// Only the new-password field blocks submission, when it is empty or shorter than 8
			// characters. The minimum length is measured after trimming.
			if (newpassword.getText().toString().length() == 0) {
				tv_newpassowrd.setText("新密码不能为空");
				return;
			} else if (newpassword.getText().toString().trim().length() < 8) {
				tv_newpassowrd.setText("您输入的无线路由器密码不足8位");
				return;
			}

			if (affirm_password.getText().toString().length() == 0) {
				tv_affirmpassowrd.setText("确认新密码不能为空");
			}
			if (affirm_password.getText().toString().length() < 8) {
				tv_affirmpassowrd.setText("您输入的无线路由器密码不足8位");
			}

			// Both values are trimmed before they are compared, so "abcdefgh " matches "abcdefgh".
			// The trimmed new value is what gets sent.
			if (newpassword.getText().toString().trim()
					.equals(affirm_password.getText().toString().trim())) {

				progressDialog = ProgressDialog.show(this, "提示",
						"无线路由器密码正在修改中…");

				// The dialog cannot be dismissed while the request runs. onPostExecute is what
				// closes it.
				progressDialog.setCancelable(false);
				new Setpassword()
						.execute(newpassword.getText().toString().trim());

			} else {
				tv_affirmpassowrd.setText("您两次输入的新密码不一致，请确认");
			}
		}
		if (v == show_password) {
			if (show_password.isChecked()) {
				newpassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				affirm_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				newpassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				affirm_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}
		if (v == btn_cancel) {
			skip_Setbroadbandconnect();
		}
	}

	/**
	 * Sends the new key off the UI thread. A null response is turned into "", which has no "<?xml"
	 * in it, so that case ends in the failure dialog like any other non-XML reply.
	 */
	public class Setpassword extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = httpSetRouter.SetPreSharedKey(params[0]);
			if (result == null) {
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}

			if (result != null) {
				Log.e("mywifi", result);
				// Any response that contains "<?xml" anywhere counts as success. Nothing else in
				// the body is inspected.
				if (result.indexOf("<?xml") != -1) {
					showDiaog();
					configManager.set_ssid_password(ssid, newpassword
							.getText().toString().trim());
					// The saved network entry is removed before is_hasConfig_bj is asked, so the
					// branch below depends on what BJWifiManager still holds after the removal.
					mywifi.removeWifiConfig(ssid);
					time_long = System.currentTimeMillis();
					// If a configuration still exists, it connects with a null password; otherwise
					// it connects with the new key and stores the key again. Both branches start
					// the same 20 s and 30 s checks.
					if (mywifi.is_hasConfig_bj(ssid)) {

						mywifi.connectedWifiWithWpa(ssid, null);
						linkIP(ssid);
					} else {
						mywifi.connectedWifiWithNewWpa(ssid, newpassword
								.getText().toString().trim());
						configManager.set_ssid_password(ssid, newpassword
								.getText().toString().trim());
						linkIP(ssid);
					}

				} else {
					ConfigurationActivity
							.setDailog_message_is_frist1(
									"提示",
									"由于网络连接问题无法设置无线路由器密码，请确认无线路由器开机后，点击"
											+ ssid + "成功连接无线路由器后再试",
									ModificationPassWordActivity.this, "确定");

				}
			} else {
				ConfigurationActivity
						.setDailog_message_is_frist1(
								"提示",
								"由于网络连接问题无法设置无线路由器密码，请确认无线路由器开机后，点击"
										+ ssid + "成功连接无线路由器后再试",
								ModificationPassWordActivity.this, "确定");

			}
		}
	}

	/**
	 * Shared exit for Cancel and Back. When flag is "false" it saves router state and finishes.
	 * Otherwise it starts Setbroadbandconnect, passes ssid and flag on, and finishes.
	 */
	public void skip_Setbroadbandconnect() {
		if (flag.equals("false")) {
			intent = new Intent(this, SpotManagerController.class);
			routerStorage.SaveRouter(true);
			finish();
		} else {
			intent = new Intent(this, Setbroadbandconnect.class);
			intent.putExtra("ssid", ssid);
			intent.putExtra("flag", flag);
			this.startActivity(intent);
			finish();
		}
	}

	/**
	 * Both delays count from this call, so the retry always runs 10 s before the verdict. Calling
	 * this again would queue a second pair.
	 */
	public void linkIP(String ssid) {
		handler.postDelayed(checkrunnable, 20000);
		handler.postDelayed(runnable, 30000);
	}

	/**
	 * Timeout dialog. Its OK button marks the network as existing, saves router state and closes
	 * the activity.
	 */
	public void skip_system() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("无法成功连接无线路由器，新密码正在生效中，请稍后再试");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent = new Intent(ModificationPassWordActivity.this,
						SpotManagerController.class);
				configManager.set_ssid_is_exit("true");
				routerStorage.SaveRouter(true);
				finish();

			}
		});
		builder.show();

	}

	/**
	 * Alert-style version of the success notice. Its single button saves router state and finishes
	 * without any of the Wi-Fi handling that showDiaog's Cancel does.
	 */
	public Dialog show_diaog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("密码已修改成功，正在连接无线路由器...");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Intent(ModificationPassWordActivity.this,
						SpotManagerController.class);
				routerStorage.SaveRouter(true);
				finish();
			}
		});

		return builder.show();
	}

	/**
	 * Spinner shown while reconnecting. setCancelable(false) is applied after show, so the Back
	 * key cannot close it and only its Cancel button or the verdict runnable can.
	 */
	public void showDiaog() {
		pdDialog = new ProgressDialog(this);
		pdDialog.setTitle("提示");
		pdDialog.setMessage("密码已修改成功，正在连接无线路由器...");
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (runnable != null) {
					// Removes the pending 20 s reconnect and 30 s verdict so neither acts after the
					// user has cancelled.
					handler.removeCallbacks(checkrunnable);
					handler.removeCallbacks(runnable);
				}
				if (pdDialog != null) {
					pdDialog.dismiss();
				}
				// If the phone is already on the target network, that connection is disabled
				// before the user leaves.
				WifiInfo wifiInfo = mywifi.getConectInfo();

				String ssid_info = wifiInfo.getSSID();
				if (ssid_info != null && ssid_info.replace("\"", "").equals(ssid)) {
					mywifi.diableWifi(ssid);
				}

				skip_MainActivity();
			}

		});
		pdDialog.show();
		pdDialog.setCancelable(false);
	}

	/**
	 * Marks the network as existing and saves router state before finishing, the same end state as
	 * a confirmed reconnect.
	 */
	public void skip_MainActivity() {
		intent = new Intent(ModificationPassWordActivity.this,
				SpotManagerController.class);
		configManager.set_ssid_is_exit("true");
		routerStorage.SaveRouter(true);
		finish();
	}

	/**
	 * Non-cancelable message dialog whose OK button ends through skip_MainActivity.
	 */
	public void show_diaog_stauts(String meseage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(meseage);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				skip_MainActivity();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Any focus change clears the field's hint. On losing focus, a raw length under 8 shows the
	 * too-short message. This length is not trimmed, unlike the one in onClick, so "abc" triggers
	 * the message but "abcdefg " does not.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == newpassword) {
			tv_newpassowrd.setText("");
			if (hasFocus == false) {
				if (newpassword.getText().toString().length() < 8) {
					tv_newpassowrd.setText("您输入的无线路由器密码不足8位");
				}
			}
		}
		if (v == affirm_password) {
			tv_affirmpassowrd.setText("");
			if (hasFocus == false) {
				if (affirm_password.getText().toString().length() < 8) {
					tv_affirmpassowrd.setText("您输入的无线路由器密码不足8位");
				}
			}
		}

	}

	/**
	 * A touch-down clears the matching hint. Returning false lets the EditText still take the
	 * touch for focus and cursor placement.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == newpassword) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_newpassowrd.setText("");
				break;
			default:
				break;
			}
		}
		if (v == affirm_password) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_affirmpassowrd.setText("");
				break;
			default:
				break;
			}

		}
		return false;
	}
}
