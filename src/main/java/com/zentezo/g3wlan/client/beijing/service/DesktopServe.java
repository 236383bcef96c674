/*
 * Runs a floating balance widget over the home screen: a small window docked to the left or right
 * screen edge shows one usage figure, and tapping it opens a system-alert dialog with all balances
 * and quick toggles. A polling Runnable on the main-thread handler checks every 800 ms (1000 ms
 * when data is missing) whether a launcher is in front, building the windows through showDesktop
 * or tearing them down through moveshowDesktop. Dragging the edge window onto a bottom target
 * starts the MoveRun drop animation and a RequestMargin refresh, whose result reaches the handler,
 * passes through RefreshA_Animation and ends in updateAllowanceFinsh. These paths share wmParams,
 * check_desktop and the saved positions, so the target and full-screen image must exist before the
 * edge window that touches act on.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.main.RequestMargin;
import com.zentezo.g3wlan.client.beijing.activity.webview.NewWebView;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.TipHelper;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpNewsPost;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Implements the listeners itself so one onClick, onTouch, onKey and onCancel serve every view and
 * the dialog, each dispatching by comparing the source against the stored view fields.
 */
public class DesktopServe extends Service implements Serializable,OnClickListener,OnTouchListener,OnKeyListener,OnCancelListener {
	
	private LinearLayout layout_gprs,layout_wifi,layout_td;
	/**
	 * Screen position of the edge window, read by airplaneGetPotion and compared with the drop
	 * target box in FloatView and updateViewPosition.
	 */
	private float airplaneX = 0, airplaneY = 0;//记录拖动的飞机初始位置
	/**
	 * Screen position of the drop target img, captured on touch-down; together with the
	 * dowlanParams size it forms the drop rectangle.
	 */
	private float sendX = 0,sendY = 0;//Dowland坐标
	/**
	 * Touch-down point, with the status bar height taken off downY. When the release point equals
	 * it the gesture counts as a tap and the window returns to onTouchY.
	 */
	private float donwX ,downY;//点击事件跟离事件对比
	/**
	 * Raw touch-down coordinates; both zero means no drag has happened yet, which createView uses
	 * to pick the default placement, and updateY anchors the vertical shift in updateViewPosition.
	 */
	private float updateX,updateY;
	private WindowManager wm=null;
	private WindowManager.LayoutParams wmParams=null;
	private LinearLayout desktop_twolayout = null;
	/**
	 * Divisor for the drop step in MoveRun: 200 on screens at least 1280 px tall, else 350, so
	 * taller screens fall in larger steps.
	 */
	int speed;
	private TextView gprs_surplus,gprs_percent,wlan_percent,wlan_surplus,auto_percent,auto_surplus,td_surplus,td_percent,hour_surplus,hour_percent;
	/**
	 * Created on the main thread with the service, so every Runnable posted here runs on the UI
	 * thread. A message stops the refresh icon's spin and hands msg.what as a string to
	 * RefreshA_Animation, which passes it on to updateAllowanceFinsh.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(desktop_refresh != null){
			   desktop_refresh.clearAnimation();
			}
			RefreshA_Animation refreshA_ = new RefreshA_Animation();
			String[] params={msg.what + ""};//传递参数  
			 refreshA_.execute(params);
		}
		 
	 };
	private ViewFlipper viewFlipper;
	private Button desktop_setting,desktop_wifi,desktop_switch,desktop_more,desktop_openClient,desktop_gprs,desktop_autorefe;
	private View desktop_view,desktoprigth_two,desktopleft_two;
	private TextView tv_updatetime;
	private TextView desktop_two_frist_tv,desktop_two_two_tv;
	private  ImageView wlan,gprs,td,desktop_refresh,desktop_icon;
	private int dmheigth,dmwidth;
	Animation animation;
	private Dialog dialog;
	/**
	 * Hour of the last automatic refresh, so autoRefresh fires at most once while the current hour
	 * matches the stored end hour.
	 */
	int Refrestime;
	private BJWifiManager wifi;
	private LayoutInflater inflater=null;
	private ConfigManagerSIMI sim = null;
	/**
	 * Tag set before MainActivity is relaunched from a balance row: gprs, td or wifi.
	 */
	public static String status = null;
	boolean setting_check = false;
	/**
	 * State of the dialog's desktop switch; onClick only flips it in memory and it is saved when
	 * the dialog closes through onKey or onCancel.
	 */
	boolean dekstop_switch = true;
     boolean  desktop_swithch_autorefe = true;
    /**
     * Which edge window is live: 3 for the right one, 4 for the left one, 0 before any was made.
     * The switch statements on it choose the view to show, hide, move or remove.
     */
    private int check_desktop = 0;
    private int onTouchY = 0;
    /**
     * Compared in updateAllowanceFinsh and RefreshA_Animation; updateViewPosition and MoveRun set
     * it to up.
     */
    private String staust = "up";
    /**
     * Static, so the polling loop is started only once per process even when a new service
     * instance is created.
     */
    public static int coutRunnmber = 0;
	/**
	 * Sets up the stored-settings and radio helpers, gives the refresh icon's rotation a linear
	 * interpolator so it spins at constant speed, then starts the polling loop.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		sim = new ConfigManagerSIMI(this);
		wifi = new BJWifiManager(this);
		wm = (WindowManager) getApplicationContext().getSystemService("window");
		 animation=AnimationUtils.loadAnimation(this, R.anim.rotate);//加载动画资源文件
   	     LinearInterpolator lin=new LinearInterpolator(); 
   	     animation.setInterpolator(lin);
   	     runningHanler();
	}
	
   /**
    * Posts the first poll one second after creation; the flag blocks a second loop on the shared
    * handler.
    */
   private void runningHanler()
   {
	      //以下线程是监听是否需要显示桌面弹出窗口
		   if(coutRunnmber == 0){
	       handler.postDelayed(moveruRunnable, 1000);
	       coutRunnmber = 1;
		  }
   }
	
	/**
	 * Every window size, drop step and speed below derives from these two stored screen values.
	 */
	public void onStart(Intent intent, int startId) {
		 dmheigth = sim.GetHeigthScreen();
		 dmwidth = sim.GetWidthScreen();
		 if(dmheigth >=1280){
			 speed = 200;
		 }else{
			 speed = 350;
		 }
		}
	
