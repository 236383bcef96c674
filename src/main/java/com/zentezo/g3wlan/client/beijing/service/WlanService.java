/*
 * Runs a background service whose worker thread polls about every three seconds, watching whether
 * the phone is on a known WLAN and how many bytes mobile data has received since a baseline. When
 * the phone joins one of the SSIDs checked in isConnectInfoKey, runService broadcasts START_APP
 * once per connection. When received bytes grow past the configured threshold and the app's main
 * activity is not running, startTrafficStats may switch wifi on and scan, and a found hotspot
 * makes runService broadcast START_DIALOG. The inner AutoStart receiver turns those broadcasts
 * into an app launch, a notification or DialogActivity, while ScreenReciver pauses counting on
 * screen-off and restarts the service on screen-on. State is shared through static fields, chiefly
 * the totalchange baseline and isStartApp, and through flags and timestamps persisted by
 * ConfigManager.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.DialogActivity;
import com.zentezo.g3wlan.client.beijing.function.dj.ISExistSIM;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.MyWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.TaskManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WlanService extends Service{

	public static final String START_APP = "startApp";
	public static final String START_DIALOG =  "startDialog";
	/**
	 * Starts at 130 and is replaced in onCreate by the configured threshold; runService reads the
	 * threshold from config directly.
	 */
	public static int TRAFFICNUMBER = 130;
	private boolean isSIM ;
	/**
	 * True means the next pass that finds a known-WLAN connection broadcasts START_APP. It is
	 * static, so it outlives service instances.
	 */
	private static boolean isStartApp = false;
	public WifiManager wifi; 
	public ConfigManager config;
	public TaskManager task ;
	public MyWifiManager mywifi; 
	/**
	 * Baseline of received bytes: -1 pauses counting (screen off), 0 asks runService to take a new
	 * baseline on its next pass, and any other value is the counter reading taken as the baseline.
	 */
	private static long totalchange = -1;
	static AutoStart receiver;
	static ScreenReciver receiver2 ;
	static IntentFilter intentF;
	static IntentFilter intentFilter ; 
	Thread serviceThread ; 
	/** Whether this instance has registered the receivers, in onCreate or in its first onStart. */
	boolean isRegistered = false ;
	/**
	 * Set when startTrafficStats switched wifi on itself, so that wifi can be switched back off
	 * after a missed scan or after the traffic prompt.
	 */
	boolean isOpenWifi = false ;
	/**
	 * Time wifi was last opened by startTrafficStats, -1 before the first time; it limits opening
	 * to once per five minutes.
	 */
	static long lastTime = -1 ;  
	
	public String SystemTime(){
		String time = null ; 
		SimpleDateFormat  formatter_time   =  new  SimpleDateFormat 
		("HH:mm:ss"); 
		Date  curDate  =   new  Date(System.currentTimeMillis()); 
		 time = formatter_time.format( curDate ) ; 	
		
		return time ; 
	}

	/**
	 * Registers the receivers if this instance has not yet done so, resets the baseline and starts
	 * a new worker thread on every start; that thread exits early when the persisted heartbeat
	 * shows a loop is still alive.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		Log.v("wlanservice", "serivce is on start");
		printlnLog(SystemTime() + "serivce is on start");
		try { 
	 		if(!isRegistered){
	 			if(receiver == null){
	 					receiver = new AutoStart();
	 			}
	 			if(intentF == null){
	 				intentF = new IntentFilter();
	 				intentF.addAction(START_APP);
	 				intentF.addAction(START_DIALOG);
	 			}
	 			
	 			// Registered once per instance; a later start, such as each screen-on, adds no
	 			// second delivery. Any exception is logged and startup goes on.
	 			registerReceiver(receiver, intentF);
	 			
		 		if(intentFilter == null){
		 			intentFilter = new IntentFilter();
		 			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		 			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		 		}
		 		
		 		if(receiver2 == null){
		 			receiver2 = new ScreenReciver();
		 		}
		 		
		 		registerReceiver(receiver2, intentFilter);
		 		isRegistered = true ;
	 		}
 			}
 			catch(Exception e){
 				Log.e("wlanservice", "start receive error e.getMessage = " + e.getMessage());
 			}
		// Zero rather than -1, so the next pass takes a fresh baseline; a screen-on start thus
		// resumes counting that screen-off paused.
		totalchange = 0 ; 
		serviceThread = new Thread(new Runnable() {
			
			public void run() {
				
				if(config == null){
					config = new ConfigManager(WlanService.this,ConfigManager.CMCC);
				}
				
				// The check is skipped after a reboot or before any loop has run, because the
				// stored heartbeat then says nothing about a live thread.
				if(config.getUnregisterThreadTwo()&&!config.getReboot()){
					// Absolute age of the last heartbeat, so a clock set backwards still counts as
					// recent. Example: a heartbeat saved 2 minutes ago gives 120000 ms, under
					// 300000, so this thread returns and the running loop carries on.
					long time = System.currentTimeMillis()-config.getTime(); 
					if(time < 0){
						time = -time;
					}
					
					Log.v("wlanservice", " frist==" + SystemTime());
					printlnLog(SystemTime());
					if(time<1000*60*5){
						Log.v("wlanservice", "service thread is restart");
						printlnLog(SystemTime() + "service thread is restart");
						return ; 
					}
				}
				
				
				Log.v("wlanservice", "creat service thread");
				printlnLog(SystemTime() + "creat service thread");
				config.saveUnregisterThreadTwo(true) ; 
				config.saveReboot(false);
				
				while(true){
					
					// Pass start time, used to pad each pass to at least three seconds. A
					// runService call of 1200 ms is followed by an 1800 ms sleep, and one over
					// 3000 ms is followed by none.
					long start = System.currentTimeMillis();
					
					if(wifi==null){
						wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
					}
					
					if(config == null){
						config = new ConfigManager(WlanService.this,ConfigManager.CMCC);
					}
					
					// While minimized, no traffic check runs as long as wifi reports an SSID; the
					// loop only refreshes the heartbeat every five seconds.
					boolean isZoomIn = config.getMinimze();
					WifiInfo info = wifi.getConnectionInfo();  
					
					if(isZoomIn){
						Log.v("wlanservice", "program is Minimze");	
						// Since API 27 an unconnected WifiInfo reports "<unknown ssid>" instead of no SSID.
						if(info != null&&info.getSSID()!=null&&info.getSSID().length()!=0&&!info.getSSID().equals("<unknown ssid>")){
							try {
								Log.v("wlanservice", "user is connected wifi,program will sleep 15 minutes  connected ssid = " + info.getSSID());
								// The heartbeat is kept fresh here too, so a later start does not
								// take this loop for a dead one and run a second.
								config.saveTime(System.currentTimeMillis());
								Thread.sleep(5*1000);
							} catch (InterruptedException e) {
								
								e.printStackTrace();
							} 
							
						}
						else{
							runService();
							Log.v(SystemTime() + "wlanservice", "run service");
							printlnLog(SystemTime() + "run service");
							config.saveTime(System.currentTimeMillis());
							long end = System.currentTimeMillis(); 		
							if((end-start)<3000){ 
								try {
									Thread.sleep(3000-(end-start));
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
					else{

						Log.v("wlanservice", "program is not Minimze");	
						runService();
						Log.v(SystemTime() + "wlanservice", "run service");
						printlnLog(SystemTime() + "run service");
						config.saveTime(System.currentTimeMillis());
						long end = System.currentTimeMillis(); 		
						if((end-start)<3000){ 
							try {
								Thread.sleep(3000-(end-start));
							} catch (InterruptedException e) {
								
								e.printStackTrace();
							}
						}
					}
				}
				
				
			}
			
		});
		serviceThread.start();
		
	} 

	public void printlnLog(String s){
		
	}

	/**
	 * Reads SIM presence once, registers both receivers unless the persisted flag says an earlier
	 * instance already did and no reboot is flagged, then creates the managers the loop uses.
	 */
	@Override
	public void onCreate() {
		
		printlnLog(SystemTime() + "wifiService is onCreate");
		config = new ConfigManager(WlanService.this,ConfigManager.CMCC);
		isSIM = new ISExistSIM(WlanService.this).existSIM();
		if(config.getRegisterThreadOne()&&!config.getReboot()){
			Log.v("wlanservice", "not register recevier");
			printlnLog(SystemTime() + "not register recevier");
		}
		else {
			config.saveRegisterThreadOne(true);
			if(receiver == null){
				receiver = new AutoStart();
			}
			if(intentF == null){
				intentF = new IntentFilter();
				intentF.addAction(START_APP);
				intentF.addAction(START_DIALOG);
			}
			Log.v("wlanservice", "register recevier autostart");
			printlnLog(SystemTime() + "register recevier autostart");
			try{
			 registerReceiver(receiver, intentF);
			}
			catch(Exception e){
				Log.v("wlanservice", "register excetpion e.getMessage = " + e.getMessage());
				printlnLog(SystemTime() + "register excetpion e.getMessage = " + e.getMessage());
			}

			if(intentFilter == null){
				intentFilter = new IntentFilter();		
				intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			}
			
			if(receiver2 == null){
				receiver2 = new ScreenReciver();
			}
			Log.v("wlanservice", "register recevier screen");
			printlnLog(SystemTime() + "register recevier screen");
			try{
				registerReceiver(receiver2, intentFilter);
				isRegistered = true ;
			}
			catch(Exception e){
				Log.v("wlanservice", "register excetpion e.getMessage = " + e.getMessage());
				printlnLog(SystemTime() + "register excetpion e.getMessage = " + e.getMessage());
			}

		}
		
		wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);  
		task = new TaskManager(WlanService.this);   
		mywifi = new MyWifiManager(WlanService.this);
		TRAFFICNUMBER = config.getGPRSNumber();

		// A connection that is already up at creation does not launch the app; otherwise the first
		// connection that is seen does.
		if(isConnectInfoKey()){
			isStartApp = false ; 
		}
		else{
			isStartApp = true ;			
		}
		
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
			Log.v("wlanservice", "wlanservice is destroy");
			
			
		
	}


	/**
	 * Returns true only when auto-start is on, neither the traffic-dialog flag nor the
	 * service-opened-wifi flag is set, and wifi reports one of the two SSIDs below with a nonzero
	 * IP. A false result lets runService rearm isStartApp.
	 */
	public boolean isConnectInfoKey(){
		boolean isTrue = false ; 
		if(config == null){
			config = new ConfigManager(WlanService.this,ConfigManager.CMCC);
		}
		if(!config.getIsAutoStart()||config.get_isShowTrafficDialog()||config.isAutoLoginServiceOpenWifi()){
			isTrue = false ; 
		}
		else{
			if(wifi==null){
				wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			}
			WifiInfo info = wifi.getConnectionInfo();
			if(info != null&&info.getSSID()!=null&&info.getSSID().length()>0){			
				// Each SSID is matched with and without quotes, because WifiInfo.getSSID returns
				// the name quoted when it decodes as UTF-8; a zero IP means no address yet.
				if((info.getSSID().equals("CMCC")||info.getSSID().equals("\"CMCC\"")
				||info.getSSID().equals("\"CMCC-EDU\"")||info.getSSID().equals("CMCC-EDU"))
				&&info.getIpAddress()!=0){
					isTrue = true ; 
				}
				else{
					isTrue = false ; 
				}
			}
			else{
				isTrue = false ; 
			}
		}
		
		return isTrue  ; 
		
	}

	/**
	 * Returns true when it sent START_APP or START_DIALOG. A connection with isStartApp set
	 * triggers the app launch and returns; otherwise the three-hour window, the pause state and
	 * the traffic growth decide whether to probe for the hotspot.
	 */
	public boolean runService(){
		boolean isStarDialog = true ; 
		if(isConnectInfoKey()){
			if(isStartApp){
				Intent i = new Intent(START_APP);
				sendBroadcast(i);
				// Once per connection: a disconnect sets it again.
				isStartApp = false ;
				return isStarDialog ;
			}
			
		}
		else{
			isStartApp = true ;
		}
		
		// A false result from isOutThreeHour means a prompt was deferred less than three hours
		// ago, so no traffic check runs.
		if(!isOutThreeHour()){
			Log.v("wlanservice", "is out three hour");
			printlnLog(SystemTime() + "is out three hour");
			return false ; 
		}
		
		// A baseline of -1 (screen off) or traffic stats turned off in config skips counting.
		if(totalchange != -1&&config.getIsTrafficStats()){ 
			
			if(totalchange == 0){
				printlnLog(SystemTime() + "totalchange0 = " + totalchange);
				Log.v("wlanservice", "totalchange0 = " + totalchange);
				
				// TrafficStats returns -1 when mobile counters are unsupported; total received
				// bytes then serve as the baseline.
				totalchange = TrafficStats.getMobileRxBytes();
				if(totalchange == -1){
					totalchange = TrafficStats.getTotalRxBytes();
				}
			}   
			
			long distine = 0;
			// Without mobile counters, total bytes include wifi traffic, so growth counts only
			// when no wifi SSID is reported and a SIM is present; otherwise the baseline resets to
			// 0 and is taken again on the next pass.
			if(TrafficStats.getMobileRxBytes()==-1){
				if(totalchange==0){
					distine = 0  ; 
					
				}
				else{
										
					if(mywifi==null){
						mywifi = new MyWifiManager(WlanService.this);
					}
					WifiInfo info = mywifi.getConectInfo();
					if(info != null&&info.getSSID()!=null&&info.getSSID().length()!=0){
						distine = 0 ;
						totalchange = 0 ; 
					}
					else{
						if(!isSIM){
							Log.v("wlanservice", "no sim card = ");
							distine = 0 ; 
							totalchange = 0 ; 
						}
						else{
							distine = TrafficStats.getTotalRxBytes() - totalchange ; 
						}
					}
					
				}  
				Log.v("wlanservice", "localdistine = " + distine + "\t\ttotalchange = " + totalchange);
				printlnLog(SystemTime() + "localdistine = " + distine + "\t\ttotalchange = " + totalchange);
			}
			else{
				
				// Example: a baseline of 5000000 and a counter of 5000200 give 200, which exceeds
				// a threshold of 130.
				distine = TrafficStats.getMobileRxBytes() - totalchange  ; 

				Log.v("wlanservice", "distine = " + distine + "\t\ttotalchange = " + totalchange);
				printlnLog(SystemTime() + "distine = " + distine + "\t\ttotalchange = " + totalchange);
			}
			// A counter below the baseline, as after a counter reset, gives negative growth; the
			// baseline is dropped and taken again on the next pass.
			if(distine<0){
				Log.v("wlanservice", "distine<0  totalchange = " + totalchange);
				printlnLog(SystemTime() + "distine<0  totalchange = " + totalchange);
				totalchange = 0 ; 
				distine = 0 ; 
			}
			// The probe runs only when growth exceeds the configured threshold and the main
			// activity named here is not running.
			if(distine>config.getGPRSNumber()&&
					!task.isRunningApplication("com.zentezo.g3wlan.client.beijing.sliding.MainActivity")){
				isStarDialog = true ;
				if(startTrafficStats()){
					
					Log.v("wlanservice", "send start dialog");
					printlnLog(SystemTime() + "send start dialog");
					if(config == null){
						config = new ConfigManager(WlanService.this,ConfigManager.CMCC);
					}
					// It waits five seconds but still broadcasts; createNotice itself returns
					// early while the dialog flag stays set.
					if(config.get_isShowTrafficDialog()){
						
						Log.v("wlanservice", "start dialog,but dialog is showed");
						printlnLog(SystemTime() + "start dialog,but dialog is showed");
						
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							
							e.printStackTrace();
						}
					}
					Intent i = new Intent(START_DIALOG);
				    sendBroadcast(i);	
				}
				else{
					isStarDialog =false ; 
				}
			}
			else{
				isStarDialog = false ; 
			}	
		}
		else{
			printlnLog(SystemTime() + "is trafficStats == fasle totalchange = " + totalchange);
			Log.v("wlanservice", "is trafficStats == fasle totalchange = " + totalchange);
			isStarDialog = false ; 
		}
		
		return isStarDialog ; 
	}

	/**
	 * Returns true when a scan finds the hotspot. A closed wifi is opened at most once per five
	 * minutes, and the first closed state seen opens it at once. After opening, the code waits 4
	 * s, waits 1 s more, scans and waits 3 s for results.
	 */
	public boolean startTrafficStats(){
		boolean isFindCmcc = false ; 
		
		if(config==null){
			config = new ConfigManager(WlanService.this,ConfigManager.CMCC);
		}
			
		isOpenWifi = false   ; 
		if(mywifi == null){
			mywifi = new MyWifiManager(WlanService.this);
		}
		Log.v("wlanservice", "start traffic parse");
		printlnLog(SystemTime() + "start traffic parse");

		int status = mywifi.checkWifi(); 
		switch(status){
    	// wifi is closed: open it at most once every 5 minutes, then fall through to scanning
    	case 10000:
    		
    		if(lastTime == -1){
    			lastTime = System.currentTimeMillis();
    		}
    		else{
    			
    			long time = System.currentTimeMillis()-lastTime ; 
    			if(time < 0){
    				time = -time; 
    			}
    			Log.v("wlanservice", "WIFISTATE_CLOSED time " + SystemTime());
    			printlnLog(SystemTime() + "WIFISTATE_CLOSED time " + SystemTime());
    			
    			// Example: wifi last opened 2 minutes ago gives 120000 ms, under 300000, so the
    			// break skips both opening and scanning, and the method returns false.
    			if(time<1000*60*5){ 
           			Log.v("wlanservice", "wifi is closed in 5 minutes and time = " + time);
					printlnLog(SystemTime() + "wifi is closed in 5 minutes and time = " + time);
    				break;
    			}
    			
    		}

    		lastTime = System.currentTimeMillis();
    		
    		isOpenWifi = true ; 	
    		
    		config.save_isOpenWifi(true);
	    	Log.v("wlanservice", "next to startwifi");
			printlnLog(SystemTime() + "next to startwifi");
	    	
    	// The closed case falls through to here without a break, so opening and scanning share
    	// this path.
    	default :
    			
				try {

					if(isOpenWifi){

						Log.v("wlanservice", "closed - open wifi");
						Log.v("wlanservice", "isAutoLoginServiceOpenWifi = true");
						printlnLog(SystemTime() + "isAutoLoginServiceOpenWifi = true");
						
		    			// This flag also makes isConnectInfoKey return false while the service
		    			// holds wifi open.
		    			config.isAutoLoginServiceOpenWifi(true);

    					mywifi.openWifi(true);  
	    				Thread.sleep(4*1000); 
	    			}
	    			
	    			Thread.sleep(1*1000);
	    			mywifi.startScan();

					Log.v("wlanservice", "start scan");
					printlnLog(SystemTime() + "start scan");
	    			
	    			Thread.sleep(3*1000);

	    		} catch (InterruptedException e) {
	    			
	    			e.printStackTrace();

	    		} 
	    		
				if(mywifi.is_hasSpot("CMCC")){
					
					Log.v("wlanservice", "findcmcc  aaa");
					printlnLog(SystemTime() + "findcmcc  aaa");
	    			
	    			isFindCmcc = true ; 

	    		}
	    		else{
	    			
	    			Log.v("wlanservice", "not findcmcc  bbbb");
					printlnLog(SystemTime() + "not findcmcc  bbbb");
	    			// Only wifi this service switched on is turned back off, and both flags are
	    			// cleared so the connection check can succeed again.
	    			if(isOpenWifi){
	    				
	    				config.isAutoLoginServiceOpenWifi(false);
	    				mywifi.openWifi(false); 
	    				isOpenWifi = false ; 
	    				config.save_isOpenWifi(false);
	    			}
	    				    			
	    		}

    	}
		
		return isFindCmcc ; 
	}
	
	
	/**
	 * Returns false only while the deferral flag is set and the stored time lies within three
	 * hours of now, either side. Example: a stored time 2 hours ago gives 7200000 ms, within
	 * 10800000, so the result is false; 4 hours ago gives true.
	 */
	public boolean isOutThreeHour(){
		boolean isOutHour = true ;
		
		if(config.getdoliag()){
			Log.v("dongjie","liuliangchufa three time==" +SystemTime());
			if(System.currentTimeMillis()-config.getdatetime()<=3*60*60*1000
					&&config.getdatetime()-System.currentTimeMillis()<=3*60*60*1000){
				isOutHour = false;
			}else{
				isOutHour = true ; 
			}
		}else{
			isOutHour = true ; 
		}		
		return isOutHour ; 
	}


	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}
	


	/**
	 * Handles the service's own broadcasts, reading the outer service's config, totalchange and
	 * isOpenWifi.
	 */
	public class AutoStart extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.v("wlanservice", "get action = " + intent.getAction());
			printlnLog(SystemTime() + intent.getAction());
			if(intent.getAction().equals(START_APP)){
    			
				// The flag is read through the service's config but cleared through a new
				// ConfigManager, so a later onCreate registers the receivers again.
				ConfigManager config2 = new ConfigManager(context,ConfigManager.CMCC);
				if(config.getRegisterThreadOne()){
					config2.saveRegisterThreadOne(false);
					
				}
				
    			Intent it = context.getPackageManager()
    							   .getLaunchIntentForPackage("com.zentezo.g3wlan.client.beijing");
    			it.setAction(Intent.ACTION_MAIN);
    			it.addCategory(Intent.CATEGORY_LAUNCHER);
    			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(it);
    		}
    		else if(intent.getAction().equals(START_DIALOG)){	
    			
    			// With the deferral flag set, a prompt shows only outside the three-hour window
    			// and clears the flag; without it, the same two modes run with no window check.
    			if(config.getdoliag()){
    				if(isOutThreeHour()){
    					Log.v("wlanservice", "start dialog");
    					printlnLog(SystemTime() + "start dialog");
    					// In dialog mode, a baseline of 0 or less means counting was paused or
    					// reset since the broadcast, so nothing shows. Otherwise a notification
    					// goes up before the dialog flag is set, and then DialogActivity starts
    					// with whether the service opened wifi.
    					if(config.GetPromptBox()){
	    					if(totalchange<=0){
								return ; 
	    					}
	    					else{
	    						createNotice();
	    					}
	        					config.savedoliag(false);
	        					Intent intent2 = new Intent(context,DialogActivity.class);
	        					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        					intent2.putExtra("isOpenWifi", isOpenWifi);
	        					
	        					config.save_isShowTrafficDialog(true) ;
	    						config.isAutoLoginServiceOpenWifi(false);
	        					context.startActivity(intent2);
    						
    					}
    					else{
    						Log.v("wlanservice", "in prompt mode,create notice phrase");
    						printlnLog(SystemTime() + "in prompt mode,create notice phrase");

    			    					                   				
    						// In notification mode the count starts over, and a notification goes
    						// up at most once per ten minutes. Example: the last one 6 minutes ago
    						// gives 360000 ms, not over 600000, so none is shown.
    						totalchange = 0 ;
    						long nowTime = System.currentTimeMillis();
    						if(nowTime-config.getLastTrafficNoticeTime()>10*60*1000){
    							config.saveLastTrafficNoticeTime(nowTime);
    							createNotice();
    						}
    						else{
    							Log.v("wlanservice", "notice is already appear,program will wait a moment");
    							printlnLog(SystemTime() + "notice is already appear,program will wait a moment");

    						}
    						if(config.get_isOpenWifi()){
    							config.isAutoLoginServiceOpenWifi(false);
        						mywifi.openWifi(false) ;  
        						isOpenWifi = false ; 
        						config.save_isOpenWifi(false);
        					}
    			
    					}
    				}
    				else{
    					Log.v("wlanservice", "start dialog but now time in 3 hours");
    					printlnLog(SystemTime() + "start dialog but now time in 3 hours");

    					// Inside the window both flags are cleared, so isConnectInfoKey can
    					// succeed again and createNotice is no longer blocked.
    					config.isAutoLoginServiceOpenWifi(false);
    					config.save_isShowTrafficDialog(false);
    				}
    			}else{
    				if(config.GetPromptBox()){
	 					if(totalchange<=0){
							return ; 
 					}
	 					else{
	         					createNotice();
	 					}
	    					Intent intent2 = new Intent(context,DialogActivity.class);
	    					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					intent2.putExtra("isOpenWifi", isOpenWifi);
	    					config.save_isShowTrafficDialog(true) ;
	    					config.isAutoLoginServiceOpenWifi(false);
	    					context.startActivity(intent2);
						
					}
					else{
						 					                              				
						totalchange = 0 ; 
						long nowTime = System.currentTimeMillis();
						if(nowTime-config.getLastTrafficNoticeTime()>10*60*1000){
							config.saveLastTrafficNoticeTime(nowTime);
							createNotice();
						}
						else{
							Log.v("wlanservice", "notice is already appear,program will wait a moment");
							printlnLog(SystemTime() + "notice is already appear,program will wait a moment");

						}
						if(config.get_isOpenWifi()){
							config.isAutoLoginServiceOpenWifi(false);
    						mywifi.openWifi(false) ;
    						isOpenWifi = false ;
    						config.save_isOpenWifi(false);

    					}
    				
				}
    			}
    			
    			// Every START_DIALOG path that does not return early ends here, so the traffic
    			// count restarts from a new baseline.
    			totalchange = 0  ; 

    			   				
    		}
			
			
		}
		
	}
	
	/**
	 * Screen-off pauses counting by setting totalchange to -1; screen-on starts the service again,
	 * and onStart resets the baseline to 0.
	 */
	public class ScreenReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.v("wlanservice", "action = " + intent.getAction());
			printlnLog(SystemTime() + "action = " + intent.getAction());
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				totalchange = -1 ; 
			}
			else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				Intent in = new Intent(context,WlanService.class);
				startService(in);
				
			}
			
		}

	}

	/**
	 * Posts one notification that opens the app's launcher activity, unless the traffic-dialog
	 * flag is set. It waits two seconds, cancels every notification this app has posted, and posts
	 * the new one under id 0 with auto-cancel and lights.
	 */
	public void createNotice(){
		
		if(config.get_isShowTrafficDialog()){
			
			Log.v("wlanservice", "start dialog,but dialog is showed");
			printlnLog(SystemTime() + "start dialog,but dialog is showed");
			
			return ; 
		}
		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
		
		NotificationManager notifi = 
			(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	notifi.cancelAll();
    	Notification noti = new Notification(R.drawable.wifixinhao3,   
    			"\u6b64\u5904\u6709\u53ef\u7528\u7684\u4e2d\u56fd\u79fb\u52a8WLAN\u7f51\u7edc",
    			System.currentTimeMillis());
    	noti.flags |= Notification.FLAG_AUTO_CANCEL ; 
    	noti.flags |= Notification.FLAG_SHOW_LIGHTS;
    	noti.defaults = Notification.DEFAULT_LIGHTS;
    	
    	Intent i = 
    		this.getPackageManager()
    		.getLaunchIntentForPackage("com.zentezo.g3wlan.client.beijing");
    	i.setAction(Intent.ACTION_MAIN);
    	i.addCategory(Intent.CATEGORY_LAUNCHER);
    	// With request code 0 and no flags, a later call returns the existing PendingIntent for an
    	// equal intent.
    	PendingIntent pend = PendingIntent.getActivity(this, 0, i  ,0);
    	
    	noti
    	.setLatestEventInfo(
    			this, 
    			"\u6b64\u5904\u6709\u53ef\u7528\u7684\u4e2d\u56fd\u79fb\u52a8WLAN\u7f51\u7edc ",
    			"\u70b9\u51fb\u6253\u5f00i\u4e0a\u7f51", 
    			pend);  
    	notifi.notify(0,noti);
	}
}
