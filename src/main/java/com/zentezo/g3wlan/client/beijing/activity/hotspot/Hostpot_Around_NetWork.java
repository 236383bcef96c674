/*
 * Finds a location on every resume. After a fix arrives it queries the database around that point,
 * using the stored range and the selected type, and sorts the results nearest first. It then shows
 * the count and a list with distances. A spinner change saves the choice to RouterStorage and
 * queries again. A list tap opens the map for that one hotspot, and the map button opens it in
 * surrounding mode through the static IsLocationTrue.
 */
package com.zentezo.g3wlan.client.beijing.activity.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.BaiDuMapViewActivity;
import com.zentezo.g3wlan.client.beijing.adpter.Hopspot_Adpter;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.HotSpotInfo;
import com.zentezo.g3wlan.client.beijing.function.dj.Util;
import com.zentezo.g3wlan.client.beijing.function.manager.GpsTask;
import com.zentezo.g3wlan.client.beijing.function.manager.GpsTaskCallBack;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我附近的网络：定位后列出所选范围和类型内的热点，由近到远，并显示距离。
 * activity_name = registertest
 */
public class Hostpot_Around_NetWork extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, GpsTaskCallBack {

	/** 地图的打开方式：true 为周边热点（可选范围和类型），false 为单个热点 */
	public static boolean IsLocationTrue = false;

	/**
	 * Each label ends in 米. onItemSelected strips that last character to get the stored integer,
	 * and onCreate rebuilds a label from the stored integer to restore the selection.
	 */
	private static final String[] RANGES = { "500米", "1000米", "1500米" };

	/**
	 * Stored and restored as the label text itself. The selected label is passed unchanged as the
	 * type for the query.
	 */
	private static final String[] TYPES = { "全部类型", "营业厅", "产业园区", "城中村", "地铁/公交",
			"会议中心", "机场", "酒店", "连锁餐饮", "旅游景点", "培训机构", "商业街区", "批发市场", "校园",
			"写字楼", "休闲场所", "医院", "终端卖场", "住宅小区", "银行", "其它" };

	private Button btn_back, btn_map, btn_fresh;

	private Spinner range_spinner, type_spinner;

	private ProgressBar progressBar;

	private TextView tv_position, tv_count;

	private ListView listView;

	private RouterStorage routerStorage;

	private GpsTask gpsTask;

	/**
	 * Null until the first fix arrives. A failed refresh keeps the previous fix.
	 */
	private GpsTask.GpsData position;

