/*
 * Lists hotspot records from a local database, filtered by an area spinner, a type spinner or a
 * typed keyword, and opens a map screen either on the user's surroundings or on one chosen
 * hotspot. init looks up the views, fills the spinner lists and their adapters, then builds the
 * single intent that both map paths reuse. Choosing an item in either spinner re-runs the filter
 * query with the current area and type, and the search button adds the trimmed keyword. Each query
 * replaces list_view, sets a new list adapter and updates the count text. Item clicks index into
 * list_view, so it must always be the list the adapter shows.
 */
package com.zentezo.g3wlan.client.beijing.activity.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.BaiDuMapViewActivity;
import com.zentezo.g3wlan.client.beijing.adpter.Hopspot_Adpter_two;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.HotSpotInfo;
import com.zentezo.g3wlan.client.beijing.function.manager.Location_Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点信息查询类
 */
public class Hostp_Query extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private Button btn_map, btn_search, btn_back;
	private Spinner hostp_area, hostp_type;
	private EditText editText_input;
	private Intent intent = null;
	private ArrayList<String> sipnnertype = null, sipnnerarea = null;
	private ArrayAdapter<String> adaptertype, adapterarea;
	private ListView listView = null;
	private List<HotSpotInfo> list_view = null;
	private DBAdapter db = null;
	private TextView hostp_show_count;
	private Location_Manager locationmanager = null;
	public static Button fillButton;

	/**
	 * Hold the last label chosen in each spinner; each onItemSelected overwrites one of them, and
	 * both are passed to every filter and keyword query.
	 */
	private String area = "所在区域", type = "热点类型";
	/**
	 * Extras for the most recent item click; the map button clears it together with the intent's
	 * extras.
	 */
	Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qureyregister);
		init();
	}

	/**
	 * init_control must run before init_add_datebase, because initadapter attaches adapters to
	 * spinners that init_control looks up; the intent is built here once and reused for every map
	 * launch.
	 */
	public void init() {
		locationmanager = new Location_Manager(this);
		list_view = new ArrayList<HotSpotInfo>();
		init_control();
		sipnnerarea = new ArrayList<String>();
		sipnnertype = new ArrayList<String>();
		init_add_datebase();
		intent = new Intent(Hostp_Query.this, BaiDuMapViewActivity.class);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Exactly one of the four branches matches any area/type pair, and "全部区域"/"全部类型" mean no
	 * filter. For example, area "海淀区" with type "全部类型" calls queryHotspotByArea("海淀区"). The
	 * database is opened before the query and closed once the adapter is set.
	 */
	public void open_db_datebase(String area, String type) {

		if (db == null) {
			db = new DBAdapter(this);
		}
		db.open(false);
		if (area.equals("全部区域") && type.equals("全部类型")) {

			list_view = db.count();
		}
		if (area.equals("全部区域") && !type.equals("全部类型"))

		{
			list_view = db.queryHotspotByType(type);

		}
		if (!area.equals("全部区域") && type.equals("全部类型"))

		{
			list_view = db.queryHotspotByArea(area);

		}
		if (!area.equals("全部区域") && !type.equals("全部类型"))

		{
			list_view = db.queryHotspotByAreaandType(area, type);

		}
		// A null or empty result becomes an empty list, so onItemClick's size check and the
		// adapter never receive null.
		if (list_view == null || list_view.size() == 0) {
			list_view = new ArrayList<HotSpotInfo>();
			hostp_show_count.setText("搜索到0个中国移动WLAN网络");
		} else {

			hostp_show_count.setText("搜索到" + list_view.size() + "个中国移动WLAN网络");
		}
		listView.setAdapter(new Hopspot_Adpter_two(this, list_view));
		db.close();

	}

	/**
	 * The first entry of each list is the "all" label that open_db_datebase checks, so it must
	 * match those strings exactly; every other label is passed to the queries as it stands.
	 */
	public void init_add_datebase() {
		sipnnerarea.add("全部区域");
		sipnnerarea.add("东城区");
		sipnnerarea.add("西城区");
		sipnnerarea.add("海淀区");
		sipnnerarea.add("朝阳区");
		sipnnerarea.add("丰台区");
		sipnnerarea.add("石景山区");
		sipnnerarea.add("昌平区");
		sipnnerarea.add("通州区");
		sipnnerarea.add("顺义区");

		sipnnerarea.add("房山区");
		sipnnerarea.add("大兴区");
		sipnnerarea.add("怀柔区");
		sipnnerarea.add("平谷区");
		sipnnerarea.add("宣武区");
		sipnnerarea.add("崇文区");
		sipnnerarea.add("门头沟区");

		sipnnerarea.add("密云县");
		sipnnerarea.add("延庆县");
		sipnnerarea.add("亦庄开发区");

		sipnnertype.add("全部类型");
		sipnnertype.add("营业厅");
		sipnnertype.add("产业园区");
		sipnnertype.add("城中村");
		sipnnertype.add("地铁/公交");
		sipnnertype.add("会议中心");
		sipnnertype.add("机场");
		sipnnertype.add("酒店");
		sipnnertype.add("连锁餐饮");
		sipnnertype.add("旅游景点");
		sipnnertype.add("培训机构");
		sipnnertype.add("商业街区");
		sipnnertype.add("批发市场");
		sipnnertype.add("校园");
		sipnnertype.add("写字楼");
		sipnnertype.add("休闲场所");
		sipnnertype.add("医院");
		sipnnertype.add("终端卖场");
		sipnnertype.add("住宅小区");
		sipnnertype.add("银行");
		sipnnertype.add("其它");
		initadapter();
	}

	/**
	 * The closed spinner uses the app's own item layout, while the open dropdown uses the platform
	 * layout.
	 */
	public void initadapter() {
		adapterarea = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				sipnnerarea);
		adapterarea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hostp_area.setAdapter(adapterarea);

		adaptertype = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, sipnnertype);
		adaptertype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		hostp_type.setAdapter(adaptertype);
	}

	public void init_control() {
		btn_map = (Button) findViewById(R.id.btn_map_query);
		btn_map.setOnClickListener(this);
		hostp_area = (Spinner) findViewById(R.id.country_query);
		hostp_area.setOnItemSelectedListener(this);

		hostp_type = (Spinner) findViewById(R.id.ssidstyle_query);
		hostp_type.setOnItemSelectedListener(this);

		btn_search = (Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		editText_input = (EditText) findViewById(R.id.query_input);
		btn_back = (Button) findViewById(R.id.ssidback);
		btn_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_ssidtwo);
		hostp_show_count = (TextView) findViewById(R.id.two_tvshow_count);
		
		// Left padding of 30 pixels for the text shown inside both spinners.
		hostp_area.setPadding(30, 0, 0, 0);
		hostp_type.setPadding(30, 0, 0, 0);

	}

	/**
	 * The clicked view is compared by identity with each stored button.
	 */
	public void onClick(View view) {
		if (view == btn_map) {
			// GPS is switched on if it is off before the map opens.
			if (!locationmanager.gps()) {
				locationmanager.OpenGps(true);
			}
			// The map button sets this shared flag true, while an item click sets it false before
			// starting the same intent. The extras of an earlier item click are dropped, so the
			// map opens on the surroundings.
			Hostpot_Around_NetWork.IsLocationTrue = true;
			bundle = null;
			intent.replaceExtras((Bundle) null);
			startActivity(intent);
		}
		if (view == btn_search) {
			String search = editText_input.getText().toString().trim();

			// The keyword search also applies the current spinner labels; a blank keyword is still
			// passed after trimming.
			open_db_datebase(area, type, search);
		}
		if (view == btn_back) {
			Hostp_Query.this.finish();
		}
	}

	/**
	 * Only a null result is replaced by an empty list. An empty result reaches the else branch and
	 * reports a count of 0.
	 */
	private void open_db_datebase(String area, String type, String search) {

		if (db == null) {
			db = new DBAdapter(this);
		}
		db.open(false);
		list_view = db.queryHotspotByKeywords(area, type, search);
		if (list_view == null) {
			hostp_show_count.setText("搜索到0个中国移动WLAN网络");
			list_view = new ArrayList<HotSpotInfo>();
		} else {
			hostp_show_count.setText("搜索到" + list_view.size() + "个中国移动WLAN网络");
		}
		db.close();
		listView.setAdapter(new Hopspot_Adpter_two(this, list_view));

	}

	/**
	 * Keyword-only variant: it ignores the area and type selections and otherwise follows the same
	 * open, query, count, close and adapter steps.
	 */
	public void open_db_datebase(String search) {
		if (db == null) {
			db = new DBAdapter(this);
		}
		db.open(false);
		list_view = db.queryHotspotByKeywords(search);
		if (list_view == null) {
			hostp_show_count.setText("搜索到0个中国移动WLAN网络");
			list_view = new ArrayList<HotSpotInfo>();
		} else {
			hostp_show_count.setText("搜索到" + list_view.size() + "个中国移动WLAN网络");
		}
		db.close();
		listView.setAdapter(new Hopspot_Adpter_two(this, list_view));

	}

	/**
	 * Only the spinner that fired updates its own label, and the query then uses both labels, so
	 * changing the type keeps the chosen area.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int postion,
			long id) {
		if (parent == hostp_area) {

			area = parent.getItemAtPosition(postion).toString();
		}

		if (parent == hostp_type) {
			type = parent.getItemAtPosition(postion).toString();
		}

		open_db_datebase(area, type);

	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * postion indexes list_view, which matches the displayed rows because both are replaced
	 * together; when the list is empty the click does nothing.
	 */
	public void onItemClick(AdapterView<?> adpther, View view, int postion,
			long id) {
		if (adpther == listView) {
			if (list_view.size() != 0) {

				if (!locationmanager.gps()) {
					locationmanager.OpenGps(true);
				}

				HotSpotInfo hInfo = list_view.get(postion);
				// The hotspot's coordinates, name, address, coverage, SSID and AP count are passed
				// as extras under these keys.
				bundle = new Bundle();
				bundle.putString("lat", hInfo.hotspot_Lat);
				bundle.putString("lng", hInfo.hotspot_Lng);
				bundle.putString("name", hInfo.hotspot_Name);
				bundle.putString("address", hInfo.hotspot_Adress);
				bundle.putString("Coverage", hInfo.hotspot_Coverage);
				bundle.putString("SSID", hInfo.hotspot_SSID);
				bundle.putInt("ApCount", hInfo.hotspot_ApCount);
				// Marks this launch as a single-hotspot view, unlike the surroundings view the map
				// button requests.
				Hostpot_Around_NetWork.IsLocationTrue = false;
				intent.putExtras(bundle);
				startActivity(intent);

			}

		}

	}

}
