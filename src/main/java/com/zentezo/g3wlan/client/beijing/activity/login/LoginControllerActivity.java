/*
 * Runs a manual login screen for two wireless networks. The "currentssid" extra picks the network
 * name, the screen title and the ConfigManager that holds saved credentials, and viewWillAppear
 * fills the form from that config. Pressing login checks the fields and shows a cancellable
 * progress dialog. It then makes sure the device is on the chosen network, waiting in LinkingWIFI
 * if needed, and starts one of two MyAsyncTask subclasses that call HttpManager_bj.loginAct. Their
 * onPostExecute turns the integer result into a toast, an error dialog or a move to
 * OnlineActivity. The shared flag buttonCanleLogin lets the cancel button stop both the wait loop
 * and the login tasks.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpManager_bj;
import com.zentezo.g3wlan.client.beijing.function.manager.MySmsManager;
import com.zentezo.g3wlan.client.beijing.function.manager.Notification_Manage;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.interfaces.MyAsyncTask;
import com.zentezo.g3wlan.client.beijing.interfaces.TabHostDelegate;
import com.zentezo.g3wlan.client.beijing.interfaces.ViewController;
import com.zentezo.g3wlan.client.beijing.tool.AOptionPane;
import com.zentezo.g3wlan.client.beijing.tool.DialogOnClickListener;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

/**
 * A tab host can drive this screen through tabChanged and onBackDown, and the static
 * loginController keeps the last instance that ran initCanvas.
 */
