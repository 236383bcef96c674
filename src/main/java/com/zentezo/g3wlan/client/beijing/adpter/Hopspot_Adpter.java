/*
 * Lists HotSpotInfo entries with SSID, name and address, plus the distance from a user position
 * fixed at construction. The distance is computed per row in getView with Util.getDistatce and
 * shown as whole metres. Rows are recycled through a tagged HoldeView holder, so each bind
 * overwrites all four texts.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.dj.HotSpotInfo;
import com.zentezo.g3wlan.client.beijing.function.dj.Util;

import java.util.List;

public class Hopspot_Adpter extends BaseAdapter {
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<HotSpotInfo> list = null;
	
	/**
	 * The user's coordinates are captured once, so distances shown do not follow later movement
	 * until a new adapter is made.
	 */
	private double lat;
	private double lng;
	
	public Hopspot_Adpter(Context context,List<HotSpotInfo> list,double lat,double lng)
	{
		this.context=context;
		this.list=list;
		this.lat=lat;
		this.lng=lng;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		if (convertView == null) {// 如果convertView为空，则需要new出来一个viewHolder
			viewHolder = new HoldeView();
			inflater = LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.ssidserch_listview, null);
			viewHolder.hospot_ssid=(TextView)convertView.findViewById(R.id.hopost_ssid);
			viewHolder.hospot_name=(TextView)convertView.findViewById(R.id.hospot_name_first);
			viewHolder.hospot_juli=(TextView)convertView.findViewById(R.id.hopost_juli);
			viewHolder.hospot_address=(TextView)convertView.findViewById(R.id.hopost_addesss);
			// 将viewHolder存储在View中
			convertView.setTag(viewHolder);
		} else {
			// 重新获取viewHolder
			viewHolder = (HoldeView) convertView.getTag();
		}
		
		HotSpotInfo hInfo=list.get(postion);
		viewHolder.hospot_ssid.setText(hInfo.hotspot_SSID);
		viewHolder.hospot_name.setText(hInfo.hotspot_Name);
		viewHolder.hospot_address.setText(hInfo.hotspot_Adress);
		//计算距离用户所处的位置
		double lat2=Double.parseDouble(hInfo.hotspot_Lat);
		double lng2=Double.parseDouble(hInfo.hotspot_Lng);
		double _juli=Util.getDistatce(lat, lat2, lng, lng2);
		// The cast truncates rather than rounds: 152.9 is shown as "152米".
		viewHolder.hospot_juli.setText((int)_juli+"米");
		
		return convertView;
	}
	
	
	public class HoldeView {
		public TextView hospot_ssid;
		public TextView hospot_name;
		public TextView hospot_juli;
		public TextView hospot_address;
	}

}
