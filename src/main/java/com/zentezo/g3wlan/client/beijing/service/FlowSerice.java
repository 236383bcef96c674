/*
 * Background service that tracks per-app network traffic in the APPInfo preferences. A timer
 * started in onCreate runs FlowTimer at once and then every 300000 ms (5 minutes). Each run
 * snapshots the app list into ALLAPPS, resets all stored counts when the calendar month differs
 * from the one in APPMonth, then prunes and adds per-app keys and folds each uid's TrafficStats
 * counters into running totals. For each package, _up/_down hold the last counter read,
 * _allup/_alldown the accumulated total, and _firstup/_firstdown the counter baseline. PostFileLog
 * separately uploads stored business entries one at a time through chained myUpDate tasks.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;
import com.zentezo.g3wlan.client.beijing.activity.login.ApplicationListCount;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

/**
 * 后台执行，统计流量信息
 * TimerTask 处理流量信息
 */
public class FlowSerice extends Service {
	/**
	 * Rebuilt from allAppMap on every tick. The per-app passes iterate it, so they must run after
	 * getAllApps.
	 */
	private List<ApplicationIfon> allAppList=null;
	private ApplicationListCount applicationListCount=null;
	private SharedPreferences data_sp=null;
	private SharedPreferences month_sp=null;//read last month
	private SharedPreferences allApp_sp=null;//got all app
	private Map<String,Long>appConfigMap=null;
	/**
	 * Maps a package name to its uid. Each tick rewrites ALLAPPS with the installed apps and rereads it.
	 */
	private Map<String,Integer>allAppMap=null;
	private FileMealBussuiessUpdate fileMealBussuiessUpdate=null;
	private RouterInfo info=null;
	private ConfigManagerSIMI sim=null;
	/**
	 * Shared by every myUpDate in an upload chain: each successful task advances it to start the
	 * next, so a new PostFileLog call replaces the iterator that a running chain continues from.
	 */
	private Iterator businessIterator=null;
	private Map.Entry businessEntry=null;
	private Timer timer=null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is created only in onCreate. Cancelling it stops further ticks, though a tick
		// already running finishes.
		if(timer!=null)
			timer.cancel();
		System.out.println("service destory");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("service start");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("service create");
		applicationListCount=new ApplicationListCount(this);
		data_sp=getSharedPreferences("APPInfo",MODE_PRIVATE);
		month_sp=getSharedPreferences("APPMonth", MODE_PRIVATE);
		allApp_sp=getSharedPreferences("ALLAPPS", MODE_PRIVATE);
		appConfigMap=(Map<String,Long>)data_sp.getAll();
		allAppList=new ArrayList<ApplicationIfon>();
		fileMealBussuiessUpdate=FileMealBussuiessUpdate.GetInstantiation(this);
		timer=new Timer();
		timer.schedule(new FlowTimer(), 0,300000L );
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed and to redeliver the last
		// start intent. The counting itself is started by onCreate, not by this call.
		return  Service.START_REDELIVER_INTENT;
	}

	private void PostFileLog(FileMealBussuiessUpdate FileUp)
	{
		// RouterInfo and the SIM helper are created on the first call only, then reused by the
		// upload tasks, which read both fields.
		if(info==null)
		{
			info=new RouterInfo(this);
			sim=new ConfigManagerSIMI(this);
		}
		businessIterator=FileUp.getAllBusiness().entrySet().iterator();
		// Only the first entry is started here. onPostExecute starts each following one, so
		// uploads run one at a time and stop at the first result other than 1.
		if(businessIterator.hasNext())
		 {
		  businessEntry=(Map.Entry)businessIterator.next();
		  new myUpDate().execute((String)businessEntry.getKey());
		 }
	}

	private void inspectApp()
	{
		// Uses the map read in onCreate, not the current preferences. A key's text before the
		// last underscore is taken as the package name, and keys matching no listed app are
		// removed.
		if(appConfigMap.size()>0)
			for(Iterator<Map.Entry<String, Long>>iter=appConfigMap.entrySet().iterator();iter.hasNext();)
			{
					Map.Entry entry=iter.next();
					boolean isExist=false;
					String key=entry.getKey().toString();
					int sep=key.lastIndexOf("_");
					String packageName=sep<0?key:key.substring(0,sep);
					for(ApplicationIfon allapp : allAppList)
							if(packageName.equals(allapp.packageName))
								 isExist=true;
					if(isExist== false)
					{
						SharedPreferences.Editor editor = data_sp.edit();
						editor.remove(entry.getKey().toString());
						editor.commit();
					}
			}
	}
	private void getAllApps()
	{
		// Cleared first so that apps missing from the latest snapshot drop out. uid values come
		// straight from the ALLAPPS integers.
		allAppList.clear();
		if(allAppMap.size()>0)
			for(Iterator<Map.Entry<String,Integer>> iter=allAppMap.entrySet().iterator();iter.hasNext();)
			{
				Map.Entry entry=iter.next();
				ApplicationIfon info=new ApplicationIfon();
				info.packageName=entry.getKey().toString();
				info.uid=(Integer)entry.getValue();
				allAppList.add(info);
			}
	}
	
	private int getNowMonth()
	{
		// Months are 0 to 11, and only inequality with the stored month is tested, so December to
		// January counts as a change like any other.
		return Calendar.getInstance().get(Calendar.MONTH);
	}
	
	/**
	 * 清理上一个月的配置信息
	 */
	private void clearConfig()
	{
		SharedPreferences.Editor editor=data_sp.edit();
		editor.clear();
		editor.commit();
	}
	
	private void writeMonth(int month)
	{
		SharedPreferences.Editor editor=month_sp.edit();
		editor.putInt("month", month);
		editor.commit();
	}
	
	private int getConfigMonth()
	{
		// The default -1 matches no month, so a first run always performs the monthly reset.
		return month_sp.getInt("month", -1);
	}
	
	private void addNewAPPConfig()
	{
		// Apps that lack either _up or _down get zeroed last-seen and total keys. Their baseline
		// keys stay absent and read as 0, so the flow pass that follows adds the whole current
		// counter, e.g. a counter of 2000 gives a total of 2000.
		for(ApplicationIfon allapp : allAppList)
		{
			if(inspectConfig(allapp.packageName)==false)
			{
				writeAppConfig(allapp.packageName,0,0);
				writeAllAppConfig(allapp.packageName, 0, 0);
			}
		}
	}
	
	private boolean inspectConfig(String packagename)
	{
		// True only when both direction keys exist. A package with just one is treated as new, and
		// both values are reset to 0.
		return data_sp.contains(packagename+"_up")&&data_sp.contains(packagename+"_down");
	}
	
	/**
	 * Reads last-seen counters. This getter and the two like it below return 0 for any key that is
	 * absent.
	 */
	private ApplicationIfon getConfigAppData(String packgename)
	{
		return new ApplicationIfon(data_sp.getLong(packgename+"_up", 0),data_sp.getLong(packgename+"_down", 0));
	}
	
	private void writeAppConfig(String packagename,long up,long down)
	{
		writeAppConfig_up(packagename, up);
		writeAppConfig_down(packagename, down);
	}
	
	private void writeAppConfig_up(String packagename,long up)
	{
		 SharedPreferences.Editor editor=data_sp.edit();
		 editor.putLong(packagename+"_up", up);
		 editor.commit();
	}
	
	private void writeAppConfig_down(String packagename,long down)
	{
		 SharedPreferences.Editor editor=data_sp.edit();
		 editor.putLong(packagename+"_down", down);
		 editor.commit();
	}
	
	private void writeAllAppConfig(String packagename,long up,long down)
	{
		writeAllAppConfig_up(packagename, up);
		writeAllAppConfig_down(packagename, down);
	}
	
	private void writeAllAppConfig_up(String packagename,long up)
	{
		 SharedPreferences.Editor editor=data_sp.edit();
		 editor.putLong(packagename+"_allup", up);
		 editor.commit();
	}
	
	private void writeAllAppConfig_down(String packagename,long down)
	{
		 SharedPreferences.Editor editor=data_sp.edit();
		 editor.putLong(packagename+"_alldown", down);
		 editor.commit();
	}
	
	private ApplicationIfon getAllConfigAppData(String packgename)
	{
		return new ApplicationIfon(data_sp.getLong(packgename+"_allup", 0),data_sp.getLong(packgename+"_alldown", 0));
	}
	
	private void writeFirstAppConfig(String packagename,long up,long down)
	{
		 SharedPreferences.Editor editor=data_sp.edit();
		 editor.putLong(packagename+"_firstup", up);
		 editor.putLong(packagename+"_firstdown", down);
		 editor.commit();
	}
	
	private ApplicationIfon getFirstConfigAppData(String packgename)
	{
		return new ApplicationIfon(data_sp.getLong(packgename+"_firstup", 0),data_sp.getLong(packgename+"_firstdown", 0));
	}
	
	
	/**
	 * 检查配置表流量信息与应用实际消耗流量信息
	 */
	private void inspectRunAppFlow()
	{
			for(ApplicationIfon appinfo:allAppList)
			{
				// Counters are cumulative per uid and can drop back, for instance after the device
				// restarts. -1, the TrafficStats unsupported value, is treated as 0.
				long upflow=TrafficStats.getUidTxBytes(appinfo.uid);
				long downflow=TrafficStats.getUidRxBytes(appinfo.uid);
				ApplicationIfon aIfon=getConfigAppData(appinfo.packageName);
				ApplicationIfon allIfon=getAllConfigAppData(appinfo.packageName);
				ApplicationIfon firstIfon=getFirstConfigAppData(appinfo.packageName);
				if(upflow==-1)
					upflow=0;
				if(downflow==-1)
					downflow=0;
				// When the counter has not dropped, the baseline cancels out and the total grows
				// by upflow minus the last reading, e.g. last 500, now 800, total 1000 becomes
				// 1300.
				if(upflow >= aIfon.upFlow)
				{
					writeAllAppConfig_up(appinfo.packageName,allIfon.upFlow+(upflow-firstIfon.upFlow)-(aIfon.upFlow-firstIfon.upFlow));
				    writeAppConfig_up(appinfo.packageName, upflow);
				}
				else
				{
					// A drop means the counter restarted, so the whole new reading is added, e.g.
					// last 800, now 100, total 1300 becomes 1400. The baseline for both directions
					// is then zeroed, which leaves later sums unchanged because it cancels out in
					// the branch above.
					writeAllAppConfig_up(appinfo.packageName,allIfon.upFlow+upflow);
					writeFirstAppConfig(appinfo.packageName, 0, 0);
					writeAppConfig_up(appinfo.packageName, upflow);
				}
				
				if(downflow >= aIfon.downFlow)
				{
					writeAllAppConfig_down(appinfo.packageName,allIfon.downFlow+(downflow-firstIfon.downFlow)-(aIfon.downFlow-firstIfon.downFlow));
					writeAppConfig_down(appinfo.packageName, downflow);
				}
					
				else
				{
					writeAllAppConfig_down(appinfo.packageName,allIfon.downFlow+downflow);
					writeFirstAppConfig(appinfo.packageName, 0, 0);
					writeAppConfig_down(appinfo.packageName, downflow);
				}
			}
	}
	
	/**
	 * 保存所有配置表的应用消耗流量信息
	 */
	private void saveFirstAllAppFlow()
	{
			for(ApplicationIfon appinfo:allAppList)
			{
				// Run right after clearConfig on a month change. Storing the current counter as
				// both last-seen and baseline makes the next flow pass add 0, so the new month's
				// totals start at zero from this reading.
				long upflow=TrafficStats.getUidTxBytes(appinfo.uid);
				long downflow=TrafficStats.getUidRxBytes(appinfo.uid);
				if(upflow==-1)
					upflow=0;
				if(downflow==-1)
					downflow=0;
				writeAppConfig(appinfo.packageName, upflow, downflow);
				writeFirstAppConfig(appinfo.packageName, upflow, downflow);
			}
	}
	
	public class FlowTimer extends TimerTask
	{
		@Override
		public void run() 
		{
			// ALLAPPS is cleared and rewritten in one commit, then read back, so allAppMap holds
			// this tick's app list.
			SharedPreferences.Editor allApp_editor=allApp_sp.edit().clear();
			for(ApplicationIfon app:applicationListCount.getSelfApp())
				allApp_editor.putInt(app.packageName, app.uid);
			allApp_editor.commit();
			allAppMap=(Map<String,Integer>)allApp_sp.getAll();
			getAllApps();//get all app from config
			int nowMonth=getNowMonth();
			if(nowMonth!=getConfigMonth())
			{
				// On a month change all stored keys are wiped before the baselines are saved, so
				// the saved baselines survive. The regular passes below then run as on any tick.
				clearConfig();
				writeMonth(nowMonth);
				saveFirstAllAppFlow();
				inspectApp();
				addNewAPPConfig();
			}
			inspectApp();//遍历并根据已有包名表与手机app比较并更新配置表的信息，保证配置表与真实app一致
			addNewAPPConfig();//将未在配置表中的新增app添加到配置表中，保证数据覆盖所有应用
			inspectRunAppFlow();//对快要溢出的应用流量进行处理，应用流量进行阶段累加
		}
	}
	
	public class myUpDate extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params) {
			String reult="";
			String upto="";
			String phonumer=sim.getSIMIPhoenumber();
			if(phonumer == null)
			{
				// A missing phone number is sent as the text no.
				phonumer="no";
			}
			 upto=fileMealBussuiessUpdate.ReadFileUpdateTo(params[0]);

			try {
				reult=info.getReultForHttpPostMeal(phonumer, upto);
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns the server result and the entry key joined by a comma. After any caught
			// exception the result part is empty, which onPostExecute treats as a failure.
			return reult+","+params[0];
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			String[] temp=result.split(",");
			// Only a result of 1 deletes the uploaded file and continues the chain. Any other
			// result ends it, and the remaining entries stay stored for a later PostFileLog call.
			if (temp[0].equals("1")){
             	System.out.println(fileMealBussuiessUpdate.ReadFileUpdateTo(temp[1]));
             	fileMealBussuiessUpdate.Filedelete(temp[1]);
             	if(businessIterator.hasNext())
             	{
             		businessEntry=(Map.Entry)businessIterator.next();
             		new myUpDate().execute((String)businessEntry.getKey());
             	}
             	
			}

		}
	}
}