	/**
	 * Removes the edge window, drop target and full-screen image and clears their references and
	 * wmParams, so the next showDesktop builds them again; clearing desktop_view also makes
	 * showDesktopView build a new dialog. If a removal throws, the steps after it in the block do
	 * not run and the exception is dropped.
	 */
	private void moveshowDesktop(){
		try{
			RemoveDesktopThesuspended();
			wm.removeView(img);
			wm.removeView(fish_img);
			wmParams = null;
			img = null;
			fish_img = null;
			desktop_view = null;
		} catch(Exception e) {
		  
		}
	}
	/**
	 * Creates the right-edge window on the first call, removing a left one so only one edge window
	 * exists, then on every call updates its texts, icon and position. y is a window y below the
	 * status bar, while desktopposition keeps the screen y, so the status bar height is added.
	 */
	private  void CrateDesktoprigth_two(String message1,String message2,int type,int y,int x)
    {
	   if(desktoprigth_two == null)
	   {
	    check_desktop = 3;
		desktoprigth_two = LayoutInflater.from(this).inflate(R.layout.right_desktop_two, null);
		 desktop_two_frist_tv = (TextView)desktoprigth_two.findViewById(R.id.desktop_rigth_one);
		desktop_two_two_tv = (TextView)desktoprigth_two.findViewById(R.id.desktop_rigth_two);
		desktop_twolayout = (LinearLayout)desktoprigth_two.findViewById(R.id.desktop_right_two_bg);
		desktop_icon = (ImageView)desktoprigth_two.findViewById(R.id.desktop_icon);
		desktop_two_frist_tv.setText(message1);
		desktop_two_two_tv.setText(message2);
		desktoprigth_two.setOnClickListener(this);
		desktoprigth_two.setOnTouchListener(this);
		if(desktopleft_two != null)
		{
			wm.removeView(desktopleft_two);
			desktopleft_two = null;
		}
		// Resizes the shared wmParams to the docked size; createView must already have built
		// wmParams.
		setParams(1);
		wmParams.y = y;
		wmParams.x = x;
		wm.addView(desktoprigth_two, wmParams);
	   }
		desktop_two_frist_tv.setText(message1);
		desktop_two_two_tv.setText(message2);
		desktopposition[0] = x;
		desktopposition[1] = y + getStatusHeight();

			// The icon follows keywords in the first label as addView builds them: the mobile data
			// label, the time or traffic labels, or the idle or 3G labels. Any other text keeps
			// the previous icon.
			if(message1.indexOf("移动数据") != -1){
		        desktop_icon.setBackgroundResource(R.drawable.desktop_icon);
			}else if(message1.indexOf("时长") != -1 || message1.indexOf("流量") != -1)
			{
				desktop_icon.setBackgroundResource(R.drawable.desktop_wlan);
			}else if(message1.indexOf("闲时") != -1 || message1.indexOf("3G") != -1)
			{
				desktop_icon.setBackgroundResource(R.drawable.desktop_td);
			}
			// An empty second line is collapsed so a single-figure window shows one line.
			if(message2.equals("")){
			desktop_two_two_tv.setVisibility(View.GONE);
			}else{
			desktop_two_two_tv.setVisibility(View.VISIBLE);
			}
			
		wmParams.y = y;
		wmParams.x = x;
		wm.updateViewLayout(desktoprigth_two, wmParams);
    }
	/**
	 * Mirror of the right variant using the left layout and check_desktop 4. Unlike it, the icon
	 * is chosen only when the window is first inflated, and the listeners are attached again on
	 * every call.
	 */
	private  void CrateDesktopleft_two(String message1,String message2,int type,int y,int x)
	{
		if(desktopleft_two == null)
		{
		check_desktop = 4;
		desktopleft_two = LayoutInflater.from(this).inflate(R.layout.left_desktop_two, null);
		desktop_twolayout = (LinearLayout)desktopleft_two.findViewById(R.id.desktop_right_two_bg);
		desktop_two_frist_tv = (TextView)desktopleft_two.findViewById(R.id.desktop_left_one);
		desktop_two_two_tv = (TextView)desktopleft_two.findViewById(R.id.desktop_left_two);
		desktop_icon = (ImageView)desktopleft_two.findViewById(R.id.desktop_icon);
		desktop_two_frist_tv.setText(message1);
		desktop_two_two_tv.setText(message2);
		if(desktoprigth_two != null)
		{
			wm.removeView(desktoprigth_two);
			desktoprigth_two= null;
		}
		  if(message1.indexOf("移动数据") != -1){
		        desktop_icon.setBackgroundResource(R.drawable.desktop_icon);
			}else if(message1.indexOf("时长") != -1 || message1.indexOf("流量") != -1)
			{
				desktop_icon.setBackgroundResource(R.drawable.desktop_wlan);
			}else if(message1.indexOf("闲时") != -1 || message1.indexOf("3G") != -1)
			{
				desktop_icon.setBackgroundResource(R.drawable.desktop_td);
			}
		setParams(1);
		wmParams.y = y;
		wmParams.x = x;
		wm.addView(desktopleft_two, wmParams);
		}
		desktop_two_frist_tv.setText(message1);
		desktop_two_two_tv.setText(message2);
		desktopposition[0] = x;
		desktopposition[1] = y + getStatusHeight();
		if(message2.equals("")){
    		desktop_two_two_tv.setVisibility(View.GONE);
    	}else{
    		desktop_two_two_tv.setVisibility(View.VISIBLE);
    	}
		desktopleft_two.setOnClickListener(this);
		desktopleft_two.setOnTouchListener(this);
		wmParams.y = y;
		wmParams.x = x;
		wm.updateViewLayout(desktopleft_two, wmParams);
		
	}
	/**
	 * Scales the docked window from a 90 x 45 base on a 480 x 800 screen; e.g. 720 x 1280 gives
	 * 720/480*90 = 135 wide and 1280/800*45 = 72 tall. It writes into wmParams, so that must
	 * already exist.
	 */
	private void setParams(int status) {
		   wmParams.width = (int) (dmwidth*1.0f / 480 * 90); 
		   wmParams.height = (int)(dmheigth*1.0f / 800 *45); 	
	}
	/**
	 * Builds the dialog only while desktop_view is null, so the repeated polls reuse one dialog
	 * until moveshowDesktop clears it.
	 */
	private void showDesktopView(){
		if(desktop_view == null){
			inflater=LayoutInflater.from(this);
			desktop_view = inflater.inflate(R.layout.deskotopserivce, null);
			dialog = new Dialog(this,R.style.Dialog);
			// The system-alert window type lets a dialog owned by a service, with no activity
			// behind it, appear over other apps.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.setOnKeyListener(this);
			// Back does not cancel, so onKey handles it; a touch outside cancels and reaches
			// onCancel, and both paths dock the edge window again.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(this);
		 	dialog.setContentView(desktop_view);
		 	tv_updatetime = (TextView)desktop_view.findViewById(R.id.desktop_updatetime);
		 	desktop_wifi = (Button)desktop_view.findViewById(R.id.desktop_openwifi);
		 	desktop_gprs = (Button)desktop_view.findViewById(R.id.desktop_open_gprs);
		 	desktop_more = (Button)desktop_view.findViewById(R.id.desktop_openmore);
		 	desktop_openClient =(Button) desktop_view.findViewById(R.id.desktop_openclient);
		 	desktop_refresh = (ImageView)desktop_view.findViewById(R.id.desktop_refesh);
		 	desktop_gprs.setOnClickListener(this);
		 	desktop_more.setOnClickListener(this);
		 	desktop_openClient.setOnClickListener(this);
		 	desktop_wifi.setOnClickListener(this);
		 	desktop_refresh.setOnClickListener(this);
		 	layout_gprs = (LinearLayout)desktop_view.findViewById(R.id.desktop_layout_gprs);
		 	layout_wifi = (LinearLayout)desktop_view.findViewById(R.id.desktop_layout_wlan);
		 	layout_td = (LinearLayout)desktop_view.findViewById(R.id.desktop_layout_td);
		 	layout_gprs.setOnClickListener(this);
		 	layout_wifi.setOnClickListener(this);
		 	layout_td.setOnClickListener(this);
		 	gprs = (ImageView)desktop_view.findViewById(R.id.desktop_gprs_on);
		 	wlan = (ImageView)desktop_view.findViewById(R.id.desktop_wlan_on);
		 	td =(ImageView)desktop_view.findViewById(R.id.desktop_td_on);
		 	gprs.setOnClickListener(this);
		 	wlan.setOnClickListener(this);
		 	td.setOnClickListener(this);
		 	gprs_surplus = (TextView)desktop_view.findViewById(R.id.desktop_gprs_surplus);
		 	gprs_percent = (TextView)desktop_view.findViewById(R.id.desktop_gprs_percent);
		 	wlan_percent = (TextView)desktop_view.findViewById(R.id.desktop_wlan_time_percent);
		 	wlan_surplus = (TextView)desktop_view.findViewById(R.id.desktop_wlan_time_surplus);
		 	auto_percent = (TextView)desktop_view.findViewById(R.id.desktop_wlan_flow_percent);
		 	auto_surplus = (TextView)desktop_view.findViewById(R.id.desktop_wlan_flow_surplus);
		 	td_percent = (TextView)desktop_view.findViewById(R.id.desktop_td_percent);
		 	td_surplus = (TextView)desktop_view.findViewById(R.id.desktop_td_surplus);
		 	hour_percent = (TextView)desktop_view.findViewById(R.id.desktop_hour_percent);
		 	hour_surplus = (TextView)desktop_view.findViewById(R.id.desktop_hour_surplus);
		 	viewFlipper = (ViewFlipper)desktop_view.findViewById(R.id.viewfilpper);
		 	desktop_setting = (Button)desktop_view.findViewById(R.id.desktop_setting);
		 	desktop_setting.setOnClickListener(this);
		 	desktop_switch = (Button)desktop_view.findViewById(R.id.desktop_switch);
		 	desktop_switch.setOnClickListener(this);
		 	// Switch states are read from storage each time the dialog is built, and initDialog
		 	// paints them.
		 	dekstop_switch = sim.getdesktop();
		 	desktop_swithch_autorefe = sim.GetAutorefresh();
		 	desktop_autorefe = (Button)desktop_view.findViewById(R.id.desktop_refresh_but);
		 	desktop_autorefe.setOnClickListener(this);
		 	initDialog();
		 	load_data();
		}
		
    
	}
	
    
	private void onClikc_gprs(){
	gprs.setBackgroundResource(R.drawable.desktop_check_on);
	wlan.setBackgroundResource(R.drawable.desktop_checkbox_off);
	td.setBackgroundResource(R.drawable.desktop_checkbox_off);
	}
	private void onClikc_wlan(){
	gprs.setBackgroundResource(R.drawable.desktop_checkbox_off);
	wlan.setBackgroundResource(R.drawable.desktop_check_on);
	td.setBackgroundResource(R.drawable.desktop_checkbox_off);
	}
	private void onClick_td(){
	gprs.setBackgroundResource(R.drawable.desktop_checkbox_off);
	wlan.setBackgroundResource(R.drawable.desktop_checkbox_off);
	td.setBackgroundResource(R.drawable.desktop_check_on);
	}
	
