/*
 * Drives the screen shown while the device is logged in to a hotspot, with a running connection
 * timer, the current SSID and account, and a grid of app shortcuts. Connection state is checked in
 * two ways: runnable_stop polls the SSID every three seconds while the activity is resumed, and
 * each onResume starts a CallBack network probe that sends the user to SpotManagerController when
 * it fails. Eight user-editable slots are kept in ApritConfigMananger, with their icons saved as
 * files under BJ_WLAN_ROOTURL on external storage and reloaded by moreImageViewInit. The picker,
 * the long-press popup and the item handler share the slot being edited through buttonOnClick.
 * Function must run before onResume, because onResume reads the config object it creates.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;
import com.zentezo.g3wlan.client.beijing.activity.MyApplicationActivty;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.activity.main.MainDisconnect;
import com.zentezo.g3wlan.client.beijing.adpter.AproitAdpter;
import com.zentezo.g3wlan.client.beijing.function.aripot.ApriontLogin;
import com.zentezo.g3wlan.client.beijing.function.aripot.ApritConfigMananger;
import com.zentezo.g3wlan.client.beijing.function.device.FileUtils;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.IntentManager;
import com.zentezo.g3wlan.client.beijing.function.manager.Notification_Manage;
import com.zentezo.g3wlan.client.beijing.function.manager.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All clicks, long clicks and list item clicks from every view on the screen come to this one
 * instance, and each handler picks the view by reference comparison.
 */