	/**
	 * The same list object goes to the adapter. Because of this, onItemClick's index matches the
	 * row that was tapped.
	 */
	private List<HotSpotInfo> list = new ArrayList<HotSpotInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registertest);
		routerStorage = new RouterStorage(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_map = (Button) findViewById(R.id.btn_map);
		btn_fresh = (Button) findViewById(R.id.btn_back_fresh);
		range_spinner = (Spinner) findViewById(R.id.country);
		type_spinner = (Spinner) findViewById(R.id.ssidstyle);
		progressBar = (ProgressBar) findViewById(R.id.show_loadProgressBar);
		tv_position = (TextView) findViewById(R.id.locat_position_text);
		tv_count = (TextView) findViewById(R.id.hospt_show_count);
		listView = (ListView) findViewById(R.id.list_ssid);
		btn_back.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		btn_fresh.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		range_spinner.setAdapter(adapter(RANGES));
		// If the stored range matches no label, the spinner stays on its first entry. The type
		// loop below works the same way.
		int range = routerStorage.Getscope();
		for (int i = 0; i < RANGES.length; i++) {
			if (RANGES[i].equals(range + "米")) {
				range_spinner.setSelection(i);
			}
		}
		type_spinner.setAdapter(adapter(TYPES));
		String type = routerStorage.getTypeHostpot();
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				type_spinner.setSelection(i);
			}
		}
		range_spinner.setOnItemSelectedListener(this);
		type_spinner.setOnItemSelectedListener(this);
	}

	private ArrayAdapter<String> adapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		locate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling stops callbacks from arriving while the page is hidden. onResume starts a
		// fresh task.
		if (gpsTask != null) {
			gpsTask.cancel();
		}
	}

	/** 重新定位 */
	private void locate() {
		// Only one GpsTask runs at a time, so a refresh never gets answers from an older request.
		if (gpsTask != null) {
			gpsTask.cancel();
		}
		progressBar.setVisibility(View.VISIBLE);
		tv_position.setText("正在定位...");
		// This activity is both the context and the callback. 30000 is the limit passed to
		// GpsTask.
		gpsTask = new GpsTask(this, this, 30000);
		gpsTask.start();
	}

	@Override
	public void gpsConnected(GpsTask.GpsData data) {
		position = data;
		progressBar.setVisibility(View.GONE);
		tv_position.setText("当前位置：北纬" + data.latitude + "，东经" + data.longitude);
		query();
	}

	@Override
	public void gpsConnectedTimeOut() {
		progressBar.setVisibility(View.GONE);
		tv_position.setText("定位失败，请打开GPS或连接网络后点击刷新");
	}

	/** 查询定位点周围所选范围内的热点，由近到远排列 */
	private void query() {
		// Spinner callbacks can come before any fix. They still save the choice, but the query
		// waits until gpsConnected calls it.
		if (position == null) {
			return;
		}
		// These are final so the comparator below can use them.
		final double lat = position.latitude, lng = position.longitude;
		// Read from storage rather than the spinner. onItemSelected saves the new range before it
		// calls query, so the two agree.
		int range = routerStorage.Getscope();
		String type = (String) type_spinner.getSelectedItem();
		DBAdapter db = new DBAdapter(this);
		// Opened just for this one query and closed right after it.
		db.open(false);
		ArrayList<HotSpotInfo> result = db.queryHotpointByLatLng(lat, lng, range, type);
		db.close();
		// A null result becomes an empty list, so the count shows 0 and the adapter and
		// onItemClick always get a list.
		list = result == null ? new ArrayList<HotSpotInfo>() : result;
		// Nearest first. Each comparison parses the two hotspots' coordinates and measures their
		// distance again.
		Collections.sort(list, new Comparator<HotSpotInfo>() {
			public int compare(HotSpotInfo a, HotSpotInfo b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		});
		// For a range of 1000 and 12 results, the text reads 附近1000米内有12个… with the count taken
		// from the sorted list.
		tv_count.setText("附近" + range + "米内有" + list.size() + "个中国移动WLAN网络");
		listView.setAdapter(new Hopspot_Adpter(this, list, lat, lng));
	}

	private static double distance(HotSpotInfo info, double lat, double lng) {
		// Hotspot coordinates are stored as strings and parsed to doubles here.
		return Util.getDistatce(lat, Double.parseDouble(info.hotspot_Lat), lng,
				Double.parseDouble(info.hotspot_Lng));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == range_spinner) {
			String range = RANGES[position];
			// For example, 1500米 loses its last character, leaving 1500, which is saved as the
			// range.
			routerStorage.SaveSettingScope(Integer.parseInt(range.substring(0, range.length() - 1)));
		}
		if (parent == type_spinner) {
			routerStorage.saveTypeHostpot(TYPES[position]);
		}
		query();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View view) {
		if (view == btn_back) {
			finish();
		}
		if (view == btn_fresh) {
			locate();
		}
		if (view == btn_map) {
			// Set before each launch so the map page reads the mode for this launch. onItemClick
			// sets it to false for single-hotspot mode.
			IsLocationTrue = true;
			startActivity(new Intent(this, BaiDuMapViewActivity.class));
		}
	}

	/** 在地图上显示所点的热点 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		HotSpotInfo info = list.get(index);
		// The hotspot's details are passed as extras under these keys. ApCount is an int, and the
		// rest are strings.
		Bundle bundle = new Bundle();
		bundle.putString("lat", info.hotspot_Lat);
		bundle.putString("lng", info.hotspot_Lng);
		bundle.putString("name", info.hotspot_Name);
		bundle.putString("address", info.hotspot_Adress);
		bundle.putString("Coverage", info.hotspot_Coverage);
		bundle.putString("SSID", info.hotspot_SSID);
		bundle.putInt("ApCount", info.hotspot_ApCount);
		IsLocationTrue = false;
		Intent intent = new Intent(this, BaiDuMapViewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
