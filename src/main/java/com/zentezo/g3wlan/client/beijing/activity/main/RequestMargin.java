/*
 * Fetches the account's usage details in the background, sorts the returned resources into
 * categories, sums their totals and balances, and saves formatted results through the SIM config
 * object before notifying a Handler. RefreshMargin starts a Request task; doInBackground runs the
 * network call on a helper thread, polls for up to 15 seconds, parses the response, then runs
 * insertData to fill the accumulators and the static lists. It then saves the values and the usage
 * figures. onPostExecute sends the result code to the handler and, if HttpBase.QuerAllowance is
 * still 0, records the refresh time and starts a report thread.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.domain.Energy;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpAppRecommend;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpFavorableMeal;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpBussinessDetail;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpVgopPost_GPRS;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpVgopPost_WLAN;
import com.zentezo.g3wlan.client.beijing.service.RouterInfo;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 请求余量数据并保存
 */
public class RequestMargin {
	/**
	 * Running sums filled by insertData; the TD, GPRS, CMCCAuto and IdleHours fields hold parsed
	 * amounts divided by 1024, while the WLAN fields hold the raw numbers from entries whose total
	 * contains 分.
	 */
	private float TDTotal=0;

	private float TDBalance=0;
	private float GPRSTotal=0;
	private float GPRSBalance=0;
	private float WLANTotal=0;
	private float WLANBalance=0;
	private float CMCCAutoTotal=0;
	private float CMCCAutoBalance=0;
	private float IdleHoursTotal=0; //本地闲时流量
	private float IdleHoursBalance=0;
	/**
	 * Static lists shared with other classes; insertData fills the three Res lists from the parsed
	 * combos, and one Res can land in more than one list.
	 */
	public  static List<HttpBussinessDetail.Combo> list = null;
	public  static List<HttpBussinessDetail.Res> listWlan=null;// 承装CMCCAUTO和WLAN业务
	public  static List<HttpBussinessDetail.Res> listGps=null;//承装2G业务
	public  static List<HttpBussinessDetail.Res> listTD=null;//承装3G业务
	private Handler handler=null;
	private ConfigManagerSIMI sim=null;
	private HttpBussinessDetail httpBussinessDetail=null;
	private List<Energy> listEnergies=null;
	public HttpAppRecommend httpAppRecommend=null;
	public HttpVgopPost_GPRS httpVgopPost_GPRS;
	public HttpVgopPost_WLAN httpVgopPost_WLAN;
	public HttpFavorableMeal httpFavorableMeal;
	/**
	 * Two-decimal formatter with a dot separator whatever the device locale, so 1.5f is saved as
	 * "1.50".
	 */
	DecimalFormat df;
	/**
	 * handler receives the request's result code, and sim is both the source of the raw response
	 * and the store for every computed value.
	 */
	public RequestMargin(Handler handler,ConfigManagerSIMI sim) {
		this.handler=handler;
		this.sim = sim;
	}
	public void RefreshMargin()
	{  
		// The string argument is never read by doInBackground.
		new Request().execute("");
		df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	}
	/**
	 * 请求业务明细信息
	 */
	public class Request extends AsyncTask<String, String, String>{
	