public class OnlineActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,AdapterView.OnItemClickListener{

private TextView tv_ssidtype,tv_accuto;
private Chronometer tv_time;
private Button button_Back,button_disconnect,button_hide;
private String ssidtype=null;
private LinearLayout linearLayout;
/**
 * Each package constant below is paired with a download URL in onClick: ApplicationTask checks
 * whether the package is installed and offers the URL only when it is not.
 */
private static final String BJ_WLAN="com.bmcc.ms.ui";
private static final String BJ_WLANURL="http://download.example:9090/mscp/business/download.action?filename=Android_2x.apk&dchannel=1&ua=Mozilla/4.0%20(compatible;%20MSIE%206.0;%20Windows%20NT%205.1;%20SV1;%20Mozilla/4.0%20(compatible;%20MSIE%206.0;%20Windows%20NT%205.1;%20SV1)%20;%20InfoPath.2;%20.NET%20CLR%202.0.50727;%20SE%202.X%20MetaSr%201.0";
/**
 * Relative directory under external storage. Function creates it and saveBitmap writes slot icons
 * into it, but moreImageViewInit builds the same path from a literal, so both places must change
 * together.
 */
public static final String BJ_WLAN_ROOTURL="bjwlan_2/";
private static final String SHOUJIDAOHANGURL="http://cdn.market.hiapk.com/data/upload/2012/11_09/13/com.ophone.reader.ui_135805.apk";
private static final String  SHOUJIPACAGENAME="com.ophone.reader.ui";
/**
 * ApplicationTask treats this package specially on one device model and may launch an alternative
 * package in its place.
 */
private static final String NAMEFX="cn.com.fetion";
private View dialogview;
private static final String NAMEFXURL="http://sc.hiapk.com/m/downloads?id=cn.com.fetion&vcode=110818";
private static final String NAMEEMAIL="cn.cj.pe";
private static final String NAMEEMAILURL="http://apk.hiapk.com/m/downloads?id=cn.cj.pe&vcode=564";
private static final String SHIMINGZHUYEURL="http://wap.mybj.gov.cn/wap/SoftDLAction/downloadLocal.action?nodeid=9352&name=Android%E5%B9%B3%E5%8F%B0&mobileDpi=480X800";
private static final String SHIMINGZHUYE_PACKNAME="com.dheaven.mscapp";
/**
 * Opened straight in a browser with no install check, like the literal URL used for
 * img_yingyongtuijian.
 */
private static final String WANGYETUIJIANURL="http://203.0.113.44/myhotspot/list.do";
private ConfigManager configManager=null;
private BJWifiManager wifi=null;
//key login number
public static String loginnumber;
public static void SetLoginNumber(String number){
	loginnumber=number;
}
public String GetLoginNumber(){
	return loginnumber;
}
private Notification_Manage notificationManager=null;
/**
 * Points to the live instance from onCreate onward. The disconnect button and a failed CallBack
 * probe set it back to null.
 */
public static  OnlineActivity onlineActivity;
public static Button fillButton;
/**
 * Static flag raised by every long press, even on an empty slot, and lowered only when
 * canlePoPoWindow finds a popup to dismiss. The delete button does nothing unless it is true.
 */
static boolean isLongClick=false;
/**
 * Created with the field initialisers during construction on the main thread, so runnables posted
 * to it run on the UI thread and may touch views.
 */
Handler handler=new Handler(){
	
};
private ImageView onlie_img=null;
private TextView tvonlie=null;
Dialog dialog1=null;
Runnable showNotification=new Runnable() {
	
	@Override
	public void run() {
		notificationManager.ShowNotice_Main(OnlineActivity.class);
	}
};
private ImageView img_feixin=null;
private ImageView img_beijingyidongfuwu=null;
private ImageView img_zhuye=null;
private ImageView img_applicationtuijian=null;
private ImageView img_yingyongtuijian=null;
private ImageView img_moreapplication=null;
private ImageView img_more1=null;
private ImageView img_more2=null;
private ImageView img_more3=null;
private ImageView img_more4=null;
private ImageView img_more5=null;
private ImageView img_more6=null;
private ImageView img_more7=null;
private ImageView img_more8=null;
@Override
protected void onCreate(Bundle savedInstanceState) {
	// The layout must be set before initViewController and initShortcutApply, because findViewById
	// returns null without it.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.onlinelayout);
	onlineActivity=this;
	notificationManager=new Notification_Manage(this);
	
	initViewController();
	initShortcutApply();
	Function();
	// The chronometer base is the moment of creation, so the timer shows how long this screen has
	// existed, not how long the connection has lasted.
	tv_time.setBase(SystemClock.elapsedRealtime());
	tv_time.start();
	// When ssidtype is null, or is not one of the three names below, the account text is left
	// untouched and configManager stays null.
	ssidtype=LoginSSIDType.ssidtype;
	wifi=new BJWifiManager(this);
if(ssidtype!=null){
	// Both CMCC types read the account from ConfigManager.CMCC storage. The in-memory login number
	// wins when set; otherwise the stored account is shown.
	if(ssidtype.equals("CMCC")||ssidtype.equals("CMCC-AUTO")){
		configManager=new ConfigManager(this, ConfigManager.CMCC);
		String number=GetLoginNumber();
		if(number!=null&&number.length()!=0){
			tv_accuto.setText(number);
		}else{
			tv_accuto.setText(configManager.readAccount());
		}
	}else if(ssidtype.equals("CMCC-EDU")){
		// The education network always shows its stored account and never the in-memory login
		// number.
		configManager=new ConfigManager(this, ConfigManager.EDU);
		tv_accuto.setText(configManager.readAccount());
	}
}
// The SSID label and the login notification are updated only when ConnectionSSID.bare gives a
// non-null name for the current connection.
if(ConnectionSSID.bare(wifi.getConectInfo().getSSID())!=null){
   tv_ssidtype.setText(ConnectionSSID.bare(wifi.getConectInfo().getSSID()));
   notificationManager.LoginFishNotifi(ConnectionSSID.bare(wifi.getConectInfo().getSSID()));
}
}


/**
 * Binds the status views and wires the back, hide and disconnect buttons to onClick. onCreate
 * starts tv_time right after this, so the binding must come first.
 */
void initViewController(){
	tv_ssidtype=(TextView)findViewById(R.id.five_main_typessid);
	tv_time=(Chronometer)findViewById(R.id.five_main_time);
	button_Back=(Button)findViewById(R.id.online_btn_back_detail);
	button_Back.setOnClickListener(this);
	button_hide=(Button)findViewById(R.id.five_mainbtnhidde);
	button_hide.setOnClickListener(this);
	button_disconnect=(Button)findViewById(R.id.five_mainbtncust);
	button_disconnect.setOnClickListener(this);
	tv_accuto=(TextView)findViewById(R.id.five_main_zhanghao);
	onlie_img=(ImageView)findViewById(R.id.five_mainimg);
	tvonlie=(TextView)findViewById(R.id.five_main_zaixian);
}

/**
 * The eight numbered slots get both click and long-click listeners, while the fixed shortcuts get
 * click only. The label fields assigned here are declared further down the class.
 */
void initShortcutApply(){
	img_feixin=(ImageView)findViewById(R.id.hotspot_feixin);
	img_feixin.setOnClickListener(this);
	img_beijingyidongfuwu=(ImageView)findViewById(R.id.hotspot_beijiyidongfuwu);
	img_beijingyidongfuwu.setOnClickListener(this);
	img_zhuye=(ImageView)findViewById(R.id.hotspot_139youxiang);
	img_zhuye.setOnClickListener(this);
	img_applicationtuijian=(ImageView)findViewById(R.id.hotspot_shimingzhuye);
	img_applicationtuijian.setOnClickListener(this);
	img_yingyongtuijian=(ImageView)findViewById(R.id.hotspot__redianyingyong);
	img_yingyongtuijian.setOnClickListener(this);
	img_moreapplication=(ImageView)findViewById(R.id.hotspot_benjiyingyong);
	img_moreapplication.setOnClickListener(this);
	img_more1=(ImageView)findViewById(R.id.hotspot_more_1);
	img_more1.setOnClickListener(this);
	img_more2=(ImageView)findViewById(R.id.hotspot_more_2);
	img_more2.setOnClickListener(this);
	img_more3=(ImageView)findViewById(R.id.hotspot_more_3);
	img_more3.setOnClickListener(this);
	img_more4=(ImageView)findViewById(R.id.hotspot_more_4);
	img_more4.setOnClickListener(this);
	img_more5=(ImageView)findViewById(R.id.hotspot_more_5);
	img_more5.setOnClickListener(this);
	img_more6=(ImageView)findViewById(R.id.hotspot_more_6);
	img_more6.setOnClickListener(this);
	img_more7=(ImageView)findViewById(R.id.hotspot_more_7);
	img_more7.setOnClickListener(this);
	img_more8=(ImageView)findViewById(R.id.hotspot_more_8);
	img_more8.setOnClickListener(this);
	img_more1.setOnLongClickListener(this);
	img_more2.setOnLongClickListener(this);
	img_more3.setOnLongClickListener(this);
	img_more4.setOnLongClickListener(this);
	img_more5.setOnLongClickListener(this);
	img_more6.setOnLongClickListener(this);
	img_more7.setOnLongClickListener(this);
	img_more8.setOnLongClickListener(this);
	onlie_tv_appname1=(TextView)findViewById(R.id.hotspot_appname1);
	onlie_tv_appname2=(TextView)findViewById(R.id.hotspot_appname2);
	onlie_tv_appname3=(TextView)findViewById(R.id.hotspot_appname3);
	onlie_tv_appname4=(TextView)findViewById(R.id.hotspot_appname4);
	onlie_tv_appname5=(TextView)findViewById(R.id.hotspot_appname5);
	onlie_tv_appname6=(TextView)findViewById(R.id.hotspot_appname6);
	onlie_tv_appname7=(TextView)findViewById(R.id.hotspot_appname7);
	onlie_tv_appname8=(TextView)findViewById(R.id.hotspot_appname8);
	img_wangyetuijian=(ImageView)findViewById(R.id.hotspot_redianxinwen);
	img_wangyetuijian.setOnClickListener(this);
	img_daohang=(ImageView)findViewById(R.id.hotspot_shoujidaohang);
	img_daohang.setOnClickListener(this);
}

public void NetWorkdDisconnect(){
	ConnectionSSID.closed();
}

/**
 * Shows the picker that assigns an app to the slot named in buttonOnClick. It returns early if
 * dialog1 is already showing, so repeated taps do not stack dialogs.
 */
public void showDialogApplication(){
	if(dialog1!=null&&dialog1.isShowing()){
		
		return;
	}
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	dialogview =(LinearLayout)factory.inflate(R.layout.addapplication, null);
	builder.setView(dialogview);
	builder.setTitle("快捷方式");
	linearLayout=(LinearLayout)dialogview.findViewById(R.id.layout);
	// While the background scan has not filled list_application yet, the loading layout stays
	// visible and ShowDialog waits for the list.
	if(list_application==null||list_application.size()==0){
		linearLayout.setVisibility(View.VISIBLE);
		new ShowDialog().execute("");
		
	}else{
		linearLayout.setVisibility(View.GONE);
		
	}
	show_listapplication=(ListView)dialogview.findViewById(R.id.listview_show);
	show_listapplication.setOnItemClickListener(this);
	
	// The adapter is built over whatever list object list_application holds at this moment.
	// ShowDialog rebinds it later because the scan thread replaces the list instead of filling it.
	show_listapplication.setAdapter(new AproitAdpter(list_application,this));
	show_listapplication.setCacheColorHint(0);
	dialog1=builder.show();
	builder.setCancelable(true);
}
/**
 * Waits off the UI thread for the app list and then rebinds the picker on the UI thread.
 */
public class ShowDialog extends AsyncTask<String, String, String>{

