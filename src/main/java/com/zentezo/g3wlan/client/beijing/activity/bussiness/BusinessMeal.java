/*
 * Shows two things: the user's remaining plan balances, and a catalogue of orderable plans in
 * three groups (data, WLAN, other). If ConfigManagerSIMI holds a stored flow message,
 * DataMarginAdd parses it with HttpBussinessDetail into static RequestMargin lists and sorts each
 * resource into up to three balance lists by name. Its onPostExecute then shows a list section for
 * each non-empty balance list, or the no-data text. mytask loads plans from the database by flags
 * 1–3, falls back to built-in defaults, and adds one generated view per group. Taps toggle
 * collapsible sections, open BusinessOrderActivity with a type, or send unregistered users to
 * registration.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.main.RequestMargin;
import com.zentezo.g3wlan.client.beijing.activity.register.MainRegisterActivity;
import com.zentezo.g3wlan.client.beijing.adpter.BusinessFlagLayout;
import com.zentezo.g3wlan.client.beijing.adpter.MealBussinessAdpter;
import com.zentezo.g3wlan.client.beijing.adpter.MealBussinessGprs;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpBussinessDetail;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.BussinessGprs;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.BussinessOther;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.BussinessWlan;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class BusinessMeal extends Activity implements View.OnClickListener{

	private Button btn_back;
	private ImageView jiantou;
	private LinearLayout showlayout;
	private LinearLayout bussinesslayout;
	/**
	 * Arrow images paired with the three group headers: meal_arrow_bottom when the section is
	 * expanded, meal_arrow when it is collapsed.
	 */
	private ImageView gprsjiantou,wlanjiantou,otherjiantou;
	private LinearLayout gpslayout;
	/**
	 * Balance list views inside gpslayout, wlanlayout and otherlayout; they are filled only by
	 * DataMarginAdd.onPostExecute.
	 */
	private MyListView gpslistview;
	private LinearLayout wlanlayout;
	private MyListView wlanlistview;
	private LinearLayout otherlayout;
	private MyListView otherlistview;
	/**
	 * Shown when there are no balances; onCreate sets its text according to whether the user is
	 * registered.
	 */
	private TextView nodata;
	
	/**
	 * gprs/wlan/other are clickable headers that toggle the *businesslayout sections;
	 * *businessdata receive the views built by mytask; morebusiness* open the order screen.
	 */
	private LinearLayout gprs,wlan,other,gprsbusinesslayout,wlanbusinesslayout,otherbusinesslayout,
	gprsbusinessdata,wlanbusinessdata,otherbusinessdata,morebusinessgprs,morebusinesswlan,morebusinessother;
	
	/**
	 * Written on mytask's background thread and read in its onPostExecute.
	 */
	private ArrayList<Category> gprslist,wlanlist,otherlist;
	/**
	 * sim and simi are separate ConfigManagerSIMI instances: sim serves the registration checks,
	 * simi the balance data.
	 */
	private ConfigManagerSIMI sim=null;
	private DBBusinessAdapter dbAdapter=null;
	private LayoutInflater inflater=null;
	private Intent intent;
	
	private ConfigManagerSIMI simi = null;
	
	/**
	 * Built lazily on the first DataMarginAdd run from simi's phone number, then reused.
	 */
	private HttpBussinessDetail httpBussinessDetail = null; 
	
	/**
	 * Static and null until an unregistered user taps showlayout; that tap replaces it with a new
	 * list holding MainActivity.mainActivity and this screen.
	 */
	public static ArrayList<Activity> isRunBusiness=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessmeal);
		btn_back=(Button)this.findViewById(R.id.main_btn_log);
		btn_back.setOnClickListener(this);
		showlayout=(LinearLayout)this.findViewById(R.id.show_bussiness);
		showlayout.setOnClickListener(this);
		jiantou=(ImageView)this.findViewById(R.id.show_bussiness_jiantou);
		bussinesslayout=(LinearLayout)this.findViewById(R.id.bussiness_meal_layout);
		
		
		gpslayout=(LinearLayout)this.findViewById(R.id.gps_layout);
		gpslistview=(MyListView)this.findViewById(R.id.gpslistview);
		wlanlayout=(LinearLayout)this.findViewById(R.id.wlan_layout);
		wlanlistview=(MyListView)this.findViewById(R.id.wlanlistview);
		otherlayout=(LinearLayout)this.findViewById(R.id.other_layout);
		otherlistview=(MyListView)this.findViewById(R.id.otherlistview);
		
		nodata=(TextView)this.findViewById(R.id.business_no_data);
		
		simi = new ConfigManagerSIMI(this);
		// Used only as a null check; DataMarginAdd reads GetFlowMessge again itself.
		String requestData = simi.GetFlowMessge();
		if (requestData != null) {
			
			// 目前不需要传任何参数
			new DataMarginAdd().execute("");
		}
		
		
		gprs=(LinearLayout)this.findViewById(R.id.gprs_business);
		gprs.setOnClickListener(this);
		gprsbusinesslayout=(LinearLayout)this.findViewById(R.id.gprs_business_layout);
		morebusinessgprs=(LinearLayout)this.findViewById(R.id.more_business_gprs);
		morebusinessgprs.setOnClickListener(this);
		wlan=(LinearLayout)this.findViewById(R.id.wlan_business);
		wlan.setOnClickListener(this);
		wlanbusinesslayout=(LinearLayout)this.findViewById(R.id.wlan_business_layout);
		morebusinesswlan=(LinearLayout)this.findViewById(R.id.more_business_wlan);
		morebusinesswlan.setOnClickListener(this);
		other=(LinearLayout)this.findViewById(R.id.other_business);
		other.setOnClickListener(this);
		otherbusinesslayout=(LinearLayout)this.findViewById(R.id.other_business_layout);
		morebusinessother=(LinearLayout)this.findViewById(R.id.more_business_other);
		morebusinessother.setOnClickListener(this);
		
		gprsbusinessdata=(LinearLayout)this.findViewById(R.id.gprs_business_data);
		wlanbusinessdata=(LinearLayout)this.findViewById(R.id.wlan_business_data);
		otherbusinessdata=(LinearLayout)this.findViewById(R.id.other_business_data);
		gprsjiantou=(ImageView)this.findViewById(R.id.gprs_business_jiantou);
		wlanjiantou=(ImageView)this.findViewById(R.id.wlan_business_jiantou);
		otherjiantou=(ImageView)this.findViewById(R.id.other_business_jiantou);
		
		sim=new ConfigManagerSIMI(BusinessMeal.this);
		dbAdapter=new DBBusinessAdapter(BusinessMeal.this);
		inflater=LayoutInflater.from(BusinessMeal.this);
		
		/*使用是注册，还是注册之后 使用的提示*/
		if(sim.getSIMIPhoenumber()==null){
			nodata.setText("您还未注册");
		}else{
			nodata.setText("暂无数据");
		}
		// Fills the plan catalogue separately from the balance task started above.
		new mytask().execute("");
	}
	
	
	@Override
	public void onClick(View view) {
		if(view ==btn_back){
			this.finish();
		}else if(view ==gprs){
			// Each header toggles its section between GONE and VISIBLE and swaps the arrow image
			// to match.
			if(gprsbusinesslayout.getVisibility()==View.GONE){
				gprsbusinesslayout.setVisibility(View.VISIBLE);
				gprsjiantou.setBackgroundResource(R.drawable.meal_arrow_bottom);
			}else{
				gprsbusinesslayout.setVisibility(View.GONE);
				gprsjiantou.setBackgroundResource(R.drawable.meal_arrow);
			}
		}else if(view == wlan){
			if(wlanbusinesslayout.getVisibility()==View.GONE){
				wlanbusinesslayout.setVisibility(View.VISIBLE);
				wlanjiantou.setBackgroundResource(R.drawable.meal_arrow_bottom);
			}else{
				wlanbusinesslayout.setVisibility(View.GONE);
				wlanjiantou.setBackgroundResource(R.drawable.meal_arrow);
			}
		}else if(view == other){
			if(otherbusinesslayout.getVisibility()==View.GONE){
				otherbusinesslayout.setVisibility(View.VISIBLE);
				otherjiantou.setBackgroundResource(R.drawable.meal_arrow_bottom);
			}else{
				otherbusinesslayout.setVisibility(View.GONE);
				otherjiantou.setBackgroundResource(R.drawable.meal_arrow);
			}
		}else if(view ==morebusinessgprs){
			intent = new Intent(BusinessMeal.this,BusinessOrderActivity.class);
			// The type is 1 for data, 2 for WLAN and 3 for other, the same numbers mytask uses as
			// database flags.
			intent.putExtra("type", 1);
			startActivity(intent);
		}else if(view ==morebusinesswlan){
			intent = new Intent(BusinessMeal.this,BusinessOrderActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		}else if(view ==morebusinessother){
			intent = new Intent(BusinessMeal.this,BusinessOrderActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		}else if(view==showlayout){
			// Unregistered users get a toast and the registration screen instead of the balance
			// section.
			if(sim.getSIMIPhoenumber()==null){
				ToastOrPop.show(BusinessMeal.this,"\t为了保障您的个人信息安全，使用该功能时请先注册。");
				Intent intent = new Intent(BusinessMeal.this, MainRegisterActivity.class);
				startActivity(intent);
				
				isRunBusiness=new ArrayList<Activity>();
				isRunBusiness.add(MainActivity.mainActivity);
				isRunBusiness.add(BusinessMeal.this);
				
			}else{
				// The balance section only toggles between GONE and VISIBLE; any other visibility
				// leaves it unchanged.
				if(bussinesslayout.getVisibility()==View.GONE){
					bussinesslayout.setVisibility(View.VISIBLE);
					jiantou.setBackgroundResource(R.drawable.meal_arrow_bottom);
				}else if(bussinesslayout.getVisibility()==View.VISIBLE){
					bussinesslayout.setVisibility(View.GONE);
					jiantou.setBackgroundResource(R.drawable.meal_arrow);
				}
			}

		}
		
	}
	
	
	/**
	 * 套餐查询
	 *
	 */
	public class DataMarginAdd extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			
			
			// The static result lists are recreated on every run, so the previous run's balances
			// are dropped before parsing.
			RequestMargin.listGps = new ArrayList<HttpBussinessDetail.Res>();
			RequestMargin.listWlan = new ArrayList<HttpBussinessDetail.Res>();
			RequestMargin.listTD = new ArrayList<HttpBussinessDetail.Res>();
			
			// The stored flow message is parsed as XML from its bytes in the platform default
			// charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(simi
					.GetFlowMessge().getBytes());
			RequestMargin.list = new ArrayList<HttpBussinessDetail.Combo>();
			if (httpBussinessDetail == null) {
				httpBussinessDetail = new HttpBussinessDetail(simi
						.getSIMIPhoenumber(), simi);
			}
			// If parsing throws, the exception is ignored and list keeps the empty list assigned
			// above. The loop then does nothing and onPostExecute shows the no-data state.
			try {
				RequestMargin.list = httpBussinessDetail.getparseXML(bais);
			} catch (Exception e) {
			}
			for (int i = 0; i < RequestMargin.list.size(); i++) {
				HttpBussinessDetail.Combo combo = RequestMargin.list.get(i);
				for (int j = 0; j < combo.list.size(); j++) {
					HttpBussinessDetail.Res res = combo.list.get(j);

					// Copies the plan's name onto each resource, so every entry in the flat lists
					// still carries its plan.
					res.name = combo.name;


					// 截取wlan套餐余额
					if (res.resname.equals("CMCCAUTO")) {
						RequestMargin.listWlan.add(res);
					}
					// 截取gprs套餐余额
					if (res.resname.equals("数据流量")|| res.resname.indexOf("GPRS")!=-1) {
						RequestMargin.listGps.add(res);
					}
					// 截取wlan套餐余额
					if(res.resname.indexOf("WLAN")!=-1){
						RequestMargin.listWlan.add(res);
					}
					// 截取3g套餐余额
					if (res.resname.equals("本地闲时流量")|| res.resname.indexOf("3G")!=-1) {
						RequestMargin.listTD.add(res);
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
				
				// An empty combo list hides all three sections and shows nodata. Otherwise each
				// section appears only if its own list is non-empty, and any visible section hides
				// nodata. If combos exist but every list is empty, nodata keeps its current
				// visibility.
				if(RequestMargin.list != null && RequestMargin.list.size()!= 0){
					if (RequestMargin.listGps != null&& RequestMargin.listGps.size() > 0) {
						gpslayout.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						// The data and TD lists use the MealBussinessGprs adapter; the WLAN list
						// uses MealBussinessAdpter.
						MealBussinessGprs adapter = new MealBussinessGprs(BusinessMeal.this,RequestMargin.listGps);
						gpslistview.setAdapter(adapter);
					} else {
						gpslayout.setVisibility(View.GONE);
					}
					if (RequestMargin.listWlan != null&& RequestMargin.listWlan.size() > 0) {
						wlanlayout.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						MealBussinessAdpter adapter = new MealBussinessAdpter(BusinessMeal.this, RequestMargin.listWlan);
						wlanlistview.setAdapter(adapter);
					} else {
						wlanlayout.setVisibility(View.GONE);
					}
					if (RequestMargin.listTD != null && RequestMargin.listTD.size() > 0) {
						otherlayout.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						MealBussinessGprs adapter = new MealBussinessGprs(BusinessMeal.this,
								RequestMargin.listTD);
						otherlistview.setAdapter(adapter);
					} else {
						otherlayout.setVisibility(View.GONE);
					}
				}else{
					nodata.setVisibility(View.VISIBLE);
					gpslayout.setVisibility(View.GONE);
					wlanlayout.setVisibility(View.GONE);
					otherlayout.setVisibility(View.GONE);
				}
		}
		
	}

	public class mytask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			
			// Flags 1, 2 and 3 select the data, WLAN and other plans.
			gprslist=dbAdapter.queryCategoryByFlag(1);
			wlanlist=dbAdapter.queryCategoryByFlag(2);
			otherlist=dbAdapter.queryCategoryByFlag(3);
			// Each group falls back to its built-in default plans when the database returns null
			// or an empty list.
			if(gprslist==null ||gprslist.size()==0){
				//数据库无数据时读取默认套餐
				gprslist=BussinessGprs.GetBussinessGprs(BusinessMeal.this);
			}
			if(wlanlist==null ||wlanlist.size()==0){
				//数据库无数据时读取默认套餐
				wlanlist=BussinessWlan.GetBussinessWlan(BusinessMeal.this);
			}
			if(otherlist==null ||otherlist.size()==0){
				//数据库无数据时读取默认套餐
				otherlist=BussinessOther.GetBussinessOther(BusinessMeal.this);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Each generated group view fills the container's width and wraps its height.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if(gprslist!=null && gprslist.size()>0){
				// The tag "gprs", "wlan" or "td" passed to BusinessFlagLayout identifies the
				// group. The view is appended, and is added only when its list is non-empty.
				gprsbusinessdata.addView(new BusinessFlagLayout(BusinessMeal.this,gprslist, "gprs").CreateView(), params);
			}
			if(wlanlist!=null && wlanlist.size()>0){
				wlanbusinessdata.addView(new BusinessFlagLayout(BusinessMeal.this,wlanlist, "wlan").CreateView(), params);
			}
			if(otherlist!=null && otherlist.size()>0){
				otherbusinessdata.addView(new BusinessFlagLayout(BusinessMeal.this,otherlist, "td").CreateView(), params);
			}
		}
		
	}
	
	
}
