/*
 * Drives the home screen that shows mobile-data, WLAN and discount-package balances, with a
 * recommendation strip and a live network label. Three tab buttons set btn_status. RefreshView
 * then reads stored values from the ConfigManagerSIMI held in sim and parses stored XML into the
 * VGOPGprs, VGOPFavorable and VGopWLAN singletons. It picks a MainViewWatch child and fills
 * liveLayout with BusinessObject entries. A pull calls onRefresh: registered users start
 * RequestMargin, whose handler message redraws and re-enables the buttons, while HttpDataFile
 * posts news requests and updates business files in the background. A Timer started in
 * onCreateView refreshes the network label every two seconds. Static fields such as sim,
 * mainFragment, MainActivity.btn_status, DesktopServe.status and MyLinearLayout.click share state
 * with other classes.
 */
package com.zentezo.g3wlan.client.beijing.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.g3wlan.client.beijing.Fragment.random.RandomData;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.Invetory.InventoryActivity;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessMeal;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessObject;
import com.zentezo.g3wlan.client.beijing.activity.database.DateBaseInformation;
import com.zentezo.g3wlan.client.beijing.activity.main.AppFlowActivity;
import com.zentezo.g3wlan.client.beijing.activity.main.BusinessRecommendActivity;
import com.zentezo.g3wlan.client.beijing.activity.main.DataBaseChinaMobile;
import com.zentezo.g3wlan.client.beijing.activity.main.MainViewWatch;
import com.zentezo.g3wlan.client.beijing.activity.main.RefreshableView;
import com.zentezo.g3wlan.client.beijing.activity.main.RequestMargin;
import com.zentezo.g3wlan.client.beijing.activity.register.MainRegisterActivity;
import com.zentezo.g3wlan.client.beijing.activity.webview.NewWebView;
import com.zentezo.g3wlan.client.beijing.function.device.FileUtils;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.CheckMangerNetWrok;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.IntentManager;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpNewsPost;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPFavorable;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPGprs;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGopWLAN;
import com.zentezo.g3wlan.client.beijing.myview.MyLinearLayout;
import com.zentezo.g3wlan.client.beijing.service.DataBussinessService;
import com.zentezo.g3wlan.client.beijing.service.DesktopServe;
import com.zentezo.g3wlan.client.beijing.service.LogCountUp;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;
import com.calbelix.netvista.bjcmcc.app.NetDiagMainActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the pull-to-refresh listener and the one click listener for every button, layout
 * and dialog button here; onClick tells them apart by comparing view identity, so each clickable
 * view must be kept in a field.
 */
public class MainFragment extends Fragment implements RefreshableView.RefreshListener, View.OnClickListener {
	private MainViewWatch mainViewWatch;
	private TextView tv_data, tv_title;
	private SimpleDateFormat today_simpleDate, beforeday_simpleDate;
	private Button button = null;

	/**
	 * Eight tip texts; addRandomData wraps them in RandomData in this order, so an index from 0 to
	 * 7 in RandomNumber selects one of them.
	 */
	public static final String one = "为什么手机信号会减弱？每个基站的服务范围是有限的，信号会随着距离的增加而逐渐衰弱，如果离基站较远，信号就会相对较弱。";
	public static final String two = "手机信号以直线传播，当遇到砖石、金属等障碍时会产生严重衰耗，造成信号丢失。所以有的房间、电梯内信号较弱。";
	public static final String three = "什么是3G？简单的说，3G就是第三代移动技术，可以提供更加高速的数据传输，能提供更快的上网速度和视频通话。";
	public static final String four = "100M流量可以做哪些事？可阅读5000条新闻，下载或在线观看总共约250分钟普通版视屏或70分钟的高清视频。";
	public static final String five = "1G流量能干那些事？可浏览十万个手机网页，下载短视频约20部，下载约260首歌曲， QQ在线连续30天。";
	public static final String six = "用手机浏览器上网时，图片等耗费流量。可以将浏览器设置成以纯文本的形式浏览网络内容，会大大节省流量哦。";
	public static final String event = "在网络信号不存在或极其微弱的地方使用手机时，会大大消耗手机电池的电量，因此在这种情况下应尽量减少手机的使用。";
	public static final String eight = "MB与Mb的区别是什么？两者都是网速单位,但 Mb 的含义是“兆比特”，而 MB 的含义是“兆字节” 1MB等于8M。";

	public Context context;
	public View view;

	/**
	 * Both are static and are reassigned on every onCreateView, so other classes reaching them
	 * always get the most recently created view's objects.
	 */
	public static ConfigManagerSIMI sim = null;
	public static MainFragment mainFragment;
	private DateBaseInformation dateBaseInformation = null;
	/**
	 * The business-file check address can be overridden through a system property; otherwise the
	 * default is used by HttpDataFile.
	 */
	private String url = System.getProperty("businessfile.url", "https://service.example/mscp/business/checkversionFile.action");
	/**
	 * Solution codes that checkContainsGPRS and checkContainsWLAN match against; filled in
	 * onCreateView before any RefreshView call.
	 */
	private String[] UserServiceSolutionCode = new String[11];
	private String[] WLANUserServiceSolutionCode = new String[1];
	private List<RandomData> list_RandomDatas = null;
	IntentManager intentManager = null;
	public HttpNewsPost htNewsPost = null;
	private LogCountUp LogCountUp = null;
	Timer timer = null;

	private Random random;
	private RandomData randomData = null;
	/**
	 * Picked once per view creation, so the same tip stays on screen across refreshes and tab
	 * switches until the view is rebuilt.
	 */
	private int RandomNumber;

	private RefreshableView refreshableView = null;

	private Button main_register, btn_grps, btn_wlan, btn_td;
	/**
	 * Selected tab, one of btn_grps, btn_wlan or btn_td; RefreshView branches on it and onStop
	 * copies it to MainActivity.btn_status.
	 */
	public String btn_status = "btn_grps";

	private Button btn_mode = null;

	private Button btn_meal = null;
	private BusinessObject businessObject = null;

	private TextView main_status_tv;
	private ImageView main_face;
	private LinearLayout main_vgop_layout;

	private Button main_odbyer;// 流量占有率*
	private Button main_todaycount;// 今日消耗流量*
	private Button main_applcation;// 精彩应用*

	private LinearLayout liveLayout;

	public FileUtils fileUtils = null;
	public String filepath = "bjwlan_2/";
	public String FILE_BJWALN = "bjwlan.apk";
	/**
	 * True while an HttpDataFile task is running, so further pulls skip starting another;
	 * onPostExecute sets it back to false.
	 */
	private boolean DataFile = false;

	private LinearLayout layout_network = null;

	private Dialog opendialog = null;
	private Button btn_confrim;
	private Button btn_canle;

	private DialogManager dm = null;

	private Dialog unregisteredialog = null;
	private Button unregistere_confirm = null;
	private Button unregistere_canle = null;
	private ProgressDialog pd = null;
	private ImageView img_masking;// 引导遮罩

	/********************* 第一次打开无用户是用数据 *********************/
	public TextView noregesit_msg_one, noregesit_msg_two;

