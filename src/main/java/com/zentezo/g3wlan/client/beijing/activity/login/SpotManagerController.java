/*
 * Scans nearby Wi-Fi and sorts the results into two lists, then turns taps on either list into
 * connect, login or router-setup flows. The upper list holds the fixed names CMCC, CMCC-EDU and
 * CMCC-AUTO followed by MiFi and home-router entries, or the group hotspots while group mode is
 * on; the lower list holds every other network. A scan runs either in the background through
 * ReFreshWiFie, which calls checkSpotWiFi and then binds the adapters and acts on its numeric
 * status code, or on the UI thread through RefreshWiFi and checkSpot. Every scan replaces the list
 * fields, and onItemClick stores the tapped entry in listspot, spotName and lockName, which the
 * connect tasks, dialogs and onClick read later. Most connect tasks check the connected SSID and
 * IP address once a second and, on success, start the next activity and finish this one.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ConfigurationActivity;
import com.zentezo.g3wlan.client.beijing.activity.MIFIPassWordActivity;
import com.zentezo.g3wlan.client.beijing.activity.ModificationPassWordActivity;
import com.zentezo.g3wlan.client.beijing.activity.MyApplicationActivty;
import com.zentezo.g3wlan.client.beijing.activity.SetConnectActivity;
import com.zentezo.g3wlan.client.beijing.activity.SetMIFIConnectActivity;
import com.zentezo.g3wlan.client.beijing.activity.Setbroadbandconnect;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.ListSetNumber;
import com.zentezo.g3wlan.client.beijing.activity.hotspot.HotspotViewController;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.activity.main.LoginAutoWLan;
import com.zentezo.g3wlan.client.beijing.activity.more.MoreUploadController;
import com.zentezo.g3wlan.client.beijing.adpter.RouterAdpterBase;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpManager_bj;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpSetRouter;
import com.zentezo.g3wlan.client.beijing.function.manager.ListViewUntil;
import com.zentezo.g3wlan.client.beijing.function.manager.Notification_Manage;
import com.zentezo.g3wlan.client.beijing.interfaces.ViewController;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;
import com.zentezo.g3wlan.client.beijing.tool.AOptionPane;
import com.zentezo.g3wlan.client.beijing.tool.DialogOnClickListener;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;
import com.zentezo.g3wlan.client.beijing.tool.TipHelper;
import com.zentezo.g3wlan.client.beijing.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Listens for clicks, touches and item clicks on its own views and on the buttons of every dialog
 * it builds, so onClick and onItemClick compare the source view against fields that are reassigned
 * each time a dialog is created.
 */
public class SpotManagerController extends Activity implements AdapterView.OnItemClickListener, ViewController, View.OnClickListener, View.OnTouchListener {
	/**
	 * Same ARGB values as the grey and green literals used for text colours in checkSpot, onClick
	 * and both adapters.
	 */
	public final int GRAY = 0xffe9e7e7;
	public final int GREEN = 0xff6ac57f;
	/**
	 * Values of mode. CMCC_JITUAN is set by the btn_wifissid tab, which fills the upper list with
	 * group hotspots and sends any tap there to the CMCC-QY-AUTO flow. CMCC_MOBILE is set by
	 * btn_mobilessid, which rescans to show the normal upper list.
	 */
	private static final int CMCC_JITUAN = 1;
	private static final int CMCC_MOBILE = 2;
	private ImageView refresh_SSID;// 刷新按钮
	private ConfigManager configManager = null;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog2;
	/**
	 * Looked up by SSID in liking and likingMIFI for a stored password; a null or empty result
	 * means there is no stored password.
	 */
	private ConfigManager is_frist_ssid = null;
	private ListView list_time = null;
	private Button btn_statr_intent = null;

	private RouterStorage routerStorage = null;
	/**
	 * Static, so it refers to the button of the most recently created instance of this activity.
	 */
	public static Button fillButton;// 登录按钮
	private Button btn_wifissid;// WIFI显示
	private Button btn_mobilessid;// WIFI显示
	/**
	 * Set by each scan when the exact name, bare or quoted, is present; read by Connection,
	 * ReFreshWiFie and the upper-list adapter.
	 */
	private boolean haveCMCC;
	private boolean haveEDU;
	private boolean haveAUTO;// 是否存在auto
	/**
	 * Home-router entries: "CMCC_" names of 11 characters whose characters from index 6 on are hex
	 * digits.
	 */
	private List<ListSpot> list_count_wifi_ssid = null;
	/**
	 * MiFi entries: "CMCC_M" names of 12 characters whose last six characters are hex digits.
	 */
	private List<ListSpot> list_mifi_ssid = null;
	/**
	 * Group hotspots, meaning any other name starting with "CMCC-"; the btn_wifissid tab copies
	 * these into the upper list.
	 */
	private List<ListSpot> list_count_wifi = null;
	private ConfigManager ConfigManagerAutoEDU = null;
	private TextView btn_no_ssid;// 未上传
	/**
	 * Number of scan results that matched one of the three fixed names, counted by checkSpotWiFi;
	 * zero makes it return 2.
	 */
	private int count;// CMCC热点数目
	private TextView tvTemp;
	EditText textAccount;
	EditText textPassword;
	private ListView listview_ssid;// 显示cmcc热点
	private CheckBox pwd_cb;// 密码显示勾选框
	private CheckBox pwd_auto;// 密码显示勾选框
	private LinearLayout layout_no_ssid;
	private TextView nossid_line;
	private BJWifiManager mywifi;// wifi控制对象
	private DialogManager dm;// 弹出框控制对象
	private Button btn_skip_hospot;
	private ScrollView scrollView = null;
	private AOptionPane dm1;
	private Dialog dialog;
	private ListView lv;// 显示非cmcc wifi热点
	private TextView noOtherWlan;// 没有其他wlan
	private boolean isConnection;// 是否连接中
	private Button btnLoginComfirm, btnLoginCancel;// 登录弹出框确认登录。离开
	private Button btnCustComfirm, btnCustCanle;// 断开连接弹出框确认
	/**
	 * True while a ReFreshWiFie scan started through FirstClient or viewWillAppear is running;
	 * FirstClient starts no second scan until onPostExecute clears it.
	 */
	public boolean refresh;// 是否执行刷新

	private Button btnToComfirm, btnToCancel;
	private Button btnreinstallCancel, btnreinstallPassword;// 重设密码
	/**
	 * Name read from routerStorage before each background scan; Connection compares it with "CMCC"
	 * and "CMCC-EDU" to pick the automatic action.
	 */
	private String autoHotSpot;// 自动连接热点
	private String lockName;// 选中的SSID锁名称
	private String spotName;// 选中的SSID名称
	private int strengthName;// 信号强度
	private Matrix mx;
	private int width, height;
	private Bitmap bitmap;
	private Dialog cutOff, comfirm, endComfirm, connAgain;// cutOff为断开连接弹出框;comfirm为加载提示框；endComfirm，重新连接确认弹出框;