	/**
	 * Fills the dialog from stored values: the selection image for the chosen type (0 data, 1
	 * WLAN, 2 3G), the update time, and each balance with its percent. A null balance leaves its
	 * text as it was and hides that line; a group row hides only when all its balances are null.
	 */
	private void load_data(){
	if(sim.getdesktop_type() == 0){
		onClikc_gprs();
	}else if(sim.getdesktop_type() ==1){
		onClikc_wlan();
	}else if(sim.getdesktop_type() ==2){
		onClick_td();
	}
	
	tv_updatetime.setText(sim.UpdateTime());
	String gprsbalance = sim.Get_GPRSBalance();
	String tdbalance = sim.Get_TDBalance();
	String cmccautobalance = sim.Get_CMCC_AutoBalance();
	String wlanbalance = sim.Get_WLANBalance();
	String hourbalance = sim.get_IdleHoursBalance();
	
	if(gprsbalance != null){
	gprs_surplus.setText( "移动数据:" + gprsbalance +  "MB");
	gprs_percent.setText(sim.Get_GPRSPercentage());
	}
	
	if(hourbalance != null){
	hour_surplus.setText("闲时包:" + hourbalance + "MB");
	hour_percent.setText(sim.get_IdleHoursPercentage());
	}
	
	if(tdbalance != null){
	td_surplus.setText("3G专属:" +tdbalance + "MB");
	td_percent.setText(sim.Get_TDPercentage());
	}
	
	if(cmccautobalance != null){
	auto_surplus.setText( "WLAN流量:" +cmccautobalance + "MB");
	auto_percent.setText(sim.Get_Cmcc_AutoPercentage());
	}
	
	if(wlanbalance != null){
	wlan_surplus.setText("WLAN时长:" + wlanbalance + "分钟");
	wlan_percent.setText(sim.Get_WLANPercentage());
	}
	if(gprsbalance == null){
		layout_gprs.setVisibility(View.GONE);
	}else{
		layout_gprs.setVisibility(View.VISIBLE);
	}
	// The WLAN row holds both time and traffic figures; it stays visible if either exists and
	// hides just the missing pair.
	if(wlanbalance == null && cmccautobalance == null){
		layout_wifi.setVisibility(View.GONE);
	}else{
		if(wlanbalance == null){
			wlan_percent.setVisibility(View.GONE);
			wlan_surplus.setVisibility(View.GONE);
		}else{
			wlan_percent.setVisibility(View.VISIBLE);
			wlan_surplus.setVisibility(View.VISIBLE);
		}
		if(cmccautobalance == null){
			auto_percent.setVisibility(View.GONE);
			auto_surplus.setVisibility(View.GONE);
		}else{
			auto_percent.setVisibility(View.VISIBLE);
			auto_surplus.setVisibility(View.VISIBLE);
		}
		layout_wifi.setVisibility(View.VISIBLE);
	}
	if(hourbalance == null && tdbalance == null){
		layout_td.setVisibility(View.GONE);
	}else{
		if(tdbalance == null){
			td_percent.setVisibility(View.GONE);
			td_surplus.setVisibility(View.GONE);
		}else{
			td_percent.setVisibility(View.VISIBLE);
			td_surplus.setVisibility(View.VISIBLE);
		}
		if(hourbalance == null){
			hour_percent.setVisibility(View.GONE);
			hour_surplus.setVisibility(View.GONE);
		}else{
			hour_percent.setVisibility(View.VISIBLE);
			hour_surplus.setVisibility(View.VISIBLE);
		}
		layout_td.setVisibility(View.VISIBLE);
	}
	
	}
	/**
	 * Paints the toggle buttons from live radio state and stored switches. The WiFi button changes
	 * only for the two checkWifi results tested here; any other result leaves its image as it is.
	 */
	private void initDialog(){
		if(wifi.checkWifi() == BJWifiManager.WIFI_OPENED){
			desktop_wifi.setBackgroundResource(R.drawable.desktop_wifi_on);
		}else if(wifi.checkWifi() == 10000){
			desktop_wifi.setBackgroundResource(R.drawable.deskopt_wif_off);
		}
		
		if(wifi.isGPRS()){
			desktop_gprs.setBackgroundResource(R.drawable.desktop_data_on);
		}else{
			desktop_gprs.setBackgroundResource(R.drawable.desktop_data_off);
		}
		
		if(dekstop_switch){
			desktop_switch.setBackgroundResource(R.drawable.desktop_switch_on);
		}else{
			desktop_switch.setBackgroundResource(R.drawable.desktopn_switch_off);
		}
		
		if(sim.GetAutorefresh()){
			desktop_autorefe.setBackgroundResource(R.drawable.desktop_switch_on);
		}else{
			desktop_autorefe.setBackgroundResource(R.drawable.desktopn_switch_off);
		}
	}
	