	@Override
	protected String doInBackground(String... urlstring) {
		
		// i runs from 0 to 60, so the list is checked 61 times with one-second sleeps between
		// checks, giving roughly a minute before it gives up with null.
		for(int i=0;i<=60;i++){
			if(list_application!=null&&list_application.size()!=0){
				return "suceess";
			}
			// An interrupted sleep is ignored, and the loop simply goes on to the next check.
			try{
				Thread.sleep(1000);
			}catch (Exception e) {
				
			}
			
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		linearLayout.setVisibility(View.GONE);
			show_listapplication.setAdapter(new AproitAdpter(list_application,OnlineActivity.this));
			show_listapplication.setCacheColorHint(0);
		
			
		
	}
	
	
	
}
/**
 * Dismisses the edit/delete popup and clears isLongClick. When no popup was ever created, the flag
 * is left as it was.
 */
private void canlePoPoWindow(){
	if(popwindwon!=null){
	popwindwon.dismiss();
	isLongClick=false;
	}
}
private ListView listview_localapps=null;
private ProgressDialog pd=null;
private ApriontLogin apriontLogin=null;
private Intent intent=null;
private ApritConfigMananger arpoitconfig=null;
private TaskManager taskManager=null;
private IntentManager intentManager=null;
private ListView show_listapplication=null;
private FileUtils filetool=null;
/**
 * Volatile because the scan thread started in Function assigns it while the UI thread and
 * ShowDialog's worker thread read it.
 */
private volatile List<ApplicationIfon> list_application=null;
/**
 * Holds "more1" to "more8" for the slot under edit. Long press and the empty-slot click set it,
 * and onItemClick, delete and edit read it. While it is empty, a picker choice changes no slot.
 */
private String buttonOnClick="";
private PopupWindow popwindwon=null;
private Button btn_eidte,btn_delete=null;
private ImageView iamgeview=null;
private ApplicationListCount applicationListCount=null;
private TextView onlie_tv_appname1=null;
private TextView onlie_tv_appname2=null;
private TextView onlie_tv_appname3=null;
private TextView onlie_tv_appname4=null;
private TextView onlie_tv_appname5=null;
private TextView onlie_tv_appname6=null;
private TextView onlie_tv_appname7=null;
private TextView onlie_tv_appname8=null;
private ImageView img_wangyetuijian=null;
/**
 * X offsets for the long-press popup, one per slot, added to the slot's right edge. Slots 5 to 8
 * reuse the values of slots 1 to 4 because they form a second row under the first.
 */
private int popowindown_xmore1=0;
private int popowindown_xmore2=0;
private int popowindown_xmore3=0;
private int popowindown_xmore4=0;
private int popowindown_xmore5=0;
private int popowindown_xmore6=0;
private int popowindown_xmore7=0;
private int popowindown_xmore8=0;
/**
 * Y offset for slots 1 to 4, while popowindowny1 serves slots 5 to 8. Both are added to the slot's
 * bottom edge.
 */
private int popowindowny=0;
private int popowindowny1=0;
private DisplayMetrics dma=null;
private ImageView img_daohang=null;
/**
 * Creates the managers and starts the app scan. list_application first gets an empty list, so code
 * that runs before the scan finishes sees an empty list rather than null.
 */
public void Function(){
	taskManager=new TaskManager(this);
	intentManager=new IntentManager(this);
	list_application=new ArrayList<ApplicationIfon>();
	arpoitconfig=new ApritConfigMananger(this);
	applicationListCount=new ApplicationListCount(this);
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// sortApplication runs on a plain thread, and its result replaces the list wholesale.
			// Nothing waits for it except ShowDialog's polling.
			list_application=applicationListCount.sortApplication();
			
		}
	}).start();
	
	filetool=new FileUtils();
	filetool.createSDDir(BJ_WLAN_ROOTURL);
	//获取像素
	dma=new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dma);
	Log.v("wlanclient","dmawidth=="+dma.widthPixels);
	// Popup offsets depend on the exact screen width in pixels. Widths other than 480, 540, 720,
	// 800 and 1080 keep every offset at 0. For example, at width 720 a long press on slot 3 uses x
	// = getRight()+245 and y = getBottom()-20.
	switch(dma.widthPixels){
	case 480:
		popowindowny=30;
		popowindowny1=130;
		 popowindown_xmore1=-70;
		 popowindown_xmore2=45;
		 popowindown_xmore3=150;
		 popowindown_xmore4=260;
		
		 popowindown_xmore5=-70;
		 popowindown_xmore6=45;
		 popowindown_xmore7=150;
		 popowindown_xmore8=260;
		break;
	case 540:
		popowindowny=-30;
		popowindowny1=80;
		 popowindown_xmore1=-70;
		popowindown_xmore2=50;
		popowindown_xmore3=180;
		popowindown_xmore4=300;
		
		popowindown_xmore5=-70;
		popowindown_xmore6=50;
		popowindown_xmore7=180;
		popowindown_xmore8=300;
		break;
	case 720:
		popowindowny=-20;
		popowindowny1=100;
		 popowindown_xmore1=-90;
		    popowindown_xmore2=80;
			popowindown_xmore3=245;
			popowindown_xmore4=410;
			
			popowindown_xmore5=-90;
			popowindown_xmore6=80;
			popowindown_xmore7=245;
			popowindown_xmore8=410;
			break;
	case 800:
		popowindowny=20;
		popowindowny1=160;
		popowindown_xmore1=-90;
	    popowindown_xmore2=80;
		popowindown_xmore3=270;
		popowindown_xmore4=460;
		
		popowindown_xmore5=-90;
		popowindown_xmore6=80;
		popowindown_xmore7=270;
		popowindown_xmore8=460;
		break;
		
	// 1080 reuses the same values as 800.
	case 1080:
		popowindowny=20;
		popowindowny1=160;
		popowindown_xmore1=-90;
	    popowindown_xmore2=80;
		popowindown_xmore3=270;
		popowindown_xmore4=460;
		popowindown_xmore5=-90;
		popowindown_xmore6=80;
		popowindown_xmore7=270;
		popowindown_xmore8=460;
		break;
	}
	
}

