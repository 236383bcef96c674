/*
 * Runs the client's main screen inside a sliding left menu: onCreate builds the menu and helper
 * objects, onResume loads the main fragment and the registration state, and the menu rows, share
 * entries and dialog buttons are all routed through the single onClick. A menu row swaps the
 * fragment in R.id.simple_fragment and calls one of oneleft to fiveleft to highlight that row,
 * while status_main records which page is shown. The back key uses status_main to return to the
 * main page before it offers to quit. Quitting goes through closeClient and the quit dialog, which
 * read and write the close-WiFi and don't-remind flags in RouterStorage; the disconnect dialog may
 * first run the Offline task. The static mainActivity, btn_status and FIRSTTIME fields are shared
 * beyond this instance, and onStop starts DesktopServe after saving the screen size.
 */
package com.zentezo.g3wlan.client.beijing.sliding;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.Fragment.MainFragment;
import com.zentezo.g3wlan.client.beijing.Fragment.MoreFragment;
import com.zentezo.g3wlan.client.beijing.Fragment.SettingFragment;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.login.ApplicationListCount;
import com.zentezo.g3wlan.client.beijing.activity.login.ConnectionSSID;
import com.zentezo.g3wlan.client.beijing.activity.login.OnlineActivity;
import com.zentezo.g3wlan.client.beijing.activity.register.MainRegisterActivity;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpManager_bj;
import com.zentezo.g3wlan.client.beijing.function.manager.MySmsManager;
import com.zentezo.g3wlan.client.beijing.function.manager.Notification_Manage;
import com.zentezo.g3wlan.client.beijing.service.DesktopServe;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	/**
	 * Static and public. It is reset to null on the register-row, closeClient, Offline and
	 * onDestroy paths.
	 */
	public static String btn_status = null;
	public static String status;
	/**
	 * Read from the default display in onCreate. width picks the menu width in initSlidingMenu,
	 * and both values are saved by onStop.
	 */
	private int height;
	private int width;
	private LinearLayout line_0, line_1, line_2, line_3, line_4;
	public TextView tv_phonenumber;
	private TextView message;
	public ImageView img_one, img_two, img_three, img_four, img_five;
	public ImageView img_arrow;
	public ImageView line_one;
	private SlidingMenu slidingMenu;
	/**
	 * dialog holds whichever of showQuitDialog or showDialog ran last, and the btn_canle,
	 * btn_query, check boxes and layouts below always belong to that dialog.
	 */
	private Dialog dialog, firstDialog, DisconnectNetworkDialog;
	private Button btn_canle, btn_query, btn_confimQuit, disconnectButtonCanle,
			disconnectButtonConfirm;
	private ImageView firstDialogButton;
	private CheckBox check_wifi, check_remind;
	private RelativeLayout dialog_relayout, dialog_quitrelayout;
	private TextView dialog_message;
	private MainFragment mainFragment;
	/**
	 * Assigned first thing in onCreate, before any fragment can be swapped.
	 */
	private FragmentManager fragmentManager = null;
	private SettingFragment settingFragment = null;
	private MoreFragment moreFragment = null;
	private BJWifiManager wifi = null;
	public ImageView img_share, img_setting, img_more, imgkey;
	private ConfigManagerSIMI sim = null;
	private DialogManager dm = null;
	/**
	 * The field has the same name as its class, so after onCreate every RouterStorage.x call in
	 * this class goes to this instance.
	 */
	private RouterStorage RouterStorage = null;
	private Notification_Manage notification_Manage;
	private ConfigManager config = null;
	private ProgressDialog progressDialog;

	/**
	 * Holds "main", "setting" or "more". onResume rebuilds the main page only when it is "main",
	 * and the back key returns to main whenever it is anything else.
	 */
	private String status_main = "main";
	/**
	 * A non-null value marks that the background application lookup has been started, so onCreate
	 * starts it at most once per instance.
	 */
	private ApplicationListCount applicationListCount = null;
	/**
	 * Filled by getWB. Index 0 equal to "tengxu" and index 1 equal to "xinlang" turn on the
	 * matching share entries.
	 */
	private String[] mesage;

	@Override
	public void onClick(View v) {
		if (v == line_0) {
			initFragment();
		}
		if (v == line_1) {
			// The register row opens MainRegisterActivity with the btn_refresh extra and closes
			// this screen.
			Intent intent = new Intent(this, MainRegisterActivity.class);
			intent.putExtra("btn_refresh", "btn_refresh");
			startActivity(intent);
			finish();
			btn_status = null;
		}
		if (v == line_2) {
			// sharedialog is only built once getWB finishes, so until then this row does nothing.
			if (sharedialog != null) {
				sharedialog.show();
			}
		}
		if (v == layout_emali) {
			sharedialog.dismiss();
			Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "" });
			emailIntent
					.putExtra(android.content.Intent.EXTRA_SUBJECT, "很棒的客户端");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent, "发送邮件"));

		}
		if (v == layout_sms) {
			// content is the fixed recommendation text at the end of the class, passed with an
			// empty first argument.
			smsManager.sendMessage("", content);
			sharedialog.dismiss();
		}
		if (v == layout_tengxu) {
			sharedialog.dismiss();
			// Hides the share dialog first, then hands the text to that app's explicit component
			// through shareMessage.
			shareMessage("com.tencent.WBlog",
					"com.tencent.WBlog.intentproxy.TencentWeiboIntent", content);
		}
		if (v == layout_xinlang) {
			sharedialog.dismiss();
			shareMessage("com.sina.weibo", "com.sina.weibo.EditActivity",
					content);
		}
		if (v == line_3) {
			// A new fragment is made on each tap. status_main changes before the swap so that the
			// back key later returns to the main page.
			settingFragment = new SettingFragment();
			status_main = "setting";
			chageFagment(settingFragment);
			fourleft();
		}
		if (v == line_4) {
			moreFragment = new MoreFragment();
			status_main = "more";
			chageFagment(moreFragment);
			fiveleft();
		}
		if (v == btn_canle) {
			dialog.dismiss();
		} else if (v == btn_query) {
			// 保存是否关闭wifi
			RouterStorage.saveisClosedWiFi(check_wifi.isChecked());
			// 是否不再提醒
			if (check_remind.isChecked()) {

				RouterStorage.saveRemindMain(true);
				dialog_message.setVisibility(View.GONE);
				check_remind.setVisibility(View.GONE);
				check_wifi.setVisibility(View.GONE);
				dialog_relayout.setVisibility(View.GONE);
				dialog_quitrelayout.setVisibility(View.VISIBLE);

			} else {
				// Without don't-remind the app quits at once: the notice is cleared, WiFi is
				// turned off if that box is ticked, and any OnlineActivity and this activity are
				// finished.
				notification_Manage.cancel_Notice();
				dialog.dismiss();
				if (check_wifi.isChecked()) {
					wifi.openWifi(false);
				}
				if (OnlineActivity.onlineActivity != null) {
					OnlineActivity.onlineActivity.finish();
					OnlineActivity.onlineActivity = null;
				}

				finish();
			}
		} else if (v == btn_confimQuit) {
			dialog.dismiss();
			// The saved flag decides the WiFi state: true gives openWifi(false), false gives
			// openWifi(true).
			wifi.openWifi(RouterStorage.getisClosedWiFi() ? false : true);
			if (OnlineActivity.onlineActivity != null) {
				OnlineActivity.onlineActivity.finish();
				OnlineActivity.onlineActivity = null;
			}
			finish();
			notification_Manage.cancel_Notice();
		} else if (v == disconnectButtonCanle) {
			DisconnectNetworkDialog.dismiss();
		} else if (v == disconnectButtonConfirm) {
			if (DisconnectNetworkDialog != null) {
				DisconnectNetworkDialog.dismiss();
			}
			// The SSID is passed through ConnectionSSID.bare before it is compared. "CMCC" and
			// "CMCC-EDU" run Offline behind a progress dialog, and that task finishes the
			// activity. Any other SSID finishes at once, and a null SSID leaves the screen open.
			ConnectionSSID.closed();
			String ssid = ConnectionSSID.bare(wifi.getConectInfo().getSSID());
			if (OnlineActivity.onlineActivity != null) {
				OnlineActivity.onlineActivity.finish();
				OnlineActivity.onlineActivity = null;
			}
			if (ssid != null) {
				if (ssid.equals("CMCC") || ssid.equals("CMCC-EDU")) {
					// Uses the static mainActivity, set in onCreate, as the dialog context.
					progressDialog = ProgressDialog.show(mainActivity, "提示",
							"正在断开网络");
					Offline offline = new Offline();
					offline.execute(ssid);
				} else {
					notification_Manage.cancel_Notice();
					finish();
				}
			}
		}

	}
	
	/**
	 * Builds the share dialog through DialogManager and wires its four entries to onClick. It runs
	 * from getWB.onPostExecute on the UI thread, after onCreate has created dm.
	 */
	private void showShareDialog() {
		sharedialog = dm.createDialog(R.layout.sharedialog);
		layout_sms = (LinearLayout) sharedialog
				.findViewById(R.id.share_sms);
		layout_sms.setOnClickListener(this);
		layout_emali = (LinearLayout) sharedialog
				.findViewById(R.id.share_email);
		layout_emali.setOnClickListener(this);
		layout_tengxu = (LinearLayout) sharedialog
				.findViewById(R.id.share_tengxu);
		layout_tengxu.setOnClickListener(this);
		layout_xinlang = (LinearLayout) sharedialog
				.findViewById(R.id.share_xinlang);
		layout_xinlang.setOnClickListener(this);
		// getWB() gives null when no launcher app is found: then neither weibo entry shows.
		if (mesage != null && mesage[0].equals("tengxu")) {
			layout_tengxu.setVisibility(View.VISIBLE);
			
		} else {
			layout_tengxu.setVisibility(View.GONE);
		}

		// Index 1 is checked on its own, so either microblog entry can show without the other.
		if (mesage != null && mesage[1].equals("xinlang")) {
			layout_xinlang.setVisibility(View.VISIBLE);
		} else {
			layout_xinlang.setVisibility(View.GONE);
			
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

	/**
	 * The explicit ComponentName means only that package's activity can receive the text. If it is
	 * missing, startActivity throws, the exception is caught here and a toast is shown instead.
	 * FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
	 */
	private void shareMessage(String packname, String application,
			String content) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(packname, application);
		intent.setAction("android.intent.action.SEND");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setComponent(comp);
		try {
			startActivity(intent);
		} catch (Exception e) {
			ToastOrPop.show(this, "当前微博版本有问题");
		}
	}
	
	/**
	 * Builds a fresh, non-cancelable dialog on each call and puts title into the question text.
	 * Its two buttons are handled by the disconnect branches of onClick.
	 */
	private void ShowDisconnectNetworkDialog(String title) {
		DisconnectNetworkDialog = dm.createCustomDialogNoTitle(
				R.layout.dialog_new, false, false);

		disconnectButtonConfirm = (Button) DisconnectNetworkDialog
				.findViewById(R.id.positiveButton);
		disconnectButtonCanle = (Button) DisconnectNetworkDialog
				.findViewById(R.id.negativeButton);
		message = (TextView) DisconnectNetworkDialog
				.findViewById(R.id.message);
		message.setText("当前网络已经连接"+title+",是否要断开?");
		disconnectButtonCanle.setOnClickListener(this);
		disconnectButtonConfirm.setOnClickListener(this);
		DisconnectNetworkDialog.show();
	}

	 /**
	  * Set in onCreate and read by other classes through instance() and directly.
	  */
	 public static MainActivity mainActivity;

	 /**
	  * Throws until onCreate has run at least once, so callers get an exception instead of null.
	  */
	 public static final MainActivity instance() {
	    if (mainActivity == null) {
	      throw new RuntimeException("MainActivity not instantiated yet");
	    }
	    return mainActivity;
	  }

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    // The order matters here. width must be read before initSlidingMenu sizes the menu, and
	    // initSlidingMenu must set both layouts before initViewControllerslidingMenu calls
	    // findViewById.
	    super.onCreate(savedInstanceState);
	    fragmentManager=getSupportFragmentManager();
	    mainActivity = this;
	    wifi = new BJWifiManager(this);
		RouterStorage = new RouterStorage(this);
		height = getWindowManager().getDefaultDisplay().getHeight();
		width = getWindowManager().getDefaultDisplay().getWidth();
		initSlidingMenu();
		initViewControllerslidingMenu();
		if(sim==null){
			sim = new ConfigManagerSIMI(this);
		}
		notification_Manage = new Notification_Manage(this);
		notification_Manage.ShowMianNotifiation();
		dm = new DialogManager(mainActivity);
		config = new ConfigManager(mainActivity, ConfigManager.CMCC);
		if (smsManager == null) {
				smsManager = new MySmsManager(mainActivity);
			}
		// The lookup runs on a worker thread, so mesage stays a blank two-slot array until it
		// finishes.
		if(applicationListCount==null){
			mesage = new String[2];
			applicationListCount = new ApplicationListCount(this);
			new getWB().execute("");
		}
	}
	 
	 /**
	  * doInBackground fills mesage off the UI thread, and onPostExecute then builds the share
	  * dialog on the UI thread. The returned string is always null and is not used.
	  */
	 public class getWB extends AsyncTask<String, String, String> {

			@SuppressWarnings("static-access")
			@Override
			protected String doInBackground(String... params) {
				mesage = applicationListCount.getWB();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				showShareDialog();
			}
		}

	/**
	 * 初始化侧边栏
	 */
	private void initSlidingMenu() {

		// Sets the left menu's touch mode, shadow, offset and fade, then its width from the screen
		// width read in onCreate.
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);

		// 菜单模式从左边拉出来
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		Log.v("mainlog", "width=="+width);
		// Three widths have fixed sizes: 720 gives 360 + 50 = 410 and 1080 gives 540 + 70 = 610.
		// Any other width uses integer division first, so 800 gives 800 / 3 = 266, times 2 = 532.
		switch (width) {
		case 540:
			slidingMenu.setBehindWidth(width / 2 + 40);
			
			break;
		case 720:
			slidingMenu.setBehindWidth(width / 2 + 50);
			break;
		case 1080:
			slidingMenu.setBehindWidth(width / 2 + 70);
			break;

		default:
			slidingMenu.setBehindWidth(width / 3 * 2);
			break;
		}
		// Sets the main content and the behind-menu layout, whose views the next init step looks
		// up.
		setContentView(R.layout.main_other);
		setBehindContentView(R.layout.leftmenu);
	}

	/**
	 * Finds the views in both layouts. Only the five rows get click listeners; the images are
	 * recoloured by the highlight methods.
	 */
	private void initViewControllerslidingMenu() {

		line_0 = (LinearLayout) findViewById(R.id.leftmenu_item0Layout);
		line_0.setOnClickListener(this);
		line_1 = (LinearLayout) findViewById(R.id.leftmenu_item01Layout);
		line_1.setOnClickListener(this);
		line_2 = (LinearLayout) findViewById(R.id.leftmenu_item02Layout);
		line_2.setOnClickListener(this);
		line_3 = (LinearLayout) findViewById(R.id.leftmenu_item03Layout);
		line_3.setOnClickListener(this);
		line_4 = (LinearLayout) findViewById(R.id.leftmenu_item04Layout);
		line_4.setOnClickListener(this);

		tv_phonenumber = (TextView) findViewById(R.id.leftmenu_item0textview);
		img_arrow = (ImageView) findViewById(R.id.letf_itemmuen_arrows);
		imgkey = (ImageView) findViewById(R.id.leftmenu_keyregedit);
		img_share = (ImageView) findViewById(R.id.leftmenu_shard);
		img_setting = (ImageView) findViewById(R.id.leftmenu_setting);
		img_more = (ImageView) findViewById(R.id.leftmenu_more);

		img_one = (ImageView) findViewById(R.id.leftmenu_item0image);
		img_two = (ImageView) findViewById(R.id.leftmenu_item01image);
		img_three = (ImageView) findViewById(R.id.leftmenu_item02image);
		img_four = (ImageView) findViewById(R.id.leftmenu_item03image);
		img_five = (ImageView) findViewById(R.id.leftmenu_item04image);
		line_one = (ImageView) findViewById(R.id.leftmenu_line_one);

	}

	/**
	 * Shows a new main page through chageFagment, which also toggles the menu, unlike initMain.
	 */
	public void initFragment() {
		mainFragment = new MainFragment();
		status_main = "main";
		chageFagment(mainFragment);
		oneleft();
	}

	/**
	 * Commits the replace with commit(), so it is only called from click handling, while the
	 * activity is running. showContent then toggles the sliding menu.
	 */
	private void chageFagment(Fragment fragment) {
		fragmentManager.beginTransaction().addToBackStack(null);
		fragmentManager.beginTransaction()
				.replace(R.id.simple_fragment, fragment).commit();
		showContent();
	}

	/**
	 * Highlights row 0: the "top" drawable on its image and the on colour on its layout, with the
	 * other four off and the four icons in their plain forms. The next four methods follow the
	 * same pattern for rows 1 to 4.
	 */
	public void oneleft() {
		img_one.setBackgroundResource(R.drawable.top);
		img_two.setBackgroundResource(R.drawable.background_tab);
		img_three.setBackgroundResource(R.drawable.background_tab);
		img_four.setBackgroundResource(R.drawable.background_tab);
		img_five.setBackgroundResource(R.drawable.background_tab);
		line_0.setBackgroundColor(instance().getResources().getColor(
				R.color.manin_menubg_on));
		line_1.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_2.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_3.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_4.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		imgkey.setBackgroundResource(R.drawable.icon_0);
		img_share.setBackgroundResource(R.drawable.icon_3);
		img_setting.setBackgroundResource(R.drawable.icon_2);
		img_more.setBackgroundResource(R.drawable.icon_5);
	}

	/**
	 * Row 1 is the register row, and only here does imgkey get its _on icon.
	 */
	public void twoleft() {
		img_one.setBackgroundResource(R.drawable.background_tab);
		img_two.setBackgroundResource(R.drawable.top);
		img_three.setBackgroundResource(R.drawable.background_tab);
		img_four.setBackgroundResource(R.drawable.background_tab);
		img_five.setBackgroundResource(R.drawable.background_tab);
		line_0.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_1.setBackgroundColor(instance().getResources().getColor(
				R.color.manin_menubg_on));
		line_2.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_3.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_4.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		imgkey.setBackgroundResource(R.drawable.icon_0_on);
		img_share.setBackgroundResource(R.drawable.icon_3);
		img_setting.setBackgroundResource(R.drawable.icon_2);
		img_more.setBackgroundResource(R.drawable.icon_5);
	}

	/**
	 * Row 2 is the share row, and img_share gets icon_3_on.
	 */
	public void threeleft() {
		img_one.setBackgroundResource(R.drawable.background_tab);
		img_two.setBackgroundResource(R.drawable.background_tab);
		img_three.setBackgroundResource(R.drawable.top);
		img_four.setBackgroundResource(R.drawable.background_tab);
		img_five.setBackgroundResource(R.drawable.background_tab);
		line_0.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_1.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_2.setBackgroundColor(instance().getResources().getColor(
				R.color.manin_menubg_on));
		line_3.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_4.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		imgkey.setBackgroundResource(R.drawable.icon_0);
		img_share.setBackgroundResource(R.drawable.icon_3_on);
		img_setting.setBackgroundResource(R.drawable.icon_2);
		img_more.setBackgroundResource(R.drawable.icon_5);
	}

	/**
	 * Row 3 is the settings row, and img_setting gets icon_2_on.
	 */
	public void fourleft() {
		img_one.setBackgroundResource(R.drawable.background_tab);
		img_two.setBackgroundResource(R.drawable.background_tab);
		img_three.setBackgroundResource(R.drawable.background_tab);
		img_four.setBackgroundResource(R.drawable.top);
		img_five.setBackgroundResource(R.drawable.background_tab);
		line_0.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_1.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_2.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_3.setBackgroundColor(instance().getResources().getColor(
				R.color.manin_menubg_on));
		line_4.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		imgkey.setBackgroundResource(R.drawable.icon_0);
		img_share.setBackgroundResource(R.drawable.icon_3);
		img_setting.setBackgroundResource(R.drawable.icon_2_on);
		img_more.setBackgroundResource(R.drawable.icon_5);
	}

	/**
	 * Row 4 is the "more" row, and img_more gets icon_5_on.
	 */
	public void fiveleft() {
		img_one.setBackgroundResource(R.drawable.background_tab);
		img_two.setBackgroundResource(R.drawable.background_tab);
		img_three.setBackgroundResource(R.drawable.background_tab);
		img_four.setBackgroundResource(R.drawable.background_tab);
		img_five.setBackgroundResource(R.drawable.top);
		line_0.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_1.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_2.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_3.setBackgroundColor(instance().getResources().getColor(
				R.color.main_menubg_off));
		line_4.setBackgroundColor(instance().getResources().getColor(
				R.color.manin_menubg_on));
		imgkey.setBackgroundResource(R.drawable.icon_0);
		img_share.setBackgroundResource(R.drawable.icon_3);
		img_setting.setBackgroundResource(R.drawable.icon_2);
		img_more.setBackgroundResource(R.drawable.icon_5_on);
	}

	/**
	 * Static, and reset to false in onDestroy.
	 */
	public static boolean FIRSTTIME = false;

	/**
	 * Builds the full quit dialog, including the confirm-quit button. The confirm panel starts
	 * hidden, and the close-WiFi box is pre-ticked from the saved flag.
	 */
	public void showQuitDialog() {
		dialog = new Dialog(this, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mainlayoutdialogquit);
		check_remind = (CheckBox) dialog.findViewById(R.id.mainlayout_query);
		check_wifi = (CheckBox) dialog.findViewById(R.id.mainlayout_wifi);
		btn_canle = (Button) dialog.findViewById(R.id.btn_mainlayout_canle);
		btn_canle.setOnClickListener(this);
		btn_query = (Button) dialog.findViewById(R.id.btn_mainlayout_quit);
		btn_query.setOnClickListener(this);
		btn_confimQuit = (Button) dialog
				.findViewById(R.id.btn_mainlayout_confirmquit);
		btn_confimQuit.setOnClickListener(this);
		dialog_message = (TextView) dialog.findViewById(R.id.maindialog_message);
		dialog_relayout = (RelativeLayout) dialog
				.findViewById(R.id.maindialog_relayout);
		check_wifi.setChecked(RouterStorage.getisClosedWiFi());
		dialog_quitrelayout = (RelativeLayout) dialog
				.findViewById(R.id.mainrelayout_quit);
		dialog_quitrelayout.setVisibility(View.GONE);
		dialog.show();
		
	}

	/**
	 * Builds the same layout through DialogManager, with the same hidden confirm panel and
	 * pre-ticked box, and wires only the cancel and quit buttons.
	 */
	public void showDialog() {
		dialog = dm.createCustomDialogNoTitle(R.layout.mainlayoutdialogquit,
				true, false);
		check_remind = (CheckBox) dialog.findViewById(R.id.mainlayout_query);
		check_wifi = (CheckBox) dialog.findViewById(R.id.mainlayout_wifi);
		btn_canle = (Button) dialog.findViewById(R.id.btn_mainlayout_canle);
		btn_canle.setOnClickListener(this);
		btn_query = (Button) dialog.findViewById(R.id.btn_mainlayout_quit);
		btn_query.setOnClickListener(this);
		dialog_message = (TextView) dialog.findViewById(R.id.maindialog_message);
		dialog_relayout = (RelativeLayout) dialog
				.findViewById(R.id.maindialog_relayout);
		check_wifi.setChecked(RouterStorage.getisClosedWiFi());
		dialog_quitrelayout = (RelativeLayout) dialog
				.findViewById(R.id.mainrelayout_quit);
		dialog_quitrelayout.setVisibility(View.GONE);
		dialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserConfig.USER_IMSI == null) {
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId can return null, for example with no SIM, and then the lookup
			// repeats on the next resume.
			UserConfig.USER_IMSI = telManager.getSubscriberId();
		}
		if (status_main.equals("main")) {
			initMain();
		}
		register();
	}

	/**
	 * When don't-remind was saved it quits straight away and honours the close-WiFi flag;
	 * otherwise it shows the quit dialog with its options.
	 */
	public void closeClient() {

		// 查询是否提醒后台登陆
		if (RouterStorage.remindMain()) {
			// 查询是否关闭wifi
			if (RouterStorage.getisClosedWiFi()) {
				wifi.openWifi(false);
			}
			notification_Manage.cancel_Notice();
			btn_status = null;
			finish();
		} else {
			showQuitDialog();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Intent intent = new Intent(this, DesktopServe.class);
		sim.SaveWidthScreen(width);
		sim.SaveHeigthScreen(height);

		startService(intent);
		Log.v("mainlog", "onStop");
	}


	/**
	 * If sim.getSIMI() is non-null, the number is shown and the register row and its divider
	 * line_one are hidden. Otherwise the text reads "未注册" and the row is shown again.
	 */
	public void register() {
		if (sim.getSIMI()!=null) {
			tv_phonenumber.setText(sim.getSIMIPhoenumber());
			line_1.setVisibility(View.GONE);
			line_one.setVisibility(View.GONE);
			img_arrow.setImageResource(R.drawable.letf_itemmuen_on);
		} else {
			tv_phonenumber.setText("未注册");
			line_1.setVisibility(View.VISIBLE);
			line_one.setVisibility(View.VISIBLE);
			img_arrow.setImageResource(R.drawable.letf_itemmuen);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			Log.v("mainlog", "onDestroy");
			btn_status = null;
			FIRSTTIME = false;

		} catch (Exception e) {

		}

	}

	@Override
	public void showContent() {
		// 此方法来显示当前的Fragment
		toggle();

	}

	/**
	 * Stays null until getWB has finished, and line_2 checks for that.
	 */
	private Dialog sharedialog = null;
	private LinearLayout layout_sms = null;

	/**
	 * SSIDs are compared both bare and in double quotes, because WifiInfo.getSSID can return the
	 * name wrapped in quotes. Only CMCC and CMCC-EDU ask before disconnecting; everything else
	 * goes to closeClient.
	 */
	private void backKey() {
		if (ConnectionSSID.CMCC || ConnectionSSID.CMCC_EDU
				|| ConnectionSSID.CMCCAUTO) {
			String ssid = wifi.getConectInfo().getSSID();
			if (ssid != null) {
				if (ssid.equals("CMCC") || ssid.equals("\"CMCC\"")) {
					ShowDisconnectNetworkDialog("CMCC");
				} else if (ssid.equals("CMCC-EDU")
						|| ssid.equals("\"CMCC-EDU\"")) {
					ShowDisconnectNetworkDialog("CMCC-EDU");
				} else if (ssid.equals("CMCC-AUTO")
						|| ssid.equals("\"CMCC-EDU\"")) {
					closeClient();
				} else {
					closeClient();
				}
			} else {

				closeClient();
			}
		} else {
			closeClient();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key other than back goes to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}else {
			// Back on the setting or more page returns to the main page without quitting, and on
			// the main page it goes to closeClient. Returning true consumes the key, so the
			// default finish never runs.
			if(!status_main.equals("main")){
				initMain();
				}else{
					closeClient();
				}
		}
		
		return true;
	}

	/**
	 * Gets the bare SSID from onClick as args[0]. The HTTP call runs on a worker thread, and
	 * onPostExecute closes the progress dialog, clears the notice and finishes on the UI thread.
	 */
	public class Offline extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {
			HttpManager_bj http = new HttpManager_bj(mainActivity);
			// CMCC sends offline(CMCC) and any other SSID sends offline(CMCC_EDU_SH). The status is returned
			// as text but is not checked after the task finishes.
			if (args[0].equals("CMCC")) {
				int s = http.offline(HttpManager_bj.CMCC);
				return s + "";
			} else {
				int s = http.offline(HttpManager_bj.CMCC_EDU_SH);
				return s + "";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			notification_Manage.cancel_Notice();
			finish();
			btn_status = null;
		}

	}

	/**
	 * Uses commitAllowingStateLoss because it also runs from onResume, possibly before state
	 * restore has settled. showContent(false) closes the menu without animation instead of
	 * toggling it.
	 */
	public void initMain() {

		mainFragment = new MainFragment();
		status_main = "main";
		oneleft();
		fragmentManager.beginTransaction()
				.replace(R.id.simple_fragment, mainFragment)
				.commitAllowingStateLoss();
		slidingMenu.showContent(false);
	}

	/**
	 * When run, it only clears the notification.
	 */
	Runnable disRunnable = new Runnable() {

		@Override
		public void run() {

			notification_Manage.cancel_Notice();

		}
	};

	private void showFirstDialog() {

		// The dialog cannot be dismissed with back. Its image button is routed to onClick.
		firstDialog = dm.createDialogMain(R.layout.firstdialog);
		firstDialog.setCancelable(false);
		firstDialogButton = (ImageView) firstDialog
				.findViewById(R.id.main_tishi_dialog);
		firstDialogButton.setOnClickListener(this);
		firstDialog.show();

	}

	/**
	 * Created in onCreate only if null, and used by the SMS share entry.
	 */
	MySmsManager smsManager;
	private LinearLayout layout_emali, layout_tengxu, layout_xinlang;
	/**
	 * The text sent by the SMS and microblog share entries.
	 */
	String content = "我发现了一个很实用的应用--北京移动i上网，查流量，订套餐，再也不用担心流量用超了。各位小伙伴们都来感受一下吧！下载地址：  download.example/inet.jsp";
}
