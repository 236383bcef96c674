/*
 * Drives a one-click login to the CMCC or CMCC-EDU hotspot, chosen by the "currentssid" extra (201
 * or 202). A tap on the auto button does one of two things. It can use the saved account and
 * password. For 201 with a SIM, it can instead send an SMS to 10086, wait for the reply and parse
 * the credentials out of it. Either way, Wi-Fi is switched on and joined, with LinkingWIFI polling
 * for up to 30 seconds. CMCCTaskOther then calls loginAct and acts on the integer code it returns;
 * on success it saves the credentials and opens OnlineActivity. The inner tasks share dialog,
 * showDiaogMessage, account, password and the buttoncanle flag, which the progress dialog's cancel
 * button sets and each task checks.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.dj.ISExistSIM;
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

/**
 * 一键登录界面
 */
public class IndexControllerActivity extends Activity implements
		ViewController, View.OnClickListener, TabHostDelegate {
	
	/**
	 * Static handle to the most recent instance, assigned in initCanvas; this class never resets
	 * it.
	 */
	public static IndexControllerActivity indexController = null;
	
	/**
	 * Set to true only by viewWillDisappear.
	 */
	public static boolean backreturn  = false ;
	private String account;// 用户名
	private String password;// 密码
	private Button automovebutton = null;
	private Button handmovebutton = null;
	private Button btn_topBar=null;
	private TextView tv_welcome=null;
	private TextView tv_welcome_zunjing=null;
	private TextView tv_title=null;
	private Context context=null;
	private ConfigManager config=null;//账号配置文件
	private boolean isOneClick=false;
	/**
	 * Set once an SMS or retry login starts. While true, OnClickEventCMCC skips the saved
	 * credentials, and the 7504 handler shows the alert instead of retrying.
	 */
	private boolean islogined=false;
	private Handler handler = null;
	private BJWifiManager wifi=null ;
	private MyAsyncTask task=null;
	private HttpManager_bj http =null ;
	
	private Dialog dialog=null;
	private DialogManager dm=null;
	private Button btn_canle = null;
	private boolean buttoncanle = false;
	/**
	 * Computed once in initCanvas; when false, the SMS path for CMCC is refused with a toast.
	 */
	private boolean ISExistSIM	= false ;
	/**
	 * 201 selects CMCC, 202 selects CMCC-EDU, and -1 means the extra was missing. With -1,
	 * targetSSID yields "CMCC" and viewWillAppear sets no title or config.
	 */
	public  int currentSSID ; 				//当前SSID
	public	static	String isstaflag="1";
	private SmsTask smstask;
	public  Dialog dialog_sms	= null;
	private TextView title_message;
	private Button button_canle;
	private Button button_comfrim;
	private	  Notification_Manage notification_Manage = null ;
	private TextView showDiaogMessage = null ;
	private ViewFlipper viewFiFlipper = null ;
	/**
	 * 初始化画布
	 */
	public void initCanvas()
	{
		context=this;
		automovebutton=(Button)findViewById(R.id.btn_auto);
		handmovebutton=(Button)findViewById(R.id.btn_manual);
		btn_topBar=(Button)findViewById(R.id.btn_index_back2);
		tv_welcome=(TextView)findViewById(R.id.wel_text_top);
		tv_title=(TextView)findViewById(R.id.tv_index_title2);
		tv_welcome_zunjing = (TextView) findViewById(R.id.welcome_zunjing); 
		automovebutton.setOnClickListener(this);
		handmovebutton.setOnClickListener(this);
		btn_topBar.setOnClickListener(this);
		// Created on the UI thread, so SmsContent's onChange callbacks are delivered on this
		// thread.
		handler = new Handler();
		wifi=new BJWifiManager(context);
		dm=new DialogManager((Activity)context);
		ISExistSIM = new ISExistSIM(context).existSIM() ;
		indexController = this ;
		currentSSID = this.getIntent().getIntExtra("currentssid", -1) ;
		// Built once here; each showSmsDialog call only refills its texts and listeners.
		dialog_sms = dm.createDialog(R.layout.connectedcomfirm);
		notification_Manage = new Notification_Manage(this) ;
		
		
	}
	
	/**
	 * 弹出确认短信对话框
	 */
	private void showSmsDialog(String message){
		 
		TextView tv = (TextView)dialog_sms.findViewById(R.id.tv_connected_title);
		tv.setText("提示");
		tv.setTextColor(getResources().getColor(
				R.color.auto_login_title));
		title_message = (TextView) dialog_sms.findViewById(R.id.tv_connected);
		title_message.setText(message);
		title_message.setTextColor(getResources().getColor(
				R.color.auto_login_message));
		// The button with id btn_connected_comfirm is labelled 确定, and onClick maps that id to
		// sendSMS; btn_connected_cancel only dismisses the dialog.
		button_canle = (Button) dialog_sms.findViewById(R.id.btn_connected_comfirm);
		button_canle.setText("确定");
		
		button_canle.setOnClickListener(this);
		button_comfrim = (Button) dialog_sms.findViewById(R.id.btn_connected_cancel);
		button_comfrim.setText("取消");
		button_comfrim.setOnClickListener(this); 
		dialog_sms.show();
	}
	/**
	 * 每次界面显示时调用此方法
	 */
	public void viewWillAppear() {
		// 已保存账号密码时显示欢迎语，否则清空欢迎语
		config = new ConfigManager(context,currentSSID);
		// Reads the welcome account from the config keyed by currentSSID. The branches below then
		// replace config with the CMCC or EDU config, which OnClickEventCMCC uses later.
		String account = config.readAccount();
		if (account != null && config.isSavePwd() && account.length() != 0){
			tv_welcome.setText(account+"用户");
			tv_welcome_zunjing.setVisibility(View.VISIBLE);
		}else{
			tv_welcome_zunjing.setVisibility(View.GONE);
			tv_welcome.setText("");		
		}
		
		if(currentSSID == 201){
			tv_title.setText("CMCC认证");
			config=new ConfigManager(context, ConfigManager.CMCC);
		}else if(currentSSID == 202){
			tv_title.setText("CMCC-EDU认证");
			config=new ConfigManager(context, ConfigManager.EDU);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autologin);
		initCanvas();
		viewWillAppear();
		// Passes this class to the notification manager once the screen is set up.
		notification_Manage.ShowNotice_Main(IndexControllerActivity.class) ;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 每次界面销毁时调用此方法
	 */
	public void viewWillDisappear() {
		islogined=false;
		backreturn = true ;
	}
	/**
	 * 返回热点管理界面
	 */
	public void back() {
		startActivity(new Intent(this,SpotManagerController.class));
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-bar back button goes through onBackDown to back(), the same route as the
		// hardware back key.
		case R.id.btn_index_back2:
			onBackDown();
			break;
		case R.id.btn_auto:
			// 点击的是一键登录按钮
			OnClickEventCMCC();
			break;
		case R.id.btn_manual:
			Intent intent = new Intent(this, 
					LoginControllerActivity.class);
			intent.putExtra("currentssid", currentSSID);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_connected_comfirm:
			dialog_sms.dismiss();
			sendSMS();
			break;
		case R.id.btn_connected_cancel:
			dialog_sms.dismiss();
			break ;
		// Cancel only raises buttoncanle and asks the HTTP manager to cancel. Whichever task is
		// running sees the flag and closes the progress dialog when it reports back.
		case R.id.dialog_login_canle:
			buttoncanle = true ;
			if(viewFiFlipper != null){
				viewFiFlipper.stopFlipping();
			}
			http.loginCancel();
			break ;
		default:
			break;
		}
	}
	
	/**
	 * 显示连接及上线过程中的对话框
	 */
	private void DiaogShow(){
		// Replaces the dialog field; both the task that joins Wi-Fi and the login task close it
		// through canle_Dialog or dismiss.
		dialog = dm.createCustomDialogNoTitle(R.layout.dialog_logincanle, false, true);
		showDiaogMessage = (TextView) dialog.findViewById(R.id.tv_loading);
		btn_canle = (Button) dialog.findViewById(R.id.dialog_login_canle);
		btn_canle.setOnClickListener(this);
		dialog.show();
		showDiaogMessage.setText("正在连接CMCC...");
		String linking=ConnectionSSID.bare(wifi.getConectInfo().getSSID());
		// Only the current screen's network with a nonzero IP skips connecting. Any other value
		// starts a connect and then polls through LinkingWIFI.
		if (linking==null||!linking.equals(targetSSID())||wifi.getConectInfo().getIpAddress()==0) {
			// 判断客户当前的wifi状态是否打开，若无则打开
			if(wifi.checkWifi() != BJWifiManager.WIFI_OPENED)
				wifi.openWifi(true);
			// 先连接上wifi
			wifi.connectedWifi(targetSSID(), false);
			// When the network is joined, LinkingWIFI starts CMCCTaskOther itself.
			new LinkingWIFI().execute("");
		}else{
			showDiaogMessage.setText("正在登录CMCC...");
			task=new CMCCTaskOther();
			task.execute("");
		}
	}
	private String targetSSID() {
		// Example: 202 gives "CMCC-EDU"; 201 or the missing-extra value -1 both give "CMCC".
		return currentSSID == 202 ? "CMCC-EDU" : "CMCC";
	}
	/**
	 * 一键登录CMCC事件
	 */
	public void OnClickEventCMCC() {
		// A new manager on each tap; CMCCTaskOther and the cancel button use this instance.
		http = new HttpManager_bj(context);
		// 已保存可用的账号密码时进入一键登录流程，反之通过短信方式获取密码
		if (config.isSavePwd()) {
			account = config.readAccount();
			password = config.readPassword();
			// Saved credentials are used only if both are non-empty and islogined is false. For
			// example, a saved but empty password falls through to the SMS offer when currentSSID
			// is 201.
			if(account!=null&&password!=null&&account.length()>0&&password.length()>0&&!islogined){
				DiaogShow();
				return;
			}
		}
		// No usable saved login on CMCC: an SMS reset is offered, but only if a SIM was found.
		if (!isOneClick&&currentSSID==201) {
			if(!ISExistSIM)
			{
				ToastOrPop.show(context,"未检测到SIM卡，请检查SIM卡情况后再试");
				return ;
			}
			showSmsDialog("尊敬的用户，将通过10086短信方式为您重置wlan密码。如果您尚未开通wlan业务，将为您开通wlan标准套餐，资费为0.05元/分钟，最新资费以北京移动门户网站为准。");
		}
		if (!isOneClick&&currentSSID==202) {
			ToastOrPop.show(context,"抱歉，您尚未保存CMCC-EDU的账号密码，请手动进行登录");
		}
	}
	
	/**
	 * 发送短信申请密码
	 */
	
	public void sendSMS()
	{  
		//显示发送短信过程对话框
		islogined = true;
		// Progress dialog for the SMS wait; its cancel button sets buttoncanle, which SmsTask
		// polls.
		dialog = dm.createCustomDialogNoTitle(R.layout.dialog_logincanle, false, true);
		showDiaogMessage = (TextView) dialog.findViewById(R.id.tv_loading);
		showDiaogMessage.setText("正在分配密码...");
		btn_canle = (Button) dialog.findViewById(R.id.dialog_login_canle);
		btn_canle.setOnClickListener(this);
		dialog.show();
		smstask = new SmsTask();
		smstask.execute("sms") ;
	}
	
	/**
	 * 显示登录对话框
	 */
	private void showDialogHandlerLogin(){
		islogined = true;
		// Uses the same progress dialog layout as sendSMS before starting SMSLogin.
		dialog = dm.createCustomDialogNoTitle(R.layout.dialog_logincanle, false, true);
		showDiaogMessage = (TextView) dialog.findViewById(R.id.tv_loading);
		btn_canle = (Button) dialog.findViewById(R.id.dialog_login_canle);
		btn_canle.setOnClickListener(this);
		dialog.show();
		SMSLogin();
	}
	
	
	/**
	 * 短信登录
	 */
	public void  SMSLogin(){
		showDiaogMessage.setText("正在连接CMCC...");
		// Accepts the SSID in either quoted or bare form with a nonzero IP, and joins "CMCC" by
		// name whatever currentSSID is.
		String linking = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
		if (linking != null && linking.equals("\"CMCC\"")
				&& wifi.getConectInfo().getIpAddress() != 0) {
		
			showDiaogMessage.setText("正在登录CMCC...");
			task=new CMCCTaskOther();
			task.execute("");
		} else if (linking != null && linking.equals("CMCC")
				&& wifi.getConectInfo().getIpAddress() != 0) {
			showDiaogMessage.setText("正在登录CMCC...");
			task=new CMCCTaskOther();
			task.execute("");
		} else{
			//判断客户当前的wifi状态是否打开，若无则打开
			if(wifi.checkWifi() != BJWifiManager.WIFI_OPENED)
			wifi.openWifi(true);
			//先连接上wifi
			wifi.connectedWifi("CMCC",false);
			new LinkingWIFI().execute("");
		}
	}
	
	/**
	 * 从短信里截取账号密码
	 */
	public void cutSMS_body(String body)
	{
		// Example: "…手机号N的WLAN密码为P。" gives account N (the +3 skips the three characters of 手机号)
		// and password P. If either marker is missing, account and password keep their earlier
		// values.
		int index = body.indexOf("手机号");
		int endindex = body.indexOf("的W");
		if(index > -1 && endindex > -1)
		{
			account = body.substring(index + 3, endindex);
			// This search starts at the beginning of the body, so the first "为" anywhere sets
			// where the password starts.
			index = body.indexOf("为");
			endindex = body.indexOf("。", index + 1);
			// The password runs from just after the first "为" (+1 skips it) up to the next "。".
			if (index > -1 && endindex > -1)
				password = body.substring(index +1, endindex);
		}
		
	}
	
	/**
	 * 读取短信信息，获得密码
	 */
	public String doReadSMS()
	{
		// managedQuery ties the cursor's lifecycle to this activity. The result is the body of the
		// newest inbox message from 10086, or null if there is none.
		Cursor cursor = ((Activity)context).managedQuery(Uri.parse("content://sms/inbox"), 
					new String[] { "_id", "address", "body", "read" },
		        			"address=? ", new String[] { "10086" }, "date desc");
		if (cursor != null)
		{
			cursor.moveToFirst();
			if (cursor.moveToFirst()) { 
				return cursor.getString(cursor.getColumnIndex("body"));
			}
		}
		
		return null;	
	}
	@Override
	public void onBackDown() {
		back();
	}
	
	public void canle_Dialog(){
		if(viewFiFlipper!=null){
			viewFiFlipper.stopFlipping();
		}
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back() runs for the back key, but false is returned, so the event is not marked as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	@Override
	public int getTabNumber() {
		// This screen reports itself as tab 0.
		return 0;
	}

	@Override
	public void tabChanged(int source, int destine) {
		// Refreshes the welcome text and config whenever the tab changes.
		viewWillAppear();
	}
	/**
	 * CMCC 登陆 成功
	 */
	public void statrOnlieSuccess(){
		// CMCC-EDU logins set the EDU flag, but ssidtype is set to "CMCC" for both networks.
		if (currentSSID == 202) {
			ConnectionSSID.CMCC_EDU = true;
		}
		Intent intent = new Intent(this,
				OnlineActivity.class);
		LoginSSIDType.ssidtype = "CMCC";
		// 进入在线界面
		startActivity(intent);
		//结束当前界面
		finish();
	}
	// CMCC登录任务
	private class CMCCTaskOther extends MyAsyncTask {
		@Override
		protected String doInBackground(String... params) {
			int result ;
			// A cancel before the task runs returns 7008 without any network call; onPostExecute
			// then just closes the dialog.
			if(buttoncanle){
				result = 7008;
			}else{
				// Both networks log in with the HttpManager_bj.CMCC constant.
				result = http.loginAct(account, password, HttpManager_bj.CMCC);
			}
			
			// The code is turned into a string here and parsed back in onPostExecute.
			return result + "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// Clears the cancel flag on every reply, so the next attempt is not cut short.
				buttoncanle=false ;
				// These locals shadow the dialog fields. Only the local dialog is shown at the
				// end, while canle_Dialog closes the progress dialog held in the field.
				DialogManager dm = new DialogManager((Activity) context);
				Dialog dialog =null ;
				int doresult=Integer.parseInt(result);
				switch (doresult) {
				case 7008:
					canle_Dialog();
					break ;
				case -1:
				case 7501:
					canle_Dialog();
					dialog = dm.createExitDialogForConfirm(context.getResources().getString(
							R.string.httpexception_pageerror));
					break;
				case 7510:
					canle_Dialog();
					dialog = dm.createExitDialogForConfirm(context.getResources().getString(
							R.string.httpexception_responseerror));
					break;
				// After the toast, control falls through into the 7504 handling.
				case 7009:
					ToastOrPop.show(context, "登录请求已发出，请稍候再试");
				case 7504:
					canle_Dialog();
					String alert =http.getAlert();
					// 密码错误或未注册时重新走一键登录流程
					if(alert!=null&&alert.indexOf("密码错误")!=-1)
					{
						if(!islogined)
						{
							islogined = true ;
							OnClickEventCMCC();
						}else{
							dialog =dm.createExitDialogForConfirm(alert, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									
								}
							});
						}
					}else if(alert!=null&&alert.indexOf("未注册")!=-1)
					{
						if(!islogined)
						{
							islogined = true ;
							OnClickEventCMCC();
						}else{
							
							dialog =dm.createExitDialogForConfirm(alert, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									paramDialogInterface.dismiss();
								}
							});
						}
					}else{
						dialog =dm.createExitDialogForConfirm(alert);
					}
					break;
				// 0 and 7503 are both handled as success. The pair is saved both in UserConfig and
				// through the separate PEAP setters before switching screens.
				case 0:
					canle_Dialog();
					ToastOrPop.show(context, "登录成功");

					IndexActivity.CMCC_ONLINE = 1;
					HttpBase.setMdn(account);
					// 保存移动的账号密码
					UserConfig userConfig = config.readConfig();
					userConfig.setAccount(account);
					userConfig.setPassword(password);
					userConfig.setIsAutoLogin(true);
					userConfig.setSavePwd(true);
					config.savePeapPassword(password);
					config.savePeapAccount(account);
					config.saveConfig(userConfig);
					statrOnlieSuccess();
					break;
				case 7503:
					canle_Dialog();
					ToastOrPop.show(context, "登录成功");
					// CMCC在线
					IndexActivity.CMCC_ONLINE = 1;
					HttpBase.setMdn(account);
					// 进行CMCC账号的记录
					UserConfig userConfig1 = config.readConfig();
					userConfig1.setAccount(account);
					userConfig1.setIsAutoLogin(true);
					userConfig1.setSavePwd(true);
					userConfig1.setPassword(password);
					config.savePeapPassword(password);
					config.savePeapAccount(account);
					config.saveConfig(userConfig1);
					// 开始activity
					statrOnlieSuccess();

					break;
				case 7500:
					canle_Dialog();
					dialog = dm.createExitDialogForConfirm(context.getResources().getString(
							R.string.httpexception_weberror));
					break;
				case 7506:
					canle_Dialog();
					// Confirming reopens the progress dialog and runs a second CMCCTaskOther. Its
					// "loginagain" argument is not read by doInBackground, so the same loginAct
					// call repeats.
					dialog = dm.createExitDialog("您已在线，是否强制上线？",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// The qualifier reaches the activity's progress dialog past the local
							// variable named dialog.
							IndexControllerActivity.this.dialog.show();
							new CMCCTaskOther().execute("loginagain");
						}
					});
					break;
				default:
					canle_Dialog();
					dialog = dm.createExitDialogForConfirm(context.getResources().getString(
							R.string.httpexception_weberror));
					break;
				}
				if (dialog != null) {
					dialog.show();
				}
			}

		}
	}

	public class LinkingWIFI extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result=null ;
			// Polls up to 30 times with a one-second sleep, about 30 seconds. The SSID is read
			// before each sleep, while the IP and the cancel flag are checked after it.
			for (int index = 0; index < 30; index++) {
				String linking = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
				try {
					Thread.sleep(1000L);
					if(buttoncanle){
						return result;
					}
					if (linking != null
							&& wifi.getConectInfo().getIpAddress() != 0) {
						// The SSID can come back either bare or wrapped in double quotes, so both
						// forms count as connected to the target network, and only once an IP
						// address is assigned.
						if (linking.equals(targetSSID()) || linking.equals("\"" + targetSSID() + "\""))
							return "CMCC";
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Null means cancelled or timed out; onPostExecute tells these apart by buttoncanle.
			return result ;
			
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				showDiaogMessage.setText("正在登录CMCC...");
				task = new CMCCTaskOther();
				task.execute("");
			} else {
				if (dialog!=null) {
					dialog.dismiss();
				}
				// A cancelled wait closes quietly and clears the flag; a timeout shows the
				// connection failure message.
				if(buttoncanle){
					buttoncanle=false ;
				}else{
					dm.showLinking("提示", "网络连接失败，请检查您的网络环境之后再试");
				}
			}
		}
	}
	/**
	 * 短信login 线程
	 */
	private class SmsTask extends MyAsyncTask {
		/**
		 * Stays null unless the "sms" branch ran; onPostExecute checks this before unregistering.
		 */
		SmsContent sms_content = null;
		@Override
		protected String doInBackground(String... arg) {
			String result = null;
			if (arg[0].equals("sms")) {
				// Taken before sending so the observer only accepts replies dated after the
				// request.
				long sentAt = System.currentTimeMillis();
				new MySmsManager(context).sendSMSforBackground("KHDMMCMCC", "10086");
				// The observer is registered only after the request SMS has been sent. Its body is
				// filled from the newest 10086 inbox message received after the request whenever
				// the SMS provider changes.
				sms_content = new SmsContent(handler);
				sms_content.since = sentAt;
				context.getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"), true, sms_content);
				// 100 checks 600 ms apart give the reply about 60 seconds to arrive.
				for (int index = 0; index < 100; index++) {
					try {
						if(buttoncanle)
						{
							break ;
						}
						if (sms_content.body != null
								&& sms_content.body.length() > 1) {
							result = sms_content.body;
							break;
						}
						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The observer is unregistered whatever the outcome, so later SMS changes no longer
			// update this task.
			if (sms_content != null) {
				context.getContentResolver().unregisterContentObserver(
						sms_content);
			}
			// On cancel the request has still been sent, so the user is pointed to the inbox.
			if(buttoncanle){
				if(dialog!=null){
					dialog.dismiss();
				}
				ToastOrPop.show(context, "您的请求已发出，请稍后留意收件箱内收到的用户名密码短信");
				buttoncanle = false ;
			}else{
				if (result != null) {
					// Parses the reply into account and password, then logs in using the progress
					// dialog that sendSMS already opened.
					cutSMS_body(result);
					SMSLogin();
					sms_content.body=null ;
				} else {
					if(dialog!=null){
						dialog.dismiss();
					}
					dm.showLinking("提示", "密码分配失败，请稍后查收您的收件箱，新的密码信息会以短信方式进行发送。");
				}
			}
		}
	}
	
	// 监听短信，获取最新一条10086短信内容
	public class SmsContent extends ContentObserver {
		private Cursor cursor = null;
		private String body = null;
		/**
		 * Lower bound for the message date; 0 until SmsTask sets it to the send time.
		 */
		private long since = 0;
		public SmsContent(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Newest 10086 inbox message dated after since. If nothing matches, body keeps its
			// previous value.
			cursor = ((Activity) context).managedQuery(
					Uri.parse("content://sms/inbox"), new String[] { "_id",
							"address", "body", "read" },
					"address=? and date>? ", new String[] { "10086", String.valueOf(since) },
					"date desc");
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.moveToFirst()) {
					body = cursor.getString(cursor.getColumnIndex("body"));
				}
			}
		}
	}
}