/**
 * Opens MyApplicationActivty and passes the given string as the "online" extra.
 */
public void skipIntent(String more){
	
	intent=new Intent(this,MyApplicationActivty.class);
	intent.putExtra("online", more);
	startActivity(intent);
}
/**
 * Launches a slot's saved package. getLaunchIntentForPackage returns null when the package is
 * missing or has no launchable activity. In that case a toast appears and only the view's
 * background is reset, while the saved package stays in the config.
 */
public void skipPackname(String packname,View view){
	PackageManager pm=getPackageManager();
	Intent i=pm.getLaunchIntentForPackage(packname);
	if(i!=null){
		startActivity(i);
	}else{
		ToastOrPop.show(this,"请重新安装后调试");
		view.setBackgroundResource(R.drawable.appicon);
	}
}
/**
 * Lists the same scanned apps, but through listview_localapps, so onItemClick launches the chosen
 * app instead of saving it to a slot. This dialog never polls for the list and replaces dialog1.
 */
public void showDialogLocalApplication(){
AlertDialog.Builder builder = new AlertDialog.Builder(this);
LinearLayout layout=(LinearLayout)((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).
inflate(R.layout.addapplication, null);
builder.setView(layout);
builder.setTitle("选择应用程序");
listview_localapps=(ListView)layout.findViewById(R.id.listview_show);
listview_localapps.setOnItemClickListener(this);

listview_localapps.setAdapter(new AproitAdpter(list_application,this));
listview_localapps.setCacheColorHint(0);
builder.setCancelable(true);
dialog1=builder.show();
	
}
/**
 * Saves the chosen app into slot flag "1" to "8" and shows it. The package and name are written to
 * config, the icon is scaled to 80x80 and saved under the slot's file name, and the view is
 * updated. Any other flag saves nothing and updates no view, though the icon file is still
 * written.
 */
public void onlieskip(ApplicationIfon applicationIfon,String filename,String flag){
	if(flag.equals("1")){
	arpoitconfig.savePackName1(applicationIfon.packageName);
    arpoitconfig.saveAppName1(applicationIfon.appName);
	}else if(flag.equals("2")){
		arpoitconfig.savePackName2(applicationIfon.packageName);
		arpoitconfig.saveAppName2(applicationIfon.appName);
	}else if(flag.equals("3")){
		arpoitconfig.savePackName3(applicationIfon.packageName);
		arpoitconfig.saveAppName3(applicationIfon.appName);
	}else if(flag.equals("4")){
		arpoitconfig.savePackName4(applicationIfon.packageName);
		arpoitconfig.saveAppName4(applicationIfon.appName);
	}else if(flag.equals("5")){
		arpoitconfig.savePackName5(applicationIfon.packageName);
		arpoitconfig.saveAppName5(applicationIfon.appName);
	}else if(flag.equals("6")){
		arpoitconfig.savePackName6(applicationIfon.packageName);
        arpoitconfig.saveAppName6(applicationIfon.appName);
	}else if(flag.equals("7")){
		arpoitconfig.savePackName7(applicationIfon.packageName);
        arpoitconfig.saveAppName7(applicationIfon.appName);
	}else if(flag.equals("8")){
		arpoitconfig.savePackName8(applicationIfon.packageName);
        arpoitconfig.saveAppName8(applicationIfon.appName);
	}
	// The icon is drawn into a bitmap: launcher icons are not always BitmapDrawables (adaptive icons).
	Drawable icon=applicationIfon.appIcon;
	// Drawables without an intrinsic size report -1, and Bitmap.createBitmap rejects sizes below
	// 1, so each side is clamped to at least 1 pixel.
	Bitmap bm=Bitmap.createBitmap(Math.max(1,icon.getIntrinsicWidth()),Math.max(1,icon.getIntrinsicHeight()),Bitmap.Config.ARGB_8888);
	icon.setBounds(0,0,bm.getWidth(),bm.getHeight());
	icon.draw(new Canvas(bm));
	bm=	zoomBitmap(bm);
	saveBitmap(bm, BJ_WLAN_ROOTURL+filename);
	// Each label is read back from the config rather than taken from applicationIfon, so it shows
	// what was actually stored.
	if(flag.equals("1")){
		img_more1.setImageBitmap(bm);
		onlie_tv_appname1.setText(arpoitconfig.appName1());
	}else if(flag.equals("2")){
		img_more2.setImageBitmap(bm);
		onlie_tv_appname2.setText(arpoitconfig.appName2());
	}else if(flag.equals("3")){
		img_more3.setImageBitmap(bm);
		onlie_tv_appname3.setText(arpoitconfig.appNam3());
	}else if(flag.equals("4")){
		img_more4.setImageBitmap(bm);
		onlie_tv_appname4.setText(arpoitconfig.appName4());
	}else if(flag.equals("5")){
		img_more5.setImageBitmap(bm);
		onlie_tv_appname5.setText(arpoitconfig.appName5());
	}else if(flag.equals("6")){
		img_more6.setImageBitmap(bm);
		onlie_tv_appname6.setText(arpoitconfig.appName6());
	}else if(flag.equals("7")){
		img_more7.setImageBitmap(bm);
		onlie_tv_appname7.setText(arpoitconfig.appName7());
	}else if(flag.equals("8")){
		img_more8.setImageBitmap(bm);
		onlie_tv_appname8.setText(arpoitconfig.appName8());
	}

}
/**
 * Writes the bitmap as PNG to external storage joined with "/" and filename. The quality value 100
 * has no effect on lossless PNG. The stream is closed in finally, and any exception is dropped, so
 * a failed write is noticed only when moreImageViewInit later decodes nothing.
 */
public void saveBitmap(Bitmap bitmap,String filename) {
    try {
        File file = new File(Environment.getExternalStorageDirectory()+"/"+filename);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {  
            out.flush();  
        }
        } finally {
            out.close();
 
        }  
    } catch (Exception e) {  
 
    }  
}  
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the SSID label and ssidtype whenever a name is available. This ssidtype is
		// what the disconnect dialog later receives.
		String ssid=ConnectionSSID.bare(wifi.getConectInfo().getSSID());
		if(ssid!=null){
			ssidtype=ssid;
			tv_ssidtype.setText(ssid);
		}
		// Reloads slot icons and labels from config and the saved files, so edits made while the
		// screen was away appear again.
		moreImageViewInit();
		ConnectionSSID.open();
		// A new probe runs on every resume, and a failed probe can finish this activity.
		new CallBack().execute("");
		// post runs the check at once, and runnable_stop then reschedules itself every 3000 ms
		// until onPause removes it.
		handler.post(runnable_stop);
		notificationManager.ShowNotice_Main(OnlineActivity.class);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the notification with id 2 through Notification_Manage.
		notificationManager.canle_notice(2);
		Log.v("wlanclient","online_onDestroy");
	}
