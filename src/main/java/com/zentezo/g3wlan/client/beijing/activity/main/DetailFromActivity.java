/*
 * Shows a usage summary for one kind of package resource: mobile data, WLAN, or the special-offer
 * package, chosen by the "status" intent extra. onCreate reads balances, totals and today's usage
 * from ConfigManagerSIMI and decides which of two summary panels to show. It fills them through
 * fillfirst, fillsecond or fillsecondidletime, which highlight the values with color spans,
 * average the remaining amount over the days left from getDate, and set a progress bar. It then
 * starts DataMarginAdd, which parses the stored flow message into combos on a background thread,
 * sorts their resources into three lists by name, and gives the current mode's list to a ListView
 * adapter. The detail button opens InventoryActivity with the same flow message and a mode code,
 * and any other click closes the screen.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.Invetory.InventoryActivity;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpMealGps;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpMealWlan;
import com.zentezo.g3wlan.client.beijing.function.manager.ListViewUntil;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpBussinessDetail;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for both the back button and the detail button, and onClick tells
 * them apart by reference.
 */
public class DetailFromActivity extends Activity implements View.OnClickListener {
	private ConfigManagerSIMI simi = null;
	private TextView tv_phonemuber = null;
	/**
	 * Color value applied by every ForegroundColorSpan in the fill methods to highlight the
	 * numbers.
	 */
	public int Orage = 0xFFFF6203;
	/**
	 * Two-decimal pattern for the per-day average. It is created in onCreate before any fill
	 * method runs.
	 */
	DecimalFormat df = null;
	private SimpleDateFormat simpleDateFormat = null;
	private ListView listview;
	private Button btn_detail_onlie;
	private ProgressBar progressBar = null;
	private ProgressBar progressBar_two = null;
    private Intent intent;
    private TextView tv_detail;
	private LinearLayout layout;
	private LinearLayout layout_two;
	private Button btn_back;
	private TextView tv_flowname, tv_date, tv_percentage, tv_surplus,
			tv_count, tv_average, tv_today, tv_settle;
	private TextView tv_timename, tv_percentage_two, tv_surplus_two,
			tv_count_two, tv_average_two, tv_today_two, tv_settle_two;
	/**
	 * Mode string from the "status" extra. "gprs", "wlan" and "td" are the values compared against
	 * in onCreate, onClick and onPostExecute.
	 */
	private String isfirst;
	
