/*
 * Runs a router-management menu dialog on top of MainActivity.instance(), from which the user sets
 * the broadband idle-disconnect interval, opens the broadband or router password screens, or
 * starts a connection check. showDialog must run before any click, since it creates the buttons,
 * list view and dialog that onClick and onItemClick compare against and dismiss. The connection
 * check fires three background GET probes, then polls the router status through HttpSetRouter, and
 * the NewConnectionStatus value in the XML reply picks the prompt shown. Unknown statuses are
 * polled again until 60 seconds after systime. A chosen interval is sent in seconds by
 * Set_Time_Router, with progressDialog2 covering that request.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ConfigurationActivity;
import com.zentezo.g3wlan.client.beijing.activity.ModificationPassWordActivity;
import com.zentezo.g3wlan.client.beijing.activity.MyApplicationActivty;
import com.zentezo.g3wlan.client.beijing.activity.Setbroadbandconnect;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.ListSetNumber;
import com.zentezo.g3wlan.client.beijing.adpter.RouterAdpterBase;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpSetRouter;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HomeAp implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btn_altertime;
	private Button btn_broadband_password;
	private Button btn_router_password;
	private Button btn_statrNetWork;
	private HttpSetRouter httpSetRouter = null;
	/**
	 * Spinner for the connection check, dismissed by whichever result prompt appears;
	 * progressDialog2 below covers only the idle-time request.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog2;
	/**
	 * The menu dialog returned by builder.show(); it stays null until showDialog has run.
	 */
	private Dialog dialog = null;
	private ListView listview;
	/**
	 * Interval choices whose list order fixes the position-to-seconds mapping in onItemClick.
	 */
	private List<ListSetNumber> list_router_sppiner;
	private AlertDialog.Builder builder;
	/**
	 * Text given to showDialog, reused as the "ssid" extra and inserted into the network-failure
	 * prompts.
	 */
	private String mesage;
	/**
	 * Start of the 60-second polling window, in milliseconds, read by
	 * Http_getStatusInfo.onPostExecute.
	 */
	private long systime;

	/**
	 * Builds the HttpSetRouter shared by both background tasks and fills the interval list once,
	 * so it is ready before the list view gets an adapter.
	 */
	public HomeAp(BJWifiManager wifi, Context context) {
		httpSetRouter = new HttpSetRouter();
		list_router_sppiner = new ArrayList<ListSetNumber>();
		init_listview_auto_time();

	}

	/**
	 * Each call rebuilds the layout and rebinds the button and list fields, so the onClick
	 * identity checks always refer to the latest dialog.
	 */
	public void showDialog(String mesage) {
		this.mesage = mesage;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.instance());
		LayoutInflater inflater = (LayoutInflater) MainActivity.instance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.diaog_rout_btn, null);
		builder.setView(layout);
		builder.setTitle("请选择您需要执行的操作");
		btn_altertime = (Button) layout.findViewById(R.id.btn_ppoe_time);
		btn_broadband_password = (Button) layout
				.findViewById(R.id.btn_modification_popoe);
		btn_router_password = (Button) layout
				.findViewById(R.id.modification_btn_password);
		btn_statrNetWork = (Button) layout
				.findViewById(R.id.btn_statr_intent_router);
		btn_altertime.setOnClickListener(this);
		btn_broadband_password.setOnClickListener(this);
		btn_router_password.setOnClickListener(this);
		btn_statrNetWork.setOnClickListener(this);

		listview = (ListView) layout.findViewById(R.id.lv_auto_time);
		listview.setOnItemClickListener(this);
		dialog = builder.show();

	}

	/**
	 * Index 2 holds "10分钟" (listSetNumber6), so the adds, not the variable numbers, give positions
	 * 0 to 5 for 1, 5, 10, 20, 30 and 60 minutes.
	 */
	public void init_listview_auto_time() {
		ListSetNumber listSetNumber1 = new ListSetNumber();
		listSetNumber1.setName("1分钟");
		ListSetNumber listSetNumber2 = new ListSetNumber();
		listSetNumber2.setName("5分钟");
		ListSetNumber listSetNumber6 = new ListSetNumber();
		listSetNumber6.setName("10分钟");
		ListSetNumber listSetNumber3 = new ListSetNumber();
		listSetNumber3.setName("20分钟");
		ListSetNumber listSetNumber4 = new ListSetNumber();
		listSetNumber4.setName("30分钟");
		ListSetNumber listSetNumber5 = new ListSetNumber();
		listSetNumber5.setName("1小时");
		list_router_sppiner.add(listSetNumber1);
		list_router_sppiner.add(listSetNumber2);
		list_router_sppiner.add(listSetNumber6);
		list_router_sppiner.add(listSetNumber3);
		list_router_sppiner.add(listSetNumber4);
		list_router_sppiner.add(listSetNumber5);

	}

	@Override
	public void onClick(View v) {
		// The interval branch keeps the dialog open and swaps the four buttons for the list, whose
		// taps go to onItemClick.
		if (v == btn_altertime) {
			dialog.setTitle("宽带自动断开空闲时间间隔");
			listview.setAdapter(new RouterAdpterBase(MainActivity.instance(),
					list_router_sppiner));
			btn_altertime.setVisibility(View.GONE);
			btn_broadband_password.setVisibility(View.GONE);
			btn_statrNetWork.setVisibility(View.GONE);
			btn_router_password.setVisibility(View.GONE);
		}
		if (v == btn_broadband_password) {
			// The menu is dismissed before MainActivity is finished so it is not left attached to
			// a closing activity.
			CanleDialog();
			Intent intent = new Intent(MainActivity.instance(),
					Setbroadbandconnect.class);
			intent.putExtra("flag", "false");
			intent.putExtra("ssid", mesage);
			MainActivity.instance().startActivity(intent);
			MainActivity.instance().finish();
		}
		if (v == btn_router_password) {
			CanleDialog();
			Intent intent = new Intent(MainActivity.instance(),
					ModificationPassWordActivity.class);
			intent.putExtra("flag", "false");
			intent.putExtra("ssid", mesage);
			MainActivity.instance().startActivity(intent);
			MainActivity.instance().finish();
			CanleDialog();
		}
		if (v == btn_statrNetWork) {
			CanleDialog();
			statr_intent();
		}

	}

	public void CanleDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void statr_intent() {

		progressDialog = ProgressDialog.show(MainActivity.instance(), "提示",
				"正在连接宽带网络...");
		// Each probe discards its response code and only prints failures; the status task gets ""
		// so it waits about four seconds before its first query.
		new Http_Get().execute("");
		new Http_Get().execute("");
		new Http_Get().execute("");
		new Http_getStatusInfo().execute("");
		// The window start is read only in onPostExecute on the UI thread, which cannot run before
		// this line finishes.
		systime = System.currentTimeMillis();

	}

	/**
	 * With flag true the button only closes the prompt; with false it opens broadband settings
	 * with mesage as "ssid" and finishes MainActivity. Dismissing progressDialog first keeps the
	 * spinner from staying under the prompt.
	 */
	public void show_getRouter1(String messagedialog, String btnmessage,
			boolean flag) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		builder = new AlertDialog.Builder(MainActivity.instance());
		builder.setTitle("提示");
		builder.setMessage(messagedialog);
		builder.setPositiveButton(btnmessage, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (flag) {
					arg0.dismiss();
				} else {
					Intent intent = new Intent(MainActivity.instance(),
							Setbroadbandconnect.class);
					intent.putExtra("ssid", mesage);
					intent.putExtra("flag", "false");
					MainActivity.instance().startActivity(intent);
					MainActivity.instance().finish();

				}
			}

		});
		builder.show();
	}

	/**
	 * Same behaviour as show_getRouter1; calls are split between the two by message only.
	 */
	public void show_getRouter(String messagedialog, String btnmessage,
			boolean flag) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		builder = new AlertDialog.Builder(MainActivity.instance());
		builder.setTitle("提示");
		builder.setMessage(messagedialog);
		builder.setPositiveButton(btnmessage, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (flag) {
					arg0.dismiss();
				} else {
					Intent intent = new Intent(MainActivity.instance(),
							Setbroadbandconnect.class);
					intent.putExtra("ssid", mesage);
					intent.putExtra("flag", "false");
					MainActivity.instance().startActivity(intent);
					MainActivity.instance().finish();

				}
			}

		});
		builder.show();
	}

	/**
	 * Returns the HTTP status code as text, for example "200", and throws on a bad URL or I/O
	 * failure; the finally block releases the connection even when getResponseCode throws.
	 */
	public String httpGet(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		try {
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			return String.valueOf(httpConn.getResponseCode());
		} finally {
			httpConn.disconnect();
		}
	}

	/**
	 * Positive button by flag: 1 opens MyApplicationActivty and finishes MainActivity, 2 polls
	 * again at once, 3 resets systime first so the retry gets a fresh 60-second window. The
	 * negative button only closes.
	 */
	public void show_getRouter(String message, String btnfirst,
			String btntwo, final int flag) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		builder = new AlertDialog.Builder(MainActivity.instance());
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(btnfirst, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				if (flag == 1) {
					Intent intent = new Intent(MainActivity.instance(),
							MyApplicationActivty.class);
					MainActivity.instance().startActivity(intent);
					MainActivity.instance().finish();
				}
				if (flag == 2) {
					new Http_getStatusInfo().execute("2");
				}
				if (flag == 3) {
					systime = System.currentTimeMillis();
					new Http_getStatusInfo().execute("3");
				}

			}
		});
		builder.setNegativeButton(btntwo, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Probe request whose result is always null and is never inspected.
	 */
	public class Http_Get extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {

			try {

				httpGet("http://www.baidu.com");

			} catch (MalformedURLException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			return null;

		}

	}

	/**
	 * The argument "" means a first query with the startup wait; "2" and "3" query at once. At
	 * least one argument is required because arg0[0] is read.
	 */
	public class Http_getStatusInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {

			// The first query waits a few seconds for the connection to come up
			if (arg0[0].equals("")) {
				// Four one-second sleeps; an interrupt is only printed, so the loop still runs its
				// remaining sleeps.
				for (int i = 0; i < 4; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return httpSetRouter.GetStatusInfo();
		}

		@Override
		protected void onPostExecute(String result) {

			// A null status means no reply from the router, so the user is told to reconnect to
			// mesage and the prompt just closes.
			if (result == null) {
				show_getRouter1("由于网络连接问题您可能无法正常上网，"
						+ "请确认无线路由器开机后，点击" + mesage
						+ "成功连接无线路由器后再试", "确定", true);
				return;
			}
			// A reply without the XML header is handled like a null reply.
			if (result.indexOf("<?xml") != -1) {

				String[] message = Router_sub(result);
				Log.v("TAG", "Routher message==" + message[0]);
				// Router_sub yields "" when the status tag is missing, which falls to the final
				// else and is polled again like an in-progress status.
				if (message[0].equals("Connected")) {
					show_getRouter("宽带网络已连接，可以开始上网了", "确定", "取消", 1);
				} else if (message[0].equals("Disconnected")) {
					// A disconnect is sent to broadband settings only for an authentication error;
					// any other error offers an immediate retry (flag 2).
					if (message[1].equals("ERROR_AUTHENTICATION_FAILURE")) {
						show_getRouter1("您的宽带账号或密码不正确，请重新设置", "确定",
								false);
					} else {
						show_getRouter("由于宽带网络连接问题您可能无法正常上网，"
								+ "请检查网络连接或稍后再试", "重试", "取消", 2);
					}

				} else if (message[0].equals("Authentication Failed")) {

					show_getRouter1("您的宽带账号或密码不正确，请重新设置", "确定", false);

				} else {
					// Keep polling the status for up to one minute
					if (System.currentTimeMillis() - systime <= 60000) {
						new Http_getStatusInfo().execute("3");
					} else {
						show_getRouter("由于宽带网络连接问题您可能无法正常上网，"
								+ "请检查网络连接或稍后再试", "重试", "取消", 3);
					}
				}
			} else {
				show_getRouter1("由于网络连接问题您可能无法正常上网，"
						+ "请确认无线路由器开机后，点击" + mesage
						+ "成功连接无线路由器后再试", "确定", true);
			}
		}

		/**
		 * Returns {"", ""} when either NewConnectionStatus tag is missing. Example:
		 * "<NewConnectionStatus>Connected</NewConnectionStatus>" gives start = tag index + 21 and
		 * returns {"Connected", ""}. The error tag is optional and becomes "" when absent.
		 */
		public String[] Router_sub(String result) {
			int start, end;
			// With the opening tag absent, indexOf gives -1 and start becomes 20, so the next
			// check tests -1 directly instead of relying on end < start.
			start = result.indexOf("<NewConnectionStatus>")
					+ "<NewConnectionStatus>".length();
			end = result.indexOf("</NewConnectionStatus>");
			if (result.indexOf("<NewConnectionStatus>") == -1 || end < start) {
				return new String[] { "", "" };
			}
			String meesage = result.substring(start, end);
			String messgge_two;

			// The error text is taken only when both error tags are present, otherwise it is "".
			if (result.indexOf("<NewLastConnectionError>") != -1 && result.indexOf("</NewLastConnectionError>") != -1) {
				int statr_two = result.indexOf("<NewLastConnectionError>")
						+ "<NewLastConnectionError>".length();
				int end_two = result.indexOf("</NewLastConnectionError>");
				messgge_two = result.substring(statr_two, end_two);
			} else {
				messgge_two = "";
			}
			String[] split = new String[] { meesage, messgge_two };
			return split;

		}

	}

	/**
	 * Takes the idle time in seconds as its single string argument.
	 */
	public class Set_Time_Router extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {

			String recode = httpSetRouter.SetIdleDisconnectTime(arg0[0].trim());
			// A null reply becomes "", so onPostExecute never receives null from here; "" has no
			// XML header and therefore shows the failure prompt.
			if (recode == null) {
				recode = "";
			}
			return recode.trim();

		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
			}

			if (result != null) {

				// Success is judged only by the XML header being present, not by the reply's
				// contents.
				if (result.indexOf("<?xml") != -1) {

					ToastOrPop.show(MainActivity.instance(), "宽带自动断开时间间隔修改成功");
				} else {
					ConfigurationActivity.show_Unchecked_SSID("由于网络连接问题无法完成设置，请确认无线路由器开机后，点击"
							+ mesage + "成功连接无线路由器后再试", MainActivity.instance());
				}
			} else {
				ConfigurationActivity.show_Unchecked_SSID("由于网络连接问题无法完成设置，请确认无线路由器开机后，点击"
						+ mesage + "成功连接无线路由器后再试", MainActivity.instance());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {
		// Keeps at most one item checked: every other item is cleared and the tapped one is
		// toggled, so a second tap on the same item unchecks it.
		ListSetNumber listSetNumber = list_router_sppiner.get(postion);
		for (int i = 0; i < list_router_sppiner.size(); i++) {

			if (i != postion) {
				ListSetNumber contentTemp = list_router_sppiner.get(i);
				contentTemp.isChecked = false;
			}
		}
		listSetNumber.isChecked = !listSetNumber.isChecked;
		// Position to seconds: 0→"60", 1→"300", 2→"600", 3→"1200", 4→"1800", 5→"3600", matching
		// the labels added in init_listview_auto_time. Each branch closes the menu and shows
		// progressDialog2 before the request starts.
		if (postion == 0) {

			dialog.dismiss();
			progressDialog2 = ProgressDialog.show(MainActivity.instance(),
					"提示", "正在修改宽带自动断开时间间隔...");
			new Set_Time_Router().execute("60");

		}

		if (postion == 1) {

			dialog.dismiss();
			progressDialog2 = ProgressDialog.show(MainActivity.instance(),
					"提示", "正在修改宽带自动断开时间间隔...");
			new Set_Time_Router().execute("300");

		}

		if (postion == 2) {

			dialog.dismiss();
			progressDialog2 = ProgressDialog.show(MainActivity.instance(),
					"提示", "正在修改宽带自动断开时间间隔...");
			new Set_Time_Router().execute("600");

		}

		if (postion == 3) {

			dialog.dismiss();
			progressDialog2 = ProgressDialog.show(MainActivity.instance(),
					"提示", "正在修改宽带自动断开时间间隔...");
			new Set_Time_Router().execute("1200");

		}

		if (postion == 4) {

			dialog.dismiss();
			progressDialog2 = ProgressDialog.show(MainActivity.instance(),
					"提示", "正在修改宽带自动断开时间间隔...");
			new Set_Time_Router().execute("1800");

		}

		if (postion == 5) {

			dialog.dismiss();
			progressDialog2 = ProgressDialog.show(MainActivity.instance(),
					"提示", "正在修改宽带自动断开时间间隔...");
			new Set_Time_Router().execute("3600");

		}

		new RouterAdpterBase(MainActivity.instance(), list_router_sppiner)
				.notifyDataSetChanged();

	}

}
