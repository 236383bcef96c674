/*
 * Adapts a list of HttpBussinessDetail.Res records to rows of the businessmeal_listview layout. It
 * builds the detail line the same way as the WLAN meal adapter, converting minutes to hours or KB
 * to MB depending on the resname. The row title is the record's name as it stands. Rows are reused
 * through a HolderView kept in the view tag.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpBussinessDetail;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 套餐用量 gprs数据转换
 * 
 */
public class MealBussinessGprs extends BaseAdapter {
	/**
	 * Must be non-null; every adapter method indexes it directly.
	 */
	private List<HttpBussinessDetail.Res> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Formats amounts with exactly two decimals.
	 */
	private DecimalFormat df = null;
	public MealBussinessGprs(Context context, List<HttpBussinessDetail.Res> list) {
		this.context = context;
		this.list = list;
		df =new DecimalFormat("0.00");
	}

	public int getCount() {
		Log.v("dongjie", "size="+list.size());
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Position doubles as the item id.
		return position;
	}

	public View getView(int position, View converView, ViewGroup parent) {
		HolderView holderView = null;
		// A new row is inflated and its TextViews cached only when the ListView has none to
		// recycle.
		if (converView == null) {
			holderView = new HolderView();
			inflater = LayoutInflater.from(context);
			converView = inflater.inflate(R.layout.businessmeal_listview, null);
			holderView.name = (TextView)converView.findViewById(R.id.meal_name);
			holderView.detali = (TextView)converView.findViewById(R.id.meal_details);
			converView.setTag(holderView);
		}else {
			holderView = (HolderView)converView.getTag();
		}
	
		HttpBussinessDetail.Res resbean = list.get(position);
		String name = resbean.resname;
		// First matching case wins; unmatched names are shown unchanged.
		if(name.equals("本地闲时流量")){
			name = "本地闲时流量";
		}else if(name.indexOf("WLAN") != -1){
			name = "WLAN时长";
		}else if(name.equals("数据流量")){
			name = "移动数据流量";
		}else if(name.equals("CMCCAUTO")){
			name = "WLAN流量";
		}else if(name.indexOf("3G") != -1){
			name = "3G专属";
		}
		// Minutes versus KB is decided from the raw resname; example: "120分" gives 2.00 hours, and
		// KB digits 512 give 0.50 MB.
		if(resbean.resname.indexOf("WLAN") != -1){
			// total is in minutes with a one-character unit suffix
			float fl = Long.parseLong(resbean.total.substring(0, resbean.total.length()-1))/(float)60;
			holderView.detali.setText(df.format(fl)+"小时"+name);
			
		}else{
			// total is in KB with a two-character unit suffix
			float fl = Long.parseLong(resbean.total.substring(0, resbean.total.length()-2))/(float)1024;
			holderView.detali.setText(df.format(fl)+"MB"+name);
		}
		// Unlike the WLAN meal adapter, the title is resbean.name directly, with no mapping by
		// total.
		holderView.name.setText(resbean.name);
		return converView;
	}
	/**
	 * Caches the title and detail TextViews of one row.
	 */
	public class HolderView {
		public TextView name;
		public TextView detali;
	}
}