	/**
	 * Drives dragging for both edge windows. x and y keep the latest finger point with the status
	 * bar height removed, shared with updateViewPosition and createView. Returning false lets the
	 * click listener still receive taps.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY() - getStatusHeight();
		if(view == desktoprigth_two)
		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Captures the drop target's screen position, the window's own screen position and
				// its window y at touch-down; img exists here because showDesktop builds it before
				// the edge window.
				int [] position = new int [2];
				img.getLocationOnScreen(position);
				sendX = position[0];
				sendY = position[1];
				
				updateX = event.getRawX();
				updateY = event.getRawY();
				airplaneGetPotion(desktoprigth_two);
				desktopGetPotion(desktoprigth_two);
				
				donwX = event.getRawX();
				downY = event.getRawY() - getStatusHeight();
				
				onTouchY = wmParams.y;
				
				break;
			case MotionEvent.ACTION_MOVE:
			    // A drag starts only once the finger moves more than the window's height
			    // vertically or 204 px horizontally; smaller motion stays a tap. The content then
			    // hides, the window becomes a square launch image under the finger, and FloatView
			    // tests it against the target.
			    if (Math.abs(downY - event.getRawY()) > desktoprigth_two.getHeight() || Math.abs(donwX - event.getRawX()) > 204) {
			    	desktop_two_frist_tv.setVisibility(View.INVISIBLE);
					desktop_two_two_tv.setVisibility(View.INVISIBLE);
					desktop_icon.setVisibility(View.INVISIBLE);
					desktop_twolayout.setBackgroundResource(R.drawable.desktop_rocket_launch_1);
					moveViewPosition(desktoprigth_two);
					airplaneGetPotion(desktoprigth_two);
					FloatView();
					
				}

				break;
			case MotionEvent.ACTION_UP:
				// Release hides the target and stops its blinking before deciding between a drop
				// and docking.
				img.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(runnable);
				updateViewPosition(x,y);
				break;
			}
		}else if(view == desktopleft_two){
			// Same touch sequence as the right window, applied to the left one.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int [] position = new int [2];
				img.getLocationOnScreen(position);
				sendX = position[0];
				sendY = position[1];
				
				updateX = event.getRawX();
				updateY = event.getRawY();
				airplaneGetPotion(desktopleft_two);
				desktopGetPotion(desktopleft_two);
				
				
				donwX = event.getRawX();
				downY = event.getRawY() - getStatusHeight();
				onTouchY = wmParams.y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(downY - event.getRawY()) > desktopleft_two.getHeight() || Math.abs(donwX - event.getRawX()) > 204) {
					desktop_two_frist_tv.setVisibility(View.INVISIBLE);
					desktop_two_two_tv.setVisibility(View.INVISIBLE);
					desktop_icon.setVisibility(View.INVISIBLE);
					desktop_twolayout.setBackgroundResource(R.drawable.desktop_rocket_launch_1);
					moveViewPosition(desktopleft_two);
					airplaneGetPotion(desktopleft_two);
					FloatView();
					
				}
				break;
			case MotionEvent.ACTION_UP:
				img.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(runnable);
				updateViewPosition(x,y);
				break;
			}
		}
		
		
		return false;
	}
    /**
     * The edge window's screen position at its last placement or touch-down. It is used to restore its Y after
     * a refresh or when the dialog closes.
     */
    int [] desktopposition = new int [2];
    /**
     * Replaces the array and fills it with the view's screen origin, which later restores the
     * window's y after a refresh or dialog close.
     */
    public void desktopGetPotion(View v) {
		desktopposition = new int[2];
		v.getLocationOnScreen(desktopposition);
		
	}

	
	/**
	 * Dispatches by identity against the stored views; each block matches only its own view, and
	 * the desktop switch block returns early when turning the switch off.
	 */
	@Override
	public void onClick(View v) {
		 // Flips WiFi against its current state and repaints at once rather than waiting for the
		 // next poll's initDialog.
		 if(v == desktop_wifi){
			if(wifi.checkWifi() == BJWifiManager.WIFI_OPENED){
				wifi.openWifi(false);
				desktop_wifi.setBackgroundResource(R.drawable.deskopt_wif_off);
			}else if(wifi.checkWifi() == 10000){
				wifi.openWifi(true);
				desktop_wifi.setBackgroundResource(R.drawable.desktop_wifi_on);
			}
		}
		if(v == desktop_gprs){
			if(wifi.isGPRS()){
				wifi.isopenGPRS(false);
				desktop_gprs.setBackgroundResource(R.drawable.desktop_data_off);
			}else if(!wifi.isGPRS()){
				wifi.isopenGPRS(true);
				desktop_gprs.setBackgroundResource(R.drawable.desktop_data_on);
			}
		}
		if(v == desktop_more){
			if(dialog != null)
			dialog.dismiss();
			// The web view gets a title and URL joined by a comma in one extra; a fixed news page
			// is used when no URL is stored.
			String Newsurl = HttpNewsPost.appurl;
		      if(Newsurl == null)
		      {
		    	  Newsurl = "http://news.baidu.com";
		      }
			 Intent intent = new Intent(this,NewWebView.class);
		      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      intent.putExtra("url", "精彩内容,"+Newsurl);
		      startActivity(intent);
	         }

		
		if(v == desktop_openClient){
			if(dialog != null)
				dialog.dismiss();
			Intent intent = new Intent(this,MainActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		// Spins the refresh icon until a handler message clears it, and asks RequestMargin for new
		// balances.
		if(v == desktop_refresh){
			desktop_refresh.startAnimation(animation);
			animation.start();
			RefreshFlow();
		}
		
		// Saves the chosen type; the edge window shows it the next time addView runs.
		if(gprs == v)
		{
		 sim.savedesktop_type(0);
		 onClikc_gprs();
		}
		
		if(wlan == v)
		{
		sim.savedesktop_type(1);
		onClikc_wlan();
		}
		if(td == v){
		sim.savedesktop_type(2);
		onClick_td();	
		}
		
		
		// Tapping an edge window opens the dialog and hides the window, which is rebuilt when the
		// dialog closes. A refresh also runs when none was recorded or the two stored times differ
		// by more than 30.
		if(v == desktopleft_two || v == desktoprigth_two){
			load_data();
			dialog.show();
			v.setVisibility(View.GONE);
			if(sim.GetLastDesktopRefresh() == 0 || Math.abs(sim.getRefreshTime() - sim.GetLastDesktopRefresh()) > 30){
				  onClick(desktop_refresh);
			}
		}
		
		if(v == desktop_setting){
			// Flipper children 0 and 1 swap with opposite slide animations, and the button image
			// shows which page the next tap reaches.
			switch (viewFlipper.getDisplayedChild()) {
			case 0:
				desktop_setting.setBackgroundResource(R.drawable.desktop_arrows);
				viewFlipper.setOutAnimation(this,R.anim.out_rightleft);
				viewFlipper.setInAnimation(this,R.anim.in_rightleft);
				viewFlipper.showPrevious();
				break;
			case 1:
			   desktop_setting.setBackgroundResource(R.drawable.desktop_setting);
			   viewFlipper.setInAnimation(this,R.anim.in_leftright);
			   viewFlipper.setOutAnimation(this,R.anim.out_leftright);
			   viewFlipper.showNext();
				break;

			default:
				break;
			}
		}
        // Auto refresh is saved immediately, unlike the desktop switch.
        if(v == desktop_autorefe){
        	if(sim.GetAutorefresh()){
        		desktop_autorefe.setBackgroundResource(R.drawable.desktopn_switch_off);
        		sim.SaveAutorefresh(false);
        	}else{
        		sim.SaveAutorefresh(true);
        		desktop_autorefe.setBackgroundResource(R.drawable.desktop_switch_on);
        	}
        }
		// Only the in-memory flag changes here; onKey and onCancel persist it.
		if(v == desktop_switch){
		   if(dekstop_switch){
			   desktop_switch.setBackgroundResource(R.drawable.desktopn_switch_off);
		        dekstop_switch = false;
		        return;
		   }else{
		        desktop_switch.setBackgroundResource(R.drawable.desktop_switch_on);
		        dekstop_switch = true;
		   }
		}
		
        // Row taps finish the running MainActivity through its static reference and start a new
        // one after storing the row's tag in status. If that reference is null the exception is
        // dropped and no activity starts.
        if(v == layout_gprs){
        	if(dialog != null)
        	  dialog.dismiss();
        	   try {       		
        		   MainActivity.mainActivity.finish();
        		   status = "gprs";
        		   Intent i = new Intent(this,MainActivity.class);
        		   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		   startActivity(i);
              }catch (Exception e) {
			}
        }
        
        if(v == layout_td){
        	if(dialog != null)
      	  dialog.dismiss();
        	try {       		
      		   MainActivity.mainActivity.finish();
      		 status = "td";
      		   Intent i = new Intent(this,MainActivity.class);
      		   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      		   startActivity(i);
            }catch (Exception e) {
			}
		}
        
        if(v == layout_wifi){
        	if(dialog != null)
        	  dialog.dismiss();
        	   try {       		
          		   MainActivity.mainActivity.finish();
          		 status = "wifi";
          		   Intent i = new Intent(this,MainActivity.class);
          		   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          		   startActivity(i);
                }catch (Exception e) {
  			}
		}
		

	}

	
	/**
	 * Used only as a started service; binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Runs only once the full-screen image exists. It re-enables the edge window and stops the
	 * drop loop. It also resets the frame counter so the next drop starts at the first frame. The
	 * window is then put back where it last rested.
	 */
	public void updateAllowanceFinsh(String message){
		// Without the full-screen image the windows were already torn down by moveshowDesktop, so
		// the result is ignored.
		if(fish_img != null)
		{
	    switch (check_desktop) {
		case 3:
			desktoprigth_two.setEnabled(true);
		break;
        case 4:
        	desktopleft_two.setEnabled(true);
		default:
			break;
		}
		past = 0;
		handler.removeCallbacks(MoveRun);
		fish_img.setVisibility(View.GONE);
		fish_animation = 1;
		load_data();
		ToastOrPop.show(this, message);
		if(staust.equals("up")){
			if(!dialog.isShowing())
			{
				VisbleDesktop_Suspension();	
			}
		}
		// desktopposition holds a screen y, so the status bar height is subtracted to get a window
		// y.
		updateViewLayout(desktopposition[0],desktopposition[1] - getStatusHeight());
		}
	}
	
	/**
	 * Each call builds a new RequestMargin bound to the handler; this path leaves the
	 * requestMargin field that MoveRun checks untouched.
	 */
	private void RefreshFlow(){
		RequestMargin requestMargin = new RequestMargin(handler,sim);
		requestMargin.RefreshMargin();
	}
   /**
    * Runs on every poll while auto refresh is on. It refreshes when the current hour equals the
    * stored end hour, at most once per hour through Refrestime, then moves the stored end hour on
    * by the interval, wrapping past 24. An end hour of 0 takes the start hour as its base, e.g.
    * start 20 with interval 6 gives 26 - 24 = 2.
    */
   private void autoRefresh(){
	   if(sim.GetAutorefresh()){
		   past = 0;
		  int current_time = Integer.parseInt(getDataTime());
		  int space_time = sim.GetUpdateTimeFlow();
		  int end_time = sim.GetRefurbishEndTime();
		  int statr_time = sim.GetStartTime();
		   if(current_time == end_time && Refrestime != current_time){
			  Refrestime = current_time;
			  RefreshFlow();
		   }
		   if(end_time == 0){
			   if(statr_time + space_time > 24){
			    sim.SaveRefurbishEndTime(statr_time + space_time - 24);
			   }else{
				   sim.SaveRefurbishEndTime(statr_time + space_time); 
			   }
		   }else{
			    if(space_time + end_time > 24){
				  sim.SaveRefurbishEndTime(space_time + end_time - 24);
			    }else{
			     sim.SaveRefurbishEndTime(space_time + end_time);
			    }
		   }
	   }
   }
   /**
    * Two-digit hour of day in 24-hour form, e.g. 07, which autoRefresh parses to 7.
    */
   private String getDataTime() {  
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");  
	    return simpleDateFormat.format(System.currentTimeMillis());  
	}  
   /**
    * Polling loop: it works only while a phone number, at least one package total, a stored flow
    * message and the desktop switch are all present; otherwise it removes the windows and tries
    * again after a second.
    */
   Runnable moveruRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(sim.getSIMIPhoenumber() != null && !NotOrderMeal() && sim.GetFlowMessge() !=null && sim.getdesktop())
			{
			autoRefresh();
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		    // Asks for at most one task, the front one, whose top activity package shows whether a
		    // launcher is in front.
		    List< ActivityManager.RunningTaskInfo > runningTaskInfos = am.getRunningTasks(1);

		    // An empty task list (no task visible to this app) counts as not being on the home screen.
		    String packname= runningTaskInfos.isEmpty() ? "" : runningTaskInfos.get(0).topActivity.getPackageName();

			
			// Each listed name also contains home or launcher, so any package name containing
			// either word counts as a launcher.
			if (packname.startsWith("com.sonyericsson.home")
					|| packname.equals("com.sec.android.app.twlauncher")
					|| packname.equals("com.yulong.android.launcher2")
					|| packname.equals("com.android.omshome")
					|| packname.equals("com.anddoes.launcher")
					|| packname.equals("com.android.launcher")
					|| packname.equals("com.motorola.blur.home")
					|| packname.equals("com.sec.android.app.launcher")
					|| packname.indexOf("home") != -1
					|| packname.indexOf("launcher") != -1
					|| packname.contains("home")
					|| packname.contains("launcher")) {
			// An open dialog has its toggles repainted on every poll so radio changes made
			// elsewhere show up.
			if(dialog!= null && dialog.isShowing()){
				initDialog();
			}
			showDesktop();
			} else {
				// With any other app in front the dialog closes and the floating windows are
				// removed.
				if(dialog !=null){
				 dialog.dismiss();
				}
				moveshowDesktop();
			}
		    handler.postDelayed(this, 800);
			     }
			 else {	 
				 handler.postDelayed(this, 1000);
				 moveshowDesktop();
	 		  }
		  }
	   };
	   
   
	/**
	 * Blinks the drop target between two images every 500 ms during a drag that is off the target,
	 * with count alternating 1 and 2. It reposts itself until onTouch or FloatView removes it.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(img.getVisibility() != View.VISIBLE)
			{
			img.setVisibility(View.VISIBLE);
			}
				switch (count) {
				case 1:
					img.setBackgroundResource(R.drawable.desktop_bg_tips_1);
					count = 2;
					break;
				case 2:
					img.setBackgroundResource(R.drawable.desktop_bg_tips_2);
					count = 1;
					break;

				default:
					break;
				}
				wm.updateViewLayout(img, dowlanParams);
			handler.postDelayed(runnable, 500);//delay second run   
		}
	};
	
	float x,y;
	/**
	 * Decides the outcome on release. The test is an axis-aligned overlap of the window box at its
	 * last read position with the target box, touching edges included; e.g. a window at y 900 and
	 * 80 tall overlaps a target starting at y 950. A hit hides the window, shows the first
	 * full-screen frame and starts MoveRun from the top.
	 */
	private void updateViewPosition(float up,float dop) {  
		if(airplaneY + wmParams.height >= sendY 
				&& airplaneX + wmParams.width >= sendX 
				&& airplaneX <= sendX + dowlanParams.width
				&& airplaneY <= sendY + dowlanParams.height)
		{
			INvisibleDesktop_Suspension();
			fish_img.setVisibility(View.VISIBLE);
			fish_img.setBackgroundResource(R.drawable.fish_one);
			staust = "up";
			water_y = 0;
			handler.post(MoveRun);
		}else
		{
			// Otherwise the window docks at the release height in window coordinates: with its top
			// at screen y 500, a press at raw y 520, release at raw y 820 and a 50 px status bar,
			// 770 - 520 + 500 = 750.
			updateViewLayout(up,dop - updateY + desktopposition[1]);	
		}
	}
	