public class LoginControllerActivity extends Activity implements
		ViewController, View.OnClickListener, TabHostDelegate {
	/**
	 * Set to this activity in initCanvas and passed to every helper and dialog built here.
	 */
	private Context context;
	private Notification_Manage notification_Manage;
	// 自动登录配置管理类实例
	private ConfigManager config;
	// 获取用户配置实例
	UserConfig userConfig;
	// 短信管理类实例
	public MySmsManager smsManager;
	// 控件
	private Button btn_login;
	private Button btn_back_two;

	private TextView img_forget_password;
	private ImageView ib_delete;
	private EditText editAccount;
	private EditText editPassword;
	private CheckBox check_remeber_pwd;
	private CheckBox check_remeber_autologin;
	private TextView tv_title;

	private BJWifiManager wifi = null;
	private RouterStorage routerStorage = null;
	private DialogManager dm;
	private TextView DiaogTextvShow = null;
	private HttpManager_bj http;
	private String ssid = null;
	private Button btn_canle = null;
	/**
	 * Set by the cancel button in the progress dialog. It is checked on each pass of the
	 * LinkingWIFI loop and at the start of both login tasks. It is reset when a task result
	 * arrives, or when the wait ends after a cancel.
	 */
	private boolean buttonCanleLogin = false;
	// 删除已保存账号的按钮
	private Button btnRemoveAccount = null;
	// 短信息内容
	private String message;
	private Button btn_affirm = null;
	private Button btn_Canle = null;
	String selectName = null;
	int iProgress = 0;
	long sleepTime = 0;
	public String memoryAccount;

	private MyAsyncTask task;
	// 保存当前登录的SSid
	public static int currentSSID = 0;

	/**
	 * Assigned in initCanvas and never cleared in this class.
	 */
	public static LoginControllerActivity loginController;

	/**
	 * Must run after setContentView, because every findViewById call here needs the handlogin
	 * layout.
	 */
	public void initCanvas() {
		context = this;
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_back_two = (Button) findViewById(R.id.btn_back_two);
		btn_back_two.setOnClickListener(this);
		img_forget_password = (TextView) findViewById(R.id.forget_password);
		img_forget_password.setOnClickListener(this);
		ib_delete = (ImageView) findViewById(R.id.iv_index_delete);
		ib_delete.setOnClickListener(this);
		// 账号和密码
		editAccount = (EditText) findViewById(R.id.input_phone);
		editPassword = (EditText) findViewById(R.id.input_password);
		// 保存密码
		check_remeber_pwd = (CheckBox) findViewById(R.id.check_remeber_pwd);
		// 自动登录
		check_remeber_autologin = (CheckBox) findViewById(R.id.check_remeber_autologin);
		check_remeber_pwd.setOnClickListener(this);
		check_remeber_autologin.setOnClickListener(this);
		smsManager = new MySmsManager(context);

		tv_title = (TextView) findViewById(R.id.tv_index_title3);
		dm = new DialogManager((Activity) context);
		wifi = new BJWifiManager(context);
		routerStorage = new RouterStorage(context);
		btnRemoveAccount = (Button) findViewById(R.id.login_reomoveaccount);
		btnRemoveAccount.setOnClickListener(this);

		loginController = this;

		// Falls back to -1 when the extra is missing, which matches none of the values
		// viewWillAppear handles, so config stays null.
		currentSSID = getIntent().getIntExtra("currentssid", -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handlogin);
		initCanvas();
		viewWillAppear();
		notification_Manage = new Notification_Manage(this);
		notification_Manage.ShowNotice_Main(LoginControllerActivity.class);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("devone", "login controller's view will appear");
	}

	/**
	 * Alert with a single button whose listener does nothing beyond the default close.
	 */
	public void showDialog(String meessage) {

		AlertDialog.Builder b = new AlertDialog.Builder(this);

		b.setTitle("提示");
		b.setMessage(meessage);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		b.show();
	}

	@Override
	public void viewWillAppear() {
		if (currentSSID == 201 || currentSSID == 205) {
			tv_title.setText("CMCC认证");
			ssid = "CMCC";
			config = new ConfigManager(context, ConfigManager.CMCC);
			if (currentSSID == 205) {
				showDialog("用户密码错误，请重新输入。或者请重新编辑短信“CZWLANMM”至10086获取新的密码。");
			}
		} else if (currentSSID == 202 || currentSSID == 206) {
			tv_title.setText("CMCC-EDU认证");
			config = new ConfigManager(context, ConfigManager.EDU);
			ssid = "CMCC-EDU";
			if (currentSSID == 206) {
				showDialog("用户密码错误，请重新输入。或者请重新编辑短信“CZEDUMM”至10086获取新的密码。");
			}
		}
		if (config != null) {
			userConfig = config.readConfig();
		}
		// The first branch clears auto-login in memory whenever it does not refill the fields, so
		// the auto-login branch below can only refill fields the first branch already filled.
		if (userConfig != null) {
			memoryAccount = userConfig.getAccount();
			if (userConfig.isSavePwd()
					&& (null != memoryAccount && memoryAccount.length() != 0)) {
				editAccount.setText(userConfig.getAccount());
				editPassword.setText(userConfig.getPassword());
				check_remeber_pwd.setChecked(true);
			} else {
				editAccount.setText("");
				editPassword.setText("");
				check_remeber_autologin.setChecked(false);
				check_remeber_pwd.setChecked(false);
				userConfig.setIsAutoLogin(false);
			}
			if (userConfig.isAutoLogin()) {
				editAccount.setText(userConfig.getAccount());
				editPassword.setText(userConfig.getPassword());
				check_remeber_pwd.setChecked(true);
				check_remeber_autologin.setChecked(true);
			} else {
				check_remeber_autologin.setChecked(false);
			}
		}
	}

	private Dialog dialog;

	/**
	 * Asks before wiping the saved account. The confirm and cancel buttons are handled in onClick,
	 * and this dialog replaces whatever the shared dialog field held.
	 */
	public void deleteAccuto(String title) {
		dialog = dm.createCustomDialogNoTitle(R.layout.connectedcomfirm, false,
				false);
		TextView tvTemp = (TextView) dialog.findViewById(R.id.tv_connected);
		tvTemp.setText("确认删除账号" + title + "?");
		btn_affirm = (Button) dialog.findViewById(R.id.btn_connected_comfirm);
		btn_Canle = (Button) dialog.findViewById(R.id.btn_connected_cancel);
		btn_affirm.setText("确认");
		btn_Canle.setText("取消");
		btn_affirm.setOnClickListener(this);
		btn_Canle.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void viewWillDisappear() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;

	}

	/**
	 * For 201 and 205 the index screen is reopened with the same currentssid before finishing. Any
	 * other value just finishes.
	 */
	public void back() {
		if (currentSSID == 201 || currentSSID == 205) {
			Intent intent = new Intent(this, IndexControllerActivity.class);
			intent.putExtra("currentssid", currentSSID);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	public void backEDU() {
		finish();
	}

	/**
	 * 登录
	 */
	public void LoginAccount() {
		String account = editAccount.getText().toString();
		String password = editPassword.getText().toString();
		// The empty account check comes first, so a form with both fields empty reports only the
		// account.
		if (null == account || account.equals("")) {
			DialogManager dm = new DialogManager((Activity) context);
			Dialog dialogAlert = dm.createExitDialogForConfirm("用户名不能为空",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialogAlert.show();
		} else if (null == password || password.equals("")) {
			DialogManager dm = new DialogManager((Activity) context);
			Dialog dialogAlert = dm.createExitDialogForConfirm("密码不能为空",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialogAlert.show();
		} else {
			// A new HttpManager_bj is made for each attempt. The cancel button and both tasks use
			// this field, so it must be set before handlerLinking runs.
			http = new HttpManager_bj(context);
			dialog = dm.createCustomDialogNoTitle(R.layout.dialog_logincanle,
					false, true);
			DiaogTextvShow = (TextView) dialog.findViewById(R.id.tv_loading);
			btn_canle = (Button) dialog.findViewById(R.id.dialog_login_canle);
			DiaogTextvShow.setText("正在连接" + ssid + "...");
			btn_canle.setOnClickListener(this);
			dialog.show();
			handlerLinking();
		}
	}

	/**
	 * 连接网络的判断，
	 */
	private void handlerLinking() {
		// The current connection is accepted only if its name equals ssid, either bare or wrapped
		// in double quotes, and its IP address is non-zero. For example, a name of "\"CMCC\"" with
		// ssid CMCC passes the second test. Otherwise a connection is requested and LinkingWIFI
		// waits for it in the background.
		if (wifi.checkWifi() != BJWifiManager.WIFI_OPENED) {
			wifi.openWifi(true);
		}
		String Linking_SSID = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
		if (null != Linking_SSID && Linking_SSID.equals(ssid)
				&& !(wifi.getConectInfo().getIpAddress() == 0)) {
			DiaogTextvShow.setText("正在登录" + ssid + "...");
			handLogin();
		} else if (null != Linking_SSID
				&& Linking_SSID.equals("\"" + ssid + "\"")
				&& !(wifi.getConectInfo().getIpAddress() == 0)) {
			DiaogTextvShow.setText("正在登录" + ssid + "...");
			handLogin();
		} else {
			wifi.connectedWifi(ssid, false);
			new LinkingWIFI().execute(new String[] { ssid.trim() });
		}
	}

	/**
	 * Returns the target network name on success and null on timeout or cancel. On null,
	 * onPostExecute closes the progress dialog and reports a failure unless the user cancelled.
	 */
	public class LinkingWIFI extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				DiaogTextvShow.setText("正在登录" + ssid + "...");
				handLogin();
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (buttonCanleLogin) {
					buttonCanleLogin = false;
					return;
				} else {
					dm.showLinking("提示", "网络连接失败，请检查您的网络环境之后再试");
				}
			}
		}

		@Override
		protected String doInBackground(String... arg0) {

			// Polls up to 60 times, one second apart. Once the device reports a name and a
			// non-zero IP, it waits 3 more seconds before comparing names. A match on the first
			// pass therefore returns after about 4 seconds, and a full timeout takes at least 60
			// seconds.
			for (int i = 0; i < 60; i++) {
				String ssid = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
				try {
					// Cancel is checked once per pass, before the sleeps, so it can take about
					// four seconds to be noticed.
					if (buttonCanleLogin) {
						return null;
					}
					Thread.sleep(1000);
					if (null != ssid
							&& !(wifi.getConectInfo().getIpAddress() == 0)) {
						// 如果连接上WIFI 稳定3秒后才实现下一步操作
						Thread.sleep(3000);
						String agr = arg0[0].toString();
						if (ssid.equals(agr)
								|| ssid.equals("\"" + agr + "\"")) {
							return arg0[0];
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Chooses the task by comparing ssid with each network name. The task field keeps a reference
	 * to the task started.
	 */
	public void handLogin() {
		if (ssid.equals("CMCC")
				|| ssid.equals("\"CMCC\"")) {
			task = new HandCMCCTask();
			task.execute(new String[] { "" });
		}
		if (ssid.equals("CMCC-EDU")
				|| ssid.equals("\"CMCC-EDU")) {
			task = new HandEDUCMCC();
			task.execute(new String[] { "" });
		}
	}

	public void tipping() {
	}

	/**
	 * Captures the form values into fields in doInBackground, so onPostExecute saves or restores
	 * exactly what was sent. The result is loginAct's integer as text, or "7008" if cancel was
	 * pressed before the request.
	 */
	private class HandCMCCTask extends MyAsyncTask {
		String account;
		String password;
		boolean isSavePassword;
		boolean isAutoLogin;

		@Override
		protected String doInBackground(String... params) {
			account = editAccount.getText().toString().trim();
			password = editPassword.getText().toString().trim();
			isSavePassword = check_remeber_pwd.isChecked();
			isAutoLogin = check_remeber_autologin.isChecked();
			if (buttonCanleLogin) {
				return "7008";
			}
			int result = http.loginAct(account, password, HttpManager_bj.CMCC);
			return "" + result;
		}

		public void canle_Dialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null)
				return;
			buttonCanleLogin = false;
			DialogManager dm = new DialogManager((Activity) context);
			Dialog dialog = null;
			// The text always comes from an int or the literal "7008", so parsing succeeds.
			int doresult = Integer.parseInt(result);
			canle_Dialog();
			if (doresult == 0) {
				ToastOrPop.show(context, "登录成功");
				IndexActivity.CMCC_ONLINE = 1;
				// Whether to save follows the checkbox at result time, but the values saved are
				// the ones captured when the request started.
				if (check_remeber_pwd.isChecked()) {
					UserConfig userConfig = new UserConfig();
					userConfig.setAccount(account);
					userConfig.setPassword(password);
					userConfig.setIsAutoLogin(isAutoLogin);
					userConfig.setSavePwd(isSavePassword);
					// Only the CMCC path also records the auto-login flag in RouterStorage.
					routerStorage.SaveAutoLogin(isAutoLogin);
					// The hotspot manager logs in on its own to the network saved here.
					if (isAutoLogin) routerStorage.save_start_hospot(ssid);
					config.saveConfig(userConfig);
				}
				statrOnlieSuccess(account);
				OnlineActivity.SetLoginNumber(account);
			} else {
				// On any failure the fields are refilled with the trimmed values that were sent.
				editAccount.setText(account);
				editPassword.setText(password);
				switch (doresult) {
				// -1 falls through into 7501 and gets the page-error dialog.
				case -1:
					canle_Dialog();
				case 7501:// 网页错误
					canle_Dialog();
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_pageerror));
					break;
				case 7008:// 登录取消
					canle_Dialog();
					break;
				case 7009:// 重复登录
					ToastOrPop.show(context, "登录请求已发出，请稍候再试");
					break;
				case 7500:// 网络错误
					canle_Dialog();
					dm.createExitDialogForConfirm(context.getResources()
							.getString(R.string.httpexception_weberror));
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_weberror),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int arg1) {
									d.dismiss();
									d.cancel();
								}
							});
					dialog.show();
					break;
				// If the device is still on the expected network, this is treated as already
				// online. The stored account is used if present. 205 and 206 expect the same
				// network as 201 and 202.
				case 7503:// 当前网络断开
					canle_Dialog();
					String ssid = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
					String linkgssid = null;
					if (ssid != null) {
						if (currentSSID == 201 || currentSSID == 205) {
							linkgssid = "CMCC";
						} else if (currentSSID == 202 || currentSSID == 206) {
							linkgssid = "CMCC-EDU";
						}
						if (!ssid.equals(linkgssid)
								&& !ssid.equals("\"" + linkgssid + "\"")) {
							ToastOrPop.show(context, "当前网络已断开");
						} else {
							if (null != config
									&& null != config.readAccount()) {
								account = config.readAccount();
							}
							http.getBufferParam();
							statrOnlieSuccess(account);
							OnlineActivity.SetLoginNumber(account);
						}
					}
					break;
				case 7504:// 用户名或密码错误
					canle_Dialog();
					// The server's alert text picks the dialog. Text containing "密码错误" gets a
					// button with an empty listener, text containing "未注册" gets a button that
					// dismisses, and anything else, including null, goes to the one-argument
					// builder.
					String alert = http.getAlert();
					if (null != alert
							&& alert.indexOf("密码错误") != -1) {
						dialog = dm.createExitDialogForConfirm(alert,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
									}
								});
					} else if (null != alert
							&& alert.indexOf("未注册") != -1) {
						dialog = dm.createExitDialogForConfirm(alert,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
										paramDialogInterface.dismiss();
									}
								});
					}else{
						 dialog=dm.createExitDialogForConfirm(alert);
					}
					break;
				case 7510:// 服务器无响应
					canle_Dialog();
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_responseerror));
					break;
				default:
					canle_Dialog();
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_weberror));
					break;

				}
				// Cases that only toast or navigate leave dialog null, so nothing more is shown.
				if (dialog != null) {
					dialog.show();
				}
			}
		}
	}

	/**
	 * Clears the form and both checkboxes but not the stored config. The delete-confirm path saves
	 * the cleared config before calling this.
	 */
	public void initAccuto() {
		editAccount.setText(null);
		editPassword.setText(null);
		check_remeber_autologin.setChecked(false);
		check_remeber_pwd.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming the delete dialog wipes the account and flags in userConfig, saves that
		// through config, then clears the form.
		case R.id.btn_connected_comfirm:
			if (dialog != null)
				dialog.dismiss();
			userConfig.setAccount(null);
			userConfig.setPassword(null);
			userConfig.setIsAutoLogin(false);
			userConfig.setSavePwd(false);
			config.saveConfig(userConfig);
			initAccuto();
			break;
		case R.id.btn_connected_cancel:// 取消删除账号
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.dialog_login_canle:// 正在登陆取消
			// The flag is set first so the wait loop, and any task not yet past its check, stop.
			// The HTTP manager is then asked to cancel a request already in flight.
			buttonCanleLogin = true;
			http.loginCancel();
			break;
		case R.id.check_remeber_pwd:// 保存密码
			tipping();
			// The checkbox has already toggled when the click arrives. Checking copies the typed
			// credentials into userConfig in memory only, and unchecking also unchecks auto-login.
			// userConfig's auto-login is then set to match save-password, whatever the auto-login
			// box shows.
			if (check_remeber_pwd.isChecked()) {
				check_remeber_pwd.setChecked(true);
				userConfig.setAccount(editAccount.getText().toString());
				userConfig.setPassword(editPassword.getText().toString());
			} else {
				check_remeber_autologin.setChecked(false);
			}
			userConfig.setSavePwd(check_remeber_pwd.isChecked());
			userConfig.setIsAutoLogin(check_remeber_pwd.isChecked());
			break;

		case R.id.btn_back_two:
			tipping();
			back();
			break;
		case R.id.login_reomoveaccount:// 删除已保存的密码
			// With no saved account, a blank one, or no saved password, there is nothing to
			// delete, so the form is only cleared. Otherwise the confirm dialog is shown.
			if (userConfig.getAccount() == null
					|| userConfig.getAccount().trim().length() == 0
					|| !userConfig.isSavePwd()) {
				initAccuto();
			} else {
				deleteAccuto(userConfig.getAccount());
			}
			break;
		case R.id.forget_password:// 忘记密码
			tipping();
			// The message is set only for 201/205 and 202/206. Otherwise it keeps its previous value,
			// which is null on first use.
			if (currentSSID == 201 || currentSSID == 205) {
				message = "CZWLANMM";
			} else if (currentSSID == 202 || currentSSID == 206) {
				message = "CZEDUMM";
			}
			new AOptionPane(R.layout.dialog_new);
			AOptionPane.showConfirmDialog("提示", "将发送短信至10086重置本机的WLAN密码，是否继续？", context,
					new DialogOnClickListener() {
						@Override
						public void negativeButton(DialogInterface dialog,
								int which) {
							tipping();
							dialog.dismiss();
						}

						@Override
						public void positiveButton(DialogInterface dialog,
								int which) {
							tipping();
							dialog.dismiss();
							// message is read when the user confirms, not when the dialog opens.
							smsManager.sendSMSforBackground(message, "10086");
							Dialog d = dm
									.createExitDialogForConfirm("重置密码请求已提交，请您留意收件箱内收到的短信！");
							d.show();
						}
					});
			break;
		case R.id.check_remeber_autologin:// 自动登录
			tipping();
			Log.v("devtwo", "check_auologin==" + check_remeber_autologin.isChecked());
			// Unchecking leaves save-password unchanged. Checking forces save-password on and
			// copies the typed credentials into userConfig. In both cases userConfig's auto-login
			// follows this box.
			if (check_remeber_autologin.isChecked() == false) {
				check_remeber_pwd.setChecked(check_remeber_pwd.isChecked());
			} else {
				check_remeber_pwd.setChecked(true);
				userConfig.setAccount(editAccount.getText().toString());
				userConfig.setPassword(editPassword.getText().toString());
				userConfig.setSavePwd(true);
			}
			userConfig.setIsAutoLogin(check_remeber_autologin.isChecked());
			break;
		case R.id.btn_login:// 登录
			tipping();
			// Any dialog still held in the shared field, such as the delete confirmation, is
			// dismissed before a new login starts.
			if (dialog != null) {
				dialog.dismiss();
			}
			LoginAccount();
			break;
		default:
			break;

		}

	}

	private Intent intent;

	/**
	 * Only 201/205 and 202/206 open OnlineActivity and set LoginSSIDType.ssidtype. The screen
	 * finishes in every case.
	 */
	public void statrOnlieSuccess(String accuto) {
		if (currentSSID == 201 || currentSSID == 205) {
			intent = new Intent(this, OnlineActivity.class);
			LoginSSIDType.ssidtype = "CMCC";
			startActivity(intent);
		} else if (currentSSID == 202 || currentSSID == 206) {
			intent = new Intent(this, OnlineActivity.class);
			LoginSSIDType.ssidtype = "CMCC-EDU";
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Follows the same flow as HandCMCCTask but passes a different selector to loginAct. On
	 * success it also sets the MDN in HttpBase and calls getBufferParam before leaving. It writes
	 * no auto-login flag to RouterStorage and does not call OnlineActivity.SetLoginNumber.
	 */
	public class HandEDUCMCC extends MyAsyncTask {
		String account;
		String password;
		boolean isSavePassword;
		boolean isAutoLogin;
		int doresult = -1;

		@Override
		protected String doInBackground(String... arg0) {
			Log.e("TAG", "进入");
			account = editAccount.getText().toString().trim();
			password = editPassword.getText().toString().trim();
			isSavePassword = check_remeber_pwd.isChecked();
			isAutoLogin = check_remeber_autologin.isChecked();
			if (buttonCanleLogin) {
				return "7008";
			}
			int result = http.loginAct(account, password, 13);
			return "" + result;
		}

		/**
		 * Uses cancel rather than dismiss, so any cancel listener on the progress dialog runs as
		 * well.
		 */
		private void closedDilaog() {
			if (null != dialog)
				dialog.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null)
				return;
			buttonCanleLogin = false;
			DialogManager dm = new DialogManager((Activity) context);
			Dialog dialog = null;
			int doresult = Integer.parseInt(result);
			closedDilaog();
			if (doresult == 0) {
				ToastOrPop.show(context, "登录成功");
				IndexActivity.CMCC_ONLINE = 1;
				if (check_remeber_pwd.isChecked()) {
					UserConfig userConfig = new UserConfig();
					userConfig.setAccount(account);
					userConfig.setPassword(password);
					userConfig.setIsAutoLogin(isAutoLogin);
					userConfig.setSavePwd(isSavePassword);
					config.saveConfig(userConfig);
					if (isAutoLogin) routerStorage.save_start_hospot(ssid);
				}
				HttpBase.setMdn(account);
				http.getBufferParam();
				statrOnlieSuccess(account);
			} else {
				editAccount.setText(account);
				editPassword.setText(password);
				switch (doresult) {
				// -1 and 7501 share the page-error dialog.
				case -1:
				case 7501:// 网页错误
					closedDilaog();
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_pageerror));
					break;
				case 7008:// 登陆取消
					closedDilaog();
					break;
				case 7009:// 重复登录
					ToastOrPop.show(context, "登录请求已发出，请稍候再试");
					break;
				case 7504:
					closedDilaog();
					String alert = http.getAlert();
					if (null != alert && alert.indexOf("密码错误") != -1) {
						dialog = dm.createExitDialogForConfirm(alert,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
									}
								});
					} else if (null != alert && alert.indexOf("未注册") != -1) {
						dialog = dm.createExitDialogForConfirm(alert,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
										paramDialogInterface.dismiss();
									}
								});
					} else {
						dialog = dm.createExitDialogForConfirm(alert);
					}
					break;
				case 7500:// 网络错误
					closedDilaog();
					dm.createExitDialogForConfirm(context.getResources()
							.getString(R.string.httpexception_weberror));
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_weberror),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int arg1) {
									d.dismiss();
									d.cancel();
								}
							});
					dialog.show();
					break;
				case 7503:// 当前网络断开
					closedDilaog();
					// 获取当前连接网络的名称
					String ssid = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
					String linkgssid = null;
					if (ssid != null) {
						if (currentSSID == 201 || currentSSID == 205) {
							linkgssid = "CMCC";
						} else if (currentSSID == 202 || currentSSID == 206) {
							linkgssid = "CMCC-EDU";
						}
						if (!ssid.equals(linkgssid)
								&& !ssid.equals("\"" + linkgssid + "\"")) {
							ToastOrPop.show(context, "当前网络已断开");
						} else {
							// Unlike the CMCC task, account is replaced by the saved account
							// whenever a config is read, even when that saved account is null.
							if (null != config) {
								UserConfig userConfig = config.readConfig();
								if (null != userConfig) {
									account = userConfig.getAccount();
								}
							}
							statrOnlieSuccess(account);
						}
					}
					break;
				case 7510:// 无响应
					closedDilaog();
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_responseerror));
					break;
				default:
					closedDilaog();
					dialog = dm.createExitDialogForConfirm(context
							.getResources().getString(
									R.string.httpexception_weberror));
					break;
				}
				if (dialog != null) {
					dialog.show();
				}
			}
		}
	}

	@Override
	public void onBackDown() {
		this.back();
	}

	@Override
	public int getTabNumber() {
		// This screen always reports tab index 0.
		return 0;
	}

	@Override
	public void tabChanged(int source, int destine) {
		// config must already be set, which holds only if currentSSID was one of the four handled
		// values when the screen first appeared.
		userConfig = config.readConfig();
		viewWillAppear();

	}
}
