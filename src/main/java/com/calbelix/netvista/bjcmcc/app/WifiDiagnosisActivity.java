/*
 * Runs a network diagnosis screen for either Wi-Fi or mobile data (APN). A user start runs a chain
 * of checks through WifiDiagnosis; each report comes back through onDiagnosisNotify, is posted to
 * mHandler, updates one DiagnosisItem row, and the handler then starts the next check. Failures
 * set bits in dgnsResult, and updateResultView turns those bits into one summary line when the run
 * ends. A second button switches between Wi-Fi and mobile data on a background NetOpenThread,
 * which polls connectivity and posts finished or timeout messages back to the same handler. The
 * startDgns flag marks an active run and gates button states, UI resets and whether the handler
 * goes on to the next check.
 */
package com.calbelix.netvista.bjcmcc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelix.netvista.bjcmcc.app.custom.CustomDialog;
import com.calbelix.netvista.bjcmcc.app.custom.CustomProgressDialog;
import com.calbelix.netvista.bjcmcc.app.custom.DiagnosisItem;
import com.calbelix.netvista.bjcmcc.common.IDiagnosisNotify;
import com.calbelix.netvista.bjcmcc.common.SystemManager;
import com.calbelix.netvista.bjcmcc.common.WifiDiagnosis;
import com.calbelix.netvista.bjcmcc.utils.ApnHelper;
import com.calbelix.netvista.bjcmcc.utils.Rebooter;
import com.calbelix.netvista.bjcmcc.utils.Res;

import java.util.Map;

public class WifiDiagnosisActivity extends Activity implements IDiagnosisNotify {
	private static final String TAG = "WifiDiagnosisActivity";
	/**
	 * Static so that setNetworkDialog can build its dialog from it. It is set in onCreate and
	 * onResume and cleared in onDestroy, so it is null once the activity is destroyed.
	 */
	static private Context context = null;
	/**
	 * Set to this in onCreate and to null in onDestroy. The rescue dialog reads its string
	 * resources through it, and getInstance returns it.
	 */
	public static WifiDiagnosisActivity wifiDiagnosisActivityInstance = null;

	/**
	 * The what codes that NetOpenThread posts to mHandler. TRANSFER_NETWORK_FINISHED is sent every
	 * time a thread ends; TRANSFER_NETWORK_TIMEOUT is sent only when the thread's seventh poll is
	 * reached without a connection.
	 */
	public static final int TRANSFER_NETWORK_FINISHED = 10;
	public static final int TRANSFER_NETWORK_TIMEOUT = 12;
	/**
	 * Network type strings compared with equals throughout. They are also stored as the transfer
	 * button's tag and carried in NetOpenThread messages.
	 */
	public static final String NET_WORK_TYPE_WIFI = "wifi";
	public static final String NET_WORK_TYPE_APN = "apn";

	static private boolean dialogShowResult = false;
	/**
	 * String resource ids indexed 0 to 7 for the IP, gateway, DNS, operator, internet, HTTP,
	 * system and APN rows. Index 3 titles dgnsItemOpt, and initUi reads index 7 for the APN row.
	 */
	private Integer[] dgnsItemsName = null;
	/**
	 * Null means updateUiByNetType found no connection. Any value other than the APN string, null
	 * included, selects the Wi-Fi layout in initUi.
	 */
	private String networkType = NET_WORK_TYPE_APN;
	private ApnHelper apnHelper = null;
	private boolean bFixApn = false;
	/**
	 * True while a run is active. It is cleared when the run finishes, fails early or is stopped
	 * by the user. The handler checks it before starting the next check, and updateUiByNetType
	 * skips rebuilding the rows while it is set.
	 */
	private boolean startDgns = false;
	/**
	 * Set when the user picks a network in setNetworkDialog. Cleared when a run starts, on a
	 * transfer timeout, on the back key in the progress dialog, and in onDestroy.
	 */
	public boolean g_bStartDiagnosis = false;
	private ScrollView svResult = null;
	private LinearLayout lnResult= null;
	private DiagnosisItem dgnsItemApn = null;
	private DiagnosisItem dgnsItemIp = null;
	private DiagnosisItem dgnsItemGateway = null;
	private DiagnosisItem dgnsItemDns = null;
	private DiagnosisItem dgnsItemOpt = null;
	private DiagnosisItem dgnsItemInet = null;
	private DiagnosisItem dgnsItemHttp = null;
	private DiagnosisItem dgnsItemSys = null;
	private LinearLayout gatewayStatusLay = null;
	private LinearLayout localProLay = null;
	private ImageView imageButtonLocal=null;
	private ImageView imageButtonGateway=null;
	private ImageView imageButtonOpt=null;
	private ImageView imageButtonInet=null;
	private ImageView imageInetPro=null;
	private ImageView imageOptPro=null;
	private ImageView imageLocalPro=null;
	
	/**
	 * Error flags OR-ed into dgnsResult, one per check, each four bits apart: 1, 16, 256, 4096,
	 * 65536, 1048576 and 16777216. A run where IP and HTTP fail leaves dgnsResult at 1 | 1048576 =
	 * 1048577. updateResultView tests each flag by masking and comparing with the flag itself.
	 */
	private final int dgnsIpErr = 1;
	private final int dgnsGatewayErr = (1<<4);
	private final int dgnsDnsErr =(1<<8);
	private final int dgnsOptErr = (1<<12);
	private final int dgnsInetErr = (1<<16);
	private final int dgnsHttpErr = (1<<20);
	private final int dgnsApnErr = (1<<24);

	private static final int colorGray = 0xFFA0A092;
	private static final int colorRed = 0xFFF8501F;

	/**
	 * Created lazily by showTransferNetDialog. It is set back to null only when dismissDialog
	 * cancels a showing dialog, so a reused dialog keeps the message chosen when it was created.
	 */
	public CustomProgressDialog transferNetProgress = null;
	/**
	 * Reset to 0 at each start. Only state-3 reports and the APN check add flags, so a run where
	 * every check passes leaves 0 and updateResultView keeps its default text.
	 */
	private int dgnsResult = 0;// bit 1-32 means all diagnosis item
	private TextView dgnsResultView = null;

	private WifiDiagnosis mWifiDiagnosis = null;
	private Button settingDgnsBtn = null;
	private Button startDgnsBtn = null;//start btn.
	private Button transferNetworkBtn = null;
	private TextView dgnsTitleView = null;
	private LinearLayout resultPanelLay = null;
	private Button resultPanelUpBtn = null;
	private Button rescueBtn = null;// 一键修复按钮
	private Button restartPhoneBtn = null;
	private Button complaintBtn = null;
	private Button backBtn = null;
	/**
	 * Set by updateApnInfo when the current APN map is empty. startDiagnosisApn reads it right
	 * after that call to pick its message.
	 */
	private boolean bNoneApn = false;
	/**
	 * True after updateUiByNetType(true). It makes updateResultView show the no-network text and
	 * return when there is no connectivity. startDiagnosisByUser clears it.
	 */
	private boolean mbChangeNet = false;
	/**
	 * The network the user asked to switch to. The transfer-finished branch prefers it over
	 * NetDiagMainActivity's type when choosing which settings page to open.
	 */
	private String mNetworkType = null;

