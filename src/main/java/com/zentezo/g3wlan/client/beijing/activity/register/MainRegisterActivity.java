/*
 * Runs the SIM registration screen. Pressing register, or arriving with a "btn_refresh" extra,
 * sends a fixed SMS to 10086 and starts a task that watches the SMS inbox for a reply holding a
 * fixed welcome phrase. The task animates a waiting label through myHandler. On a matching reply
 * it stores the phone number and IMSI through ConfigManagerSIMI, then leaves through SkipRegister.
 * With no reply after about 40 seconds, a dialog offers to resend or to register later. Skipping,
 * by button or by dialog, either opens MainActivity or just finishes, depending on the saved
 * masking flag and on any running business screens.
 */
package com.zentezo.g3wlan.client.beijing.activity.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessMeal;
import com.zentezo.g3wlan.client.beijing.activity.login.ConnectionSSID;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.dj.ISExistSIM;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.MySmsManager;
import com.zentezo.g3wlan.client.beijing.interfaces.MyAsyncTask;
import com.zentezo.g3wlan.client.beijing.service.LogCountUp;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

public class MainRegisterActivity extends Activity implements View.OnClickListener {

	private Button btn_register;
	private Button dialog_timeoutCancel;
	/**
	 * Set once in onCreate from ISExistSIM; when false, the register button shows the no-SIM
	 * dialog instead of sending anything.
	 */
	private boolean isSIM = false;
	private Button btn_skip;

	private DialogManager dm = null;
	private MySmsManager sms = null;
	private LogCountUp LogCountUp = null;
	private Button dialog_affirm;
	private Button dialog_cancel;

	private TextView WaitText;
	public int Reocde = 1;

	/**
	 * Both the no-SIM dialog and the timeout dialog are stored here, so cancelDialog dismisses
	 * whichever was created last, and onClick tells them apart by their separate button fields.
	 */
	private Dialog dialog;
	private Button dialog_timeoutConfirm;
	private ConfigManagerSIMI simi = null;
	private String bussiness;

