/*
 * Lets the user enter a new MiFi password twice, checks both entries, and sends the trimmed value
 * to the device on a background AsyncTask through HttpSetRouter. If the device replies with a SOAP
 * envelope, the activity saves the password in ConfigManager, drops the saved Wi-Fi entry and
 * reconnects to the SSID taken from the launching intent. Two runnables on one Handler then follow
 * up: one at 20 s reconnects if the phone is on another network, and one at 30 s checks the SSID
 * and IP and ends the screen. Every exit path calls RouterStorage.SaveRouter(true) before
 * finish().
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * Registers itself as the click, focus and touch listener for its own views, so each callback
 * works out the source by comparing the view reference with the fields.
 */
public class MIFIPassWordActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener ,View.OnTouchListener{
	private EditText newpassword, affirm_password;
	private Button btn_affirm, btn_cancel;
	private TextView mifi_title, mifi_explain;
	private HttpSetRouter httpSetRouter = null;
	private ProgressDialog progressDialog = null;
	private BJWifiManager mywifi = null;
	/**
	 * Stays null when the intent has no "ssid" extra. It names the network to reconnect to and is
	 * the key under which the password is stored.
	 */
	private String ssid = null;
	/**
	 * Created on the UI thread in onCreate. Both delayed runnables are posted here, so their run()
	 * methods can touch views and dialogs directly.
	 */
	private Handler handler = null;
	private TextView tv_newpassowrd = null, tv_affirmpassowrd = null;
	private RouterStorage routerStorage = null;
	private CheckBox show_password=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherluyoutwo);
		mifi_title = (TextView) findViewById(R.id.mifi_modification_title);
		mifi_explain = (TextView) findViewById(R.id.mifi_modification_explain);
		newpassword = (EditText) findViewById(R.id.input_newpassword);
		affirm_password = (EditText) findViewById(R.id.input_affirm);
		btn_affirm = (Button) findViewById(R.id.determine);
		btn_cancel = (Button) findViewById(R.id.cancel);
		show_password=(CheckBox) findViewById(R.id.alter_show_password);
		show_password.setOnClickListener(this);
		btn_affirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_newpassowrd = (TextView) findViewById(R.id.router_newpassword_tvshow);
		tv_affirmpassowrd = (TextView) findViewById(R.id.router_affirmpassword_tvshow);
		tv_affirmpassowrd.setText("");
		tv_newpassowrd.setText("");
		newpassword.setHint("请输入新密码");
		affirm_password.setHint("请再输入一遍新密码");
		mifi_title.setText("修改MiFi密码");
		mifi_explain.setText("提示：MiFi密码长度至少8位");
		btn_affirm.setText("确定");
		btn_cancel.setText("取消");
		httpSetRouter = new HttpSetRouter();
		mywifi = new BJWifiManager(this);
		configManager = new ConfigManager(this, ConfigManager.CMCC);
		if (getIntent().getStringExtra("ssid") != null) {
			ssid = getIntent().getStringExtra("ssid");
		}
		Log.v("hanxiao", "ssid==" + ssid);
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
		// Removes pending checks so a 20 s or 30 s runnable does not reconnect, show dialogs or
		// finish after the activity has been destroyed.
		handler.removeCallbacks(checkrunnable);
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent even) {
		// Back behaves like the cancel button. Other keys go on to the default handling.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			skip_Setbroadbandconnect();
			return true;
		}
		return super.onKeyDown(keycode, even);
	}

	@Override
	public void onClick(View view) {
		if (view == btn_affirm) {

			// This check uses the untrimmed length, so a field holding only spaces passes here and
			// is then reported as too short by the trimmed check below.
			if (newpassword.getText().toString().length() == 0) {
				tv_newpassowrd.setText("新密码不能为空");
				return;
			}
			// The empty case is handled above, so this catches 1 to 7 characters once trimmed.
			if (newpassword.getText().toString().trim().length() < 8
					&& newpassword.getText().toString().length() > 0) {
				tv_newpassowrd.setText("您输入的密码不足8位");
				return;
			}

			// The confirm field is checked without trimming, unlike the new password.
			if (affirm_password.getText().toString().length() == 0) {
				tv_affirmpassowrd.setText("确认密码不能为空");
				return;
			}
			if (affirm_password.getText().toString().length() < 8
					&& affirm_password.getText().toString().length() > 0) {
				tv_affirmpassowrd.setText("您输入的密码不足8位");
				return;
			}

			// The match uses trimmed text. For example, "abcdefgh " and "abcdefgh" count as equal,
			// and the trimmed value, checked above, is what gets sent.
			if (newpassword.getText().toString().trim()
					.equals(affirm_password.getText().toString().trim())) {
				// Not cancelable, so the user cannot act while the request runs. onPostExecute
				// dismisses it.
				progressDialog = ProgressDialog.show(this, "提示", "MiFi密码正在修改中…");
				progressDialog.setCancelable(false);
				new Setpassword().execute(newpassword.getText().toString()
						.trim());
			} else {
				tv_affirmpassowrd.setText("您两次输入的新密码不一致，请确认");
			}

		}
		if (view == show_password) {

			// The checkbox has already toggled when onClick runs, so isChecked() is the new state.
			// Checked shows plain text in both fields, and unchecked masks them again.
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
		if (view == btn_cancel) {

			skip_Setbroadbandconnect();
		}

	}

	/**
	 * Reduces the device reply to "200" when a response containing "<s:Envelope" is received, and
	 * to "" in every other case.
	 */
	public class Setpassword extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			// The default-form request is tried only when this first call returns "". A non-empty
			// reply without the envelope marker gives "" with no fallback attempt.
			result = httpSetRouter.setMiFipassword(params[0]);
			Log.v("sunpeng","ruslut"+result);
			if (!"".equals(result)) {
				System.out.println("头----" + result);
				if (result.indexOf("<s:Envelope") != -1) {

					result = "200";
				} else {
					result = "";
				}
			} else {
				result = httpSetRouter.setMiFipasswordDefault(params[0]);
				if (!"".equals(result)) {
					System.out.println("无头----" + result);
					if (result.indexOf("<s:Envelope") != -1) {

						result = "200";
					} else {
						result = "";
					}
				}
			}

			System.out.println("result----" + result);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Closes the blocking dialog opened in onClick before a progress dialog replaces it.
			if (progressDialog != null) {

				progressDialog.dismiss();
				progressDialog.cancel();
			}
			showDiaog("MiFi密码正在修改中…");
			if (!"".equals(result)) {
				// The branch depends on is_hasConfig_bj. With a config, the connection is made
				// with a null password. Without one, a new WPA entry is created with the new
				// password, and the password is stored again.
				if ("200".equals(result)) {
					configManager.set_ssid_password(ssid, newpassword
							.getText().toString().trim());
					// Removes the stored network for this SSID before reconnecting with the
					// changed password.
					mywifi.removeWifiConfig(ssid);
					time_long = System.currentTimeMillis();
					showDiaog("正在重新连接" + ssid + "，请稍候…");
					if (mywifi.is_hasConfig_bj(ssid)) {

						mywifi.connectedWifiWithWpa(ssid, null);
						linkIP(ssid);
					} else {

						mywifi.connectedWifiWithNewWpa(ssid, newpassword
								.getText().toString().trim());
						configManager.set_ssid_password(ssid,
								newpassword.getText().toString().trim());
						linkIP(ssid);
					}

				} else {
					show_diaog("MiFi连接异常，请确认MiFi网络信号正常后再试", 1);
				}
			} else {

				// num 2 leaves the activity open so the user can retry after reconnecting to the
				// MiFi.
				show_diaog("由于网络连接问题无法修改MiFi密码，请确认MiFi开机，成功连接" + ssid
						+ "后再试", 2);
			}

		}

	}

	/**
	 * Used by both the back key and the cancel button. It marks RouterStorage and closes the
	 * screen without changing anything on the device.
	 */
	public void skip_Setbroadbandconnect() {
		Intent connect = new Intent(
				MIFIPassWordActivity.this,
				SpotManagerController.class);
		
		routerStorage.SaveRouter(true);
		MIFIPassWordActivity.this.finish();

	}

	long time_long;


	/**
	 * Runs 30 s after linkIP. It counts as success only when the current SSID matches and the IP
	 * is not 0. On success it shows a toast, stores the password, sets the exit flag and finishes.
	 * Otherwise it shows the skip_system dialog.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			String ssid_info = mywifi.getConectInfo().getSSID();
			Log.v("hanxiao", "ssid_info=" + ssid_info);
			Log.v("hanxiao", "ip=" + mywifi.getConectInfo().getIpAddress());
			// WifiInfo.getSSID() may wrap the name in quotes, so they are stripped before
			// comparing. For example, "\"abc\"" becomes "abc" and matches an ssid of "abc".
			if (ssid_info != null && ssid_info.replace("\"", "").equals(ssid)
					&& mywifi.getConectInfo().getIpAddress() != 0) {

				if (progressDialog != null) {

					progressDialog.dismiss();
				}
				if (pdDialog != null) {

					pdDialog.dismiss();
				}
				ToastOrPop.show(MIFIPassWordActivity.this,
						"MiFi连接成功");
				configManager.set_ssid_password(ssid, newpassword.getText()
						.toString().trim());
				configManager.set_ssid_is_exit("true");
				Intent intent = new Intent(MIFIPassWordActivity.this,
						SpotManagerController.class);

				routerStorage.SaveRouter(true);
				MIFIPassWordActivity.this.finish();
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (pdDialog != null) {

					pdDialog.dismiss();
				}
				skip_system();
			}
		}
	};

	// Retry the connection after 20s, then check the result after 30s.
	public void linkIP(String ssid) {

		// Both delays count from this call, so the reconnect attempt at 20 s has 10 s to get an IP
		// before the check at 30 s.
		handler.postDelayed(checkrunnable, 20 * 1000);
		handler.postDelayed(runnable, 30 * 1000);

	}

	/**
	 * Failure dialog after reconnection. Its OK button sets the exit flag, saves the router state
	 * and finishes.
	 */
	public void skip_system() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("MiFi连接异常，请确认MiFi网络信号正常后再试");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				Intent intent = new Intent(MIFIPassWordActivity.this,
						SpotManagerController.class);
				
				configManager.set_ssid_is_exit("true");
				
				routerStorage.SaveRouter(true);
				MIFIPassWordActivity.this.finish();
			}
		});
		builder.show();
	}

	/**
	 * num selects what OK does: 1 finishes the activity, and 2 keeps it open. Any progress spinner
	 * is dismissed first so it does not sit over the alert.
	 */
	public Dialog show_diaog(String message, final int num) {
		if (pdDialog != null) {

			pdDialog.dismiss();
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				if (num == 1) {

					Intent intent = new Intent(MIFIPassWordActivity.this,
							SpotManagerController.class);

					routerStorage.SaveRouter(true);
					MIFIPassWordActivity.this.finish();
				}
				if (num == 2) {

					Dialog dialog = builder.show();
					dialog.dismiss();
				}

			}
		});
		return builder.show();
	}

	private ProgressDialog pdDialog = null;
	private ConfigManager configManager = null;

	/**
	 * Keeps at most one spinner: the previous pdDialog is dismissed before a new one is built. It
	 * is made non-cancelable after show().
	 */
	public void showDiaog(String message) {
		if (pdDialog != null) {

			pdDialog.dismiss();
		}
		pdDialog = new ProgressDialog(this);
		pdDialog.setTitle("提示");
		pdDialog.setMessage(message);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.show();
		pdDialog.setCancelable(false);

	}

	/**
	 * Does the same as the OK button in skip_system, but without showing a dialog.
	 */
	public void skip_MainActivity() {
		Intent intent = new Intent(MIFIPassWordActivity.this, SpotManagerController.class);
		
		configManager.set_ssid_is_exit("true");
		
		routerStorage.SaveRouter(true);
		finish();	
	}
	
	/**
	 * Runs 20 s after linkIP. It reconnects with the trimmed new password only when the phone is
	 * not on the target SSID, and does nothing if already connected.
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
	 * Gaining focus clears the field's error text. Losing focus shows "empty" or "under 8" based
	 * on the untrimmed length, so spaces count here but not in the new-password check in onClick.
	 */
	@Override
	public void onFocusChange(View view, boolean hasfocus) {

		if (view == newpassword) {

			tv_newpassowrd.setText("");
			if (!hasfocus) {
				if (newpassword.getText().toString().length() == 0) {
					tv_newpassowrd.setText("新密码不能为空");
				}
				if (newpassword.getText().toString().length() < 8
						&& newpassword.getText().toString().length() > 0) {
					tv_newpassowrd.setText("您输入的密码不足8位");

				}

			}
		}
		if (view == affirm_password) {
			tv_affirmpassowrd.setText("");
			if (!hasfocus) {
				if (affirm_password.getText().toString().length() == 0) {
					tv_affirmpassowrd.setText("确认密码不能为空");
				}
				if (affirm_password.getText().toString().length() < 8
						&& affirm_password.getText().toString().length() > 0) {
					tv_affirmpassowrd.setText("您输入的密码不足8位");

				}

			}
		}

	}

	/**
	 * Clears the field's error as soon as it is pressed. Returning false lets the EditText still
	 * handle the touch for focus and cursor placement.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (view == newpassword) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_newpassowrd.setText("");
				break;
			}
		}
		if (view == affirm_password) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_affirmpassowrd.setText("");
				break;
			}
		}
		return false;
	}
}