	/**
	 * Layout of the drop target; its width and height also form the target box in the overlap
	 * tests.
	 */
	private WindowManager.LayoutParams dowlanParams = null;
	private WindowManager.LayoutParams fishParams = null;
	private ImageView img=null;
	private ImageView fish_img = null;
	/**
	 * Blink phase of the drop target, 1 or 2.
	 */
	int count = 1;
	/**
	 * Next frame of the full-screen image, 1 to 6; 7 ends the sequence and MoveRun restarts from
	 * the top.
	 */
	int fish_animation = 1;
	/**
	 * Growth factor for the drop step, raised by 0.01 per frame and reset to 1 when the sequence
	 * restarts.
	 */
	float M = 1;
	/**
	 * Called every 800 ms while a launcher is in front; each step creates its window only when it
	 * is missing. The target and full-screen image come before the edge window because onTouch and
	 * MoveRun use them with it.
	 */
	private void showDesktop(){
		belowView();
		fishParams();
		showDesktopView();
		createView();
	}
	
	/**
	 * Drop target near the bottom of the screen, sized for a few exact screen widths with a
	 * smaller default; it starts hidden and shows only during a drag.
	 */
	private void belowView(){
		if(img == null){
			img=new ImageView(this);
			img.setBackgroundResource(R.drawable.desktop_bg_tips_1);
			img.setVisibility(View.INVISIBLE);
			//设置LayoutParams(全局变量）相关参数
			dowlanParams = new WindowManager.LayoutParams();
			dowlanParams.type=WindowManager.LayoutParams.TYPE_PHONE;
			dowlanParams.format=1;
			// Not focusable and not touch modal, so key events and touches outside the window go
			// to the app behind it.
			dowlanParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            dowlanParams.gravity=Gravity.BOTTOM;
            dowlanParams.x=0;
            dowlanParams.y=10;					
			// 设置悬浮窗口长宽数据
			switch (dmwidth) {
			case 720:
			    dowlanParams.width = 430;
			    dowlanParams.height = 224;
				break;
			case 800:
				dowlanParams.width = 480;
				dowlanParams.height = 224;
			break;
			case 1080:
				dowlanParams.width = 648;
				dowlanParams.height = 336;
			break;
			case 540:
				dowlanParams.width = 324;
			    dowlanParams.height = 168;
			break;
			default:
				dowlanParams.width = 288;
				dowlanParams.height = 140;
				break;
			}
			wm.addView(img, dowlanParams);
		}  
	}
	
