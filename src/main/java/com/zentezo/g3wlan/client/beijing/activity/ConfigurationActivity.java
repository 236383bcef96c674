/*
 * Lists nearby home routers from the latest Wi-Fi scan results in a single-choice list, re-read on
 * every resume, with the first entry pre-checked. Confirming passes the checked SSID as the "ssid"
 * extra to SetConnectActivity and closes this page, while back only closes it. The static helpers
 * build one-button alert dialogs for the wizard's other pages, all through the private message
 * builder.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线路由器设置向导的第一步：列出周围的家庭无线路由器（CMCC_加6位十六进制字符），
 * 选中一个后进入 SetConnectActivity 输入密码。也提供向导各页共用的提示框。
 * activity_name = otheluyouqifive
 */
public class ConfigurationActivity extends Activity implements View.OnClickListener {

	private ListView listView;

	private TextView tv_show;

	private Button btn_confirm, btn_back;

	/**
	 * Replaced on every resume. The adapter is built from this same list, so onClick's checked
	 * position indexes the router shown at that row.
	 */
	private List<String> routers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otheluyouqifive);
		tv_show = (TextView) findViewById(R.id.router_tv_show);
		listView = (ListView) findViewById(R.id.listview_set_route);
		btn_confirm = (Button) findViewById(R.id.luyou_confirm);
		btn_back = (Button) findViewById(R.id.luyou_back);
		btn_confirm.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on each resume means a router switched on while the page was in the
		// background appears when the user comes back.
		routers = findRouters();
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, routers));
		if (routers.size() == 0) {
			tv_show.setText("未发现无线路由器，请确认无线路由器已开机");
		} else {
			tv_show.setText("请选择要设置的无线路由器");
			// Pre-checking row 0 lets confirm work without a tap when only one router is found.
			listView.setItemChecked(0, true);
		}
	}

	/** 扫描结果中的家庭无线路由器，不含MiFi（CMCC_M） */
	private List<String> findRouters() {
		List<String> list = new ArrayList<String>();
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A null result is treated like an empty scan, and the page shows its no-router message.
		List<ScanResult> results = wifi.getScanResults();
		if (results != null) {
			for (ScanResult scan : results) {
				// Quotes are stripped before matching, so "\"CMCC_1A2B3C\"" becomes CMCC_1A2B3C.
				// matches needs the whole name to fit, so CMCC_1a2b3c passes but CMCC_M12345,
				// CMCC_1A2B3 and CMCC_1A2B3C4 do not. The same SSID seen from several access
				// points is listed once.
				String ssid = scan.SSID.replace("\"", "");
				if (ssid.matches("CMCC_[0-9A-Fa-f]{6}") && !list.contains(ssid)) {
					list.add(ssid);
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View view) {
		if (view == btn_confirm) {
			int position = listView.getCheckedItemPosition();
			// INVALID_POSITION means no row is checked. The size check keeps routers.get in range.
			if (position == ListView.INVALID_POSITION || position >= routers.size()) {
				ToastOrPop.show(this, "请选择要设置的无线路由器");
				return;
			}
			Intent intent = new Intent(this, SetConnectActivity.class);
			intent.putExtra("ssid", routers.get(position));
			startActivity(intent);
			// Finishing here means back from the password page skips this list.
			finish();
		}
		if (view == btn_back) {
			finish();
		}
	}

	/** 提示框：消息和“确定”按钮 */
	public static Dialog show_Unchecked_SSID(String message, Context context) {
		return message(context, "提示", message, "确定");
	}

	/** 宽带设置失败的提示框，提示用户重新连接 ssid 后再试 */
	public static Dialog setDailog_message_is_frist(String title, String message,
			Context context, String ssid, String button) {
		return message(context, title, message, button);
	}

	/** 无线密码设置失败的提示框 */
	public static Dialog setDailog_message_is_frist1(String title, String message,
			Context context, String button) {
		return message(context, title, message, button);
	}

	/**
	 * builder.show() creates the dialog and displays it at once, so callers get a dialog that is
	 * already visible. The positive button only dismisses it.
	 */
	private static Dialog message(Context context, String title, String message, String button) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.show();
	}
}
