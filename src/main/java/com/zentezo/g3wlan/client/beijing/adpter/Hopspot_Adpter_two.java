/*
 * Lists HotSpotInfo entries with SSID, name and address in the same row layout as the distance
 * list, but without any distance. The distance arrow is hidden on each bind. Name and address are
 * cast to MyTextView, so the layout must declare those two ids with that class or inflation of the
 * holder throws ClassCastException.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.hotspot.MyTextView;
import com.zentezo.g3wlan.client.beijing.function.dj.HotSpotInfo;

import java.util.List;

public class Hopspot_Adpter_two extends BaseAdapter {
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<HotSpotInfo> list = null;
	
	public Hopspot_Adpter_two(Context context,List<HotSpotInfo> list)
	{
		this.context=context;
		this.list=list;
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
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		if (convertView == null) {// 如果convertView为空，则需要new出来一个viewHolder
			viewHolder = new HoldeView();
			inflater = LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.ssidserch_listview, null);
			viewHolder.hospot_ssid=(TextView)convertView.findViewById(R.id.hopost_ssid);
			// This cast fails unless the layout element for this id is a MyTextView.
			viewHolder.hospot_name=(MyTextView)convertView.findViewById(R.id.hospot_name_first);
			viewHolder.hospot_juli=(TextView)convertView.findViewById(R.id.hopost_juli);
			viewHolder.hospot_address=(MyTextView)convertView.findViewById(R.id.hopost_addesss);
			viewHolder.img=(ImageView)convertView.findViewById(R.id.juli_arrow);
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
		// hospot_juli is never assigned here, so it keeps the text from the inflated layout.
		viewHolder.img.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	public class HoldeView {
		public TextView hospot_ssid;
		public TextView hospot_name;
		public TextView hospot_juli;
		public TextView hospot_address;
		public ImageView img;
	}

}