	private LinearLayout bussiness_rec;// 业务推荐

	// 网络类型
	private CheckMangerNetWrok check;
	private TextView main_title_tv;

	/**
	 * Receives the result of the RequestMargin call made in RefreshableData. A nonzero
	 * HttpBase.QuerAllowance shows a failure text and toast; after that the label is reset, the
	 * screen is redrawn from stored values, the buttons are re-enabled and checkRefresha is
	 * cleared so a later pull can request again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (HttpBase.QuerAllowance != 0) {
				refreshableView.refe_tv.setText("刷新失败请稍后再试...");
				refreshableView.refe_tv.setTextColor(context.getResources().getColor(R.color.main_button));
				Toast.makeText(context, "刷新失败请稍后再试...", Toast.LENGTH_LONG).show();
			}
			// Clears the flag that registerView set at the start of the refresh.
			MyLinearLayout.click = false;
			refreshableView.refe_tv.setText("努力更新中，请稍后...");
			refreshableView.refe_tv.setTextColor(Color.parseColor("#ff5033"));
			RefreshView();
			setEnable(true);
			checkRefresha = false;
		};
	};

	/**
	 * Guards RefreshableData so only one margin request runs at a time; set there and cleared by
	 * handler.
	 */
	boolean checkRefresha = false;
	/**
	 * Used for users without a stored phone number: registerView posts it with a 100 ms delay so
	 * the screen is redrawn from stored data instead of requesting from the network.
	 */
	Runnable NORegister = new Runnable() {

		@Override
		public void run() {
			RefreshView();
		}
	};

	/**
	 * A gprs, td or wifi value in DesktopServe.status selects the matching tab, and the field is
	 * then cleared so the selection happens only once. A null status throws at equals and the
	 * catch leaves the current tab unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			String connect = DesktopServe.status;
			if (connect.equals("gprs")) {
				onClick(btn_grps);
			} else if (connect.equals("td")) {
				onClick(btn_td);
			} else if (connect.equals("wifi")) {
				onClick(btn_wlan);
			}
			DesktopServe.status = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Writes the current network kind into main_title_tv. A null from checkManagerNetWrok means no
	 * network, "mobile" is split into 3G or 2G by checkStatusNetWork, and any other value is shown
	 * as WiFi. Called from NetWorkType.onPostExecute after each timer tick.
	 */
	public void NetWork() {
		String type = check.checkManagerNetWrok();
		if (type == null) {
			main_title_tv.setText("您当前没有使用任何网络");
			main_title_tv.setTextColor(Color.parseColor("#ff5033"));
		} else if (type.equals("mobile")) {
			main_title_tv.setTextColor(context.getResources().getColor(R.color.main_water_flow_color));
			if (check.checkStatusNetWork()) {
				main_title_tv.setText("您当前使用的是3G网络");
			} else {
				main_title_tv.setText("您当前使用的是2G网络");
			}
		} else {
			main_title_tv.setText("您当前使用的是WiFi网络");
			main_title_tv.setTextColor(context.getResources().getColor(R.color.main_water_flow_color));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment, container, false);
		context = view.getContext();
		// Created first because the overlay check, registerStatus and RefreshView all read it.
		sim = new ConfigManagerSIMI(context);
		img_masking = (ImageView) view.findViewById(R.id.main_masking);
		// The guide overlay stays visible until a tap on it stores ismasking as true in onClick.
		if (sim.ismasking() == true) {
			img_masking.setVisibility(View.GONE);
		}
		LogCountUp = new LogCountUp(context);
		img_masking.setOnClickListener(this);
		// Published before the first redraw so other classes can reach this fragment.
		mainFragment = this;
		UserServiceSolutionCode[0] = "3.1";
		UserServiceSolutionCode[1] = "4.1";
		UserServiceSolutionCode[2] = "4.2";
		UserServiceSolutionCode[3] = "4.3.1";
		UserServiceSolutionCode[4] = "4.3.2";
		UserServiceSolutionCode[5] = "4.3.3";
		UserServiceSolutionCode[6] = "4.3.4";
		UserServiceSolutionCode[7] = "5.1.1";
		UserServiceSolutionCode[8] = "5.1.2";
		UserServiceSolutionCode[9] = "5.1.3";
		UserServiceSolutionCode[10] = "5.1.4";
		WLANUserServiceSolutionCode[0] = "1.1";

		if (random == null) {
			random = new Random();
		}

		// nextInt(8) yields 0 to 7, one index into the eight tips that addRandomData adds next.
		RandomNumber = random.nextInt(8);
		this.addRandomData();

		// Must run before unregisteredDialog and registerStatus, which use dm, refreshableView and
		// the tab buttons set up here.
		this.initViewController();

		layout_network = (LinearLayout) view.findViewById(R.id.main_network);
		layout_network.setOnClickListener(this);

		unregisteredDialog();
		boolean connect = false;
		// connect is true only when a desktop refresh time is stored and it differs from
		// getRefreshTime by at most 30 either way. For example, 1000 and 1020 differ by 20, so a
		// registered user just gets the GPRS tab drawn from stored data. Otherwise a registered
		// user triggers a full refresh through registerStatus("注册").
		if (sim.GetLastDesktopRefresh() != 0) {
			if (Math.abs(sim.getRefreshTime() - sim.GetLastDesktopRefresh()) <= 30) {
				connect = true;
			}
		}

		if (connect) {
			// No stored phone number means the user is unregistered; the 注销 branch asks
			// MainActivity to register and draws from stored data.
			if (sim.getSIMIPhoenumber() == null) {
				this.registerStatus("注销");
			} else {
				onClick(btn_grps);
			}
		} else {
			if (sim.getSIMIPhoenumber() == null) {
				this.registerStatus("注销");
			} else {
				this.registerStatus("注册");
			}
		}
		dateBaseInformation = new DateBaseInformation(context);
		main_title_tv = (TextView) view.findViewById(R.id.main_title_tv);
		check = new CheckMangerNetWrok(context);
		// Builds the download prompt that onClick shows for btn_mode when launching the other app
		// throws.
		showDialogClient();
		// The timer starts last because NetWork() uses main_title_tv and check, which are assigned
		// just above. It polls every 2000 ms until the view is recreated or onDestroy cancels it.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new myTimer(), 0, 2000);
		return view;
	}

	/**
	 * Restores the tab that onStop saved in MainActivity.btn_status; a null or unknown value
	 * leaves the current tab selected.
	 */
	private void changeLable() {
		if (MainActivity.btn_status != null) {
			if (MainActivity.btn_status.equals("btn_grps")) {
				onClick(btn_grps);
			} else if (MainActivity.btn_status.equals("btn_wlan")) {
				onClick(btn_wlan);
			} else if (MainActivity.btn_status.equals("btn_td")) {
				onClick(btn_td);
			}
		}
	}