	/**
	 * Full-screen image for the drop frames; it is added hidden and shown only after a drop.
	 */
	private void fishParams(){
		if(fish_img == null){
			fish_img=new ImageView(this);
			fish_img.setBackgroundResource(R.drawable.fish_one);
			fish_img.setVisibility(View.GONE);
			//设置LayoutParams(全局变量）相关参数
			fishParams = new WindowManager.LayoutParams();
			fishParams.type=WindowManager.LayoutParams.TYPE_PHONE;
			fishParams.format=1;
			fishParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			        
			fishParams.gravity=Gravity.TOP | Gravity.LEFT;
			fishParams.x=0;
			fishParams.y=0;
			fishParams.width = WindowManager.LayoutParams.FILL_PARENT;
			fishParams.height = WindowManager.LayoutParams.FILL_PARENT;
			wm.addView(fish_img, fishParams);
		}  
	}
	/**
	 * Places the edge window only when wmParams is missing. Before any drag it goes to the right
	 * edge at half the screen height; after one it goes to the side the last x was on, at the
	 * saved screen y turned back into a window y.
	 */
	private void createView(){
		if(wmParams == null){
		wmParams = new WindowManager.LayoutParams();
		//设置window type
		wmParams.type=WindowManager.LayoutParams.TYPE_PHONE;
		//设置图片格式，效果为背景透明
		wmParams.format=1;
		//设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ;// 不可聚焦
		
		//调整悬浮窗口至左上角
		wmParams.gravity=Gravity.LEFT|Gravity.TOP;
		//以屏幕左上角为原点，设置x、y初始值
		if(updateX == 0 && updateY == 0)
		{
			addView("rigth",sim.getdesktop_type(),(int)(dmheigth*0.5),dmwidth);
		}else{
			if(x >= dmwidth /2)
			{
				addView("rigth",sim.getdesktop_type(),desktopposition[1] - getStatusHeight(),dmwidth);
			}else
			{
				addView("left",sim.getdesktop_type(),desktopposition[1] - getStatusHeight(),0);
			}
		}
		}
	}
	
	/**
	 * Shrinks the window to a square sized by screen width with the finger at its bottom centre;
	 * e.g. width 720 gives 120 px placed at x - 60, y - 120.
	 */
	private void moveViewPosition(View view) {
		switch (dmwidth) {
		case 540:
			wmParams.x = (int) x - 45;
			wmParams.y = (int) y - 90;
			wmParams.width = 90;
			wmParams.height = 90;
			break;
		case 720:
			wmParams.x = (int) x - 60;
			wmParams.y = (int) y - 120;
			wmParams.width = 120;
			wmParams.height = 120;
			break;
		case 800:
			wmParams.x = (int) x - 66;
			wmParams.y = (int) y - 133;
			wmParams.width = 133;
			wmParams.height = 133;
			break;
		case 1080:
			wmParams.x = (int) x - 90;
			wmParams.y = (int) y - 180;
			wmParams.width = 180;
			wmParams.height = 180;
			break;
		default:
			wmParams.x = (int) x - 40;
			wmParams.y = (int) y - 80;
			wmParams.width = 80;
			wmParams.height = 80;
			break;
		}
		wm.updateViewLayout(view, wmParams);
	}
	
	/**
	 * Reads the view's current screen origin into the shared position array; the overlap tests use
	 * airplaneX and airplaneY.
	 */
	public void airplaneGetPotion(View v) {
		v.getLocationOnScreen(position);
			airplaneX = position[0];
			airplaneY = position[1];
		
	}
	 int[] position = new int [2];
	/**
	 * Runs on each drag step: over the target it stops the blink, shows the highlighted image and
	 * vibrates for 300 ms; off the target it posts the blink Runnable.
	 */
	private void FloatView()
	{
		if(airplaneY + wmParams.height >= sendY 
				&& airplaneX + wmParams.width >= sendX 
				&& airplaneX <= sendX + dowlanParams.width
				&& airplaneY <= sendY + dowlanParams.height)
		{
		if(img.getVisibility() != View.VISIBLE)
		{
		img.setVisibility(View.VISIBLE);
		}
        handler.removeCallbacks(runnable);
		img.setBackgroundResource(R.drawable.desktop_bg_tips_3);
		TipHelper.Vibrate(this, 300);//震动反馈
	    wm.updateViewLayout(img, dowlanParams);
		}else
		{
		handler.post(runnable);
		}
		
		
	}
	