	/**
	 * Filled by DataMarginAdd on its background thread and read in onPostExecute on the UI thread.
	 * A single resource may be added to more than one of these lists.
	 */
	private List<HttpBussinessDetail.Res> listGprs = null;
	private List<HttpBussinessDetail.Res> listWlan = null;
	/**
	 * Created on the first DataMarginAdd run and reused when it is already set.
	 */
	private HttpBussinessDetail httpBussinessDetail = null;
	private List<HttpBussinessDetail.Combo> list = null;
	private List<HttpBussinessDetail.Res> ListTD = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailfrom);
		intent=getIntent();
		isfirst=intent.getStringExtra("status");

		df = new DecimalFormat("0.00");
		btn_back = (Button) findViewById(R.id.detailfrom_back);
		btn_back.setOnClickListener(this);
		simi = new ConfigManagerSIMI(this);
		btn_detail_onlie = (Button) findViewById(R.id.detail_onlie);
		btn_detail_onlie.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.mywlanfour_tv_end);
		// The leading spaces indent the sentence, and the mode-specific tail is appended below.
		// For any other mode the date line keeps the text from the layout.
		String strtemp="        截至"+simi.UpdateTime()+",";
		tv_phonemuber = (TextView) findViewById(R.id.mywlanfou_tv_accuto);
		if("gprs".equals(isfirst)){
			strtemp=strtemp+"您的移动数据流量相关套餐中本项资源使用情况如下：";
			tv_date.setText(strtemp);
		}else if ("wlan".equals(isfirst)) {
			strtemp=strtemp+"您的WLAN相关套餐中本项资源使用情况如下：";
			tv_date.setText(strtemp);
		}else if ("td".equals(isfirst)) {
			strtemp=strtemp+"您的特惠套餐资源使用情况如下：";
			tv_date.setText(strtemp);
		}
		tv_detail=(TextView) findViewById(R.id.detail_tv);
		layout = (LinearLayout) findViewById(R.id.detail_layout);
		tv_flowname = (TextView) findViewById(R.id.detailflow);
		progressBar = (ProgressBar) findViewById(R.id.mywlan_progressbar_one);
		tv_percentage = (TextView) findViewById(R.id.tv_percentage);
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_average = (TextView) findViewById(R.id.tv_average);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_settle = (TextView) findViewById(R.id.tv_settle);
		layout_two = (LinearLayout) findViewById(R.id.detail_layout_two);
		tv_timename = (TextView) findViewById(R.id.detailtime);
		progressBar_two = (ProgressBar) findViewById(R.id.mywlan_progressbar_two);
		tv_percentage_two = (TextView) findViewById(R.id.tv_percentage_two);
		tv_surplus_two = (TextView) findViewById(R.id.tv_surplus_two);
		tv_count_two = (TextView) findViewById(R.id.tv_count_two);
		tv_average_two = (TextView) findViewById(R.id.tv_average_two);
		tv_today_two = (TextView) findViewById(R.id.tv_today_two);
		tv_settle_two = (TextView) findViewById(R.id.tv_settle_two);
		// Must be assigned before the fill calls below, because each of them calls getDate, which
		// parses with this format.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		// Mobile data mode uses only the first panel, fed with the GPRS balance, total and today's
		// usage.
		if(isfirst.equals("gprs")){
			tv_detail.setVisibility(View.VISIBLE);
			tv_detail.setText("移动数据流量使用概览");	
		    layout.setVisibility(View.VISIBLE);
			tv_flowname.setText("移动数据流量剩余:");
			layout_two.setVisibility(View.GONE);
			String gprs_balance = simi.Get_GPRSBalance();
			String gprs_total = simi.get_GPRSTotal();
			String gprs_all = simi.GetToday2G();
			fillfirst(gprs_balance, gprs_total, gprs_all);
		}else if(isfirst.equals("wlan")){
			String gprs_balance = simi.Get_CMCC_AutoBalance();
			String grps_total = simi.Get_CMCC_AutoTotal();
			String gprs_all = simi.GetTodayWlanFlow();
			String time_all = simi.GetTodayWlanTime();
			String time_balance = simi.Get_WLANBalance();
			String time_total = simi.Get_WLANTotal();
			// Which panels appear depends on which value pairs are present. Only flow values show
			// the first panel, only time values show the second, and both pairs show both. Any
			// other mix leaves the panels as the layout defines them.
			if (gprs_balance != null && grps_total != null && time_balance == null && time_total == null) {
				tv_detail.setVisibility(View.VISIBLE);
				tv_detail.setText("WLAN资源使用概览");	
				layout.setVisibility(View.VISIBLE);
				tv_flowname.setText("WLAN流量剩余:");
				layout_two.setVisibility(View.GONE);
				fillfirst(gprs_balance, grps_total, gprs_all);
			}else if(time_balance != null && time_total != null  && gprs_balance == null && grps_total == null){
			    tv_detail.setVisibility(View.VISIBLE);
				tv_detail.setText("WLAN资源使用概览");	
				layout_two.setVisibility(View.VISIBLE);
				tv_timename.setText("WLAN时长剩余:");
				layout.setVisibility(View.GONE);
				fillsecond(time_balance, time_total, time_all);
			}else if(time_balance != null && time_total != null && gprs_balance != null && grps_total != null){
				tv_detail.setVisibility(View.VISIBLE);
				tv_detail.setText("WLAN资源使用概览");	
				layout.setVisibility(View.VISIBLE);
				layout_two.setVisibility(View.VISIBLE);
				tv_timename.setText("WLAN时长剩余:");
				tv_flowname.setText("WLAN流量剩余:");
				fillfirst(gprs_balance, grps_total, gprs_all);
				fillsecond(time_balance, time_total, time_all);
			}
		}else if(isfirst.equals("td")){
			String td_balance = simi.Get_TDBalance();
			String td_total = simi.Get_TDTotal();
			String td_all = simi.GetToday3G();
			String idletime_balance = simi.get_IdleHoursBalance();
			String idletime_total = simi.get_IdleHoursTotoal();
			String idletime_all = simi.GetTodayIdleTime();
			// The free 3G flow goes to the first panel and idle-time flow to the second. When only
			// one total is present, that resource alone is shown in the first panel. With both
			// totals null, nothing here changes.
			if (td_total != null && idletime_total != null) {
				tv_detail.setVisibility(View.VISIBLE);
				tv_detail.setText("特惠套餐资源使用概览");	
				layout.setVisibility(View.VISIBLE);
				layout_two.setVisibility(View.VISIBLE);
				tv_flowname.setText("免费3G本地流量:");
				tv_timename.setText("本地闲时流量:");
				fillfirst(td_balance, td_total, td_all);
				fillsecondidletime(idletime_balance, idletime_total, idletime_all);
				
			}else if(td_total ==null && idletime_total != null){
				tv_detail.setVisibility(View.VISIBLE);
				tv_detail.setText("特惠套餐资源使用概览");	
				layout.setVisibility(View.VISIBLE);
				tv_flowname.setText("本地闲时流量:");
				layout_two.setVisibility(View.GONE);
				fillfirst(idletime_balance, idletime_total, idletime_all);
			}else if(td_total != null && idletime_total == null){
				tv_detail.setVisibility(View.VISIBLE);
				tv_detail.setText("特惠套餐资源使用概览");	
				layout.setVisibility(View.VISIBLE);
				tv_flowname.setText("免费3G本地流量:");
				layout_two.setVisibility(View.GONE);
				fillfirst(td_balance, td_total, td_all);
			}
		 
		}
		
		 listview = (ListView) findViewById(R.id.listview);
		 // The resource list loads asynchronously after the panels are filled. doInBackground
		 // never reads the empty string argument.
		 new DataMarginAdd().execute("");
	}

	/**
	 * Fills the first panel with megabyte values. The labels "剩余:" and "总套餐量:" are 3 and 5
	 * characters long, so each span starts right after its label: balance "300" gives "剩余:300MB"
	 * with "300MB" colored. Surplus and total text are set before the try block, so they show even
	 * if a later step fails. Balance and total must parse as floats, because the catch handles
	 * only the ParseException from getDate.
	 */
	private void fillfirst(String balance, String total, String all) {
		SpannableStringBuilder surplus = new SpannableStringBuilder("剩余:"
				+ balance + "MB");
		SpannableStringBuilder count = new SpannableStringBuilder("总套餐量:"
				+ total + "MB");
		surplus.setSpan(new ForegroundColorSpan(Orage), 3, surplus.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		count.setSpan(new ForegroundColorSpan(Orage), 5, count.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_surplus.setText(surplus);
		tv_count.setText(count);
		try {

			SpannableStringBuilder today = new SpannableStringBuilder(all
					+ "MB");
			today.setSpan(new ForegroundColorSpan(Orage), 0, today.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_today.setText(today);
		
			// With 20 days left and a balance of 300, the average is 300 / 20 = 15, shown as
			// "15.00MB".
			Float flow_float = Float.parseFloat(balance);
			int lastdate = getDate();
			String lastflow = df.format((flow_float / (lastdate)));
			// On the last day of the month getDate returns 0, so the average is shown as "0".
			if (lastflow.equals("NaN") || lastdate == 0) {
				lastflow = "0";
			}
			SpannableStringBuilder average = new SpannableStringBuilder(lastflow
					+ "MB");
			average.setSpan(new ForegroundColorSpan(Orage), 0, average.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_average.setText(average);
			
			String strlast = lastdate + "";
			SpannableStringBuilder settle = new SpannableStringBuilder(strlast
					+ "天");
			settle.setSpan(new ForegroundColorSpan(Orage), 0, settle.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_settle.setText(settle);
			// Progress is the remaining share as a whole percent, truncated by the int cast: 300
			// of 500 gives 60, shown as "60%".
			progressBar.setProgress((int) ((Float.parseFloat(balance) / Float
					.parseFloat(total)) * 100));
			tv_percentage.setText(progressBar.getProgress() + "%");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the same work as fillfirst but writes to the second panel's views. Values stay in
	 * megabytes, and the daily average is shown without decimals.
	 */
	private void fillsecondidletime(String balance, String total, String all) {
		SpannableStringBuilder surplus = new SpannableStringBuilder("剩余:"
				+ balance + "MB");
		SpannableStringBuilder count = new SpannableStringBuilder("总套餐量:"
				+ total + "MB");
		surplus.setSpan(new ForegroundColorSpan(Orage), 3, surplus.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		count.setSpan(new ForegroundColorSpan(Orage), 5, count.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_surplus_two.setText(surplus);
		tv_count_two.setText(count);
		try {
			SpannableStringBuilder today = new SpannableStringBuilder(all
					+ "MB");
			today.setSpan(new ForegroundColorSpan(Orage), 0, today.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_today_two.setText(today);
			Float flow_float = Float.parseFloat(balance);
			int lastdate = getDate();
			String lastflow = df.format((flow_float / (lastdate)));
			if (lastflow.equals("NaN") || lastdate == 0) {
				lastflow = "0";
			}
			// drop the two decimals and the separator
			if (lastflow.length() > 3) {
				// For example "15.00" becomes "15". A result of "0" has 3 characters or fewer and
				// is left unchanged.
				lastflow = lastflow.substring(0, lastflow.length() - 3);
			}
			SpannableStringBuilder average = new SpannableStringBuilder(lastflow
					+ "MB");
			average.setSpan(new ForegroundColorSpan(Orage), 0, average.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_average_two.setText(average);
			String strlast = lastdate + "";
			SpannableStringBuilder settle = new SpannableStringBuilder(strlast
					+ "天");
			settle.setSpan(new ForegroundColorSpan(Orage), 0, settle.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_settle_two.setText(settle);
			progressBar_two.setProgress((int) ((Float.parseFloat(balance) / Float
					.parseFloat(total)) * 100));
			tv_percentage_two.setText(progressBar_two.getProgress() + "%");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the second panel with minute values for WLAN time. Apart from the "分钟" unit, it
	 * follows fillsecondidletime step for step.
	 */
	private void fillsecond(String balance, String total, String all) {
		SpannableStringBuilder surplus = new SpannableStringBuilder("剩余:"
				+ balance + "分钟");
		SpannableStringBuilder count = new SpannableStringBuilder("总套餐量:"
				+ total + "分钟");
		surplus.setSpan(new ForegroundColorSpan(Orage), 3, surplus.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		count.setSpan(new ForegroundColorSpan(Orage), 5, count.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_surplus_two.setText(surplus);
		tv_count_two.setText(count);

		try {
			SpannableStringBuilder today = new SpannableStringBuilder(all
					+ "分钟");
			today.setSpan(new ForegroundColorSpan(Orage), 0, today.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_today_two.setText(today);
			Float flow_float = Float.parseFloat(balance);
			int lastdate = getDate();
			String lastflow = df.format((flow_float / (lastdate)));
			if (lastflow.equals("NaN") || lastdate == 0) {
				lastflow = "0";
			}

			// drop the two decimals and the separator
			if (lastflow.length() > 3) {
				// A balance of 95 minutes over 20 days formats as "4.75" and is cut to "4", so the
				// fraction is dropped, not rounded.
				lastflow = lastflow.substring(0, lastflow.length() - 3);
			}
			SpannableStringBuilder average = new SpannableStringBuilder(lastflow
					+ "分钟");
			average.setSpan(new ForegroundColorSpan(Orage), 0, average.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_average_two.setText(average);
			String strlast = lastdate + "";
			SpannableStringBuilder settle = new SpannableStringBuilder(strlast
					+ "天");
			settle.setSpan(new ForegroundColorSpan(Orage), 0, settle.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_settle_two.setText(settle);
			progressBar_two.setProgress((int) ((Float.parseFloat(balance) / Float
					.parseFloat(total)) * 100));
			tv_percentage_two.setText(progressBar_two.getProgress() + "%");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// days left until the last day of the current month
	private int getDate() throws ParseException {
		// Formatting and then re-parsing with the day-only pattern drops the time of day, leaving
		// midnight of today.
		Date date = simpleDateFormat.parse(simpleDateFormat
				.format(System.currentTimeMillis()));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int nowday = calendar.get(Calendar.DAY_OF_MONTH);
		// These three steps move to day 1 of this month, then to day 1 of next month, then back
		// one day to this month's last day. On day 10 of a 31-day month the method returns 31 - 10
		// = 21.
		calendar.add(Calendar.DATE, 1 - nowday);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		int lastday = calendar.get(Calendar.DAY_OF_MONTH);
		return (lastday - nowday);
	}

	/**
	 * Moves the given date to the last day of its month using getActualMaximum, keeping its time
	 * of day. The Calendar comes from getInstance, so it uses the default time zone and locale.
	 */
	public Date lastDayOfMonth2(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int value = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, value);
		return cal.getTime();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// The detail button opens InventoryActivity. Every other click, including the back button,
		// finishes the activity.
		if(v==btn_detail_onlie){
			Intent intent = new Intent(DetailFromActivity.this,InventoryActivity.class);
			if (isfirst.equals("wlan")) {
				// The extra holds the stored flow message, then a comma, then a mode code: 2 for
				// wlan, 9 for td, 4 for gprs. If the mode matches none of these, InventoryActivity
				// starts without the extra.
				intent.putExtra("xml", simi.GetFlowMessge() + "," + 2);
			}else if(isfirst.equals("td")){
				intent.putExtra("xml", simi.GetFlowMessge() + "," + 9);
			}else if(isfirst.equals("gprs")){
		     	intent.putExtra("xml", simi.GetFlowMessge() + "," + 4);
			}
			startActivity(intent);
		}else{
			finish();
		}
	}

	/**
	 * 获取余量
	 */
	public class DataMarginAdd extends AsyncTask<String, String,String> {
		@Override
		protected String doInBackground(String... strings) {
		 
		  // All three lists are replaced on every run, so a second execution does not add to
		  // entries from an earlier one.
		  listGprs = new ArrayList<HttpBussinessDetail.Res>();
		  listWlan = new ArrayList<HttpBussinessDetail.Res>();
		  ListTD = new ArrayList<HttpBussinessDetail.Res>();
          // The flow message stored in ConfigManagerSIMI is parsed as XML from an in-memory byte
          // stream. getBytes here uses the platform default charset.
          ByteArrayInputStream  bais = new ByteArrayInputStream(simi.GetFlowMessge().getBytes());
          // Assigned before the try, so if getparseXML throws, the exception is discarded and the
          // loops below see an empty list.
          list =new ArrayList<HttpBussinessDetail.Combo>();
          if(httpBussinessDetail== null){
        	  httpBussinessDetail = new HttpBussinessDetail(simi.getSIMIPhoenumber(),simi);
          }
        	  try {
				list = httpBussinessDetail.getparseXML(bais);
			} catch (Exception e) {
			}
          
			for (int i = 0; i < list.size(); i++) {
				HttpBussinessDetail.Combo combo = list.get(i);
				
				for (int j = 0; j < combo.list.size(); j++) {
					HttpBussinessDetail.Res res = combo.list.get(j);
					// Each resource is tagged with its combo's name before it is sorted, so
					// adapters can show which package it belongs to.
					res.name=combo.name;
					// Sorting goes by resource name. CMCCAUTO, or any name containing WLAN, goes
					// to the WLAN list. 数据流量, or a name containing GPRS, goes to the data list.
					// 本地闲时流量, or a name containing 3G, goes to the special-offer list. The checks
					// are separate ifs, so one resource can land in several lists.
					if (res.resname.equals("CMCCAUTO")) {
						listWlan.add(res);
					}
					if (res.resname.equals("数据流量") || res.resname.indexOf("GPRS")!=-1) {
						listGprs.add(res);
					}if (res.resname.indexOf("WLAN") != -1) {
						listWlan.add(res);
					}if (res.resname.equals("本地闲时流量") || res.resname.indexOf("3G")!=-1) {
					     ListTD.add(res);
					}
				}
			}
		 
		 
		return null;
	     }
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 // Runs on the UI thread after parsing and picks the list for the current mode. Data
			 // and special-offer modes both use HttpMealGps, while WLAN uses HttpMealWlan, whose
			 // constructor takes the context first.
			 if(isfirst.equals("gprs")){
		          listview.setAdapter(new HttpMealGps(listGprs, DetailFromActivity.this));
		          // Called after setAdapter so that ListViewUntil works with the new adapter's
		          // rows.
		          new ListViewUntil().setListViewHeightBasedOnChildren(listview);
			 }else if (isfirst.equals("wlan")) {
				  listview.setAdapter(new HttpMealWlan(DetailFromActivity.this, listWlan));
				  new ListViewUntil().setListViewHeightBasedOnChildren(listview);
			}else if(isfirst.equals("td")){
				 listview.setAdapter(new HttpMealGps(ListTD, DetailFromActivity.this));
		          new ListViewUntil().setListViewHeightBasedOnChildren(listview);
			}
		}
	}
}