	/**
	 * Builds the list only once; on a later view creation the existing list is reused, so index 0
	 * to 7 always maps to tips one to eight in order.
	 */
	private void addRandomData() {
		if (list_RandomDatas == null) {
			list_RandomDatas = new ArrayList<RandomData>();
			randomData = new RandomData("上网小知识", one);
			list_RandomDatas.add(randomData);
			randomData = new RandomData("上网小知识", two);
			list_RandomDatas.add(randomData);
			randomData = new RandomData("上网小知识", three);
			list_RandomDatas.add(randomData);
			randomData = new RandomData("上网小知识", four);
			list_RandomDatas.add(randomData);
			randomData = new RandomData("上网小知识", five);
			list_RandomDatas.add(randomData);
			randomData = new RandomData("上网小知识", six);
			list_RandomDatas.add(randomData);
			randomData = new RandomData("上网小知识", event);
			list_RandomDatas.add(randomData);
			randomData = new RandomData("上网小知识", eight);
			list_RandomDatas.add(randomData);
		}
	}

	/**
	 * Each pull starts the balance refresh through registerView and, unless one is running, an
	 * HttpDataFile task. It also raises the stored refresh counter by one.
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		this.registerView();
		if (DataFile == false) {
			DataFile = true;
			new HttpDataFile().execute("");
		}
		int count = LogCountUp.GetdonwloadRefre();
		count++;
		LogCountUp.SavedonwloadRefre(count);

	}

	/**
	 * Looks up every view and sets this fragment as its listener. It must run after the layout is
	 * inflated and before any RefreshView, which reads these fields.
	 */
	private void initViewController() {
		btn_grps = (Button) view.findViewById(R.id.main_btn_grps);
		btn_grps.setOnClickListener(this);
		btn_wlan = (Button) view.findViewById(R.id.main_btn_wlan);
		btn_wlan.setOnClickListener(this);
		btn_td = (Button) view.findViewById(R.id.main_btn_other);
		btn_td.setOnClickListener(this);

		mainViewWatch = new MainViewWatch(this);

		refreshableView = (RefreshableView) view.findViewById(R.id.refreshableView);
		refreshableView.setRefreshListener(this);

		// HH:mm is used for the today and yesterday labels and dd日 HH:mm for two days ago;
		// RefreshView applies them to the stored refresh time.
		today_simpleDate = new SimpleDateFormat("HH:mm");
		beforeday_simpleDate = new SimpleDateFormat("dd日 HH:mm");
		tv_data = (TextView) view.findViewById(R.id.main_today_time);
		tv_title = (TextView) view.findViewById(R.id.main_tv_td);

		main_register = (Button) view.findViewById(R.id.main_register_cheng);
		main_register.setOnClickListener(this);

		button = (Button) view.findViewById(R.id.main_btn_log);
		button.setOnClickListener(this);

		btn_mode = (Button) view.findViewById(R.id.main_btn_back_fresh);
		btn_mode.setOnClickListener(this);

		btn_meal = (Button) view.findViewById(R.id.main_meal);
		btn_meal.setOnClickListener(this);

		main_status_tv = (TextView) view.findViewById(R.id.main_status_tv);
		main_face = (ImageView) view.findViewById(R.id.main_face);
		main_odbyer = (Button) view.findViewById(R.id.main_flow_odbey);
		main_odbyer.setOnClickListener(this);
		main_applcation = (Button) view.findViewById(R.id.main_applcation);
		main_applcation.setOnClickListener(this);
		main_todaycount = (Button) view.findViewById(R.id.main_todaycount);
		main_todaycount.setOnClickListener(this);
		liveLayout = (LinearLayout) view.findViewById(R.id.main_live_layout);

		noregesit_msg_one = (TextView) view.findViewById(R.id.main_linerlayout_noregesit_msg_one);
		noregesit_msg_two = (TextView) view.findViewById(R.id.main_linerlayout_noregesit_msg_two);

		fileUtils = new FileUtils();
		// Needs getActivity(), so the fragment must be attached when the views are initialised.
		dm = new DialogManager(getActivity());
		bussiness_rec = (LinearLayout) view.findViewById(R.id.main_business_recommend);
		bussiness_rec.setOnClickListener(this);

		main_vgop_layout = (LinearLayout) view.findViewById(R.id.main_vgop_layout);

	}

	/**
	 * Each of the three setting methods gives the chosen tab the off background and the back text
	 * color, gives the other two the on background and main_button color, and records the tab name
	 * in btn_status.
	 */
	private void settingGprs() {

		btn_grps.setBackgroundResource(R.drawable.btn_gprs_off);
		btn_td.setBackgroundResource(R.drawable.btn_td_on);
		btn_wlan.setBackgroundResource(R.drawable.btn_wlan_on);

		btn_td.setTextColor(context.getResources().getColor(R.color.main_button));
		btn_wlan.setTextColor(context.getResources().getColor(R.color.main_button));
		btn_grps.setTextColor(context.getResources().getColor(R.color.back));

		btn_status = "btn_grps";

	}

	private void settingWlan() {
		btn_status = "btn_wlan";
		btn_grps.setBackgroundResource(R.drawable.btn_grps_on);
		btn_td.setBackgroundResource(R.drawable.btn_td_on);
		btn_wlan.setBackgroundResource(R.drawable.btn_wlan_off);

		btn_td.setTextColor(context.getResources().getColor(R.color.main_button));
		btn_wlan.setTextColor(context.getResources().getColor(R.color.back));
		btn_grps.setTextColor(context.getResources().getColor(R.color.main_button));

	}

	private void settingTd() {
		btn_grps.setBackgroundResource(R.drawable.btn_grps_on);
		btn_td.setBackgroundResource(R.drawable.btn_td_off);
		btn_wlan.setBackgroundResource(R.drawable.btn_wlan_on);
		btn_status = "btn_td";

		btn_td.setTextColor(context.getResources().getColor(R.color.back));
		btn_wlan.setTextColor(context.getResources().getColor(R.color.main_button));
		btn_grps.setTextColor(context.getResources().getColor(R.color.main_button));
	}

