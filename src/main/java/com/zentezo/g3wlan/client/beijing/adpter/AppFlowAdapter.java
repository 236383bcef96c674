/*
 * Adapts a list of ApplicationIfon records for a list view, showing each app's icon, its name and
 * its share of a total traffic figure given at construction. getView reuses rows through a holder
 * kept in the view's tag. It computes the share as (upFlow + downFlow) / allFlow times 100,
 * rounded to two decimals.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AppFlowAdapter extends BaseAdapter {
	private List<ApplicationIfon> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Denominator for every row's percentage, fixed for the adapter's lifetime.
	 */
	private long allFlow = 0;

	public AppFlowAdapter(Context context, List<ApplicationIfon> list,
			long AllFlow) {
		this.context = context;
		this.list = list;
		this.allFlow = AllFlow;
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

		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		// A new row is inflated and its child views are cached in a holder stored as the view's
		// tag; recycled rows get the holder back from the tag instead of searching the views
		// again.
		if (convertView == null) {
			viewHolder = new HoldeView();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.appflowitem, null);
			viewHolder.app_icon = (ImageView) convertView
					.findViewById(R.id.app_icon);
			viewHolder.app_name = (TextView) convertView
					.findViewById(R.id.app_name);
			viewHolder.app_upflow = (TextView) convertView
					.findViewById(R.id.app_upflow);
			viewHolder.app_downflow = (TextView) convertView
					.findViewById(R.id.app_downflow);
			viewHolder.app_allflow = (TextView) convertView
					.findViewById(R.id.app_allflow);
			viewHolder.app_Bar = (ProgressBar) convertView
					.findViewById(R.id.app_progressBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HoldeView) convertView.getTag();
		}
		ApplicationIfon aIfon = list.get(postion);

		float digitInt = 0;
		double up = aIfon.upFlow;
		double down = aIfon.downFlow;
		double zong = up + down;
		double all = this.allFlow;
		// Example: upFlow 300 and downFlow 200 against allFlow 1000 give 500 / 1000 * 100 = 50.0.
		double bfb = (zong / all) * 100;
		// Locale.US symbols keep the decimal separator a dot, so Float.parseFloat can read the
		// formatted text back under any default locale.
		DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));  
		String   digit  = fnum.format(bfb);
		// The percentage stays 0 when the formatted value contains NaN, such as 0 / 0 when allFlow
		// and the app's traffic are both zero, or when the value is infinite because allFlow is zero.
		if(digit.indexOf("NaN") == -1 && !Double.isInfinite(bfb)){
			// Rounding goes through the formatted text: 1 unit of 3 gives 33.333..., then "33.33"
			// and the label "33.33%", while 50 shows as "50.0%" because a float is concatenated.
			digitInt = Float.parseFloat(fnum.format(bfb));
		}
		
		viewHolder.app_icon.setBackgroundDrawable(aIfon.appIcon);
		viewHolder.app_name.setText(aIfon.appName);
		viewHolder.app_allflow.setText(digitInt + "%");
		
		return convertView;
	}

	public class HoldeView {
		 public ImageView app_icon;
		 public TextView  app_name,app_upflow,app_downflow,app_allflow;
		 public ProgressBar app_Bar;
	}
}