@Override
protected void onStop() {
	super.onStop();
}
@Override
protected void onPause() {
	super.onPause();
	// Stops the self-rescheduling chain. Without this, each onResume would add another copy and
	// the checks would keep running in the background.
	handler.removeCallbacks(runnable_stop);
}
 Runnable runnable_stop=new Runnable() {
	
	@Override
	public void run() {
		// A null name from ConnectionSSID.bare counts as offline: the timer is stopped and reset
		// to 00:00, and the status text and image switch. Nothing here switches them back when the
		// name returns.
		if(ConnectionSSID.bare(wifi.getConectInfo().getSSID())==null){
			tv_time.stop();
			tv_time.setText("00:00");
			tvonlie.setText("离线");
			onlie_img.setImageResource(R.drawable.wifixinhao4);
		}
		// The reschedule happens whether or not the device is offline, so polling continues until
		// onPause.
		handler.postDelayed(this, 3000);
	}
};


@Override
	public void onClick(View v) {
		if(v==button_Back){
			intent=new Intent(this,SpotManagerController.class);
			startActivity(intent);
		}else if(v==button_disconnect){
			// The connection bookkeeping is closed and the static instance cleared before the
			// disconnect dialog appears, whatever the user then chooses in it.
			MainDisconnect disconnectWlan=new MainDisconnect(this, wifi);
			ConnectionSSID.closed();
			onlineActivity=null;
			disconnectWlan.showDialog(ssidtype);
			
			
		}else if(v==button_hide){
			
			// Sends the whole task to the background without finishing, so the timer and the state
			// of this screen survive.
			moveTaskToBack(true);
		}
		else if(v==img_more1){
			// A slot with a saved package launches it. An empty slot opens the picker only when
			// its long-press flag is not set. The flag is cleared in either case, so a pending
			// flag blocks the picker for exactly one click.
			if(arpoitconfig.getPackName1()!=null){
				skipPackname(arpoitconfig.getPackName1(),v);	
			}else if(!arpoitconfig.getOnClickLong1()){
				buttonOnClick="more1";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong1(false);
		}
		else if(v==img_more2){
			if(arpoitconfig.getPackName2()!=null){
				skipPackname(arpoitconfig.getPackName2(),v);
			}
			else if(!arpoitconfig.getOnClickLong2()){
				buttonOnClick="more2";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong2(false);
		}
		else if(v==img_more3){
			if(arpoitconfig.getPackName3()!=null){
				skipPackname(arpoitconfig.getPackName3(),v);
			}
			else if(!arpoitconfig.getOnClickLong3()){
				buttonOnClick="more3";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong3(false);
		}
		else if(v==img_more4){
			if(arpoitconfig.getPackName4()!=null){
				skipPackname(arpoitconfig.getPackName4(),v);
			}
			else if(!arpoitconfig.getOnClickLong4()){
				buttonOnClick="more4";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong4(false);
		}
		else if(v==img_more5){
			if(arpoitconfig.getPackName5()!=null){
				skipPackname(arpoitconfig.getPackName5(),v);
			}else if(!arpoitconfig.getOnClickLong5()){
				buttonOnClick="more5";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong5(false);
		}
		else if(v==img_more6){
			if(arpoitconfig.getPackName6()!=null){
				skipPackname(arpoitconfig.getPackName6(),v);
			}else if(!arpoitconfig.getOnClickLong6()){
				buttonOnClick="more6";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong6(false);
		}
		else if(v==img_more7){
			if(arpoitconfig.getPackName7()!=null){
				skipPackname(arpoitconfig.getPackName7(),v);
			}else if(!arpoitconfig.getOnClickLong7()){
				buttonOnClick="more7";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong7(false);
		}
		else if(v==img_more8){
			if(arpoitconfig.getPackName8()!=null){
				skipPackname(arpoitconfig.getPackName8(),v);		
			}else if(!arpoitconfig.getOnClickLong8()){
				buttonOnClick="more8";
				showDialogApplication();
			}
			arpoitconfig.saveOnClickLong8(false);
		}else if(v==img_feixin){
			// Each fixed shortcut shows the shared pd progress dialog and starts ApplicationTask
			// with a package name and download URL. onPostExecute dismisses pd.
			pd = ProgressDialog.show(OnlineActivity.this, "飞信","正在加载数据..." );
			new ApplicationTask().execute(NAMEFX,NAMEFXURL);
		}
		else if(v==img_beijingyidongfuwu){
			pd = ProgressDialog.show(OnlineActivity.this, "北京移动服务","正在加载数据..." );
			new ApplicationTask().execute(BJ_WLAN,BJ_WLANURL);	
		}
		else if(v==img_zhuye){
			pd = ProgressDialog.show(OnlineActivity.this, "139邮箱","正在加载数据..." );
			new ApplicationTask().execute(NAMEEMAIL,NAMEEMAILURL);
		}
		else if(v==img_applicationtuijian){
			pd = ProgressDialog.show(OnlineActivity.this, "北京市民主页","正在加载数据..." );
			new ApplicationTask().execute(SHIMINGZHUYE_PACKNAME,SHIMINGZHUYEURL);
			
		}
		else if(v==img_moreapplication){
			showDialogLocalApplication();
		}else if(v==btn_delete){
			if(isLongClick){
			if(arpoitconfig.getOnClickLong1()&&buttonOnClick.equals("more1")){
				Log.v("wlanclient","delete 1");
				arpoitconfig.saveOnClickLong1(false);
				arpoitconfig.savePackName1(null);
				onlie_tv_appname1.setText("添加");
			}if(arpoitconfig.getOnClickLong2()&&buttonOnClick.equals("more2")){
				Log.v("wlanclient","delete 2");
				arpoitconfig.saveOnClickLong2(false);
				arpoitconfig.savePackName2(null);
				onlie_tv_appname2.setText("添加");
			}if(arpoitconfig.getOnClickLong3()&&buttonOnClick.equals("more3")){
				Log.v("wlanclient","delete 3");
				arpoitconfig.saveOnClickLong3(false);
				arpoitconfig.savePackName3(null);
				 onlie_tv_appname3.setText("添加");
			}if(arpoitconfig.getOnClickLong4()&&buttonOnClick.equals("more4")){
				Log.v("wlanclient","delete 4");
				arpoitconfig.saveOnClickLong4(false);
				onlie_tv_appname4.setText("添加");
			    arpoitconfig.savePackName4(null);
			}if(arpoitconfig.getOnClickLong5()&&buttonOnClick.equals("more5")){
				Log.v("wlanclient","delete 5");
				arpoitconfig.saveOnClickLong5(false);
				onlie_tv_appname5.setText("添加");
				arpoitconfig.savePackName5(null);
			}if(arpoitconfig.getOnClickLong6()&&buttonOnClick.equals("more6")){
				Log.v("wlanclient","delete 6");
				arpoitconfig.saveOnClickLong6(false);
				onlie_tv_appname6.setText("添加");
				arpoitconfig.savePackName6(null);
			}if(arpoitconfig.getOnClickLong7()&&buttonOnClick.equals("more7")){
				Log.v("wlanclient","delete 7");
				arpoitconfig.saveOnClickLong7(false);
				onlie_tv_appname7.setText("添加");
				arpoitconfig.savePackName7(null);
			}if(arpoitconfig.getOnClickLong8()&&buttonOnClick.equals("more8")){
				Log.v("wlanclient","delete 8");
				arpoitconfig.saveOnClickLong8(false);
				onlie_tv_appname8.setText("添加");
				arpoitconfig.savePackName8(null);
			}
			
		}
			canlePoPoWindow();
			// iamgeview is the slot view saved by showPoPoWindown, reset to the default icon.
			iamgeview.setImageResource(R.drawable.appicon);
		}else if(v==btn_eidte){
			// buttonOnClick still names the slot chosen by the long press, so the app picked next
			// replaces that slot's app.
			canlePoPoWindow();
			showDialogApplication();
		}else if(v==img_yingyongtuijian){
			openBrow("http://203.0.113.44/myapp/?t=3&d=2&c=7");
		}else if(v==img_wangyetuijian){
			openBrow(WANGYETUIJIANURL);
		}else if(v==img_daohang){
			pd = ProgressDialog.show(OnlineActivity.this, "手机阅读","正在加载数据..." );
			new ApplicationTask().execute(SHOUJIPACAGENAME,SHOUJIDAOHANGURL);
		}
			
	}
	/**
	 * Builds the edit/delete popup for a slot. Its buttons become btn_eidte and btn_delete, which
	 * onClick matches by reference. Focusable plus outside-touchable with a background drawable
	 * lets a touch outside the popup dismiss it.
	 */
	public void showPoPoWindown(View iamgeview,int x,int y){
		View layout=LayoutInflater.from(this).inflate(R.layout.popowindonw, null);
		
		  popwindwon = new PopupWindow(layout,
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		  
		   btn_eidte=(Button)layout.findViewById(R.id.btn_popwedite);
		   btn_delete=(Button)layout.findViewById(R.id.btn_popwddelte);
		   btn_delete.setOnClickListener(this);
		   btn_eidte.setOnClickListener(this);
		   popwindwon.setTouchable(true);
		   popwindwon.setFocusable(true);
		 
		   popwindwon.setOutsideTouchable(true);
		   popwindwon.setBackgroundDrawable(getResources().getDrawable(R.drawable.popowindowbackground));
		   // x and y are added to the anchor's right and bottom edges, which are measured within
		   // its parent, and passed as offsets for Gravity.LEFT.
		   popwindwon.showAtLocation(iamgeview,
					Gravity.LEFT, iamgeview.getRight()+x, iamgeview.getBottom()+y);
				   
		
		   popwindwon.showAsDropDown(iamgeview);
			   // Keeps the anchor so the delete branch can reset its icon after the popup closes.
			   this.iamgeview=(ImageView)iamgeview;
	}
	@Override
	public boolean onLongClick(View v) {
		isLongClick=true;
		
		if(v==img_more1){
			if(arpoitconfig.getPackName1()!=null){
			Log.v("wlanclient","onLong img_more1");
			showPoPoWindown(img_more1,popowindown_xmore1,popowindowny);
			buttonOnClick="more1";
			arpoitconfig.saveOnClickLong1(true);
		}
		}else if(v==img_more2){
			if(arpoitconfig.getPackName2()!=null){
			Log.v("wlanclient","onLong img_more2");
			buttonOnClick="more2";
			showPoPoWindown(img_more2,popowindown_xmore2,popowindowny);
			arpoitconfig.saveOnClickLong2(true);
		   }
		}else if(v==img_more3){
			if(arpoitconfig.getPackName3()!=null){
			Log.v("wlanclient","onLong img_more3");
			buttonOnClick="more3";
			showPoPoWindown(img_more3,popowindown_xmore3,popowindowny);
			arpoitconfig.saveOnClickLong3(true);
		}
		}else if(v==img_more4){
			if(arpoitconfig.getPackName4()!=null){
			Log.v("wlanclient","onLong img_more4");
			buttonOnClick="more4";
			showPoPoWindown(img_more4,popowindown_xmore4,popowindowny);
			arpoitconfig.saveOnClickLong4(true);
		}
		}else if(v==img_more5){
			if(arpoitconfig.getPackName5()!=null){
			Log.v("wlanclient","onLong img_more5");
			buttonOnClick="more5";
			showPoPoWindown(img_more5,popowindown_xmore5,popowindowny1);
			arpoitconfig.saveOnClickLong5(true);
		}
		}else if(v==img_more6){
			if(arpoitconfig.getPackName6()!=null){
			Log.v("wlanclient","onLong img_more6");
			buttonOnClick="more6";
			showPoPoWindown(img_more6,popowindown_xmore6,popowindowny1);
			arpoitconfig.saveOnClickLong6(true);
		}
		}else if(v==img_more7){
			if(arpoitconfig.getPackName7()!=null){
			Log.v("wlanclient","onLong img_more7");
			buttonOnClick="more7";
			showPoPoWindown(img_more7,popowindown_xmore7,popowindowny1);
			arpoitconfig.saveOnClickLong7(true);
		}
		}else if(v==img_more8){
			if(arpoitconfig.getPackName8()!=null){
			Log.v("wlanclient","onLong img_more8");
			buttonOnClick="more8";
			showPoPoWindown(img_more8,popowindown_xmore8,popowindowny1);
			arpoitconfig.saveOnClickLong8(true);
		}
		}
		
		return true;
	}
	/**
	 * Scales any bitmap to exactly 80x80 without keeping its aspect ratio. A 192x96 source gives
	 * scale factors 0.4167 and 0.8333, so it is stretched vertically. The filter flag smooths the
	 * result.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap){
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int new_width=80;
		int new_height=80;
		float scaleWidth=((float)new_width)/width;
		float scaleHeight=((float)new_height)/height;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap=Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix,true);
		return resizedBitmap;
	}
	/**
	 * Takes the package name in params[0] and the download URL in params[1]. It returns the URL
	 * when the package is missing, or null when the app can be launched, and applicationName
	 * records which package to launch.
	 */
	public class ApplicationTask extends AsyncTask<String,String, String>{
		String applicationName;
		
		final String  omsFxName="oms.messaging";
	
	@Override
	protected String doInBackground(String... params) {
		String url=null;
		applicationName=params[0];
		// On the "OMAP_SS" model the NAMEFX shortcut prefers omsFxName when that package is
		// installed. If it is not, NAMEFX itself is checked.
		if(Build.MODEL.equals("OMAP_SS")&&params[0].equals(NAMEFX)){
			if(taskManager.hasApplication(omsFxName)){
				Log.e("TAG", "feixing");
				applicationName=omsFxName;
			}else{	
				if(!taskManager.hasApplication(params[0])){
					url=params[1];
				} 
			}
		
		}else{
			if(!taskManager.hasApplication(params[0])){
				url=params[1];
			  
			}
		}
		try {
			// The three-second sleep always runs, so the progress dialog stays up for at least
			// that long even when the result is known at once.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return url;
	}
	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		if(pd!=null){
			pd.dismiss();
		}
		// A non-null result means the app is missing: the user is asked to confirm before the URL
		// opens in a browser. A null result launches applicationName through IntentManager.
		if(result!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(OnlineActivity.this);
			builder.setMessage("您的手机内未发现该应用，是否立即下载？（如开始下载后浏览器未能自动关闭，请您手动点击系统“返回”键进行关闭即可）");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			        public void onClick( DialogInterface dialog, int which) {
			        	skipBrowser(result);
			        		dialog.dismiss();
			        		
			          }
			      });
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			   
			        public void onClick(DialogInterface dialog, int which) {
			      	  dialog.dismiss();
			      	  dialog.cancel();		        
			        }
			      });
			builder.show();
			}else{
				intentManager.startApplication(applicationName);
			}
		
		
		}
	
}

/**
 * Opens url with ACTION_VIEW, leaving the choice of handling app to the system. It does the same
 * as openBrow.
 */
public void skipBrowser(String url){
	Intent intent=new Intent();
	intent.setAction("android.intent.action.VIEW");
	Uri content_url=Uri.parse(url);
	intent.setData(content_url);
	startActivity(intent);
	
}
@Override
public void onItemClick(AdapterView<?> parent, View view, int postion,
		long id) {
		if(dialog1!=null){
			dialog1.dismiss();
		}
		canlePoPoWindow();
		// These file names must match the paths moreImageViewInit decodes, or the icon saved for a
		// slot will not reload on resume.
		final String more1="more1.JPEG";
		final String more2="more2.JPEG";
		final String more3="more3.JPEG";
		final String more4="more4.JPEG";
		final String more5="more5.JPEG";
		final String more6="more6.JPEG";
		final String more7="more7.JPEG";
		final String more8="more8.JPEG";
		// postion indexes the current list_application. The size check stops a tap on an empty
		// list from reaching get.
		if(list_application.size()>0){
		ApplicationIfon applicationIfon=(ApplicationIfon)list_application.get(postion);
		// In the slot picker, buttonOnClick selects which slot receives the app. An empty
		// buttonOnClick matches no branch.
		if(parent==show_listapplication){
			if(buttonOnClick.equals("more1")){
				onlieskip(applicationIfon,more1,"1");
			}else if(buttonOnClick.equals("more2")){
				onlieskip(applicationIfon,more2,"2");
			}else if(buttonOnClick.equals("more3")){
				onlieskip(applicationIfon,more3,"3");
			}else if(buttonOnClick.equals("more4")){
				onlieskip(applicationIfon,more4,"4");
			}else if(buttonOnClick.equals("more5")){
				onlieskip(applicationIfon,more5,"5");
			}else if(buttonOnClick.equals("more6")){
				onlieskip(applicationIfon,more6,"6");
			}else if(buttonOnClick.equals("more7")){
				onlieskip(applicationIfon,more7,"7");
			}else if(buttonOnClick.equals("more8")){
				onlieskip(applicationIfon,more8,"8");
			}
		}
		// In the local-apps dialog, the app launches directly. A missing launch intent only shows
		// a toast.
		if(parent==listview_localapps){
			PackageManager pm=getPackageManager();
			Intent i=pm.getLaunchIntentForPackage(applicationIfon.packageName);
			if(i!=null){
				startActivity(i);
			}else{
				ToastOrPop.show(this,"应用调取失败，请重新安装后再试。");
			}
			
		}
		
		
		
		}
}
/**
 * Restores each slot that has a saved package from its icon file and stored name. decodeFile
 * returns null for a missing file, which clears the image. Slots with no package are not touched.
 */
public void moreImageViewInit(){
	if(arpoitconfig.getPackName1()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more1.JPEG");
		img_more1.setImageBitmap(bitmap);
		onlie_tv_appname1.setText(arpoitconfig.appName1());
	}
	if(arpoitconfig.getPackName2()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more2.JPEG");
		img_more2.setImageBitmap(bitmap);
		onlie_tv_appname2.setText(arpoitconfig.appName2());
	}
	if(arpoitconfig.getPackName3()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more3.JPEG");
		img_more3.setImageBitmap(bitmap);
		onlie_tv_appname3.setText(arpoitconfig.appNam3());
	}
	if(arpoitconfig.getPackName4()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more4.JPEG");
		img_more4.setImageBitmap(bitmap);
		onlie_tv_appname4.setText(arpoitconfig.appName4());
	}
	if(arpoitconfig.getPackName5()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more5.JPEG");
		img_more5.setImageBitmap(bitmap);
		onlie_tv_appname5.setText(arpoitconfig.appName5());
	}
	if(arpoitconfig.getPackName6()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more6.JPEG");
		img_more6.setImageBitmap(bitmap);
		onlie_tv_appname6.setText(arpoitconfig.appName6());
	}
	if(arpoitconfig.getPackName7()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more7.JPEG");
		img_more7.setImageBitmap(bitmap);
		onlie_tv_appname7.setText(arpoitconfig.appName7());
	}
	if(arpoitconfig.getPackName8()!=null){
		Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/bjwlan_2/more8.JPEG");
		img_more8.setImageBitmap(bitmap);
		onlie_tv_appname8.setText(arpoitconfig.appName8());
	}
}
/**
 * Opens url in whichever app handles ACTION_VIEW for it, with no install check.
 */
public void openBrow(String url){
	Intent intent=new Intent();
	intent.setAction("android.intent.action.VIEW");
	Uri content_url=Uri.parse(url);
	intent.setData(content_url);
	startActivity(intent);
}
/**
 * Probes whether the connection really reaches the internet and leaves the screen when it does
 * not.
 */
private class CallBack extends AsyncTask<String, String,String>{

	@Override
	protected String doInBackground(String... params) {
		String result=null;
		if(apriontLogin==null){
			// The ApriontLogin object is created lazily on the first run and reused by the probes
			// of later resumes.
			apriontLogin=new ApriontLogin();
		}
		// The probe URL comes from the system property "probe.url" when that is set, or the
		// default URL otherwise. A response counts as success only when it contains the expected
		// marker text; anything else becomes null.
		result=apriontLogin.loginOffline(System.getProperty("probe.url", "http://www.baidu.com"));
		if(result!=null){
		if(result.indexOf("百度一下")==-1){
			result=null;
		}}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// On failure, CMCC-AUTO leaves only when the SSID is also gone, while every other type
		// leaves at once. Leaving clears the static instance, closes the connection state, starts
		// SpotManagerController and finishes this activity.
		if(result==null){
			if(LoginSSIDType.ssidtype.equals("CMCC-AUTO")){
				if(ConnectionSSID.bare(wifi.getConectInfo().getSSID())==null){
					onlineActivity=null;
					ConnectionSSID.closed();
					Intent intent=new Intent(OnlineActivity.this,SpotManagerController.class);
					startActivity(intent);
					finish();	
				}
			}else{
				onlineActivity=null;
				ConnectionSSID.closed();
				Intent intent=new Intent(OnlineActivity.this,SpotManagerController.class);
				startActivity(intent);
				finish();	
			}
		}
	}
	
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(KeyEvent.KEYCODE_BACK==keyCode){
	 intent=new Intent(this,SpotManagerController.class);
	 startActivityForResult(intent,200);
	}
	return false;
}





}