	//拖拽后的位置
	private void updateViewLayout(float x,float y){
		// Restores the docked look after a drag replaced it with the launch image: text and icon
		// visible and the background for the current side.
		switch (check_desktop) {
		case 3:
			desktop_two_frist_tv.setVisibility(View.VISIBLE);
			desktop_two_two_tv.setVisibility(View.VISIBLE);
			desktop_icon.setVisibility(View.VISIBLE);
			desktop_twolayout.setBackgroundResource(R.drawable.desktoplauncher_rigth);
		break;
        case 4:
        	desktop_two_frist_tv.setVisibility(View.VISIBLE);
			desktop_two_two_tv.setVisibility(View.VISIBLE);
			desktop_icon.setVisibility(View.VISIBLE);
			desktop_twolayout.setBackgroundResource(R.drawable.desktoplauncher_left);
		default:
			break;
		}
		
		if(check_desktop == 1 || check_desktop == 2)
		{
			setParams(0);
		}else if(check_desktop == 3 || check_desktop == 4){
		    setParams(1);
		}
		
		img.setVisibility(View.INVISIBLE);
		// A release at the press point means the window did not move, so it keeps the y it had at
		// touch-down.
		if(donwX == x && downY == y)
     	{
	     y = onTouchY;
		}
		
		// Docks to the nearer half of the screen. addView treats any side string other than left
		// as the right side.
		if(x >= dmwidth / 2)
		{
			wmParams.x = dmwidth;
			addView("righth",sim.getdesktop_type(),(int)y,wmParams.x);
		}
		else
		{
			wmParams.x = 0;
			addView("left",sim.getdesktop_type(),(int)y,wmParams.x);
		}
	}
	/**
	 * Drop animation that loops until updateAllowanceFinsh removes it. Frames run every 6 ms while
	 * the window falls down the centre, then every 100 ms through six full-screen images. It does
	 * nothing once wmParams or fish_img is gone.
	 */
	Runnable MoveRun = new Runnable() {
		int time = 6;
		@Override
		public void run() {
			if(wmParams!=null && fish_img != null){
			time = 6;
			VisbleDesktop_Suspension();
			// The window moves only while its y plus 114 stays below the screen height, and is
			// disabled so taps during the fall are ignored.
			if(water_y + 114 < dmheigth)
			{
			 wmParams.x = dmwidth / 2 - wmParams.width/2;
			 wmParams.y = water_y;
			 switch (check_desktop) {
			case 3:
				desktoprigth_two.setEnabled(false);
				wm.updateViewLayout(desktoprigth_two, wmParams);
				break;
            case 4:
            	desktopleft_two.setEnabled(false);
            	wm.updateViewLayout(desktopleft_two, wmParams);
            default:
				break;
			}
			}
			// The int += float truncates: at height 1280 and speed 200 the base step is 1280/200 =
			// 6 px, scaled by M each frame; at 800 and 350 integer division gives 2.
			water_y +=  (dmheigth / speed) * M;
			M+=0.01f;
			// Near the bottom, with y at least height - 274, the window hides and the image frames
			// advance one per 100 ms.
			if(water_y +114 >= dmheigth - 160)
			{
				INvisibleDesktop_Suspension();
				time = 100;
			      fish_img.setVisibility(View.VISIBLE);
			       switch (fish_animation) {
					case 1:
						 fish_img.setBackgroundResource(R.drawable.fish_one);
						  fish_animation = 2;
						break;
                    case 2:
                    	 fish_img.setBackgroundResource(R.drawable.fish_two);
	                      fish_animation = 3;
						break;
                    case 3:
                    	fish_img.setBackgroundResource(R.drawable.fish_three);
	                   fish_animation = 4;
					break;
                    case 4:
                    	fish_img.setBackgroundResource(R.drawable.fish_four);
	                    fish_animation = 5;
					break;
                    case 5:
                    	fish_img.setBackgroundResource(R.drawable.fish_five);
	                    fish_animation = 6;
					break;
                    case 6:
                    	fish_img.setBackgroundResource(R.drawable.fish_six);
	                    fish_animation =7;
					break;
					}
			}
			// After the sixth frame the sequence restarts from the top. A refresh is requested
			// only when none is pending; onPostExecute clears requestMargin again.
			if(fish_animation == 7){
				 water_y = 0;
				 fish_img.setVisibility(View.GONE);
				 if(requestMargin == null)
				 {
				   requestMargin = new RequestMargin(handler,sim);
				   requestMargin.RefreshMargin();
				 }
				   INvisibleDesktop_Suspension();	 
				 fish_img.setVisibility(View.VISIBLE);
				 fish_img.setBackgroundResource(R.drawable.fish_one);
				 staust = "up";
				 fish_animation = 1;
				 handler.post(MoveRun);
				 M = 1;
			}else{
				 handler.postDelayed(this, time);	
			}
			}
		}
	};
	/**
	 * Hides whichever edge window check_desktop names; VisbleDesktop_Suspension below shows it
	 * again.
	 */
	private void INvisibleDesktop_Suspension(){
		switch (check_desktop) {
		case 3:
        	desktoprigth_two.setVisibility(View.INVISIBLE);
			break;
        case 4:
        	desktopleft_two.setVisibility(View.INVISIBLE);
		default:
			break;
		}
	}
	private void VisbleDesktop_Suspension(){
		switch (check_desktop) {
		case 3:
        	desktoprigth_two.setVisibility(View.VISIBLE);
			break;
        case 4:
        	desktopleft_two.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}
	int past = 0;
	/**
	 * Current y of the falling window in MoveRun.
	 */
	private int water_y = 0;
	/**
	 * Request started by MoveRun; non-null means its refresh result has not come back yet.
	 */
	private RequestMargin requestMargin = null;
	/**
	 * Holds back the refresh result so the drop animation can play before updateAllowanceFinsh
	 * stops it. It waits one second unless the animation has just restarted with a request pending
	 * or staust is onclick, then hands the code back on the UI thread.
	 */
	public class RefreshA_Animation extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... param) {
			try {
				if(fish_animation == 1 && requestMargin!=null)
				{
					return param[0].toString();
				}else if(staust.equals("onclick"))
				{
				return param[0].toString();	
				}
				else
				{
				 Thread.sleep(1000);
				 return param[0].toString();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return param[0].toString();
		}// 后台运行的动作，不可以更新主线程的UI
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);// 执行完后台动作后的UI处理
			requestMargin = null;
			// Code 0 with QuerAllowance 0 reports success; code 0 otherwise reports a failure
			// asking to check the network, and any other code a plain failure.
			switch (Integer.parseInt(result)) {
			case 0:
				if(HttpBase.QuerAllowance == 0)
				{
				updateAllowanceFinsh("余量信息刷新成功");
				}else
				{
			    updateAllowanceFinsh("余量信息刷新失败,请您检查网络状况后再试");
				}
				break;

			default:
				updateAllowanceFinsh("余量信息刷新失败");
				break;
			}
		}
	}
    /**
     * Shared by all instances; 0 means the height has not been found yet.
     */
    private static int statusBarHeight =  0;
	/**
	 * Reads the status bar height through reflection on the platform's internal dimen class. On
	 * failure it returns 0 and tries again on the next call.
	 */
	private int getStatusHeight() {
		if(statusBarHeight == 0){
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = (Integer) field.get(o);
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		}  
		catch (Exception e) {
			e.printStackTrace();
		}
		}
		return statusBarHeight;
	}
    /**
     * Builds the edge-window texts for the chosen type and passes them to the left or right
     * builder. Type 0 shows the data percent, type 1 the WLAN traffic and time percents, type 2
     * the 3G and idle percents. A missing total shows a figure of 0, and the labels keep the
     * keywords the builders match to pick the icon.
     */
    private void addView(String gravity,int desktop,int y,int x){
    	 String td = sim.Get_TDTotal();
    	 String gprs = sim.get_GPRSTotal();
    	 String wlan = sim.Get_WLANTotal();
    	 String cmcc_auto = sim.Get_CMCC_AutoTotal();
    	 String hour = sim.get_IdleHoursTotoal();
		switch (desktop) {
		case 0:
			if(gravity.equals("left")){
				if(gprs == null){
		            CrateDesktopleft_two("移动数据 ","0", 0 , y,x);
				}else{
		            CrateDesktopleft_two("移动数据  ",sim.Get_GPRSPercentage(), 0 , y,x);
				}
			}else{
				if(gprs == null){
		            CrateDesktoprigth_two("移动数据  ","0", 0 , y,x);
				}else{
		            CrateDesktoprigth_two("移动数据  ",sim.Get_GPRSPercentage(), 0 , y,x);
				}
			}
			break;
		case 1:
           if(gravity.equals("left")){
				if(wlan == null && cmcc_auto != null ){
		            CrateDesktopleft_two("流量 " + sim.Get_Cmcc_AutoPercentage() ,"", 0 , y,x);		
				}else if(wlan != null && cmcc_auto == null){
		            CrateDesktopleft_two("时长 " + sim.Get_WLANPercentage() ,"", 0 , y,x);
				}else if(wlan != null && cmcc_auto != null){
			        CrateDesktopleft_two("流量 " + sim.Get_Cmcc_AutoPercentage() ,"时长 " + sim.Get_WLANPercentage(), 0 , y,x);
				}else if(wlan == null && cmcc_auto == null){
			        CrateDesktopleft_two("流量 0" ,"时长 0", 0 , y,x);
				}
			}else{
				if(wlan == null && cmcc_auto != null ){
		            CrateDesktoprigth_two("流量 " + sim.Get_Cmcc_AutoPercentage() ,"", 0 , y,x);		
				}else if(wlan != null && cmcc_auto == null){
		            CrateDesktoprigth_two("时长 " + sim.Get_WLANPercentage() ,"", 0 , y,x);
				}else if(wlan != null && cmcc_auto != null){
			        CrateDesktoprigth_two("流量 " + sim.Get_Cmcc_AutoPercentage() ,"时长 " + sim.Get_WLANPercentage(), 0 , y,x);
				}else if(wlan == null && cmcc_auto == null){
			        CrateDesktoprigth_two("流量 0" ,"时长 0", 0 , y,x);
				}
			   }
			break;
		case 2:
			if(gravity.equals("left")){
				if(td == null && hour != null ){
		            CrateDesktopleft_two("闲时 " + sim.get_IdleHoursPercentage(),"", 0 , y,x);
				}else if(td !=null && hour == null){
		            CrateDesktopleft_two("3G " + sim.Get_TDPercentage(),"", 0 , y,x);
				}else if(td !=null && hour != null){
			        CrateDesktopleft_two("3G" + sim.Get_TDPercentage(), "闲时 " + sim.get_IdleHoursPercentage(), 0 , y,x);
				}else if(td == null && hour == null){
			        CrateDesktopleft_two("闲时 0","流量 0", 0 , y,x);
				}
				
			}
			else{
				if(td == null && hour != null ){
		            CrateDesktoprigth_two("闲时  " + sim.get_IdleHoursPercentage(),"", 0 , y,x);
				}else if(td !=null && hour == null){
		            CrateDesktoprigth_two("3G " + sim.Get_TDPercentage(),"", 0 , y,x);
				}else if(td !=null && hour != null){
			        CrateDesktoprigth_two("3G " + sim.Get_TDPercentage(), "闲时 " + sim.get_IdleHoursPercentage(), 0 , y,x);
				}else if(td == null && hour == null){
			        CrateDesktoprigth_two("闲时 0","流量 0", 0 , y,x);
				}
		  }
		 default:
			break;
		}
     }
	/**
	 * Back closes the dialog, docks the edge window again and saves the desktop switch; returning
	 * false leaves the key to default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialog !=null)
			dialog.dismiss();
			closeDesktopView(desktopposition[1] - getStatusHeight());
			sim.savedesktop(dekstop_switch);
			return false;
		}
		return false;
	}
    /**
     * Rebuilds the edge window after the dialog closes. Removing it first empties its field, so
     * addView inflates a fresh one. The side follows wmParams.x, which docking sets to 0 or the
     * screen width, and y is a window y.
     */
    private void closeDesktopView(int y)
	 {
    	RemoveDesktopThesuspended();
		if(check_desktop == 1 || check_desktop == 2)
		{
			setParams(0);
		}else if(check_desktop == 3 || check_desktop == 4){
		    setParams(1);
		}
		if(donwX == x && downY == y)
     	{
	     y = onTouchY;
		}
		
		if(wmParams.x >= dmwidth / 2)
		{
			wmParams.x = dmwidth;
			addView("righth",sim.getdesktop_type(),y,wmParams.x);
		}
		else
		{
			wmParams.x = 0;
			addView("left",sim.getdesktop_type(),y,wmParams.x);
		}
	}
    
    /**
     * Removes the window named by check_desktop if it is attached and clears its field, so the
     * next builder call inflates it again.
     */
    private void RemoveDesktopThesuspended()
    {
		switch (check_desktop) {
		case 3:
			if(desktoprigth_two!=null)
			{
				wm.removeView(desktoprigth_two);
			}
			desktoprigth_two = null;
			break;
      case 4:
      	if(desktopleft_two!=null)
    		{
      		wm.removeView(desktopleft_two);
    		}
      	desktopleft_two = null;
      default:
			break;
		}
    }
	/**
	 * A touch outside the dialog takes the same path as back.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		 closeDesktopView(desktopposition[1] - getStatusHeight());
		 sim.savedesktop(dekstop_switch);
	}

	/**
	 * Same screen and speed setup as onStart. START_REDELIVER_INTENT asks the system to restart
	 * the service with its last intent if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("DesktopServe", "onStartCommand");
		 dmheigth = sim.GetHeigthScreen();
		 dmwidth = sim.GetWidthScreen();
		 if(dmheigth >=1280){
			 speed = 200;
		 }else{
			 speed = 350;
		 }
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * True when no package total at all is stored; the polling loop then removes the floating
	 * windows.
	 */
	private boolean NotOrderMeal()
	{
		return (sim.Get_CMCC_AutoTotal() == null && sim.Get_WLANTotal() == null && sim.get_GPRSTotal() == null && sim.Get_TDTotal() == null && sim.get_IdleHoursTotoal() == null);
	}

}