	private Dialog connHotDialog;// 连接其他热点弹出框
	private Dialog wifi_Dialog;
	private Button btn_alter_password;
	private Button btn_ppname;
	private Button btn_auto_time;
	private Button btn_mifi_statr_intent;
	private Button btn_mifi_alter_password;
	private Button btn_mifi_alter_back;
	private ListView mifi_list_time;
	private EditText input_pwd;// 连接其他热点密码
	/**
	 * Starts at 0, which matches neither constant, until one of the two tab buttons is touched.
	 */
	private int mode;// 控制是否显示通信计费热点
	private ProgressDialog pd;
	/**
	 * Set to true at the start of every router or MiFi connection attempt in liking and
	 * likingMIFI.
	 */
	public static boolean liking = false;
	/**
	 * Set to 1 when a row of the idle-disconnect-time list is tapped.
	 */
	public static int onclick = 0;
	public int connectPosition;
	private List<ListSetNumber> list_router_sppiner;
	/**
	 * Posted to handler after each list rebuild, so it runs after the list heights have been
	 * recomputed and leaves the scroll view at the top.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			scrollView.scrollTo(0, 0);
		}
	};
	private Notification_Manage notification_Manage;
	/**
	 * 1 while a tap in either list is being processed; set back to 0 when the list is found stale,
	 * when a connection succeeds, or when statrskip leaves for OnlineActivity.
	 */
	private int onClickListItem;
	private LayoutInflater inflater;
	private LayoutInflater inflater2;
	/**
	 * Start of the broadband status check in milliseconds; Http_getStatusInfo keeps querying the
	 * router while less than 60 000 ms have passed since then.
	 */
	private long systime = 0;
	/**
	 * Shown as the success toast by linkIP; linkIP also compares its message argument with
	 * MIFI_CONNECTION_SUCCESS to choose between the MiFi and the router setup screen.
	 */
	public static String MIFI_CONNECTION_SUCCESS = "MiFi连接成功";
	public static String MIFI_CONNECTION_FAILURE = "网络连接失败，尝试重新输入密码后重试";
	public static String ROUTER_CONNECTION_SUCCESS = "连接无线路由器成功，再次点击修改设置信息";
	public static String ROUTER_CONNECTION_FAILURE = "无法成功连接无线路由器，请检查无线路由器是否开机，并确认密码输入正确";
	/**
	 * Set to 1 each time FirstClient or viewWillAppear shows the Wi-Fi-off dialog.
	 */
	public static int SHOWTIMEDIALOG = 0;
	/**
	 * Name of an entry marked connected (status 1), found by judgeWifiConnection; onItemClick
	 * resets it to null first, so null means no entry is marked connected.
	 */
	private String onlineSSID;
	public Button btnfouse;
	/**
	 * Lower list: general networks plus the CHINAUNICOM and CHINANET entries, with duplicates
	 * removed and sorted by strength.
	 */
	List<ListSpot> list;
	/**
	 * Upper list; its adapter holds this same object, so the btn_wifissid branch of onClick can
	 * clear and refill it in place.
	 */
	List<ListSpot> list_cmmc_ssid_count;
	/**
	 * Entry last tapped in either list. Its status is 1 when connected and 0 after a failed
	 * attempt; linkIP sets 2 when the SSID matches without an address, and alter_password and
	 * alter_ppname also set 2.
	 */
	ListSpot listspot;
	private Animation animation = null;
	private LinearLayout layout_title;
	/**
	 * 1 when judgeWifiConnection finds a connected entry in the lower list; otherauto plays the
	 * same role for the upper list. Every scan and viewWillDisappear reset both to 0.
	 */
	public int list_status;
	public int otherauto;
	private Intent intent = null;
	private String lock_name = "";
	String linkinghospot = null;
	private HttpSetRouter httpSetRouter;
	private AlertDialog.Builder builder = null;
	private LoginAutoWLan autoLoginWLan = null;
	/**
	 * Passed to the Wi-Fi-off dialog. Messages 1 and 2 both show the list, cancel notice 2 and
	 * rescan synchronously through RefreshWiFi; message 1 also shows a toast first.
	 */
	private Handler handlermessage = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastOrPop.show(SpotManagerController.this, "正在刷新列表...");
				scrollView.setVisibility(View.VISIBLE);
				layout_title.setVisibility(View.GONE);
				notification_Manage.canle_notice(2);
				RefreshWiFi();
				break;
			case 2:
				scrollView.setVisibility(View.VISIBLE);
				layout_title.setVisibility(View.GONE);
				RefreshWiFi();
				notification_Manage.canle_notice(2);
				break;
			}
		};
	};

	/**
	 * Removes, in place, every later entry whose spotName equals an earlier one, keeping the first
	 * occurrence, and returns the same list. j runs from the end toward i, so a removal only
	 * shifts entries that were already checked. Example: [A, B, A, C, B] becomes [A, B, C, B] for
	 * i = 0 and [A, B, C] for i = 1.
	 */
	public static List<ListSpot> removeDuplicate_1(List<ListSpot> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).spotName.equals(list.get(i).spotName)) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.indextest);
		// init must run first, because the lookups below, LoginAutoWLan and viewWillAppear all use
		// the mywifi, dm, routerStorage and scrollView fields it sets.
		init();
		layout_title = (LinearLayout) this.findViewById(R.id.layout_title);
		notification_Manage = new Notification_Manage(SpotManagerController.this);
		notification_Manage.ShowNotice_Main(SpotManagerController.class);
		autoLoginWLan = new LoginAutoWLan(this, mywifi);
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator linearInterpolator = new LinearInterpolator(); // 匀速
		animation.setInterpolator(linearInterpolator);
		viewWillAppear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list stays hidden behind layout_title until ReFreshWiFie's onPostExecute swaps the
		// two back. The status "网络" makes checkSpotWiFi return 8, so a scan started on resume
		// never starts an automatic login.
		layout_title.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		registerStatus("网络");
	}

	/**
	 * Looks up the main views and wires them to this activity; both list views share onItemClick,
	 * which tells them apart by its parent argument.
	 */
	public void init() {
		fillButton = (Button) this.findViewById(R.id.index_fill_but);
		fillButton.setOnClickListener(this);
		btnfouse = (Button) this.findViewById(R.id.index_btn_log);
		btnfouse.setOnClickListener(this);
		mywifi = new BJWifiManager(this);// 初始化wifi控制对象
		lv = (ListView) this.findViewById(R.id.list);
		noOtherWlan = (TextView) this.findViewById(R.id.nootherwlan);
		nossid_line = (TextView) this.findViewById(R.id.no_ssid_line);
		layout_no_ssid = (LinearLayout) this.findViewById(R.id.no_wlan_ssid);
		btn_no_ssid = (TextView) this.findViewById(R.id.upload_ssid_id);
		btn_no_ssid.setText(Html.fromHtml("<u>定位当前位置，填写意见</u>"));
		btn_no_ssid.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		// is_frist_ssid and configManager are both CMCC-type ConfigManagers. The first supplies
		// per-SSID router passwords; the second supplies the auto-login setting and the CMCC-AUTO
		// and CMCC-QY-AUTO accounts.
		is_frist_ssid = new ConfigManager(this, ConfigManager.CMCC);
		list_router_sppiner = new ArrayList<ListSetNumber>();
		// Fills list_router_sppiner once; onItemClick maps its positions to disconnect times.
		init_listview_auto_time();
		httpSetRouter = new HttpSetRouter();
		routerStorage = new RouterStorage(this);

		listview_ssid = (ListView) this.findViewById(R.id.listview_ssid);
		listview_ssid.setOnItemClickListener(this);
		dm = new DialogManager(this);// 初始化弹出框对象
		btn_wifissid = (Button) this.findViewById(R.id.wifissid);
		btn_wifissid.setOnTouchListener(this);
		btn_mobilessid = (Button) this.findViewById(R.id.mobilessid);
		btn_mobilessid.setOnTouchListener(this);
		ConfigManagerAutoEDU = new ConfigManager(this, ConfigManager.EDU);
		configManager = new ConfigManager(this, ConfigManager.CMCC);
		refresh_SSID = (ImageView) this.findViewById(R.id.ib_back_fresh);
		refresh_SSID.setOnClickListener(this);
		refresh_SSID.setOnTouchListener(this);
		btn_skip_hospot = (Button) this.findViewById(R.id.skip_hospot);
		btn_skip_hospot.setOnClickListener(this);
		btn_skip_hospot.setOnTouchListener(this);
		scrollView = (ScrollView) this.findViewById(R.id.index_scrollview);
	}

	/**
	 * 10001 is the value checkWifi returns when Wi-Fi is on. The Wi-Fi-off dialog shows unless one
	 * is already showing, and this method sets SHOWTIMEDIALOG to 1. Other callers show the dialog regardless.
	 * The refresh flag stops a second scan task from starting while one is running.
	 */
	public void FirstClient(String status) {
		if (mywifi.checkWifi() != BJWifiManager.WIFI_OPENED) {// 检测是否已打开wifi
			if (wifi_Dialog == null || !wifi_Dialog.isShowing()) {
				wifi_Dialog = dm.showDialogNetWork(handlermessage);
				wifi_Dialog.show();
				SHOWTIMEDIALOG = 1;
			}
		} else {
			if (refresh == false) {
				refresh = true;
				autoHotSpot = routerStorage.get_start_hospot();
				ReFreshWiFie t = new ReFreshWiFie();
				t.execute(status);
			}

		}
	}

	/**
	 * Synchronous rescan on the UI thread. It swaps in empty lists, lets checkSpot fill them and
	 * set the placeholder views, then rebinds both adapters and resizes both list views to their
	 * content. Unlike ReFreshWiFie it neither waits nor retries and never triggers an automatic
	 * login.
	 */
	public void RefreshWiFi() {
		list_status = 0;
		otherauto = 0;
		list = new ArrayList<ListSpot>();
		list_cmmc_ssid_count = new ArrayList<ListSpot>();
		list_count_wifi_ssid = new ArrayList<ListSpot>();
		list_mifi_ssid = new ArrayList<ListSpot>();
		list_count_wifi = new ArrayList<ListSpot>();
		list.clear();
		list_cmmc_ssid_count.clear();
		list_count_wifi_ssid.clear();
		list_mifi_ssid.clear();
		list_count_wifi.clear();
		// checkSpot returns false without filling anything when the scan gives null, and the empty
		// lists are then bound as they are.
		checkSpot();
		// In group mode the upper list is refilled with group hotspots before its adapter is set,
		// so the mode survives the refresh.
		if (mode == CMCC_JITUAN) {
			onClick(btn_wifissid);
		}
		if (refresh_SSID != null) {
			refresh_SSID.clearAnimation();
		}
		lv.setAdapter(new ListAadpter_SSID(list));
		new ListViewUntil().setListViewHeightBasedOnChildren(lv);
		listview_ssid.setAdapter(new List_CMCC_SSID(list_cmmc_ssid_count));
		if (list.size() > 0) {
			noOtherWlan.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		} else {
			noOtherWlan.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		new ListViewUntil().setListViewHeightBasedOnChildren(listview_ssid);
		// Runs after the size check above, so lv ends up visible and noOtherWlan hidden whatever
		// the size of list.
		if (lv.getVisibility() != View.VISIBLE) {
			noOtherWlan.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}

		if (list_cmmc_ssid_count.size() != 0) {
			listview_ssid.setVisibility(View.VISIBLE);
		} else {
			listview_ssid.setVisibility(View.GONE);
		}
		// Queued behind the current work on the main thread, so the scroll happens after the
		// height changes above.
		handler.post(runnable);
	}

	/**
	 * Called once from onCreate. The scan task is started before the Wi-Fi check, so it runs even
	 * while Wi-Fi is off.
	 */
	@Override
	public void viewWillAppear() {
		layout_title.setVisibility(View.VISIBLE);
		// As FirstClient: Connection() compares against autoHotSpot, and while this scan runs
		// onResume starts no second one nor a second Wi-Fi prompt.
		autoHotSpot = routerStorage.get_start_hospot();
		refresh = true;
		ReFreshWiFie t = new ReFreshWiFie();
		t.execute("");
		// Unlike FirstClient, this shows a new dialog without checking whether one is already
		// showing.
		if (mywifi.checkWifi() != BJWifiManager.WIFI_OPENED) {// 检测是否已打开wifi
			wifi_Dialog = dm.showDialogNetWork(handlermessage);
			wifi_Dialog.show();
			SHOWTIMEDIALOG = 1;
		}

	}

	/**
	 * 扫描热点并返回后续处理的状态码
	 */

	public int checkSpotWiFi(String status) {
		// Runs on the ReFreshWiFie background thread. It returns 1 when there is no Wi-Fi manager
		// or still no results after three reads, and 2 when none of CMCC, CMCC-EDU or CMCC-AUTO
		// was seen. It returns 8 when status is "网络", and otherwise Connection's code from 4 to 8.
		haveCMCC = false;
		haveEDU = false;
		haveAUTO = false;
		count = 0;
		if (mywifi == null) {
			return 1;
		}
		// Results are read up to three times, with waits of 3000 ms and then 2000 ms when the
		// previous read was null or empty. An empty scan therefore costs about 5 s here, on top of
		// the task's own 3 s.
		mywifi.startScan();
		List<ScanResult> scanResults = mywifi.searchHotspotFromBJ();
		if (scanResults == null || scanResults.size() == 0) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		scanResults = mywifi.searchHotspotFromBJ();// 如果scanResults为空重新设置一次 避免cmcc type null
		if (scanResults == null || scanResults.size() == 0) {
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
		}
		scanResults = mywifi.searchHotspotFromBJ();// 如果scanResults为空重新设置一次 避免cmcc type null
		if (scanResults == null || scanResults.size() == 0) {
			return 1;
		}
		// A HashSet of ArrayList compares whole [ssid, lock, strength] triples, so exact repeats
		// collapse but one name seen with two strengths stays twice until removeDuplicate_1 runs.
		// set_mifi is an ArrayList and keeps every repeat.
		HashSet<ArrayList> set = new HashSet<ArrayList>();
		HashSet<ArrayList> set_cmcc = new HashSet<ArrayList>();
		HashSet<ArrayList> set_wifi = new HashSet<ArrayList>();
		HashSet<ArrayList> set_other = new HashSet<ArrayList>();
		HashSet<ArrayList> set_grouphospot = new HashSet<ArrayList>();// 群组热点
		ArrayList<ArrayList> set_mifi = new ArrayList<ArrayList>();
		// Each triple is inserted at the front on every match, so index 2 always holds the
		// strength of the latest matching result. Example: two CMCC results with strengths 3 then
		// 4 give [CMCC, "", 4, CMCC, "", 3], and get(2) is 4.
		ArrayList cmcc = new ArrayList();
		ArrayList cmcc_edu = new ArrayList();
		ArrayList cmcc_auto = new ArrayList();// 记录CMCC筛选热点是否存在以及强度
		set.clear();
		set_cmcc.clear();
		set_wifi.clear();
		set_other.clear();
		set_grouphospot.clear();
		set_mifi.clear();

		// Each SSID goes to the first group it matches, in this order: the three fixed names,
		// MiFi, home router, CHINAUNICOM or CHINANET, other "CMCC-" names, and finally everything
		// else. The fixed names must be tested before the "CMCC-" prefix, and "CMCC_M" before
		// "CMCC_".
		for (ScanResult scan : scanResults) {
			ArrayList al = new ArrayList();
			String ssid = scan.SSID;
			String lock = mywifi.getlock(scan);
			if (lock == null)
				lock = "";
			// Strength is looked up by SSID through mywifi rather than taken from this ScanResult;
			// inputPasswrodWiFi reads it as a level up to 5.
			int strength = mywifi.getsignal(ssid);
			if (ssid.equals("CMCC") || ssid.equals("\"CMCC\"")) {
				cmcc.add(0, ssid);
				cmcc.add(1, "");
				cmcc.add(2, strength);
				haveCMCC = true;
				count++;
				continue;
			}
			if (ssid.equals("CMCC-EDU") || ssid.equals("\"CMCC-EDU\"")) {
				haveEDU = true;
				count++;
				cmcc_edu.add(0, ssid);
				cmcc_edu.add(1, "");
				cmcc_edu.add(2, strength);
				continue;
			}
			if (ssid.equals("CMCC-AUTO") || ssid.equals("\"CMCC-AUTO\"")) {
				haveAUTO = true;
				count++;
				cmcc_auto.add(0, ssid);
				cmcc_auto.add(1, "");
				cmcc_auto.add(2, strength);
				continue;
			}
			// MiFi test: substring(6) must have length 6, so the whole SSID is 12 characters, and
			// each of those six characters must be 0-9, A-F or a-f. Example: "CMCC_MA1B2C3"
			// passes; with one non-hex character it falls through to the later tests.
			if (ssid.startsWith("CMCC_M") || ssid.startsWith("\"CMCC_M\"")) {
				String wifissid = ssid.substring(6, ssid.length());
				boolean ismifissid = false;
				if (wifissid.length() == 6) {
					for (int i = 6; i < ssid.length(); i++) {
						if ((ssid.charAt(i) >= '0' && ssid.charAt(i) <= '9') || (ssid.charAt(i) >= 'A' && ssid.charAt(i) <= 'F')
								|| (ssid.charAt(i) >= 'a' && ssid.charAt(i) <= 'f')) {
							ismifissid = true;
						} else {
							ismifissid = false;
							break;
						}
					}
					if (ismifissid) {
						ArrayList cmcc_mifi = new ArrayList();
						cmcc_mifi.add(0, ssid);
						cmcc_mifi.add(1, lock);
						cmcc_mifi.add(2, strength);
						set_mifi.add(cmcc_mifi);
						continue;
					}
				}
			}

			// Home-router test: substring(5) of length 6 means an 11-character SSID, and the
			// characters from index 6 on must be hex digits. Example: "CMCC_1a2b3c" passes, since
			// "a2b3c" is hex.
			if (ssid.startsWith("CMCC_") || ssid.startsWith("\"CMCC_\"")) {

				String wifissid = ssid.substring(5, ssid.length());
				boolean ismifissid = false;
				if (wifissid.length() == 6) {
					for (int i = 6; i < ssid.length(); i++) {
						if ((ssid.charAt(i) >= '0' && ssid.charAt(i) <= '9') || (ssid.charAt(i) >= 'A' && ssid.charAt(i) <= 'F')
								|| (ssid.charAt(i) >= 'a' && ssid.charAt(i) <= 'f')) {
							ismifissid = true;
						} else {
							ismifissid = false;
							break;
						}
					}
					if (ismifissid) {
						ArrayList wifi_ssid = new ArrayList();
						wifi_ssid.add(0, ssid);
						wifi_ssid.add(1, lock);
						wifi_ssid.add(2, strength);
						set_wifi.add(wifi_ssid);
						continue;
					}
				}

			}
			// Compared after toUpperCase, so these two names land in the lower list in any letter
			// case.
			if (ssid.toUpperCase().equals("CHINAUNICOM") || ssid.toUpperCase().equals("\"CHINAUNICOM\"")) {
				ArrayList wifi_ssid = new ArrayList();
				wifi_ssid.add(0, ssid);
				wifi_ssid.add(1, lock);
				wifi_ssid.add(2, strength);
				set_other.add(wifi_ssid);
				continue;
			}
			if (ssid.toUpperCase().equals("CHINANET") || ssid.toUpperCase().equals("\"CHINANET\"")) {
				ArrayList wifi_ssid = new ArrayList();
				wifi_ssid.add(0, ssid);
				wifi_ssid.add(1, lock);
				wifi_ssid.add(2, strength);
				set_other.add(wifi_ssid);
				continue;
			}
			// Checked only after the exact CMCC-EDU and CMCC-AUTO tests, so those two names never
			// become group hotspots.
			if (ssid.startsWith("CMCC-")) {
				ArrayList groupcmcc = new ArrayList();
				groupcmcc.add(0, ssid);
				groupcmcc.add(1, lock);
				groupcmcc.add(2, strength);
				set_grouphospot.add(groupcmcc);
				continue;
			}

			al.add(0, ssid);
			al.add(1, lock);
			al.add(2, strength);
			set.add(al);

		}

		// The lower list gets the general networks first and the CHINAUNICOM and CHINANET entries
		// afterwards, but the sort at the end reorders all of them by strength.
		for (ArrayList a : set) {
			list.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		for (ArrayList a : set_cmcc) {
			list_cmmc_ssid_count.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}

		for (ArrayList a : set_wifi) {
			Log.v("spotlog", "set_wifi==" + set_wifi.size());
			list_count_wifi_ssid.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));

		}
		for (ArrayList a : set_mifi) {
			list_mifi_ssid.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		// The fixed names are added with their bare spelling and an empty lock, in the order CMCC,
		// CMCC-EDU, CMCC-AUTO, ahead of the MiFi and router entries.
		if (haveCMCC) {
			list_cmmc_ssid_count.add(new ListSpot("CMCC", "", ((Integer) cmcc.get(2)).intValue()));
		}
		if (haveEDU) {
			list_cmmc_ssid_count.add(new ListSpot("CMCC-EDU", "", ((Integer) cmcc_edu.get(2)).intValue()));
		}
		if (haveAUTO) {
			list_cmmc_ssid_count.add(new ListSpot("CMCC-AUTO", "", ((Integer) cmcc_auto.get(2)).intValue()));
		}
		// Clears the upper list before the MiFi and router entries are appended, so those still
		// appear when no fixed name was found.
		if (!haveAUTO && !haveCMCC && !haveEDU) {
			list_cmmc_ssid_count.clear();
		}
		for (ArrayList a : set_other) {
			list.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}

		for (int i = 0; i < list_mifi_ssid.size(); i++) {
			list_cmmc_ssid_count.add(list_mifi_ssid.get(i));
		}
		for (int i = 0; i < list_count_wifi_ssid.size(); i++) {
			list_cmmc_ssid_count.add(list_count_wifi_ssid.get(i));
		}

		for (ArrayList a : set_grouphospot) {
			list_count_wifi.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		// Both lists are deduplicated here, but only the lower list is sorted, strongest first.
		this.list = this.removeDuplicate_1(list);
		list_cmmc_ssid_count = this.removeDuplicate_1(list_cmmc_ssid_count);
		if (comparatorUser == null)
			comparatorUser = new ComparatorUser();

		Collections.sort(list, comparatorUser);
		// count only reflects the three fixed names, so a scan that found only routers or MiFi
		// still returns 2.
		if (count == 0) {
			return 2;
		} else {
			return status.equals("网络") ? 8 : Connection();
		}

	}

	/**
	 * True only when a saved CMCC config exists and has auto-login turned on; the EDU variant
	 * reads the separate EDU ConfigManager.
	 */
	boolean AutoLoginCMCC() {
		UserConfig userConfig = configManager.readConfig();
		return userConfig != null && userConfig.isAutoLogin();
	}

	boolean AutoLoginCMCC_EDU() {
		UserConfig userConfig = ConfigManagerAutoEDU.readConfig();
		return userConfig != null && userConfig.isAutoLogin();
	}

	/**
	 * 根据扫描到的热点和自动连接设置决定连接方式
	 */
	int Connection() {
		// Chooses the automatic step from the fixed names that were seen and from autoHotSpot.
		// Codes 4 and 6 show the auto-login dialog for CMCC or CMCC-EDU; 5 and 7 connect to CMCC
		// or CMCC-EDU without it; 8 does nothing. When only one network is present, a preference
		// for the other falls back to the present one: only CMCC-EDU seen with autoHotSpot "CMCC"
		// gives 7. CMCC-AUTO plays no part.
		if (haveCMCC && haveEDU) {
			if (autoHotSpot.equals("CMCC")) {
				return AutoLoginCMCC() ? 4 : 5;
			} else if (autoHotSpot.equals("CMCC-EDU")) {
				return AutoLoginCMCC_EDU() ? 6 : 7;
			}
			return 8;
		} else if (haveCMCC) {
			if (autoHotSpot.equals("CMCC")) {
				return AutoLoginCMCC() ? 4 : 5;
			} else if (autoHotSpot.equals("CMCC-EDU")) {
				return 5;
			}
			return 8;
		} else if (haveEDU) {
			if (autoHotSpot.equals("CMCC-EDU")) {
				return AutoLoginCMCC_EDU() ? 6 : 7;
			} else if (autoHotSpot.equals("CMCC")) {
				return 7;
			}
			return 8;
		}
		return 8;
	}

	/**
	 * UI-thread counterpart of checkSpotWiFi, used by RefreshWiFi. It reads the scan once with no
	 * waiting or retry and applies the same grouping, and it also sets the placeholder, divider
	 * and tab-button views itself. It returns false when there is no manager or the scan is null,
	 * and true otherwise.
	 */
	public boolean checkSpot() {
		haveCMCC = false;
		haveEDU = false;
		haveAUTO = false;
		// This local count shadows the field, so the field keeps the value from the last
		// background scan.
		int count = 0;
		if (mywifi == null) {
			return false;
		}
		mywifi.startScan();
		List<ScanResult> scanResults = mywifi.searchHotspotFromBJ();
		HashSet<ArrayList> set = new HashSet<ArrayList>();
		HashSet<ArrayList> set_cmcc = new HashSet<ArrayList>();
		HashSet<ArrayList> set_wifi = new HashSet<ArrayList>();
		HashSet<ArrayList> set_other = new HashSet<ArrayList>();
		HashSet<ArrayList> set_grouphospot = new HashSet<ArrayList>();// 群组热点
		ArrayList<ArrayList> set_mifi = new ArrayList<ArrayList>();
		ArrayList cmcc = new ArrayList();
		ArrayList cmcc_edu = new ArrayList();
		ArrayList cmcc_auto = new ArrayList();
		HashSet<ArrayList> set_airport = new HashSet<ArrayList>();
		// A null scan shows the no-network placeholder and leaves every list as the caller emptied
		// it.
		if (scanResults == null) {
			layout_no_ssid.setVisibility(View.VISIBLE);
			return false;
		}

		for (ScanResult scan : scanResults) {
			ArrayList al = new ArrayList();
			String ssid = scan.SSID;
			String lock = mywifi.getlock(scan);
			if (lock == null)
				lock = "";
			int strength = mywifi.getsignal(ssid);
			if (ssid.equals("CMCC") || ssid.equals("\"CMCC\"")) {
				cmcc.add(0, ssid);
				cmcc.add(1, "");
				cmcc.add(2, strength);
				haveCMCC = true;
				count++;
				continue;
			}
			if (ssid.equals("CMCC-EDU") || ssid.equals("\"CMCC-EDU\"")) {
				haveEDU = true;
				count++;
				cmcc_edu.add(0, ssid);
				cmcc_edu.add(1, "");
				cmcc_edu.add(2, strength);
				continue;
			}
			if (ssid.equals("CMCC-AUTO") || ssid.equals("\"CMCC-AUTO\"")) {
				haveAUTO = true;
				count++;
				cmcc_auto.add(0, ssid);
				cmcc_auto.add(1, "");
				cmcc_auto.add(2, strength);
				continue;
			}
			if (ssid.startsWith("CMCC_M") || ssid.startsWith("\"CMCC_M\"")) {
				String wifissid = ssid.substring(6, ssid.length());
				boolean ismifissid = false;
				if (wifissid.length() == 6) {
					for (int i = 6; i < ssid.length(); i++) {
						if ((ssid.charAt(i) >= '0' && ssid.charAt(i) <= '9') || (ssid.charAt(i) >= 'A' && ssid.charAt(i) <= 'F')
								|| (ssid.charAt(i) >= 'a' && ssid.charAt(i) <= 'f')) {
							ismifissid = true;
						} else {
							ismifissid = false;
							break;
						}
					}
					if (ismifissid) {
						ArrayList cmcc_mifi = new ArrayList();
						cmcc_mifi.add(0, ssid);
						cmcc_mifi.add(1, lock);
						cmcc_mifi.add(2, strength);
						set_mifi.add(cmcc_mifi);
						continue;
					}
				}
			}

			if (ssid.startsWith("CMCC_") || ssid.startsWith("\"CMCC_\"")) {

				String wifissid = ssid.substring(5, ssid.length());
				boolean ismifissid = false;
				if (wifissid.length() == 6) {
					for (int i = 6; i < ssid.length(); i++) {
						if ((ssid.charAt(i) >= '0' && ssid.charAt(i) <= '9') || (ssid.charAt(i) >= 'A' && ssid.charAt(i) <= 'F')
								|| (ssid.charAt(i) >= 'a' && ssid.charAt(i) <= 'f')) {
							ismifissid = true;
						} else {
							ismifissid = false;
							break;
						}
					}
					if (ismifissid) {
						ArrayList wifi_ssid = new ArrayList();
						wifi_ssid.add(0, ssid);
						wifi_ssid.add(1, lock);
						wifi_ssid.add(2, strength);
						set_wifi.add(wifi_ssid);
						continue;
					}
				}

			}
			if (ssid.toUpperCase().equals("CHINAUNICOM") || ssid.toUpperCase().equals("\"CHINAUNICOM\"")) {
				ArrayList wifi_ssid = new ArrayList();
				wifi_ssid.add(0, ssid);
				wifi_ssid.add(1, lock);
				wifi_ssid.add(2, strength);
				set_other.add(wifi_ssid);
				continue;
			}
			if (ssid.toUpperCase().equals("CHINANET") || ssid.toUpperCase().equals("\"CHINANET\"")) {
				ArrayList wifi_ssid = new ArrayList();
				wifi_ssid.add(0, ssid);
				wifi_ssid.add(1, lock);
				wifi_ssid.add(2, strength);
				set_other.add(wifi_ssid);
				continue;
			}
			if (ssid.startsWith("CMCC-")) {
				ArrayList groupcmcc = new ArrayList();
				groupcmcc.add(0, ssid);
				groupcmcc.add(1, lock);
				groupcmcc.add(2, strength);
				set_grouphospot.add(groupcmcc);
				continue;
			}

			al.add(0, ssid);
			al.add(1, lock);
			al.add(2, strength);
			set.add(al);

		}

		for (ArrayList a : set_airport) {
			list.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		for (ArrayList a : set) {
			list.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		for (ArrayList a : set_cmcc) {
			list_cmmc_ssid_count.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		for (ArrayList a : set_wifi) {
			list_count_wifi_ssid.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		for (ArrayList a : set_mifi) {
			list_mifi_ssid.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		if (haveCMCC) {
			list_cmmc_ssid_count.add(new ListSpot("CMCC", "", ((Integer) cmcc.get(2)).intValue()));
		}
		if (haveEDU) {
			list_cmmc_ssid_count.add(new ListSpot("CMCC-EDU", "", ((Integer) cmcc_edu.get(2)).intValue()));
		}
		if (haveAUTO) {
			list_cmmc_ssid_count.add(new ListSpot("CMCC-AUTO", "", ((Integer) cmcc_auto.get(2)).intValue()));
		}
		// The placeholder shows only when none of the three fixed names was found, even if MiFi or
		// router entries exist.
		if (!haveAUTO && !haveCMCC && !haveEDU) {
			list_cmmc_ssid_count.clear();
			layout_no_ssid.setVisibility(View.VISIBLE);
		} else {
			layout_no_ssid.setVisibility(View.GONE);
		}
		for (ArrayList a : set_other) {
			list.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}

		for (int i = 0; i < list_mifi_ssid.size(); i++) {
			list_cmmc_ssid_count.add(list_mifi_ssid.get(i));
		}
		for (int i = 0; i < list_count_wifi_ssid.size(); i++) {
			list_cmmc_ssid_count.add(list_count_wifi_ssid.get(i));
		}

		// The divider above the router rows shows only when at least one router entry was found.
		if (list_count_wifi_ssid.size() == 0) {
			nossid_line.setVisibility(View.GONE);
		} else {
			nossid_line.setVisibility(View.VISIBLE);
		}
		// Without group hotspots the group tab is hidden and the mobile tab stops taking clicks.
		if (set_grouphospot.size() == 0) {
			btn_wifissid.setVisibility(View.INVISIBLE);
			btn_mobilessid.setClickable(false);
		} else {
			btn_wifissid.setVisibility(View.VISIBLE);
		}

		for (ArrayList a : set_grouphospot) {
			list_count_wifi.add(new ListSpot(((String) a.get(0)), (String) a.get(1), ((Integer) a.get(2)).intValue()));
		}
		// With none of the fixed names found, the group tab text turns grey and a stored first-up
		// flag of 1 is reset to 0.
		if (count == 0) {
			btn_wifissid.setTextColor(0xffe9e7e7);
			if (routerStorage.GetFistrUp() == 1) {
				routerStorage.saveGetFistrUp(0);
			}
		} else {
			btn_wifissid.setTextColor(getResources().getColor(R.color.textcolor));
		}
		if (comparatorUser == null)
			comparatorUser = new ComparatorUser();

		// The lower list is sorted by strength, the same way checkSpotWiFi sorts it.
		Collections.sort(list, comparatorUser);
		return true;
	}

	/**
	 * Orders entries by strength, highest first. Equal strengths compare as 0, and since
	 * Collections.sort is stable, such entries keep their earlier order. Example: strengths 2, 5,
	 * 3 sort to 5, 3, 2.
	 */
	public class ComparatorUser implements Comparator {
		public int compare(Object arg0, Object arg1) {
			int flag = 0;
			ListSpot user0 = (ListSpot) arg0;
			ListSpot user1 = (ListSpot) arg1;
			if (user0.strength < user1.strength) {
				flag = 1;
			} else if (user0.strength > user1.strength) {
				flag = -1;
			}
			return flag;
		}
	}

	ComparatorUser comparatorUser = null;
	public Handler handler = new Handler();

	/**
	 * Resets the connected markers that judgeWifiConnection sets.
	 */
	@Override
	public void viewWillDisappear() {
		list_status = 0;
		otherauto = 0;
	}

	@SuppressLint("ResourceAsColor")
	private int checkHomeAP(String ssid) {
		// Returns 1 at the first character from index 6 on that is not a hex digit, and 0
		// otherwise. Example: "CMCC_1a2b3c" gives 0 and "CMCC_1a2b3x" gives 1.
		for (int i = 6; i < ssid.length(); i++) {
			if ((ssid.charAt(i) < '0' || ssid.charAt(i) > '9') && (ssid.charAt(i) < 'A' || ssid.charAt(i) > 'F')
					&& (ssid.charAt(i) < 'a' || ssid.charAt(i) > 'f')) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Both branches open ModificationPassWordActivity for spotName with flag "false"; when
	 * Setbroadbandconnect.xiu_password is 0, the tapped entry is also given status 2 first.
	 */
	public void alter_password() {
		if (Setbroadbandconnect.xiu_password == 0) {
			listspot.status = 2;
			intent = new Intent(this, ModificationPassWordActivity.class);
			intent.putExtra("flag", "false");
			intent.putExtra("ssid", spotName);
			startActivity(intent);
		} else {
			intent = new Intent(this, ModificationPassWordActivity.class);
			intent.putExtra("flag", "false");
			intent.putExtra("ssid", spotName);
			startActivity(intent);
		}
	}

	/**
	 * Opens MIFIPassWordActivity for the selected MiFi SSID.
	 */
	public void alter_mifi_password() {
		intent = new Intent(this, MIFIPassWordActivity.class);
		intent.putExtra("ssid", spotName);
		startActivity(intent);
	}

	/**
	 * Six entries in this order; onItemClick maps positions 0 to 5 to 60, 300, 600, 1200, 1800 and
	 * 3600 seconds, so the two places must change together.
	 */
	public void init_listview_auto_time() {
		ListSetNumber lst = new ListSetNumber();
		lst.setName("1分钟");
		ListSetNumber lst2 = new ListSetNumber();
		lst2.setName("5分钟");
		ListSetNumber lst6 = new ListSetNumber();
		lst6.setName("10分钟");
		ListSetNumber lst3 = new ListSetNumber();
		lst3.setName("20分钟");
		ListSetNumber lst4 = new ListSetNumber();
		lst4.setName("30分钟");
		ListSetNumber lst5 = new ListSetNumber();
		lst5.setName("1小时");
		list_router_sppiner.add(lst);
		list_router_sppiner.add(lst2);
		list_router_sppiner.add(lst6);
		list_router_sppiner.add(lst3);
		list_router_sppiner.add(lst4);
		list_router_sppiner.add(lst5);

	}

	/**
	 * With xiu_password 0 this behaves like alter_password; otherwise it opens Setbroadbandconnect
	 * for spotName.
	 */
	public void alter_ppname() {
		if (Setbroadbandconnect.xiu_password == 0) {
			listspot.status = 2;
			intent = new Intent(this, ModificationPassWordActivity.class);
			intent.putExtra("flag", "false");
			intent.putExtra("ssid", spotName);
			startActivity(intent);
		} else {
			intent = new Intent(this, Setbroadbandconnect.class);
			intent.putExtra("flag", "false");
			intent.putExtra("ssid", spotName);
			startActivity(intent);
		}
	}

	/**
	 * Menu for a connected home router: change the password, change the broadband account, set the
	 * idle disconnect time, or start broadband. The button and list fields are reassigned on every
	 * call so that onClick's identity checks match the latest dialog, and the dialog is kept in
	 * dialog for dismissing and retitling.
	 */
	public void show_diaog_discont(String ssid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.diaog_rout_btn, null);
		builder.setView(layout);
		builder.setTitle("请选择您需要执行的操作");
		btn_alter_password = (Button) layout.findViewById(R.id.modification_btn_password);
		btn_ppname = (Button) layout.findViewById(R.id.btn_modification_popoe);
		btn_ppname.setText("修改宽带账户信息");
		btn_auto_time = (Button) layout.findViewById(R.id.btn_ppoe_time);
		list_time = (ListView) layout.findViewById(R.id.lv_auto_time);
		btn_auto_time.setOnClickListener(this);
		btn_auto_time.setOnTouchListener(this);
		btn_alter_password.setOnClickListener(this);
		btn_ppname.setOnClickListener(this);
		btn_ppname.setOnTouchListener(this);
		btn_statr_intent = (Button) layout.findViewById(R.id.btn_statr_intent_router);
		btn_statr_intent.setOnClickListener(this);
		btn_statr_intent.setOnTouchListener(this);
		btn_statr_intent.setVisibility(View.VISIBLE);
		btn_ppname.setVisibility(View.VISIBLE);
		btn_auto_time.setVisibility(View.VISIBLE);
		btn_alter_password.setVisibility(View.VISIBLE);
		list_time.setOnItemClickListener(this);
		list_time.setCacheColorHint(0);
		dialog = builder.show();
	}

	/**
	 * MiFi counterpart of the router menu: change the password, go back, or check the connection
	 * through statr_intent_mifi. It also stores its dialog in dialog, replacing any earlier one.
	 */
	public void show_mifi_diaog_discont(String ssid) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout1 = (LinearLayout) inflater.inflate(R.layout.diaog_mifi_rout_btn, null);
		builder1.setView(layout1);
		builder1.setTitle("请选择您需要执行的操作");
		btn_mifi_alter_password = (Button) layout1.findViewById(R.id.modification_btn_mifi_password);
		btn_mifi_alter_back = (Button) layout1.findViewById(R.id.btn_mifi_ppoe_back);
		btn_mifi_statr_intent = (Button) layout1.findViewById(R.id.btn_mifi_statr_intent_router);

		mifi_list_time = (ListView) layout1.findViewById(R.id.lv_mifi_auto_time);
		btn_mifi_alter_back.setOnClickListener(this);
		btn_mifi_alter_back.setOnTouchListener(this);
		btn_mifi_alter_password.setOnClickListener(this);
		btn_mifi_alter_password.setOnTouchListener(this);
		btn_mifi_statr_intent.setOnClickListener(this);
		btn_mifi_statr_intent.setOnTouchListener(this);

		btn_mifi_statr_intent.setVisibility(View.VISIBLE);
		btn_mifi_alter_back.setVisibility(View.VISIBLE);
		btn_mifi_alter_password.setVisibility(View.VISIBLE);
		btn_mifi_alter_password.setText("修改密码");
		mifi_list_time.setOnItemClickListener(this);
		mifi_list_time.setCacheColorHint(0);
		dialog = builder1.show();
	}

	/**
	 * Checks the result once, 20000 ms after the request. Success needs the current SSID to equal
	 * ssid exactly and a non-zero address. Otherwise the setup screen is offered: MiFi
	 * setup when message is MIFI_CONNECTION_SUCCESS, router setup for anything else.
	 */
	public void linkIP(final String ssid, boolean flag, final String message, final String message1) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Closes the progress dialog that liking or likingMIFI opened, 20 s after it
				// appeared.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String ssid_info = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
				if (ssid_info != null && ssid_info.equals(ssid)) {
					int addrsss_ip = mywifi.getConectInfo().getIpAddress();
					if (addrsss_ip != 0) {
						ToastOrPop.show(SpotManagerController.this, message);
						// listspot is the entry tapped in onItemClick; status 1 marks it connected
						// and 2 marks an SSID match without an address. Both cases rebuild the
						// lists through RefreshWiFi.
						listspot.status = 1;
					} else {
						listspot.status = 2;
					}
					RefreshWiFi();
				} else {
					// A mismatch, including a null current SSID, offers the setup screen with
					// message1 as the text.
					if (MIFI_CONNECTION_SUCCESS.equals(message)) {
						show_diaog(ssid, message1, SpotManagerController.this, 1);
					} else {
						show_diaog(ssid, message1, SpotManagerController.this, 0);
					}
				}
			}
		}, 20000);
	}

	/**
	 * Prompt whose only button opens SetMIFIConnectActivity when mifi is 1, or SetConnectActivity
	 * with flag "false" when it is 0, passing ssid in both cases.
	 */
	public void show_diaog(final String ssid, String message, final Context context, final int mifi) {

		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mifi == 1) {
					intent = new Intent(context, SetMIFIConnectActivity.class);
				}
				if (mifi == 0) {
					intent = new Intent(context, SetConnectActivity.class);
					intent.putExtra("flag", "false");
				}

				intent.putExtra("ssid", ssid);
				context.startActivity(intent);
			}
		});
		// Not cancelable, so the user has to go through the button that opens the setup screen.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Connects to a home router in one of three ways: with the saved system config, with a
	 * password stored in is_frist_ssid, or not at all. Each path shows a progress dialog and
	 * leaves the result to linkIP.
	 */
	public void liking(String ssid) {
		if (mywifi.is_hasConfig_bj(ssid)) {
			progressDialog = ProgressDialog.show(this, "提示", "正在连接无线路由器...");
			mywifi.connectedWifiWithWpa(ssid, null);
			liking = true;
			linkIP(ssid, true, ROUTER_CONNECTION_SUCCESS, ROUTER_CONNECTION_FAILURE);
		} else {
			progressDialog = ProgressDialog.show(this, "提示", "正在连接无线路由器...");
			// With no stored password, no connection is requested, so linkIP finds a different
			// SSID after 20 s and offers SetConnectActivity.
			if (is_frist_ssid.get_ssid_password(ssid) == null || is_frist_ssid.get_ssid_password(ssid).equals("")) {
				liking = true;
				linkIP(ssid, true, ROUTER_CONNECTION_SUCCESS, ROUTER_CONNECTION_FAILURE);
			} else {
				mywifi.connectedWifiWithNewWpa(ssid, is_frist_ssid.get_ssid_password(ssid));
				liking = true;
				linkIP(ssid, true, ROUTER_CONNECTION_SUCCESS, ROUTER_CONNECTION_FAILURE);
			}
		}
	}

	/**
	 * Same first two paths as liking, with MiFi messages. Without a config or stored password it
	 * goes straight to SetMIFIConnectActivity, with no progress dialog and no linkIP check.
	 */
	public void likingMIFI(String ssid) {

		if (mywifi.is_hasConfig_bj(ssid)) {
			progressDialog = ProgressDialog.show(this, "提示", "正在连接中...");
			mywifi.connectedWifiWithWpa(ssid, null);
			liking = true;
			linkIP(ssid, true, MIFI_CONNECTION_SUCCESS, MIFI_CONNECTION_FAILURE);
		} else if (is_frist_ssid.get_ssid_password(ssid) != null && !is_frist_ssid.get_ssid_password(ssid).equals("")) {
			progressDialog = ProgressDialog.show(this, "提示", "正在连接中...");
			mywifi.connectedWifiWithNewWpa(ssid, is_frist_ssid.get_ssid_password(ssid));
			liking = true;
			linkIP(ssid, true, MIFI_CONNECTION_SUCCESS, MIFI_CONNECTION_FAILURE);
		} else {
			liking = true;
			intent = new Intent(this, SetMIFIConnectActivity.class);
			intent.putExtra("ssid", ssid);
			startActivity(intent);
		}

	}

	/**
	 * Three Http_Get probes are queued before the status query. Http_getStatusInfo gets an empty
	 * argument, so it waits 4 s before asking the router.
	 */
	public void statr_intent() {
		progressDialog = ProgressDialog.show(this, "提示", "正在连接宽带网络...");
		new Http_Get().execute("");
		new Http_Get().execute("");
		new Http_Get().execute("");
		new Http_getStatusInfo().execute("");
		// Set after the tasks are queued; the 60 s window in Http_getStatusInfo is measured from
		// this moment.
		systime = System.currentTimeMillis();
	}

	/**
	 * Queries the router's connection status and turns the reply into a dialog or another query.
	 * The argument only controls the initial wait: "" waits 4 × 1000 ms, while "2" or "3" query at
	 * once.
	 */
	public class Http_getStatusInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (params[0].equals("")) {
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

		/**
		 * Returns the text between the NewConnectionStatus tags and the text between the
		 * NewLastConnectionError tags, each "" when its tags are missing. Example:
		 * "<NewConnectionStatus>Connected</NewConnectionStatus>" gives {"Connected", ""}.
		 */
		public String[] Router_sub(String result) {

			String meesage = "";
			if (result.indexOf("<NewConnectionStatus>") != -1 && result.indexOf("</NewConnectionStatus>") != -1) {
				int start = result.indexOf("<NewConnectionStatus>") + "<NewConnectionStatus>".length();
				int end = result.indexOf("</NewConnectionStatus>");
				meesage = result.substring(start, end);
			}
			String messgge_two = "";
			if (result.indexOf("<NewLastConnectionError>") != -1 && result.indexOf("</NewLastConnectionError>") != -1) {
				int statr_two = result.indexOf("<NewLastConnectionError>") + "<NewLastConnectionError>".length();
				int end_two = result.indexOf("</NewLastConnectionError>");
				messgge_two = result.substring(statr_two, end_two);
			}
			String[] split = { meesage, messgge_two };
			return split;
		}

		@Override
		protected void onPostExecute(String result) {

			// Only replies containing "<?xml" are parsed; null or anything else gives the
			// check-the-router dialog, whose single button just closes it.
			if (result != null) {
				if (result.indexOf("<?xml") != -1) {
					String[] message = Router_sub(result);
					Log.v("TAG", "Routher message==" + message[0]);
					// "Connected" offers to continue (flag 1). "Disconnected" with
					// ERROR_AUTHENTICATION_FAILURE, or "Authentication Failed", shows a dialog
					// whose button opens Setbroadbandconnect. Any other "Disconnected" reply
					// offers a retry (flag 2).
					if (message[0].equals("Connected")) {
						show_getRouter("宽带网络已连接，可以开始上网了", "确定", "取消", 1);
					} else if (message[0].equals("Disconnected")) {
						if (message[1].equals("ERROR_AUTHENTICATION_FAILURE")) {
							show_getRouter("您的宽带账号或密码不正确，请重新设置", "确定", false);
						} else {
							show_getRouter("由于宽带网络连接问题您可能无法正常上网，请检查网络连接或稍后再试", "重试", "取消", 2);
						}
					} else if (message[0].equals("Authentication Failed")) {
						show_getRouter("您的宽带账号或密码不正确，请重新设置", "确定", false);

					} else {
						// Any other status is queried again at once while within 60 s of systime,
						// so the router is polled as fast as it answers; after that, a retry
						// dialog with flag 3 appears.
						if (System.currentTimeMillis() - systime <= 60 * 1000) {
							new Http_getStatusInfo().execute("3");
						} else {
							show_getRouter("由于宽带网络连接问题您可能无法正常上网，请检查网络连接或稍后再试", "重试", "取消", 3);
						}
					}
				} else {
					show_getRouter("由于网络连接问题您可能无法正常上网，请确认无线路由器开机后，点击" + spotName + "成功连接无线路由器后再试", "确定", true);
				}
			} else {
				show_getRouter("由于网络连接问题您可能无法正常上网，请确认无线路由器开机后，点击" + spotName + "成功连接无线路由器后再试", "确定", true);
			}
		}
	}

	/**
	 * Closes the progress dialog, then shows the outcome. The positive button acts by flag: 1
	 * opens MyApplicationActivty and finishes, 2 queries again, and 3 restarts the 60 s window and
	 * queries again. The negative button only closes the dialog.
	 */
	public void show_getRouter(String message, String btnfirst, String btntwo, final int flag) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(btnfirst, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (flag == 1) {
					intent = new Intent(SpotManagerController.this, MyApplicationActivty.class);
					startActivity(intent);
					finish();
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
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Single-button variant: flag true only closes the dialog, while false opens
	 * Setbroadbandconnect for spotName.
	 */
	public void show_getRouter(String message, String btnmessage, final boolean flag) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(btnmessage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (flag) {
					dialog.dismiss();
				} else {
					intent = new Intent(SpotManagerController.this, Setbroadbandconnect.class);
					intent.putExtra("ssid", spotName);
					intent.putExtra("flag", "false");
					startActivity(intent);
				}
			}
		});
		builder.show();
	}

	/**
	 * Sends one GET and ignores both the result and any exception; it returns null in every case.
	 */
	public class Http_Get extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The target is the probe.url system property, or the built-in default when that
				// property is unset.
				httpGet(System.getProperty("probe.url", "http://www.baidu.com"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Checks internet access after a MiFi connection. "200" means success; any other code waits 10
	 * s and returns null, and an exception returns null at once.
	 */
	public class Http_Get_MIFI extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String s = httpGet(System.getProperty("probe.url", "http://www.baidu.com")).trim();
				if (s.equals("200")) {
					return s;
				}
				Thread.sleep(10000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// null shows the MiFi error dialog, which also dismisses the progress dialog. "200"
			// opens MyApplicationActivty, finishes this activity and then dismisses the progress
			// dialog.
			if (result == null) {
				show_getRouter("MiFi连接异常，请检查您的网络。", "确定", true);
			} else if (result.trim().equals("200")) {
				intent = new Intent(SpotManagerController.this, MyApplicationActivty.class);
				startActivity(intent);
				finish();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Returns the HTTP status code as text, not the body; a 200 response gives "200". The
	 * connection is disconnected in finally, also when connect or getResponseCode throws.
	 */
	public String httpGet(String address) throws MalformedURLException, IOException {
		StringBuilder sb = new StringBuilder();
		URL url = new URL(address);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		try {
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			return new StringBuilder(httpConn.getResponseCode() + "").toString();
		} finally {
			httpConn.disconnect();
		}
	}

	// 连接CMCC
	public void AutomaticCMCC() {
		// ConectWifiTask branches on exactly "CMCC" and "CMCC-EDU", the bare names the scan stores
		// for these entries.
		new ConectWifiTask().execute(spotName);
	}

	// 连接CMCC-EDU
	public void AutomaticCMCC_EDU() {
		new ConectWifiTask().execute(spotName);
	}

	/**
	 * Connects by spotName when nothing is marked connected: CMCC and CMCC-EDU through
	 * ConectWifiTask, CMCC-AUTO through dopeap, and CMCC-QY-AUTO through QYdopeap. Any other name
	 * does nothing.
	 */
	public void ConnectionMobile() {
		if (spotName.equals("CMCC") || spotName.equals("\"CMCC\"")) {
			AutomaticCMCC();
			return;
		}
		if (spotName.equals("CMCC-EDU") || spotName.equals("\"CMCC-EDU\"")) {
			AutomaticCMCC_EDU();
			return;
		}
		if (spotName.equals("CMCC-AUTO") || spotName.equals("\"CMCC-AUTO\"")) {
			dopeap();
			return;
		}
		if (spotName.equals("CMCC-QY-AUTO")) {
			QYdopeap();
			return;
		}
	}

	/**
	 * Handles a tap on a fixed name while an entry is marked connected; ssid is the SSID the
	 * device is on now, and a null ssid does nothing. The ConnectionSSID.CMCC, CMCC_EDU and
	 * CMCCAUTO flags decide whether to go on to OnlineActivity, ask to switch networks, or
	 * connect.
	 */
	public void ConnectionMoblie(String ssid) {
		if (ssid != null) {

			Log.v("spotlog", "ConnectionSSID_CMCC==" + ConnectionSSID.CMCC);
			Log.v("spotlog", "ConnectionSSID_CMCC==" + ConnectionSSID.CMCC_EDU);
			// Device on CMCC or CMCC-EDU: tapping the network whose ConnectionSSID flag is set
			// opens OnlineActivity, tapping the other network while a flag is set asks to switch,
			// and with neither flag set the tapped network is connected.
			if (ssid.equals("CMCC") || ssid.equals("CMCC-EDU") || ssid.equals("\"CMCC\"") || ssid.equals("\"CMCC-EDU\"")) {
				if (spotName.equals("CMCC") || spotName.equals("\"CMCC\"")) {
					if (ConnectionSSID.CMCC) {
						statrskip("CMCC");
					} else if (ConnectionSSID.CMCC_EDU) {
						OnliessidToSpotName(ssid);
					} else {
						AutomaticCMCC();
					}
				} else if (spotName.equals("CMCC-EDU") || spotName.equals("\"CMCC-EDU\"")) {
					if (ConnectionSSID.CMCC) {
						OnliessidToSpotName(ssid);
					} else if (ConnectionSSID.CMCC_EDU) {
						ConnectionSSID.CMCCEDUTime = true;
						statrskip("CMCC-EDU");
					} else {
						AutomaticCMCC_EDU();
					}
				} else if (spotName.equals("CMCC-AUTO") || spotName.equals("\"CMCC-AUTO\"")) {
					OnliessidToSpotName(ssid);
				}
			} else if (ssid.equals("CMCC-AUTO") || ssid.equals("\"CMCC-AUTO\"")) {
				if ((spotName.equals("CMCC-AUTO") || spotName.equals("\"CMCC-AUTO\""))) {
					if (ConnectionSSID.CMCCAUTO) {
						ConnectionSSID.CMCCAUTOTime = true;
					}
					statrskip("CMCC-AUTO");
				} else {
					OnliessidToSpotName(ssid);
				}
			} else if (ssid.equals("CMCC-QY-AUTO")) {
				if (spotName.equals("CMCC-QY-AUTO")) {
					if (ConnectionSSID.CMCCAUTO) {
						ConnectionSSID.CMCCAUTOTime = true;
					}
					statrskip("CMCC-AUTO");
				} else {
					OnliessidToSpotName(ssid);
				}
			} else {
				OnliessidToSpotName(ssid);
			}
		}

	}

	/**
	 * The ssidtype is read by OnlineActivity.
	 */
	private void statrskip(String ssidtype) {
		LoginSSIDType.ssidtype = ssidtype;
		onClickListItem = 0;
		intent = new Intent(SpotManagerController.this, OnlineActivity.class);
		LoginSSIDType.ssidtype = ssidtype;
		startActivity(intent);
		finish();
	}

	/**
	 * With an entry marked connected, the tap is checked against the current SSID through
	 * ConnectionMoblie; otherwise ConnectionMobile connects directly.
	 */
	private void OtherHospotSSID() {
		String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
		if (list_status == 1 || otherauto == 1) {
			ConnectionMoblie(ssid);
		} else {
			ConnectionMobile();
		}
	}

	/**
	 * Every row tapped in group mode leads to the same CMCC-QY-AUTO flow.
	 */
	public void CMCC_JITUAN(int postion) {
		QYdopeap();
	}

	/**
	 * Sets list_status or otherauto to 1 when the lower or upper list holds an entry with status
	 * 1, and stores that entry's name in onlineSSID. The upper list is checked second, so its
	 * match wins when both lists have one. This method never sets the flags back to 0.
	 */
	public void judgeWifiConnection() {
		for (ListSpot listSpot : list) {
			if (listSpot.status == 1) {
				list_status = 1;
				onlineSSID = listSpot.spotName;
				break;
			}
		}

		for (ListSpot listSpot : list_cmmc_ssid_count) {
			if (listSpot.status == 1) {
				otherauto = 1;
				onlineSSID = listSpot.spotName;
				break;
			}
		}
	}

	/**
	 * Dispatches by parent: the upper list, the idle-time list in the router dialog and the lower
	 * list each have their own branch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int postion, long id) {
		// Cleared first, so a name left from an earlier tap cannot make this tap look stale.
		onlineSSID = null;
		if (parent == listview_ssid) {
			tipping();
			// 上面WIFI
			judgeWifiConnection();
			// In group mode the tapped row is not read.
			if (mode == CMCC_JITUAN) {
				CMCC_JITUAN(postion);
				return;
			}
			// Name and lock are copied from the tapped row; liking, likingMIFI and the other flows
			// read spotName from here on.
			listspot = (ListSpot) parent.getItemAtPosition(postion);
			spotName = listspot.spotName;
			lock_name = listspot.lock;
			// The current SSID decides whether a router or MiFi is already connected, in which
			// case its menu opens instead of a new connection.
			String currentSSID = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			// An 11-character "CMCC_" name is a home router: the menu opens when it is connected,
			// otherwise liking runs.
			if (listspot.spotName.startsWith("CMCC_") && listspot.spotName.length() == 11) {
				if (currentSSID != null && currentSSID.equals(spotName)) {
					show_diaog_discont(spotName);
					return;
				}
				liking(spotName);
			} else {
				// A 12-character "CMCC_M" name is a MiFi: the menu needs the matching SSID, an
				// address and status 1; otherwise likingMIFI runs.
				if (listspot.spotName.startsWith("CMCC_M") && listspot.spotName.length() == 12) {
					if (currentSSID != null && currentSSID.equals(spotName)) {
						if (mywifi.getConectInfo().getIpAddress() != 0 && listspot.status == 1) {
							show_mifi_diaog_discont(spotName);
							return;
						}
					}
					likingMIFI(spotName);
				} else {

					onClickListItem = 1;
					String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
					// Staleness check: if an entry was marked connected but the current SSID is
					// neither its bare nor its quoted name, the list is out of date and is rebuilt
					// instead of acted on. Example: onlineSSID "CMCC" while the device is on
					// "Home" shows the toast and refreshes.
					if (onlineSSID != null) {
						if (ssid == null || !ssid.equals(onlineSSID)) {
							if (ssid == null || !ssid.equals("\"" + onlineSSID + "\"")) {
								onClickListItem = 0;
								ToastOrPop.show(this, "页面已过期，正在执行刷新功能");
								onClick(refresh_SSID);
								return;
							}
						}
					}
					OtherHospotSSID();

				}
			}
		}
		// Radio-style toggle over the idle-time entries: every other entry is unchecked and the
		// tapped one flips.
		if (parent == list_time) {
			tipping();
			onclick = 1;
			ListSetNumber I = list_router_sppiner.get(postion);
			for (int i = 0; i < list_router_sppiner.size(); i++) {
				if (i != postion) {
					ListSetNumber InfoTemp = list_router_sppiner.get(i);
					InfoTemp.isChecked = false;
				}
			}
			I.isChecked = !I.isChecked;
			if (postion == 0) {// 1分钟
				dialog.dismiss();
				progressDialog2 = ProgressDialog.show(this, "提示", "正在修改宽带自动断开时间间隔...");
				// The value is the idle time in seconds; the router dialog is closed before the
				// request is sent.
				new Set_Time_Router().execute("60");
			}
			if (postion == 1) {// 5分钟
				dialog.dismiss();
				progressDialog2 = ProgressDialog.show(this, "提示", "正在修改宽带自动断开时间间隔...");
				new Set_Time_Router().execute("300");
			}
			if (postion == 2) {// 10分钟
				dialog.dismiss();
				progressDialog2 = ProgressDialog.show(this, "提示", "正在修改宽带自动断开时间间隔...");
				new Set_Time_Router().execute("600");
			}
			if (postion == 3) {// 20分钟
				dialog.dismiss();
				progressDialog2 = ProgressDialog.show(this, "提示", "正在修改宽带自动断开时间间隔...");
				new Set_Time_Router().execute("1200");
			}
			if (postion == 4) {// 30分钟
				dialog.dismiss();
				progressDialog2 = ProgressDialog.show(this, "提示", "正在修改宽带自动断开时间间隔...");
				new Set_Time_Router().execute("1800");
			}
			if (postion == 5) {// 1小时
				dialog.dismiss();
				progressDialog2 = ProgressDialog.show(this, "提示", "正在修改宽带自动断开时间间隔...");
				new Set_Time_Router().execute("3600");
			}
			RouterAdpterBase adapter = new RouterAdpterBase(this, list_router_sppiner);
			adapter.notifyDataSetChanged();
		}
		// Lower list: records the name, lock and strength of the tapped network for the password
		// dialog and ConnetionWiFi, then runs the same staleness check as the upper list.
		if (parent == lv) {
			onClickListItem = 1;
			judgeWifiConnection();
			tipping();
			listspot = (ListSpot) parent.getItemAtPosition(postion);
			listspot.isConnection = true;
			spotName = listspot.spotName;
			lockName = listspot.lock;
			strengthName = listspot.strength;
			String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			if (onlineSSID != null) {
				if (ssid == null || !ssid.equals(onlineSSID)) {
					if (ssid == null || !ssid.equals("\"" + onlineSSID + "\"")) {
						onClickListItem = 0;
						ToastOrPop.show(this, "页面已过期，正在执行刷新功能");
						onClick(refresh_SSID);
						return;
					}
				}
			}
			// ssid here is the SSID the device is on, or null.
			ConnectionOtherSSID(ssid);
		}
	}

	/*****
	 * 断开当前连接确认框
	 */
	public void CustWiFi(String ssid) {
		// Its buttons are handled in onClick: confirm starts the CustWiFi task of the same name,
		// and cancel just closes the dialog.
		cutOff = dm.createCustomDialogNoTitle(R.layout.cutoffdialog, false, false);
		TextView tv = (TextView) cutOff.findViewById(R.id.tv_cutoff);
		tv.setText("您已连接" + ssid + "，是否断开?");
		btnCustComfirm = (Button) cutOff.findViewById(R.id.btn_cutoff_comfirm);
		btnCustCanle = (Button) cutOff.findViewById(R.id.btn_cutoff_cancel);
		btnCustComfirm.setOnClickListener(this);
		btnCustCanle.setOnClickListener(this);
		cutOff.show();
	}

	/************
	 * 连接其他WIFI
	 */
	private void ConnectionWiFi() {
		// An empty lock means an open network (parameter ""); a saved system config is used with
		// "config"; otherwise a password is asked for. A null lockName counts as secured.
		if (lockName != null && lockName.equals("")) {
			ShowDialog("正在连接中...  ");
			ConnetionWiFi c = new ConnetionWiFi();
			c.execute("");
		} else {
			if (mywifi.is_hasConfig_bj(spotName)) {
				ShowDialog("正在连接中...  ");
				ConnetionWiFi c = new ConnetionWiFi();
				c.execute("config");
			} else {
				inputPasswrodWiFi();
			}
		}
	}

	/********
	 * 输入密码连接
	 */
	public void inputPasswrodWiFi() {
		// Shows the name, security and strength of the selected network; the confirm button in
		// onClick passes the typed password to ConnetionWiFi.
		connHotDialog = dm.createCustomDialogNoTitle(R.layout.otherlogin, false, false);
		TextView tv = (TextView) connHotDialog.findViewById(R.id.tv_wifiname);
		tv.setText("连接到：" + spotName);
		TextView tv1 = (TextView) connHotDialog.findViewById(R.id.tv_wifikemgmt);
		tv1.setText("安全性：" + lockName);
		TextView tv2 = (TextView) connHotDialog.findViewById(R.id.tv_wifistrength);
		// strengthName below 2 reads as weak, 2 to 5 map to the remaining labels, and values above
		// 5 leave the layout's text.
		if (strengthName < 2) {
			tv2.setText("信号强度：弱");
		} else if (strengthName == 2) {
			tv2.setText("信号强度：较弱");
		} else if (strengthName == 3) {
			tv2.setText("信号强度：中");
		} else if (strengthName == 4) {
			tv2.setText("信号强度：较强");
		} else if (strengthName == 5) {
			tv2.setText("信号强度：强");
		}
		input_pwd = (EditText) connHotDialog.findViewById(R.id.input_pwd);
		pwd_cb = (CheckBox) connHotDialog.findViewById(R.id.pwd_cb);
		pwd_cb.setOnClickListener(this);
		btnLoginComfirm = (Button) connHotDialog.findViewById(R.id.btn_login_comfirm);
		btnLoginCancel = (Button) connHotDialog.findViewById(R.id.btn_login_cancel);
		btnLoginComfirm.setOnClickListener(this);
		btnLoginCancel.setOnClickListener(this);
		connHotDialog.show();
	}

	/***************************************************************************/
	/**
	 * 单独连接hospot使用
	 */
	public void OnliessidToSpotName(String ssid) {
		// Its confirm button in onClick connects to spotName according to its kind, going offline
		// from the current network first when needed.
		connAgain = dm.createCustomDialogNoTitle(R.layout.connectedcomfirm, false, false);
		tvTemp = (TextView) connAgain.findViewById(R.id.tv_connected);
		tvTemp.setText("您已连接" + ssid + ",是否断开并连接" + spotName + "?");
		btnToComfirm = (Button) connAgain.findViewById(R.id.btn_connected_comfirm);
		btnToCancel = (Button) connAgain.findViewById(R.id.btn_connected_cancel);
		btnToComfirm.setOnClickListener(this);
		btnToCancel.setOnClickListener(this);
		connAgain.show();
	}

	/*******************************************************************************/

	/**
	 * 连接其他SSID
	 */

	public void ConnectionOtherSSID(String onliessid) {
		// When nothing is marked connected, connect. Otherwise, if the device is already on the
		// tapped network, bare or quoted, go to ThirdlyNetWork; if not, ask to switch.
		if (!(list_status == 1 || otherauto == 1)) {// 判断是否连接，需要连接hotspot还是需要进入网页
			ConnectionWiFi();
		} else {
			onClickListItem = 0;
			if (onliessid != null && onliessid.equals("\"" + spotName + "\"")) {
				intent = new Intent(this, ThirdlyNetWork.class);
				intent.putExtra("first", "fistr");
				startActivity(intent);
				finish();
			} else if (onliessid != null && onliessid.equals(spotName)) {
				intent = new Intent(this, ThirdlyNetWork.class);
				intent.putExtra("first", "fistr");
				startActivity(intent);
				finish();
			} else
				OnliessidToSpotName(onliessid);
		}
	}

	/**
	 * 自动认证连接 其它SSID连接
	 */

	private void QYdopeap() {
		// Account order: a saved QY account first, then an existing system profile for
		// CMCC-QY-AUTO with empty credentials, and otherwise the input dialog.
		String peapAccount = configManager.readPeapAccountQY();
		String peapPassword = configManager.readPeapPasswodQY();
		if (peapAccount != null && peapAccount.length() != 0) {

			initProgressDialog("CMCC-QY-AUTO连接中...");
			new ConectPeapTask().execute("CMCC-QY-AUTO", peapAccount, peapPassword);
		} else {
			if (mywifi.is_hasSpotConfig("CMCC-QY-AUTO")) {
				initProgressDialog("CMCC-QY-AUTO连接中...");
				new ConectPeapTask().execute("CMCC-QY-AUTO", "", "");
			} else {
				showQYAutoDilaog();
			}
		}
	}

	private void showQYAutoDilaog() {
		dm1 = new AOptionPane(R.layout.qy_peapalert);
		// The callbacks read textAccount and textPassword, which are looked up after this call
		// returns and before the dialog shows.
		dialog = dm1.showConfirmDialogSetting("CMCC-QY-AUTO", "", this, new DialogOnClickListener() {

			@Override
			public void negativeButton(DialogInterface dialog, int which) {
				tipping();
				SpotManagerController.this.dialog.dismiss();
			}

			@Override
			public void positiveButton(DialogInterface dialog, int which) {
				tipping();
				String peapAccount = textAccount.getText().toString();
				String peapPassword = textPassword.getText().toString();
				// Both fields are required; a missing one shows a toast and nothing connects.
				if (peapAccount == null || peapAccount.length() == 0) {
					ToastOrPop.show(SpotManagerController.this, "请输入您的手机号码");
				} else {
					if (peapPassword == null || peapPassword.length() == 0) {
						ToastOrPop.show(SpotManagerController.this, "请输入您的密码");
					} else {
						// Credentials are saved before the attempt, so they stay stored even if
						// the attempt fails.
						configManager.savePeapAccountQY(peapAccount);
						configManager.savePeapPasswordQY(peapPassword);
						initProgressDialog("CMCC-QY-AUTO连接中...");
						new ConectPeapTask().execute("CMCC-QY-AUTO", textAccount.getText().toString(), textPassword.getText().toString());
						SpotManagerController.this.dialog.dismiss();
					}
				}
			}
		});

		textAccount = (EditText) dialog.findViewById(R.id.alert_userAccount);
		textPassword = (EditText) dialog.findViewById(R.id.alert_userPassword);
		pwd_auto = (CheckBox) dialog.findViewById(R.id.show_password);
		pwd_auto.setOnClickListener(this);
		dialog.show();
	}

	private void dopeap() {

		// "CMCC-AUTO"仅在自动认证上线时用到，其余是为了区分账号密码不同
		String peapAccount = configManager.readPeapAccount();
		// Same order as QYdopeap, using the CMCC-AUTO account keys.
		String peapPassword = configManager.readPeapPasswod();
		if (peapAccount != null && peapAccount.length() != 0) {
			initProgressDialog("CMCC-AUTO连接中...");
			new ConectPeapTask().execute("CMCC-AUTO", peapAccount, peapPassword);

		} else {
			if (mywifi.is_hasSpotConfig("CMCC-AUTO")) {
				initProgressDialog("CMCC-AUTO连接中...");
				new ConectPeapTask().execute("CMCC-AUTO", "", "");
			} else {
				// 让用户自己填写
				showAutoDilaog();
			}
		}
	}

	/**
	 * 填写弹出框
	 */
	public void showAutoDilaog() {
		// 展示自定义的对话框
		dm1 = new AOptionPane(R.layout.peapalert);
		// CMCC-AUTO version of showQYAutoDilaog, saving to the CMCC-AUTO keys.
		dialog = dm1.showConfirmDialogSetting("CMCC-AUTO", "", this, new DialogOnClickListener() {

			@Override
			public void negativeButton(DialogInterface dialog, int which) {
				tipping();
				SpotManagerController.this.dialog.dismiss();
			}

			@Override
			public void positiveButton(DialogInterface dialog, int which) {
				tipping();
				String peapAccount = textAccount.getText().toString();
				String peapPassword = textPassword.getText().toString();
				if (peapAccount == null || peapAccount.length() == 0) {
					ToastOrPop.show(SpotManagerController.this, "请输入您的手机号码");
				} else {
					if (peapPassword == null || peapPassword.length() == 0) {
						ToastOrPop.show(SpotManagerController.this, "请输入您的密码");
					} else {
						configManager.savePeapAccount(peapAccount);
						configManager.savePeapPassword(peapPassword);
						initProgressDialog("CMCC-AUTO连接中...");
						new ConectPeapTask().execute("CMCC-AUTO", textAccount.getText().toString(), textPassword.getText().toString());
						SpotManagerController.this.dialog.dismiss();
					}
				}
			}
		});

		textAccount = (EditText) dialog.findViewById(R.id.alert_userAccount);
		textPassword = (EditText) dialog.findViewById(R.id.alert_userPassword);
		pwd_auto = (CheckBox) dialog.findViewById(R.id.show_password);
		pwd_auto.setOnClickListener(this);
		dialog.show();
	}

	/**********************************************************************/
	/**
	 * 弹出提示框
	 */

	public void ReinStallDialog(String meesage, String text) {
		// Shared failure prompt for ConnetionWiFi and ConectPeapTask; onClick's
		// btnreinstallPassword branch reopens the input dialog that fits spotName.
		endComfirm = dm.createCustomDialogNoTitle(R.layout.otherwpaconfirm, false, false);
		TextView tv = (TextView) endComfirm.findViewById(R.id.tv_info);
		tv.setText(meesage);
		btnreinstallCancel = (Button) endComfirm.findViewById(R.id.btn_cancel);
		btnreinstallCancel.setOnClickListener(this);
		btnreinstallPassword = (Button) endComfirm.findViewById(R.id.btn_setpassword);
		btnreinstallPassword.setOnClickListener(this);
		btnreinstallPassword.setText(text);
		endComfirm.show();
	}

	/**************************************************************************/
	/******************** 连接CMCC-AUTO *******************/
	/***********************************************************************/
	private class ConectPeapTask extends AsyncTask<String, String, String> {

		/**
		 * Connects CMCC-AUTO or CMCC-QY-AUTO with EAP credentials; params are ssid, account and
		 * password. The result is CONNECT_SUCCESS_PEAP on success, "3" after a minute without
		 * success, and "1" for any other ssid.
		 */
		public ConectPeapTask() {

		}

		int currentSSID = 0;
		int iProgress = 0;
		long sleepTime = 0;
		int use = 0;
		String peapAccount;
		String peapPassword;
		String connectionssid = null;
		String message = "WLAN自动认证登录失败。可能的原因是：\n 1、密码错误。您可以编辑CZWLANMM到10086重置WLAN业务密码后再试。\n" + "2、没有订购WLAN包流量或者包时长套餐。您可以登录北京移动门户网站（www.bj.10086.cn)-WLAN专区查看具体业务规定及使用方法。";
		String messageqiye = "WLAN自动认证登录失败。可能的原因是：\n" + "1、您未开通企业WLAN自动认证功能，请联系企业管理员核实。\n" + "2、您的用户名或密码有误，请联系企业管理员核实";

		@Override
		protected String doInBackground(String... params) {
			connectionssid = params[0];
			String flag = "1";
			if (params[0].toString().trim().equals("CMCC-AUTO")) {
				currentSSID = 204;
				peapAccount = params[1];
				peapPassword = params[2];
				flag = startConnectPeapWifi();
			} else if (params[0].toString().trim().equals("CMCC-QY-AUTO")) {
				currentSSID = 205;
				peapAccount = params[1];
				peapPassword = params[2];
				flag = startConnectPeapWifi();
			}
			return flag;
		}

		private static final String CONNECT_SUCCESS_PEAP = "csp2";

		/**
		 * Disconnects first, then either connects through the saved profile when the account is
		 * empty or saves a new EAP config otherwise, and checks 60 times. Each pass reads the
		 * SSID, sleeps 1000 ms and only then checks, so the SSID tested is up to a second old.
		 */
		public String startConnectPeapWifi() {
			String flag = "1";
			mywifi.disConnectDefaultAP();
			if (peapAccount.length() == 0) {
				mywifi.connectedWifi(connectionssid, true);
			} else {
				BJWifiManager bjWifiManager = new BJWifiManager(SpotManagerController.this);
				bjWifiManager.saveCMCCAUTOConfig(connectionssid, peapAccount, peapPassword);
			}
			// 每秒检查一次连接状态，最多60次
			for (int i = 0; i < 60; i++) {
				String currentSSID = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Success needs the bare SSID to equal the requested name and a non-zero address.
				if (currentSSID != null && currentSSID.equals(connectionssid) && mywifi.getConectInfo().getIpAddress() != 0) {
					flag = CONNECT_SUCCESS_PEAP;
					return flag;
				}
			}
			flag = "3";
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			// On success the credentials are saved under the keys of the network used; on the
			// saved-profile path these are empty strings.
			if (result.equals(CONNECT_SUCCESS_PEAP)) {
				// 第一次认证成功后，保存用户的用户名和密码
				if (connectionssid.equals("CMCC-AUTO")) {
					configManager.savePeapAccount(peapAccount);
					configManager.savePeapPassword(peapPassword);
				} else {
					configManager.savePeapAccountQY(peapAccount);
					configManager.savePeapPasswordQY(peapPassword);
				}
				if (pd != null) {
					pd.dismiss();
				}
				// Both networks continue as ssid type "CMCC-AUTO".
				LoginSSIDType.ssidtype = "CMCC-AUTO";
				intent = new Intent(SpotManagerController.this, OnlineActivity.class);
				startActivity(intent);
				finish();
			} else {
				// "1" comes only from an unrecognised ssid in doInBackground; the dialog's button
				// rebuilds the lists.
				if (result.equals("1")) {
					dm.createExitDialog("密码错误。您可以编辑CZWLANMM到10086重置WLAN业务密码后再试。", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RefreshWiFi();
							return;
						}
					}).show();
				} else if (result.equals("3")) {
					// Group mode never sets spotName, so "重新输入" needs the network that failed.
					spotName = connectionssid;
					if (connectionssid.equals("CMCC-AUTO")) {
						ReinStallDialog(message, "重新输入");
					} else {
						ReinStallDialog(messageqiye, "重新输入");
					}
				}
			}
		}
	}

	/******************** 连接CMCC AND CMCC-EDU *******************/

	private class ConectWifiTask extends AsyncTask<String, String, String> {

		/**
		 * Connects CMCC or CMCC-EDU and then hands off to the login screen. For these two names
		 * doInBackground only requests the connection and returns "1" without waiting, so the next
		 * activity starts whether or not the connection succeeded. currentSSID records which name
		 * ran: 201, 202 or 204.
		 */
		public ConectWifiTask() {

		}

		int currentSSID = 0;
		int iProgress = 0;
		long sleepTime = 0;

		@Override
		protected String doInBackground(String... params) {
			if (params[0].equals("CMCC")) {
				currentSSID = 201;
			} else if (params[0].equals("CMCC-EDU")) {
				currentSSID = 202;

			} else if (params[0].equals("CMCC-AUTO")) {
				currentSSID = 204;
				// When the saved-config connect returns 0 it waits 15 s. Success needs the bare
				// SSID "CMCC-AUTO" and an address; otherwise the code itself is returned.
				int doresult = mywifi.connectedWifiWithConfig("CMCC-AUTO");
				if (doresult == 0) {
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				String currentSSID = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
				if (currentSSID != null && currentSSID.equals("CMCC-AUTO") && mywifi.getConectInfo().getIpAddress() != 0) {
					return "success";
				} else {
					return doresult + "";
				}

			}
			// No request is made when the device is already on this SSID with an address.
			String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			if (ssid != null && ssid.equals(params[0].toString())) {
				int addrsss_ip = mywifi.getConectInfo().getIpAddress();
				if (addrsss_ip != 0) {
					return "1";
				} else {
					mywifi.connectedWifi(params[0], false);
					return "1";
				}
			} else {
				mywifi.connectedWifi(params[0], false);
				return "1";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// ConnectElseHotspot runs before the hand-off, whatever the outcome.
			ConnectElseHotspot();
			if (pd != null) {
				pd.dismiss();
			}

			// An unrecognised name leaves currentSSID at 0, so nothing happens beyond
			// ConnectElseHotspot and closing the progress dialog.
			if (currentSSID == 204) {
				if (result.equals("success")) {
					checkSpot();
				} else {
					new Intent("android.settings.WIFI_SETTINGS");
				}
			} else if (currentSSID == 201) {

				// CMCC hands off to IndexControllerActivity and CMCC-EDU to
				// LoginControllerActivity, each with its code in "currentssid", and this activity
				// finishes.
				Intent intent = new Intent(SpotManagerController.this, IndexControllerActivity.class);
				intent.putExtra("currentssid", 201);
				startActivity(intent);
				finish();
			} else if (currentSSID == 202) {
				Intent intent = new Intent(SpotManagerController.this, LoginControllerActivity.class);
				intent.putExtra("currentssid", 202);
				startActivity(intent);
				finish();

			}
		}
	}

	/****************************************************************************/
	private class ConnetionWiFi extends AsyncTask<String, String, String> {

		/**
		 * The argument picks the method: "" connects an open network, "config" uses the saved
		 * config, and anything else is the typed password. A password is saved as WEP when
		 * lockName is "WEP", and with "WP2" otherwise.
		 */
		@Override
		protected String doInBackground(String... params) {
			if (params[0].equals("")) {
				mywifi.connectedWifi(spotName, false);
			} else {
				if (params[0].equals("config")) {
					mywifi.connectedWifiWithWpa(spotName, null);
				} else {

					if (lockName.equals("WEP")) {
						mywifi.saveConfig(spotName, params[0].trim(), "WEP");
					} else {
						mywifi.saveConfig(spotName, params[0].trim(), "WP2");
					}
				}
			}
			String SSID = null;
			// Polls about 30 s for the chosen SSID with an address.
			for (int i = 0; i < 30; i++) {
				// Checks 30 times at 1000 ms intervals for the bare SSID spotName with a non-zero
				// address; exceptions are swallowed and checking goes on.
				try {
					Thread.sleep(1000);
					SSID = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
					if (SSID != null && SSID.equals(spotName)) {
						int addrsss_ip = mywifi.getConectInfo().getIpAddress();
						if (addrsss_ip != 0) {
							return "succeed";
						}
					}
				} catch (Exception e) {
				}
			}
			// One last check against the quoted form of the name.
			SSID = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			String spotnames = "\"" + spotName + "\"";
			if (SSID != null && SSID.equals(spotnames)) {
				int addrsss_ip = mywifi.getConectInfo().getIpAddress();
				if (addrsss_ip != 0) {
					return "succeed";
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (comfirm != null) {
				comfirm.dismiss();
			}
			// Success marks the entry connected and opens ThirdlyNetWork; failure sets status 0
			// and offers to reset the password.
			if (result != null) {
				isConnection = false;
				listspot.isConnection = false;
				listspot.status = 1;
				onClickListItem = 0;
				intent = new Intent(SpotManagerController.this, ThirdlyNetWork.class);
				startActivity(intent);
				finish();
			} else {

				listspot.status = 0;
				ReinStallDialog("连接网络失败，您可点击重设密码，重新尝试连接", "重设密码");
			}
		}
	}

	/*****
	 * 断开当前WIFI
	 */
	private class CustWiFi extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Reads the SSID, asks to disconnect, and succeeds once a read gives null. Since the
			// read comes before the disconnect, success comes on the second pass at the earliest,
			// after at least 1 s. Nine passes without success give null.
			for (int i = 0; i < 9; i++) {
				String SSID = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
				mywifi.disConnectDefaultAP();
				if (SSID == null) {
					return "succeed";
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (comfirm != null) {
				comfirm.dismiss();
			}

			// Both outcomes rebuild the lists.
			if (result != null) {
				listspot.status = 1;
			} else {
				listspot.status = 0;
				ToastOrPop.show(SpotManagerController.this, "断开当前网络失败");
			}
			RefreshWiFi();
		}
	}

	/*****
	 * 断开热点WIFI
	 */
	private class DisconnectMobile extends AsyncTask<String, String, String> {
		/**
		 * state is set in doInBackground and read in onPostExecute; AsyncTask makes the value
		 * visible on the UI thread.
		 */
		private String state;
		HttpManager_bj http = null;

		@Override
		protected String doInBackground(String... params) {
			state = params[0].trim().toString();
			String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			http = new HttpManager_bj(SpotManagerController.this);

			// Logs off CMCC or CMCC-EDU through HttpManager_bj with the matching constant; any
			// other SSID, or none, skips the log-off. The log-off result is not read.
			if (ssid != null) {
				if (ssid.equals("CMCC")) {
					return "" + http.offline(HttpManager_bj.CMCC);
				} else if (ssid.equals("CMCC-EDU")) {
					return "" + http.offline(HttpManager_bj.CMCC_EDU_SH);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (comfirm != null) {
				comfirm.dismiss();
			}
			// Whatever the log-off gave, the device then disconnects and connects to the target:
			// dopeap for "CMCC-AUTO" and ConnectionWiFi for anything else.
			String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			if (ssid != null) {
				mywifi.disConnectDefaultAP();
			}

			if (state.equals("CMCC-AUTO")) {
				dopeap();
			} else {
				ConnectionWiFi();
			}
		}
	}

	/**********************************************************************************/
	// 刷新
	public class ReFreshWiFie extends AsyncTask<String, String, String> {
		/**
		 * Passed on to checkSpotWiFi; "网络" suppresses the automatic login.
		 */
		public String status;

		@Override
		protected String doInBackground(String... params) {
			// The lists are swapped for empty ones on the background thread, before the 3000 ms
			// pause and the scan.
			status = params[0].toString();
			list_status = 0;
			otherauto = 0;
			list = new ArrayList<ListSpot>();
			list_cmmc_ssid_count = new ArrayList<ListSpot>();
			list_count_wifi_ssid = new ArrayList<ListSpot>();
			list_mifi_ssid = new ArrayList<ListSpot>();
			list_count_wifi = new ArrayList<ListSpot>();
			list.clear();
			list_cmmc_ssid_count.clear();
			list_count_wifi_ssid.clear();
			list_mifi_ssid.clear();
			list_count_wifi.clear();
			try {
				Thread.sleep(3000);
			} catch (Exception e) {

			}
			// checkSpotWiFi's int is turned into a string, so the result is a number that
			// onPostExecute parses.
			return checkSpotWiFi(status) + "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reveals the list and hides layout_title, which also unblocks the refresh button in
			// onClick.
			scrollView.setVisibility(View.VISIBLE);
			layout_title.setVisibility(View.GONE);
			if (result != null) {
				if (list_count_wifi_ssid.size() == 0) {
					nossid_line.setVisibility(View.GONE);
				} else {
					nossid_line.setVisibility(View.VISIBLE);
				}
				if (mode == CMCC_JITUAN) {
					onClick(btn_wifissid);
				}
				// The placeholder shows only when no fixed name was seen; code 1 below shows it in
				// any case.
				if (haveAUTO || haveCMCC || haveEDU) {
					layout_no_ssid.setVisibility(View.GONE);
				} else {
					layout_no_ssid.setVisibility(View.VISIBLE);
				}

				lv.setAdapter(new ListAadpter_SSID(list));
				new ListViewUntil().setListViewHeightBasedOnChildren(lv);
				listview_ssid.setAdapter(new List_CMCC_SSID(list_cmmc_ssid_count));
				new ListViewUntil().setListViewHeightBasedOnChildren(listview_ssid);
				if (list_cmmc_ssid_count.size() != 0) {
					listview_ssid.setVisibility(View.VISIBLE);
				} else {
					listview_ssid.setVisibility(View.GONE);
				}
				// Cleared before acting on the code, so FirstClient can start another scan
				// afterwards.
				refresh = false;
				int recode = Integer.parseInt(result);
				// Example: status "" with CMCC in range, autoHotSpot "CMCC" and auto-login saved
				// gives 4, the auto-login dialog; the same without auto-login gives 5 and a direct
				// ConectWifiTask.
				switch (recode) {
				case 1:
					layout_no_ssid.setVisibility(View.VISIBLE);
					break;
				case 2:
					btn_wifissid.setTextColor(0xffe9e7e7);
					break;
				case 4:
					autoLoginWLan.showDialog("CMCC");
					break;
				case 5:
					new ConectWifiTask().execute("CMCC");
					break;
				case 6:
					autoLoginWLan.showDialog("CMCC-EDU");
					break;
				case 7:
					new ConectWifiTask().execute("CMCC-EDU");
					break;
				// Code 8 lands here and gives the normal tab colour.
				default:
					btn_wifissid.setTextColor(getResources().getColor(R.color.textcolor));
					break;
				}
				handler.post(runnable);
			}
		}
	}

	// 设置路由器
	public class Set_Time_Router extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sends the idle time in seconds; a null reply becomes "", which counts as failure
			// below.
			String recode = httpSetRouter.SetIdleDisconnectTime(params[0].trim());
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
				// A reply containing "<?xml" is taken as success.
				if (result.indexOf("<?xml") != -1) {
					ToastOrPop.show(SpotManagerController.this, "宽带自动断开时间间隔修改成功");
				} else {
					ConfigurationActivity.show_Unchecked_SSID("由于网络连接问题无法完成设置，请确认无线路由器开机后，点击" + spotName + "成功连接无线路由器后再试",
							SpotManagerController.this);
				}
			} else {
				ConfigurationActivity.show_Unchecked_SSID("由于网络连接问题无法完成设置，请确认无线路由器开机后，点击" + spotName + "成功连接无线路由器后再试",
						SpotManagerController.this);

			}
		}
	}

	/**************************************************************************************/
	class ListSpot {
		/**
		 * One scan entry. It holds the name, the lock text ("" for an open network), the strength
		 * level, the status (0, 1 for connected, or 2 as set by linkIP and the password screens)
		 * and isConnection, which is set while a lower-list tap is connecting.
		 */
		String spotName;
		boolean isConnection;
		int status;
		String lock;
		int strength;

		ListSpot(String spot, boolean isConnection, int status, String lock, int strength) {
			this.spotName = spot;
			this.isConnection = isConnection;
			this.status = status;
			this.lock = lock;
			this.strength = strength;
			// Marks the entry connected when Wi-Fi is on and the current SSID equals the name,
			// bare or quoted, with a non-zero address, so every rebuild picks up the live state.
			if (mywifi.checkWifi() == BJWifiManager.WIFI_OPENED) {// wifi已打开
				WifiInfo info = mywifi.getConectInfo();
				String ssid = ConnectionSSID.bare(info.getSSID());
				if (ssid != null) {
					if (ssid.equals(spot) && info.getIpAddress() != 0) {
						this.status = 1;
					}
					String spots = "\"" + spot + "\"";
					if (ssid.equals(spots) && info.getIpAddress() != 0) {
						this.status = 1;
					}
				}
			}
		}

		/**
		 * Scan results use this constructor: not connecting, with the status taken from the check
		 * above.
		 */
		public ListSpot(String spot, String lock, int strength) {
			this(spot, false, 0, lock, strength);
		}
	}

	/** 非cmcc wifi适配器 * */
	public class ListAadpter_SSID extends BaseAdapter {
		/**
		 * Adapter for the lower list. It holds the list passed in, so a swapped list needs a new
		 * adapter, which each scan creates.
		 */
		private List<ListSpot> list;

		public ListAadpter_SSID(List<ListSpot> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			ViewHolderOther holder = null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolderOther
			// tag, while a reused row gets them back from the tag.
			if (convertView == null) {
				holder = new ViewHolderOther();
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.cmcc_listview, null);
				holder.tv_ssid = (TextView) convertView.findViewById(R.id.tv_title);
				holder.Image_lock = (ImageView) convertView.findViewById(R.id.img_lock);
				holder.signal = (ImageView) convertView.findViewById(R.id.img_strength);
				holder.liking = (ImageView) convertView.findViewById(R.id.image);
				holder.ssid_link = (TextView) convertView.findViewById(R.id.ssidintroduce);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderOther) convertView.getTag();
			}
			ListSpot ls = list.get(postion);
			holder.tv_ssid.setText(ls.spotName);
			String lock = ls.lock;
			if (!lock.equals("")) {
				holder.Image_lock.setVisibility(View.VISIBLE);

			} else {
				holder.Image_lock.setVisibility(View.INVISIBLE);
			}
			holder.signal.setVisibility(View.VISIBLE);
			// Uses the stored strength first, replaced by a live reading for the network the
			// device is on.
			mywifi.setRssisRank(holder.signal, ls.strength);
			String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			if (ssid != null) {
				if (ssid.equals(holder.tv_ssid.getText())) {
					mywifi.setRssisRank(holder.signal, mywifi.getsignal(ssid));
				}
			}
			// Security text; an empty lock reads as open.
			if (ls.lock != null) {
				holder.ssid_link.setText("安全性:" + ls.lock);
			}
			if (lock.equals("")) {
				holder.ssid_link.setText("安全性:开放");
			}
			holder.ssid_link.setTextColor(0xffe9e7e7);
			// Connected rows get the green "已连接" label and a check image; the text colour is reset
			// to grey just before because rows are reused.
			if (ls.status == 1) {// 已连接的WIFI
				holder.liking.setImageResource(R.drawable.right);
				holder.liking.setVisibility(View.VISIBLE);
				holder.ssid_link.setTextColor(0xff6ac57f);
				holder.ssid_link.setText("已连接");
				holder.tv_ssid.setBackgroundResource(R.drawable.textview_more_seletor_register);
			} else {
				holder.liking.setImageResource(R.drawable.circlenew);
				holder.liking.setVisibility(View.VISIBLE);
				holder.tv_ssid.setBackgroundResource(R.drawable.textview_more_seletor_new);
			}
			return convertView;
		}

	}

	/**********************************************************************/

	public class List_CMCC_SSID extends BaseAdapter {
		/**
		 * Adapter for the upper list; ListSpot status and the ConnectionSSID flags decide the
		 * labels.
		 */
		private List<ListSpot> list_cmmc_ssid_count;

		public List_CMCC_SSID(List<ListSpot> list_cmmc_ssid_count) {
			this.list_cmmc_ssid_count = list_cmmc_ssid_count;
		}

		@Override
		public int getCount() {
			return list_cmmc_ssid_count.size();
		}

		@Override
		public Object getItem(int position) {
			return list_cmmc_ssid_count.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater2.inflate(R.layout.cmcc_listview, null);
				holder.tv_ssid = (TextView) convertView.findViewById(R.id.tv_title);
				holder.Image_lock = (ImageView) convertView.findViewById(R.id.img_lock);
				holder.signal = (ImageView) convertView.findViewById(R.id.img_strength);
				holder.liking = (ImageView) convertView.findViewById(R.id.image);
				holder.ssid_link = (TextView) convertView.findViewById(R.id.ssidintroduce);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ListSpot ls = list_cmmc_ssid_count.get(postion);
			holder.tv_ssid.setText(ls.spotName);
			if (!ls.lock.equals("")) {
				holder.Image_lock.setVisibility(View.VISIBLE);
			} else {
				holder.Image_lock.setVisibility(View.INVISIBLE);
			}
			holder.signal.setVisibility(View.VISIBLE);
			mywifi.setRssisRank(holder.signal, ls.strength);
			String ssid = ConnectionSSID.bare(mywifi.getConectInfo().getSSID());
			if (ssid != null) {
				if (ssid.equals(holder.tv_ssid.getText().toString())) {
					mywifi.setRssisRank(holder.signal, mywifi.getsignal(ssid));
				}
			}
			// Descriptive label by name pattern: an 11-character "CMCC_" router, a 12-character
			// "CMCC_M" MiFi, or CMCC-QY-AUTO.
			if (holder.tv_ssid.getText().toString().startsWith("CMCC_") && holder.tv_ssid.getText().toString().length() == 11) {
				holder.ssid_link.setText("中国移动家庭WLAN网络");
			}
			if (holder.tv_ssid.getText().toString().startsWith("CMCC_M") && holder.tv_ssid.getText().toString().length() == 12) {
				holder.ssid_link.setText("中国移动MiFi网络");
			}
			if (holder.tv_ssid.getText().toString().equals("CMCC-QY-AUTO")) {
				holder.ssid_link.setText("中国移动企业WLAN网络");
			}
			// For connected rows, CMCC and CMCC-EDU report logged in or only connected depending
			// on the matching ConnectionSSID flag; CMCC-AUTO always reports logged in.
			if (ls.status == 1) {
				holder.liking.setImageResource(R.drawable.mobilessid);
				if (ConnectionSSID.CMCC || ConnectionSSID.CMCC_EDU) {
					holder.liking.setImageResource(R.drawable.right);
				}
				holder.liking.setVisibility(View.VISIBLE);
				holder.tv_ssid.setBackgroundResource(R.drawable.textview_more_seletor_register);
				holder.ssid_link.setTextColor(0xff6ac57f);
				if (holder.tv_ssid.getText().equals("CMCC")) {
					if (ConnectionSSID.CMCC) {
						holder.ssid_link.setText("网络登录成功");
					} else {
						holder.ssid_link.setText("网络连接成功，请点击进行登录");
					}
				} else if (holder.tv_ssid.getText().equals("CMCC-EDU")) {
					if (ConnectionSSID.CMCC_EDU) {
						holder.ssid_link.setText("网络登录成功");
					} else {
						holder.ssid_link.setText("网络连接成功，请点击进行登录");
					}
				} else if (holder.tv_ssid.getText().equals("CMCC-AUTO")) {
					holder.liking.setImageResource(R.drawable.right);
					holder.ssid_link.setText("网络登录成功");
				} else if (holder.tv_ssid.getText().toString().startsWith("CMCC_M") && holder.tv_ssid.getText().toString().length() == 12) {
					holder.ssid_link.setText("MiFi连接成功，再次点击可修改密码");
				}
			} else {
				holder.ssid_link.setTextColor(0xffe9e7e7);
				holder.liking.setImageResource(R.drawable.circlenew);
				holder.liking.setVisibility(View.VISIBLE);
				holder.tv_ssid.setBackgroundResource(R.drawable.textview_more_seletor_new);
				if (holder.tv_ssid.getText().equals("CMCC")) {
					holder.ssid_link.setText("中国移动WLAN网络");
				}
				if (holder.tv_ssid.getText().equals("CMCC-EDU")) {
					holder.ssid_link.setText("中国移动校园WLAN网络");
				}
				if (holder.tv_ssid.getText().equals("CMCC-AUTO")) {
					holder.ssid_link.setText("中国移动WLAN自动认证网络");
				}

			}
			// The signal icon of each fixed name follows the have flags of the last scan.
			if (ls.spotName.equals("CMCC")) { // 判断手机移动
				if (haveCMCC) {
					holder.signal.setVisibility(View.VISIBLE);
				} else {
					holder.signal.setVisibility(View.INVISIBLE);
				}
			}
			if (ls.spotName.equals("CMCC-EDU")) {
				if (haveEDU) {
					holder.signal.setVisibility(View.VISIBLE);
				} else {
					holder.signal.setVisibility(View.INVISIBLE);
				}
			}
			if (ls.spotName.equals("CMCC-AUTO")) {
				if (haveAUTO) {
					holder.signal.setVisibility(View.VISIBLE);
				} else {
					holder.signal.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Cached row views; the upper list uses ViewHolder and the lower list ViewHolderOther, both
	 * with the same fields.
	 */
	public class ViewHolder {
		public TextView tv_ssid;
		public ImageView Image_lock;
		public ImageView signal;
		public ImageView liking;
		public TextView ssid_link;
	}

	public class ViewHolderOther {
		public TextView tv_ssid;
		public ImageView Image_lock;
		public ImageView signal;
		public ImageView liking;
		public TextView ssid_link;
	}

	/**
	 * Only constructs a TipHelper; any effect comes from its constructor.
	 */
	public void tipping() {
		new TipHelper();
	}

	/**
	 * Stores the dialog in pd, which ConectPeapTask and ConectWifiTask close; the user cannot
	 * cancel it.
	 */
	public void initProgressDialog(String message) {
		pd = new ProgressDialog(this);
		pd.setMessage(message);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}

	public void ConnectElseHotspot() {
		ConnectionSSID.closed();
	}

	/**
	 * Same dialog as FirstClient's, without the already-showing check or SHOWTIMEDIALOG.
	 */
	public void showNoOpenWifi() {
		wifi_Dialog = dm.showDialogNetWork(handlermessage);
		wifi_Dialog.show();
	}

	/****
	 * 单击事件监听器
	 */
	@Override
	public void onClick(View v) {

		// Identity checks against buttons of the main layout and of the dialogs built by this
		// class; a dialog button field only matches after that dialog has been built.
		if (v == btn_skip_hospot) {
			Intent intent = new Intent(this, HotspotViewController.class);
			startActivity(intent);

		} else if (v == btn_no_ssid) {
			intent = new Intent(this, MoreUploadController.class);
			startActivity(intent);
		} else if (v == refresh_SSID) {
			// Refresh is ignored while layout_title is shown, that is, before the first background
			// scan has finished.
			if (layout_title.getVisibility() != View.VISIBLE) {
				refresh_SSID.startAnimation(animation);
				RefreshWiFi();
				if (mywifi.checkWifi() != BJWifiManager.WIFI_OPENED) {// 检测是否已打开wifi
					wifi_Dialog = dm.showDialogNetWork(handlermessage);
					wifi_Dialog.show();
				}
			}
		} else if (v == btn_ppname) { // 修改宽带账号信息
			dialog.dismiss();
			alter_ppname();
		} else if (v == btn_alter_password) {
			dialog.dismiss();
			alter_password();
		} else if (v == btn_mifi_alter_password) {
			alter_mifi_password();
		} else if (v == btn_auto_time) { // 自动断开时间间隔
			dialog.setTitle("宽带自动断开空闲时间间隔");
			list_time.setAdapter(new RouterAdpterBase(this, list_router_sppiner));
			btn_alter_password.setVisibility(View.GONE);
			btn_ppname.setVisibility(View.GONE);
			btn_auto_time.setVisibility(View.GONE);
			btn_statr_intent.setVisibility(View.GONE);
		} else if (v == btn_mifi_alter_back) {
			dialog.dismiss();
		} else if (v == btn_statr_intent) {// 启动存储路由
			dialog.dismiss();
			statr_intent();
		}

		else if (v == btn_mifi_statr_intent) {
			dialog.dismiss();
			statr_intent_mifi("正在检测网络");
		} else if (v == btn_wifissid) {
			// Group mode: the upper list object is cleared and refilled with group hotspots in
			// place, and the adapter is rebound.
			mode = CMCC_JITUAN;
			list_cmmc_ssid_count.clear();
			for (int i = 0; i < list_count_wifi.size(); i++) {
				list_cmmc_ssid_count.add(list_count_wifi.get(i));
			}
			btn_mobilessid.setTextColor(0xff888888);
			btn_wifissid.setTextColor(0xff6ac57f);
			listview_ssid.setAdapter(new List_CMCC_SSID(list_cmmc_ssid_count));
			new ListViewUntil().setListViewHeightBasedOnChildren(listview_ssid);
			return;
		} else if (v == btn_mobilessid) {
			// Mobile mode starts a ReFreshWiFie without touching refresh, so it can run alongside
			// a scan started by FirstClient.
			mode = CMCC_MOBILE;
			btn_mobilessid.setTextColor(0xff6ac57f);
			btn_wifissid.setTextColor(0xff888888);
			ReFreshWiFie t = new ReFreshWiFie();
			t.execute("");
			return;
		} else if (v == pwd_cb) {// 密码显示勾选框选中触发
			if (pwd_cb.isChecked()) {
				input_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else
				input_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// 输入密码连接WIFI
		else if (v == btnLoginComfirm) {
			// The dialog closes before the check, so an empty password shows the toast after the
			// dialog is gone.
			if (connHotDialog != null) {
				connHotDialog.dismiss();
			}
			String password = input_pwd.getText().toString();
			if (password.trim().length() == 0) {
				ToastOrPop.show(this, "请输入密码");
				return;
			}
			ShowDialog("正在连接中....");
			ConnetionWiFi c = new ConnetionWiFi();
			c.execute(password);
		}
		// 取消登录WIFI
		else if (v == btnLoginCancel) {

			if (connHotDialog != null) {
				connHotDialog.dismiss();
			}
		} 
		// 取消断开连接WIFI
		else if (v == btnCustCanle) {
			if (cutOff != null) {
				cutOff.dismiss();
			}
		} 
		// 断开连接WIFI
		else if (v == btnCustComfirm) {
			if (cutOff != null) {
				cutOff.dismiss();
			}
			// Confirming disconnects through the CustWiFi task behind a loading dialog.
			ShowDialog("正在断开当前连接...   ");
			CustWiFi c = new CustWiFi();
			c.execute("");
		} 

		else if (v == btnToCancel) {
			if (connAgain != null) {
				connAgain.dismiss();
			}
		} else if (v == btnToComfirm) {
			if (connAgain != null) {
				connAgain.dismiss();
			}
			// A running OnlineActivity is finished through its static reference before switching.
			if (OnlineActivity.onlineActivity != null) {
				OnlineActivity.onlineActivity.finish();
				OnlineActivity.onlineActivity = null;
			}
			// Switches by spotName. CMCC and CMCC-EDU connect directly. CMCC-AUTO and other
			// networks first log off and disconnect through DisconnectMobile when the CMCC or
			// CMCC-EDU ConnectionSSID flag is set.
			if (spotName.equals("CMCC")) {
				AutomaticCMCC();
			} else if (spotName.equals("CMCC-EDU")) {
				AutomaticCMCC_EDU();

			} else if (spotName.equals("CMCC-AUTO")) {
				if (ConnectionSSID.CMCC || ConnectionSSID.CMCC_EDU) {
					ConnectElseHotspot();
					ShowDialog("正在下线中" + ConnectionSSID.bare(mywifi.getConectInfo().getSSID()));
					DisconnectMobile state = new DisconnectMobile();
					state.execute("CMCC-AUTO");
				} else {
					dopeap();
				}
			} else {
				if (ConnectionSSID.CMCC || ConnectionSSID.CMCC_EDU) {
					ConnectElseHotspot();
					ShowDialog("正在下线中" + ConnectionSSID.bare(mywifi.getConectInfo().getSSID()));
					DisconnectMobile state = new DisconnectMobile();
					state.execute("");
				} else {
					ConnectElseHotspot();
					ConnectionWiFi();
				}
			}
		} 
		else if (v == btnreinstallCancel) {
			if (endComfirm != null) {
				endComfirm.dismiss();
			}
			RefreshWiFi();
		} 
		else if (v == btnreinstallPassword) {
			// The lists are rebuilt first; spotName and lockName still hold the failed network, so
			// the dialog below asks for that network.
			RefreshWiFi();
			if (endComfirm != null) {
				endComfirm.dismiss();
			}
			if (spotName.equals("CMCC-AUTO")) {
				showAutoDilaog();
			} else if (spotName.equals("CMCC-QY-AUTO")) {
				showQYAutoDilaog();
			} else {
				inputPasswrodWiFi();
			}
		} 
		// 密码显示勾选框选中触发
		else if (v == pwd_auto) {
			if (pwd_auto.isChecked()) {
				textPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else
				textPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		else if (v == btnfouse) {
			// The Back key also comes through here, via onKeyDown.
			finish();
			startActivity(new Intent(this, MainActivity.class));
			notification_Manage.ShowNotice_Main(MainActivity.class);
		}
	}

	public void refresh_SSID() {
		// Rotating-icon animation: after 10 ms the runnable rotates the bitmap a further 20° on
		// each run and reposts itself while isrefresh is true, so 18 runs make a full turn. Once
		// isrefresh is false it stops reposting.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_03);
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		mx = new Matrix();
		Runnable refresh = new Runnable() {

			public void run() {
				if (isrefresh == true) {
					mx.postRotate(20f);
					Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mx, true);
					refresh_SSID.setImageBitmap(resizedBitmap);
					refresh_SSID.setScaleType(ImageView.ScaleType.CENTER);
					loadingHandler.post(this);
				}
			}
		};
		loadingHandler.postDelayed(refresh, 10);
	}

	Handler loadingHandler = new Handler();
	private boolean isrefresh = false;

	private void ShowDialog(String message) {
		// Loading dialog stored in comfirm, which ConnetionWiFi, CustWiFi and DisconnectMobile
		// close when done.
		comfirm = dm.createCustomDialogNoTitle(R.layout.loading_dialog, true, false);
		tvTemp = (TextView) comfirm.findViewById(R.id.tv_loading);
		tvTemp.setText(message);
		comfirm.show();
	}

	@Override
	public void onBackDown() {

	}

	/**
	 * Called by onResume with "网络".
	 */
	public void registerStatus(String str) {
		FirstClient(str);
	}

	public void statr_intent_mifi(String prompt) {
		// This progress dialog is closed by Http_Get_MIFI's result handling.
		progressDialog = ProgressDialog.show(this, "提示", prompt);
		new Http_Get_MIFI().execute("");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A true return from onTouch consumes the event and keeps onClick from running, so click
		// handling on the buttons with both listeners depends on what Util.touch returns.
		return Util.touch(v, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled like btnfouse: finish and open MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(btnfouse);

		}
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog on pause lets FirstClient show a fresh one on the next resume while
		// Wi-Fi is still off.
		if(wifi_Dialog!=null&&wifi_Dialog.isShowing()){
			wifi_Dialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.v("spotlog", "spotMangerControlleronDestroy");

	}

}
