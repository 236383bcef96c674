/*
 * List adapter that shows each ListSetNumber as one row with its name and a checkbox set from its
 * isChecked field.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.ListSetNumber;

import java.util.List;

/**
 * 路由器选项列表（如宽带自动断开时间）：每行一个名称和是否选中的勾选框
 */
public class RouterAdpterBase extends BaseAdapter {
	private Context context;
	private List<ListSetNumber> list;

	public RouterAdpterBase(Context context, List<ListSetNumber> list) {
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
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so both the text and the checkbox are set on every call. Otherwise a
		// recycled row would show an earlier item's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.router_baseadpter, null);
		}
		ListSetNumber item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
		((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(item.isChecked);
		return convertView;
	}
}