	/**
	 * True from a user start until the first HTTP failure report is handled, marking HTTP as the
	 * opening check. While set, an in-progress HTTP report puts every row in status 2, and an HTTP
	 * failure starts the step-by-step chain instead of the system check.
	 */
	private boolean mBFirstDiagnos = false;
	/**
	 * Loads an image for Html from a file path and sizes its bounds to the drawable's own width
	 * and height.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {  
	    public Drawable getDrawable(String source) {  
	        Drawable drawable = null;  
	        drawable = Drawable.createFromPath(source);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  drawable.getIntrinsicHeight());
	        return drawable;  
	    }  
	}; 
	
	/**
	 * Scrolls so the item's bottom edge lines up with the bottom of svResult. With a bottom of 900
	 * and a view height of 600 it scrolls to 300. When the item already fits, off is zero or less
	 * and the scroll position is left as it is.
	 */
	private void scrollViewTo(DiagnosisItem item) {
		int off  = item.getBottom() - svResult.getHeight();
		if (off > 0) {
			svResult.scrollTo(0, off);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below. Every layout, id and string is
		// looked up by name through Res at run time.
		setContentView(Res.getIdByName(getApplication(),
				"layout", "calbelix_diagnosis_test"));
		dgnsItemsName = new Integer[] {
				Res.getIdByName(this, "string", "calbelix_dgns_ip"),
				Res.getIdByName(this, "string", "calbelix_dgns_gateway"),
				Res.getIdByName(this, "string", "calbelix_dgns_dns"),
				Res.getIdByName(this, "string", "calbelix_dgns_net"),
				Res.getIdByName(this, "string", "calbelix_dgns_inet"),
				Res.getIdByName(this, "string", "calbelix_dgns_http"),
				Res.getIdByName(this, "string", "calbelix_dgns_sys"),
				Res.getIdByName(this, "string", "calbelix_dgns_apn") };

		// Both statics are set before any dialog can be built; setNetworkDialog builds its dialog
		// from context.
		context = this;
		wifiDiagnosisActivityInstance = this;

		// Read before initUi so that the first layout matches the current network type.
		networkType = NetDiagMainActivity.getNetworkType();
		
		dgnsTitleView = (TextView) findViewById(Res.getIdByName(
				getApplication(), "id", "diagnosis_titile_view"));
		apnHelper = new ApnHelper(this);
		svResult = (ScrollView)findViewById(Res.getIdByName(getApplication(), "id", "calbelixSvResult"));
		lnResult = (LinearLayout)findViewById(Res.getIdByName(getApplication(), "id", "calbelixLnResult"));
		
		resultPanelLay = (LinearLayout) findViewById(Res.getIdByName(
				getApplication(), "id", "dgns_result_lay"));
		// The result panel starts hidden; switchResultPanel(true) shows it when a run starts or
		// ends.
		resultPanelLay.setVisibility(View.GONE);
		dgnsItemApn = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemApn"));
		dgnsItemIp = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemIp"));
		dgnsItemGateway = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemGateway"));
		dgnsItemDns = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemDns"));
		dgnsItemOpt = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemOpt"));
		dgnsItemInet = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemInet"));
		dgnsItemHttp = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemHttp"));
		dgnsItemSys = (DiagnosisItem) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsItemSys"));
		gatewayStatusLay = (LinearLayout) findViewById(Res.getIdByName(
				getApplication(), "id", "gateway_status_lay"));
		localProLay = (LinearLayout) findViewById(Res.getIdByName(
				getApplication(), "id", "local_pro_lay"));
		imageButtonLocal = (ImageView) findViewById(Res.getIdByName(
				getApplication(), "id", "imageButtonLocal"));
		imageButtonGateway = (ImageView) findViewById(Res.getIdByName(
				getApplication(), "id", "imageButtonGateway"));
		imageButtonOpt = (ImageView) findViewById(Res.getIdByName(
				getApplication(), "id", "imageButtonOpt"));
		imageButtonInet = (ImageView) findViewById(Res.getIdByName(
				getApplication(), "id", "imageButtonInet"));
		imageInetPro = (ImageView) findViewById(Res.getIdByName(
				getApplication(), "id", "imageInetPro"));
		imageOptPro = (ImageView) findViewById(Res.getIdByName(
				getApplication(), "id", "imageOptPro"));
		imageLocalPro = (ImageView) findViewById(Res.getIdByName(
				getApplication(), "id", "imageLocalPro"));
			
		dgnsResultView = (TextView) findViewById(Res.getIdByName(
				getApplication(), "id", "dgnsResultView"));

		backBtn = (Button) findViewById(Res.getIdByName(getApplication(),
				"id", "calbelix_btn_back"));
		// Stops a running diagnosis so no more reports arrive for this screen. It then starts
		// NetDiagMainActivity rather than finishing this activity.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (startDgns) {
					if (mWifiDiagnosis != null)
						mWifiDiagnosis.stop();
					startDgns = false;
				}
				Intent intent = new Intent(WifiDiagnosisActivity.this, NetDiagMainActivity.class);
				startActivity(intent);
			}
		});

		startDgnsBtn = (Button) findViewById(Res.getIdByName(getApplication(), "id",
				"diagnosis_button"));
		// The same button starts and stops a run. startDiagnosisByUser routes to the APN or Wi-Fi
		// flow, and each flow toggles on startDgns.
		startDgnsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDiagnosisByUser();
			}
		});
		settingDgnsBtn = (Button) findViewById(Res.getIdByName(getApplication(),
				"id", "calbelix_dgns_setting_btn"));
		settingDgnsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiDiagnosisActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		rescueBtn = (Button) findViewById(Res.getIdByName(getApplication(),
				"id", "rescue_button"));
		// On API 14 and above without root, fixApn cannot change the APN, so this dialog offers
		// the system APN settings instead. Otherwise the APN is repaired here, and the button
		// stays enabled only if the repair failed.
		rescueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 14
						&& !SystemManager.getInstance().getRoot()) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							WifiDiagnosisActivity.this);
					builder.setMessage(wifiDiagnosisActivityInstance
							.getString(Res
									.getIdByName(getApplication(), "string",
											"calbelix_fix_apn_root")));
					builder.setTitle(wifiDiagnosisActivityInstance
							.getString(Res
									.getIdByName(getApplication(), "string",
											"calbelix_msgbox_title")));
					builder.setPositiveButton(
							wifiDiagnosisActivityInstance
									.getString(Res.getIdByName(
											getApplication(), "string",
											"calbelix_fix_apn_system")),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Opens the platform APN settings screen by its action string.
									Intent intent = new Intent(
											"android.settings.APN_SETTINGS");

									startActivity(intent);
								}

							});
					builder.setNegativeButton(wifiDiagnosisActivityInstance
							.getString(Res.getIdByName(getApplication(),
									"string", "calbelix_on_cancel_btn")),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					if (fixApn())
					{
						rescueBtn.setEnabled(false);
						setDgnsResultView(getString(Res.getIdByName(getApplication(), "string",
							"calbelix_dgns_manual_fix_apn_suc")));
					}
					else
					{
						rescueBtn.setEnabled(true);
						setDgnsResultView(getString(Res.getIdByName(getApplication(), "string",
								"calbelix_dgns_manual_fix_apn_failed")));
					}
				}
			}
		});
		restartPhoneBtn = (Button) findViewById(Res.getIdByName(getApplication(),
				"id", "restart_phone_button"));
		restartPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRebootDialog();
			}
		});

		resultPanelUpBtn = (Button) findViewById(Res.getIdByName(
				getApplication(), "id", "dgns_up_result_panel_button"));
		resultPanelUpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchResultPanel(false);
			}
		});

		transferNetworkBtn = (Button) findViewById(Res.getIdByName(getApplication(),
				"id", "transfer_network_button"));
		transferNetworkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the network to switch to. The current type comes from NetDiagMainActivity,
				// or from the tag initUi set when that is null. Wi-Fi switches to mobile data, and
				// APN switches to Wi-Fi. With no connection, initUi tags the button with the APN
				// string, so a click asks for Wi-Fi. A non-null type that matches neither string
				// does nothing.
				mNetworkType = NetDiagMainActivity.getNetworkType();
				if (mNetworkType == null) {
					mNetworkType = transferNetworkBtn.getTag().toString();
					Log.d(TAG, "onclick transferNet tag:" + mNetworkType);
				}
				if (mNetworkType != null && !mNetworkType.equals(NET_WORK_TYPE_APN)) {
					if (mNetworkType.equals(NET_WORK_TYPE_WIFI)) {
						mNetworkType = NET_WORK_TYPE_APN;
						showTransferNetDialog(NET_WORK_TYPE_APN);
					}
				} else {
					mNetworkType = NET_WORK_TYPE_WIFI;
					showTransferNetDialog(NET_WORK_TYPE_WIFI);
				}
			}
		});
		// initUi needs every view found above and needs networkType. WifiDiagnosis is created
		// after the UI because its reports update these views through mHandler.
		initUi();
		mWifiDiagnosis = new WifiDiagnosis(this);
		mWifiDiagnosis.initialize();
		// Registered in the application's activity list; onDestroy removes it.
		MobileIqApplication.getInstance().mActivityList.add(this);
	}
	
	/**
	 * Re-reads the network type at click time, marks the run as a first pass so that HTTP is
	 * checked first, and shows the result panel. If a run is already active, the start method
	 * chosen here stops it instead, because both start methods toggle on startDgns.
	 */
	public void startDiagnosisByUser() {
		mbChangeNet = false;
		networkType = NetDiagMainActivity.getNetworkType();
		mBFirstDiagnos = true;
		if (networkType != null && networkType.equals(NET_WORK_TYPE_APN)) {
			startDiagnosisApn();
		} else {
			startDiagnosis();
		}
		switchResultPanel(true);
	}

	/**
	 * true always shows the panel. false toggles it: a visible panel is hidden, and a gone or
	 * invisible one is shown. The button background follows the new state.
	 */
	private void switchResultPanel(boolean bVisible) {
		if (bVisible) {
			resultPanelLay.setVisibility(View.VISIBLE);
			resultPanelUpBtn.setBackgroundResource(Res.getIdByName(
					getApplication(), "drawable", "calbelix_logout_bg"));
		} else if (resultPanelLay.getVisibility() != View.GONE && resultPanelLay.getVisibility() != View.INVISIBLE) {
			resultPanelLay.setVisibility(View.GONE);
			resultPanelUpBtn.setBackgroundResource(Res.getIdByName(
					getApplication(), "drawable", "calbelix_result_up_bg"));
		} else {
			resultPanelLay.setVisibility(View.VISIBLE);
			resultPanelUpBtn.setBackgroundResource(Res.getIdByName(
					getApplication(), "drawable", "calbelix_logout_bg"));
		}
	}

	/**
	 * Derives networkType from SystemManager's connection mode: Wi-Fi mode gives the Wi-Fi type,
	 * any other connected mode gives APN, and no connectivity gives null. The rows are rebuilt
	 * only when no run is active, so a network change during a run does not wipe its progress.
	 */
	public void updateUiByNetType(boolean bChangeNet) {
		Log.i(TAG, "updateUiByNetType bChangeNet:" + bChangeNet);
		if (SystemManager.getInstance().getNetworkConnectionMode() == "WIFI") {
			networkType = NET_WORK_TYPE_WIFI;
		} else if (SystemManager.getInstance().isConnectivity() && SystemManager.getInstance().getNetworkConnectionMode() != "WIFI") {
			networkType = NET_WORK_TYPE_APN;
		} else {
			networkType = null;
		}
		mbChangeNet = bChangeNet;
		if (!startDgns) {
			initUi();
		}
	}

	/**
	 * Resets every row to status 1 with gray detail text and grays the topology images. It then
	 * shows the rows for the current type: the APN row and rescue button for mobile data, or the
	 * IP, gateway and DNS rows with their links for Wi-Fi or no network. It also retags the
	 * transfer button, whose click handler reads the tag, and clears the result text.
	 */
	private void initUi() {
		// The rescue button starts disabled; startDiagnosisApn enables it when the APN check
		// fails.
		rescueBtn.setEnabled(false);
		restartPhoneBtn.setEnabled(true);
		dgnsItemApn.setTitle(getString(dgnsItemsName[7]));
		dgnsItemIp.setTitle(getString(dgnsItemsName[0]));
		dgnsItemGateway.setTitle(getString(dgnsItemsName[1]));
		dgnsItemDns.setTitle(getString(dgnsItemsName[2]));
		dgnsItemOpt.setTitle(getString(dgnsItemsName[3]));
		dgnsItemInet.setTitle(getString(dgnsItemsName[4]));
		dgnsItemHttp.setTitle(getString(dgnsItemsName[5]));
		dgnsItemSys.setTitle(getString(dgnsItemsName[6]));
		dgnsItemApn.setDetailInfoColor(colorGray);
		dgnsItemIp.setDetailInfoColor(colorGray);
		dgnsItemGateway.setDetailInfoColor(colorGray);
		dgnsItemDns.setDetailInfoColor(colorGray);
		dgnsItemOpt.setDetailInfoColor(colorGray);
		dgnsItemInet.setDetailInfoColor(colorGray);
		dgnsItemHttp.setDetailInfoColor(colorGray);
		dgnsItemSys.setDetailInfoColor(colorGray);
		dgnsItemApn.setStatus(1);
		dgnsItemIp.setStatus(1);
		dgnsItemGateway.setStatus(1);
		dgnsItemDns.setStatus(1);
		dgnsItemOpt.setStatus(1);
		dgnsItemInet.setStatus(1);
		dgnsItemHttp.setStatus(1);
		dgnsItemSys.setStatus(1);
		imageButtonLocal.setImageResource(Res.getIdByName(
				getApplication(), "drawable", "calbelix_localhost_gray"));
		imageButtonGateway.setImageResource(Res.getIdByName(
				getApplication(), "drawable", "calbelix_gateway_gray"));
		imageButtonOpt.setImageResource(Res.getIdByName(
				getApplication(), "drawable", "calbelix_internal_net_gray"));
		imageButtonInet.setImageResource(Res.getIdByName(
				getApplication(), "drawable", "calbelix_internet_gray"));
		imageInetPro.setImageResource(Res.getIdByName(
				getApplication(), "drawable", "calbelix_progressbar_bk1"));
		imageOptPro.setImageResource(Res.getIdByName(
				getApplication(), "drawable", "calbelix_progressbar_bk1"));
		imageLocalPro.setImageResource(Res.getIdByName(
				getApplication(), "drawable", "calbelix_progressbar_bk1"));
		
		View dgnsItemIpLine = findViewById(Res.getIdByName(getApplication(), "id", "dgnsItemIpLine"));
		View dgnsItemGatewayLine = findViewById(Res.getIdByName(getApplication(), "id", "dgnsItemGatewayLine"));
		View dgnsItemDnsLine = findViewById(Res.getIdByName(getApplication(), "id", "dgnsItemDnsLine"));
		View dgnsItemApnLine = findViewById(Res.getIdByName(getApplication(), "id", "dgnsItemApnLine"));
		View dgnsItemInetLine = findViewById(Res.getIdByName(getApplication(), "id", "dgnsItemInetLine"));
		// The internet row and its divider are hidden for both network types.
		dgnsItemInet.setVisibility(View.GONE);
		dgnsItemInetLine.setVisibility(View.GONE);
		if (networkType != null && networkType.equals(NET_WORK_TYPE_APN)) {
			dgnsItemIp.setVisibility(View.GONE);
			dgnsItemGateway.setVisibility(View.GONE);
			dgnsItemDns.setVisibility(View.GONE);
			localProLay.setVisibility(View.GONE);
			gatewayStatusLay.setVisibility(View.GONE);
			dgnsItemApn.setVisibility(View.VISIBLE);
			dgnsItemApnLine.setVisibility(View.VISIBLE);
			dgnsItemIpLine.setVisibility(View.GONE);
			dgnsItemGatewayLine.setVisibility(View.GONE);
			dgnsItemDnsLine.setVisibility(View.GONE);
			rescueBtn.setVisibility(View.VISIBLE);

			dgnsTitleView.setText(Res.getIdByName(getApplication(), "string",
					"calbelix_diagnosis_apn"));
			transferNetworkBtn.setText(Res.getIdByName(getApplication(),
					"string", "calbelix_transfer_network_wifi"));
			transferNetworkBtn.setTag(new String(NET_WORK_TYPE_APN));
		} else {
			dgnsItemApn.setVisibility(View.GONE);
			dgnsItemIp.setVisibility(View.VISIBLE);
			dgnsItemGateway.setVisibility(View.VISIBLE);
			dgnsItemDns.setVisibility(View.VISIBLE);
			localProLay.setVisibility(View.VISIBLE);
			gatewayStatusLay.setVisibility(View.VISIBLE);
			imageLocalPro.setVisibility(View.VISIBLE);
			dgnsItemApnLine.setVisibility(View.GONE);
			dgnsItemIpLine.setVisibility(View.VISIBLE);
			dgnsItemGatewayLine.setVisibility(View.VISIBLE);
			dgnsItemDnsLine.setVisibility(View.VISIBLE);
			rescueBtn.setVisibility(View.GONE);

			dgnsTitleView.setText(Res.getIdByName(getApplication(), "string",
					"calbelix_diagnosis_wifi"));
			transferNetworkBtn.setText(Res.getIdByName(getApplication(),
					"string", "calbelix_transfer_network_phone"));
			transferNetworkBtn.setTag(new String(NET_WORK_TYPE_WIFI));
		}
		// With no network, the Wi-Fi layout stays, but the title and button text change. The tag
		// is set to APN so that the transfer click asks for Wi-Fi.
		if (networkType == null) {
			dgnsTitleView.setText(Res.getIdByName(getApplication(), "string",
					"calbelix_diagnosis_title"));
			transferNetworkBtn.setText(Res.getIdByName(getApplication(),
					"string", "calbelix_open_network_wifi"));
			transferNetworkBtn.setTag(new String(NET_WORK_TYPE_APN));
		}
		
		// Operator types 1, 2 and 3 each pick their own tip for the operator row. Any other value
		// falls back to the tip used for type 1.
		int nOperatorType = SystemManager.getInstance().getOperatorType();
		dgnsItemOpt.setTipsVisible(true);
		if (nOperatorType == 1){
			dgnsItemOpt.setTips(getString(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_opt_tips_cmcc")));
		} else if (nOperatorType == 2) {
			dgnsItemOpt.setTips(getString(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_opt_tips_unicom")));
		} else if (nOperatorType == 3) {
			dgnsItemOpt.setTips(getString(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_opt_tips_cdma")));
		} else {
			dgnsItemOpt.setTips(getString(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_opt_tips_cmcc")));
		}

		// Clearing the result text here is why the transfer-finished branch skips
		// updateUiByNetType after a timeout: calling it would erase the timeout message.
		setDgnsResultView("");
	}

	/**
	 * Shows a confirm dialog; OK hands mHandler to a new Rebooter and asks for a reboot. The
	 * handler shows the no-permission text for a message whose what is 1. The method returns false
	 * right after show, without waiting for the user.
	 */
	public boolean showRebootDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(Res
				.getIdByName(getApplication(), "string", "calbelix_reboot_info"));
		builder.setTitle(Res.getIdByName(getApplication(), "string",
				"calbelix_reboot_tip"));
		builder.setPositiveButton(
				Res.getIdByName(getApplication(), "string", "calbelix_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						rebooter = new Rebooter(mHandler);
						rebooter.reboot("reboot");
					}

				});
		builder.setNegativeButton(
				Res.getIdByName(getApplication(), "string", "calbelix_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
		return false;
	}

	/**
	 * Adds 20 pixels of bottom padding only when there is text, so an empty result line takes no
	 * extra space.
	 */
	private void setDgnsResultView(String strResult) {
		if (dgnsResultView != null){
			dgnsResultView.setText(strResult);
			if (strResult.length() != 0){
				dgnsResultView.setPadding(0, 0, 0, 20);
			} else {
				dgnsResultView.setPadding(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Toggles the mobile-data run. When idle, it checks connectivity, resets the UI and checks the
	 * APN, trying a repair first; a good APN starts the HTTP check. An empty APN list that cannot
	 * be read is shown on the row, but the run goes on without an error flag. Any other APN
	 * problem sets the APN flag, ends the run and writes the summary.
	 */
	private void startDiagnosisApn() {
		boolean networkReady = false;
		if (!startDgns) {
			// The loop body runs once: it breaks when there is no connectivity, and otherwise
			// setting networkReady ends it.
			do {
				if (!SystemManager.getInstance().isConnectivity()) {
					break;
				}
				networkReady = true;
			} while (!networkReady);
			if (!networkReady) {
				// Ask the user to open a network; diagnosis is started again by the user afterwards
				setNetworkDialog();
				return;
			}
			// Clearing g_bStartDiagnosis and dgnsResult here keeps the flags and network pick from
			// an earlier run out of this one.
			g_bStartDiagnosis = false;
			initUi();
			dgnsResult = 0;
			startDgns = true;
			// The button becomes a stop button, so the next click takes the else branch below.
			startDgnsBtn.setText(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_stop"));
			transferNetworkBtn.setEnabled(false);
			restartPhoneBtn.setEnabled(false);
			setDgnsResultView(getString(Res.getIdByName(getApplication(),
					"string", "calbelix_diagnosis_doing")));
				// updateApnInfo(true) returns true for a valid APN or one that fixApn repaired.
				// False means the APN is missing or wrong and was not repaired.
				if (updateApnInfo(true)) {
					dgnsItemApn.setStatus(3);
					if (bFixApn)
						dgnsItemApn.setDetailInfo(getString(Res.getIdByName(
								getApplication(), "string",
								"calbelix_apn_autofix")));
					if (imageButtonLocal != null) {
						imageButtonLocal.setImageResource(Res
								.getIdByName(getApplication(), "drawable",
										"calbelix_localhost_normal"));
					}
					if (mWifiDiagnosis != null) {
						mWifiDiagnosis.initialize();
						mWifiDiagnosis
								.startDiagnosis(
										WifiDiagnosisActivity.this,
										"HTTP");
					}
					rescueBtn.setEnabled(false);
					return;
				}
				
				// An empty list without read permission cannot be judged. The row gets status 4
				// with the no-read text, and the HTTP check still runs without the APN flag being
				// set.
				if (bNoneApn) {
					if (!apnHelper.getApnReadPermission()) {
						dgnsItemApn.setStatus(4);
						dgnsItemApn.setDetailInfo(getString(Res.getIdByName(
								getApplication(), "string",
								"calbelix_apn_no_read")));
						if (imageButtonLocal != null) {
							imageButtonLocal.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_localhost_normal"));
						}
						if (mWifiDiagnosis != null) {
							mWifiDiagnosis.initialize();
							mWifiDiagnosis
									.startDiagnosis(
											WifiDiagnosisActivity.this,
											"HTTP");
						}
						rescueBtn.setEnabled(false);
						return;
					}
					dgnsItemApn.setDetailInfo(getString(Res.getIdByName(
							getApplication(), "string", "calbelix_apn_none")));
				} else {
					dgnsItemApn.setDetailInfo(getString(Res.getIdByName(
							getApplication(), "string", "calbelix_apn_failed")));
					updateApnInfo(false);
				}

				// The failure path ends the run here. The rescue button is enabled so the user can
				// repair the APN, and the start button gets its start text back.
				rescueBtn.setEnabled(true);
				dgnsResult |= this.dgnsApnErr;
				dgnsItemApn.setStatus(4);
				dgnsItemApn.setDetailInfoColor(colorRed);
				startDgns = false;
				startDgnsBtn.setEnabled(true);
				startDgnsBtn.setText(Res.getIdByName(getApplication(), "string",
						"calbelix_dgns_start"));
				transferNetworkBtn.setEnabled(true);
				restartPhoneBtn.setEnabled(true);
				updateResultView();
				return;
		} else {
			// Stopping. In this class the start button stays disabled with the stopping text until
			// a system result or a failure report re-enables it in mHandler.
			startDgns = false;
			startDgnsBtn.setEnabled(false);
			startDgnsBtn.setText(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_stoping"));
			transferNetworkBtn.setEnabled(false);
			restartPhoneBtn.setEnabled(false);
			setDgnsResultView(getString(Res.getIdByName(getApplication(),
					"string", "calbelix_dgns_stoping")));
			if (mWifiDiagnosis != null)
				mWifiDiagnosis.stopDiagnosis();
		}
	}

	/**
	 * Repairs the APN for the current operator type, then re-checks it with updateApnInfo(false),
	 * which never calls back into fixApn, so there is no loop. On API 14 and above without root it
	 * does nothing and returns false. A toast reports the result of the re-check.
	 */
	private boolean fixApn() {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 14
				&& !SystemManager.getInstance().getRoot()) {
			;
		} else {
			int nType = SystemManager.getInstance().getOperatorType();
			apnHelper.FixApn(nType);
			if (updateApnInfo(false)) {
				Toast.makeText(
						this,
						getString(Res.getIdByName(getApplication(), "string",
								"calbelix_apn_autofix_success")),
						Toast.LENGTH_SHORT).show();
				result = true;
			} else {
				Toast.makeText(
						this,
						getString(Res.getIdByName(getApplication(), "string",
								"calbelix_apn_autofix_failed")),
						Toast.LENGTH_SHORT).show();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns true when the current APN passes CheckApn for the operator type. An empty APN map
	 * counts as an error and sets bNoneApn. With bFix, an error is passed to fixApn and its result
	 * returned; without bFix, any error returns false. bNoneApn is cleared first so it reflects
	 * only this call.
	 */
	private boolean updateApnInfo(boolean bFix) {
		boolean bErrorApn = false;
		boolean result = false;
		bNoneApn = false;
		Map<String, String> nCurApnMap = apnHelper.getCurApnInfoMap();
		if (nCurApnMap.size() > 0) {
			int nType = SystemManager.getInstance().getOperatorType();
			if (!apnHelper.CheckApn(nCurApnMap, nType)) {
				bErrorApn = true;
			}
		} else {
			bNoneApn = true;
			bErrorApn = true;
		}

		if (bErrorApn && bFix) {
			result = fixApn();
		} else if (!bErrorApn) {
			result = true;
		}
		return result;
	}

	/**
	 * Wi-Fi counterpart of startDiagnosisApn, without the APN step. When idle, it resets the UI
	 * and flags and starts the HTTP check. When a run is active, it asks WifiDiagnosis to stop.
	 */
	private void startDiagnosis() {
		boolean networkReady = false;
		if (!startDgns) {
			do {
				if (!SystemManager.getInstance().isConnectivity()) {
					break;
				}
				networkReady = true;
			} while (!networkReady);
			if (!networkReady) {
				// Ask the user to open a network; diagnosis is started again by the user afterwards
				setNetworkDialog();
				return;
			}

			g_bStartDiagnosis = false;
			initUi();
			dgnsResult = 0;
			startDgns = true;
			transferNetworkBtn.setEnabled(false);
			restartPhoneBtn.setEnabled(false);
			setDgnsResultView(getString(Res.getIdByName(getApplication(),
					"string", "calbelix_diagnosis_doing")));

			if (mWifiDiagnosis != null) {
				mWifiDiagnosis.initialize();
				// HTTP runs first. If it passes, the handler goes straight to the system check. If
				// it fails, mBFirstDiagnos makes the handler run IP, gateway, DNS, operator and
				// then HTTP again, in turn.
				mWifiDiagnosis.startDiagnosis(WifiDiagnosisActivity.this,
						"HTTP");
			}
			startDgnsBtn.setText(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_stop"));
		} else {
			startDgns = false;
			startDgnsBtn.setEnabled(false);
			startDgnsBtn.setText(Res.getIdByName(getApplication(), "string",
					"calbelix_dgns_stoping"));
			transferNetworkBtn.setEnabled(false);
			restartPhoneBtn.setEnabled(false);
			setDgnsResultView(getString(Res.getIdByName(getApplication(),
					"string", "calbelix_dgns_stoping")));
			if (mWifiDiagnosis != null)
				mWifiDiagnosis.stopDiagnosis();
		}
	}

	/**
	 * Returns every row to status 1 with gray text. The failure branches of mHandler call it when
	 * a report arrives after the run has ended, before they mark the failed row.
	 */
	private void updateUIToReady() {
		if (dgnsItemApn != null) {
			dgnsItemApn.setStatus(1);
			dgnsItemApn.setDetailInfoColor(colorGray);
		}
		if (dgnsItemIp != null) {
			dgnsItemIp.setStatus(1);
			dgnsItemIp.setDetailInfoColor(colorGray);
		}
		if (dgnsItemGateway != null) {
			dgnsItemGateway.setStatus(1);
			dgnsItemGateway.setDetailInfoColor(colorGray);
		}
		if (dgnsItemDns != null) {
			dgnsItemDns.setStatus(1);
			dgnsItemDns.setDetailInfoColor(colorGray);
		}
		if (dgnsItemOpt != null) {
			dgnsItemOpt.setStatus(1);
			dgnsItemOpt.setDetailInfoColor(colorGray);
		}
		if (dgnsItemInet != null) {
			dgnsItemInet.setStatus(1);
			dgnsItemInet.setDetailInfoColor(colorGray);
		}
		if (dgnsItemHttp != null) {
			dgnsItemHttp.setStatus(1);
			dgnsItemHttp.setDetailInfoColor(colorGray);
		}
		if (dgnsItemSys != null) {
			dgnsItemSys.setStatus(1);
			dgnsItemSys.setDetailInfoColor(colorGray);
		}
	}

	/**
	 * Turns dgnsResult into one summary line for the current network type. Each branch starts from
	 * a formatted default message, and the first matching rule replaces it, so earlier rules win
	 * when several flags are set. Any rule that sets bNoError false also re-enables the restart
	 * button. With a null network type, nothing is written.
	 */
	private void updateResultView() {
		String strNetType = "WiFi";
		String resultDcsp = "";
		boolean bNoError = true;
		boolean bCmccNet = false;
		// After a network change with no connectivity, the no-network text replaces the summary,
		// and the restart button is left as it is.
		if (mbChangeNet) {
			Log.i(TAG, "change net");
			if (!SystemManager.getInstance().isConnectivity()) {
				setDgnsResultView(getString(Res.getIdByName(getApplication(),
						"string", "calbelix_dgns_net_none")));
				return;
			}
		}
		// The Wi-Fi name is lowercased before the compare, so either literal name matches in any
		// letter case. A match selects a separate message in several of the Wi-Fi rules.
		String strBssid = SystemManager.getInstance().getWifiSsid();
		if (strBssid != null) {
			strBssid = strBssid.toLowerCase();
		}
		if (strBssid != null
				&& (strBssid.equals("cmcc") || strBssid.equals("cmcc-edu"))) {
			bCmccNet = true;
		}

		if (networkType != null && networkType.equals(NET_WORK_TYPE_APN)) {
			strNetType = "手机数据";
			resultDcsp = String
					.format("您的%1$s网络是正常的，如果您还是无法上网，建议重新开启手机数据网络(2G/3G)或者重新启动手机，您也可以切换到 WLAN 网络访问网络",
							strNetType);
			// The APN flag is checked first. Next come: operator, internet and HTTP all failed;
			// then HTTP passed while operator or internet failed, which changes the text but keeps
			// bNoError true; then HTTP failed while operator and internet did not both fail.
			if ((dgnsResult & this.dgnsApnErr) == this.dgnsApnErr) {
				resultDcsp = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_apn_failed"));
				bNoError = false;
			} else if (((dgnsResult & this.dgnsOptErr) == this.dgnsOptErr)
					&& ((dgnsResult & this.dgnsInetErr) == this.dgnsInetErr)
					&& ((dgnsResult & this.dgnsHttpErr) == this.dgnsHttpErr)) {
				resultDcsp = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_dgns_discon_apn_net"));
				bNoError = false;
			} else if (((dgnsResult & this.dgnsHttpErr) != this.dgnsHttpErr)
					&& (((dgnsResult & this.dgnsOptErr) == this.dgnsOptErr) || ((dgnsResult & this.dgnsInetErr) == this.dgnsInetErr))) {
				resultDcsp = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_dgns_httpok_other_err"));
			} else if ((((dgnsResult & this.dgnsOptErr) != this.dgnsOptErr) || ((dgnsResult & this.dgnsInetErr) != this.dgnsInetErr))
					&& ((dgnsResult & this.dgnsHttpErr) == this.dgnsHttpErr)) {
				resultDcsp = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_dgns_discon_apn_net"));
				bNoError = false;
			}
			setDgnsResultView(resultDcsp);
		} else if (networkType != null && networkType.equals(NET_WORK_TYPE_WIFI)) {
			resultDcsp = String
					.format("您的 %1$s 网络是正常的，如果您还是无法上网，建议您重新开启 网络，您也可以切换到手机数据网络(2G/3G)或者重新启动手机再次尝试。",
							strNetType);
			// Wi-Fi rules run in order: IP, gateway and internet alone, then combinations of DNS,
			// HTTP, operator and internet. Example: dgnsResult 256 | 1048576 (DNS and HTTP) misses
			// the first five rules and takes the DNS-and-HTTP rule. That gives the DNS error text,
			// or the other text if the Wi-Fi name matched.
			if ((dgnsResult & this.dgnsIpErr) == this.dgnsIpErr) {
				resultDcsp = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_dgns_has_no_ip"));
				bNoError = false;
			} else if ((dgnsResult & this.dgnsGatewayErr) == this.dgnsGatewayErr) {
				resultDcsp = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_dgns_has_no_gateway"));
				bNoError = false;
            } else if ((dgnsResult & this.dgnsInetErr) == this.dgnsInetErr) {
								if (bCmccNet) {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_cmcc"));
								} else {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_inet"));
								}
                bNoError = false;
            } else if (((dgnsResult & this.dgnsDnsErr) == this.dgnsDnsErr)
					&& ((dgnsResult & this.dgnsHttpErr) == this.dgnsHttpErr)
					&& ((dgnsResult & this.dgnsOptErr) == this.dgnsOptErr)
					&& ((dgnsResult & this.dgnsInetErr) == this.dgnsInetErr)) {
								if (bCmccNet) {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_cmcc"));
								} else {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_inet"));
								}
				bNoError = false;
			} else if (((dgnsResult & this.dgnsHttpErr) == this.dgnsHttpErr)
					&& ((dgnsResult & this.dgnsOptErr) == this.dgnsOptErr)
					&& ((dgnsResult & this.dgnsInetErr) == this.dgnsInetErr)) {
								if (bCmccNet) {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_cmcc"));
								} else {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_inet"));
								}
				bNoError = false;
			} else if (((dgnsResult & this.dgnsDnsErr) == this.dgnsDnsErr)
					&& ((dgnsResult & this.dgnsHttpErr) == this.dgnsHttpErr)) {
								if (bCmccNet) {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_cmcc"));
								} else {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_wifi_dns_err"));
								}
				bNoError = false;
			} else if (((dgnsResult & this.dgnsHttpErr) != this.dgnsHttpErr)
					&& (((dgnsResult & this.dgnsDnsErr) == this.dgnsDnsErr)
							|| ((dgnsResult & this.dgnsOptErr) == this.dgnsOptErr) || ((dgnsResult & this.dgnsInetErr) == this.dgnsInetErr))) {
				// HTTP passed but another check failed. The text changes, but bNoError stays true,
				// so this rule does not re-enable the restart button.
				resultDcsp = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_dgns_httpok_other_err"));
			} else if (((dgnsResult & this.dgnsDnsErr) != this.dgnsDnsErr)
					&& (((dgnsResult & this.dgnsGatewayErr) == this.dgnsGatewayErr)
							|| ((dgnsResult & this.dgnsHttpErr) == this.dgnsHttpErr)
							|| ((dgnsResult & this.dgnsOptErr) == this.dgnsOptErr) || ((dgnsResult & this.dgnsInetErr) == this.dgnsInetErr))) {
								// DNS passed but gateway, HTTP, operator or internet failed.
								if (bCmccNet) {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_discon_cmcc"));
								} else {
									resultDcsp = getString(Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_dnsok_other_err"));
								}
				bNoError = false;
			}

			if (dgnsResultView != null) {
				SpannableString spannableString = new SpannableString(
						resultDcsp);
				setDgnsResultView(spannableString.toString());
			}

		}
		if (!bNoError) {
			restartPhoneBtn.setEnabled(true);
		}
	}

	/**
	 * Packs a WifiDiagnosis report into a Message and posts it, so the row updates run on
	 * mHandler's thread. msg.what keeps its default of 0, which routes the report to the handler's
	 * last branch. The state goes in arg1, the detail text in obj, and the check name under the
	 * "type" key.
	 */
	public void onDiagnosisNotify(String diagnosisType, int state,
			String strDetailInfo) {
		Message message = new Message();
		message.arg1 = state;
		message.obj = strDetailInfo;
		Bundle data = new Bundle();
		data.putString("type", diagnosisType);
		message.setData(data);
		mHandler.sendMessage(message);
		return;
	}

	private Rebooter rebooter = null;
	/**
	 * Set by a transfer timeout so that the following finished message keeps the timeout text
	 * instead of rebuilding the UI; that message then clears it.
	 */
	private boolean bKeepNetTrasfInfo = false;
	/**
	 * Handles three kinds of message: what 1 shows the reboot no-permission text, the two transfer
	 * codes come from NetOpenThread, and all others are diagnosis reports. A report's arg1 selects
	 * the step. State 1 gives the row status 2; state 2 gives status 3 and starts the next check;
	 * state 3 gives status 4 in red, sets the check's dgnsResult flag, and either continues or
	 * ends the run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int msgType = msg.what;
			if (msgType == 1) {
				setDgnsResultView(getString(Res.getIdByName(WifiDiagnosisActivity.this, "string", "calbelix_reboot_nopermission")));
			} else if (TRANSFER_NETWORK_FINISHED == msgType) {
				// A thread that runs into its seventh poll posts a timeout before its finished
				// message. Skipping updateUiByNetType then keeps the timeout text that initUi
				// would clear.
				if (!bKeepNetTrasfInfo) {
					updateUiByNetType(false);
				} else {
					bKeepNetTrasfInfo = false;
				}
				WifiDiagnosisActivity.this.dismissDialog();
				// If the switch brought no connection, the user is sent to settings. In airplane
				// mode that is the airplane settings page, or general settings from API 17.
				// Otherwise it is Wi-Fi settings, or wireless settings for the APN type.
				if (!SystemManager.getInstance().isConnectivity()) {
					if (SystemManager.getAirplaneMode(wifiDiagnosisActivityInstance
							.getApplicationContext())) {
						Log.i(TAG, " airplane mode");
						Intent intent;
						if (Build.VERSION.SDK_INT < 17) {
							intent = new Intent(
									"android.settings.AIRPLANE_MODE_SETTINGS");
						} else {
							intent = new Intent("android.settings.SETTINGS");
						}
						startActivity(intent);
					} else {
						String strNetType = NetDiagMainActivity.getNetworkType();
						if (mNetworkType != null) {
							strNetType = mNetworkType;
						}
						if (strNetType != null && strNetType.equals(NET_WORK_TYPE_WIFI)) {
							Intent intent = new Intent(
									"android.settings.WIFI_SETTINGS");
							startActivity(intent);
						} else if (strNetType != null && strNetType.equals(NET_WORK_TYPE_APN)) {
							Intent intent;
							if (Build.VERSION.SDK_INT < 17) {
								intent = new Intent(
										"android.settings.WIRELESS_SETTINGS");
							} else {
								intent = new Intent("android.settings.SETTINGS");
							}
							startActivity(intent);
						}
					}
				}
			} else if (TRANSFER_NETWORK_TIMEOUT == msgType) {
				// Puts the timeout text into the open progress dialog and shows a failure text for
				// the requested type; any value other than the APN string gets the Wi-Fi text. The
				// dialog stays open until the finished message arrives.
				Log.i(TAG, "time out");
				if (transferNetProgress != null && transferNetProgress.isShowing()) {
					transferNetProgress.setMessage(getString(Res.getIdByName(getApplication(),
							"string", "calbelix_network_wifi_timeout")));
				}
				String netType = (String) msg.obj;
				Log.i(TAG, "TRANSFER_NETWORK_TIMEOUT  calbelix:" + netType);
				String strMsg = "";
				if (netType != null && netType.equals(NET_WORK_TYPE_APN)) {
					strMsg = getString(Res.getIdByName(getApplication(), "string", "calbelix_tranfer_apn_failed"));
				} else {
					strMsg = getString(Res.getIdByName(getApplication(), "string", "calbelix_tranfer_wifi_failed"));
				}
				setDgnsResultView(strMsg);
				bKeepNetTrasfInfo = true;
				g_bStartDiagnosis = false;
			} else {
				// A null detail or type becomes an empty string, so the equals checks and
				// setDetailInfo calls below need no null checks.
				int state = msg.arg1;
				String diagnosisType = bundle.getString("type");
				String info = (String) msg.obj;
				if (info == null) {
					info = "";
				}
				if (diagnosisType == null) {
					diagnosisType = "";
				}
				switch (state) {
				case 1:
					if ("IP".equals(diagnosisType)) {
						if (dgnsItemIp != null) {
							dgnsItemIp
									.setStatus(2);
							dgnsItemIp.setDetailInfo(info);
							dgnsItemIp.setDetailInfoColor(colorGray);
							scrollViewTo(dgnsItemIp);
						}
					} else if ("GATEWAY"
							.equals(diagnosisType)) {
						if (dgnsItemGateway != null) {
							dgnsItemGateway
									.setStatus(2);
							dgnsItemGateway.setDetailInfo(info);
							dgnsItemGateway.setDetailInfoColor(colorGray);
							scrollViewTo(dgnsItemGateway);
						}
					} else if ("DNS"
							.equals(diagnosisType)) {
						if (dgnsItemDns != null) {
							dgnsItemDns
									.setStatus(2);
							dgnsItemDns.setDetailInfo(info);
							dgnsItemDns.setDetailInfoColor(colorGray);
							scrollViewTo(dgnsItemDns);
						}
					} else if ("OPERATOR"
							.equals(diagnosisType)) {
						if (dgnsItemOpt != null) {
							dgnsItemOpt
									.setStatus(2);
							dgnsItemOpt.setDetailInfo(info);
							dgnsItemOpt.setDetailInfoColor(colorGray);
							scrollViewTo(dgnsItemOpt);
						}
					} else if ("INTERNET"
							.equals(diagnosisType)) {
						if (dgnsItemInet != null) {
							dgnsItemInet
									.setStatus(2);
							dgnsItemInet.setDetailInfo(info);
							dgnsItemInet.setDetailInfoColor(colorGray);
							scrollViewTo(dgnsItemInet);
						}
					} else if ("HTTP"
							.equals(diagnosisType)) {
						if (dgnsItemHttp != null) {
							// On the opening HTTP check, every other row is marked in progress,
							// since an HTTP pass stands for the whole path.
							if (mBFirstDiagnos) {
								dgnsItemIp.setStatus(2);
								dgnsItemGateway.setStatus(2);
								dgnsItemDns.setStatus(2);
								dgnsItemOpt.setStatus(2);
								dgnsItemInet.setStatus(2);
								dgnsItemSys.setStatus(2);
							}
							dgnsItemHttp.setStatus(2);
							dgnsItemHttp.setDetailInfo(info);
							dgnsItemHttp.setDetailInfoColor(colorGray);
							scrollViewTo(dgnsItemHttp);
						}
					} else if ("SYSTEM"
							.equals(diagnosisType)) {
						if (dgnsItemSys != null) {
							dgnsItemSys
									.setStatus(2);
							dgnsItemSys.setDetailInfo(info);
							dgnsItemSys.setDetailInfoColor(colorGray);
							scrollViewTo(dgnsItemSys);
						}
					}
					break;
				// A passed check. Each branch lights its images and starts the next check: IP to
				// gateway, gateway to DNS, DNS to operator, operator and internet to HTTP, and
				// HTTP to system.
				case 2:
					if ("IP".equals(diagnosisType)) {
						if (dgnsItemIp != null) {
							dgnsItemIp
									.setStatus(3);
							dgnsItemIp.setDetailInfoColor(colorGray);
						}
						// diagnosis
						// gateway
						if (mWifiDiagnosis != null){
							mWifiDiagnosis
							.startDiagnosis(
								WifiDiagnosisActivity.this,
								"GATEWAY");
						}
						if (imageButtonLocal != null) {
							imageButtonLocal.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_localhost_normal"));
						}
					} else if ("GATEWAY"
							.equals(diagnosisType)) {
						if (dgnsItemGateway != null) {
							dgnsItemGateway
									.setStatus(3);
							dgnsItemGateway.setDetailInfoColor(colorGray);
						}

						if (imageButtonGateway != null) {
							imageButtonGateway.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_gateway_normal"));
						}
						if (imageLocalPro != null) {
							imageLocalPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_ok"));
						}
						// diagnosis
						// dns
						if (mWifiDiagnosis != null){
							mWifiDiagnosis
							.startDiagnosis(
								WifiDiagnosisActivity.this,
								"DNS");
						}
					} else if ("DNS"
							.equals(diagnosisType)) {
						if (dgnsItemDns != null) {
							dgnsItemDns
									.setStatus(3);
							dgnsItemDns.setDetailInfoColor(colorGray);
						}
						// diagnosis
						// opreator
						if (mWifiDiagnosis != null){
							mWifiDiagnosis
							.startDiagnosis(
								WifiDiagnosisActivity.this,
								"OPERATOR");
						}
					} else if ("OPERATOR"
							.equals(diagnosisType)) {
						if (dgnsItemOpt != null) {
							dgnsItemOpt
									.setStatus(3);
							dgnsItemOpt.setDetailInfoColor(colorGray);
						}
						if (imageButtonOpt != null) {
							imageButtonOpt.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_internal_net_normal"));
						}
						if (imageOptPro != null) {
							imageOptPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_ok"));
						}

						// diagnosis
						// http
						if (mWifiDiagnosis != null){
								mWifiDiagnosis
										.startDiagnosis(
												WifiDiagnosisActivity.this,
												"HTTP");
						}
					} else if ("INTERNET"
							.equals(diagnosisType)) {
						if (dgnsItemInet != null) {
							dgnsItemInet
									.setStatus(3);
							dgnsItemInet.setDetailInfoColor(colorGray);
						}
						// diagnosis
						// http
						if (mWifiDiagnosis != null){
								mWifiDiagnosis
										.startDiagnosis(
												WifiDiagnosisActivity.this,
												"HTTP");
							}
					} else if ("HTTP"
							.equals(diagnosisType)) {
						// An HTTP pass marks every earlier row and image as passed, because those
						// checks are skipped when HTTP passes on the opening check. It then starts
						// the system check.
						if (dgnsItemHttp != null) {
							dgnsItemHttp
									.setStatus(3);
							dgnsItemHttp.setDetailInfoColor(colorGray);
						}

						if (dgnsItemInet != null) {
							dgnsItemInet
									.setStatus(3);
							dgnsItemInet.setDetailInfoColor(colorGray);
						}
						if (dgnsItemOpt != null) {
							dgnsItemOpt
									.setStatus(3);
							dgnsItemOpt.setDetailInfoColor(colorGray);
						}

						if (imageButtonOpt != null) {
							imageButtonOpt.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_internal_net_normal"));
						}
						if (imageOptPro != null) {
							imageOptPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_ok"));
						}

						if (dgnsItemDns != null) {
							dgnsItemDns
									.setStatus(3);
							dgnsItemDns.setDetailInfoColor(colorGray);
						}
						if (dgnsItemGateway != null) {
							dgnsItemGateway
									.setStatus(3);
							dgnsItemGateway.setDetailInfoColor(colorGray);
						}

						if (imageButtonGateway != null) {
							imageButtonGateway.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_gateway_normal"));
						}
						if (imageLocalPro != null) {
							imageLocalPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_ok"));
						}
						if (dgnsItemIp != null) {
							dgnsItemIp
									.setStatus(3);
							dgnsItemIp.setDetailInfoColor(colorGray);
						}
						if (imageButtonLocal != null) {
							imageButtonLocal.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_localhost_normal"));
						}
						if (imageButtonInet != null) {
							imageButtonInet.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_internet_normal"));
						}
						if (imageInetPro != null) {
							imageInetPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_ok"));
						}
						// diagnosis
						// system
						if (mWifiDiagnosis != null){
								mWifiDiagnosis
										.startDiagnosis(
												WifiDiagnosisActivity.this,
												"SYSTEM");
						}
					} else if ("SYSTEM"
							.equals(diagnosisType)) {
						// The system check ends the run: the buttons are re-enabled and the panel
						// is shown. The completion toast appears only while startDgns is still
						// set, so a run the user stopped gets no toast. startDgns is cleared
						// before updateResultView runs.
						if (dgnsItemSys != null) {
							dgnsItemSys
									.setStatus(3);
							dgnsItemSys.setDetailInfo(info);
							dgnsItemSys.setDetailInfoColor(colorGray);
						}
						startDgnsBtn.setEnabled(true);
						startDgnsBtn.setText(Res.getIdByName(getApplication(),
								"string", "calbelix_dgns_start"));
						transferNetworkBtn.setEnabled(true);
						restartPhoneBtn.setEnabled(true);
						switchResultPanel(true);
						if (mWifiDiagnosis != null && startDgns) {
							String msgV = getApplication().getString(
									Res.getIdByName(getApplication(),
											"string", "calbelix_dgns_complete"));
							if (networkType != null && networkType.equals(NET_WORK_TYPE_APN)) {
								msgV = getApplication().getString(
										Res.getIdByName(getApplication(),
												"string",
												"calbelix_dgns_apn_complete"));
							}
							Toast.makeText(WifiDiagnosisActivity.this, msgV, Toast.LENGTH_SHORT).show();
						}
						startDgns = false;
						updateResultView();
					}
					break;
				// A failed check. If the run has already ended, the rows are reset first. While
				// the run is active, gateway, DNS and operator failures go on to the next check.
				case 3:
					if ("IP".equals(diagnosisType)) {
						if (!startDgns) {
							updateUIToReady();
						}
						if (dgnsItemIp != null) {
							dgnsItemIp.setStatus(4);
							dgnsItemIp.setDetailInfo(info);
							dgnsItemIp.setDetailInfoColor(colorRed);
						}
						if (imageButtonLocal != null) {
							imageButtonLocal.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_localhost_gray"));
						}
						// The summary is written before startDgns is cleared. The shared block
						// after the switch then sees the run as ended and resets the buttons.
						dgnsResult |= dgnsIpErr;
						updateResultView();
						startDgns = false;
						// The later items that the opening HTTP start report set to status 2 go
						// back to ready; the HTTP and IP failures stay red.
						dgnsItemGateway.setStatus(1);
						dgnsItemDns.setStatus(1);
						dgnsItemOpt.setStatus(1);
						dgnsItemInet.setStatus(1);
						dgnsItemSys.setStatus(1);
					} else if ("GATEWAY"
							.equals(diagnosisType)) {
						if (!startDgns) {
							updateUIToReady();
						}
						if (dgnsItemGateway != null) {
							dgnsItemGateway.setStatus(4);
							dgnsItemGateway.setDetailInfo(info);
							dgnsItemGateway.setDetailInfoColor(colorRed);
						}
						if (imageButtonGateway != null) {
							imageButtonGateway.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_gateway_gray"));
						}
						if (imageLocalPro != null) {
							imageLocalPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_bk1"));
						}
						//diagnosis
						if (startDgns && mWifiDiagnosis != null) {
							mWifiDiagnosis
									.startDiagnosis(
											WifiDiagnosisActivity.this,
											"DNS");
						}

						dgnsResult |= dgnsGatewayErr;
					} else if ("DNS"
							.equals(diagnosisType)) {
						if (!startDgns) {
							updateUIToReady();
						}
						if (dgnsItemDns != null) {
							dgnsItemDns.setStatus(4);
							dgnsItemDns.setDetailInfo(info);
							dgnsItemDns.setDetailInfoColor(colorRed);
						}
						if (startDgns && mWifiDiagnosis != null) {
							mWifiDiagnosis
									.startDiagnosis(
											WifiDiagnosisActivity.this,
											"OPERATOR");
						}

						dgnsResult |= dgnsDnsErr;
					} else if ("OPERATOR"
							.equals(diagnosisType)) {
						if (!startDgns) {
							updateUIToReady();
						}
						if (dgnsItemOpt != null) {
							dgnsItemOpt.setStatus(4);
							dgnsItemOpt.setDetailInfo(info);
							dgnsItemOpt.setDetailInfoColor(colorRed);
						}
						if (imageButtonOpt != null) {
							imageButtonOpt.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_internal_net_gray"));
						}
						if (imageOptPro != null) {
							imageOptPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_bk1"));
						}

						if (startDgns && mWifiDiagnosis != null) {
							mWifiDiagnosis
									.startDiagnosis(
											WifiDiagnosisActivity.this,
											"HTTP");
						}

						dgnsResult |= dgnsOptErr;
					} else if ("INTERNET"
							.equals(diagnosisType)) {
						if (!startDgns) {
							updateUIToReady();
						}
						if (dgnsItemInet != null) {
							dgnsItemInet.setStatus(4);
							dgnsItemInet.setDetailInfo(info);
							dgnsItemInet.setDetailInfoColor(colorRed);
						}
						// After an internet failure, the run moves on to HTTP unless IsCmcc
						// returns true. In that case the summary is shown and the run ends.
						dgnsResult |= dgnsInetErr;
						if (startDgns && mWifiDiagnosis != null) {
							if (!SystemManager.getInstance().IsCmcc()){
								mWifiDiagnosis.startDiagnosis(
										WifiDiagnosisActivity.this,
										"HTTP");
							} else {
								updateResultView();
								startDgns = false;
							}
						}
					} else if ("HTTP"
							.equals(diagnosisType)) {
						if (!startDgns) {
							updateUIToReady();
						}
						if (dgnsItemHttp != null) {
							dgnsItemHttp.setStatus(4);
							dgnsItemHttp.setDetailInfo(info);
							dgnsItemHttp.setDetailInfoColor(colorRed);
						}
						if (imageButtonInet != null) {
							imageButtonInet.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_internet_gray"));
						}
						if (imageInetPro != null) {
							imageInetPro.setImageResource(Res
									.getIdByName(getApplication(), "drawable",
											"calbelix_progressbar_bk1"));
						}
						//diagnosis
						if (mWifiDiagnosis != null) {
							if (mBFirstDiagnos) {
								if (startDgns) {
									if (networkType != null && networkType.equals(NET_WORK_TYPE_APN)){
										mWifiDiagnosis.startDiagnosis(
												WifiDiagnosisActivity.this,
												"OPERATOR");
									}
									else{
										mWifiDiagnosis.startDiagnosis(
												WifiDiagnosisActivity.this,
												"IP");
									}
								}
								if (!startDgns && info.equals(getString(Res.getIdByName(
										getApplication(), "string", "calbelix_dgns_stop")))) {
									dgnsItemIp.setStatus(1);
									dgnsItemGateway.setStatus(1);
									dgnsItemDns.setStatus(1);
									dgnsItemOpt.setStatus(1);
									dgnsItemInet.setStatus(1);
									dgnsItemSys.setStatus(1);
								}
								mBFirstDiagnos = false;
							} else {
								if (startDgns
										&& !info.equals(getString(Res.getIdByName(
												getApplication(), "string",
												"calbelix_dgns_stop")))) {
									mWifiDiagnosis.startDiagnosis(
											WifiDiagnosisActivity.this,
											"SYSTEM");
								}
							}
						}

						dgnsResult |= dgnsHttpErr;
					} else if ("SYSTEM"
							.equals(diagnosisType)) {
						if (!startDgns) {
							updateUIToReady();
						}
						// A system failure sets no dgnsResult flag, so the summary uses only the
						// flags gathered so far.
						if (dgnsItemSys != null) {
							dgnsItemSys.setStatus(4);
							dgnsItemSys.setDetailInfo(info);
						}
						updateResultView();
					}
					// Once a failure branch has ended the run, the buttons return to idle, and the
					// result text is replaced by the stop-detail string after any summary written
					// above.
					if (!startDgns) {
						startDgnsBtn.setText(Res.getIdByName(getApplication(),
								"string", "calbelix_dgns_start"));
						startDgns = false;
						startDgnsBtn.setEnabled(true);
						transferNetworkBtn.setEnabled(true);
						restartPhoneBtn.setEnabled(true);
						setDgnsResultView(getString(Res.getIdByName(getApplication(),
								"string", "calbelix_dgns_stop_detail")));
						switchResultPanel(true);
					}
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * Removes the activity from the application list and stops a running diagnosis so no further
	 * reports target this screen. It then clears the static fields, which makes getInstance return
	 * null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		MobileIqApplication.getInstance().mActivityList.remove(this);
		if (startDgns && mWifiDiagnosis != null) {
			mWifiDiagnosis.stop();
			startDgns = false;
		}
		g_bStartDiagnosis = false;
		wifiDiagnosisActivityInstance = null;
		context = null;
		dgnsItemsName = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// The static context is shared by all instances. Setting it again on resume restores it if
		// another instance's onDestroy has cleared it.
		context = this;
	}

	/**
	 * The diagnosis screen that is alive, or null when there is none: an activity made with new
	 * has no context.
	 */
	public static WifiDiagnosisActivity getInstance() {
		return wifiDiagnosisActivityInstance;
	}

	/**
	 * Shows a list of networks to open, built on the static context. show does not block, so the
	 * method returns the false set before the list appears. The click listener later records the
	 * choice, sets g_bStartDiagnosis and starts the switch.
	 */
	public boolean setNetworkDialog() {
		dialogShowResult = false;
		new AlertDialog.Builder(context)
				.setTitle(
						Res.getIdByName(getApplication(), "string",
								"calbelix_start_network_for_diagnosis"))
				.setItems(Res.getIdByName(getApplication(), "array",
						"calbelix_netlist"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Positions follow the calbelix_netlist array: 0 is WLAN, 1 is
								// mobile data, and anything else leaves the type unset.
								if (which == 0) {
									mNetworkType = NET_WORK_TYPE_WIFI;
								} else if (1 == which) {
									mNetworkType = NET_WORK_TYPE_APN;
								} else {
									mNetworkType = null;
								}
								g_bStartDiagnosis = true;
								showTransferNetDialog(mNetworkType);
								dialogShowResult = true;
								dialog.dismiss();
							}
						}).show();
		return dialogShowResult;
	}

	/**
	 * Shows the progress dialog and starts a NetOpenThread for netType, or for
	 * NetDiagMainActivity's type when netType is null. The message is picked only when the dialog
	 * is created: the APN string gets the mobile-data text, Wi-Fi or null gets the Wi-Fi text, and
	 * any other value gets none. The thread reports to mHandler, whose finished branch dismisses
	 * the dialog.
	 */
	public void showTransferNetDialog(String netType) {
		String strNetType = NetDiagMainActivity.getNetworkType();
		if (netType != null) {
			strNetType = netType;
		}
		if (transferNetProgress == null) {
			transferNetProgress = new CustomProgressDialog(this);
			transferNetProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (strNetType != null && !strNetType.equals(NET_WORK_TYPE_WIFI)) {
				if (strNetType.equals(NET_WORK_TYPE_APN))
					transferNetProgress.setMessage(getApplication().getString(
							Res.getIdByName(getApplication(), "string",
									"calbelix_network_wirless_opening")));
			} else {
				transferNetProgress.setMessage(getApplication().getString(
						Res.getIdByName(getApplication(), "string",
								"calbelix_network_wifi_opening")));
			}
			transferNetProgress.setTitle(getApplication().getString(
					Res.getIdByName(getApplication(), "string",
							"calbelix_msgbox_title")));
			transferNetProgress.setIndeterminate(true);
			// Not cancelable, so the back key closes the dialog only through onKeyListener.
			transferNetProgress.setCancelable(false);
			transferNetProgress.setOnKeyListener(onKeyListener);
			transferNetProgress.show();
		} else {
			transferNetProgress.show();
		}
		NetOpenThread threadNet = new NetOpenThread("TransferNet", getApplication(), mHandler, strNetType);
		threadNet.start();
	}

	/**
	 * On back key down, it clears g_bStartDiagnosis and dismisses the progress dialog. It returns
	 * false, so the key is not marked as consumed. The running NetOpenThread is not stopped and
	 * still posts its messages.
	 */
	public DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				g_bStartDiagnosis = false;
				WifiDiagnosisActivity.this.dismissDialog();
			}
			return false;
		}
	};

	/**
	 * Cancels the dialog only when it is showing, then drops the reference, so the next
	 * showTransferNetDialog builds a new dialog with a fresh message. If cancel throws
	 * IllegalArgumentException, the exception is printed and the field keeps the dialog.
	 */
	public void dismissDialog() {
		if (transferNetProgress != null) {
			if (transferNetProgress.isShowing()) {
				try{
					transferNetProgress.cancel();
					transferNetProgress = null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens Wi-Fi or wireless settings depending on which of two views was clicked, matched by
	 * resource id name. Clicks on any other view do nothing.
	 */
	public static class NetModeListener implements View.OnClickListener {
		private Context context = null;

		public NetModeListener(Context con) {
			context = con;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			if (Res.getIdByName(context, "id", "wifi_setting") == v.getId()) {
				Log.i("wifi_setting", "wifi_setting");
				intent = new Intent("android.settings.WIFI_SETTINGS");
				context.startActivity(intent);
			} else if (Res.getIdByName(context, "id", "wirless_setting") == v
					.getId()) {
				Log.i("wirless_setting", "wirless_setting");
				intent = new Intent("android.settings.WIRELESS_SETTINGS");
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Switches networks off the UI thread, then polls connectivity and posts the outcome to the
	 * handler it was given.
	 */
	public static class NetOpenThread extends Thread {
		/**
		 * These fields belong to each thread. Starting a second thread does not change the
		 * handler, context and network type seen by one still running.
		 */
		private Handler g_handle = null;
		private Context g_context = null;
		private String g_netType = null;

		public NetOpenThread(String name, Context nContext, Handler nHandler, String strNetType) {
			super(name);
			g_handle = nHandler;
			g_context = nContext;
			g_netType = strNetType;
		}

		/**
		 * Polls connectivity after each 1100 ms sleep, at most eight times. With no connection,
		 * the seventh poll (about 7.7 s) posts a timeout, and the loop ends after the eighth
		 * (about 8.8 s); a finished message always follows. If a connection appears after the
		 * first sleep, the loop breaks at n = 1 and only the finished message is sent. An
		 * interrupted sleep skips n++ for that pass.
		 */
		public void run() {
			transferNetwork();
			int n = 0;
			do {
				try {
					Thread.sleep(1100);
					n++;
					if (n == 7) {
						if (g_handle != null) {
							Message msg = new Message();
							msg.what = TRANSFER_NETWORK_TIMEOUT;
							msg.obj = g_netType;
							g_handle.sendMessage(msg);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (SystemManager.getInstance().isConnectivity()) {
					break;
				}
			} while (n < 8);
			if (g_handle != null) {
				Message msg = new Message();
				msg.what = TRANSFER_NETWORK_FINISHED;
				msg.obj = g_netType;
				g_handle.sendMessage(msg);
			}
		}

		/**
		 * Turns airplane mode off first. For Wi-Fi it then turns mobile data off and Wi-Fi on. For
		 * APN it turns Wi-Fi off and turns mobile data on if it is off. For any other type, null
		 * included, it only turns Wi-Fi on. g_netType overrides NetDiagMainActivity's type.
		 */
		private void transferNetwork() {
			if (g_context == null) {
				Log.e(TAG, "transferNetwork err: g_context is null");
				return;
			}
			String strNetType = NetDiagMainActivity.getNetworkType();
			WifiManager wifiManager = null;
			if (g_netType != null) {
			  strNetType = g_netType;
      }
			
			if (SystemManager.getAirplaneMode(g_context)) {
				SystemManager.setAirplaneModeOn(g_context, false);
			}
			
			if (strNetType != null && strNetType.equals(NET_WORK_TYPE_WIFI)) {
				SystemManager.getInstance().toggleMobileData(g_context, false);
				wifiManager = SystemManager.getInstance().getWifiManager();
				if (wifiManager.isWifiEnabled() == false) {
					wifiManager.setWifiEnabled(true);
				}
			} else if (strNetType != null && strNetType.equals(NET_WORK_TYPE_APN)) {
				wifiManager = SystemManager.getInstance().getWifiManager();
				wifiManager.setWifiEnabled(false);
				if (SystemManager.getInstance().getMobileDataStatus(g_context) == false) {
					SystemManager.getInstance().toggleMobileData(g_context, true);
				}
			} else {
				wifiManager = SystemManager.getInstance().getWifiManager();
				if (wifiManager.isWifiEnabled() == false) {
					wifiManager.setWifiEnabled(true);
				}
			}
		}

	}

}
