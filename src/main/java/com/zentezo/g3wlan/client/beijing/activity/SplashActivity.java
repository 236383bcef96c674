/*
 * Runs the splash screen and first-run guide, and decides which screen the user goes to next.
 * Unless the screen is 240 pixels wide, onCreate either offers a client update, whose dialog leads
 * to initshow directly or after the NetWork task, or calls initshow at once. initshow shows the
 * guide gallery and starts the Splah task, which loads the database and then routes the user. On a
 * first run the gallery stays until the user reaches item 3 or the adapter calls GallerySkip.
 * Otherwise the IMSI in UserConfig.USER_IMSI, which onResume refreshes, is compared with the
 * stored SIM value to open the main screen, registration, or changeStep. changeStep uses the SSID
 * list loaded by Query_SSID to decide whether to open the router wizard.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.register.MainRegisterActivity;
import com.zentezo.g3wlan.client.beijing.adpter.GalleryBase;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.IninDB;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.IntentManager;
import com.zentezo.g3wlan.client.beijing.function.manager.Notification_Manage;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpUpdate;
import com.zentezo.g3wlan.client.beijing.interfaces.SplashSkip;
import com.zentezo.g3wlan.client.beijing.myview.MyGallery;
import com.zentezo.g3wlan.client.beijing.service.RouterService;
import com.zentezo.g3wlan.client.beijing.service.Uplogger;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * @category 欢迎画面，程序的引导层，用户第一次进入soft,需要显示软件帮助引导
 */
public class SplashActivity extends Activity implements AdapterView.OnItemSelectedListener, SplashSkip {