		 /**
		  * Volatile because the helper thread writes it while the polling loop reads it.
		  */
		 volatile int recode=-1;
		@Override
		protected String doInBackground(String... arg0){
			// Reset here; onPostExecute records the refresh time and reports only while this is
			// still 0.
			HttpBase.QuerAllowance=0;
			
			httpBussinessDetail = new HttpBussinessDetail(sim.getSIMIPhoenumber(),sim);
			
			// The request runs on its own thread so the loop below can cap the wait instead of
			// blocking on the call.
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					recode=httpBussinessDetail.sendRequestdj(sim.GetFlowMessge());
				}
			}).start();
			
			// 最多等待15秒，请求成功后提前结束
			for(int i=0;i<15;i++) {
				
				// Each pass sleeps one second and stops early on a 0 code; after 15 passes the
				// task goes on with whatever recode holds, -1 if the call has not returned.
				try {
					Thread.sleep(1000);
					if(recode==0){
						break;
					}				
				} catch (Exception e) {
				}
				
			}		
       /*******************解析***********************/
          	

			String connetion=sim.GetFlowMessge();
		// Parsing happens only when the stored response contains the success marker text;
		// otherwise the accumulators stay as they are and the save steps below still run.
		if(connetion!=null&&connetion.indexOf("操作成功")!=-1)
			{
		      list=new ArrayList<HttpBussinessDetail.Combo>();
		      listEnergies=new ArrayList<Energy>();
		      list=httpBussinessDetail.listContent;	
		      listWlan=new ArrayList<HttpBussinessDetail.Res>();
		      listGps=new ArrayList<HttpBussinessDetail.Res>();
		      listTD=new ArrayList<HttpBussinessDetail.Res>();
		      // Two separate streams are needed because each parse reads its stream to the end.
		      ByteArrayInputStream isXML = new ByteArrayInputStream(connetion.getBytes());
		      ByteArrayInputStream isEnergies=new ByteArrayInputStream(connetion.getBytes());
		
		 try {
			list=httpBussinessDetail.getparseXML(isXML);
			listEnergies=httpBussinessDetail.geteverydayparseXml(isEnergies);
	
			insertData();
		     
		    } catch (Exception e){
		         
		    	// A parse error or a non-numeric amount in insertData is only logged, so the save
		    	// steps below still run.
		    	Log.v("RequestMargin", "huoqushuju"+e.getMessage());
		         
		    }
	     
		}		  	
        /*******************解析***********************/
		/*******套餐*****/
		/*******呼叫优惠套餐******/
		 httpVgopPost_GPRS=new HttpVgopPost_GPRS(sim.getSIMIPhoenumber(),Build.VERSION.SDK);
		 // These three calls run one after another whether or not parsing succeeded.
		 httpVgopPost_GPRS.sendRequest();
		 /*******呼叫优惠套餐******/
		 httpVgopPost_WLAN=new HttpVgopPost_WLAN(sim.getSIMIPhoenumber(),Build.VERSION.SDK);
		 httpVgopPost_WLAN.sendRequest();
		 
		 httpFavorableMeal=new HttpFavorableMeal(sim.getSIMIPhoenumber(),Build.VERSION.SDK);
		 httpFavorableMeal.sendRequest();
		 
		/*******套餐*****/
		
		//加入闲时流量
		if(IdleHoursTotal!=0)
		{
			
			sim.save_IdleHoursTotoal(df.format(IdleHoursTotal));	
			sim.save_IdleHoursBalance(df.format(IdleHoursBalance));	
			// Percentage is truncated, e.g. balance 300.0 of total 1024.0 gives 29.29, saved as
			// "29%"; the zero-total branch avoids the division and saves nulls with a bare "%".
			sim.save_IdleHoursPercentage((int)(IdleHoursBalance/IdleHoursTotal*100)+"%");
		}
		else
		{
			sim.save_IdleHoursTotoal(null);	
			sim.save_IdleHoursBalance(null);	
			sim.save_IdleHoursPercentage("%");
		}
		
		if(TDTotal!=0)
		{
			
			sim.Save_TDTotal(df.format(TDTotal));	
			sim.Save_TDBalance(df.format(TDBalance));	
			sim.Save_TDPercentage((int)(TDBalance/TDTotal*100)+"%");
		}
		else
		{
			sim.Save_TDTotal(null);	
			sim.Save_TDBalance(null);	
			sim.Save_TDPercentage("%");
		}
		
     if(WLANTotal!=0)
		{
			// WLAN values are saved as whole numbers through an int cast rather than df, so 59.0
			// becomes "59".
			sim.Save_WLANTotal((int)(WLANTotal)+"");	
			sim.Save_WLANBalance((int)(WLANBalance)+"");
			sim.Save_WLANPercentage((int)(WLANBalance/WLANTotal*100)+"%");
		}
		else
		{
			sim.Save_WLANTotal(null);	
			sim.Save_WLANBalance(null);
			sim.Save_WLANPercentage("%");
		}
		
     if(CMCCAutoTotal!=0)
		{
			sim.Save_CMCC_AutoTotal(df.format(CMCCAutoTotal));	
			sim.Save_CMCC_AutoBalance(df.format(CMCCAutoBalance));	
			sim.Save_Cmcc_AutoPercentage((int)(CMCCAutoBalance/CMCCAutoTotal*100)+"%");
		}
		else
		{
			sim.Save_CMCC_AutoTotal(null);	
			sim.Save_CMCC_AutoBalance(null);
			sim.Save_Cmcc_AutoPercentage("%");
		}
		
     if(GPRSTotal!=0)
		{
			sim.Save_GPRSTotal(df.format(GPRSTotal));	
			sim.Save_GPRSBalance(df.format(GPRSBalance));	
			sim.Save_GPRSPercentage((int)(GPRSBalance/GPRSTotal*100)+"%");
		}
		else
		{
			sim.Save_GPRSTotal(null);	
			sim.Save_GPRSBalance(null);
			// Unlike the other categories, an empty GPRS total is marked "--%".
			sim.Save_GPRSPercentage("--"+"%");
		}
		
	
		// Today's figures come from the last daily entry, so this guard keeps SaveTodayData from
		// indexing an empty list.
		if(listEnergies!=null&&listEnergies.size()>0)
		{
			SaveTodayData(listEnergies);
		}

		SaveAllData();
		
		return recode+"";		
		}
		
		public void SaveAllData()
		{
			
			// Each figure is used amount = total minus balance, e.g. 1024.0 - 300.0 is saved as
			// "724.00".
			sim.SaveAll2G(df.format(GPRSTotal-GPRSBalance)+"");
			sim.SaveAll3G(df.format(TDTotal-TDBalance)+"");
			sim.SaveAllWlanFlow(df.format(CMCCAutoTotal-CMCCAutoBalance)+"");
			sim.SaveAllWlanTime((int)(WLANTotal-WLANBalance)+"");
			sim.saveAllIdleTime(df.format(IdleHoursTotal-IdleHoursBalance)+"");
		}
		/**
		 * Sums every field over all daily entries and saves the td sum via SaveAll2G and the gprs
		 * sum via SaveAll3G, the same mapping SaveTodayData uses.
		 */
		public void SaveAllData(List<Energy> listEnergies)
		{
			Energy energy=new Energy();
			for (Energy string : listEnergies) {
				energy.gprs+=string.gprs;
				energy.td+=string.td;
				energy.value+=string.value;
				energy.time+=string.time;
				energy.idletime+=string.idletime;
				Log.v("RequestMargin", "idletime=="+energy.idletime+"");
			}
			sim.SaveAll2G(df.format(energy.td)+"");
			sim.SaveAll3G(df.format(energy.gprs)+"");
			sim.SaveAllWlanFlow(df.format(energy.value)+"");
			sim.SaveAllWlanTime((int)(energy.time)+"");
			sim.saveAllIdleTime(df.format(energy.idletime)+"");
		}
		public void SaveTodayData(List<Energy> listEnergies)
		{
			// The last element is taken as today's entry; the caller ensures the list is not
			// empty.
			sim.SaveToday2G(df.format(listEnergies.get(listEnergies.size()-1).td)+"");
			sim.SaveToday3G(df.format(listEnergies.get(listEnergies.size()-1).gprs)+"");
			sim.SaveTodayWlanFlow(df.format(listEnergies.get(listEnergies.size()-1).value)+"");
			sim.SaveTodayWlanTime((int)(listEnergies.get(listEnergies.size()-1).time)+"");
			sim.SaveTodayIdleTime(df.format(listEnergies.get(listEnergies.size()-1).idletime)+"");
		}
		
		
		/**
		 * Copies each combo's name onto its resources and routes them by resname, so a name
		 * containing both WLAN and 3G joins listWlan and listTD; then converts each amount string
		 * and adds it to the matching sums.
		 */
		public void insertData() {
			for(int i=0;i<list.size();i++){
				HttpBussinessDetail.Combo combo= list.get(i);
				
				for(int j=0;j<combo.list.size();j++){
					HttpBussinessDetail.Res res=combo.list.get(j);
					res.name=combo.name;
					if(res.resname.equals("CMCCAUTO"))
					{
						listWlan.add(res);
					}
					if(res.resname.equals("数据流量")||res.resname.indexOf("GPRS")!=-1)
					{
						listGps.add(res);
					}
					if(res.resname.indexOf("WLAN")!=-1)
					{
						listWlan.add(res);
					}
					if(res.resname.equals("本地闲时流量")||res.resname.indexOf("3G")!=-1)
					{
						listTD.add(res);
					}
			    
				}
				
				 
			}
			
			
			/********把手机3G----转化****/
			for (HttpBussinessDetail.Res res : listTD) {
			 // Local off-peak entries feed the IdleHours sums; every other entry in listTD feeds
			 // the TD sums.
			 if(res.resname.equals("本地闲时流量")){
				 // The last two characters are cut before parsing, so 2048 followed by a
				 // two-character unit becomes 2048 and then 2.0 after division by 1024.
				 long total	= Long.parseLong(res.total.substring(0, res.total.length() - 2));
					long balance = Long.parseLong(res.balance.substring(0,
							 res.balance.length() - 2));
					float totalFlow=total/1024.0F;
					float balanceFlow=balance/1024.0F;
					/********把本流量月和本流量相加****/
					IdleHoursTotal+=totalFlow;
					IdleHoursBalance+=balanceFlow;
					
			 }
			 else{
				 long total	= Long.parseLong(res.total.substring(0, res.total.length() - 2));
					long balance = Long.parseLong(res.balance.substring(0,
							 res.balance.length() - 2));
					float totalFlow=total/1024.0F;
					float balanceFlow=balance/1024.0F;
					/********把本流量月和本流量相加****/
					TDTotal+=totalFlow;
					TDBalance+=balanceFlow;
					
			 }
				
			    
			}
		
			/********把流量资源-----转化****/
			for (HttpBussinessDetail.Res res: listGps) {
				long total	= Long.parseLong(res.total.substring(0, res.total.length() - 2));
				long balance = Long.parseLong(res.balance.substring(0,
						res.balance.length() - 2));
				float totalFlow=total/1024.0F;
				float balanceFlow=balance/1024.0F;
				/********把本流量月和本流量相加****/
				GPRSTotal+=totalFlow;
				GPRSBalance+=balanceFlow;
			}
			/********把流量资源-----转化****/
			/************把WLAN资源**转化********/
			for (HttpBussinessDetail.Res res: listWlan) {
				// Entries whose total contains 分 lose one trailing character and add whole values
				// to the WLAN sums; the rest lose two characters, are divided by 1024 and go to
				// CMCCAuto.
				if(res.total.indexOf("分")!=-1){
					long total	= Long.parseLong(res.total.substring(0, res.total.length() - 1));
					long balance = Long.parseLong(res.balance.substring(0,
							res.balance.length() - 1));
					
					
					WLANTotal+=total;//WLAN时长（分钟）
					WLANBalance+=balance;//WLAN时长（分钟）
				}
				else{
					long total	= Long.parseLong(res.total.substring(0, res.total.length() - 2));
					long balance = Long.parseLong(res.balance.substring(0,
							res.balance.length() - 2));
					float totalFlow=total/1024.0F;
					float balanceFlow=balance/1024.0F;
					
					
					CMCCAutoTotal+=totalFlow;
					CMCCAutoBalance+=balanceFlow;
				}
			
				
			}
			
			
		}
		
     @Override
     protected void onPostExecute(String result){
			super.onPostExecute(result);
			// Refresh time is saved only when QuerAllowance is still 0 after the background work.
			if(HttpBase.QuerAllowance==0) {
				//记录刷新时间
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sim.SaveRefreshData(dateFormat.format(System.currentTimeMillis()));//time refresh save
				sim.saveTodayTime(System.currentTimeMillis());
			}		
			Message msg=new Message();
			// result is recode as text, so msg.what carries 0 on success or the last code seen, -1
			// if the call never returned.
			msg.what=Integer.parseInt(result);
			handler.sendMessage(msg);
			if(HttpBase.QuerAllowance==0) {
				// Reads the refresh time, so it must come after SaveRefreshData above.
				sim.SaveLastDesktopRefresh(sim.getRefreshTime());//Save Lastrefresh data

			}
			if(HttpBase.QuerAllowance==0) {
				//上报router_info接口
				
				/***********上报*****************/
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The report runs on its own thread using the static MainActivity
						// instance; any exception is swallowed.
						RouterInfo routerInfo=new RouterInfo(MainActivity.mainActivity);
						 
						 try {
							 
							 routerInfo.getReultForHttpPostLogin(sim.getSIMIPhoenumber(), 200, "1", "20007", "use");
						
						} catch (Exception e) {
						}
						
					}
				}).start();
				
				/***********上报*****************/
				
			}	
			
		}
		
		
		
	}

}
