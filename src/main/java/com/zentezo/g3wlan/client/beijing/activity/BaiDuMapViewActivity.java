/*
 * Shows a Baidu map centred on the device's position, plots Wi-Fi hotspots read from a local
 * database as tappable markers, and draws driving, walking or transit routes from the current
 * position to a tapped hotspot. onCreate starts the shared map manager, sets up the location
 * overlay, the two filter spinners and any hotspot passed in the launching intent, and starts a
 * background connectivity probe. onResume and onPause attach and detach location updates. Each
 * location fix is stored in myLocation and triggers both recentring and a hotspot reload through
 * onItemSelected and updateShowHotspot. Tapping a marker opens a dialog whose buttons record a
 * target; a button click builds start and end nodes and hands the search to Canva_Line, whose
 * results come back through MySearchListener and replace the previous route layer.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.hotspot.Hostpot_Around_NetWork;
import com.zentezo.g3wlan.client.beijing.function.aripot.ApriontLogin;
import com.zentezo.g3wlan.client.beijing.function.dj.BaiDu_HotSpot;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.HotSpotInfo;
import com.zentezo.g3wlan.client.beijing.function.dj.Util;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

import java.util.ArrayList;
import java.util.List;

public class BaiDuMapViewActivity extends MapActivity implements
		AdapterView.OnItemSelectedListener {

	private MapView baidu_mapView = null;// mapview

	private MapController baidu_mapController = null;// 地图控制器

	/**
	 * Marker for a hotspot passed in through the launch intent; wifiIcon marks database hotspots.
	 * Both load the same drawable resource.
	 */
	private Drawable location_point;

	private Drawable wifiIcon;

	private Button btn_loation = null; // 当前位置按钮

	private Button btn_search = null;// 搜索按钮

	private MKSearch baidu_Search = null;

	/**
	 * Route endpoints, rebuilt on every route-button click and read by Canva_Line on its
	 * background thread.
	 */
	private MKPlanNode start;// 当前点

	private MKPlanNode end;// 目标点

	private Spinner baidu_spinner = null;// spinner

	private Spinner type_spinner = null;

	/**
	 * Persists the chosen search range and hotspot type between runs.
	 */
	private RouterStorage routStorage = null;

	/**
	 * Current hotspot marker layer. It is replaced rather than reused on each reload, so the old
	 * instance is removed from the map list first.
	 */
	private CustomItemizedOverlay customOverlay; // 自定义 hotpot点击tip

	/**
	 * Last fix from the location listener. It is null until the first fix, and until then the
	 * actions that need a position show a toast or do nothing.
	 */
	private Location myLocation;// 当前位置

	MyLocationOverlay myOverlay = null;

	MKLocationManager baidu_locationManager = null;

	/**
	 * Application object that holds the shared BMapManager and its key, so all activities use one
	 * manager.
	 */
	BMapApiDemoApp app = null;

	LocationListener mLocationListener = null;

	/**
	 * One transit, one route and one POI layer are kept at a time; each search result removes the
	 * old layer before adding its replacement.
	 */
	TransitOverlay transitOverlay = null;

	RouteOverlay routeOverlay = null;

	PoiOverlay poioverlay = null;

	/**
	 * Target of the last tapped hotspot. onTap sets it and the route buttons read it; it stays
	 * null until a marker is tapped while a position is known.
	 */
	private Double Latitude;// 自定义overlay点击 纬度

	private Double Longitude;// 经度

	/**
	 * Buttons of the most recent marker dialog. onTap reassigns them, so the identity checks in
	 * myOnClickListener match the dialog on screen.
	 */
	private Button btn_drive = null;// 路线对话框中的按钮

	private Button btn_walk = null;

	private Button btn_bus = null;

	private Dialog show_dialog = null;// dialog 提示

	/**
	 * Search radius in metres, taken from the range spinner label or from storage and passed to
	 * the hotspot query.
	 */
	int area = 0;// spinner 默认area

    /**
     * The label text itself is stored and queried, so it must match a spinner entry exactly.
     */
    private String typeHospot =null;
	Handler      handler = new Handler();

	/**
	 * Closes progressDialog if one is set; the null check lets it run even when no dialog was ever
	 * shown.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	private ProgressDialog progressDialog = null;

	private ApriontLogin arportLogin = null;

	private static final String ADDRESS = "http://www.baidu.com";

	/**
	 * Public static flag that starts at 0 and is set to 1 whenever a range is picked.
	 */
	public static int BACKOFF = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_mapview);

		app = (BMapApiDemoApp) this.getApplication();
		// The manager is created and initialised with the key only once, then started before
		// initMapActivity, which takes it as an argument.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();

		// 如果使用地图SDK ，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);

		// Registered in onResume and removed in onPause, so fixes arrive only while the activity
		// is in front.
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Log.v("mapdebug", "地图定位中");
					myLocation = location;
					// Reuses the location button's click path to recentre on the new fix and
					// reload the stored range.
					new myOnClickListener().onClick(btn_loation);
					// Re-runs the current range selection so hotspots are queried around the new
					// fix. When IsLocationTrue is false, onItemSelected returns at once, which
					// matters because the range spinner then has no adapter to parse.
					onItemSelected(baidu_spinner, null,
							baidu_spinner.getSelectedItemPosition(), 0);
				}
			}
		};

       // The probe address can be overridden by the probe.url system property. The check runs off
       // the main thread because it performs a network request.
       new IsNetWorkNetAsy().execute(System.getProperty("probe.url", ADDRESS));

		baidu_mapView = (MapView) findViewById(R.id.bmapsView);

		baidu_mapView.setBuiltInZoomControls(true);

		baidu_mapController = baidu_mapView.getController();

		// Default zoom; init_drawble later changes it to 13 when a hotspot arrives in the intent.
		baidu_mapController.setZoom(15);

		routStorage = new RouterStorage(BaiDuMapViewActivity.this);

		myOverlay = new MyLocationOverlay(BaiDuMapViewActivity.this,
				baidu_mapView);

		myOverlay.enableCompass();

		myOverlay.enableMyLocation();

		// The location layer is added before any hotspot or route layer, which are added and
		// removed later.
		baidu_mapView.getOverlays().add(myOverlay);

		baidu_mapView.setDrawOverlayWhenZooming(true);

		btn_loation = (Button) findViewById(R.id.baidu_location);

		btn_loation.setOnClickListener(new myOnClickListener());

		baidu_Search = new MKSearch();

		location_point = getResources().getDrawable(R.drawable.signal);

		wifiIcon = getResources().getDrawable(R.drawable.signal);

		baidu_spinner = (Spinner) findViewById(R.id.baidu_set_Range);

		type_spinner = (Spinner) findViewById(R.id.baidu_set_type);

		// Static flag from the hotspot list screen. Without it both spinners are hidden and get no
		// adapter or listener, and onItemSelected ignores all events.
		if (Hostpot_Around_NetWork.IsLocationTrue) {
			inintSppiner();
			initTypeSppiner();
		} else {
			baidu_spinner.setVisibility(View.INVISIBLE);
			type_spinner.setVisibility(View.INVISIBLE);
		}

		// init_drawble throws on a missing or malformed lat or lng extra; the exception is
		// swallowed here, so the map opens without the passed-in marker.
		try {

			init_drawble();

		} catch (Exception e) {

		}
	}// end of oncreat

	@Override
	protected void onResume() {

		// Restarts what onPause stopped: location updates, the overlay's location and compass,
		// then the manager, before the superclass call.
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();

		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);

		myOverlay.enableMyLocation();

		myOverlay.enableCompass();

		app.mBMapMan.start();

		super.onResume();
	}

	@Override
	protected void onPause() {
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();

		// Updates are removed before the manager is stopped, so no fix reaches the listener while
		// the manager is stopped.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);

		myOverlay.disableMyLocation();

		myOverlay.disableCompass();

		app.mBMapMan.stop();

		super.onPause();
	}

	/**
	 * Receives the asynchronous results of baidu_Search. Only the driving, walking, transit and
	 * POI callbacks act; the others are empty.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int err) {
			// Only a null result shows the failure toast.
			if (result == null) {
				ToastOrPop.show(BaiDuMapViewActivity.this, "获取失败");
			} else {

				baidu_mapView.getOverlays().remove(routeOverlay);
				routeOverlay = new RouteOverlay(BaiDuMapViewActivity.this,
						baidu_mapView);

				// Draws only the first route of the first plan in the result.
				routeOverlay.setData(result.getPlan(0).getRoute(0));

				baidu_mapView.getOverlays().add(routeOverlay);

				baidu_mapView.invalidate();

			}

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		/**
		 * updateShowHotspot does not remove the POI layer, so it stays until the next POI result
		 * replaces it.
		 */
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			if (result == null) {
				ToastOrPop.show(BaiDuMapViewActivity.this, "获取失败");
			} else {

				baidu_mapView.getOverlays().remove(poioverlay);
				poioverlay = new PoiOverlay(BaiDuMapViewActivity.this,
						baidu_mapView);

				poioverlay.setData(result.getAllPoi());

				baidu_mapView.getOverlays().add(poioverlay);

				baidu_mapView.invalidate();

			}

		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int errorCode) {

			if (result == null) {

				ToastOrPop.show(BaiDuMapViewActivity.this, "获取失败");

			} else {

				// Transit routes use their own layer, separate from routeOverlay, which holds
				// driving and walking routes.
				baidu_mapView.getOverlays().remove(transitOverlay);

				transitOverlay = new TransitOverlay(BaiDuMapViewActivity.this,
						baidu_mapView);

				transitOverlay.setData(result.getPlan(0));

				baidu_mapView.getOverlays().add(transitOverlay);

				baidu_mapView.invalidate();
			}

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int errorCode) {
			if (result == null) {
				ToastOrPop.show(BaiDuMapViewActivity.this, "获取失败");

			} else {

				// Walking shares routeOverlay with driving, so a walking result replaces a shown
				// driving route and vice versa.
				baidu_mapView.getOverlays().remove(routeOverlay);

				routeOverlay = new RouteOverlay(BaiDuMapViewActivity.this,
						baidu_mapView);

				routeOverlay.setData(result.getPlan(0).getRoute(0));

				baidu_mapView.getOverlays().add(routeOverlay);

				baidu_mapView.invalidate();

			}

		}

	}// end of baidu listener

	// spinner 默认值
	public void inintSppiner() {

		// Each label is a number followed by a one-character unit; onItemSelected strips the last
		// character to get the radius.
		List<String> list = new ArrayList<String>();

		list.add("500米");
		list.add("1000米");
		list.add("1500米");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (adapter != null) {
			baidu_spinner.setAdapter(adapter);
		}

		// 设置item选择的事件

		baidu_spinner.setOnItemSelectedListener(this);

		// 选择默认值
		switch (routStorage.Getscope()) {
		// Maps the stored scope to a list index. Any other stored value leaves the spinner on its
		// first entry, 500.
		case 500:
			baidu_spinner.setSelection(0);
			break;
		case 1000:
			baidu_spinner.setSelection(1);
			break;
		case 1500:
			baidu_spinner.setSelection(2);
			break;
		}

	}

	/**
	 * Fills the hotspot-type spinner and selects the stored type. The listener is attached before
	 * the adapter, so the initial selection also reaches onItemSelected.
	 */
	public void initTypeSppiner() {
		// 第二个spinner选择

		type_spinner.setOnItemSelectedListener(this);

		// The order of these labels fixes the indices in the if-chain below; adding or moving an
		// entry means renumbering that chain.
		List<String> list = new ArrayList<String>();

		list.add("全部类型");
		list.add("营业厅");
		list.add("产业园区");
		list.add("城中村");
		list.add("地铁/公交");
		list.add("会议中心");
		list.add("机场");
		list.add("酒店");
		list.add("连锁餐饮");
		list.add("旅游景点");
		list.add("培训机构");
		list.add("商业街区");
		list.add("批发市场");
		list.add("校园");
		list.add("写字楼");
		list.add("休闲场所");
		list.add("医院");
		list.add("终端卖场");
		list.add("住宅小区");
		list.add("银行");
		list.add("其它");

		typeHospot = routStorage.getTypeHostpot();

		ArrayAdapter<String> kindAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		kindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (kindAdapter != null) {
			type_spinner.setAdapter(kindAdapter);
		}

		// An exact label match picks its index; null or an unknown label leaves index 0, the
		// all-types entry.
		if (typeHospot != null) {

			if (typeHospot.equals("全部类型")) {

				type_spinner.setSelection(0);
			} else if (typeHospot.equals("营业厅")) {

				type_spinner.setSelection(1);

			} else if (typeHospot.equals("产业园区")) {

				type_spinner.setSelection(2);

			} else if (typeHospot.equals("城中村")) {

				type_spinner.setSelection(3);
			} else if (typeHospot.equals("地铁/公交")) {
				type_spinner.setSelection(4);
			} else if (typeHospot.equals("会议中心")) {

				type_spinner.setSelection(5);

			} else if (typeHospot.equals("机场")) {

				type_spinner.setSelection(6);
			} else if (typeHospot.equals("酒店")) {
				type_spinner.setSelection(7);
			}

			else if (typeHospot.equals("连锁餐饮")) {

				type_spinner.setSelection(8);

			} else if (typeHospot.equals("旅游景点")) {

				type_spinner.setSelection(9);
			} else if (typeHospot.equals("培训机构")) {

				type_spinner.setSelection(10);
			}

			else if (typeHospot.equals("商业街区")) {

				type_spinner.setSelection(11);

			}

			else if (typeHospot.equals("批发市场")) {

				type_spinner.setSelection(12);

			}

			else if (typeHospot.equals("校园")) {

				type_spinner.setSelection(13);

			} else if (typeHospot.equals("写字楼")) {

				type_spinner.setSelection(14);
			}

			else if (typeHospot.equals("休闲场所")) {

				type_spinner.setSelection(15);

			}

			else if (typeHospot.equals("医院")) {

				type_spinner.setSelection(16);

			}

			else if (typeHospot.equals("终端卖场")) {

				type_spinner.setSelection(17);

			} else if (typeHospot.equals("住宅小区")) {

				type_spinner.setSelection(18);
			} else if (typeHospot.equals("银行")) {
				type_spinner.setSelection(19);
			} else if (typeHospot.equals("其它")) {
				type_spinner.setSelection(20);
			}

		}

	}

	// 初始化
	public void init_drawble() {

		// Runs only when the activity was started with extras. It turns those extras into a single
		// HotSpotInfo, centres the map on it and marks it.
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		if (bundle != null) {

			List<Overlay> overlayOfMapView = baidu_mapView.getOverlays();

			// Removes any earlier marker layer before a new one is created, so repeated calls do
			// not stack layers.
			overlayOfMapView.remove(customOverlay);

			String name = bundle.getString("name");

			String address = bundle.getString("address");

			customOverlay = new CustomItemizedOverlay(location_point,
					BaiDuMapViewActivity.this);

			overlayOfMapView.add(customOverlay);

			HotSpotInfo info = new HotSpotInfo();

			info.hotspot_Adress = address;

			info.hotspot_Name = name;

			// Coordinates arrive as decimal-degree strings and are parsed below; a null or
			// non-numeric value throws out of this method.
			info.hotspot_Lat = bundle.getString("lat");

			info.hotspot_Lng = bundle.getString("lng");

			info.hotspot_Coverage = bundle.getString("Coverage");

			info.hotspot_SSID = bundle.getString("SSID");

			info.hotspot_ApCount = bundle.getInt("ApCount");

			ArrayList<HotSpotInfo> hotlist = new ArrayList<HotSpotInfo>();

			hotlist.add(info);

			if (hotlist == null && hotlist.size() == 0) {

				baidu_mapView.invalidate();

			} else {
				// The list holds exactly the one intent hotspot, so the map is centred on it and
				// one marker is added.
				for (int i = 0; i < hotlist.size(); i++) {

					double lat2 = Double.parseDouble(hotlist.get(i).hotspot_Lat);

					double lng2 = Double.parseDouble(hotlist.get(i).hotspot_Lng);

					// GeoPoint takes integer microdegrees. For example, a latitude of 39.9042
					// becomes 39904200; the int cast truncates anything beyond six decimals.
					GeoPoint hotopot_geopoint = new GeoPoint((int) (lat2 * 1E6),
							(int) (lng2 * 1E6));

					baidu_mapView.getController().animateTo(hotopot_geopoint);

					baidu_mapView.getController().setZoom(13);

					BaiDu_HotSpot mark = new BaiDu_HotSpot(hotopot_geopoint,
							hotlist.get(i));

					customOverlay.addOverlay(mark);

				}

			}// end of list

		}
	}

	/**
	 * MapActivity requires this method; returning false reports that no route is being displayed.
	 */
	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	/**
	 * Waits about three seconds in the background, then closes progressDialog on the UI thread if
	 * one is set.
	 */
	public class Threah_Time extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Three sleeps of 1000 ms each; an interrupt only cuts the current second short and
			// the loop goes on.
			for (int i = 0; i < 3; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			}

			return null;
		}
	}

	/**
	 * The route buttons exist only after a marker dialog has been inflated, hence the null checks.
	 */
	public void inint_OnClickListener() {

		if (btn_bus != null) {
			btn_bus.setOnClickListener(new myOnClickListener());
		}

		if (btn_drive != null) {
			btn_drive.setOnClickListener(new myOnClickListener());
		}

		if (btn_walk != null) {
			btn_walk.setOnClickListener(new myOnClickListener());
		}

	}

	/**
	 * One handler for every button. It tells them apart by comparing the clicked view with the
	 * current button fields, so buttons replaced by a newer dialog no longer match.
	 */
	public class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == btn_loation) {

				// init_location returns null and shows a toast when there is no fix yet, in which
				// case the map does not move.
				GeoPoint geoPoint = init_location(myLocation);

				if (geoPoint != null) {
					baidu_mapController.animateTo(geoPoint);

					// Reloads the radius from storage so the next hotspot query uses the saved
					// range.
					area = routStorage.Getscope();

				}
			}

			if (v == btn_search) {

				// Nearby POI search around the current position for a fixed keyword within radius
				// 1500; the result arrives in onGetPoiResult.
				if (myLocation != null) {

					GeoPoint geoPoint = init_location(myLocation);
					if (app.mBMapMan == null) {
						app.mBMapMan = new BMapManager(getApplication());
						app.mBMapMan.init(app.mStrKey, null);
					}

					baidu_Search.init(app.mBMapMan, new MySearchListener());

					baidu_Search.poiSearchNearBy("移动", geoPoint, 1500);

				} else {
					ToastOrPop.show(BaiDuMapViewActivity.this, "正在获取地位置");
				}

			}

			if (v == btn_bus) {

                // Without a fix the click does nothing and the dialog stays open.
                if(myLocation!=null){
                    if (baidu_Search == null) {

                        baidu_Search = new MKSearch();
                    }

                    if (app.mBMapMan == null) {

                        app.mBMapMan = new BMapManager(getApplication());

                        app.mBMapMan.init(app.mStrKey, null);
                    }

                    baidu_Search.init(app.mBMapMan, new MySearchListener());

                    GeoPoint geoPoint_statr = init_location(myLocation);

                    start = new MKPlanNode();

                    start.pt = geoPoint_statr;

                    end = new MKPlanNode();

                    // Latitude and Longitude must have been set by onTap; end_GeoPotion unboxes
                    // them and throws if either is null.
                    end.pt = end_GeoPotion(Latitude, Longitude);

                    baidu_Search.setTransitPolicy(4);

                    // Closes the marker dialog before the search starts so the route becomes
                    // visible.
                    if (show_dialog != null) {

                        show_dialog.dismiss();
                    }

                    // The search call runs in Canva_Line's background thread; the mode string
                    // selects the search type.
                    new Canva_Line().execute("bus");

                }

			}

			if (v == btn_walk) {
                // Same steps as the bus branch, but the request is a walking search.
                if(myLocation!=null){
                    if (baidu_Search == null) {

                        baidu_Search = new MKSearch();
                    }

                    if (app.mBMapMan == null) {

                        app.mBMapMan = new BMapManager(getApplication());

                        app.mBMapMan.init(app.mStrKey, null);
                    }

                    baidu_Search.init(app.mBMapMan, new MySearchListener());

                    GeoPoint geoPoint_statr = init_location(myLocation);

                    start = new MKPlanNode();

                    start.pt = geoPoint_statr;

                    end = new MKPlanNode();

                    end.pt = end_GeoPotion(Latitude, Longitude);

                    baidu_Search.setDrivingPolicy(0);

                    if (show_dialog != null) {

                        show_dialog.dismiss();
                    }

                    new Canva_Line().execute("walk");

                }
			}

			// Unlike bus and walk, the driving branch closes the dialog even when there is no fix
			// yet.
			if (v == btn_drive) {

				if (show_dialog != null) {
					show_dialog.dismiss();
				}

				if (myLocation != null) {

					if (baidu_Search == null) {

						baidu_Search = new MKSearch();

					}

					baidu_mapView.refreshDrawableState();

					if (app.mBMapMan == null) {

						app.mBMapMan = new BMapManager(getApplication());

						app.mBMapMan.init(app.mStrKey, null);

					}

					baidu_Search.init(app.mBMapMan, new MySearchListener());

					GeoPoint geoPoint_statr = init_location(myLocation);

					start = new MKPlanNode();

					start.pt = geoPoint_statr;

					end = new MKPlanNode();

					end.pt = end_GeoPotion(Latitude, Longitude);

					baidu_Search.setDrivingPolicy(0);

					new Canva_Line().execute("drive");

				}
			}

		}

	}

	/**
	 * Handles both spinners. It saves the new range or type, then reloads hotspots around
	 * myLocation with the current area and type.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		if (Hostpot_Around_NetWork.IsLocationTrue) {

			if (parent == baidu_spinner) {

				String namenumber = parent.getItemAtPosition(position)
						.toString();

				// Strips the unit character from the label and parses the number; for example
				// "1500米" gives "1500", so area becomes 1500.
				area = Integer.parseInt(namenumber.substring(0,
						namenumber.length() - 1));

				BaiDuMapViewActivity.BACKOFF = 1;

				routStorage.SaveSettingScope(area);
			}

			if (parent == type_spinner) {

				typeHospot = parent.getItemAtPosition(position).toString();

				routStorage.saveTypeHostpot(typeHospot);
			}

			// Does nothing until the first fix, because updateShowHotspot checks for null.
			updateShowHotspot(myLocation);

		}// end of IsLocationTrue

	}// end of onitemselected

	/**
	 * Replaces the hotspot markers with those the database returns within area metres of the given
	 * position for the chosen type. Route and transit layers are cleared as well, so an old route
	 * does not stay beside a new hotspot set.
	 */
	private void updateShowHotspot(Location myLocation) {

		if (myLocation != null) {

			List<Overlay> overlayOfMapView = baidu_mapView.getOverlays();

			// The old hotspot layer is removed even when the query comes back empty, leaving no
			// markers in that case.
			overlayOfMapView.remove(customOverlay);

			overlayOfMapView.remove(routeOverlay);

			overlayOfMapView.remove(transitOverlay);

			double lat1 = myLocation.getLatitude();

			double lng1 = myLocation.getLongitude();

			DBAdapter dba = new DBAdapter(BaiDuMapViewActivity.this);

			// The adapter is opened just for this query and closed straight after it.
			dba.open(false);

			ArrayList<HotSpotInfo> hotlist = dba.queryHotpointByLatLng(lat1,
					lng1, area, typeHospot);

			dba.close();

			// When nothing matches, the map is only redrawn without the removed layers.
			if (hotlist == null || hotlist.size() == 0) {

				baidu_mapView.invalidate();

			} else {

				customOverlay = new CustomItemizedOverlay(wifiIcon,
						BaiDuMapViewActivity.this);

				overlayOfMapView.add(customOverlay);

				for (int i = 0; i < hotlist.size(); i++) {

					double lat2 = 0, lng2 = 0;

					// An unparsable coordinate keeps its default of 0. For example, if lat parses
					// but lng is "abc", the marker goes to the parsed latitude at longitude 0.
					try {

						lat2 = Double.parseDouble(hotlist.get(i).hotspot_Lat);
						lng2 = Double.parseDouble(hotlist.get(i).hotspot_Lng);

					} catch (NumberFormatException e) {
					}

					// Scales degrees to microdegrees, e.g. 116.4074 becomes 116407400, and
					// intValue truncates the rest.
					Double lat = lat2 * 1E6;
					Double lng = lng2 * 1E6;

					GeoPoint hotopot_geopoint = new GeoPoint(lat.intValue(),
							lng.intValue());

					BaiDu_HotSpot mark = new BaiDu_HotSpot(hotopot_geopoint,
							hotlist.get(i));

					customOverlay.addOverlay(mark);

				}

				baidu_mapView.invalidate();

			}

		}// end of mylocation != null

	}// end of updateShowHotspot

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	/**
	 * Converts a fix to a microdegree GeoPoint. With no fix it shows a network-failure toast and
	 * returns null, which every caller has to handle.
	 */
	public GeoPoint init_location(Location myLocation_baidu) {

		GeoPoint geoPoint = null;

		if (myLocation_baidu != null) {
			geoPoint = new GeoPoint(
					(int) (myLocation.getLatitude() * 1E6),
					(int) (myLocation.getLongitude() * 1E6));
		} else {

			ToastOrPop.show(BaiDuMapViewActivity.this,"定位失败，请检查网络情况后再试。");

		}

		return geoPoint;

	}

	// 显示路线搜索后的路线图
	public class Canva_Line extends AsyncTask<String, String, String> {

		/**
		 * Issues the search chosen by the mode string. Only "drive", "walk" and "bus" start a
		 * search, and results come back through the MySearchListener bound in onClick.
		 */
		@Override
		protected String doInBackground(String... params) {

			if (params[0].equals("drive")) {

				baidu_Search.drivingSearch(null, start, null, end);
			}

			if (params[0].equals("walk")) {

				baidu_Search.walkingSearch(null, start, null, end);
			}

			if (params[0].equals("bus")) {

				// Transit searches need a city name, and this one is fixed to a single city.
				baidu_Search.transitSearch("北京", start, end);
			}

			String empty = "";

			if (params.equals(empty)) {

			}

			return null;
		}

	}
	
	/**
	 * Builds the route target from degree values. Both arguments are unboxed, so a null throws a
	 * NullPointerException.
	 */
	public GeoPoint end_GeoPotion(Double lat,Double lng){
		
		GeoPoint end_geoPoint = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
		
		return end_geoPoint;
		
	}

	/**
	 * Marker layer for hotspots. Its items live in mapOverlays, and tapping one opens a dialog
	 * with distance and route buttons.
	 */
	public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();

		private Context context;

		public CustomItemizedOverlay(Drawable defaultMarker) {

			// boundCenterBottom anchors the marker's bottom centre on the coordinate.
			super(boundCenterBottom(defaultMarker));
		}

		public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
			this(defaultMarker);

			this.context = context;
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mapOverlays.get(i);
		}

		@Override
		public int size() {
			return mapOverlays.size();
		}

		/**
		 * populate is called after every add so the layer re-reads size and createItem; without it
		 * a new marker would not be drawn or tappable.
		 */
		public void addOverlay(OverlayItem overlay) {

			mapOverlays.add(overlay);

			populate();
		}

		@Override
		protected boolean onTap(int index) {

			// Every item added in this class is a BaiDu_HotSpot, so the cast holds for markers
			// created here.
			BaiDu_HotSpot item = (BaiDu_HotSpot) mapOverlays.get(index);

			if (item != null) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);

				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout linearLayout = (LinearLayout) inflate.inflate(
						R.layout.baidu_btnlayout, null);

				dialog.setView(linearLayout);

				btn_drive = (Button) linearLayout
						.findViewById(R.id.btn_RouteOverlay_drive);

				btn_walk = (Button) linearLayout
						.findViewById(R.id.btn_RouteOverlay_walk);

				btn_bus = (Button) linearLayout
						.findViewById(R.id.btn_RouteOverlay_bus);

				// Binds the dialog's new buttons to myOnClickListener through the fields that
				// onClick compares against.
				inint_OnClickListener();

				dialog.setTitle(item.getTitle());
               if(myLocation==null){
                   ToastOrPop.show(BaiDuMapViewActivity.this,"正在获取当前位置");
               }else {
                   // Distance from the current fix to the hotspot, rounded to whole metres for the
                   // message.
                   long distanc = Math.round(Util.getDistance(myLocation,
                           item.info));
                   dialog.setMessage(item.getSnippet() + "\n" + "距离你有"
                           + distanc + "米");

                   // Stores the target that the route buttons will read once the dialog is shown.
                   Latitude = Double.parseDouble(item.info.hotspot_Lat);

                   Longitude = Double.parseDouble(item.info.hotspot_Lng);

                   show_dialog = dialog.show();

               }
			}

			// Returning true marks the tap as handled, whether or not a dialog was shown.
			return true;
		}

	}// end of customrOverlay

	/**
	 * Same structure and tap dialog as CustomItemizedOverlay, backed by its own item list.
	 */
	public class CurrentPotionOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> mapOverlayItems = new ArrayList<OverlayItem>();

		private Context context;

		public CurrentPotionOverlay(Drawable defaultMarker) {

			super(boundCenterBottom(defaultMarker));
		}

		public CurrentPotionOverlay(Drawable drawable, Context context) {

			this(drawable);
			this.context = context;
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mapOverlayItems.get(i);
		}

		@Override
		public int size() {
			return mapOverlayItems.size();
		}

		public void addOverlay(OverlayItem overlay) {
			mapOverlayItems.add(overlay);

			populate();
		}

		@Override
		protected boolean onTap(int index) {

			BaiDu_HotSpot item = (BaiDu_HotSpot) mapOverlayItems.get(index);

			AlertDialog.Builder dialog = new AlertDialog.Builder(context);

			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) inflate.inflate(
					R.layout.baidu_btnlayout, null);

			dialog.setView(linearLayout);
			btn_drive = (Button) linearLayout
					.findViewById(R.id.btn_RouteOverlay_drive);
			btn_walk = (Button) linearLayout
					.findViewById(R.id.btn_RouteOverlay_walk);
			btn_bus = (Button) linearLayout
					.findViewById(R.id.btn_RouteOverlay_bus);

			inint_OnClickListener();

			dialog.setTitle(item.getTitle());

			if(myLocation==null){

				ToastOrPop.show(BaiDuMapViewActivity.this,"正在获取当前位置");

			}else{
				long distanc = Math.round(Util.getDistance(myLocation,
						item.info));
				dialog.setMessage(item.getSnippet() + "\n" + "距离你有"
						+ distanc + "米");

				Latitude = Double.parseDouble(item.info.hotspot_Lat);

				Longitude = Double.parseDouble(item.info.hotspot_Lng);

				show_dialog = dialog.show();
			}


			return true;
		}

	}

	/**
	 * Blocking connectivity check: it is true only when loginOffline returns a non-null response
	 * containing "baidu". It performs network I/O, so it is called from IsNetWorkNetAsy's
	 * background thread.
	 */
	public boolean IsNetWorkNet(String address){

		arportLogin = new ApriontLogin();

		boolean flag = false;
		String isNetWork = arportLogin.loginOffline(address);

		if (isNetWork != null) {

			if (isNetWork.indexOf("baidu") != -1) {
				flag = true;
			}

		}else{

			flag = false;

		}


		return flag;

	}

	/**
	 * Runs the connectivity check in the background, then shows an offline toast on the UI thread
	 * when the check fails.
	 */
	public class IsNetWorkNetAsy extends AsyncTask<String,  Boolean,  Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isnetwork = IsNetWorkNet(params[0].toString().trim());
			return isnetwork;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The Boolean is unboxed here; doInBackground always returns a value, so it is never
			// null.
			if(result==false){
				ToastOrPop.show(BaiDuMapViewActivity.this, "您现在处于未联网状态，无法获取到地图。");
			}

		}


	}

}// end of baiduMapActivity