	private RelativeLayout splash_log_layout;
	/**
	 * Set in onCreate only on the supported-screen path, so it stays null when the unsupported
	 * dialog is shown.
	 */
	public  static	SplashActivity activity;//为了在其他类可以调用此类的方法
	public   List<ScanResult> memoryScanResults ;
	public  BJWifiManager mywifi;
	/**
	 * Set only by checkSpot: true when a home router in range is missing from list_query_ssid;
	 * changeStep reads it right after.
	 */
	public boolean is_not; //是否保存路由
	public MyGallery myGallery;
	public boolean gallery_help=false;//gallery是否第一次运行过
	public int height1=0;
	public int width1=0;
	/**
	 * Replaced by the real display density in onCreate; 240 is used only until then.
	 */
	public static int densityDpi = 240;//dpi－－每英寸中的像素点数
	public int android_sdk;
	public int postionnumber=0;
	public boolean flag=false;
	public  DialogManager dm;
	private Dialog dialog = null;
	private DBAdapter db = null;
	private IninDB ininDB = null;
	private RouterStorage routerStorage = null;
	DisplayMetrics dma = null;
	private FrameLayout frameLayout = null;
	private ConfigManagerSIMI simi = null;	
	private List<String> list_query_ssid = null;
	/**
	 * Candidate start hours; Splah picks from indexes 0 to 12, so the saved hour is between 9 and
	 * 21.
	 */
	private int[] STATRTIME = { 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22 };
	private ConfigManager config;
	private Intent intent = null;
	public IntentManager intentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dma = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dma);
		Log.v("splash_dev", "width==" + dma.widthPixels + ",=heigh==" + dma.heightPixels);
		if (dma.widthPixels == 240 && dma.heightPixels == 320) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		Notification_Manage  nm = new Notification_Manage(SplashActivity.this);
		nm.cancel_Notice();
		try{
			// Closes a DialogActivity that is still open; any exception from that is ignored so
			// the splash still starts.
			if (DialogActivity.dialogActivity != null && !DialogActivity.dialogActivity.isFinishing()) {			
				{
					DialogActivity.instance().finish();
				}		
			}
		}catch(Exception e){}
		mywifi= new BJWifiManager(SplashActivity.this);
		//启动日志
		startService(new Intent(SplashActivity.this,Uplogger.class));	
		routerStorage = new RouterStorage(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setContentView(R.layout.splash);
		// A 240-pixel-wide screen gets only the unsupported-model dialog; none of the setup in the
		// else branch runs.
		if (dma.widthPixels == 240) {
			android_sdk = Integer.parseInt(Build.VERSION.SDK);		
			new AlertDialog.Builder(this).setTitle("提醒").setMessage("抱歉,亲爱的用户,i上网客户端暂不支持此机型... ").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// From SDK 8 on, killBackgroundProcesses is used, and restartPackage below
					// that; both paths then kill this process.
					if (android_sdk >= 8) {
						ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						activityManager.killBackgroundProcesses("aspire.g3wlan.client.beijing");
					} else {
						ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						activityManager.restartPackage(getPackageName());	
					}
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).show();
		} else {
			config=new ConfigManager(this,ConfigManager.CMCC);
			config.saveMinimize(true);
			db = new DBAdapter(this);			
			// Must run before any checkSpot call, because list_query_ssid is loaded only here,
			// once per onCreate.
			Query_SSID();
			ininDB = new IninDB(this);
			simi = new ConfigManagerSIMI(this);
			activity = this;
			android_sdk = Integer.parseInt(Build.VERSION.SDK);				
			// Resident_Radio starts RouterService on the first Wi-Fi network state broadcast.
			registerReceiver(new Resident_Radio(), new android.content.IntentFilter(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION));
			densityDpi = dma.densityDpi;
			width1 = dma.widthPixels;
			height1 = dma.heightPixels;
			frameLayout = (FrameLayout) findViewById(R.id.frame);
			frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));		
		  config.save_Version_SDK(android_sdk);//存储版本号	
		  splash_log_layout = (RelativeLayout) findViewById(R.id.splash_log_layout);
		  dm=new DialogManager(SplashActivity.this);
             String chang_log=config.get_change_log();	             
             String version=config.getCleintVersion(); // 服务器版本
             
             if(chang_log!=null){
             // Full-width semicolons split the change log into entries, each shown on its own line
             // in the dialog.
             chang_log =chang_log.replaceAll("；" , "\n");  
             }
             
           // The update dialog appears only when the server reports a version other than the fixed
           // build string and getCleintUpdate returns "false"; otherwise the guide starts right
           // away.
           if (version != null && !version.equals("Android_2x.1.3.0.0_B8319")&& config.getCleintUpdate().equals("false")) {
				if (dialog != null) {
					dialog.dismiss();
				}	
                
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("检测到最新版本！是否需要下载？\n"+chang_log);
				builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {	
						new NetWork().execute("");
						System.out.println(config.getFristService()+","+simi.ismasking());
						dialogInterface.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						initshow();
					}
				});
				// The dialog cannot be cancelled, so the user must pick one. "否" goes straight to
				// the guide. "更新" reaches it once NetWork's request has ended, after opening the
				// download page when it finds both a token and a client URL.
				builder.setCancelable(false);
				builder.show();
		   }
            	else{
		             	  // flag starts false and nothing in this class sets it, so initshow runs
		             	  // on this path.
		             	  if (!flag) {			
              		//加载图片显示
		        	   initshow();
		             	 }
            	     }
		     }
		
	}



	/**显示画面提示*/
	private void initToast() {
		splash_log_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the update request off the UI thread and then opens the client download page.
	 */
	public class NetWork extends AsyncTask<String, String, String> {
		ConfigManager configManager=null;
		@Override
		protected String doInBackground(String... params) {	
			
			HttpUpdate httpUpdate = new HttpUpdate(2);			
			// Reads the IMSI here if onResume has not filled it yet, because the request may
			// depend on it.
			if (UserConfig.USER_IMSI == null) {				
				TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				UserConfig.USER_IMSI = telManager.getSubscriberId();
			}
			int result = httpUpdate.sendRequest();
			return result + "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// result is always non-null here, since doInBackground returns the request code as a
			// string, for example "0".
			if (result != null) {
				configManager=new ConfigManager(SplashActivity.this,ConfigManager.CMCC);
				if(configManager.gettokid()!=null  && configManager.getClienturl()!=null ){
					   
				 //用客户端地址和tokid拼出网址，跳转到网页
					Uri uri = Uri.parse(configManager.getClienturl()+"&"+"tokenid="+configManager.gettokid());  
					Intent intent =new Intent(Intent.ACTION_VIEW,uri);  
					SplashActivity.this.startActivity(intent);      
				}
				// The guide goes on whether or not the download page could be opened.
				initshow();
			}
		}
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * The IMSI is read again on each resume, so a SIM change while the app is in the background is
	 * picked up before Splah compares it.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		   /*获取手机的imsi──UserConfig.USER_IMSI*/
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		UserConfig.USER_IMSI = telManager.getSubscriberId();
	}
	@Override
	protected void onRestart() {		
		super.onRestart();
	}

	@Override
	protected void onStop() {		
		super.onStop();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of Back is consumed, so the user cannot leave the splash or guide that
		// way; repeated key events still go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) {	
		this.postionnumber = postion;
		// Position 3 is the last guide page; reaching it changes the background and leaves through
		// skip.
		if (postion == 3) {		
			frameLayout.setBackgroundColor(Color.parseColor("#16c0d7"));
			skip();
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	
	//跳转到下一页
	private void skip(){
		gallery_help = true;
		if (UserConfig.USER_IMSI != null && simi.getSIMIPhoenumber() != null) {		
			intent = new Intent(SplashActivity.this, MainActivity.class);			
		}else{
			intent = new Intent(SplashActivity.this, MainRegisterActivity.class);			
		}
		startActivity(intent);
		finish();
	}

	/**辅助是第一次使用时显示的静态图片*/
	public void initshow() {

		myGallery = (MyGallery) findViewById(R.id.gallery);
		myGallery.setOnItemSelectedListener(this);
		myGallery.setAdapter(new GalleryBase(this,this));			
		frameLayout.setBackgroundColor(Color.parseColor("#16c0d7"));	
			initToast();
			new Splah().execute("");
		}
	public class Resident_Radio extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters on the first broadcast, so one registration starts RouterService at most
			// once.
			SplashActivity.this.unregisterReceiver(this);
			// On SDK levels below 8 the receiver only unregisters and starts no service.
			if (android_sdk >= 8) {
				Intent intent_broadcase = new Intent(context, RouterService.class);		 
				context.startService(intent_broadcase);
			}
		}
	}
	/**初始化数据库后，决定显示引导或进入下一页面*/
	 public class Splah extends AsyncTask<String,String, String>{

		@Override
		protected String doInBackground(String... params) {
			// CSV import runs off the UI thread; onPostExecute routes the user only after it
			// finishes.
			ininDB.initDatabaseByCSV();		
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A first run is detected when neither the first-service flag nor the masking flag is
			// set. The desktop shortcut is removed and added again, the gallery replaces the
			// loading layout, and no navigation happens, so the guide stays until skip.
			if(!config.getFristService() && !simi.ismasking()){					deleshort();
					addShortcutToDesktop();
					routerStorage.saveGetFistrUp(1);
					splash_log_layout.setVisibility(View.GONE);
					myGallery.setVisibility(View.VISIBLE);
					Random random = new Random();
					int statrttime = random.nextInt(13);
					simi.SaveStatrtime(STATRTIME[statrttime]);
					simi.saveismasking(false);
					config.saveFristService(true);
					config.saveLastService("Android_2x.1.3.0.0_B8319");
			}else{
				// When the stored version differs from this build, masking is reset and the
				// version updated, so an upgrade is handled once.
				if (!config.getLastService().equals("Android_2x.1.3.0.0_B8319")) {				                    
					                    simi.saveismasking(false);	                    
					                    config.saveLastService("Android_2x.1.3.0.0_B8319");
				}

				String sim = simi.getSIMI();//得到sim卡对应的数据库的volume值
				config.saveFristService(true); 
				simi.saveupdataClient(true);				
				// An IMSI that matches the stored SIM value continues to changeStep. A different
				// one logs out and opens registration.
				if (UserConfig.USER_IMSI != null && sim != null) {					
					if (UserConfig.USER_IMSI.equals(sim)) {					
						changeStep();						
					} else {
						simi.settinglogout();
                        intent = new Intent(SplashActivity.this, MainRegisterActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					if (UserConfig.USER_IMSI == null) {
                                simi.settinglogout();
						// With no IMSI, the first time opens registration and sets COUNTSIMISNULL
						// to 1; later times in the same process go to the main screen.
						if (UserConfig.COUNTSIMISNULL == 1) {							
							intent = new Intent(SplashActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							intent = new Intent(SplashActivity.this, MainRegisterActivity.class);							
							simi.settinglogout();
							startActivity(intent);
							finish();
							UserConfig.COUNTSIMISNULL = 1;
						}
						
					} else {
						// The IMSI is known but no SIM value is stored: registered users continue,
						// others register with the "isfirst" extra.
						if(simi.isRegister()){
							changeStep();
						}else{
							intent = new Intent(SplashActivity.this, MainRegisterActivity.class);
							intent.putExtra("isfirst", "first");
							startActivity(intent);
							finish();							
						}						
					}
				}
			}	
		}
	 }
	/**
	 * checkSpot must run before is_not is read, because is_not is only updated there.
	 */
	public void changeStep() {
		// A home router in range that is not in the stored list opens the router wizard instead.
		checkSpot();
		if (is_not) {
			skip_ConfigurationActivity();
			return;
		}
		intent = new Intent(SplashActivity.this,MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

	/**控制添加桌面图标*/
	private void addShortcutToDesktop() {

		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// "duplicate" false asks the launcher not to add a second icon with the same name.
		addIntent.putExtra("duplicate", false);		
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		Intent myIntent = new Intent(this, SplashActivity.class);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getResources().getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The shortcut intent is MAIN/LAUNCHER with NEW_TASK and BROUGHT_TO_FRONT, so tapping it
		// opens a fresh task or brings an existing one to the front.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		myIntent.setAction("android.intent.action.MAIN");
		myIntent.addCategory("android.intent.category.LAUNCHER");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		sendBroadcast(addIntent);
	}
	
	public void deleshort(){
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		Intent intent = new Intent(Intent.ACTION_MAIN);  
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,"i上网");
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(SplashActivity.this,
						R.drawable.icon));
		// The launcher matches the removal by name and target, so the name and component here must
		// match the installed shortcut.
		ComponentName comp = new ComponentName("com.zentezo.g3wlan.client.beijing", "com.zentezo.g3wlan.client.beijing.activity.SplashActivity");
		intent.setComponent(comp);
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
		sendBroadcast(shortcut);

	
	}
	
	
	/**控制程序跳转*/
	public void skip_ConfigurationActivity(){
		
		intent = new Intent(SplashActivity.this, ConfigurationActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
	 }
	
	/****************检测用户周围的Spot*********/
	public void checkSpot(){
	

		// Only SSIDs starting with CMCC_ plus exactly six hex digits count as home routers. For
		// example, CMCC_1a2B3c is kept, while CMCC_12G456 and CMCC_12345 are not; CMCC-EDU and
		// CMCC-AUTO are always excluded. A HashSet holds each SSID once.
		if (mywifi != null) {
			memoryScanResults = mywifi.searchHotspotFromBJ();		
			HashSet<String> set = new HashSet<String>();
			if(memoryScanResults!=null){
			if (memoryScanResults.size() != 0) {				
				for (ScanResult scan : memoryScanResults) {
					String ssid = scan.SSID;
					if (!ssid.equals("CMCC-EDU") && !ssid.equals("\"CMCC-EDU\"") && !ssid.equals("CMCC-AUTO") && !ssid.equals("\"CMCC-AUTO\"") && (ssid.startsWith("CMCC_") || ssid.startsWith("\"CMCC_\""))) {
						boolean isnotrouterssid = false;						
						if (ssid.startsWith("CMCC_") || ssid.startsWith("\"CMCC_\"")) {
							String wifissid = ssid.substring(5, ssid.length());// 截取到后面的字符串
							// 后缀须为6位十六进制字符
							if (wifissid.length() == 6) {
								// Characters 0-9, A-F and a-f are accepted; the first other
								// character clears the flag and stops the loop.
								for ( int i = 5; i < ssid.length(); i++) {
									if ((ssid.charAt(i) >= 48 && ssid.charAt(i) <= 57) || (ssid.charAt(i) >= 65 && ssid.charAt(i) <= 70) || (ssid.charAt(i) >= 97 && ssid.charAt(i) <= 102)) {
										isnotrouterssid = true;
									} else {
										isnotrouterssid = false;
										break;
									}
								}
						  }
							if (isnotrouterssid) {
								set.add(ssid);
							} 
						}
					}
				}
					// With no stored list, or more routers in range than stored, is_not is true.
					// Otherwise it is true as soon as one SSID in range has no stored match. If no
					// router is found, is_not keeps its previous value.
					if (set.size() > 0) {
						if (list_query_ssid != null && list_query_ssid.size() > 0) {
							if (set.size() > list_query_ssid.size()) {								
								Log.e("mywifi", "set.size==" + set.size());
								is_not = true;

							} else {
								for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
									String ssid = iter.next();
									for (int i = 0; i < list_query_ssid.size(); i++) {
											String ssid_list = list_query_ssid.get(i);
										if (ssid.equals(ssid_list)) {
											is_not = false;
											break;
										} else {
											is_not = true;
										}
									}
									if (is_not) {
										break;
									}
							   }
						    }
						} else {
							is_not = true;
						}
                    }
				
				}	
		}
	   }
	}

	   /**
	    * Replaces the list with the database query result; it is read only by checkSpot.
	    */
	   private void Query_SSID() {
		  	list_query_ssid = new ArrayList<String>();
			db.open(false);
			list_query_ssid = db.Query_ssid();
			db.close();
		}

	/* SplashSkip接口的方法，在gallery的adpter中调用 */
	@Override
	public void GallerySkip() {
	skip();		
	}
	
	}