	private Intent intent = null;
	public String xiangdan;
	public String zhuce;
	private ViewFlipper vf = null;
	private ImageView register_img = null;
	public Handler handler;
	/**
	 * Receives 1, 2 or 3 from SmsTask once per second and shows the waiting text with that many
	 * dots.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				WaitText.setText("正在注册，请稍候.");
				break;
			case 2:
				WaitText.setText("正在注册，请稍候..");
				break;
			case 3:
				WaitText.setText("正在注册，请稍候...");
				break;
			}

		}
	};
	int readSecond = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		btn_register = (Button) findViewById(R.id.register_registerbutton);
		btn_register.setOnClickListener(this);

		WaitText = (TextView) findViewById(R.id.checkingtitle);

		btn_skip = (Button) findViewById(R.id.register_canlebutton);
		btn_skip.setOnClickListener(this);

		isSIM = new ISExistSIM(this).existSIM();
		dm = new DialogManager(this);
		sms = new MySmsManager(this);
		simi = new ConfigManagerSIMI(this);
		// Created on the main thread and handed to SmsContent, so inbox change callbacks arrive on
		// the main looper.
		handler = new Handler();
		
		intent = getIntent();
		xiangdan = intent.getStringExtra("xiangdang");
		zhuce = intent.getStringExtra("btn_refresh");
		bussiness = intent.getStringExtra("bussiness");
		register_img = (ImageView) findViewById(R.id.register_img);
		vf = (ViewFlipper) findViewById(R.id.viewfilpper);
		// A "btn_refresh" extra starts registration at once, as if the register button were
		// pressed; that path does not use LogCountUp, which is only created afterwards.
		if (zhuce != null) {
			onClick(btn_register);
		}

		LogCountUp = new LogCountUp(getBaseContext());
	}

	/**
	 * Clears the three ConnectionSSID flags before opening MainActivity and finishing this screen.
	 */
	public void skipMainActivity() {
		
		if (ConnectionSSID.CMCC) {
			ConnectionSSID.CMCC = false;
		}

		if (ConnectionSSID.CMCC_EDU) {
			ConnectionSSID.CMCC_EDU = false;
		}
		if (ConnectionSSID.CMCCAUTO) {
			ConnectionSSID.CMCCAUTO = false;
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void showNoneSimDialog() {

		dialog = dm.createCustomDialogNoTitle(R.layout.connectedcomfirm,
				false, false);
		dialog_affirm = (Button) dialog.findViewById(R.id.btn_connected_comfirm);
		dialog_cancel = (Button) dialog.findViewById(R.id.btn_connected_cancel);
		dialog_affirm.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);

		TextView tv_mm = (TextView) dialog.findViewById(R.id.tv_connected);
		tv_mm.setText("未检索到可用的SIM卡，无法继续注册。");
		dialog_affirm.setText("确定");
		dialog_cancel.setText("取消");

		dialog.show();

	}

	private void showTimeOutDialog() {

		dialog = dm.createCustomDialogNoTitle(R.layout.connectedcomfirm,
				false, false);
		dialog_timeoutConfirm = (Button) dialog.findViewById(R.id.btn_connected_comfirm);
		dialog_timeoutCancel = (Button) dialog.findViewById(R.id.btn_connected_cancel);

		dialog_timeoutConfirm.setText("重新注册");
		dialog_timeoutConfirm.setOnClickListener(this);
		dialog_timeoutCancel.setText("稍后注册");
		dialog_timeoutCancel.setOnClickListener(this);

		TextView tv_mm = (TextView) dialog.findViewById(R.id.tv_connected);
		tv_mm.setText("注册未成功，可能的原因如下：\n1、您手机使用的是非北京移动号码。\n2、手机中设置的日期和时间不正确。\n3、网络不连通。\n4、系统繁忙。");
		if (!isFinishing())
			dialog.show();
	}

	private void cancelDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * If ismasking is false, the register flag is saved and MainActivity opens. Otherwise a
	 * non-empty "bussiness" extra only finishes this screen, and anything else goes through
	 * skipMainActivity.
	 */
	private void SkipRegister() {

		if (simi.ismasking() == false) {
			skipMainViewGuide();

		} else {
			if (bussiness!=null&&bussiness.length()>0) {
				Log.v("devlog", "bussiness");
				finish();
			} else {

				skipMainActivity();
			}

		}
	}

	public void skipMainViewGuide() {
		Intent intent = new Intent(MainRegisterActivity.this,
				MainActivity.class);
		simi.saveRegister(true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {

		if (v == btn_skip) {
			// On each skip press, the later-register count kept by LogCountUp is read, raised by
			// one and saved.
			int later = LogCountUp.GetLaterRegesiter();
			

			/********稍后注册 统计次数********/
			
			later = later + 1;
			LogCountUp.SaveLaterRegesiter(later);
			if (simi.ismasking() == false) {
				skipMainViewGuide();

			} else {
				// Unlike SkipRegister, this branch checks the list of running business activities
				// rather than the "bussiness" intent extra.
				if (BusinessMeal.isRunBusiness != null&&BusinessMeal.isRunBusiness.size()>0) {
					finish();
				} else {
					skipMainActivity();
				}

			}

		} else if (v == btn_register) {
			// Every activity listed in BusinessMeal.isRunBusiness is finished before the SIM
			// check.
			if (BusinessMeal.isRunBusiness != null&&BusinessMeal.isRunBusiness.size()>0) {
				for (Activity i : BusinessMeal.isRunBusiness) {
					i.finish();
				}
			}
			if (!isSIM) {
				showNoneSimDialog();
			} else {
				if ((zhuce != null) && (zhuce.length() > 0)) {

				}
				// Flips to the next child, hides the image, sends the SMS and then starts the
				// polling task.
				vf.showNext();
				Reocde = 0;
				register_img.setVisibility(View.INVISIBLE);
				sms.sendSMSforBackground("zcswzs", "10086");
				new SmsTask().execute("sms");
			}

		} else if (v == dialog_affirm) {
			cancelDialog();
			SkipRegister();
		} else if (v == dialog_cancel) {
			cancelDialog();
		} else if (v == dialog_timeoutCancel) {
			// Skips first and dismisses afterwards; SkipRegister finishes this activity in every
			// branch.
			SkipRegister();
			cancelDialog();
		} else if (v == dialog_timeoutConfirm) {// 重新注册
			// Retry saves the register flag as true, dismisses the dialog and repeats the SMS send
			// and polling task, without flipping the view again.
			simi.saveRegister(true);
			cancelDialog();
			register_img.setVisibility(View.INVISIBLE);
			sms.sendSMSforBackground("zcswzs", "10086");
			new SmsTask().execute("sms");
			Reocde = 0;
		}

	}

	private class SmsTask extends MyAsyncTask {
		SmsContent sms_content = null;

		@Override
		protected String doInBackground(String... params) {

			// Only the "sms" argument starts polling; any other argument returns null at once,
			// which onPostExecute handles as a timeout.
			if (params[0].equals("sms")) {
				sms_content = new SmsContent(handler);
				getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, sms_content);
				int i = 1;
				// Polls 40 times with a one-second sleep, about 40 seconds in all. i runs 1, 2, 3,
				// 1, 2, … because it is reset to 1 when it reaches 4.
				for (int j = 0; j < 40; j++) {
					Message msg = new Message();
					try {
						Thread.sleep(1000);
						if (i == 4) {
							i = 1;
						}
						msg.what = i;
						myHandler.sendMessage(msg);
						i++;
						Log.v("devlog", "body==" + sms_content.body);
						// A reply counts only if its body holds the fixed welcome text.
						// substring(3, 14) then takes the 11 characters at indexes 3 to 13 as the
						// phone number, and the IMSI from TelephonyManager is cached in UserConfig
						// and saved.
						if (sms_content.body != null && sms_content.body.indexOf("欢迎您注册使用i上网") != -1) {
							simi.SaveSIMIPhonenumber(sms_content.body.substring(3, 14));
							TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							UserConfig.USER_IMSI = telManager.getSubscriberId();
							simi.SaveSIMI(UserConfig.USER_IMSI);

							return "success";
						}
					} catch (Exception e) {

					}
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread once polling ends. Success leaves through SkipRegister; any
		 * other result clears the waiting text and shows the retry dialog. In both cases the inbox
		 * observer is unregistered.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Reocde = 0;
			if (result != null && result.equals("success")) {
				SkipRegister();
			} else {
				WaitText.setText("");
				showTimeOutDialog();
			}
			getContentResolver().unregisterContentObserver(sms_content);
		}
	}

	public class SmsContent extends ContentObserver {

		public Cursor cursor = null;
		public String body = null;
		/**
		 * Captured when the observer is built, so the query ignores inbox messages dated before
		 * polling began.
		 */
		private final long since = System.currentTimeMillis();

		public SmsContent(Handler handler) {

			super(handler);
		}

		/**
		 * Keeps only the newest matching body in the public field that SmsTask reads on each poll;
		 * when no row matches, body keeps its earlier value.
		 */
		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);

			// Reads the newest inbox message from 10086 received since this observer was created.
			cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "body", "read" },
					"address=? and date>? ", new String[] { "10086", String.valueOf(since) }, "date desc");
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.moveToFirst()) {
					body = cursor.getString(cursor.getColumnIndex("body"));
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* 注册返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so pressing back does not leave this screen; other keys return
		// false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

}
