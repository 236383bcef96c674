/*
 * Builds, on a background thread, the list of apps with nonzero stored traffic and their grand
 * total. It then shows the count, the total in megabytes and the list, largest first. loadApps
 * fills apps and allFlow inside doInBackground, and onPostExecute reads them on the UI thread only
 * after that finishes.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;
import com.zentezo.g3wlan.client.beijing.adpter.AppFlowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 流量占有率：各应用的累计流量（FlowSerice记录在"APPInfo"中的 包名_allup/_alldown），
 * 应用列表取自"ALLAPPS"（包名→uid），按流量从大到小排列
 */
public class AppFlowActivity extends Activity implements View.OnClickListener {

	private Button back;
	private LinearLayout listLayout;
	private TextView loading, msg1, msg2;
	private ListView listView;
	private List<ApplicationIfon> apps = new ArrayList<ApplicationIfon>();
	/**
	 * The sum of every listed app's up and down totals. The adapter gets it to work out each app's
	 * share.
	 */
	private long allFlow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appflow);
		back = (Button) findViewById(R.id.appflow_btn_back_detail);
		back.setOnClickListener(this);
		listLayout = (LinearLayout) findViewById(R.id.app_flow_listview_layout);
		loading = (TextView) findViewById(R.id.app_jiazaishuju);
		msg1 = (TextView) findViewById(R.id.appflow_msg1);
		msg2 = (TextView) findViewById(R.id.appflow_msg2);
		listView = (ListView) findViewById(R.id.app_flow_listview);
		new LoadFlow().execute();
	}

	private void loadApps() {
		SharedPreferences data = getSharedPreferences("APPInfo", MODE_PRIVATE);
		Map<String, ?> all = getSharedPreferences("ALLAPPS", MODE_PRIVATE).getAll();
		PackageManager pm = getPackageManager();
		// Only the keys of ALLAPPS are used here, and each key is a package name. Traffic for a
		// package missing from ALLAPPS is never shown.
		for (String pkg : all.keySet()) {
			ApplicationIfon info = new ApplicationIfon(data.getLong(pkg + "_allup", 0),
					data.getLong(pkg + "_alldown", 0));
			// Apps whose stored totals add up to zero or less are skipped, so they count toward
			// neither the list nor allFlow.
			if (info.upFlow + info.downFlow <= 0) {
				continue;
			}
			info.packageName = pkg;
			// The package name is the label until the lookup succeeds. For an app that is no
			// longer installed it stays the label, and appIcon stays null.
			info.appName = pkg;
			try {
				ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
				info.appName = pm.getApplicationLabel(ai).toString();
				info.appIcon = pm.getApplicationIcon(ai);
			} catch (PackageManager.NameNotFoundException e) {
				// 已卸载的应用仍按包名显示
			}
			allFlow += info.upFlow + info.downFlow;
			apps.add(info);
		}
		Collections.sort(apps, new Comparator<ApplicationIfon>() {
			@Override
			public int compare(ApplicationIfon a, ApplicationIfon b) {
				// Compares by sign instead of casting the long difference to int, which could
				// overflow. For a=300 and b=500, d=200 gives 1, so b sorts first.
				long d = (b.upFlow + b.downFlow) - (a.upFlow + a.downFlow);
				return d > 0 ? 1 : d < 0 ? -1 : 0;
			}
		});
	}

	public class LoadFlow extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			loadApps();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// allFlow is divided by 1024 twice. For example, 3145728 is shown as 3.00.
			msg1.setText("共" + apps.size() + "个应用使用流量，合计"
					+ String.format("%.2f", allFlow / 1024.0 / 1024.0) + "M");
			msg2.setText(R.string.appflow_tishi);
			listView.setAdapter(new AppFlowAdapter(AppFlowActivity.this, apps, allFlow));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
}
