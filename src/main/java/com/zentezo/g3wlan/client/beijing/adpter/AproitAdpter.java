/*
 * Adapts a list of ApplicationIfon records into rows showing each app's icon and name in black
 * text. getView inflates app_row only for a new row and caches its two child views in a holder
 * kept in the view's tag. On recycled rows it reads the holder back before binding the item at
 * that position.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;

import java.util.List;

public class AproitAdpter extends BaseAdapter {

	private List<ApplicationIfon> list = null;
	private Context context;
	private LayoutInflater inflater;

	public AproitAdpter(List<ApplicationIfon> list, Context context) {
		this.context = context;
		this.list = list;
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
		// Ids follow positions, so they change if the list changes order.
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HoldView viewHolder;
		if (convertView == null) {
			viewHolder = new HoldView();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.app_row, null);
			viewHolder.application_img = (ImageView) convertView
					.findViewById(R.id.aplication_imag);
			viewHolder.application_name = (TextView) convertView
					.findViewById(R.id.application_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HoldView) convertView.getTag();
		}
		ApplicationIfon applicationIfon = list.get(postion);
		viewHolder.application_img.setImageDrawable(applicationIfon.appIcon);
		viewHolder.application_name.setText(applicationIfon.appName);
		// The colour is set on every bind, so it holds for recycled rows as well as new ones.
		viewHolder.application_name.setTextColor(Color.BLACK);
		return convertView;
	}

	public class HoldView {
		public ImageView application_img;
		public TextView application_name;
	}
}
