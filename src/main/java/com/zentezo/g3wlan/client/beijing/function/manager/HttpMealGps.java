/*
 * Adapter that shows one package-resource row per HttpBussinessDetail.Res, with the name, total,
 * balance, percentage remaining and a progress bar. getView reuses recycled row views through a
 * ViewHolder stored as the view tag. Amounts ending in KB are converted to MB. Other amounts are
 * split by DateChageString.truncateString into a number and a unit, and the unit is shown
 * unchanged.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.util.Log;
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

public class HttpMealGps extends BaseAdapter {
	private List<HttpBussinessDetail.Res> list;
	private LayoutInflater inflater;
	DecimalFormat df;
	public HttpMealGps(List<HttpBussinessDetail.Res> list, Context context) {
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder msgHolder = null;
		// A new row view is inflated only when there is nothing to recycle; its child views are
		// looked up once and cached in the tag, and recycled views take them from the tag.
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
		Log.v("dongjie", "resname==" + resname);
		long wlantotal = 0;
		long wlanbalance = 0;
		// 单位为KB时换算为MB显示
		if (totoal.indexOf("KB")==totoal.length()-2) {
			
			if (totoal.indexOf("KB")==totoal.length()-2) {
				wlantotal = Long.parseLong(totoal.substring(0,
						totoal.length() - 2));
			} 
			wlanbalance = Long.parseLong(balance.substring(0,
					balance.length() - 2));
			// Float division keeps fractions, e.g. total "2048KB" and balance "512KB" give 2.00MB
			// and 0.50MB, and a percent of (0.5 / 2) * 100 = 25.
			float wlantotal_MB=(float)wlantotal/1024;
			float wlanbalance_MB=(float)wlanbalance/1024;
			msgHolder.tv_totoal.setText(new StringBuilder(String.valueOf(df.format(wlantotal_MB))).append("MB").toString());
			msgHolder.tv_balance.setText(new StringBuilder(String.valueOf(df.format(wlanbalance_MB))).append("MB").toString());
			// With a zero total the float division gives Infinity or NaN, which the int cast turns
			// into Integer.MAX_VALUE or 0.
			int percent = (int) ((wlanbalance_MB / wlantotal_MB) * 100);
			msgHolder.tv_percent.setText(new StringBuilder(String.valueOf(percent))
					.append("%").toString());
			msgHolder.progressbar.setProgress(percent);
		} else {
			
			// Element 0 is parsed as a whole number and element 1 is appended as the unit text, so
			// truncateString must return at least two elements with a numeric first one.
			String[] wlanTotalTemp=DateChageString.truncateString(totoal);
			String[] wlanBalanceTemp=DateChageString.truncateString(balance);
			float wlantotalfen=Long.parseLong(wlanTotalTemp[0]);
			float wlanbalancefen=Long.parseLong(wlanBalanceTemp[0]);
			
			
			msgHolder.tv_totoal.setText(new StringBuilder(String.valueOf(df.format(wlantotalfen))).append(wlanTotalTemp[1]).toString());
			msgHolder.tv_balance.setText(new StringBuilder(String.valueOf(df.format(wlanbalancefen))).append(wlanBalanceTemp[1]).toString());
			int percent = (int) ((wlanbalancefen / wlantotalfen) * 100);
			msgHolder.tv_percent.setText(new StringBuilder(String.valueOf(percent))
					.append("%").toString());
			msgHolder.progressbar.setProgress(percent);
		}
		// The label comes from mealinfo.name; resname is only logged.
		msgHolder.tv_resname.setText(mealinfo.name);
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
