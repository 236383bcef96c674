/*
 * Shows a launcher screen for the connected network: fixed icons for a few services, two web
 * links, and eight user-assigned shortcut slots. onCreate binds the views, builds the helpers and
 * starts loading the installed-app list into list_application on a background thread. It then
 * restores saved slots from arpoitconfig and from icon files on external storage. Tapping an empty
 * slot records it in buttonOnClick and opens a picker; onItemClick passes the choice to onlieskip,
 * which stores the names and icon. A long press on a filled slot opens an edit/delete popup, and
 * fixed service icons run ApplicationTask to launch the app or offer a download.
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
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;
import com.zentezo.g3wlan.client.beijing.activity.MyApplicationActivty;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.adpter.AproitAdpter;
import com.zentezo.g3wlan.client.beijing.function.aripot.ApritConfigMananger;
import com.zentezo.g3wlan.client.beijing.function.device.FileUtils;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.IntentManager;
import com.zentezo.g3wlan.client.beijing.function.manager.Notification_Manage;
import com.zentezo.g3wlan.client.beijing.function.manager.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：主界面应用程序，主要实现蛋块功能导航。
 */
public class ThirdlyNetWork extends Activity implements OnClickListener,
		OnLongClickListener, OnItemClickListener {
	// 快捷方式按钮
	private ImageView img_feixin = null; // 飞信
	private ImageView img_beijingyidongfuwu = null; // 北京移动服务
	private ImageView img_zhuye = null; // 139邮箱
	private ImageView img_applicationtuijian = null; // 北京市民主页
	private ImageView img_yingyongtuijian = null; // 应用推荐
	private ImageView img_moreapplication = null; // 本机应用
	private ImageView img_more1 = null; // 自定义
	private ImageView img_more2 = null; // 自定义
	private ImageView img_more3 = null; // 自定义
	private ImageView img_more4 = null; // 自定义
	private ImageView img_more5 = null; // 自定义
	private ImageView img_more6 = null; // 自定义
	private ImageView img_more7 = null; // 自定义
	private ImageView img_more8 = null; // 自定义
	private ProgressDialog pd = null;
	private Intent intent = null;
	private ApritConfigMananger arpoitconfig = null;
	private TaskManager taskManager = null;
	private IntentManager intentManager = null;
	private FileUtils filetool = null;
	/**
	 * Volatile because the thread started in Function replaces this reference while the UI thread
	 * reads it. It starts as an empty list, so both null and size 0 mean the sorted list has not
	 * arrived yet.
	 */
	private volatile List<ApplicationIfon> list_application = null;
	/**
	 * Holds "more1" to "more8", naming the slot the open picker or popup acts for. onItemClick and
	 * the delete branch of onClick compare against these exact strings, and the empty string
	 * matches no slot.
	 */
	private String buttonOnClick = "";
	private PopupWindow popwindwon = null;
	private Button btn_eidte = null;
	private Button btn_delete = null;
	private ImageView iamgeview = null;
	private ApplicationListCount applicationListCount = null;
	private TextView onlie_tv_appname1 = null;
	private TextView onlie_tv_appname2 = null;
	private TextView onlie_tv_appname3 = null;
	private TextView onlie_tv_appname4 = null;
	private TextView onlie_tv_appname5 = null;
	private TextView onlie_tv_appname6 = null;
	private TextView onlie_tv_appname7 = null;
	private TextView onlie_tv_appname8 = null;
	private ImageView img_wangyetuijian = null;//网页推荐
	/**
	 * Horizontal popup offsets for slots 1 to 8, added to the slot view's right edge in
	 * showPoPoWindown. They are set in Function from the screen width and stay 0 for widths it
	 * does not list.
	 */
	private int popowindown_xmore1 = 0;
	private int popowindown_xmore2 = 0;
	private int popowindown_xmore3 = 0;
	private int popowindown_xmore4 = 0;
	private int popowindown_xmore5 = 0;
	private int popowindown_xmore6 = 0;
	private int popowindown_xmore7 = 0;
	private int popowindown_xmore8 = 0;
	/**
	 * popowindowny is the vertical popup offset used by slots 1 to 4 and popowindowny1 is used by
	 * slots 5 to 8 (see onLongClick).
	 */
	private int popowindowny = 0;
	private int popowindowny1 = 0;
	private DisplayMetrics dma = null;
	private ImageView img_daohang = null;//手机阅读
	/**
	 * Set true on every long press, even on an empty slot, and cleared only when canlePoPoWindow
	 * dismisses an existing popup. The delete branch clears nothing unless it is true.
	 */
	static boolean isLongClick = false;
	// 推荐网页地址
	private final static String WANGYETUIJIANURL = "http://203.0.113.44/myhotspot/list.do";
	private final static String BJ_WLAN = "com.bmcc.ms.ui";
	private final static String SHIMINGZHUYE_PACKNAME = "com.dheaven.mscapp";
	private final static String SHOUJIPACAGENAME = "com.ophone.reader.ui";
	private final static String NAMEFX = "cn.com.fetion";
	private final static String NAMEEMAIL = "cn.cj.pe";
	private final static String BJ_WLANURL = "http://downloads.example:9090/mscp/business/download.action?filename=Android_2x.apk&dchannel=1&ua=Mozilla/4.0%20(compatible;%20MSIE%206.0;%20Windows%20NT%205.1;%20SV1;%20Mozilla/4.0%20(compatible;%20MSIE%206.0;%20Windows%20NT%205.1;%20SV1)%20;%20InfoPath.2;%20.NET%20CLR%202.0.50727;%20SE%202.X%20MetaSr%201.0";
	private final static String SHIMINGZHUYEURL = "http://wap.mybj.gov.cn/wap/SoftDLAction/downloadLocal.action?nodeid=9352&name=Android%E5%B9%B3%E5%8F%B0&mobileDpi=480X800";
	private final static String SHOUJIDAOHANGURL = "http://cdn.market.hiapk.com/data/upload/2012/11_09/13/com.ophone.reader.ui_135805.apk";
	private final static String NAMEFXURL = "http://sc.hiapk.com/m/downloads?id=cn.com.fetion&vcode=110818";
	private final static String NAMEEMAILURL = "http://apk.hiapk.com/m/downloads?id=cn.cj.pe&vcode=564";
	/**
	 * A directory relative to the external storage root. Function creates it, saveBitmap writes
	 * into it and moreImageViewInit reads from it; file names are appended directly, so the
	 * trailing slash is required.
	 */
	public final static String BJ_WLAN_ROOTURL = "bjwlan_2/";
	private TextView tv_ssidtype=null;
	public static Button fillButton;
	private BJWifiManager wifi = null;
	/**
	 * The last dialog shown by either picker. showDialogApplication will not build another while
	 * this one is showing, and onItemClick dismisses it before acting on the choice.
	 */
	Dialog dialog1 = null;
	private Button button_Back = null;//返回按钮
	private Button button_hide = null;//隐藏按钮
	private Button button_disconnect = null;//断开/连接按钮
	private View dialogview = null;
	private ListView show_listapplication=null;
	private LinearLayout linearLayout;
	private ListView listview_localapps=null;
	
	/**
	 * 
	 * 说明 ：对数据文件进行处理
	 */
	public void onlieskip(ApplicationIfon applicationIfonparm,
			String filename,String flag) {
		// flag must be non-null and one of "1" to "8". Any other value skips both the config write
		// and the view update, but the icon file is still written under filename.
		if(flag.equals("1"))
		{
			arpoitconfig.savePackName1(applicationIfonparm.packageName);
			arpoitconfig.saveAppName1(applicationIfonparm.appName);
		}else if(flag.equals("2"))
		{
			arpoitconfig.savePackName2(applicationIfonparm.packageName);
			arpoitconfig.saveAppName2(applicationIfonparm.appName);
		}else if(flag.equals("3"))
		{
			arpoitconfig.savePackName3(applicationIfonparm.packageName);
			arpoitconfig.saveAppName3(applicationIfonparm.appName);
		}else if(flag.equals("4"))
		{
			arpoitconfig.savePackName4(applicationIfonparm.packageName);
			arpoitconfig.saveAppName4(applicationIfonparm.appName);
		}else if(flag.equals("5"))
		{
			arpoitconfig.savePackName5(applicationIfonparm.packageName);
			arpoitconfig.saveAppName5(applicationIfonparm.appName);
		}else if(flag.equals("6"))
		{
			arpoitconfig.savePackName6(applicationIfonparm.packageName);
			arpoitconfig.saveAppName6(applicationIfonparm.appName);
		}else if(flag.equals("7"))
		{
			arpoitconfig.savePackName7(applicationIfonparm.packageName);
			arpoitconfig.saveAppName7(applicationIfonparm.appName);
		}else if(flag.equals("8"))
		{
			arpoitconfig.savePackName8(applicationIfonparm.packageName);
			arpoitconfig.saveAppName8(applicationIfonparm.appName);
		}
		// The icon is drawn into a bitmap (launcher icons are not always BitmapDrawables). The
		// bitmap shown below is the scaled 80x80 copy, not the original.
		Drawable icon = applicationIfonparm.appIcon;
		// getIntrinsicWidth/Height return -1 for drawables without a natural size, and
		// createBitmap rejects sizes below 1, so each side is clamped to at least 1. This also
		// keeps zoomBitmap from dividing by zero.
		Bitmap bm = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
				Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		icon.draw(new Canvas(bm));
		bm = zoomBitmap(bm);
		// The file holds PNG data whatever its extension. moreImageViewInit decodes it by content
		// on the next start, so the file name must match the one built in onItemClick.
		saveBitmap(bm, BJ_WLAN_ROOTURL + filename);
		// The label is read back from arpoitconfig rather than taken from applicationIfonparm. The
		// slot therefore shows exactly what was stored.
		if(flag.equals("1"))
		{
			img_more1.setImageBitmap(bm);
			onlie_tv_appname1.setText(arpoitconfig.appName1());
		}else if(flag.equals("2"))
		{
			img_more2.setImageBitmap(bm);
			onlie_tv_appname2.setText(arpoitconfig.appName2());
		}else if(flag.equals("3"))
		{
			img_more3.setImageBitmap(bm);
			onlie_tv_appname3.setText(arpoitconfig.appNam3());
		}else if(flag.equals("4"))
		{
			img_more4.setImageBitmap(bm);
			onlie_tv_appname4.setText(arpoitconfig.appName4());
		}else if(flag.equals("5"))
		{
			img_more5.setImageBitmap(bm);
			onlie_tv_appname5.setText(arpoitconfig.appName5());
		}else if(flag.equals("6"))
		{
			img_more6.setImageBitmap(bm);
			onlie_tv_appname6.setText(arpoitconfig.appName6());
		}else if(flag.equals("7"))
		{
			img_more7.setImageBitmap(bm);
			onlie_tv_appname7.setText(arpoitconfig.appName7());
		}else if(flag.equals("8"))
		{
			img_more8.setImageBitmap(bm);
			onlie_tv_appname8.setText(arpoitconfig.appName8());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: both view initialisers must run before moreImageViewInit, and Function
		// must run before it because Function creates arpoitconfig. wifi is created here, so
		// onResume, which always follows onCreate, finds it non-null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdly_network);
        initViewController();
		initShortcutApply();
		Function();
		moreImageViewInit();
		this.wifi = new BJWifiManager(this);
		String ssid = ConnectionSSID.bare(this.wifi.getConectInfo().getSSID());
		//设置SSID
		this.tv_ssidtype.setText(ssid);
		new Notification_Manage(ThirdlyNetWork.this)
				.ShowNotice_Main(ThirdlyNetWork.class);
	}
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
	/**
	 * 
	 * 说明 ：初始化界面。
	 */
	void initViewController()
	{
		//SSID
		this.tv_ssidtype = (TextView) findViewById(R.id.five_main_typessid);
		// 返回按钮
		this.button_Back = (Button) findViewById(R.id.online_btn_back_detail);
		// All three buttons share this activity as listener; onClick tells them apart by comparing
		// view references.
		this.button_Back.setOnClickListener(this);
		// 隐藏按钮
		this.button_hide = (Button) findViewById(R.id.five_mainbtnhidde);
		this.button_hide.setOnClickListener(this);
		// 断开/连接
		this.button_disconnect = (Button) findViewById(R.id.five_mainbtncust);
		this.button_disconnect.setOnClickListener(this);

	}
	/**
	 * 
	 * 说明 ：显示本地软件列表列表。
	 */
	public void showDialogApplication() {
		// Guards against stacking a second picker while one is already visible.
		if (dialog1 == null || !dialog1.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialogview = (LinearLayout) ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.addapplication, null);;
			builder.setView(dialogview);
			builder.setTitle("快捷方式");
			linearLayout=(LinearLayout) dialogview.findViewById(R.id.layout);
			// If the background load has not delivered yet, the loading layout is shown and
			// ShowDialog polls until the list arrives. Otherwise the loading layout is hidden at
			// once.
			if(list_application==null||list_application.size()==0)
			{
				linearLayout.setVisibility(View.VISIBLE);
				new ShowDialog().execute("");
			}else
			{
				linearLayout.setVisibility(View.GONE);
			}
			show_listapplication=(ListView) dialogview.findViewById(R.id.listview_show);
			show_listapplication.setOnItemClickListener(this);
			// The adapter keeps the list reference it is given now. If that is still the initial
			// empty list, it stays empty until ShowDialog installs a new adapter with the loaded
			// list.
			show_listapplication.setAdapter(new AproitAdpter(list_application,this));
			show_listapplication.setCacheColorHint(0);
			dialog1 = builder.show();
			builder.setCancelable(true);
		}
	}
	/**
	 * isLongClick is reset only when a popup has been created at least once. Before the first long
	 * press on a filled slot, the flag keeps whatever value the last long press set.
	 */
	private void canlePoPoWindow() {
		if (popwindwon != null) {
			popwindwon.dismiss();
			isLongClick = false;
		}
	}
	/**
	 * 
	 * 说明 ：处理跳转逻辑。
	 */
	public void skipIntent(String more) {
		// Starts MyApplicationActivty with the given text under the "online" extra.
		this.intent = new Intent(ThirdlyNetWork.this, MyApplicationActivty.class);
		this.intent.putExtra("online", more);
		startActivity(intent);
	}
	/**
	 * 
	 *说明：处理跳转，根据包名跳转。
	 */
	public void skipPackname(String packname,View view)
	{
		PackageManager pm=getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launchable activity. In that case a toast is shown and the tapped view's background is
		// set to the default app icon.
		Intent i= pm.getLaunchIntentForPackage(packname);
		if(i!=null)
		{
			startActivity(i);
		}else
		{
			ToastOrPop.show(ThirdlyNetWork.this, "请重新安装后调试");
			view.setBackgroundResource(R.drawable.appicon);
		}

	}
	/**
	 * 
	 * 说明：选择本机应用列表框。
	 */
	public void showDialogLocalApplication()
	{
		// Uses the same layout as the slot picker, but it is never shown with a loading state. Its
		// list is told apart in onItemClick, so a choice here launches the app instead of
		// assigning a slot.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) this
		.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.addapplication, null);
		builder.setView(layout);
		builder.setTitle("选择应用程序");
		listview_localapps=(ListView) layout.findViewById(R.id.listview_show);
		listview_localapps.setOnItemClickListener(this);
		listview_localapps.setAdapter(new AproitAdpter(list_application,this));
		listview_localapps.setCacheColorHint(0);
		builder.setCancelable(true);
		dialog1=builder.show();
	}
	/**
	 * 
	 * 说明 ：保存文件（路径相对于外部存储根目录）。
	 */
	public void saveBitmap(Bitmap bitmap, String filename) {
		// Only the file is created, never its parent directories, so the directory made in
		// Function must already exist. Any exception is swallowed: the caller gets no signal, and
		// the icon simply will not be restored on the next start.
		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/" + filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out;
			out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality argument of 100 has no effect. The stream is
				// flushed only when compress reports success.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
				}
			} finally {
				// Closing in finally releases the stream even if compress throws.
				out.close();
			}

		} catch (Exception e) {
		}

	}
	/** 
	 * 重写父类onResume,主要用来判断当前连接的SSID
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground. When ConnectionSSID.bare yields null for the
		// current SSID, the user is sent back to SpotManagerController and this activity finishes.
		if (ConnectionSSID.bare(this.wifi.getConectInfo().getSSID()) == null) {
			ConnectionSSID.closed();
			this.intent = new Intent(ThirdlyNetWork.this,
					SpotManagerController.class);
			startActivity(intent);
			finish();
			ConnectionSSID.closed();
		}
	}
	/**
	 * 
	 * 说明 ：进行应用程序的初始化工作，
	 */
	public void Function() {
		// Creates every helper that the click handlers, moreImageViewInit and ApplicationTask
		// dereference, so it must run before any of them.
		this.taskManager = new TaskManager(this);
		this.intentManager = new IntentManager(this);
		List<ApplicationIfon> list_application_name = new ArrayList<ApplicationIfon>();
		// A non-null empty list is installed first, so the pickers and ShowDialog find a list to
		// read before the background load completes.
		list_application = (List<ApplicationIfon>) new ArrayList<ApplicationIfon>();
		this.arpoitconfig = new ApritConfigMananger(this);
		this.applicationListCount=new ApplicationListCount(this);
		// No join or callback follows. Readers detect completion only by seeing a non-empty
		// list_application, which is what ShowDialog polls for.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				list_application=applicationListCount.sortApplication();
			}
		}).start();
		this.filetool = new FileUtils();
		// Creates the icon directory that saveBitmap relies on.
		this.filetool.createSDDir(BJ_WLAN_ROOTURL);
		dma=new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dma);
		// 根据屏幕宽度设置气泡窗口的偏移量
		switch (dma.widthPixels) {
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
			popowindowny=-80;
			popowindowny1=50;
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
			popowindowny=30;
			popowindowny1=180;
			popowindown_xmore1=-90;
			popowindown_xmore2=80;
			popowindown_xmore3=270;
			popowindown_xmore4=460;
			popowindown_xmore5=-90;
			popowindown_xmore6=80;
			popowindown_xmore7=270;
			popowindown_xmore8=460;
			break;
		case 1080:
			popowindowny=30;
			popowindowny1=180;
			popowindown_xmore1=-90;
			popowindown_xmore2=80;
			popowindown_xmore3=270;
			popowindown_xmore4=460;
			popowindown_xmore5=-90;
			popowindown_xmore6=80;
			popowindown_xmore7=270;
			popowindown_xmore8=460;
			break;
		default:
			break;
		}
	}
	// 恢复已保存的自定义快捷方式图标和名称
	public void moreImageViewInit()
	{
		// A slot counts as filled when its stored package name is non-null. If the icon file is
		// missing or unreadable, decodeFile returns null and the slot shows no image, while the
		// label is still restored.
		if(arpoitconfig.getPackName1()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more1.JPEG");
			img_more1.setImageBitmap(bitmap);
			onlie_tv_appname1.setText(arpoitconfig.appName1());
		}
		if(arpoitconfig.getPackName2()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more2.JPEG");
			img_more2.setImageBitmap(bitmap);
			onlie_tv_appname2.setText(arpoitconfig.appName2());
		}
		if(arpoitconfig.getPackName3()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more3.JPEG");
			img_more3.setImageBitmap(bitmap);
			onlie_tv_appname3.setText(arpoitconfig.appNam3());
		}
		if(arpoitconfig.getPackName4()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more4.JPEG");
			img_more4.setImageBitmap(bitmap);
			onlie_tv_appname4.setText(arpoitconfig.appName4());
		}
		if(arpoitconfig.getPackName5()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more5.JPEG");
			img_more5.setImageBitmap(bitmap);
			onlie_tv_appname5.setText(arpoitconfig.appName5());
		}
		if(arpoitconfig.getPackName6()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more6.JPEG");
			img_more6.setImageBitmap(bitmap);
			onlie_tv_appname6.setText(arpoitconfig.appName6());
		}
		if(arpoitconfig.getPackName7()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more7.JPEG");
			img_more7.setImageBitmap(bitmap);
			onlie_tv_appname7.setText(arpoitconfig.appName7());
		}
		if(arpoitconfig.getPackName8()!=null)
		{
			Bitmap bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ BJ_WLAN_ROOTURL + "more8.JPEG");
			img_more8.setImageBitmap(bitmap);
			onlie_tv_appname8.setText(arpoitconfig.appName8());
		}
	}
	/**
	 * 
	 * 说明 ：初始化控件。
	 */
	void initShortcutApply() {
		// Every view registered here routes to onClick. Only the eight custom slots also get the
		// long-press listener, because only they offer edit and delete.
		this.img_feixin = (ImageView) findViewById(R.id.hotspot_feixin);
		this.img_feixin.setOnClickListener(this);
		this.img_beijingyidongfuwu = (ImageView) findViewById(R.id.hotspot_beijiyidongfuwu);
		this.img_beijingyidongfuwu.setOnClickListener(this);
		this.img_zhuye = (ImageView) findViewById(R.id.hotspot_139youxiang);
		this.img_zhuye.setOnClickListener(this);
		this.img_applicationtuijian = (ImageView) findViewById(R.id.hotspot_shimingzhuye);
		this.img_applicationtuijian.setOnClickListener(this);
		this.img_yingyongtuijian = (ImageView) findViewById(R.id.hotspot__redianyingyong);
		this.img_yingyongtuijian.setOnClickListener(this);
		this.img_moreapplication = (ImageView) findViewById(R.id.hotspot_benjiyingyong);
		this.img_moreapplication.setOnClickListener(this);
		this.img_more1 = (ImageView) findViewById(R.id.hotspot_more_1);
		this.img_more1.setOnClickListener(this);
		this.img_more2 = (ImageView) findViewById(R.id.hotspot_more_2);
		this.img_more2.setOnClickListener(this);
		this.img_more3 = (ImageView) findViewById(R.id.hotspot_more_3);
		this.img_more3.setOnClickListener(this);
		this.img_more4 = (ImageView) findViewById(R.id.hotspot_more_4);
		this.img_more4.setOnClickListener(this);
		this.img_more5 = (ImageView) findViewById(R.id.hotspot_more_5);
		this.img_more5.setOnClickListener(this);
		this.img_more6 = (ImageView) findViewById(R.id.hotspot_more_6);
		this.img_more6.setOnClickListener(this);
		this.img_more7 = (ImageView) findViewById(R.id.hotspot_more_7);
		this.img_more7.setOnClickListener(this);
		this.img_more8 = (ImageView) findViewById(R.id.hotspot_more_8);
		this.img_more8.setOnClickListener(this);
		this.img_more1.setOnLongClickListener(this);
		this.img_more2.setOnLongClickListener(this);
		this.img_more3.setOnLongClickListener(this);
		this.img_more4.setOnLongClickListener(this);
		this.img_more5.setOnLongClickListener(this);
		this.img_more6.setOnLongClickListener(this);
		this.img_more7.setOnLongClickListener(this);
		this.img_more8.setOnLongClickListener(this);
		// The label views must be bound before moreImageViewInit or onlieskip writes to them.
		this.onlie_tv_appname1=(TextView) findViewById(R.id.hotspot_appname1);
		this.onlie_tv_appname2=(TextView) findViewById(R.id.hotspot_appname2);
		this.onlie_tv_appname3=(TextView) findViewById(R.id.hotspot_appname3);
		this.onlie_tv_appname4=(TextView) findViewById(R.id.hotspot_appname4);
		this.onlie_tv_appname5=(TextView) findViewById(R.id.hotspot_appname5);
		this.onlie_tv_appname6=(TextView) findViewById(R.id.hotspot_appname6);
		this.onlie_tv_appname7=(TextView) findViewById(R.id.hotspot_appname7);
		this.onlie_tv_appname8=(TextView) findViewById(R.id.hotspot_appname8);
		this.img_wangyetuijian=(ImageView) findViewById(R.id.hotspot_redianxinwen);
		this.img_wangyetuijian.setOnClickListener(this);
		this.img_daohang=(ImageView) findViewById(R.id.hotspot_shoujidaohang);
		this.img_daohang.setOnClickListener(this);
	}
	/**
	 * 
	 * 说明 ：控制控件的点击事件。
	 */
	public void onClick(View view) {
		// Back sets MobileHotspot, returns to SpotManagerController and finishes, the same as the
		// hardware Back key in onKeyDown.
		if (view == button_Back) {
			ConnectionSSID.MobileHotspot = true;
			this.intent = new Intent(ThirdlyNetWork.this, SpotManagerController.class);
			startActivity(intent);
            finish();
		} else if (view == button_disconnect) {
			// Disconnects from the access point and resets ConnectionSSID before returning to the
			// controller.
			this.wifi.disConnectDefaultAP();
			ConnectionSSID.closed();
			this.intent = new Intent(ThirdlyNetWork.this,SpotManagerController.class);
			startActivity(intent);
			finish();
		} else if (view == button_hide) {
			// Sends the whole task to the background without finishing, so the screen comes back
			// unchanged.
			this.moveTaskToBack(true);
		} else if (view == this.img_more1) { // 自定义1
			// A filled slot launches its app. An empty slot opens the picker only if its
			// long-press flag is false. Either way the flag is then cleared, so a long-press mark
			// lasts at most until the next tap on that slot.
			if (arpoitconfig.getPackName1()!=null) {
				skipPackname(arpoitconfig.getPackName1(),view);
			} else {
				if(!arpoitconfig.getOnClickLong1())
				{
					buttonOnClick = "more1";
					showDialogApplication();
				}

			}
			arpoitconfig.saveOnClickLong1(false);
		} else if (view == this.img_more2) { // 自定义2
			if (arpoitconfig.getPackName2()!=null) {
				skipPackname(arpoitconfig.getPackName2(),view);
			} else {
				if(!arpoitconfig.getOnClickLong2())
				{
					buttonOnClick = "more2";
					showDialogApplication();
				}
			}
			arpoitconfig.saveOnClickLong2(false);
		} else if (view == this.img_more3) { // 自定义3
			if (arpoitconfig.getPackName3()!=null) {
				skipPackname(arpoitconfig.getPackName3(),view);
			} else {
				if(!arpoitconfig.getOnClickLong3())
				{
					buttonOnClick = "more3";
					showDialogApplication();
				}

			}
			arpoitconfig.saveOnClickLong3(false);
		} else if (view == this.img_more4) { // 自定义4
			if (arpoitconfig.getPackName4()!=null) {
				skipPackname(arpoitconfig.getPackName4(),view);
			} else {
				if(!arpoitconfig.getOnClickLong4())
				{
					buttonOnClick = "more4";
					showDialogApplication();
				}
			}
			arpoitconfig.saveOnClickLong4(false);
		} else if (view == this.img_more5) { // 自定义5
			if (arpoitconfig.getPackName5()!=null) {
				skipPackname(arpoitconfig.getPackName5(),view);
			} else {
				if(!arpoitconfig.getOnClickLong5())
				{
					buttonOnClick = "more5";
					showDialogApplication();
				}
			}
			arpoitconfig.saveOnClickLong5(false);
		} else if (view == this.img_more6) { // 自定义6
			if (arpoitconfig.getPackName6()!=null) {
				skipPackname(arpoitconfig.getPackName6(),view);
			} else {
				if(!arpoitconfig.getOnClickLong6())
				{
					buttonOnClick = "more6";
					showDialogApplication();
				}
			}
			arpoitconfig.saveOnClickLong6(false);
		} else if (view == this.img_more7) { // 自定义7
			if (arpoitconfig.getPackName7()!=null) {
				skipPackname(arpoitconfig.getPackName7(),view);
			} else {
				if(!arpoitconfig.getOnClickLong7())
				{
					buttonOnClick = "more7";
					showDialogApplication();
				}
			}
			arpoitconfig.saveOnClickLong7(false);
		} else if (view == this.img_more8) {// 自定义8
			if (arpoitconfig.getPackName8()!=null) {
				skipPackname(arpoitconfig.getPackName8(),view);
			} else {
				if(!arpoitconfig.getOnClickLong8())
				{
					buttonOnClick = "more8";
					showDialogApplication();
				}
			}
			arpoitconfig.saveOnClickLong8(false);
		} else if (view == this.img_feixin) { // 飞信
			// Each fixed service shows a progress dialog and hands ApplicationTask its package
			// name and download address. The task's onPostExecute dismisses pd.
			pd = ProgressDialog.show(ThirdlyNetWork.this, "飞信", "正在加载数据...");
			new ApplicationTask().execute(NAMEFX, NAMEFXURL);
		} else if (view == this.img_beijingyidongfuwu) { // 北京移动服务
			pd = ProgressDialog.show(ThirdlyNetWork.this, "北京移动服务",
					"正在加载数据...");
			new ApplicationTask().execute(BJ_WLAN, BJ_WLANURL);
		} else if (view == this.img_zhuye) { // 139邮箱
			pd = ProgressDialog.show(ThirdlyNetWork.this, "139邮箱", "正在加载数据...");
			new ApplicationTask().execute(NAMEEMAIL, NAMEEMAILURL);
		} else if (view == this.img_applicationtuijian) { // 北京市民主页
			pd = ProgressDialog.show(ThirdlyNetWork.this, "北京市民主页",
					"正在加载数据...");
			new ApplicationTask().execute(SHIMINGZHUYE_PACKNAME,
					SHIMINGZHUYEURL);
		} else if(view==this.img_moreapplication)
		{
			showDialogLocalApplication();
		}else if(view==this.btn_delete)  //delete
		{
			// A slot is cleared only if its long-press flag is set and buttonOnClick names it; at
			// most one slot matches per press. Its package name becomes null, so moreImageViewInit
			// skips it on the next start even though the icon file stays on disk.
			if(isLongClick)
			{
				if(arpoitconfig.getOnClickLong1()&&buttonOnClick.equals("more1"))
				{
					Log.v("hotspot", "delete 1");
					arpoitconfig.saveOnClickLong1(false);
					arpoitconfig.savePackName1(null);
					onlie_tv_appname1.setText("添加");
				}
				if(arpoitconfig.getOnClickLong2()&&buttonOnClick.equals("more2"))
				{
					Log.v("hotspot", "delete 2");
					arpoitconfig.saveOnClickLong2(false);
					arpoitconfig.savePackName2(null);
					onlie_tv_appname2.setText("添加");
				}
				if(arpoitconfig.getOnClickLong3()&&buttonOnClick.equals("more3"))
				{
					Log.v("hotspot", "delete 3");
					arpoitconfig.saveOnClickLong3(false);
					arpoitconfig.savePackName3(null);
					onlie_tv_appname3.setText("添加");
				}
				if(arpoitconfig.getOnClickLong4()&&buttonOnClick.equals("more4"))
				{
					Log.v("hotspot", "delete 4");
					arpoitconfig.saveOnClickLong4(false);
					onlie_tv_appname4.setText("添加");
					arpoitconfig.savePackName4(null);
				}
				if(arpoitconfig.getOnClickLong5()&&buttonOnClick.equals("more5"))
				{
					Log.v("hotspot", "delete 5");
					arpoitconfig.saveOnClickLong5(false);
					onlie_tv_appname5.setText("添加");
					arpoitconfig.savePackName5(null);
				}
				if(arpoitconfig.getOnClickLong6()&&buttonOnClick.equals("more6"))
				{
					Log.v("hotspot", "delete 6");
					arpoitconfig.saveOnClickLong6(false);
					onlie_tv_appname6.setText("添加");
					arpoitconfig.savePackName6(null);
				}
				if(arpoitconfig.getOnClickLong7()&&buttonOnClick.equals("more7"))
				{
					Log.v("hotspot", "delete 7");
					arpoitconfig.saveOnClickLong7(false);
					onlie_tv_appname7.setText("添加");
					arpoitconfig.savePackName7(null);
				}
				if(arpoitconfig.getOnClickLong8()&&buttonOnClick.equals("more8"))
				{
					Log.v("hotspot", "delete 8");
					arpoitconfig.saveOnClickLong8(false);
					onlie_tv_appname8.setText("添加");
					arpoitconfig.savePackName8(null);
				}
			}
			// Runs whether or not anything was cleared. The view saved by showPoPoWindown is reset
			// to the default icon.
			canlePoPoWindow();
			iamgeview.setImageResource(R.drawable.appicon);
		}else if(view==this.btn_eidte)
		{
			// buttonOnClick still names the long-pressed slot, so the choice made in the picker
			// overwrites that slot through onItemClick.
			canlePoPoWindow();
			showDialogApplication();
		}else  if(view==this.img_yingyongtuijian)
		{
		  // Opens a fixed web address in the browser, as does the next branch with
		  // WANGYETUIJIANURL.
		  openBrow("http://203.0.113.44/myapp/?t=3&d=2&c=7");
		}else if(view==this.img_wangyetuijian)
		{
		  openBrow(WANGYETUIJIANURL);
		}else if(view==this.img_daohang)
		{
			pd = ProgressDialog.show(ThirdlyNetWork.this, "手机阅读", "正在加载数据...");
			new ApplicationTask().execute(SHOUJIPACAGENAME, SHOUJIDAOHANGURL);
		}
	}

	// 显示气泡控件
	public void showPoPoWindown(View iamgeview, int x, int y) {
		// A new popup is inflated on each call, rebinding btn_eidte and btn_delete. onClick
		// therefore matches only the buttons of the latest popup.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.popowindonw, null);
		this.popwindwon = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		this.btn_eidte = (Button) layout.findViewById(R.id.btn_popwedite);
		this.btn_delete = (Button) layout.findViewById(R.id.btn_popwddelte);
		this.btn_delete.setOnClickListener(this);
		this.btn_eidte.setOnClickListener(this);
		// Focusable and outside-touchable, with a background drawable set, so a tap outside the
		// popup dismisses it.
		this.popwindwon.setTouchable(true);
		this.popwindwon.setFocusable(true);
		this.popwindwon.setOutsideTouchable(true);
		this.popwindwon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popowindowbackground));
		// Positioned from the slot's right and bottom edges plus the per-width offsets. For
		// example, slot 1 on a 480-pixel-wide screen gets x = right - 70 and y = bottom + 30.
		this.popwindwon.showAtLocation(iamgeview, Gravity.LEFT,
				iamgeview.getRight() + x, iamgeview.getBottom() + y);
		this.popwindwon.showAsDropDown(iamgeview);
		// Saved so the delete branch of onClick can reset this slot's image.
		this.iamgeview = (ImageView) iamgeview;
	}

	public boolean onLongClick(View view) {
		// Set before the slot check, so a long press on an empty slot also sets it. Returning true
		// consumes the event, so onClick does not also fire for the same press.
		isLongClick = true;
		if (view == img_more1) {
			if(arpoitconfig.getPackName1()!=null)
			{
				// Slots 1 to 4 use popowindowny and slots 5 to 8 use popowindowny1. The per-slot
				// flag saved here is what lets delete identify the slot.
				showPoPoWindown(img_more1,popowindown_xmore1,popowindowny);
				buttonOnClick = "more1";
				arpoitconfig.saveOnClickLong1(true);
			}
		} else if (view == img_more2) {
			if(arpoitconfig.getPackName2()!=null)
			{
				Log.v("hotspot", "onLong img_more2");
				buttonOnClick = "more2";
				showPoPoWindown(img_more2,popowindown_xmore2,popowindowny);
				arpoitconfig.saveOnClickLong2(true);
			}
		} else if (view == this.img_more3) { // 自定义3
			if(arpoitconfig.getPackName3()!=null)
			{
				buttonOnClick = "more3";
				showPoPoWindown(img_more3,popowindown_xmore3,popowindowny);
				arpoitconfig.saveOnClickLong3(true);
			}
		} else if (view == this.img_more4) { // 自定义4
			if(arpoitconfig.getPackName4()!=null)
			{
				Log.v("hotspot", "onLong img_more4");
				buttonOnClick = "more4";
				showPoPoWindown(img_more4,popowindown_xmore4,popowindowny);
				arpoitconfig.saveOnClickLong4(true);
			}
		} else if (view == this.img_more5) { // 自定义5
			if(arpoitconfig.getPackName5()!=null)
			{
				Log.v("hotspot", "onLong img_more5");
				buttonOnClick = "more5";
				showPoPoWindown(img_more5,popowindown_xmore5,popowindowny1);
				arpoitconfig.saveOnClickLong5(true);
			}
		} else if (view == this.img_more6) { // 自定义6
			if(arpoitconfig.getPackName6()!=null)
			{
				Log.v("hotspot", "onLong img_more6");
				buttonOnClick = "more6";
				showPoPoWindown(img_more6,popowindown_xmore6,popowindowny1);
				arpoitconfig.saveOnClickLong6(true);
			}
		} else if (view == this.img_more7) { // 自定义7
			if(arpoitconfig.getPackName7()!=null)
			{
				Log.v("hotspot", "onLong img_more7");
				buttonOnClick = "more7";
				showPoPoWindown(img_more7,popowindown_xmore7,popowindowny1);
				arpoitconfig.saveOnClickLong7(true);
			}
		} else if (view == this.img_more8) {// 自定义8
			if(arpoitconfig.getPackName8()!=null)
			{
				Log.v("hotspot", "onLong img_more8");
				buttonOnClick = "more8";
				showPoPoWindown(img_more8,popowindown_xmore8,popowindowny1);
				arpoitconfig.saveOnClickLong8(true);
			}
		}
		return true;
	}

	// 调整图片大小
	public Bitmap zoomBitmap(Bitmap bitmap) {
		// Scales each axis on its own to exactly 80x80, so the aspect ratio is not kept. For
		// example, a 96x72 icon is scaled by 0.833 horizontally and 1.111 vertically. The width
		// and height must be above 0, which onlieskip ensures.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int new_width = 80;
		int new_height = 80;

		float scaleWidth = ((float) new_width) / width;
		float scaleHeight = ((float) new_height) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The filter flag smooths the result when scaling.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}
	
	//打开浏览器传递参数为内容，url
	public void skipBrowser(String url)
	{
		// Builds a view intent for the parsed address. startActivity throws
		// ActivityNotFoundException if no installed app can open it.
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		 Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
	/**
	 * ListView的点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		// The dialog and any popup are closed before the choice is acted on.
		if(this.dialog1!=null)
		{
			this.dialog1.dismiss();
		}
		canlePoPoWindow();
		// position is looked up in list_application, not in the adapter. The adapter must
		// therefore be showing this same list for rows to match, which the adapters set from
		// list_application keep true.
		if(list_application.size()>0)
		{
			ApplicationIfon applicationIfon=(ApplicationIfon) list_application.get(postion);
			// The parent list decides the action: the slot picker assigns the chosen app to a
			// slot, while the local-apps list launches it.
			if(parent==show_listapplication)
			{
				
				// For example, buttonOnClick "more3" leads to onlieskip(app, "more3.JPEG", "3"). A
				// value naming no slot does nothing.
				if (buttonOnClick.equals("more1")) {
					onlieskip(applicationIfon,"more1.JPEG","1");
				} else if (buttonOnClick.equals("more2")) {
					onlieskip(applicationIfon,"more2.JPEG","2");
				} else if (buttonOnClick.equals("more3")) {
					onlieskip(applicationIfon,"more3.JPEG","3");
				} else if (buttonOnClick.equals("more4")) {
					onlieskip(applicationIfon,"more4.JPEG","4");
				} else if (buttonOnClick.equals("more5")) {
					onlieskip(applicationIfon,"more5.JPEG","5");
				} else if (buttonOnClick.equals("more6")) {
					onlieskip(applicationIfon,"more6.JPEG","6");
				} else if (buttonOnClick.equals("more7")) {
					onlieskip(applicationIfon,"more7.JPEG","7");
				} else if (buttonOnClick.equals("more8")) {
					onlieskip(applicationIfon,"more8.JPEG","8");
				}
			}
			if(parent==listview_localapps)
			{
				PackageManager pm=getPackageManager();
				// Launching needs a launchable activity; a null intent means the app cannot be
				// started, and only a toast results.
				Intent i= pm.getLaunchIntentForPackage(applicationIfon.packageName);
				if(i!=null)
				{
					startActivity(i);
				}else
				{
					ToastOrPop.show(this, "应用调取失败，请重新安装后再试。");
				}
			}
		}
	}
	
	/**
	 * 打开浏览器
	 */
	public void openBrow(String url)
	{
		// Behaves the same as skipBrowser and has the same failure when no app can open the
		// address.
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to SpotManagerController and finishes. Returning false for every key leaves
		// the event unconsumed, so the framework's default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ConnectionSSID.MobileHotspot = true;
			this.intent = new Intent(ThirdlyNetWork.this, SpotManagerController.class);
			startActivity(intent);
            finish();
		}
		return false;
	}
	/**
	 * Waits for the background app-list load, then refreshes the slot picker. It uses linearLayout
	 * and show_listapplication, which refer to the most recently built picker.
	 */
	public class ShowDialog extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// 最多等待约60秒，直到应用列表加载完成
			for(int i=0; i<=60;i++)
			{
				if(list_application==null||list_application.size()==0)
				{

				}else
				{
					return "suceess";
				}
				try {
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
					
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			linearLayout.setVisibility(View.GONE);
			show_listapplication.setAdapter(new AproitAdpter(list_application,ThirdlyNetWork.this));
			show_listapplication.setCacheColorHint(0);
		}
		
	}
	/**
	 * @describe 内部类（异步任务，专门打开应用程序）
	 */
	public class ApplicationTask extends AsyncTask<String, String, String> {
		/**
		 * The package to launch when no download is needed. It starts as params[0], but the
		 * device-model check can replace it.
		 */
		private String applicationName; // 程序名
		private final String omsFxName = "oms.messaging";

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the app is installed. onPostExecute reads null as "launch" and
			// non-null as "offer this download address".
			String download_url = null;
			applicationName = params[0];
			// Only on the device model named here, and only for the NAMEFX package: if omsFxName
			// is installed it is launched instead and no download is offered.
			if (android.os.Build.MODEL.equals("OMAP_SS")
					&& params[0].equals("cn.com.fetion")) {
				// 如果包名存在
				if (taskManager.hasApplication(omsFxName)) {
					Log.e("TAG", "feixing");
					applicationName = omsFxName;
				} else {
					// 判断应用程序是否存在
					if (taskManager.hasApplication(params[0])) {

					} else {
						download_url = params[1];
					}
				}
			} else {
				if (taskManager.hasApplication(params[0])) {

				} else {
					download_url = params[1];
				}
			}
			try {
				// The sleep runs on the background thread, so the UI stays responsive while the
				// progress dialog is shown.
				Thread.sleep(3000);// 睡眠3秒钟
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return download_url;
		}

		@Override
		protected void onPostExecute(final String url) {
			super.onPostExecute(url);
			if (pd != null) {
				// The 3 second wait happens in doInBackground, so the progress dialog stays up
				// that long before it is dismissed here.
				pd.dismiss();// 关闭进度框
			}
			// A non-null url means the package was not found. The user is asked whether to
			// download it, and confirming opens the address in a browser through skipBrowser.
			if (url != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ThirdlyNetWork.this);
				builder.setMessage("您的手机内未发现该应用，是否立即下载？（如开始下载后浏览器未能自动关闭，请您手动点击系统“返回”键进行关闭即可）");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								skipBrowser(url);
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dialog.cancel();
							}
						});
				builder.show();
			} else {
				// Launched by applicationName, which may be the substituted package from
				// doInBackground rather than the one the click passed in.
				intentManager.startApplication(applicationName);
			}
		}

	}

}
