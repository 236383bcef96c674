/*
 * Runs as a started Android service that, once an hour on a Timer thread, uploads locally
 * collected usage data to a server through RouterInfo. Each run first starts a chain of AsyncTasks
 * that posts the business files held by FileMealBussuiessUpdate one at a time. The next upload
 * starts only after the previous one returned "1" and its file was deleted. Then it posts the
 * LogCountUp counters and the VgopInfo counters, zeroing each set only when its post returns 0.
 * The lazily created RouterInfo, SIM reader and date format are shared by these upload paths,
 * while the private preference helpers keep per-app traffic readings and totals in "APPInfo" and a
 * month value in "APPMonth".
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class Uplogger extends Service
{
	private List<ApplicationIfon> allAppList = null;		//保存当前系统中的所有应用app信息
	/**
	 * Preferences "APPInfo": for each package, pkg_up and pkg_down hold the last raw TrafficStats
	 * reading, and pkg_allup and pkg_alldown hold the running totals.
	 */
	private SharedPreferences data_sp = null;
	/**
	 * Preferences "APPMonth", holding a single int under the key "month".
	 */
	private SharedPreferences month_sp=null;
	/**
	 * Read by inspectApp, whose keys are expected in the package_suffix form used in data_sp.
	 */
	private Map<String, Long> appConfigMap = null;
	private Map<String, Integer> allAppMap = null;			//保存当前系统中的所有应用app包名
	/**
	 * Cancelled in onDestroy so the hourly task stops with the service.
	 */
	private Timer upLogerTime=null;
	private FileMealBussuiessUpdate fileMealBussuiessUpdate=null;
	private LogCountUp   logCountUp=null;
	private  VgopInfo vgopInfo=null;
	@Override
	public IBinder onBind(Intent intent)
	{
		// Start-only service: binding is not supported, so clients get no interface.
		return null;
	}
	/**
	 * Creates the shared RouterInfo, SIM reader and date format when they are missing, since
	 * myUpDate uses info and sim without checking them. It then takes a fresh iterator over
	 * getAllBusiness() and starts the first upload. Each call replaces businessIterator, so a
	 * chain still running from an earlier call continues on the new iterator.
	 */
	private void PostFileLog(FileMealBussuiessUpdate fileMealBussuiessUpdate)
	{
		if (info==null) info=new RouterInfo(this);
    	if (sim==null) sim=new ConfigManagerSIMI(this);
    	if (sDateFormat==null)sDateFormat= new SimpleDateFormat("yyyy-MM-dd");
		 businessIterator=fileMealBussuiessUpdate.getAllBusiness().entrySet().iterator();
		// upload the first business file; the rest follow one by one in onPostExecute
		if (businessIterator.hasNext()){
			businessEntry=(Map.Entry)businessIterator.next();
			 new myUpDate().execute((String)businessEntry.getKey());
		}
		 
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// If the process is killed, START_REDELIVER_INTENT makes the system recreate the service
		// and redeliver the last intent, so onCreate runs again and restarts the hourly timer.
		return Service.START_REDELIVER_INTENT;
	}
	 /**
	  * Position in the business-file upload chain, shared between PostFileLog and
	  * myUpDate.onPostExecute.
	  */
	 private Iterator businessIterator=null;
	 private Map.Entry businessEntry=null;
	 private RouterInfo info=null;
	 private ConfigManagerSIMI sim =null;
	 /**
	  * Formats upload dates as a four-digit year, a two-digit month and a two-digit day joined by
	  * hyphens.
	  */
	 SimpleDateFormat sDateFormat=null;
	 /**
	  * Posts the seven LogCountUp counters, each turned into a decimal string, with the SIM phone
	  * number ("no" when it is null) and today's date. It returns RouterInfo's result code, which
	  * the timer task treats as success only when it is 0; network and key-store exceptions
	  * propagate to the caller.
	  */
	 public int UpActionLog() throws ClientProtocolException, IOException, KeyManagementException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	 {
		 if (info==null) info=new RouterInfo(this);
	    	if (sim==null) sim=new ConfigManagerSIMI(this);
	    	if (sDateFormat==null)sDateFormat= new SimpleDateFormat("yyyy-MM-dd");
	    	String phonenumber=sim.getSIMIPhoenumber();
	    	if (phonenumber==null)
	    		phonenumber="no";
			 return  info.getReultForHttpPostLogout(phonenumber,logCountUp.GetLaterRegesiter()+"",logCountUp.GetdonwloadRefre()+""
					 ,logCountUp.GetMarvellousApplcation()+"",logCountUp.GetTodayCount()+""
					 ,logCountUp.GetFlowRanking()+"",logCountUp.GetNetWorkClient()+""
					 ,logCountUp.GetE_Client()+"",sDateFormat.format(System.currentTimeMillis()));
	 }
	 /**
	  * Same pattern as UpActionLog for the six VgopInfo counters, sent in the order move,
	  * preferential, wlan, with purpose before transact in each pair.
	  */
	 public int UpVgop() throws ClientProtocolException, IOException, KeyManagementException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	 {
		 if (info==null) info=new RouterInfo(this);
	    	if (sim==null) sim=new ConfigManagerSIMI(this);
	    	if (sDateFormat==null)sDateFormat= new SimpleDateFormat("yyyy-MM-dd");
	    	String phonenumber=sim.getSIMIPhoenumber();
	    	if (phonenumber==null)
	    		phonenumber="no";
			 return  info.getReultForHttpPostLoggerVgop(phonenumber,vgopInfo.GetMovePurpose()+"",vgopInfo.GetMoveTransact()+"",
					 vgopInfo.GetPreferentialPurpose()+"",vgopInfo.GetPreferentialTransact()+"",
					 vgopInfo.GetWlanPurpose()+"",vgopInfo.GetWlanTransact()+"",sDateFormat.format(System.currentTimeMillis()));
	 }
	/**
	 * Order matters: fileMealBussuiessUpdate, logCountUp and vgopInfo must exist before the timer
	 * is scheduled, because its first run starts at once (delay 0) and uses all three. Later runs
	 * follow every 1000*60*60 = 3,600,000 ms, which is one hour.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		data_sp = getSharedPreferences("APPInfo", MODE_PRIVATE);
		month_sp = getSharedPreferences("APPMonth", MODE_PRIVATE);
		
		allAppList = new ArrayList<ApplicationIfon>();
		fileMealBussuiessUpdate=FileMealBussuiessUpdate.GetInstantiation(this);
		logCountUp= new LogCountUp(this);
		vgopInfo=new VgopInfo(this);
		// The per-app traffic accounting once kept in this service (see the helpers below) runs in FlowSerice.
		startService(new Intent(this, FlowSerice.class));
		upLogerTime=new Timer();
		upLogerTime.schedule(new UpActionLogger(), 0, 1000 * 60*60);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(upLogerTime!=null)
			upLogerTime.cancel();
	}
	
	
	/**
	 * Deletes data_sp entries whose package is no longer in allAppList. Each key is split on "_"
	 * and its first part is compared with every package name; for example, "com.a_up" gives
	 * "com.a". A key with no matching package is removed and committed at once, and nothing
	 * happens when appConfigMap is empty.
	 */
	private void inspectApp()
	{
		if (appConfigMap.size() > 0)
		{
			Iterator<Map.Entry<String, Long>> iter = appConfigMap.entrySet().iterator();
			while (iter.hasNext())
			{
				int isExist = 0;
				Map.Entry entry = (Map.Entry) iter.next();
				String[] appName = entry.getKey().toString().split("_");
				for (ApplicationIfon allapp : allAppList)
				{
					if (appName[0].equals(allapp.packageName))
					{
						isExist = 1;
					}
				}
				if (isExist == 0)
				{
					SharedPreferences.Editor editor = data_sp.edit();
					editor.remove(entry.getKey().toString());
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Turns each package-name-to-uid entry of allAppMap into an ApplicationIfon and appends it to
	 * allAppList, without clearing the list first.
	 */
	private void getAllApps()
	{
		
		if (allAppMap.size() > 0)
		{
			Iterator<Map.Entry<String, Integer>> iter = allAppMap.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				ApplicationIfon info = new ApplicationIfon();
				info.packageName = entry.getKey().toString();
				info.uid = (Integer) entry.getValue();
				allAppList.add(info);
			}
		}
		
	}
	
	private int getNowMonth()
	{
		// Calendar.MONTH is zero-based, so January is 0 and December is 11.
		return Calendar.getInstance().get(Calendar.MONTH);
	}
	/**
	 * Removes every key from APPInfo, both the last readings and the totals.
	 */
	private void clearConfig()
	{
		SharedPreferences.Editor editor = data_sp.edit();
		editor.clear();
		editor.commit();
		
	}
	private void writeMonth(int month)
	{
		SharedPreferences.Editor editor = month_sp.edit();
		editor.putInt("month", month);
		editor.commit();
		
	}
	private int getConfigMonth()
	{
		// Returns 0 when no month has been written, which cannot be told apart from a stored
		// January.
		return month_sp.getInt("month", 0);
	}
	/**
	 * Gives each listed app that lacks its _up or _down key zeroed readings and totals, so the
	 * first pass of inspectRunAppFlow counts from 0.
	 */
	private void addNewAPPConfig()
	{
		
		for (ApplicationIfon allapp : allAppList)
		{
			if (!inspectConfig(allapp.packageName))
			{
				writeAppConfig(allapp.packageName, 0l, 0l);
				writeAllAppConfig(allapp.packageName, 0l, 0l);
			}
		}
	}
	
	private boolean inspectConfig(String packagename)
	{
		// True only when both the _up and _down keys exist; the _allup and _alldown keys are not
		// checked.
		if (data_sp.contains(packagename + "_up") && data_sp.contains(packagename + "_down"))
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	
	private ApplicationIfon getConfigAppData(String packgename)
	{
		// Keys that are missing read as 0.
		return new ApplicationIfon(data_sp.getLong(packgename + "_up", 0l), data_sp.getLong(packgename + "_down", 0l));
		
	}
	
	private void writeAppConfig(String packagename, long up, long down)
	{
		// Each half commits on its own, so the preferences are written to disk twice.
		writeAppConfig_up(packagename, up);
		writeAppConfig_down(packagename, down);
	}
	private void writeAppConfig_up(String packagename, long up)
	{
		SharedPreferences.Editor editor = data_sp.edit();
		editor.putLong(packagename + "_up", up);
		editor.commit();
	}
	private void writeAppConfig_down(String packagename, long down)
	{
		SharedPreferences.Editor editor = data_sp.edit();
		editor.putLong(packagename + "_down", down);
		editor.commit();
	}
	private void writeAllAppConfig(String packagename, long up, long down)
	{
		writeAllAppConfig_up(packagename, up);
		writeAllAppConfig_down(packagename, down);
	}
	private void writeAllAppConfig_up(String packagename, long up)
	{
		SharedPreferences.Editor editor = data_sp.edit();
		editor.putLong(packagename + "_allup", up);
		editor.commit();
	}
	private void writeAllAppConfig_down(String packagename, long down)
	{
		SharedPreferences.Editor editor = data_sp.edit();
		editor.putLong(packagename + "_alldown", down);
		editor.commit();
	}
	private ApplicationIfon getAllConfigAppData(String packgename)
	{
		return new ApplicationIfon(data_sp.getLong(packgename + "_allup", 0l), data_sp.getLong(packgename + "_alldown", 0l));
		
	}
	
	/**
	 * Adds each app's traffic since the last pass to its total. With a stored reading of 100 and a
	 * total of 500, a new reading of 150 gives a total of 550 and stores 150. A new reading of 40,
	 * below 100, gives 540 and stores 40.
	 */
	private void inspectRunAppFlow()
	{
		
		for (ApplicationIfon appinfo : allAppList)
		{
			long upflow = TrafficStats.getUidTxBytes(appinfo.uid);
			long downflow = TrafficStats.getUidRxBytes(appinfo.uid);
			
			ApplicationIfon aIfon = getConfigAppData(appinfo.packageName);
			
			ApplicationIfon allIfon = getAllConfigAppData(appinfo.packageName);
			// TrafficStats returns -1 (UNSUPPORTED) when it has no figure, and that is counted as
			// 0 bytes.
			if (upflow == -1)
			{
				upflow = 0l;
			}
			if (downflow == -1)
			{
				downflow = 0l;
			}
			// a counter below the stored value means it was reset, so the whole value is new traffic
			if (upflow >= aIfon.upFlow)
			{
				
				writeAllAppConfig_up(appinfo.packageName, (allIfon.upFlow + upflow) - aIfon.upFlow);
				writeAppConfig_up(appinfo.packageName, upflow);
				
			}
			else
			{
				
				writeAllAppConfig_up(appinfo.packageName, allIfon.upFlow + upflow);
				writeAppConfig_up(appinfo.packageName, upflow);
			}
			
			if (downflow >= aIfon.downFlow)
			{
				writeAllAppConfig_down(appinfo.packageName, (allIfon.downFlow + downflow) - aIfon.downFlow);
				writeAppConfig_down(appinfo.packageName, downflow);
				
			}
			else
			{
				
				writeAllAppConfig_down(appinfo.packageName, (allIfon.downFlow + downflow));
				writeAppConfig_down(appinfo.packageName, downflow);
			}
		}
	}
	
	 /**
	  * Hourly task that runs on the Timer's own background thread.
	  */
	 public class UpActionLogger extends TimerTask
		{
			@Override
			public void run()
			{
				
				try
				{	
					// File uploads only start here; they finish on their own AsyncTasks while the
					// counter uploads below go on.
					PostFileLog(fileMealBussuiessUpdate);
					int Reocode=0;
					// Posts only when at least one counter is non-zero. On any result code other
					// than 0 the counters are kept and tried again on the next hourly run.
					if (logCountUp.isUpLog())
					{
						Log.v("dongjie","Reocode==");
						Reocode=UpActionLog();
						if (Reocode==0){
							Log.v("dongjie","Reocode=="+Reocode);
							logCountUp.SaveCounterZero();
						}
							
						
					}
					if (vgopInfo.isUpLog())
					{
						Reocode=	UpVgop();
						Log.v("dongjie","UpVgop==");
						if (Reocode==0){
							Log.v("dongjie","VgopReocode=="+Reocode);
							vgopInfo.SaveCounterZero();
						}
						
						
					}
					
					
				}
				catch (Exception e)
				{
					// Any exception ends this run. If UpActionLog throws, the Vgop upload is
					// skipped until the next hour and no counters are zeroed.
					Log.v("dongjie","message=="+e.getMessage());
				}
				
			}
			
		}
	 /**
	  * Uploads one business file per task. The parameter is the business key, and the result
	  * handed on is "code,key" so onPostExecute knows which file to delete.
	  */
	 public class myUpDate extends AsyncTask<String, String, String>
     {
         public myUpDate()
         {
             super();
             
         }
         @Override
         protected String doInBackground(String... params)
         {
        	 // sim and info are set by PostFileLog before any task is started.
        	 String phonumer=sim.getSIMIPhoenumber();
        	 if (phonumer==null)
        		 phonumer="no";
        	 String    filedata=fileMealBussuiessUpdate.ReadFileUpdateTo(params[0]);
				 // Stays empty if the post throws, so onPostExecute sees a code other than "1" and
				 // stops the chain.
				 String Recode = "";
			
				try
				{
					Recode = info.getReultForHttpPostMeal(phonumer, filedata);
				}
				catch (KeyManagementException e)
				{
					e.printStackTrace();
				}
				catch (UnrecoverableKeyException e)
				{
					e.printStackTrace();
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (KeyStoreException e)
				{
					e.printStackTrace();
				}
				catch (NoSuchAlgorithmException e)
				{
					e.printStackTrace();
				}
				catch (CertificateException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				
              // For example, code "1" for key "k" gives "1,k", and an exception gives ",k".
              return Recode+","+params[0];
         }
         @Override
         protected void onPostExecute(String result)
         {
             super.onPostExecute(result);
             // temp[1] holds the whole key only when the key contains no comma.
             String[] temp=result.split(",");
             // on success delete the uploaded file and go on with the next business
             if (temp[0].equals("1")){
            	 // The file's content is printed to standard output before the file is deleted.
            	 System.out.println(fileMealBussuiessUpdate.ReadFileUpdateTo(temp[1]));
            	 fileMealBussuiessUpdate.Filedelete(temp[1]);
            	 // The next file is uploaded only after this one succeeded. A failure leaves the
            	 // rest for the next hourly run, which starts a fresh iterator.
            	 if (businessIterator.hasNext()){
            			businessEntry=(Map.Entry)businessIterator.next();
            			 new myUpDate().execute((String)businessEntry.getKey());
            		}
             }
             
         }
         
     }

}
