/*
 * Collects a broadband account and password, validates them, and pushes them to the router through
 * HttpSetRouter in a chain of AsyncTasks: first the account, then the password, then an optional
 * idle-disconnect time. Once the password is accepted, the screen waits and then polls the
 * router's connection status, reading NewConnectionStatus and NewLastConnectionError out of the
 * XML reply until it reaches a verdict or 70 seconds pass. The flag extra chooses between a
 * setup-wizard mode ("true", the default) and an edit mode. The mode changes the button labels,
 * what affirm and cancel do, and where the screen goes when it finishes. Each task starts the next
 * step, and the fields dialog, time_getstauts and stop_polling carry state between them.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpSetRouter;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, spinner-selection and touch listener, so onClick and onTouch tell
 * sources apart by comparing the view with the stored fields.
 */
public class Setbroadbandconnect extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

	private Button btn_affirm;

	private Button btn_cancel;

	private Spinner spinner;

	private EditText phonnumber;

	private EditText password;

	private Intent intent = null;

	private HttpSetRouter httpSetRouter = null;

	private ArrayAdapter<String> spinner_time;

	private ProgressDialog dialog = null;

	private ProgressDialog status_dialog = null;

	private int number = 0;

	private int Intent_password = 0;

	/**
	 * Public static and set to 0 by skip_ModificationPassWordActivity in wizard mode, so other
	 * classes can read it.
	 */
	public static int xiu_password = -1;

	public static String is_frist = "true";

	private List<String> list_time = null;

	/**
	 * Read from the intent: "true" (also the default) is the setup-wizard mode, and "false" is the
	 * edit mode that prefills the stored credentials.
	 */
	private String flag = "true";

	private String ssid = null;

	private DBAdapter db = null;

	private ConfigManager configManager = null;

	/**
	 * Shown on the progress dialog while the status is polled; onCreate drops its line break on
	 * screens 1280 pixels high.
	 */
	String dialog_message = "正在连接宽带网络验证账号密码\n...";

	private RouterStorage routerStorage = null;

	private Button btn_back_canle = null;

	private CheckBox show_password = null;

	String configuration_password = null;

	String configuration_number = null;

	private TextView tv_show_number;

	private TextView tv_show_password;

	private Handler handler = new Handler();

	/**
	 * Posted by linkIP with a two-minute delay; show_inten_linking cancels it.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			if (status_dialog != null) {
				status_dialog.dismiss();
			}
		}
	};

	/**
	 * Time the password was accepted; show_date measures from it to switch from retrying to a
	 * final verdict after 70 seconds.
	 */
	private long time_getstauts = 0;

	private long date_time = 0;

	/**
	 * Label of the chosen idle-disconnect interval, null until the spinner reports a selection.
	 */
	private String time_long = null;

	private long time_date = 0L;

	private Dialog dialog_show;

	/**
	 * Retry and cancel buttons of the latest custom dialog, kept so onClick can recognise them.
	 */
	private Button btn_tautology = null;

	private Button btn_view = null;

	/**
	 * Set by Set_Time when the router rejects the idle time, which makes GetStauts ignore later
	 * results; affirm clears it for a new attempt.
	 */
	private boolean stop_polling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dma = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dma);
		if (dma.heightPixels == 1280) {
			dialog_message = "正在连接宽带网络验证账号密码...";
		}
		setContentView(R.layout.otherluyouthree);
		btn_affirm = (Button) findViewById(R.id.determine);
		btn_cancel = (Button) findViewById(R.id.cancel);
		btn_affirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_back_canle = (Button) findViewById(R.id.connectreturn);
		show_password = (CheckBox) findViewById(R.id.broadband_show_password);
		show_password.setOnClickListener(this);
		btn_back_canle.setOnClickListener(this);
		routerStorage = new RouterStorage(this);
		spinner = (Spinner) findViewById(R.id.set_spinner_time);
		phonnumber = (EditText) findViewById(R.id.input_phone);
		password = (EditText) findViewById(R.id.input_password);
		httpSetRouter = new HttpSetRouter();
		db = new DBAdapter(this);
		spinner.setFocusable(false);
		configManager = new ConfigManager(this, ConfigManager.CMCC);
		spinner.setOnItemSelectedListener(this);
		list_time = new ArrayList<String>();
		list_time.add("1分钟");
		list_time.add("5分钟");
		list_time.add("10分钟");
		list_time.add("20分钟");
		list_time.add("30分钟");
		list_time.add("1小时");
		spinner_time = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list_time);
		spinner_time
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinner_time);
		// Preselects index 1, "5分钟", which becomes time_long once onItemSelected fires;
		// Set_disconnect_time maps it to 300 seconds.
		spinner.setSelection(1);
		Intent intent_configuration = getIntent();
		if (intent_configuration.getStringExtra("ssid") != null) {
			ssid = intent_configuration.getStringExtra("ssid");
		}
		if (intent_configuration.getStringExtra("flag") != null) {
			flag = intent_configuration.getStringExtra("flag");
		}
		// In wizard mode the affirm button goes back a step, the cancel button (labelled as
		// finish) submits, and the extra back button abandons the setup.
		if (flag.equals("true")) {
			btn_affirm.setText("上一步");
			btn_cancel.setText("完成");
			btn_back_canle.setVisibility(View.VISIBLE);
			btn_back_canle.setText("取消");
		} else {
			// Edit mode prefills from storage. The saved value is the account, a comma, then the
			// password, and the split limit of 2 keeps commas in the password, e.g. "user,pa,ss"
			// gives "user" and "pa,ss".
			final String ssid_date = routerStorage.get_ssid(ssid);
			if (ssid_date != null) {
				final String[] date = ssid_date.split(",", 2);
				password.setText(date[1]);
				phonnumber.setText(date[0]);
			}
			btn_affirm.setText("确定");
			btn_cancel.setText("取消");
			btn_back_canle.setVisibility(View.GONE);
		}
		// Widens both buttons to 300 pixels on screens 960 pixels high.
		if (dma.heightPixels == 960) {
			btn_affirm.setWidth(300);
			btn_cancel.setWidth(300);
		}
		tv_show_number = (TextView) findViewById(R.id.router_number);
		tv_show_password = (TextView) findViewById(R.id.router_password);
		password.setOnTouchListener(this);
		phonnumber.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Validates the fields, saves them for this ssid, and starts the upload chain with the
	 * account.
	 */
	public void affirm() {
		configuration_number = phonnumber.getText().toString().trim();
		configuration_password = password.getText().toString().trim();
		// Empty fields are reported before the range check; lengths 1 through 61 pass, so a
		// 62-character account gets the "does not meet requirements" message.
		if (configuration_number.length() == 0) {
			tv_show_number.setText("宽带账号不能为空");
			return;
		}
		if (configuration_password.length() == 0) {
			tv_show_password.setText("宽带密码不能为空");
			return;
		}
		if (configuration_number.length() < 1
				|| configuration_number.length() > 61) {
			tv_show_number.setText("您输入的宽带账号不符合要求，请重新输入");
			return;
		}
		if (configuration_password.length() < 1
				|| configuration_password.length() > 61) {
			tv_show_password.setText("您输入的宽带密码不符合要求，请重新输入");
			return;
		}
		final String ssid_date = configuration_number + ","
				+ configuration_password;
		// The credentials are saved locally before the router has accepted them.
		routerStorage.save_ssid(ssid, ssid_date);
		dialog = ProgressDialog.show(this, "提示", "正在设置宽带账户信息...");
		// Not cancelable, so the user waits until a task callback dismisses it.
		dialog.setCancelable(false);
		// Clears any earlier Set_Time failure so that this attempt's status polling is not
		// ignored.
		stop_polling = false;
		new Setbroadband_number().execute(configuration_number); // 宽带账号设置
	}

	public void onClick(View view) {
		// Checked shows the password in plain text; unchecked masks it again.
		if (view == show_password) {
			if (show_password.isChecked()) {
				password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}
		// Records the ssid (wizard mode only), marks it as existing and finishes without sending
		// anything to the router.
		if (view == btn_back_canle) {
			save_ssid();
			intent = new Intent(this, SpotManagerController.class);
			configManager.set_ssid_is_exit("true");
			routerStorage.SaveRouter(true);
			finish();
		}
		if (view == btn_affirm) {
			if (flag.equals("true")) {
				skip_SetConnectActivity();
			} else {
				affirm();
			}
		}
		if (view == btn_cancel) {
			if (flag.equals("true")) {
				affirm();
			} else {
				skip_ModificationPassWordActivity();
			}
		}
		// Retry from the error dialog reruns the whole upload from the account step.
		if (view == btn_tautology) {
			if (dialog_show != null) {
				dialog_show.dismiss();
			}
			btn_tautology();
		}
		if (view == btn_view) {
			if (dialog_show != null) {
				dialog_show.dismiss();
			}
			cacle();
		}
	}

	/**
	 * Adds the ssid to the database inside a transaction, unless the screen is in edit mode.
	 */
	private void save_ssid() {
		if (!flag.equals("false")) {
			db.open(true);
			db.beginTransaction();
			db.insert_ssid(ssid);
			db.endTransaction();
			db.close();
		}
	}

	/** 返回上一步（SetConnectActivity） */
	public void skip_SetConnectActivity() {
		intent = new Intent(this, SetConnectActivity.class);
		intent.putExtra("ssid", ssid);
		startActivity(intent);
		finish();
	}

	/** 保存路由器状态并关闭当前页面 */
	public void skip_ModificationPassWordActivity() {
		intent = new Intent(this, SpotManagerController.class);
		// Marks the router saved and the ssid as existing before closing; this path is reached
		// from the edit-mode cancel, the back key and edit-mode success.
		routerStorage.SaveRouter(true);
		new ConfigManager(this, ConfigManager.CMCC).set_ssid_is_exit("true");
		if (flag.equals("true")) {
			xiu_password = 0;
		}
		routerStorage.SaveRouter(true);
		finish();
	}

	private void linkIP() {
		// Schedules runnable to dismiss status_dialog after 120000 ms, i.e. two minutes.
		handler.postDelayed(runnable, 120000L);
	}

	/**
	 * Runs one ping off the main thread and only logs its exit status.
	 */
	public class Get_Ping extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... paramArrayOfParams) {
			int p = ping_cmd();
			Log.v("TAG", "ping==" + p);
			return null;
		}

	}

	public int ping_cmd() {
		// The host comes from the probe.host system property, with the default shown; -c 1 sends
		// one packet and -W 1 waits one second for a reply.
		final String address = "ping -c 1 -i 0.2 -W 1 "
				+ System.getProperty("probe.host", "www.baidu.com"); // ping 1次，超时时间1秒
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(address);// 执行一个ping命令
			// waitFor blocks until ping exits and returns its exit code, where 0 conventionally
			// means a reply arrived.
			int status = p.waitFor();
			return status;
		} catch (IOException e) {
			e.printStackTrace();
			// -1 means the command could not run or was interrupted, which is kept apart from
			// ping's own exit codes.
			return -1;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Destroyed in every case so the child process does not linger.
			if (p != null) {
				p.destroy();
			}
		}
	}

	/**
	 * Issues a GET and logs only the response code; errors are printed and swallowed.
	 */
	private class Get_URL extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			Log.e("TAG", arg0[0]);
			try {
				String get = httpGet(arg0[0]);
				Log.e("TAG", get);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Returns the HTTP status code as a string, e.g. "200"; the body is not read, and the
	 * connection is closed in finally.
	 */
	public String httpGet(String address) throws MalformedURLException,
			IOException {
		StringBuilder builder = new StringBuilder();
		URL url = new URL(address);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		try {
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			Log.e("TAG", "recode" + httpConn.getResponseCode());
			return httpConn.getResponseCode() + "";
		} finally {
			httpConn.disconnect();
		}
	}

	public class GetStauts extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// A null reply becomes an empty string so that onPostExecute treats both as a network
			// failure.
			String Status = httpSetRouter.GetStatusInfo(); // 获取状态
			if (Status == null) {
				Status = "";
			}
			return Status.trim();
		}

		protected void onPostExecute(String result) {
			Log.e("TAG", "get_staust=" + result);
			// Drops results that arrive after a Set_Time failure has already shown its error.
			if (stop_polling) {
				return;
			}
			if (result != null && !result.equals("")) {
				show_date(result);
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				ConfigurationActivity
						.setDailog_message_is_frist(
								"提示",
								"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击"
										+ ssid + "成功连接无线路由器后再试", Setbroadbandconnect.this, ssid,
								"确定");
			}
		}
	}

	/**
	 * Routes a status reply: within 70 seconds of the password upload, show_state may retry; after
	 * that, show_state_time must decide. For example, a poll 75000 ms after time_getstauts goes to
	 * show_state_time.
	 */
	public void show_date(String reslut) {
		if (reslut.indexOf("<?xml") != -1) {
			final long date_time2 = System.currentTimeMillis();
			if (date_time2 - time_getstauts <= 70000L) {
				show_state(reslut);
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				show_state_time(reslut);
			}
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			ConfigurationActivity
					.setDailog_message_is_frist(
							"提示",
							"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击"
									+ ssid + "成功连接无线路由器后再试", Setbroadbandconnect.this,
							ssid, "确定");
		}
	}

	/**
	 * Gives the final verdict once the polling time is used up: any status other than the three
	 * known ones ends in the retry dialog instead of another poll.
	 */
	public void show_state_time(String result) {
		String meesage = "";
		String meesage_one = "<NewConnectionStatus>";
		String meesage_two = "</NewConnectionStatus>";
		String messgge_two = "";
		// If the opening tag is absent, indexOf gives -1, so the guard on the next line keeps
		// meesage empty.
		int start = result.indexOf(meesage_one) + meesage_one.length();
		final int end = result.indexOf(meesage_two);
		if (result.indexOf(meesage_one) != -1 && end >= start) {
			meesage = result.substring(start, end);
		}

		if (result.indexOf("<NewLastConnectionError>") != -1 && result.indexOf("</NewLastConnectionError>") != -1) {
			final String meesage_two_t = "<NewLastConnectionError>";
			final String meesage_two_tw = "</NewLastConnectionError>";
			final int statr_two = result.indexOf(meesage_two_t)
					+ meesage_two_t.length();
			final int end_two = result.indexOf(meesage_two_tw);
			// Error text between the NewLastConnectionError tags, e.g.
			// ERROR_AUTHENTICATION_FAILURE.
			messgge_two = result.substring(statr_two, end_two);
		}

		// Checked before the plain Disconnected case, so an authentication error is reported as
		// wrong credentials rather than as a network problem.
		if (meesage.equals("Disconnected")
				&& messgge_two.equals("ERROR_AUTHENTICATION_FAILURE")) {
			show_timeout("您输入的宽带账号或密码不正确，请重新输入");
			return;
		}

		// Edit mode shows a toast and closes; wizard mode saves the ssid and offers to start
		// browsing.
		if (meesage.equals("Connected")) {
			if (flag.equals("false")) {
				ToastOrPop.show(this, "宽带账号和密码设置成功");
				skip_ModificationPassWordActivity();
			} else {
				save_ssid();
				show_diaog_discont_alterpassword();
			}
		} else if (meesage.equals("Authentication Failed")) {
			show_timeout("您输入的账号和密码不正确，请重新输入");
		} else if (meesage.equals("Disconnected")) {
			show_timeout("由于网络连接问题无法验证宽带账号和密码，请检查网络连接或稍后再试");
		} else {
			setDailog_message_is_frist(this,
					"由于网络连接问题无法验证宽带账号和密码，请检查网络连接或稍后再试.");

		}

	}

	/**
	 * Handles replies inside the 70-second window. Known statuses end polling; anything else, such
	 * as an empty tag, runs Sleep_Time("15") to wait 1.5 seconds and poll again, with the progress
	 * dialog still up.
	 */
	public void show_state(String result) {
		String meesage = "";
		String meesage_one = "<NewConnectionStatus>";
		String meesage_two = "</NewConnectionStatus>";
		String messgge_two = "";
		// If either NewConnectionStatus tag is missing, the status stays empty and is handled as
		// an unrecognised status.
		int start = result.indexOf(meesage_one) + meesage_one.length();
		final int end = result.indexOf(meesage_two);
		if (result.indexOf(meesage_one) != -1 && end >= start) {
			meesage = result.substring(start, end);
		}

		if (result.indexOf("<NewLastConnectionError>") != -1 && result.indexOf("</NewLastConnectionError>") != -1) {
			final String meesage_two_t = "<NewLastConnectionError>";
			final String meesage_two_tw = "</NewLastConnectionError>";
			final int statr_two = result.indexOf(meesage_two_t)
					+ meesage_two_t.length();
			final int end_two = result.indexOf(meesage_two_tw);
			messgge_two = result.substring(statr_two, end_two);
		}

		if (meesage.equals("Connected")) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (flag.equals("false")) {
				ToastOrPop.show(this, "宽带账号和密码设置成功");
				skip_ModificationPassWordActivity();
			} else {
				save_ssid();
				show_diaog_discont_alterpassword();
			}
		} else if (meesage.equals("Disconnected")) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Disconnected with an authentication error means wrong credentials; any other
			// Disconnected result goes to the retry dialog.
			if (messgge_two.equals("ERROR_AUTHENTICATION_FAILURE")) {
				show_timeout("您输入的账号和密码不正确，请重新输入");
			} else {
				show_inten_linking();
			}
		} else if (meesage.equals("Authentication Failed")) {
			if (dialog != null) {
				dialog.dismiss();
			}
			show_timeout("您输入的账号和密码不正确，请重新输入");
		} else {
			new Sleep_Time().execute("15");
		}
	}

	/**
	 * Cancels the pending two-minute dismissal and shows the retry/cancel dialog.
	 */
	private void show_inten_linking() {
		handler.removeCallbacks(runnable);
		if (status_dialog != null) {
			status_dialog.dismiss();
		}
		setDailog_message_is_frist(this,
				"由于网络连接问题无法验证宽带账号和密码，请检查网络连接或稍后再试");
	}

	/**
	 * Finish dialog that cannot be cancelled: one button opens MyApplicationActivty, and the other
	 * records the router and, in wizard mode, returns to SpotManagerController.
	 */
	public void show_diaog_discont_alterpassword() {
		AlertDialog.Builder show_first = new AlertDialog.Builder(this);
		show_first.setTitle("提示");
		show_first.setMessage("宽带设置完成，您可以开始上网了");
		show_first.setPositiveButton("开始上网", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				final Intent intent = new Intent(Setbroadbandconnect.this,
						MyApplicationActivty.class);
				startActivity(intent);
				finish();
			}
		});

		show_first.setNegativeButton("设置完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				final Intent intent = new Intent(Setbroadbandconnect.this,
						SpotManagerController.class);
				routerStorage.SaveRouter(true);
				configManager.set_ssid_is_exit("true");
				if (flag.equals("true")) {
					startActivity(intent);
				}
				finish();
			}
		});
		show_first.setCancelable(false);
		show_first.show();
	}

	/**
	 * Cancel from the retry dialog. Like the extra back button, it stores the ssid in wizard mode
	 * and marks setup as done.
	 */
	public void cacle() {
		if (flag.equals("true")) {
			db.open(true);
			db.beginTransaction();
			db.insert_ssid(ssid);
			db.endTransaction();
			db.close();
		}
		intent = new Intent(this, SpotManagerController.class);
		configManager = new ConfigManager(this, ConfigManager.CMCC);
		configManager.set_ssid_is_exit("true");
		routerStorage.SaveRouter(true);
		finish();
	}

	/**
	 * Retry handler; reruns affirm, which validates the fields again as they still stand.
	 */
	public void btn_tautology() {
		affirm();
	}

	/**
	 * 弹出带“重试”和“取消”按钮的提示框
	 * 
	 * @param context
	 *            当前Activity的context
	 * @param messgae
	 *            提示的内容
	 * @return Dialog
	 */
	public Dialog setDailog_message_is_frist(Context context, String messgae) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage(messgae);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The buttons are wired back to this activity's onClick, which finds them through the
		// btn_tautology and btn_view fields, so each new dialog replaces the previous pair.
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.router_button, null);
		dialog.setView(layout);
		btn_tautology = (Button) layout.findViewById(R.id.router_button_retry);
		btn_view = (Button) layout.findViewById(R.id.router_button_cancel);
		btn_tautology.setText("重试");
		btn_view.setText("取消");
		btn_tautology.setOnClickListener(this);
		btn_view.setOnClickListener(this);
		// Keeps the shown dialog so onClick can dismiss it before retrying or cancelling.
		dialog_show = dialog.show();
		return dialog_show;
	}

	/**
	 * First step: sends the account. An XML reply starts linkIP and the password step; anything
	 * else ends in the general failure dialog.
	 */
	public class Setbroadband_number extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = httpSetRouter.SetUserName(arg0[0]);
			if (result == null) {
				result = "";
			}
			return result.trim();
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				if (result.indexOf("<?xml") != -1) {
					linkIP();
					new Setbroadband_password()
							.execute(configuration_password);
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					ConfigurationActivity.setDailog_message_is_frist("提示",
							"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击" + ssid
									+ "成功连接无线路由器后再试",
							Setbroadbandconnect.this, ssid, "确定");
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				ConfigurationActivity.setDailog_message_is_frist("提示",
						"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击" + ssid
								+ "成功连接无线路由器后再试",
						Setbroadbandconnect.this, ssid, "确定");
			}
		}
	}

	/**
	 * Second step: sends the password, then starts the probes and the status polling.
	 */
	public class Setbroadband_password extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String recode = httpSetRouter.SetPassword(arg0[0]);
			if (recode == null) {
				recode = "";
			}
			return recode.trim();
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				if (result.indexOf("<?xml") != -1) {
					// The idle time is sent alongside polling; if it fails, polling stops through
					// stop_polling.
					if (time_long != null) {
						Set_disconnect_time(time_long); // 设置断线间隔时间
					}
					// Three HTTP probes and three pings run concurrently, and their results are
					// only logged.
					new Get_URL().execute(System.getProperty("probe.url", "http://www.baidu.com"));
					new Get_URL().execute(System.getProperty("probe.url", "http://www.baidu.com"));
					new Get_URL().execute(System.getProperty("probe.url", "http://www.baidu.com"));
					new Get_Ping().execute("");
					new Get_Ping().execute("");
					new Get_Ping().execute("");
					// Starts the 70-second window that show_date measures.
					time_getstauts = System.currentTimeMillis();
					date_time = System.currentTimeMillis();
					dialog.setMessage(dialog_message);
					// Sleep_Time("50") waits 100 × 50 ms = 5 seconds before the first status
					// request.
					new Sleep_Time().execute("50");
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					ConfigurationActivity.setDailog_message_is_frist("提示",
							"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击" + ssid
									+ "成功连接无线路由器后再试",
							Setbroadbandconnect.this, ssid, "确定");
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				ConfigurationActivity.setDailog_message_is_frist("提示",
						"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击" + ssid
								+ "成功连接无线路由器后再试",
						Setbroadbandconnect.this, ssid, "确定");
			}
		}
	}

	/**
	 * Maps the spinner label to seconds, e.g. "20分钟" becomes "1200"; a label that matches none of
	 * these sends nothing.
	 */
	private void Set_disconnect_time(String timelong) {
		if (timelong.equals("5分钟")) {
			new Set_Time().execute("300");
		}
		if (timelong.equals("1分钟")) {
			new Set_Time().execute("60");
		}
		if (timelong.equals("10分钟")) {
			new Set_Time().execute("600");
		}
		if (timelong.equals("20分钟")) {
			new Set_Time().execute("1200");
		}
		if (timelong.equals("30分钟")) {
			new Set_Time().execute("1800");
		}
		if (timelong.equals("1小时")) {
			new Set_Time().execute("3600");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// getItemAtPosition returns the label string from list_time.
		final String timelong = (String) arg0.getItemAtPosition(position);
		time_long = timelong;
	}

	/**
	 * Plain OK dialog that does not finish the screen, so the user can correct the fields and try
	 * again.
	 */
	public void show_timeout(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Third step: sends the idle-disconnect time in seconds, trimmed of whitespace first.
	 */
	public class Set_Time extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String recode = httpSetRouter.SetIdleDisconnectTime(arg0[0].trim()); // 设置断线时间
			if (recode == null) {
				recode = "";
			}
			return recode.trim();
		}

		protected void onPostExecute(String result) {
			Log.e("wifi", "result+" + result);
			if (result != null) {
				// Only a reply without XML counts as an error here; success shows nothing because
				// polling carries on.
				if (result.indexOf("<?xml") == -1) {
					stop_polling = true;
					if (dialog != null) {
						dialog.dismiss();
					}
					ConfigurationActivity.setDailog_message_is_frist("提示",
							"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击" + ssid
									+ "成功连接无线路由器后再试",
							Setbroadbandconnect.this, ssid, "确定");
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				ConfigurationActivity.setDailog_message_is_frist("提示",
						"由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击" + ssid
								+ "成功连接无线路由器后再试",
						Setbroadbandconnect.this, ssid, "确定");
			}
		}
	}

	/**
	 * In wizard mode the back key acts like the affirm button, and in edit mode like the cancel
	 * button. It returns true so the key is consumed; other keys return false without calling
	 * super.
	 */
	public boolean onKeyDown(int keycode, KeyEvent even) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (flag.equals("true")) {
				skip_SetConnectActivity();
			} else {
				skip_ModificationPassWordActivity();
			}
			return true;
		}
		return false;
	}

	/**
	 * Waits 100 times the given number of milliseconds, then starts GetStauts; e.g. "15" waits
	 * 1500 ms. An interrupted sleep is printed and the loop continues.
	 */
	public class Sleep_Time extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			for (int i = 0; i < 100; i++) {
				try {
					Thread.sleep(Integer.parseInt(arg0[0]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			new GetStauts().execute("");
			return null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching a field clears its error label.
		if (v == password) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_show_password.setText("");
				break;
			}
		}
		if (v == phonnumber) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_show_number.setText("");
				break;
			}
		}
		// Returns false so the EditText still handles the touch for focus and cursor placement.
		return false;
	}
}
