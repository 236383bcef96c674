/*
 * Runs a settings screen. onCreateView inflates the layout, loadView finds the rows and creates
 * the storage helpers, and initIntiDate builds the choice dialogs and restores their saved
 * selections. One handler, onClick, compares the tapped view against the row fields: it flips a
 * stored flag and its icon, opens a choice dialog, or opens an account or password dialog. Choice
 * rows report through small listeners into onDialogListSelected, which ticks the chosen box and
 * also writes the value to storage. Settings are kept in routerStorage, in two ConfigManager
 * profiles and in the ConfigManagerSIMI held in sim.
 */
package com.zentezo.g3wlan.client.beijing.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.dj.ISExistSIM;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.MySmsManager;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;
import com.zentezo.g3wlan.client.beijing.tool.AOptionPane;
import com.zentezo.g3wlan.client.beijing.tool.DialogOnClickListener;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

/**
 * One instance acts as click, checked-change and touch listener for its own rows, so each callback
 * tells the sources apart by comparing the incoming view with field references. A row whose field
 * is never assigned simply never matches, and nothing reports that.
 */
public class SettingFragment extends Fragment implements
		OnClickListener, OnCheckedChangeListener,OnTouchListener {
	/**
	 * Root of the inflated layout. Every findViewById in loadView and initIntiDate goes through
	 * it, so both methods must run after inflation.
	 */
	View view;
	 /**
	  * Profile created with ConfigManager.CMCC in loadView. It stores the flow-reminder threshold
	  * and label, the radius index, the traffic-stats flag, the prompt-box flag and the first
	  * account dialog's config together with its PEAP pair.
	  */
	 ConfigManager configManager = null;
	private RelativeLayout notice, liuliang, cmccaccount,
			 autoaccount, wifi, eduaccount,reseteduPassword,setting_gps;
	private Dialog liuliang_dialog,desktop_dialog,youxian_dialog,arround_dialog, updatetimedialog,dialog_desktopstatrtime,deletDialog;
	private TextView liuliang_level,tv_destop_hide,tv_dekstop_xuanfu,
	tv_dekstop_auto,tv_desktop_time,tv_desktop_settingtime,
	tv_desktopstatrtime,arroundtext,tv_desktop_status,tv_desktop_updatetimeflow;
	private RelativeLayout other_arround;
	private ImageView imgnotice, imgwifi,img_desktop,setting_desktopautorefreshimg,imggps;
	/**
	 * Set to 1 while the capacity reminder is on and 0 while it is off. initCanleDialog reads it
	 * from routerStorage, the notice tap flips it and back_home sets it to 1. Each of these writes
	 * saveCapacityRemind alongside, so the field and the store stay in step.
	 */
	private int notice_which = 1;
	/**
	 * Set to 1 while the stored GPS flag is on and 0 while it is off. It is kept beside
	 * routerStorage.SaveIsOpenGPS by the GPS tap and by back_home.
	 */
	private int SettingGps=0;

	/**
	 * Set to 1 while the stored closed-WiFi flag is true. The wifi tap and back_home change it
	 * together with saveisClosedWiFi.
	 */
	private int wifi_which = 1;

	private RouterStorage routerStorage = null;

	private Dialog dialog = null;

	/**
	 * The four widget fields below point into whichever account dialog was opened last. Both
	 * account branches reassign them right after creating their dialog, and the positive callbacks
	 * read them when the button is tapped, not when the dialog is built.
	 */
	private EditText phumber = null;
	private EditText password = null;
	private CheckBox check_remeber_pwd = null;
	private CheckBox pwd_auto;
	/**
	 * Mirror of the value last passed to routerStorage.savewifi. It is loaded in loadView and
	 * rewritten by the wifi tap and by back_home.
	 */
	private boolean onclick_wifi = false;
	/**
	 * Mirror of the value last passed to routerStorage.saveremid. In the notice tap it is always
	 * the opposite of the capacity-reminder flag written with it, and back_home sets it to false.
	 */
	private boolean onclick_remind = false;
	private Context context;
	private Button back_home,btn_back;
	private ConfigManager configManager_edu = null;
	private String accout = null;
	private String pass = null;
	/**
	 * Passed to UserConfig.setSavePwd by both account dialogs when they save.
	 */
	boolean ispassword=true;
	boolean isautologin=false;
	private LinearLayout layout_menu;
	/**
	 * Display width in pixels, read in loadView. initIntiDate matches it against a fixed list of
	 * widths to choose the padding of the radius text.
	 */
	private int width = 0;
	private RelativeLayout alterpasswordcmcc = null;
    /**
     * Set to 1 when the first account dialog opens and to 2 when the second opens. The affirm
     * branch of onClick reads it to decide which stored credentials to wipe.
     */
    private int AccountType=0;
    private Dialog connHotDialog;
    /**
     * Filled once in initIntiDate from ISExistSIM. The password-change dialog checks it, so a
     * change in the card state is not seen until initIntiDate runs again.
     */
    private boolean SIM=false;
    private TextView tvscopedistance=null;
    private RelativeLayout setting_desktop,setting_check_desktop,setting_updatatimeflow_desktop,
    setting_desktopstatrtime,setting_desktopautorefresh;
    /**
     * Created lazily in loadView and reused afterwards, because the null check skips recreation
     * when the view is rebuilt on the same fragment instance. Almost every floating-window row and
     * initNoRegestier depend on it being set.
     */
    private ConfigManagerSIMI sim=null;
    /**
     * Built in loadView. initIntiDate creates every choice dialog through it, so initIntiDate must
     * not run first.
     */
    public DialogManager dm;
    public LayoutInflater list_Inflater;
    public ListView listView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means container's layout parameters are not applied to the
		// root's layout_ attributes.
		view = inflater.inflate(R.layout.settingother, null);
		btn_back = (Button) view.findViewById(R.id.main_btn_log);
		btn_back.setOnClickListener(this);
		// loadView casts this context to Activity to read the display metrics. The inflater
		// therefore has to carry an Activity context, or the cast throws ClassCastException.
		context = view.getContext();
		// The order is required. loadView creates routerStorage, both ConfigManager instances, sim
		// and dm, and finds the rows; initIntiDate uses all of them right away, and reversing the
		// two calls would throw NullPointerException.
		loadView();
		initIntiDate();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		checkdesktopstar();
		DesktopAutoRefresh();
	}


	/**
	 * Sets the floating-window switch icon from sim.getdesktop(), using device_03 for on and
	 * button for off. When sim has no phone number the icon is left as it is.
	 */
	private  void checkdesktopstar(){
	if(sim.getSIMIPhoenumber()!=null){
		if(sim.getdesktop()){
			img_desktop.setImageResource(R.drawable.device_03);
		}else {
			img_desktop.setImageResource(R.drawable.button);
		}
	}

  }

	public SettingFragment() {

	}

	/**
	 * Steps: style the floating-window group, add the radius text, sync the reminder, WiFi and GPS
	 * switches, sample the card state, create six choice dialogs and route their rows to
	 * listeners, then restore the saved selections. initNewSpinner must run last because it
	 * touches every dialog created above.
	 */
	public void initIntiDate() {
		initNoRegestier();
		//开始关注的距离
		tvscopedistance=new TextView(context);
		// TextView.setTextSize(float) reads its argument in scaled pixels, so the value 5 means
		// 5sp.
		tvscopedistance.setTextSize(5);
		// Padding is set only for the exact widths 320, 480, 540, 720 and 800. A 1080-pixel screen
		// takes the default branch, and the view keeps its default padding.
		switch (width) {
		case 320:
			tvscopedistance.setPadding(180, 13, 20, 0);
			break;
		case 480:
			tvscopedistance.setPadding(300, 10, 20, 0);
			break;
		case 540:
			tvscopedistance.setPadding(570, 13, 20, 0);
			break;
		case 720:
			tvscopedistance.setPadding(500, 13, 20, 0);
			break;
		case 800:
			tvscopedistance.setPadding(550, 15, 20, 0);
			break;
		default:
			break;
		}

		tvscopedistance.setTextColor(context.getResources().getColor(R.color.main_flow_tv));
		// Added as an extra child of the radius row, next to the views that the layout already
		// gives that row.
		other_arround.addView(tvscopedistance);
		//修改WLAN密码
		alterpasswordcmcc=(RelativeLayout)view.findViewById(R.id.altercmccpassword);
		// The same fragment handles both the click and the touch events of this row; onTouch
		// returns false, so the click still arrives in onClick.
		alterpasswordcmcc.setOnClickListener(this);
		alterpasswordcmcc.setOnTouchListener(this);
		// 初始化 取消提醒设置界面
		initCanleDialog();
		//当前是否存在sim卡
		SIM=new ISExistSIM(context).existSIM();

		// 初始化 流量设置界面
	    liuliang_dialog = dm.createDialog(R.layout.dialog_liuliang_spinner);
		// The flow dialog has four option rows, and liuliang_listener maps them to positions 0 to
		// 3 by view id.
		View v1 = liuliang_dialog.findViewById(R.id.liuliangspinner_list1);
		View v2 = liuliang_dialog.findViewById(R.id.liuliangspinner_list2);
		View v3 = liuliang_dialog.findViewById(R.id.liuliangspinner_list3);
		View v4 = liuliang_dialog.findViewById(R.id.liuliangspinner_list4);
		v1.setOnClickListener(liuliang_listener);
		v2.setOnClickListener(liuliang_listener);
		v3.setOnClickListener(liuliang_listener);
		v4.setOnClickListener(liuliang_listener);
		//初始化　优先　设置页面
		youxian_dialog = dm.createDialog(R.layout.dialog_youxian_spinner);
	    // v1 to v3 are reused for the next dialog. Any row not wired here stays silent because it
	    // has no listener.
	    v1 = youxian_dialog.findViewById(R.id.youxianspinner_list1);
		v2 = youxian_dialog.findViewById(R.id.youxianspinner_list2);
		v3 = youxian_dialog.findViewById(R.id.youxianspinner_list3);
		v1.setOnClickListener(youxian_listener);
		v2.setOnClickListener(youxian_listener);
		v3.setOnClickListener(youxian_listener);
		//初始化　开始关注的距离
		  arround_dialog = dm.createDialog(R.layout.dialog_arround_spinner);
		  // The radius dialog has three rows, mapped by arround_listener to positions 0, 1 and 2,
		  // which stand for 500, 1000 and 1500.
		  v1 = arround_dialog.findViewById(R.id.arroundspinner_list1);
		  v2 = arround_dialog.findViewById(R.id.arroundspinner_list2);
		  v3 = arround_dialog.findViewById(R.id.arroundspinner_list3);
		  v1.setOnClickListener(arround_listener);
		  v2.setOnClickListener(arround_listener);
		  v3.setOnClickListener(arround_listener);
		  // The content dialog has three rows, and their visibility depends on which balances sim
		  // currently holds.
		  desktop_dialog = dm.createDialog(R.layout.desktop_select);
		  v1 = desktop_dialog.findViewById(R.id.desktop_select1);
		  v2 = desktop_dialog.findViewById(R.id.desktop_select2);
		  v3 = desktop_dialog.findViewById(R.id.desktop_select3);
			// Visibility is decided once, here. Row 1 needs a GPRS balance. Row 2 needs an auto or
			// a WLAN balance. Row 3 needs a TD or an idle-hours balance. A balance that appears
			// later does not reveal its row until initIntiDate runs again.
			if(sim.Get_GPRSBalance()==null){
			     v1.setVisibility(View.GONE);
			}else {
				v1.setVisibility(View.VISIBLE);
			}

			if(sim.Get_CMCC_AutoBalance()==null&&sim.Get_WLANBalance()==null){
			     v2.setVisibility(View.GONE);
			}else {
				v2.setVisibility(View.VISIBLE);
			}

			if(sim.Get_TDBalance()==null&&sim.get_IdleHoursBalance()==null){
			     v3.setVisibility(View.GONE);
			}else {
				v3.setVisibility(View.VISIBLE);
			}
			v1.setOnClickListener(desktop_listener);
			  v2.setOnClickListener(desktop_listener);
			  v3.setOnClickListener(desktop_listener);
		// This dialog reuses the ids desktop_select1 to desktop_select3 from the content dialog.
		// Each dialog gets its own listener, so updatetime_listener and desktop_listener never see
		// each other's taps even though the ids match.
		updatetimedialog=dm.createDialog(R.layout.updatetimeflow);
		v1=updatetimedialog.findViewById(R.id.desktop_select1);
		v2=updatetimedialog.findViewById(R.id.desktop_select2);
		v3=updatetimedialog.findViewById(R.id.desktop_select3);
		v1.setOnClickListener(updatetime_listener);
		v2.setOnClickListener(updatetime_listener);
		v3.setOnClickListener(updatetime_listener);
		// The start-time dialog has 24 rows, desktopstatr_0 to desktopstatr_23. All of them go to
		// starttime_listener, which passes the row number straight through as the hour.
		dialog_desktopstatrtime=dm.createDialog(R.layout.settingdesktopstatrtime);
		View v0=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_0);
	    v1=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_1);
		 v2=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_2);
		 v3=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_3);
		v0.setOnClickListener(starttime_listener);
		v1.setOnClickListener(starttime_listener);
		v2.setOnClickListener(starttime_listener);
		v3.setOnClickListener(starttime_listener);

		 v4=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_4);
		View  v5=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_5);
		View	v6=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_6);
		View	v7=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_7);
		v4.setOnClickListener(starttime_listener);
		v5.setOnClickListener(starttime_listener);
		v6.setOnClickListener(starttime_listener);
		v7.setOnClickListener(starttime_listener);

		View v8=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_8);
		View v9=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_9);
		View v10=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_10);
		View v11=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_11);
		v8.setOnClickListener(starttime_listener);
		v9.setOnClickListener(starttime_listener);
		v10.setOnClickListener(starttime_listener);
		v11.setOnClickListener(starttime_listener);
		View  v12=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_12);
		View	v13=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_13);
		View	v14=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_14);
		View	v15=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_15);
		v12.setOnClickListener(starttime_listener);
		v13.setOnClickListener(starttime_listener);
		v14.setOnClickListener(starttime_listener);
		v15.setOnClickListener(starttime_listener);
		View	 v16=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_16);
		View	v17=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_17);
		View  v18=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_18);
		View  v19=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_19);
		v16.setOnClickListener(starttime_listener);
		v17.setOnClickListener(starttime_listener);
		v18.setOnClickListener(starttime_listener);
		v19.setOnClickListener(starttime_listener);
		 View v20=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_20);
		View v21=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_21);
		View v22=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_22);
		View v23=dialog_desktopstatrtime.findViewById(R.id.desktopstatr_23);
		v20.setOnClickListener(starttime_listener);
		v21.setOnClickListener(starttime_listener);
		v22.setOnClickListener(starttime_listener);
		v23.setOnClickListener(starttime_listener);
		// Restores every dialog's ticked box and label from storage. Because onDialogListSelected
		// also saves, this rewrites the stored values as a side effect.
		initNewSpinner();
	}

	/**
	 * 刷新悬浮窗口自动刷新开关图标
	 */

	private void  DesktopAutoRefresh(){
		// Sets the auto-refresh switch icon from sim.GetAutorefresh(), using the same images as
		// the desktop switch. When sim has no phone number the icon is left as it is.
		if(sim.getSIMIPhoenumber()!=null){
				if(sim.GetAutorefresh()){
					setting_desktopautorefreshimg.setImageResource(R.drawable.device_03);
				}else {
					setting_desktopautorefreshimg.setImageResource(R.drawable.button);
				}
		}
	}

	/**
	 * Finds every row, registers this fragment as click (and for most rows touch) listener, and
	 * creates routerStorage, both ConfigManager profiles, dm and, if needed, sim. It also loads
	 * onclick_remind and onclick_wifi. It must complete before initIntiDate.
	 */
	public void loadView() {

		// Fills dma from the Activity's default display. Only widthPixels is kept, and it is kept
		// in width.
		DisplayMetrics dma = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dma);

		width = dma.widthPixels;

		routerStorage = new RouterStorage(context);
		back_home = (Button) view.findViewById(R.id.btn_back_home);
		back_home.setOnClickListener(this);
		back_home.setOnTouchListener(this);

		// Two separate profiles are opened. configManager backs the first account dialog and most
		// flags, and configManager_edu backs only the second account dialog.
		configManager = new ConfigManager(context,
				ConfigManager.CMCC);
		configManager_edu = new ConfigManager(context,
				ConfigManager.EDU);

		notice = (RelativeLayout) view.findViewById(R.id.notice);
		liuliang = (RelativeLayout) view.findViewById(R.id.tv_set_function);

		cmccaccount = (RelativeLayout) view.findViewById(R.id.account_set_cmcc);
		eduaccount = (RelativeLayout) view.findViewById(R.id.account_set_edu);
		reseteduPassword = (RelativeLayout) view.findViewById(R.id.account_set_edupassword);
		autoaccount = (RelativeLayout) view.findViewById(R.id.account_set_auto);
		wifi = (RelativeLayout) view.findViewById(R.id.wifi_setting);
		setting_gps=(RelativeLayout)view.findViewById(R.id.setting_gps);
		other_arround=(RelativeLayout)view.findViewById(R.id.other_arround);
		other_arround.setOnClickListener(this);
		other_arround.setOnTouchListener(this);
		liuliang_level = (TextView) view.findViewById(R.id.liuliang_level_text);
		liuliang_level.setTextColor(context.getResources().getColor(R.color.main_flow_tv));
		arroundtext=(TextView)view.findViewById(R.id.arroundtext);
		imgnotice = (ImageView) view.findViewById(R.id.notice_iv);
		imgwifi = (ImageView) view.findViewById(R.id.imgwifi);

		imggps=(ImageView)view.findViewById(R.id.imggps);

		notice.setOnClickListener(this);
		notice.setOnTouchListener(this);

		liuliang.setOnClickListener(this);
		liuliang.setOnTouchListener(this);
		cmccaccount.setOnClickListener(this);
		cmccaccount.setOnTouchListener(this);
		eduaccount.setOnClickListener(this);
		eduaccount.setOnTouchListener(this);
		reseteduPassword.setOnClickListener(this);
		reseteduPassword.setOnTouchListener(this);
		autoaccount.setOnClickListener(this);
		autoaccount.setOnTouchListener(this);
		wifi.setOnClickListener(this);
		wifi.setOnTouchListener(this);
		setting_gps.setOnClickListener(this);
		setting_gps.setOnTouchListener(this);
		// DialogManager is given the activity from MainActivity.instance(), not this fragment's
		// context.
		dm =new DialogManager(MainActivity.instance());
		this.list_Inflater = LayoutInflater.from(context);
	     // Only loaded here. Later they are rewritten by the notice and wifi taps and by
	     // back_home.
	     onclick_remind=routerStorage.getremind();
	     onclick_wifi=routerStorage.getwifi();

		   //设置悬浮窗口的界面
		  setting_desktop=(RelativeLayout)view.findViewById(R.id.setting_desktop);
		img_desktop=(ImageView)view.findViewById(R.id.setting_desktop_img);
		setting_desktop.setOnClickListener(this);
		// Kept across view recreation. A second onCreateView reuses the same ConfigManagerSIMI
		// instead of building a new one.
		if(sim==null){
			sim=new ConfigManagerSIMI(MainActivity.instance());
		}

		setting_check_desktop=(RelativeLayout)view.findViewById(R.id.setting_check_desktop);
		setting_check_desktop.setOnClickListener(this);
		tv_desktop_status=(TextView)view.findViewById(R.id.desktop_status);
		 setting_updatatimeflow_desktop=(RelativeLayout)view.findViewById(R.id.setting_updatetime_desktop);
		 setting_updatatimeflow_desktop.setOnClickListener(this);
		tv_desktop_updatetimeflow=(TextView)view.findViewById(R.id.desktop_updatimeflow);
		// 悬浮窗口　是否自动刷新
		setting_desktopautorefresh=(RelativeLayout)view.findViewById(R.id.setting_desktopautorefresh);
		setting_desktopautorefresh.setOnClickListener(this);
		setting_desktopautorefreshimg=(ImageView)view.findViewById(R.id.setting_desktop_imgautorefresh);
		// 悬浮窗口　开始刷新时间
		setting_desktopstatrtime=(RelativeLayout)view.findViewById(R.id.setting_desktopstarttime);
		setting_desktopstatrtime.setOnClickListener(this);
		tv_desktopstatrtime=(TextView)view.findViewById(R.id.desktop_statrtime);
		tv_dekstop_xuanfu=(TextView)view.findViewById(R.id.setting_desktop_tv);
		tv_destop_hide=(TextView)view.findViewById(R.id.setting_check_desktop_tv);
		  tv_dekstop_auto=(TextView)view.findViewById(R.id.setting_desktopautorefresh_tv);
		   tv_desktop_time=(TextView)view.findViewById(R.id.setting_desktopstarttime_tv);
		   tv_desktop_settingtime=(TextView)view.findViewById(R.id.setting_updatetime_desktop_tv);



	}

	/**
	 * Returns true only when all five totals (auto, WLAN, TD, GPRS and idle hours) are null. A
	 * single non-null total makes it false.
	 */
	private boolean NotOrderMeal(){
		if(sim.Get_CMCC_AutoTotal()==null&&sim.Get_WLANTotal()==null
				&&sim.Get_TDTotal()==null&&sim.get_GPRSTotal()==null&&sim.get_IdleHoursTotoal()==null){
			return true;
		}
	return false;
	}

	  /**
	   * Shows the floating-window rows as enabled (the more_* backgrounds, the main_flow_tv text
	   * colour and device_03 icons) only when sim has a phone number, a flow message and at least
	   * one non-null total. Otherwise it shows the *_off backgrounds, gray text and button icons.
	   * Only the look changes; the click guards in onClick check sim separately.
	   */
	  private void initNoRegestier(){
			  if(sim.getSIMIPhoenumber()!=null&&sim.GetFlowMessge()!=null&&(!NotOrderMeal())){
				  setting_desktop.setBackgroundResource(R.drawable.more_up);
				  setting_check_desktop.setBackgroundResource(R.drawable.more_center);
				  setting_desktopautorefresh.setBackgroundResource(R.drawable.more_center);
				  setting_desktopstatrtime.setBackgroundResource(R.drawable.more_center);
				  setting_updatatimeflow_desktop.setBackgroundResource(R.drawable.more_down);
				  tv_dekstop_xuanfu.setTextColor(context.getResources().getColor(R.color.main_flow_tv));
				  tv_destop_hide.setTextColor(context.getResources().getColor(R.color.main_flow_tv));
				  tv_dekstop_auto.setTextColor(context.getResources().getColor(R.color.main_flow_tv));
				  tv_desktop_time.setTextColor(context.getResources().getColor(R.color.main_flow_tv));
				  tv_desktop_settingtime.setTextColor(context.getResources().getColor(R.color.main_flow_tv));
				  img_desktop.setImageResource(R.drawable.device_03);
				  setting_desktopautorefreshimg.setImageResource(R.drawable.device_03);
			  }else {
				  setting_desktop.setBackgroundResource(R.drawable.more_up_off);
				  setting_check_desktop.setBackgroundResource(R.drawable.more_center_off);
				  setting_desktopautorefresh.setBackgroundResource(R.drawable.more_center_off);
				  setting_desktopstatrtime.setBackgroundResource(R.drawable.more_center_off);
				  setting_updatatimeflow_desktop.setBackgroundResource(R.drawable.more_down_off);
				  tv_dekstop_xuanfu.setTextColor(context.getResources().getColor(R.color.gray));
				  tv_destop_hide.setTextColor(context.getResources().getColor(R.color.gray));
				  tv_dekstop_auto.setTextColor(context.getResources().getColor(R.color.gray));
				  tv_desktop_time.setTextColor(context.getResources().getColor(R.color.gray));
				  tv_desktop_settingtime.setTextColor(context.getResources().getColor(R.color.gray));
				  img_desktop.setImageResource(R.drawable.button);
				  setting_desktopautorefreshimg.setImageResource(R.drawable.button);
			  }
	  }

	/**
	 * Turns stored values into dialog positions and replays them through onDialogListSelected. The
	 * flow threshold and the priority both come from configManager, the radius from routerStorage,
	 * and the floating-window choices from sim.
	 */
	public void initNewSpinner(){
		// 初始化页面spinner
		onDialogListSelected(liuliang_dialog, configManager.getLiuliangChecked());
		onDialogListSelected(youxian_dialog, configManager.getYouxianChecked());
		int arroundchecked;
		// Converts the stored radius in metres to a row. 500 gives 0 and 1000 gives 1. Any other
		// value gives 2, which onDialogListSelected then saves as 1500. For example, a stored 750
		// becomes 1500.
		switch (routerStorage.Getscope()) {
		case 500:
			arroundchecked=0;
			break;
		case 1000:
			arroundchecked = 1;
			break;
       default:
    	   arroundchecked=2;
			break;
		}
		onDialogListSelected(arround_dialog, arroundchecked);
		//初始化开启悬浮窗口
		if(sim.getdesktop()||sim.getSIMIPhoenumber()!=null){

			onDialogListSelected(desktop_dialog,sim.getdesktop_type());
		// Only 6, 12 and 24 hours have rows. Any other stored value leaves the interval dialog and
		// its label untouched, and in that case SaveRefurbishEndTime is not reset either.
		int updatatime=	sim.GetUpdateTimeFlow();
			if(updatatime==6){
				onDialogListSelected(updatetimedialog, 0);
			}else if(updatatime==12){
				onDialogListSelected(updatetimedialog, 1);
			}else if(updatatime==24){
				onDialogListSelected(updatetimedialog, 2);
			}
			// The stored start hour is used directly as the row index. Anything outside 0 to 23
			// falls to the switch default in onDialogListSelected, which blanks the label but
			// still saves that hour.
			onDialogListSelected(dialog_desktopstatrtime, sim.GetStartTime());
		}
	}

	/**
	 * 提醒设置
	 */
	public void initCanleDialog() {
		// Copies the stored capacity-remind, closed-WiFi and GPS flags into notice_which,
		// wifi_which and SettingGps, their icons, and the flow row's clickable and visible state.
		if (routerStorage.getCapacityRemind()) {
			liuliang.setClickable(true);
			liuliang_level.setVisibility(View.VISIBLE);
			notice_which = 1;

		} else {
			liuliang.setClickable(false);
			liuliang_level.setVisibility(View.INVISIBLE);
			notice_which = 0;

		}
		imgnotice.setImageResource(notice_which == 1 ? R.drawable.device_03 : R.drawable.button);
		wifi_which = routerStorage.getisClosedWiFi() ? 1 : 0;
		imgwifi.setImageResource(wifi_which == 1 ? R.drawable.device_03 : R.drawable.button);
		SettingGps = routerStorage.GetIsOpenGPS() ? 1 : 0;
		imggps.setImageResource(SettingGps == 1 ? R.drawable.device_03 : R.drawable.button);
	}
	/**
	 * Sets the stored prompt-box flag to true. back_home calls it as part of the restore.
	 */
	public void settingRecoverDialog() {
        //设置使用记录清空提示，默认开关状态开
		configManager.savePromptBox(true);


	}
	/**
	 * Empties the fields and unticks the check boxes of the most recently opened account dialog.
	 * An account dialog must have been opened at least once first, or these fields are still null.
	 */
	private void initAccuto() {
		// 清空账号、密码及开关
		password.setText(null);
		phumber.setText(null);
		pwd_auto.setChecked(false);
		check_remeber_pwd.setChecked(false);
	}

	/**
	 * Dismisses mPopupWindow only when it exists and is showing, so calling it with no popup does
	 * nothing.
	 */
	public void closedPopowind() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private PopupWindow mPopupWindow = null;
	private Button btn_affirm,btn_Canle;
	private UserConfig userConfig=null;
	@Override
	public void onClick(View view) {

		if (view == btn_log) {
			closedPopowind();
		}
		// The header button hands control back to the main activity through its static instance.
		if (view == btn_back) {
			 MainActivity.instance().initMain();

		}
		if (view == layout_menu) {
			closedPopowind();

		}
		// Wipes stored credentials chosen by AccountType and then clears the dialog widgets. With
		// AccountType still 0, only the widgets are cleared.
		if (view == btn_affirm) {
			if (deletDialog != null) {
				deletDialog.dismiss();
			}
            // For type 1, login, account, password and save-password are all cleared in the
            // configManager profile, and its PEAP account and password are set to null too.
            if(AccountType==1){
				userConfig=configManager.readConfig();
				userConfig.setIsAutoLogin(false);
				userConfig.setAccount(null);
				userConfig.setPassword(null);
				userConfig.setSavePwd(false);
				configManager.savePeapAccount(null);
				configManager.savePeapPassword(null);
				configManager.saveConfig(userConfig);
			   }else if(AccountType==2){
		    		// For type 2, the configManager_edu profile is cleared the same way, but no
		    		// PEAP values are touched.
		    		userConfig = configManager_edu.readConfig();
					userConfig.setIsAutoLogin(false);
		    		userConfig.setAccount(null);
		    		userConfig.setPassword(null);
		    		userConfig.setSavePwd(false);
		    		configManager_edu.saveConfig(userConfig);
		    		}
		    else if(AccountType==3){
				configManager.savePeapAccount(null);
				configManager.savePeapPassword(null);
				}

		    initAccuto();
		}
		if (view == btn_Canle) {
               if(deletDialog!=null){
                   deletDialog.dismiss();
		}
	}

		/**
		 * 恢复默认设置
		 */
		if (view == back_home) {


			// A restore needs a phone number in sim. Without one the tap does nothing and no
			// confirmation is shown.
			if(sim.getSIMIPhoenumber()==null){
				return;
			}

			// The reset happens only if the confirm dialog's positive button is tapped. back_home
			// runs first and the dialog is dismissed afterwards.
			AOptionPane ap = new AOptionPane(R.layout.dialog_new);
			ap.showConfirmDialog("提示", "是否恢复默认设置?",
					context, new DialogOnClickListener() {

						@Override
						public void positiveButton(DialogInterface dialog,
								int which) {
							back_home();
							dialog.dismiss();
						}

						@Override
						public void negativeButton(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});

		}
		if (view == setting_gps){

			// SettingGps follows the stored flag (initCanleDialog), so a tap stores its opposite.
			if(SettingGps==0){
			   // Writes to storage first and then updates the icon and the field, so storage and
			   // icon change together on each tap.
			   routerStorage.SaveIsOpenGPS(true);
			   imggps.setImageResource(R.drawable.device_03);
			    SettingGps=1;
			}else {
				 routerStorage.SaveIsOpenGPS(false);
				 imggps.setImageResource(R.drawable.button);
				 SettingGps=0;
			}

		}
		/**
		 * 重置校园WLAN业务密码
		 */
			if(view==reseteduPassword){
				// After confirmation, sends a fixed command text by SMS to 10086 in the background
				// and then shows a notice. Unlike the password-change dialog, there is no SIM
				// check on this path.
				AOptionPane ap = new AOptionPane(R.layout.dialog_new);
				ap.showConfirmDialog("提示", "将发送短信至10086重置本机的校园WLAN业务密码，是否继续？",
										context, new DialogOnClickListener() {

											@Override
											public void positiveButton(DialogInterface dialog,int which) {
											    dialog.dismiss();
											    new MySmsManager(context).sendSMSforBackground("CZEDUMM","10086");
											    Dialog d =dm.createExitDialogForConfirm("重置密码请求已提交，请您留意收件箱内收到的短信！");
												d.show();
											}

											@Override
											public void negativeButton(
													DialogInterface dialog, int which) {
												dialog.dismiss();
											}
									});

			}

			if(view==alterpasswordcmcc){

		    	// Each tap creates a new dialog and stores it in connHotDialog. The confirm and
		    	// cancel listeners dismiss through the field, so they act on the newest dialog.
		    	connHotDialog=dm.createCustomDialogNoTitle(R.layout.alter_password_wlan, false, false);
					((TextView)connHotDialog.findViewById(R.id.titledialog)).setText("本机WLAN业务密码修改");

				// The three fields are old password, then new password (second field, hinted as
				// the confirmation), then repeat (third field). The SMS sends the second field's
				// value as the new password.
				final	EditText editText_older_password=(EditText)connHotDialog.findViewById(R.id.alter_older_password);
					final	EditText editText_new_password=(EditText)connHotDialog.findViewById(R.id.new_older_password);
					editText_new_password.setHint("请确认新密码");
					final	EditText editText_password=(EditText)connHotDialog.findViewById(R.id.new_new_password);
					Button confirm=(Button)connHotDialog.findViewById(R.id.positiveButton);
					Button cancel=(Button)connHotDialog.findViewById(R.id.negativeButton);
					// The dialog is shown before its buttons get listeners. This works because
					// taps can only arrive after this method returns.
					connHotDialog.show();
					// 确认修改密码
					confirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							   // Checks run in this order: the card is present (sampled at init),
							   // the old password is not empty, the second field is not blank
							   // after trimming, the third field is not empty, and the two fields
							   // match. The first failure shows a toast and leaves the dialog
							   // open.
							   if(!SIM){
								   ToastOrPop.show(context, "未检测到SIM卡，请检查SIM卡情况后再试");
									return;
											}
							    if(editText_older_password.getText().toString().length()>0){
							    	String old_password=editText_older_password.getText().toString();
							    	String new_password=editText_new_password.getText().toString();
							    	String new_password_send=editText_password.getText().toString();
							    	// Only the second field is trimmed for the blank test. "   "
							    	// in the second field is rejected, while "   " in the third
							    	// field passes the empty test and then fails the equality
							    	// test.
							    	if(new_password==null||new_password.trim().length()==0){
										ToastOrPop.show(context, "新密码不能为空");
										return;
							    	}

							    	if (new_password_send==null||new_password_send.length()==0) {
										ToastOrPop.show(context, "新密码不能为空");
										return;
									}

							    	// An exact, case-sensitive match. The untrimmed text of both
							    	// fields goes into the comparison and into the SMS.
							    	if(new_password_send.equals(new_password)){
							    		MySmsManager sms = new MySmsManager(context);
										// The fields are joined with single spaces. For example,
										// old "123" and new "456" give "XGWLANMM 123 456". A space
										// typed inside a password would add extra words to the
										// message.
										String content="XGWLANMM"+" "+old_password+" "+ new_password;
										sms.sendSMSforBackground(content, "10086");
										new DialogManager(MainActivity.instance()).createExitDialogForConfirm("修改密码短息已发送，请注意查收确认短消息").show();
										connHotDialog.dismiss();
							    	}else {
										ToastOrPop.show(context, "两次输入的密码不一致");
										return;
									}
							    }else {
									ToastOrPop.show(context, "旧密码不能为空");
									return;
								}

						}
					});
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							connHotDialog.dismiss();

						}
					});

			}
		if (view == wifi) {
			// wifi_which follows the stored closed-WiFi flag (initCanleDialog), so a tap stores its
			// opposite. onclick_wifi is always the inverse of the closed-WiFi flag written with it.
			if (wifi_which == 1) {
				imgwifi.setImageResource(R.drawable.button);
				wifi_which = 0;
				routerStorage.saveisClosedWiFi(false);
				onclick_wifi = true;
				routerStorage.savewifi(onclick_wifi);
			} else {
				imgwifi.setImageResource(R.drawable.device_03);
				wifi_which = 1;
				routerStorage.saveisClosedWiFi(true);
				onclick_wifi = false;
				routerStorage.savewifi(onclick_wifi);
			}

		}
		/**
		 * CMCC/CMCC-AUTO账号设置
		 */

		if (view == cmccaccount) {
			// Marks the first profile as the target of a later affirm tap.
			AccountType=1;
				AOptionPane ap = new AOptionPane(R.layout.dialog_new_setting);
				dialog = ap.showConfirmDialogSettingAccount("CMCC/CMCC-AUTO账号设置", "", context,
							new DialogOnClickListener() {

								@Override
								public void positiveButton(DialogInterface d,	int which) {
									// Both values are trimmed, so a field holding only spaces
									// counts as empty and the saved values have no outer spaces.
									String phonnumber = phumber.getText().toString().trim();
									String phonepassword = password.getText()
											.toString().trim();
									// This local shadows the field of the same name. Only the
									// check box state at the moment of tapping is saved.
									boolean isautologin=check_remeber_pwd.isChecked();
									// Taken together, the three checks require both values
									// whenever either one is filled in, and also when auto-login
									// is ticked. The only blank save allowed is both fields empty
									// with auto-login off, and it stores an empty account and
									// password.
									if(isautologin){
										if (phonepassword == null|| phonepassword.length() == 0) {
										ToastOrPop.show(context, "密码不能为空");
											return;
											}
										if (phonnumber == null|| phonnumber.length() == 0) {
										ToastOrPop.show(context, "手机号不能为空");
										return;
										  }
									}
									if (phonepassword != null&& phonepassword.length() != 0) {
										if (phonnumber == null|| phonnumber.length() == 0) {
											ToastOrPop.show(context, "手机号不能为空");
											return;
										}

									}
							    if (phonnumber != null&& phonnumber.length() != 0) {
									   if (phonepassword == null|| phonepassword.length() == 0) {
											ToastOrPop.show(context, "密码不能为空");
											return;
											}

									}

									// A new UserConfig is built instead of changing the one that
									// was read. Any field not set here gets the default of a fresh
									// UserConfig.
									UserConfig UeConfig=  new UserConfig();
									UeConfig.setAccount(phonnumber);
									UeConfig.setPassword(phonepassword);
									UeConfig.setSavePwd(ispassword);
									UeConfig.setIsAutoLogin(isautologin);
									configManager.saveConfig(UeConfig);
									// This profile also mirrors the same values into the PEAP
									// account and password. The second account dialog does not do
									// this.
									configManager.savePeapAccount(phonnumber);
									configManager.savePeapPassword(phonepassword);
									// Dismisses through the shared dialog field, which points at
									// this dialog only until another account dialog is opened.
									dialog.dismiss();
								}

								@Override
								public void negativeButton(DialogInterface d,int which) {
									dialog.dismiss();
								}
							});

			// The widgets are looked up after showConfirmDialogSettingAccount returns, so the
			// dialog must already hold its content view at that point.
			phumber = (EditText) dialog.findViewById(R.id.input_phone);
			password = (EditText) dialog.findViewById(R.id.input_password);
			check_remeber_pwd=(CheckBox)dialog.findViewById(R.id.check_remeber_pwd);
			pwd_auto=(CheckBox)dialog.findViewById(R.id.show_password);
			check_remeber_pwd.setOnCheckedChangeListener(this);
			pwd_auto.setOnCheckedChangeListener(this);
			// Pre-fills from the stored config. When save-password is off, the password box is
			// emptied and auto-login is cleared on the in-memory copy before the tick test, so the
			// box stays unticked. Nothing is written back by this step.
			UserConfig config=	configManager.readConfig();
			if(config!=null){
					accout = config.getAccount();
				     pass = config.getPassword();
				  phumber.setText(accout);
				  password.setText(pass);
					if(!config.isSavePwd()){
						config.setIsAutoLogin(false);
						password.setText("");
					}

					if(config.isAutoLogin()){
					      check_remeber_pwd.setChecked(true);
					}

			}

			// Widgets are filled and listeners set before showing, so the dialog appears with the
			// stored values.
			dialog.show();

		}
		/**
		 * CMCC-EDU账号设置
		 */
		if (view == autoaccount) {
			// Marks the second profile as the target of a later affirm tap.
			AccountType=2;
			AOptionPane ap = new AOptionPane(R.layout.dialog_new_setting);
			dialog = ap.showConfirmDialogSettingAccount("CMCC-EDU账号设置", "", context,
					new DialogOnClickListener() {

						@Override
						public void positiveButton(DialogInterface d,
								int which) {
							// Unlike the first dialog, these values are not trimmed. "  " counts
							// as non-empty and is saved with its spaces.
							String phonnumber = phumber.getText().toString();
							String phonepassword = password.getText().toString();
							boolean isautologin=check_remeber_pwd.isChecked();
							if(isautologin){
								if (phonepassword == null
										|| phonepassword.length() == 0) {
									ToastOrPop.show(context, "密码不能为空");
									return;
								}
								if (phonnumber == null
										|| phonnumber.length() == 0) {
									ToastOrPop.show(context, "手机号不能为空");
									return;
								}
							}

							if (phonepassword != null
									&& phonepassword.length() != 0) {
								if (phonnumber == null
										|| phonnumber.length() == 0) {
									ToastOrPop.show(context, "手机号不能为空");
									return;
								}

							}
					    if (phonnumber != null
								&& phonnumber.length() != 0) {
							   if (phonepassword == null
										|| phonepassword.length() == 0) {
									ToastOrPop.show(context, "密码不能为空");
									return;
								}

							}

							UserConfig UeConfig = new UserConfig();
								UeConfig.setAccount(phonnumber);
								UeConfig.setPassword(phonepassword);
								// Reads the check box a second time. Nothing between the two reads
								// changes it, so both give the same value.
								isautologin=check_remeber_pwd.isChecked();
								UeConfig.setSavePwd(ispassword);
								UeConfig.setIsAutoLogin(isautologin);
								// Only the configManager_edu profile is written.
								configManager_edu.saveConfig(UeConfig);
							dialog.dismiss();
						}

						@Override
						public void negativeButton(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});


			phumber = (EditText) dialog.findViewById(R.id.input_phone);
			password = (EditText) dialog
					.findViewById(R.id.input_password);
			check_remeber_pwd=(CheckBox)dialog.findViewById(R.id.check_remeber_pwd);
			pwd_auto=(CheckBox)dialog.findViewById(R.id.show_password);
			pwd_auto.setOnCheckedChangeListener(this);
			check_remeber_pwd.setOnCheckedChangeListener(this);
			UserConfig config=configManager_edu.readConfig();
			if(config!=null){
					accout = config.getAccount();
				     pass = config.getPassword();
				    phumber.setText(accout);
				     password.setText(pass);
						if(!config.isSavePwd()){
							    config.setIsAutoLogin(false);
							    password.setText("");
						}
					if(config.isAutoLogin()){
					      check_remeber_pwd.setChecked(true);
					}
		      }
			dialog.show();

		}
		/**
		 * 重置本机WLAN业务密码
		 */
		if (view == eduaccount) {
			// Same confirm-then-SMS path as the campus reset above, but with a different fixed
			// command text.
			AOptionPane ap = new AOptionPane(R.layout.dialog_new);
			ap.showConfirmDialog("提示", "将发送短信至10086重置本机的WLAN业务密码，是否继续？",
					context, new DialogOnClickListener() {

						@Override
						public void positiveButton(DialogInterface dialog,int which) {
							 dialog.dismiss();
							 new MySmsManager(context).sendSMSforBackground("CZWLANMM","10086");
						     Dialog d =dm.createExitDialogForConfirm("重置密码请求已提交，请您留意收件箱内收到的短信！");
							d.show();
						}

						@Override
						public void negativeButton(
								android.content.DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
		}

		/**
		 * 提醒开关
		 */
		if (view == notice) {
			// Switching off hides the flow row entirely (GONE) and makes it unclickable. Both the
			// reminder and the traffic-stats flags are stored as false, and the remind mirror as
			// true.
			if (notice_which == 1) {

				imgnotice.setImageResource(R.drawable.button);
				liuliang.setClickable(false);
				notice_which = 0;
				liuliang_level.setVisibility(View.INVISIBLE);
				routerStorage.saveCapacityRemind(false);

				// The traffic-stats flag in configManager always follows the reminder switch, both
				// here and in back_home.
				configManager.saveIsTrafficStats(false);
				onclick_remind = true;
				routerStorage.saveremid(onclick_remind);
				liuliang.setVisibility(View.GONE);

			} else if (notice_which == 0) {
				// Switching on reverses every step of the off branch, including making the flow
				// row visible again.
				liuliang.setVisibility(View.VISIBLE);
				imgnotice.setImageResource(R.drawable.device_03);
				liuliang.setClickable(true);
				notice_which = 1;

				liuliang_level.setVisibility(View.VISIBLE);
				routerStorage.saveCapacityRemind(true);

				configManager.saveIsTrafficStats(true);

				onclick_remind = false;
				routerStorage.saveremid(onclick_remind);

			}

		} else if (view == liuliang) {
			// Reached only while the row is clickable and visible, which the notice branch allows
			// only while the reminder is on.
			liuliang_dialog.show();
		}

		/**
		 * 开始关注的距离  other_arround
		 */

		if (view == other_arround) {
			arround_dialog.show();
		}

		//开启悬浮窗口的界面
        if(view==setting_desktop){
			// Without a phone number the floating-window switch ignores taps. With one, each tap
			// flips sim's desktop flag and the icon together.
			if (sim.getSIMIPhoenumber()==null) {
				return;
			}
        	if(sim.getdesktop()){
        		sim.savedesktop(false);
				img_desktop.setImageResource(R.drawable.button);
			}else {
				sim.savedesktop(true);
				img_desktop.setImageResource(R.drawable.device_03);
			}
        }else
        //设置检测内容
        if(view==setting_check_desktop){
       	    // The content choice needs a phone number and the desktop flag on. Otherwise the tap
       	    // does nothing.
       	    if(sim.getSIMIPhoenumber()==null||(!sim.getdesktop())){
       	    	return;
       	    }
       	    desktop_dialog.show();

        }else if(view==setting_updatatimeflow_desktop){
            //设置流量更新时间
				if (sim.getSIMIPhoenumber() == null || (!sim.getdesktop()) || (!sim.GetAutorefresh())) {
					// The refresh interval also needs auto refresh on, because it applies only
					// when refreshing automatically.
					return;
				}
				updatetimedialog.show();
        }else  if(view==setting_desktopautorefresh){
			 //设置是否自动刷新
				if (sim.getSIMIPhoenumber() == null || (!sim.getdesktop())) {
					return;
				}
				// Flips the stored auto-refresh flag and its icon together. The rows for interval
				// and start hour become usable only once this flag is on.
				if (sim.GetAutorefresh()) {
					 sim.SaveAutorefresh(false);
					 setting_desktopautorefreshimg.setImageResource(R.drawable.button);
				}else {
					 sim.SaveAutorefresh(true);
					 setting_desktopautorefreshimg.setImageResource(R.drawable.device_03);
				}

        }
        // This is a separate if rather than part of the else-if chain above. It has the same three
        // guards as the interval row.
        if(view==setting_desktopstatrtime){
        	if (sim.getSIMIPhoenumber() == null || (!sim.getdesktop()) || (!sim.GetAutorefresh())) {
				return;
			}
		dialog_desktopstatrtime.show();
        };


	}

//处理各设置对话框的选中项
	public void onDialogListSelected(Dialog dialog,int position){
		// Ticks only the box at position, unticks the others, stores the choice and updates the
		// row label. It serves both user taps and initialisation replays, so every call writes to
		// storage. A dialog that matches no branch is ignored.
		if(dialog==liuliang_dialog){
				CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.liuliangspinner_list1_cb);
				CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.liuliangspinner_list2_cb);
				CheckBox cb3 = (CheckBox) dialog.findViewById(R.id.liuliangspinner_list3_cb);
				CheckBox cb4 = (CheckBox) dialog.findViewById(R.id.liuliangspinner_list4_cb);
				String text = "";
				switch (position) {
				case 0:
					configManager.saveLiuliangChecked(0);
					// Thresholds are stored in bytes: position 0 gives 1024*50 = 51200, position 1
					// gives 102400, position 2 gives 512000 and position 3 gives 1048576.
					configManager.saveGPRSNumber(1024*50);
					text = "使用50KB流量后提醒";
					cb1.setChecked(true);
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
					break;
				case 1:
					configManager.saveLiuliangChecked(1);
					configManager.saveGPRSNumber(1024*100);
					text = "使用100KB流量后提醒";
					cb1.setChecked(false);
					cb2.setChecked(true);
					cb3.setChecked(false);
					cb4.setChecked(false);
					break;
				case 2:
					configManager.saveLiuliangChecked(2);
					configManager.saveGPRSNumber(1024*500);
					text = "使用500KB流量后提醒";
					cb1.setChecked(false);
					cb2.setChecked(false);
					cb3.setChecked(true);
					cb4.setChecked(false);
					break;
				case 3:
					configManager.saveLiuliangChecked(3);
					configManager.saveGPRSNumber(1024 * 1024);
					text = "使用1MB流量后提醒";
					cb1.setChecked(false);
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(true);
					break;
				default:
					break;
				}
				// Runs even for an unknown position. In that case an empty label is saved and
				// shown, and the check boxes and stored index are left as they were.
				configManager.saveGPRS(text);
				liuliang_level.setText(text);

		}else if(dialog==youxian_dialog){

		}else if(dialog==arround_dialog){
			CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.arroundspinner_list1_cb);
			CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.arroundspinner_list2_cb);
			CheckBox cb3 = (CheckBox) dialog.findViewById(R.id.arroundspinner_list3_cb);
			String text = "";
			// Stores both the row index in configManager and the radius in metres in
			// routerStorage. initNewSpinner reads routerStorage back.
			switch (position) {
			case 0:
				configManager.saveArroundChecked(0);
				routerStorage.SaveSettingScope(500);
				text = " 500米";
				cb1.setChecked(true);
				cb2.setChecked(false);
				cb3.setChecked(false);
				break;
			case 1:
				configManager.saveArroundChecked(1);
				routerStorage.SaveSettingScope(1000);
				text = "1000米";
				cb1.setChecked(false);
				cb2.setChecked(true);
				cb3.setChecked(false);
				break;
			case 2:
				configManager.saveArroundChecked(2);
				routerStorage.SaveSettingScope(1500);
				text = "1500米";
				cb1.setChecked(false);
				cb2.setChecked(false);
				cb3.setChecked(true);
				break;
			default:
				break;
			}
			// For an unknown position the label is blanked and nothing is stored.
			arroundtext.setText(text);
		}else if(dialog==desktop_dialog){
			CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.desktop_select1_cb);
			CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.desktop_select2_cb);
			CheckBox cb3 = (CheckBox) dialog.findViewById(R.id.desktop_select3_cb);
			String text = "";
			// Stores the content type 0, 1 or 2 in sim. initNewSpinner passes
			// sim.getdesktop_type() back in as the position.
			switch (position) {
			case 0:
				text = "移动数据余量信息";
				cb1.setChecked(true);
				cb2.setChecked(false);
				cb3.setChecked(false);
				sim.savedesktop_type(0);
				break;
			case 1:
				text = "WLAN余量信息";
				cb1.setChecked(false);
				cb2.setChecked(true);
				cb3.setChecked(false);
				sim.savedesktop_type(1);
				break;
			case 2:
				text = "特惠套餐余量信息";
				cb1.setChecked(false);
				cb2.setChecked(false);
				cb3.setChecked(true);
				sim.savedesktop_type(2);
				break;
			default:
				break;
			}
			tv_desktop_status.setText(text);

		}else if(dialog==updatetimedialog){
			CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.desktop_select1_cb);
			CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.desktop_select2_cb);
			CheckBox cb3 = (CheckBox) dialog.findViewById(R.id.desktop_select3_cb);
			String text = "";
			// Stores the interval in hours (6, 12 or 24). initNewSpinner maps those hours back to
			// rows 0 to 2.
			switch (position) {
			case 0:
				text = "6小时";
				cb1.setChecked(true);
				cb2.setChecked(false);
				cb3.setChecked(false);
				sim.SaveUpdateTimeFlow(6);
				break;
			case 1:
				text = "12小时";
				cb1.setChecked(false);
				cb2.setChecked(true);
				cb3.setChecked(false);
				sim.SaveUpdateTimeFlow(12);
				break;
			case 2:
				text = "24小时";
				cb1.setChecked(false);
				cb2.setChecked(false);
				cb3.setChecked(true);
				sim.SaveUpdateTimeFlow(24);
				break;
			default:
				break;
			}
			// The refresh end time is reset to 0 after any interval call, including an unknown
			// position and the replay in initNewSpinner.
			sim.SaveRefurbishEndTime(0);
			tv_desktop_updatetimeflow.setText(text);

		}else if(dialog==dialog_desktopstatrtime){
			// The 24 boxes hold hours 0 to 23. Each case ticks the box whose number equals
			// position and unticks the other 23.
			String text="";
			CheckBox cb0=(CheckBox) dialog.findViewById(R.id.desktopstatr0_cb);
			CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.desktopstatr1_cb);
			CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.desktopstatr2_cb);
			CheckBox cb3 = (CheckBox) dialog.findViewById(R.id.desktopstatr3_cb);
			CheckBox cb4= (CheckBox) dialog.findViewById(R.id.desktopstatr4_cb);
			CheckBox cb5= (CheckBox) dialog.findViewById(R.id.desktopstatr5_cb);
			CheckBox cb6= (CheckBox) dialog.findViewById(R.id.desktopstatr6_cb);
			CheckBox cb7= (CheckBox) dialog.findViewById(R.id.desktopstatr7_cb);
			CheckBox cb8= (CheckBox) dialog.findViewById(R.id.desktopstatr8_cb);
			CheckBox cb9= (CheckBox) dialog.findViewById(R.id.desktopstatr9_cb);
			CheckBox cb10= (CheckBox) dialog.findViewById(R.id.desktopstatr10_cb);
			CheckBox cb11= (CheckBox) dialog.findViewById(R.id.desktopstatr11_cb);
			CheckBox cb12= (CheckBox) dialog.findViewById(R.id.desktopstatr12_cb);
			CheckBox cb13= (CheckBox) dialog.findViewById(R.id.desktopstatr13_cb);
			CheckBox cb14= (CheckBox) dialog.findViewById(R.id.desktopstatr14_cb);
			CheckBox cb15= (CheckBox) dialog.findViewById(R.id.desktopstatr15_cb);
			CheckBox cb16= (CheckBox) dialog.findViewById(R.id.desktopstatr16_cb);
			CheckBox cb17= (CheckBox) dialog.findViewById(R.id.desktopstatr17_cb);
			CheckBox cb18= (CheckBox) dialog.findViewById(R.id.desktopstatr18_cb);
			CheckBox cb19= (CheckBox) dialog.findViewById(R.id.desktopstatr19_cb);
			CheckBox cb20= (CheckBox) dialog.findViewById(R.id.desktopstatr20_cb);
			CheckBox cb21= (CheckBox) dialog.findViewById(R.id.desktopstatr21_cb);
			CheckBox cb22= (CheckBox) dialog.findViewById(R.id.desktopstatr22_cb);
			CheckBox cb23= (CheckBox) dialog.findViewById(R.id.desktopstatr23_cb);
			 // Each case differs only in its label text and in which single box it ticks. A new
			 // hour would need a new case and a new box.
			 switch (position) {
			case 0:
				 text = "设置更新时间为每日0点";
				 cb0.setChecked(true);
				cb1.setChecked(false);
				cb2.setChecked(false);
				cb3.setChecked(false);
				cb4.setChecked(false);
				cb5.setChecked(false);
				cb6.setChecked(false);
				cb7.setChecked(false);
				cb8.setChecked(false);
				cb9.setChecked(false);
				cb10.setChecked(false);
				cb11.setChecked(false);
				cb12.setChecked(false);
				cb13.setChecked(false);
				cb14.setChecked(false);
				cb15.setChecked(false);
				cb16.setChecked(false);
				cb17.setChecked(false);
				cb18.setChecked(false);
				cb19.setChecked(false);
				cb20.setChecked(false);
				cb21.setChecked(false);
				cb22.setChecked(false);
				cb23.setChecked(false);
				break;
			case 1:
				 text = "设置更新时间为每日1点";
				 cb0.setChecked(false);
				cb1.setChecked(true);
				cb2.setChecked(false);
				cb3.setChecked(false);
				cb4.setChecked(false);
				cb5.setChecked(false);
				cb6.setChecked(false);
				cb7.setChecked(false);
				cb8.setChecked(false);
				cb9.setChecked(false);
				cb10.setChecked(false);
				cb11.setChecked(false);
				cb12.setChecked(false);
				cb13.setChecked(false);
				cb14.setChecked(false);
				cb15.setChecked(false);
				cb16.setChecked(false);
				cb17.setChecked(false);
				cb18.setChecked(false);
				cb19.setChecked(false);
				cb20.setChecked(false);
				cb21.setChecked(false);
				cb22.setChecked(false);
				cb23.setChecked(false);
				break;
				case 2:
					 text = "设置更新时间为每日2点";
					 cb0.setChecked(false);
					cb1.setChecked(false);
					cb2.setChecked(true);
					cb3.setChecked(false);
					cb4.setChecked(false);
					cb5.setChecked(false);
					cb6.setChecked(false);
					cb7.setChecked(false);
					cb8.setChecked(false);
					cb9.setChecked(false);
					cb10.setChecked(false);
					cb11.setChecked(false);
					cb12.setChecked(false);
					cb13.setChecked(false);
					cb14.setChecked(false);
					cb15.setChecked(false);
					cb16.setChecked(false);
					cb17.setChecked(false);
					cb18.setChecked(false);
					cb19.setChecked(false);
					cb20.setChecked(false);
					cb21.setChecked(false);
					cb22.setChecked(false);
					cb23.setChecked(false);
					break;
				case 3:
					text = "设置更新时间为每日3点";
					cb0.setChecked(false);
				   cb1.setChecked(false);
				   cb2.setChecked(false);
				   cb3.setChecked(true);
				   cb4.setChecked(false);
				   cb5.setChecked(false);
				   cb6.setChecked(false);
				   cb7.setChecked(false);
				   cb8.setChecked(false);
				   cb9.setChecked(false);
				   cb10.setChecked(false);
				   cb11.setChecked(false);
				   cb12.setChecked(false);
				   cb13.setChecked(false);
				   cb14.setChecked(false);
				   cb15.setChecked(false);
				   cb16.setChecked(false);
				   cb17.setChecked(false);
				   cb18.setChecked(false);
				   cb19.setChecked(false);
				   cb20.setChecked(false);
				   cb21.setChecked(false);
				   cb22.setChecked(false);
				   cb23.setChecked(false);
					break;
						case 4:
							  text = "设置更新时间为每日4点";
							  cb0.setChecked(false);
							 cb1.setChecked(false);
							 cb2.setChecked(false);
							 cb3.setChecked(false);
							 cb4.setChecked(true);
							 cb5.setChecked(false);
							 cb6.setChecked(false);
							 cb7.setChecked(false);
							 cb8.setChecked(false);
							 cb9.setChecked(false);
							 cb10.setChecked(false);
							 cb11.setChecked(false);
							 cb12.setChecked(false);
							 cb13.setChecked(false);
							 cb14.setChecked(false);
							 cb15.setChecked(false);
							 cb16.setChecked(false);
							 cb17.setChecked(false);
							 cb18.setChecked(false);
							 cb19.setChecked(false);
							 cb20.setChecked(false);
							 cb21.setChecked(false);
							 cb22.setChecked(false);
							 cb23.setChecked(false);
						break;
		                case 5:
								 text = "设置更新时间为每日5点";
								 cb0.setChecked(false);
								 cb1.setChecked(false);
								 cb2.setChecked(false);
								 cb3.setChecked(false);
								 cb4.setChecked(false);
								 cb5.setChecked(true);
								 cb6.setChecked(false);
								 cb7.setChecked(false);
								 cb8.setChecked(false);
								 cb9.setChecked(false);
								 cb10.setChecked(false);
								 cb11.setChecked(false);
								 cb12.setChecked(false);
								 cb13.setChecked(false);
								 cb14.setChecked(false);
								 cb15.setChecked(false);
								 cb16.setChecked(false);
								 cb17.setChecked(false);
								 cb18.setChecked(false);
								 cb19.setChecked(false);
								 cb20.setChecked(false);
								 cb21.setChecked(false);
								 cb22.setChecked(false);
								 cb23.setChecked(false);
							break;
		                 case 6:
			                 { text = "设置更新时间为每日6点";
								 cb0.setChecked(false);
								 cb1.setChecked(false);
								 cb2.setChecked(false);
								 cb3.setChecked(false);
								 cb4.setChecked(false);
								 cb5.setChecked(false);
								 cb6.setChecked(true);
								 cb7.setChecked(false);
								 cb8.setChecked(false);
								 cb9.setChecked(false);
								 cb10.setChecked(false);
								 cb11.setChecked(false);
								 cb12.setChecked(false);
								 cb13.setChecked(false);
								 cb14.setChecked(false);
								 cb15.setChecked(false);
								 cb16.setChecked(false);
								 cb17.setChecked(false);
								 cb18.setChecked(false);
								 cb19.setChecked(false);
								 cb20.setChecked(false);
								 cb21.setChecked(false);
								 cb22.setChecked(false);
								 cb23.setChecked(false);
								break;
		                 }

		            case 7:
			                 {text = "设置更新时间为每日7点";
								 cb0.setChecked(false);
								 cb1.setChecked(false);
								 cb2.setChecked(false);
								 cb3.setChecked(false);
								 cb4.setChecked(false);
								 cb5.setChecked(false);
								 cb6.setChecked(false);
								 cb7.setChecked(true);
								 cb8.setChecked(false);
								 cb9.setChecked(false);
								 cb10.setChecked(false);
								 cb11.setChecked(false);
								 cb12.setChecked(false);
								 cb13.setChecked(false);
								 cb14.setChecked(false);
								 cb15.setChecked(false);
								 cb16.setChecked(false);
								 cb17.setChecked(false);
								 cb18.setChecked(false);
								 cb19.setChecked(false);
								 cb20.setChecked(false);
								 cb21.setChecked(false);
								 cb22.setChecked(false);
								 cb23.setChecked(false); }
								break;
		                 case 8:
			                 {
								 text = "设置更新时间为每日8点";
								 cb0.setChecked(false);
								 cb1.setChecked(false);
								 cb2.setChecked(false);
								 cb3.setChecked(false);
								 cb4.setChecked(false);
								 cb5.setChecked(false);
								 cb6.setChecked(false);
								 cb7.setChecked(false);
								 cb8.setChecked(true);
								 cb9.setChecked(false);
								 cb10.setChecked(false);
								 cb11.setChecked(false);
								 cb12.setChecked(false);
								 cb13.setChecked(false);
								 cb14.setChecked(false);
								 cb15.setChecked(false);
								 cb16.setChecked(false);
								 cb17.setChecked(false);
								 cb18.setChecked(false);
								 cb19.setChecked(false);
								 cb20.setChecked(false);
								 cb21.setChecked(false);
								 cb22.setChecked(false);
								 cb23.setChecked(false); }
								break;
		                 case 9:
			                {text = "设置更新时间为每日9点";
								 cb0.setChecked(false);
								 cb1.setChecked(false);
								 cb2.setChecked(false);
								 cb3.setChecked(false);
								 cb4.setChecked(false);
								 cb5.setChecked(false);
								 cb6.setChecked(false);
								 cb7.setChecked(false);
								 cb8.setChecked(false);
								 cb9.setChecked(true);
								 cb10.setChecked(false);
								 cb11.setChecked(false);
								 cb12.setChecked(false);
								 cb13.setChecked(false);
								 cb14.setChecked(false);
								 cb15.setChecked(false);
								 cb16.setChecked(false);
								 cb17.setChecked(false);
								 cb18.setChecked(false);
								 cb19.setChecked(false);
								 cb20.setChecked(false);
								 cb21.setChecked(false);
								 cb22.setChecked(false);
								 cb23.setChecked(false); }
								break;
		                 case 10:
			                { text = "设置更新时间为每日10点";
								 cb0.setChecked(false);
								 cb1.setChecked(false);
								 cb2.setChecked(false);
								 cb3.setChecked(false);
								 cb4.setChecked(false);
								 cb5.setChecked(false);
								 cb6.setChecked(false);
								 cb7.setChecked(false);
								 cb8.setChecked(false);
								 cb9.setChecked(false);
								 cb10.setChecked(true);
								 cb11.setChecked(false);
								 cb12.setChecked(false);
								 cb13.setChecked(false);
								 cb14.setChecked(false);
								 cb15.setChecked(false);
								 cb16.setChecked(false);
								 cb17.setChecked(false);
								 cb18.setChecked(false);
								 cb19.setChecked(false);
								 cb20.setChecked(false);
								 cb21.setChecked(false);
								 cb22.setChecked(false);
								 cb23.setChecked(false); }
								break;
		                      case 11:
			                      { text = "设置更新时间为每日11点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(true);
									 cb12.setChecked(false);
									 cb13.setChecked(false);
									 cb14.setChecked(false);
									 cb15.setChecked(false);
									 cb16.setChecked(false);
									 cb17.setChecked(false);
									 cb18.setChecked(false);
									 cb19.setChecked(false);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                     case 12:
			                     { text = "设置更新时间为每日12点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(false);
									 cb12.setChecked(true);
									 cb13.setChecked(false);
									 cb14.setChecked(false);
									 cb15.setChecked(false);
									 cb16.setChecked(false);
									 cb17.setChecked(false);
									 cb18.setChecked(false);
									 cb19.setChecked(false);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                       case 13:
			                      { text = "设置更新时间为每日13点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(false);
									 cb12.setChecked(false);
									 cb13.setChecked(true);
									 cb14.setChecked(false);
									 cb15.setChecked(false);
									 cb16.setChecked(false);
									 cb17.setChecked(false);
									 cb18.setChecked(false);
									 cb19.setChecked(false);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                       case 14:
			                       { text = "设置更新时间为每日14点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(false);
									 cb12.setChecked(false);
									 cb13.setChecked(false);
									 cb14.setChecked(true);
									 cb15.setChecked(false);
									 cb16.setChecked(false);
									 cb17.setChecked(false);
									 cb18.setChecked(false);
									 cb19.setChecked(false);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                       case 15:
			                      { text = "设置更新时间为每日15点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(false);
									 cb12.setChecked(false);
									 cb13.setChecked(false);
									 cb14.setChecked(false);
									 cb15.setChecked(true);
									 cb16.setChecked(false);
									 cb17.setChecked(false);
									 cb18.setChecked(false);
									 cb19.setChecked(false);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                        case 16:
			                        { text = "设置更新时间为每日16点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(false);
									 cb12.setChecked(false);
									 cb13.setChecked(false);
									 cb14.setChecked(false);
									 cb15.setChecked(false);
									 cb16.setChecked(true);
									 cb17.setChecked(false);
									 cb18.setChecked(false);
									 cb19.setChecked(false);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                          case 17:
			                         {text = "设置更新时间为每日17点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(false);
									 cb12.setChecked(false);
									 cb13.setChecked(false);
									 cb14.setChecked(false);
									 cb15.setChecked(false);
									 cb16.setChecked(false);
									 cb17.setChecked(true);
									 cb18.setChecked(false);
									 cb19.setChecked(false);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                           case 18:
			                           { text = "设置更新时间为每日18点";
										 cb0.setChecked(false);
										 cb1.setChecked(false);
										 cb2.setChecked(false);
										 cb3.setChecked(false);
										 cb4.setChecked(false);
										 cb5.setChecked(false);
										 cb6.setChecked(false);
										 cb7.setChecked(false);
										 cb8.setChecked(false);
										 cb9.setChecked(false);
										 cb10.setChecked(false);
										 cb11.setChecked(false);
										 cb12.setChecked(false);
										 cb13.setChecked(false);
										 cb14.setChecked(false);
										 cb15.setChecked(false);
										 cb16.setChecked(false);
										 cb17.setChecked(false);
										 cb18.setChecked(true);
										 cb19.setChecked(false);
										 cb20.setChecked(false);
										 cb21.setChecked(false);
										 cb22.setChecked(false);
										 cb23.setChecked(false); }
								break;
		                           case 19:
			                          { text = "设置更新时间为每日19点";
									 cb0.setChecked(false);
									 cb1.setChecked(false);
									 cb2.setChecked(false);
									 cb3.setChecked(false);
									 cb4.setChecked(false);
									 cb5.setChecked(false);
									 cb6.setChecked(false);
									 cb7.setChecked(false);
									 cb8.setChecked(false);
									 cb9.setChecked(false);
									 cb10.setChecked(false);
									 cb11.setChecked(false);
									 cb12.setChecked(false);
									 cb13.setChecked(false);
									 cb14.setChecked(false);
									 cb15.setChecked(false);
									 cb16.setChecked(false);
									 cb17.setChecked(false);
									 cb18.setChecked(false);
									 cb19.setChecked(true);
									 cb20.setChecked(false);
									 cb21.setChecked(false);
									 cb22.setChecked(false);
									 cb23.setChecked(false); }
								break;
		                             case 20:
			                            { text = "设置更新时间为每日20点";
											 cb0.setChecked(false);
											 cb1.setChecked(false);
											 cb2.setChecked(false);
											 cb3.setChecked(false);
											 cb4.setChecked(false);
											 cb5.setChecked(false);
											 cb6.setChecked(false);
											 cb7.setChecked(false);
											 cb8.setChecked(false);
											 cb9.setChecked(false);
											 cb10.setChecked(false);
											 cb11.setChecked(false);
											 cb12.setChecked(false);
											 cb13.setChecked(false);
											 cb14.setChecked(false);
											 cb15.setChecked(false);
											 cb16.setChecked(false);
											 cb17.setChecked(false);
											 cb18.setChecked(false);
											 cb19.setChecked(false);
											 cb20.setChecked(true);
											 cb21.setChecked(false);
											 cb22.setChecked(false);
											 cb23.setChecked(false); }
								break;
		                            case 21:
			                               { text = "设置更新时间为每日21点";
											 cb0.setChecked(false);
											 cb1.setChecked(false);
											 cb2.setChecked(false);
											 cb3.setChecked(false);
											 cb4.setChecked(false);
											 cb5.setChecked(false);
											 cb6.setChecked(false);
											 cb7.setChecked(false);
											 cb8.setChecked(false);
											 cb9.setChecked(false);
											 cb10.setChecked(false);
											 cb11.setChecked(false);
											 cb12.setChecked(false);
											 cb13.setChecked(false);
											 cb14.setChecked(false);
											 cb15.setChecked(false);
											 cb16.setChecked(false);
											 cb17.setChecked(false);
											 cb18.setChecked(false);
											 cb19.setChecked(false);
											 cb20.setChecked(false);
											 cb21.setChecked(true);
											 cb22.setChecked(false);
											 cb23.setChecked(false); }
								break;
		                           case 22:
			                           { text = "设置更新时间为每日22点";
										 cb0.setChecked(false);
										 cb1.setChecked(false);
										 cb2.setChecked(false);
										 cb3.setChecked(false);
										 cb4.setChecked(false);
										 cb5.setChecked(false);
										 cb6.setChecked(false);
										 cb7.setChecked(false);
										 cb8.setChecked(false);
										 cb9.setChecked(false);
										 cb10.setChecked(false);
										 cb11.setChecked(false);
										 cb12.setChecked(false);
										 cb13.setChecked(false);
										 cb14.setChecked(false);
										 cb15.setChecked(false);
										 cb16.setChecked(false);
										 cb17.setChecked(false);
										 cb18.setChecked(false);
										 cb19.setChecked(false);
										 cb20.setChecked(false);
										 cb21.setChecked(false);
										 cb22.setChecked(true);
										 cb23.setChecked(false); }
								break;
		                            case 23:
			                              {  text = "设置更新时间为每日23点";
											 cb0.setChecked(false);
											 cb1.setChecked(false);
											 cb2.setChecked(false);
											 cb3.setChecked(false);
											 cb4.setChecked(false);
											 cb5.setChecked(false);
											 cb6.setChecked(false);
											 cb7.setChecked(false);
											 cb8.setChecked(false);
											 cb9.setChecked(false);
											 cb10.setChecked(false);
											 cb11.setChecked(false);
											 cb12.setChecked(false);
											 cb13.setChecked(false);
											 cb14.setChecked(false);
											 cb15.setChecked(false);
											 cb16.setChecked(false);
											 cb17.setChecked(false);
											 cb18.setChecked(false);
											 cb19.setChecked(false);
											 cb20.setChecked(false);
											 cb21.setChecked(false);
											 cb22.setChecked(false);
											 cb23.setChecked(true);}

							break;
				default:
					break;
			}
				// After the switch, the label is shown, the refresh end time is reset to 0 and
				// position is stored as the start hour. This happens even for positions outside 0
				// to 23, where the label is empty.
				tv_desktopstatrtime.setText(text);
				sim.SaveRefurbishEndTime(0);
				sim.SaveStatrtime(position);
		}

	}

	// 恢复默认设置
	private void back_home() {
		//通知项
		routerStorage.saveCapacityRemind(true);
		// The restore turns the reminder and traffic stats on and brings back the flow row. It
		// also sets the remind mirror to false, matching what the notice on-branch writes.
		configManager.saveIsTrafficStats(true);
		imgnotice.setImageResource(R.drawable.device_03);
		notice_which = 1;
		liuliang.setVisibility(View.VISIBLE);
		liuliang_level.setVisibility(View.VISIBLE);

		onclick_remind = false;
		routerStorage.saveremid(false);

		//状态项
		routerStorage.saveCapacityStatr(false);
		// These start-up, scotoma and shake flags have no rows on this screen. They are written
		// only so a restore resets them as well.
		configManager.saveIsAutoStart(false);

		routerStorage.savestatrup(false);

		routerStorage.save_scotoma(true);
		routerStorage.savescotoma(false);

		routerStorage.saveShake(true);
		routerStorage.savesharke(false);

		//WIFI
		routerStorage.saveisClosedWiFi(false);
		// WiFi closing is turned off, and both the closed-WiFi flag and the wifi mirror are stored
		// as false.
		imgwifi.setImageResource(R.drawable.button);
		wifi_which = 0;
		onclick_wifi = false;
		routerStorage.savewifi(false);

		// Makes the flow, wifi and notice rows clickable again.
		liuliang.setClickable(true);
		wifi.setClickable(true);
		//通知
		notice.setClickable(true);

		//计费方式
		routerStorage.saveMoneyMode(false);
		//关闭GPS定位
		routerStorage.SaveIsOpenGPS(false);
		// GPS is stored as off and SettingGps is set to 0, so the next GPS tap switches it on.
		imggps.setImageResource(R.drawable.desktopn_switch_off);
		SettingGps=0;
       //恢复各spinner默认选项
		onDialogListSelected(liuliang_dialog, 1);
		// The priority dialog is passed through too, but onDialogListSelected has an empty branch
		// for it, so nothing changes there.
		onDialogListSelected(youxian_dialog, 2);
		onDialogListSelected(arround_dialog, 2);


		// Sets the stored prompt-box flag back to true.
		settingRecoverDialog();
	//初始化悬浮窗口设置项
        onDialogListSelected(desktop_dialog, 0);
		// Turns the floating window and auto refresh on in sim, shows the content row 0 choice,
		// and sets the past-remind flag.
		sim.savedesktop(true);
		img_desktop.setImageResource(R.drawable.device_03);
         sim.SaveDesktopPastRemid(true);
         sim.SaveAutorefresh(true);
		setting_desktopautorefreshimg.setImageResource(R.drawable.device_03);
		// Runs last, so the group's enabled look matches the current sim data. If sim lacks a flow
		// message or every total, it switches both icons back to off even though the flags were
		// just stored as on.
		initNoRegestier();

	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean arg1) {

		// Ticking the remember box calls setChecked(true) on a box that is already checked; this
		// does not fire the listener again.
		if (view==check_remeber_pwd&&arg1) {
			check_remeber_pwd.setChecked(true);
		}
		// The show-password box swaps the transformation on the password field:
		// HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks
		// it. It acts on the password field of the last opened account dialog.
		if(view==pwd_auto){
			if(arg1){
		    	   //显示密码
		    	password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		       }else{
		           //隐藏密码
		    	password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		     }
		}
	}
	private Button btn_log;

	/**
	 * Returning false leaves the touch unconsumed, so the row still gets its press state and the
	 * click still reaches onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

    /**
     * Turns a tapped flow row into position 0 to 3 by view id, applies it, then dismisses. A tap
     * on an unknown id still dismisses without changing anything.
     */
    OnClickListener liuliang_listener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.liuliangspinner_list1:
				onDialogListSelected(liuliang_dialog, 0);
				break;
			case R.id.liuliangspinner_list2:
				onDialogListSelected(liuliang_dialog, 1);
				break;
			case R.id.liuliangspinner_list3:
				onDialogListSelected(liuliang_dialog, 2);
				break;
			case R.id.liuliangspinner_list4:
				onDialogListSelected(liuliang_dialog, 3);
				break;
			default:
				break;
			}
			liuliang_dialog.dismiss();
		}
	};

	 /**
	  * Maps the three priority rows to positions 0 to 2. onDialogListSelected has no work for this
	  * dialog, so a tap only logs and dismisses.
	  */
	 OnClickListener youxian_listener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("zhangchen", "my spinner is clicked");
				switch (v.getId()) {
				case R.id.youxianspinner_list1:
					onDialogListSelected(youxian_dialog, 0);
					break;
				case R.id.youxianspinner_list2:
					onDialogListSelected(youxian_dialog, 1);
					break;
				case R.id.youxianspinner_list3:
					onDialogListSelected(youxian_dialog, 2);
					break;
				default:
					break;
				}
				youxian_dialog.dismiss();
			}
		};

	/**
	 * Used only by the content dialog. It shares ids with updatetime_listener, which is safe
	 * because each listener is attached to its own dialog's rows.
	 */
	OnClickListener desktop_listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.desktop_select1:
					onDialogListSelected(desktop_dialog, 0);
					break;
				case R.id.desktop_select2:
					onDialogListSelected(desktop_dialog, 1);
					break;
				case R.id.desktop_select3:
					onDialogListSelected(desktop_dialog, 2);
					break;
				default:
					break;
			}
			desktop_dialog.dismiss();
		}
	};

     /**
      * Maps the three radius rows to positions 0 to 2, which onDialogListSelected stores as 500,
      * 1000 and 1500 metres.
      */
     OnClickListener arround_listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("zhangchen", "my spinner is clicked");
			switch (v.getId()) {
			case R.id.arroundspinner_list1:
				onDialogListSelected(arround_dialog, 0);
				break;
			case R.id.arroundspinner_list2:
				onDialogListSelected(arround_dialog, 1);
				break;
			case R.id.arroundspinner_list3:
				onDialogListSelected(arround_dialog, 2);
				break;
			default:
				break;
			}
			arround_dialog.dismiss();
		}
	};
	/**
	 * Maps each desktopstatr_N row to hour N for the start-time dialog. For example, tapping
	 * desktopstatr_7 stores 7 and shows the 7 o'clock label.
	 */
	OnClickListener starttime_listener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.desktopstatr_0:
					onDialogListSelected(dialog_desktopstatrtime,0);
					break;
				case R.id.desktopstatr_1:
					onDialogListSelected(dialog_desktopstatrtime,1);
					break;
				case R.id.desktopstatr_2:
					onDialogListSelected(dialog_desktopstatrtime,2);
					break;
				case R.id.desktopstatr_3:
					onDialogListSelected(dialog_desktopstatrtime,3);
					break;
				case R.id.desktopstatr_4:
					onDialogListSelected(dialog_desktopstatrtime,4);
					break;
				case R.id.desktopstatr_5:
					onDialogListSelected(dialog_desktopstatrtime,5);
					break;
				case R.id.desktopstatr_6:
					onDialogListSelected(dialog_desktopstatrtime,6);
					break;
				case R.id.desktopstatr_7:
					onDialogListSelected(dialog_desktopstatrtime,7);
					break;
				case R.id.desktopstatr_8:
					onDialogListSelected(dialog_desktopstatrtime,8);
					break;
				case R.id.desktopstatr_9:
					onDialogListSelected(dialog_desktopstatrtime,9);
					break;
				case R.id.desktopstatr_10:
					onDialogListSelected(dialog_desktopstatrtime,10);
					break;
				case R.id.desktopstatr_11:
					onDialogListSelected(dialog_desktopstatrtime,11);
					break;
				case R.id.desktopstatr_12:
					onDialogListSelected(dialog_desktopstatrtime,12);
					break;
				case R.id.desktopstatr_13:
					onDialogListSelected(dialog_desktopstatrtime,13);
					break;
				case R.id.desktopstatr_14:
					onDialogListSelected(dialog_desktopstatrtime,14);
					break;
				case R.id.desktopstatr_15:
					onDialogListSelected(dialog_desktopstatrtime,15);
					break;
				case R.id.desktopstatr_16:
					onDialogListSelected(dialog_desktopstatrtime,16);
					break;
				case R.id.desktopstatr_17:
					onDialogListSelected(dialog_desktopstatrtime,17);
					break;
				case R.id.desktopstatr_18:
					onDialogListSelected(dialog_desktopstatrtime,18);
					break;
				case R.id.desktopstatr_19:
					onDialogListSelected(dialog_desktopstatrtime,19);
					break;
				case R.id.desktopstatr_20:
					onDialogListSelected(dialog_desktopstatrtime,20);
					break;
				case R.id.desktopstatr_21:
					onDialogListSelected(dialog_desktopstatrtime,21);
					break;
				case R.id.desktopstatr_22:
					onDialogListSelected(dialog_desktopstatrtime,22);
					break;
				case R.id.desktopstatr_23:
					onDialogListSelected(dialog_desktopstatrtime,23);
					break;

				default:
					break;
			}
	   dialog_desktopstatrtime.dismiss();
		}
	};
	/**
	 * Maps the interval dialog's three rows to positions 0 to 2, which stand for 6, 12 and 24
	 * hours.
	 */
	OnClickListener updatetime_listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.desktop_select1:
					onDialogListSelected(updatetimedialog, 0);
					break;
				case R.id.desktop_select2:
					onDialogListSelected(updatetimedialog, 1);
					break;
				case R.id.desktop_select3:
					onDialogListSelected(updatetimedialog, 2);
					break;
				default:
					break;
			}
			updatetimedialog.dismiss();
		}
	};

}
