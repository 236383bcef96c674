/*
 * Adapts a list of HttpBussinessDetail.Res records to rows of the businessmeal_listview layout,
 * each with a title and a detail line. getView maps the raw resname to a short label and converts
 * the total string to hours or MB for the detail line. It picks the title by matching the exact
 * total string against a fixed set of values. Row views are reused through a HolderView stored as
 * the view tag, so the TextViews are looked up once per inflated row.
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
 * 套餐用量 wlan数据转换
 * 
 */
public class MealBussinessAdpter extends BaseAdapter {
	/**
	 * Backing list; must be non-null, since getCount, getItem and getView read it directly with no
	 * checks.
	 */
	private List<HttpBussinessDetail.Res> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Always two decimals, so 1.5 is shown as "1.50".
	 */
	private DecimalFormat df = null;
	public MealBussinessAdpter(Context context, List<HttpBussinessDetail.Res> list) {
		this.context = context;
		this.list = list;
		df =new DecimalFormat("0.00");
	}

	public int getCount() {
		// Logs the size on every call; ListView calls getCount often.
		Log.v("dongjie", "size="+list.size());
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The item id is simply the position, so ids are not stable if the list changes order.
		return position;
	}

	public View getView(int position, View converView, ViewGroup parent) {
		HolderView holderView = null;
		// Inflates and caches the two TextViews only when no recycled view is passed in; otherwise
		// the cached holder is read back from the tag.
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
		// Checks run in order and the first match wins, so a resname containing both "WLAN" and
		// "3G" gets the WLAN label; a name matching no case keeps its raw resname.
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
		// The unit is chosen from the raw resname, not the mapped label; a total whose remaining
		// text is not digits makes parseLong throw.
		if(resbean.resname.indexOf("WLAN") != -1){
			// total is in minutes with a one-character unit suffix
			float fl = Long.parseLong(resbean.total.substring(0, resbean.total.length()-1))/(float)60;
			// Example: total "90分" gives 90 / 60 = 1.50 hours.
			holderView.detali.setText(df.format(fl)+"小时"+name);
			
		}else{
			// total is in KB with a two-character unit suffix
			float fl = Long.parseLong(resbean.total.substring(0, resbean.total.length()-2))/(float)1024;
			// Example: a total whose digits are 3072 gives 3072 / 1024 = 3.00 MB.
			holderView.detali.setText(df.format(fl)+"MB"+name);
		}
		
		// The title comes from an exact match on the raw total string, so "900分" matches but
		// "0900分" does not; a total matching none of the listed values falls to the last two
		// branches.
		String setp = resbean.total;
		String namestr = resbean.resname;
		if(setp.equals("900分")){
			namestr = "CMCC30元套餐";
		}else if (setp.equals("300分")) {
			namestr = "全球通套餐";
		}else if (setp.equals("1200分")) {
			// For this total, resbean.name decides; it must be non-null because equals is called
			// on it.
			if(resbean.name.equals("WLAN体验套餐")){
				namestr = "CMCC体验套餐";
			}else{
				namestr = resbean.resname;
			}
		}else if (setp.equals("2400分")) {
			
			namestr = "WLAN套餐";
		
		}else if(setp.equals("4800分")){
			// resbean.name is checked first, then resname; neither matching falls back to the raw
			// resname.
			if(resbean.name.equals("公免套餐")){
				namestr = "公免套餐(WLAN时长)";
			}else if(resbean.resname.equals("WLAN本地时长")){
				namestr = "100元移动数据流量套餐赠送WLAN时长";
			}else{
				namestr = resbean.resname;
			}
			
			
		}else if(setp.equals("6000分")){
			namestr = "CMCC-EDU20元套餐";
		}else if(setp.equals("12000分")){
			namestr = "CMCC100元套餐";
		}else if(setp.equals("15000分")){
			namestr = "CMCC-EDU40元套餐";
		}else if(namestr.equals("CMCCAUTO")){
			namestr = resbean.name;
		}else{
			namestr = "WLAN套餐";
		}
		holderView.name.setText(namestr);
		return converView;
	}
	/**
	 * Holds the row's two TextViews so getView can skip findViewById on recycled rows.
	 */
	public class HolderView {
		public TextView name;
		public TextView detali;
	}
}