	/**
	 * Tab buttons switch btn_status and redraw. Most other views first add one to a usage counter
	 * in LogCountUp, then open another screen or app, or dismiss a dialog.
	 */
	@Override
	public void onClick(View view) {
		if (view == btn_grps) {
			settingGprs();
			this.RefreshView();
		} else if (view == btn_td) {
			settingTd();
			this.RefreshView();
		} else if (view == btn_wlan) {
			settingWlan();
			this.RefreshView();
		} else if (view == btn_mode) {
			// Counts the tap, then tries to launch an installed app by package name through
			// IntentManager; if that throws, the download prompt from showDialogClient is shown
			// instead.
			int count = LogCountUp.GetE_Client();
			count++;
			LogCountUp.SaveE_Client(count);
			try {
				if (intentManager == null) {
					intentManager = new IntentManager(getActivity());
				}
				intentManager.startApplication("com.chinamobile.cmccwifi");
			} catch (Exception e) {
				opendialog.show();
			}
		} else if (view == button) {
			// Shows the content pane of the sliding MainActivity.
			MainActivity.instance().showContent();
		} else if (view == btn_meal) {
			Intent intent = new Intent(context, BusinessMeal.class);
			startActivity(intent);
		} else if (view == main_odbyer) {
			int flow = LogCountUp.GetFlowRanking();
			flow++;
			LogCountUp.SaveFlowRanking(flow);
			Intent intent = new Intent(context, AppFlowActivity.class);
			startActivity(intent);
		} else if (view == main_todaycount) {
			int todayCount = LogCountUp.GetTodayCount();
			todayCount++;
			LogCountUp.SaveTodayCount(todayCount);
			// The inventory screen needs both a stored SIM record and a flow message; its extra is
			// the message followed by ",11". Without the SIM record the user is sent to
			// registration and the host activity finishes, which casts context to Activity.
			if (sim.getSIMI() != null) {
				if (sim.GetFlowMessge() != null) {
					startActivity(new Intent(context, InventoryActivity.class).putExtra("xml", sim.GetFlowMessge() + "," + 11));
				}
			} else {
				ToastOrPop.show(context, "为了保障您的个人信息安全，使用该功能时请先注册。");
				Intent intent = new Intent(context, MainRegisterActivity.class);
				startActivity(intent);
				((Activity) context).finish();
			}
		} else if (view == main_applcation) {
			int applcation = LogCountUp.GetMarvellousApplcation();
			applcation++;
			LogCountUp.SaveMarvellousApplcation(applcation);
			Intent intent = new Intent(context, NewWebView.class);
			// Uses a fixed address when HttpNewsPost has not supplied one; NewWebView receives
			// "title,url" in one extra, the same format used for btn_confrim.
			String url = HttpNewsPost.appurl;
			if (url == null) {
				url = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			}
			intent.putExtra("url", "精彩内容," + url);
			startActivity(intent);
		} else if (view == layout_network) {
			// Counts the tap and opens NetDiagMainActivity in a new task; a launch failure is only
			// logged.
			int fre = LogCountUp.GetNetWorkClient();
			fre++;
			LogCountUp.SaveNetWorkClient(fre);
			try {
				Intent intent = new Intent();
				intent.setClass(context, NetDiagMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} catch (Exception e) {
				Log.v("appdev", "message==" + e.getMessage());
			}
		} else if (view == btn_canle) {
			if (opendialog != null) {
				opendialog.dismiss();
			}
		} else if (view == unregistere_canle) {
			if (unregisteredialog != null) {
				unregisteredialog.dismiss();
			}
		} else if (view == unregistere_confirm) {
			// Sends the user to registration with the btn_refresh extra and finishes the host
			// activity, so this screen is rebuilt afterwards.
			if (unregisteredialog != null) {
				unregisteredialog.dismiss();
			}

			Intent intent = new Intent(getActivity(), MainRegisterActivity.class);
			intent.putExtra("btn_refresh", "btn_refresh");
			startActivity(intent);
			getActivity().finish();

		} else if (view == btn_confrim) {
			if (opendialog != null) {
				opendialog.dismiss();
			}
			// 链接地址
			Intent intent = new Intent(context, NewWebView.class);
			intent.putExtra("url",
					"随E行,http://apps.example/pams2/l/s.do?gId=100001195101377100000576194300001141606&c=1528&j=l&p=72&src=90.110009.0090");
			startActivity(intent);
		} else if (view == bussiness_rec) {
			startActivity(new Intent(getActivity(), BusinessRecommendActivity.class));
		} else if (view == main_register) {
			startActivity(new Intent(getActivity(), MainRegisterActivity.class).putExtra("btn_refresh", "btn_refresh"));
			getActivity().finish();
		} else if (view == img_masking) {
			// Stored so onCreateView hides the overlay on later launches.
			sim.saveismasking(true);
			img_masking.setVisibility(View.GONE);
		}
	}

	/**
	 * Both dialog builders inflate the same layout; their buttons share ids, so they are kept in
	 * separate fields for onClick to tell apart.
	 */
	public void showDialogClient() {
		opendialog = dm.createDialog(R.layout.dialog_new);
		((TextView) opendialog.findViewById(R.id.titledialog)).setText("提示");
		((TextView) opendialog.findViewById(R.id.message)).setText("便捷管理WiFi网络，轻松使用移动WLAN业务，推荐您下载安装随e行客户端，现在下载？");
		btn_confrim = (Button) opendialog.findViewById(R.id.positiveButton);
		btn_confrim.setOnClickListener(this);
		btn_confrim.setText("下载");
		btn_canle = (Button) opendialog.findViewById(R.id.negativeButton);
		btn_canle.setOnClickListener(this);
	}

	public void unregisteredDialog() {
		unregisteredialog = dm.createDialog(R.layout.dialog_new);
		((TextView) unregisteredialog.findViewById(R.id.titledialog)).setText("提示");
		((TextView) unregisteredialog.findViewById(R.id.message)).setText("数据刷新成功，但由于您尚未注册，无法获取流量剩余等信息，建议您立即注册。");
		unregistere_confirm = (Button) unregisteredialog.findViewById(R.id.positiveButton);
		unregistere_confirm.setOnClickListener(this);
		unregistere_confirm.setText("一键注册");
		unregistere_canle = (Button) unregisteredialog.findViewById(R.id.negativeButton);
		unregistere_canle.setOnClickListener(this);
	}

	/**
	 * pd is shown here and dismissed by colsedDialog or by installFile, both of which check for
	 * null first.
	 */
	public void showDialog() {
		pd = ProgressDialog.show(context, null, "正在安装客户端");
	}

	public void colsedDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Saves the current tab so changeLable can restore it after the fragment comes back.
	 */
	@Override
	public void onStop() {
		super.onStop();
		MainActivity.btn_status = btn_status;
	}

	/**
	 * Copies a package file bundled in assets to external storage under filepath and FILE_BJWALN,
	 * then asks the system to install it from a file URI. A write result of 0 means success. Any
	 * other result, or any exception, dismisses the progress dialog and shows a failure toast.
	 * inputStream.available() is passed as the length.
	 */
	public void installFile() {

		try {
			InputStream inputStream = context.getAssets().open("sui_e_xing.apk");
			int recode = fileUtils.write2SDFromInput(filepath, FILE_BJWALN, inputStream, inputStream.available(), false);
			if (pd != null) {
				pd.dismiss();
			}
			if (recode == 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String file = fileUtils.getSDPATH() + filepath + FILE_BJWALN;
				intent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				ToastOrPop.show(context, "客户端安装失败");
			}
		} catch (Exception e) {
			if (pd != null) {
				pd.dismiss();
			}
			ToastOrPop.show(context, "客户端安装失败");
			e.printStackTrace();
		}

	}

	/**
	 * RefreshView maps 0, 1 and 2 to labels; larger or negative differences fall to the default
	 * case and leave tv_data as it was.
	 */
	private int showData() {
		// Counts calendar days in the default time zone between the last refresh and now. For
		// example, a refresh at 23:00 seen at 08:00 the next morning gives 1, which shows "昨天".
		long last = sim.getTodayTime();
		long now = System.currentTimeMillis();
		TimeZone zone = TimeZone.getDefault();
		return (int) ((now + zone.getOffset(now)) / 86400000L - (last + zone.getOffset(last)) / 86400000L);
	}

	/**
	 * Disabled by registerView while a margin request runs and re-enabled by handler when it
	 * answers.
	 */
	private void setEnable(boolean enable) {
		btn_grps.setEnabled(enable);
		btn_td.setEnabled(enable);
		btn_wlan.setEnabled(enable);
		btn_meal.setEnabled(enable);
		main_odbyer.setEnabled(enable);
	}

	/**
	 * Redraws everything from stored values and does no network work itself. It parses stored XML
	 * into the singletons, picks a MainViewWatch child for the tab and builds the recommendation
	 * list, then sets the refresh-time label and title.
	 */
	private void RefreshView() {
		// Each singleton is parsed only while its parsed field is still null, so later calls reuse
		// the first result. Parse errors fall into the empty catch and leave the fields as they
		// were.
		try {
			if (sim.getVgopGPRS() != null) {
				if (VGOPGprs.getVGOPGprs().gprsICommInfo == null) {
					VGOPGprs gprs = VGOPGprs.getVGOPGprs();
					gprs.getParereXml(new ByteArrayInputStream((sim.getVgopGPRS().getBytes())));
				}
			}
			if (sim.getVgopTD() != null) {
				if (VGOPFavorable.getVGOPFavorable().gprsXsICommInfo == null) {
					VGOPFavorable favorable = VGOPFavorable.getVGOPFavorable();
					favorable.getParseXml(new ByteArrayInputStream(sim.getVgopTD().getBytes()));
				}
			}
			if (sim.getVgopWLAN() != null) {
				if (VGopWLAN.getVGopWLAN().wlanICommInfo == null) {
					VGopWLAN wlan = VGopWLAN.getVGopWLAN();
					wlan.getParseXml(new ByteArrayInputStream((sim.getVgopWLAN().getBytes())));
				}
			}
		} catch (Exception e) {
		}

		String refresh_time = sim.UpdateTime();
		String wlan_total = sim.Get_WLANTotal();
		String wlan_balance = sim.Get_WLANBalance();
		String cmcc_auto_total = sim.Get_CMCC_AutoTotal();
		String cmcc_auto_balance = sim.Get_CMCC_AutoBalance();
		String gprs_total = sim.get_GPRSTotal();
		String gprs_balance = sim.Get_GPRSBalance();
		String td_total = sim.Get_TDTotal();
		String td_balance = sim.Get_TDBalance();
		String idletime_total = sim.get_IdleHoursTotoal();
		String idletime_balance = sim.get_IdleHoursBalance();
		String messge = sim.GetFlowMessge();

		DataBaseChinaMobile dataBaseChinaMobile = new DataBaseChinaMobile(refresh_time, wlan_total, wlan_balance, cmcc_auto_total,
				cmcc_auto_balance, gprs_total, gprs_balance, td_total, td_balance, idletime_total, idletime_balance);
		// Child index by tab and by which totals exist. GPRS uses 0 with a total, 5 with the
		// unregistered texts when only a flow message exists, and 6 otherwise. TD uses 7, 2 or 8
		// for both, 3G-only or idle-only totals, then 5 or 6. WLAN uses 4, 3 or 1, then 5; its
		// separate null-message check then sets 6.
		if (btn_status.equals("btn_grps") == true) {

			if (gprs_total != null) {
				mainViewWatch.setChildView(0, dataBaseChinaMobile);
			} else if (gprs_total == null && messge != null) {
				noregesit_msg_one.setText(R.string.noregesit_gps_one);
				noregesit_msg_two.setText(R.string.noregesit_gps_two);
				mainViewWatch.setChildView(5, dataBaseChinaMobile);
			} else if (gprs_total == null && messge == null) {
				mainViewWatch.setChildView(6, dataBaseChinaMobile);
			}
		} else if (btn_status.equals("btn_td") == true) {

			if (td_total != null && idletime_total != null) {
				mainViewWatch.setChildView(7, dataBaseChinaMobile);
			} else if (td_total != null && idletime_total == null) {
				mainViewWatch.setChildView(2, dataBaseChinaMobile);
			} else if (td_total == null && idletime_total != null) {
				mainViewWatch.setChildView(8, dataBaseChinaMobile);
			} else if (td_total == null & idletime_total == null & messge != null) {
				noregesit_msg_one.setText(R.string.noregesit_idle_one);
				noregesit_msg_two.setText(R.string.noregesit_idle_two);
				mainViewWatch.setChildView(5, dataBaseChinaMobile);
			} else if (messge == null) {
				mainViewWatch.setChildView(6, dataBaseChinaMobile);
			}

		} else if (btn_status.equals("btn_wlan") == true) {
			if (wlan_total != null && cmcc_auto_total != null) {
				mainViewWatch.setChildView(4, dataBaseChinaMobile);
			} else if (wlan_total == null && cmcc_auto_total != null) {
				mainViewWatch.setChildView(3, dataBaseChinaMobile);
			} else if (wlan_total != null && cmcc_auto_total == null) {
				mainViewWatch.setChildView(1, dataBaseChinaMobile);
			} else if (wlan_total == null && cmcc_auto_total == null && messge != null) {
				noregesit_msg_one.setText(R.string.noregesit_wlan_one);
				noregesit_msg_two.setText(R.string.noregesit_wlan_two);
				mainViewWatch.setChildView(5, dataBaseChinaMobile);
			}
			if (messge == null) {
				mainViewWatch.setChildView(6, dataBaseChinaMobile);
			}
		}

		// Builds the GPRS list: type 0 is a plain text entry, 1 and 2 are recommendation tips 1
		// and 2. A listed solution code puts a purpose question first, and with neither tip nor a
		// listed code a random tip is used. GRPS_loadVGOP gets true only when a tip was added.
		if (btn_status.equals("btn_grps")) {
			boolean gprsContains = false;
			VGOPGprs gprs = VGOPGprs.getVGOPGprs();
			List<BusinessObject> list = new ArrayList<BusinessObject>();
			String purpose = null;
			if (gprs.gprsUserServiceSolutionCode != null) {
				Log.v("appdev", "is not  asdas ");
				gprsContains = checkContainsGPRS();
				// Codes 4.2, 4.3.3 and 4.3.4 ask how long the balance will last, and the other
				// listed codes ask what it can be used for. For example, code 4.2 with only
				// recommTip1 set gives [how-long question, tip1] and GRPS_loadVGOP(gprs, true,
				// list).
				if (gprs.gprsUserServiceSolutionCode.equals("3.1")) {
					purpose = "剩余流量能干什么？";
				} else if (gprs.gprsUserServiceSolutionCode.equals("4.1")) {
					purpose = "剩余流量能干什么？";
				} else if (gprs.gprsUserServiceSolutionCode.equals("4.2")) {
					purpose = "剩余流量还能坚持多久?";
				} else if (gprs.gprsUserServiceSolutionCode.equals("4.3.1")) {
					purpose = "剩余流量能干什么？";
				} else if (gprs.gprsUserServiceSolutionCode.equals("4.3.2")) {
					purpose = "剩余流量能干什么？";
				} else if (gprs.gprsUserServiceSolutionCode.equals("4.3.3")) {
					purpose = "剩余流量还能坚持多久?";
				} else if (gprs.gprsUserServiceSolutionCode.equals("4.3.4")) {
					purpose = "剩余流量还能坚持多久?";
				} else if (gprs.gprsUserServiceSolutionCode.equals("5.1.1")) {
					purpose = "剩余流量能干什么？";
				} else if (gprs.gprsUserServiceSolutionCode.equals("5.1.2")) {
					purpose = "剩余流量能干什么？";
				} else if (gprs.gprsUserServiceSolutionCode.equals("5.1.3")) {
					purpose = "剩余流量能干什么？";
				} else if (gprs.gprsUserServiceSolutionCode.equals("5.1.4")) {
					purpose = "剩余流量能干什么？";
				}
			}

			// An unlisted or missing code with no usable tip falls here or in the next branch: one
			// random tip entry, then GRPS_loadVGOP with false, which shows the random title unless
			// gprsICommInfo has a moodTips.
			if (gprs.gprsICommInfo == null && gprsContains == false) {// 智能套餐未取到，且工信部数据中不包含,则取随机数
				businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, false, list);
			} else if (gprs.gprsICommInfo != null && gprs.gprsICommInfo.recommTip1 == null && gprs.gprsICommInfo.recommTip2 == null && gprsContains == false) {// 智能套餐1和2均为null,且工信部数据中不包含,则取随机数
				businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, false, list);
			} else if (gprs.gprsICommInfo == null && gprsContains == true) {// 智能套餐为null,且工信部数据中包含
				if (purpose != null) {
					businessObject = new BusinessObject(purpose, 0);
					list.add(businessObject);
				}
				GRPS_loadVGOP(gprs, false, list);
			} else if (gprs.gprsICommInfo.recommTip1 == null && gprs.gprsICommInfo.recommTip2 == null && gprsContains == true) {// 智能套餐均为null,且工信部数据中包含
				if (purpose != null) {
					businessObject = new BusinessObject(purpose, 0);
					list.add(businessObject);
				}
				GRPS_loadVGOP(gprs, false, list);
			} else if (gprs.gprsICommInfo.recommTip1 != null && gprs.gprsICommInfo.recommTip2 == null && gprsContains == true) {// 智能套餐2为null，1不为null,且工信部数据中包含
				if (purpose != null) {
					businessObject = new BusinessObject(purpose, 0);
					list.add(businessObject);
				}
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip1, 1);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, true, list);
			} else if (gprs.gprsICommInfo.recommTip1 == null && gprs.gprsICommInfo.recommTip2 != null && gprsContains == true) {// 智能套餐2不为null,且工信部数据中包含
				if (purpose != null) {
					businessObject = new BusinessObject(purpose, 0);
					list.add(businessObject);
				}
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip2, 2);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, true, list);
			} else if (gprs.gprsICommInfo.recommTip1 != null && gprs.gprsICommInfo.recommTip2 != null && gprsContains == true) {// 智能套餐2和1均不为null,且工信部数据中包含
				if (purpose != null) {
					businessObject = new BusinessObject(purpose, 0);
					list.add(businessObject);
				}
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip1, 1);
				list.add(businessObject);
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip2, 2);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, true, list);
			} else if (gprs.gprsICommInfo.recommTip1 != null && gprs.gprsICommInfo.recommTip2 == null && gprsContains == false) {// 智能套餐2为null，1不为null,且工信部数据中不包含
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip1, 1);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, true, list);
			} else if (gprs.gprsICommInfo.recommTip1 == null && gprs.gprsICommInfo.recommTip2 != null && gprsContains == false) {// 智能套餐2不为null,且工信部数据中不包含
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip2, 2);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, true, list);
			} else if (gprs.gprsICommInfo.recommTip1 != null && gprs.gprsICommInfo.recommTip2 != null && gprsContains == false) {// 智能套餐2和1均不为null,且工信部数据中不包含
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip1, 1);
				list.add(businessObject);
				businessObject = new BusinessObject(gprs.gprsICommInfo.recommTip2, 2);
				list.add(businessObject);
				GRPS_loadVGOP(gprs, true, list);
			}
		} else if (btn_status.equals("btn_wlan")) {
			VGopWLAN wlan = VGopWLAN.getVGopWLAN();
			List<BusinessObject> list = new ArrayList<BusinessObject>();
			boolean wlanContains = false;
			String puropse = null;
			if (wlan.wlanUserServiceSolutionCode != null) {
				wlanContains = checkContainsWLAN();
				if (wlan.wlanUserServiceSolutionCode.equals("1.1")) {
					puropse = "WLAN资源怎么用？";
				}

			}
			if (wlan.wlanICommInfo == null && wlanContains == false) {// 智能套餐为null,且工信部数据中不包含
				businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
				list.add(businessObject);
				WlAN_loadVGOP(wlan, false, list);
			} else if (wlan.wlanICommInfo == null && wlanContains == true) {// 智能套餐为null,且工信部数据中包含
				if (puropse != null) {
					businessObject = new BusinessObject(puropse, 0);
					list.add(businessObject);
				}
				WlAN_loadVGOP(wlan, false, list);
			} else if (wlan.wlanICommInfo.recommTips1 == null && wlanContains == false) {// 智能套餐为null,且工信部数据中不包含
				businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
				list.add(businessObject);
				WlAN_loadVGOP(wlan, false, list);
			} else if (wlan.wlanICommInfo.recommTips1 == null && wlanContains == true) {// 智能套餐为null,且工信部数据中包含
				if (puropse != null) {
					businessObject = new BusinessObject(puropse, 0);
					list.add(businessObject);
				}
				WlAN_loadVGOP(wlan, false, list);
			} else if (wlan.wlanICommInfo.recommTips1 != null && wlanContains == true) {// 智能套餐1不为null,且工信部数据中包含
				if (puropse != null) {
					businessObject = new BusinessObject(puropse, 0);
					list.add(businessObject);
				}
				businessObject = new BusinessObject(wlan.wlanICommInfo.recommTips1, 1);
				list.add(businessObject);
				WlAN_loadVGOP(wlan, true, list);
			} else if (wlan.wlanICommInfo.recommTips1 != null && wlanContains == false) {// 智能套餐1不为null,且工信部数据中不包含
				businessObject = new BusinessObject(wlan.wlanICommInfo.recommTips1, 1);
				list.add(businessObject);
				WlAN_loadVGOP(wlan, true, list);
			}
		} else if (btn_status.equals("btn_td")) {
			List<BusinessObject> list = new ArrayList<BusinessObject>();
			String status_code = null;
			VGOPFavorable favorable = VGOPFavorable.getVGOPFavorable();
			status_code = favorable.xsUserServiceSolutionCode;
			if (status_code == null) {
				status_code = "no";
			}
			if (status_code.equals("1.1")) {
				businessObject = new BusinessObject("本地闲时流量怎么用?", 0);
				list.add(businessObject);
				businessObject = new BusinessObject("免费3G本地流量怎么用？", 0);
				list.add(businessObject);
			} else if (status_code.equals("2.1")) {
				businessObject = new BusinessObject("免费3G本地流量怎么用？", 0);
				list.add(businessObject);
			} else if (status_code.equals("3.1")) {
				businessObject = new BusinessObject("本地闲时流量怎么用?", 0);
				list.add(businessObject);
			} else if (status_code.equals("4.1")) {
				businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
				list.add(businessObject);
			} else if (status_code.equals("5.1")) {
				businessObject = new BusinessObject("本地闲时流量怎么用?", 0);
				list.add(businessObject);
			} else if (status_code.equals("6.1")) {
				businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
				list.add(businessObject);
			} else if (status_code.equals("7.1")) {
				businessObject = new BusinessObject("免费3G本地流量怎么用？", 0);
				list.add(businessObject);
				// Here the extra tip is added with type 0, while 8.1 and 9.1 add it with type 1.
				if (favorable.gprsXsICommInfo != null && favorable.gprsXsICommInfo.recommTips != null) {
					businessObject = new BusinessObject(favorable.gprsXsICommInfo.recommTips, 0);
					list.add(businessObject);
				}

			} else if (status_code.equals("8.1")) {
				if (favorable.gprsXsICommInfo == null || favorable.gprsXsICommInfo.recommTips == null) {
					businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
					list.add(businessObject);
				} else {
					businessObject = new BusinessObject(favorable.gprsXsICommInfo.recommTips, 1);
					list.add(businessObject);
				}

			} else if (status_code.equals("9.1")) {
				if (favorable.gprsXsICommInfo == null || favorable.gprsXsICommInfo.recommTips == null) {
					businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
					list.add(businessObject);
				} else {
					businessObject = new BusinessObject(favorable.gprsXsICommInfo.recommTips, 1);
					list.add(businessObject);
				}
			} else if (status_code.equals("no")) {
				businessObject = new BusinessObject(list_RandomDatas.get(RandomNumber).message, 0);
				list.add(businessObject);
			}
			/************** VGOP 特惠套餐处理 *******************/
			Preference_loadVGOP(favorable, list);
		}

		// Unregistered users see the register button in place of the refresh time.
		if (sim.getSIMIPhoenumber() == null) {
			tv_data.setVisibility(View.GONE);
			main_register.setVisibility(View.VISIBLE);
		} else {
			tv_data.setVisibility(View.VISIBLE);
			main_register.setVisibility(View.GONE);
		}
		// Labels the stored refresh time as today, yesterday or with its day of month, based on
		// showData.
		int day = this.showData();
		switch (day) {
		case 0:
			tv_data.setText("今天" + today_simpleDate.format(sim.getTodayTime()) + "刷新");
			break;
		case 1:
			tv_data.setText("昨天" + today_simpleDate.format(sim.getTodayTime()) + "刷新");
			break;
		case 2:
			tv_data.setText(beforeday_simpleDate.format((sim.getTodayTime())) + "刷新");
			break;
		default:
			break;
		}
		// A missing flow message replaces any date label with the failure text.
		if (messge == null) {
			tv_data.setText("刷新失败了");
		}

		// Registered users get the tab title. For WLAN and TD it is narrowed when exactly one of
		// the two totals exists; with both or neither, the text set by an earlier call remains.
		if (sim.getSIMIPhoenumber() == null) {
			tv_title.setText("亲,你还没有注册哦!");
		} else {
			if (messge == null) {
				if (btn_status.equals("btn_grps")) {
					tv_title.setText("移动数据流量");
				} else if (btn_status.equals("btn_wlan")) {
					tv_title.setText("WLAN资源");
				} else if (btn_status.equals("btn_td")) {
					tv_title.setText("特惠套餐资源");
				}
			}
			if (btn_status.equals("btn_grps")) {
				tv_title.setText("移动数据流量");
			} else if (btn_status.equals("btn_wlan")) {
				if (wlan_total == null && cmcc_auto_total != null) {
					tv_title.setText("WLAN流量");
				} else if (wlan_total != null && cmcc_auto_total == null) {
					tv_title.setText("WLAN时长");
				}

			} else if (btn_status.equals("btn_td")) {
				if (idletime_total != null && td_total == null) {
					tv_title.setText("本地闲时流量");
				} else if (td_total != null && idletime_total == null) {
					tv_title.setText("本地3G流量");
				}

			}
		}
		if (main_vgop_layout.getVisibility() != View.VISIBLE) {
			main_vgop_layout.setVisibility(View.VISIBLE);
		}
		// Registered users' pull ends here; for unregistered users HttpDataFile.onPostExecute ends
		// it instead.
		if (sim.getSIMIPhoenumber() != null) {
			refreshableView.finishRefresh();
		}
	}

	/**
	 * With gprsXsICommInfo present, its statusTips is shown, and a moodTips equal to 哭 turns the
	 * face and text red while anything else gives green. Without it, the random tip's title is
	 * shown in green.
	 */
	private void Preference_loadVGOP(VGOPFavorable favorable, List<BusinessObject> list) {
		this.initLiveLayout(list, "td");
		if (favorable.gprsXsICommInfo != null) {
			main_status_tv.setText(favorable.gprsXsICommInfo.statusTips);
			if (favorable.gprsXsICommInfo.moodTips.equals("哭") == true) {
				this.no_vgopwlan_red();
			} else {
				this.no_vgopwlan_green();
			}

		} else {
			main_status_tv.setText(list_RandomDatas.get(RandomNumber).title);
			this.no_vgopwlan_green();
		}
	}

	/**
	 * When isLiveLayoutWidth is true the caller has already checked that wlanICommInfo is
	 * non-null. Otherwise the random title and green are set first, then replaced by the status
	 * tip and mood color when wlanICommInfo has a moodTips.
	 */
	private void WlAN_loadVGOP(VGopWLAN wlan, boolean isLiveLayoutWidth, List<BusinessObject> list) {
		this.initLiveLayout(list, "wlan");
		if (isLiveLayoutWidth == true) {
			main_status_tv.setText(wlan.wlanICommInfo.statusTips);
			if (wlan.wlanICommInfo.moodTips.equals("哭") == true) {
				this.no_vgopwlan_red();
			} else {
				this.no_vgopwlan_green();
			}
		} else {
			main_status_tv.setText(list_RandomDatas.get(RandomNumber).title);
			this.no_vgopwlan_green();
			if (wlan.wlanICommInfo != null) {
				if (wlan.wlanICommInfo.moodTips != null) {
					main_status_tv.setText(wlan.wlanICommInfo.statusTips);
					if (wlan.wlanICommInfo.moodTips.equals("哭") == true) {
						this.no_vgopwlan_red();
					} else {
						this.no_vgopwlan_green();
					}
				}
			}

		}
	}

	/**
	 * The two helpers set the face image and status-text color together, so they always match.
	 */
	private void no_vgopwlan_green() {
		main_face.setBackgroundResource(R.drawable.main_img_green);
		main_status_tv.setTextColor(Color.parseColor("#41a833"));
	}

	private void no_vgopwlan_red() {
		main_status_tv.setTextColor(Color.parseColor("#ff5033"));
		main_face.setBackgroundResource(R.drawable.main_img_red);
	}

	/**
	 * Replaces whatever liveLayout holds with one new LiveFragmentItem view built from the list
	 * and the tab name.
	 */
	private void initLiveLayout(List<BusinessObject> list, String status) {
		liveLayout.removeAllViews();
		LiveFragmentItem item = new LiveFragmentItem(context, list, status);
		View view = item.CreateView();
		liveLayout.addView(view);
	}

	/**
	 * Same handling as WlAN_loadVGOP, for the GPRS singleton and the "gprs" list style.
	 */
	private void GRPS_loadVGOP(VGOPGprs gprs, boolean isLiveLayoutWidth, List<BusinessObject> list) {
		this.initLiveLayout(list, "gprs");
		if (isLiveLayoutWidth == true) {
			main_status_tv.setText(gprs.gprsICommInfo.statusTips);
			if (gprs.gprsICommInfo.moodTips.equals("哭") == true) {
				this.no_vgopwlan_red();
			} else {
				this.no_vgopwlan_green();
			}
		} else {
			main_status_tv.setText(list_RandomDatas.get(RandomNumber).title);
			this.no_vgopwlan_green();
			if (gprs.gprsICommInfo != null) {
				if (gprs.gprsICommInfo.moodTips != null) {
					main_status_tv.setText(gprs.gprsICommInfo.statusTips);
					if (gprs.gprsICommInfo.moodTips.equals("哭") == true) {
						this.no_vgopwlan_red();
					} else {
						this.no_vgopwlan_green();
					}
				}
			}

		}
	}

	/**
	 * Linear search over the eleven GPRS codes; RefreshView calls it only after checking that
	 * gprsUserServiceSolutionCode is non-null, since equals is called on it. For example, 5.1.3
	 * matches at index 9 and returns true.
	 */
	public boolean checkContainsGPRS() {
		VGOPGprs gprs = VGOPGprs.getVGOPGprs();
		boolean constantVal = false;
		for (int j = 0; j < UserServiceSolutionCode.length; j++) {
			if (gprs.gprsUserServiceSolutionCode.equals(UserServiceSolutionCode[j])) {
				constantVal = true;
				break;
			}
		}
		return constantVal;
	}

	/**
	 * Same search over the single WLAN code, so only 1.1 returns true.
	 */
	public boolean checkContainsWLAN() {
		VGopWLAN wlan = VGopWLAN.getVGopWLAN();
		boolean constantVal = false;
		for (int j = 0; j < WLANUserServiceSolutionCode.length; j++) {
			if (wlan.wlanUserServiceSolutionCode.equals(WLANUserServiceSolutionCode[j])) {
				constantVal = true;
				break;
			}
		}
		return constantVal;
	}

	/**
	 * Always resets the tab to GPRS. 注册 starts a data refresh, spins the pull view and sets
	 * MainActivity.FIRSTTIME. 注销 asks MainActivity to register and draws from stored data; any
	 * other string only resets the tab.
	 */
	public void registerStatus(String register) {
		btn_status = "btn_grps";
		if (register.equals("注册") == true) {
			this.registerView();
			refreshableView.refresh();
			MainActivity.FIRSTTIME = true;
		} else if (register.equals("注销") == true) {
			MainActivity.instance().register();
			this.RefreshView();
		}
	}

	/**
	 * Shows the updating label and sets MyLinearLayout.click until the refresh ends. Unregistered
	 * users get a delayed redraw from stored data through NORegister. Registered users have
	 * buttons disabled until handler re-enables them.
	 */
	private void registerView() {
		refreshableView.refe_tv.setText("努力更新中，请稍后...");
		refreshableView.refe_tv.setVisibility(View.VISIBLE);
		refreshableView.refe_tv.setTextColor(Color.parseColor("#ff5033"));
		MyLinearLayout.click = true;
		if (sim.getSIMIPhoenumber() == null) {
			handler.postDelayed(NORegister, 100);
		} else {
			setEnable(false);
			RefreshableData();
		}
	}

	/**
	 * synchronized together with checkRefresha, so a second call before handler answers sends no
	 * new request.
	 */
	private synchronized void RefreshableData() {
		if (checkRefresha == false) {
			RequestMargin margin = new RequestMargin(handler, sim);
			margin.RefreshMargin();
			checkRefresha = true;
		}
	}

	/**
	 * Each tick, every 2000 ms, only launches a NetWorkType task, which updates the network label.
	 */
	public class myTimer extends TimerTask {

		@Override
		public void run() {
			new NetWorkType().execute("");
		}

	}

	/**
	 * The background step does nothing; the task exists so onPostExecute can call NetWork.
	 */
	public class NetWorkType extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetWork();
		}
	}

	DataBussinessService dataBussinessService = null;

	/**
	 * Sends four HttpNewsPost requests, types 0 to 3, for the stored phone number. It then updates
	 * the GPRS, WLAN and OTHER business files against their stored versions. i is the sum of the
	 * three update results, and onPostExecute treats a sum of 3 as success.
	 */
	public class HttpDataFile extends AsyncTask<String, String, String> {
		int i = 0, one = 0, two = 0, three = 0;

		@Override
		protected String doInBackground(String... params) {
			try {
				htNewsPost = new HttpNewsPost(sim.getSIMIPhoenumber(), "0");
				htNewsPost.sendRequest();

				htNewsPost = new HttpNewsPost(sim.getSIMIPhoenumber(), "1");
				htNewsPost.sendRequest();

				htNewsPost = new HttpNewsPost(sim.getSIMIPhoenumber(), "2");
				htNewsPost.sendRequest();

				htNewsPost = new HttpNewsPost(sim.getSIMIPhoenumber(), "3");
				htNewsPost.sendRequest();

				// onPostExecute resets this field to null, so each new task runs all three updates
				// again. If anything earlier throws, the counts stay 0 and i stays 0.
				if (dataBussinessService == null) {
					Log.v("appdev", "is null");
					dataBussinessService = new DataBussinessService(context);
					one = dataBussinessService.updateBussinessFile(url, "101", "GPRS", dateBaseInformation.getBusinessVersionGPRS());
					two = dataBussinessService.updateBussinessFile(url, "101", "WLAN", dateBaseInformation.getBusinessVersionWLAN());
					three = dataBussinessService.updateBussinessFile(url, "101", "OTHER", dateBaseInformation.getBusinessVersionOther());
				}
				i = one + two + three;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("appdev", "ExceptionBussiness" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DataFile = false;
			dataBussinessService = null;
			if (i == 3) {
				if (unregisteredialog.isShowing() != true) {
					if (sim.getSIMIPhoenumber() == null) {
						try {
							unregisteredialog.show();
						} catch (Exception e) {
						}
					}
				}
			} else {
				if (sim.getSIMIPhoenumber() == null) {
					ToastOrPop.show(getActivity(), "数据刷新失败请检查您的网络稍后再试");
				}
			}
			// Unregistered users' pull ends here, since RefreshView finishes it only for
			// registered users.
			if (sim.getSIMIPhoenumber() == null) {
				refreshableView.finishRefresh();
			}
			MyLinearLayout.click = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the label polling that onCreateView started.
		timer.cancel();
	}
}
