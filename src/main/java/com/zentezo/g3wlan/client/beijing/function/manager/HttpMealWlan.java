/*
 * Adapter for the WLAN package list that shows each resource's total, balance, percentage
 * remaining and a display name. Every row is cleared first. A resource whose resname contains WLAN
 * is then filled as minutes when its total ends in 分, and a CMCCAUTO resource is filled as MB when
 * its total ends in KB. In either case any other unit goes through DateChageString.truncateString.
 * Last, the label is chosen from the exact total string, and for some totals from the name or
 * resname as well.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpBussinessDetail;

import java.text.DecimalFormat;
import java.util.List;

public class HttpMealWlan extends BaseAdapter {
	private List<HttpBussinessDetail.Res> list;
	private LayoutInflater inflater;
	DecimalFormat df;
	public HttpMealWlan(Context context, List<HttpBussinessDetail.Res> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		df = new DecimalFormat("0.00");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder msgHolder = null;
		if (convertView == null) {

			msgHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.taocan_listview, null);
			msgHolder.tv_resname = (TextView) convertView
					.findViewById(R.id.mywlan_tv_resname);
			msgHolder.tv_percent = (TextView) convertView
					.findViewById(R.id.mywlan_tv_percent);
			msgHolder.tv_totoal = (TextView) convertView
					.findViewById(R.id.mywlan_tv_totoal);
			msgHolder.tv_balance = (TextView) convertView
					.findViewById(R.id.mywlan_tv_balance);
			msgHolder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.mywlan_progressbar);
			convertView.setTag(msgHolder);
		} else {
			msgHolder = (ViewHolder) convertView.getTag();
		}
		HttpBussinessDetail.Res mealinfo = list.get(postion);
		String totoal = mealinfo.total;
		String balance = mealinfo.balance;
		String resname = mealinfo.resname;
		float wlantotal = 0;
		float wlanbalance = 0;
		// Recycled views keep the previous row's text and progress, so all fields are blanked
		// first; a row that matches neither resource block is shown empty.
		msgHolder.tv_totoal.setText("");
		msgHolder.tv_balance.setText("");
		msgHolder.tv_percent.setText("");
		msgHolder.progressbar.setProgress(0);
		// CMCCAUTO contains no WLAN, so at most one of the two blocks below fills the fields.
		if (resname.indexOf("WLAN") != -1) {
			// The balance is assumed to end in 分 too, since its last character is cut off without
			// a check.
			if (totoal.indexOf("分")==totoal.length()-1) {
				wlantotal = Long.parseLong(totoal.substring(0,
						totoal.length() - 1));
				wlanbalance = Long.parseLong(balance.substring(0,
						balance.length() - 1));
				// df gives two decimals and the last three characters are cut off, e.g. total
				// "900分" gives "900.00", then "900分钟"; a balance of "300分" gives a percent of (300
				// / 900) * 100 = 33.
				msgHolder.tv_totoal.setText(new StringBuilder(String.valueOf(df.format(wlantotal).substring(0,
						df.format(wlantotal).length()-3))).append("分钟").toString());
				msgHolder.tv_balance.setText(new StringBuilder(String.valueOf(df.format(wlanbalance).substring(0,
						df.format(wlanbalance).length()-3))).append("分钟").toString());
				// A zero total gives Infinity or NaN here, which the int cast turns into
				// Integer.MAX_VALUE or 0.
				int percent = (int) ((wlanbalance / wlantotal) * 100);
				msgHolder.tv_percent.setText(new StringBuilder(String
						.valueOf(percent)).append("%").toString());
				msgHolder.progressbar.setProgress(percent);
			} else {
							
				// Element 0 must parse as a whole number and element 1 is shown as the unit text.
				String[] wlanTotalTemp=DateChageString.truncateString(totoal);
				String[] wlanBalanceTemp=DateChageString.truncateString(balance);
				float wlantotalfen=Long.parseLong(wlanTotalTemp[0]);
				float wlanbalancefen=Long.parseLong(wlanBalanceTemp[0]);
				
				
				msgHolder.tv_totoal.setText(new StringBuilder(String.valueOf(df.format(wlantotalfen))).append(wlanTotalTemp[1]).toString());
				msgHolder.tv_balance.setText(new StringBuilder(String.valueOf(df.format(wlanbalancefen))).append(wlanBalanceTemp[1]).toString());
				int percent = (int)((wlanbalancefen / wlantotalfen) * 100);
				msgHolder.tv_percent.setText(new StringBuilder(String
						.valueOf(percent)).append("%").toString());
				msgHolder.progressbar.setProgress(percent);
						
						
			}
		}
		// 流量单位为KB
		if (resname.equals("CMCCAUTO")) {
			if (totoal.indexOf("KB")==totoal.length()-2) {
				
				wlantotal = Long.parseLong(totoal.substring(0,
						totoal.length() - 2));
			
				wlanbalance = Long.parseLong(balance.substring(0,
						balance.length() - 2));
				// wlantotal is a float, so the division keeps fractions: "1536KB" gives 1.50MB.
				float wlantotal_MB=wlantotal/1024;
				float wlanbalance_MB=wlanbalance/1024;
				msgHolder.tv_totoal.setText(new StringBuilder(String.valueOf(df.format(wlantotal_MB))).append("MB").toString());
				msgHolder.tv_balance.setText(new StringBuilder(String.valueOf(df.format(wlanbalance_MB))).append("MB").toString());
				int percent = (int) ((wlanbalance_MB / wlantotal_MB) * 100);
				msgHolder.tv_percent.setText(new StringBuilder(String.valueOf(percent))
						.append("%").toString());
				msgHolder.progressbar.setProgress(percent);
				
			} else {
				String[] wlanTotalTemp=DateChageString.truncateString(totoal);
				String[] wlanBalanceTemp=DateChageString.truncateString(balance);
				float wlantotalfen=Long.parseLong(wlanTotalTemp[0]);
				float wlanbalancefen=Long.parseLong(wlanBalanceTemp[0]);
				
				
				msgHolder.tv_totoal.setText(new StringBuilder(String.valueOf(df.format(wlantotalfen))).append(wlanTotalTemp[1]).toString());
				msgHolder.tv_balance.setText(new StringBuilder(String.valueOf(df.format(wlanbalancefen))).append(wlanBalanceTemp[1]).toString());
				int percent = (int)((wlanbalancefen / wlantotalfen) * 100);
				msgHolder.tv_percent.setText(new StringBuilder(String
						.valueOf(percent)).append("%").toString());
				msgHolder.progressbar.setProgress(percent);
				
			}
		}
		
		// Totals are checked before the CMCCAUTO test, so a CMCCAUTO row whose total equals one of
		// these strings gets the package name rather than mealinfo.name.
		if (totoal.equals("900分")) {
			resname = "CMCC30元套餐";
		} else if (totoal.equals("300分")) {
			resname = "全球通套餐";
			
		} else if(totoal.equals("1200分")){			
			// At 1200分 the label depends on name; at 4800分 name is checked first and resname
			// second, and other rows keep their own resname.
			if(mealinfo.name.equals("WLAN体验套餐")){
				resname="CMCC体验套餐";				
			}else{
				resname=mealinfo.resname;				
			}
			
		} else if (totoal.equals("2400分")) {
			 resname = "WLAN套餐";
		} else if(totoal.equals("4800分")){			
			if(mealinfo.name.equals("公免套餐")){
				resname="公免套餐(WLAN时长)";					
			}else if(mealinfo.resname.equals("WLAN本地时长")){				
				resname="100元移动数据流量套餐赠送WLAN时长";					
			}else{
				resname=mealinfo.resname;
			}			 
			 
		} else if (totoal.equals("6000分")) {
			 resname = "CMCC-EDU20元套餐";
		} else if (totoal.equals("12000分")) {
			 resname = "CMCC100元套餐";
		} else if (totoal.equals("15000分")) {
			resname = "CMCC-EDU40元套餐";
		} else if (resname.equals("CMCCAUTO")) {
			    resname = mealinfo.name;
		}else {
			 resname = "WLAN套餐";
		}
		msgHolder.tv_resname.setText(resname);
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_resname;
		public TextView tv_totoal;
		public TextView tv_balance;
		public TextView tv_percent;
		public ProgressBar progressbar;
	}
}
