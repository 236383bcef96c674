/*
 * Adapts a list of RemainderInfo entries to rows of the remainderlistitem layout, each showing an
 * icon, a name and a time text. The caller supplies the LayoutInflater and a datatype flag, which
 * is fixed at construction. Rows are recycled through a HoldeView stored as the view tag.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.remainder.RemainderInfo;

import java.util.ArrayList;

public class RemainderListAdapter extends BaseAdapter {
	private ArrayList<RemainderInfo> remainderInfos = null;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set only in the constructor; the value 2 hides the data column in every row.
	 */
	private int datatype;
	private Intent intent;
	
	/**
	 * The inflater is supplied by the caller rather than derived from the context.
	 */
	public RemainderListAdapter(ArrayList<RemainderInfo> remainderInfos, Context context,LayoutInflater inflater,int datatype) {
		this.remainderInfos = remainderInfos;
		this.context = context;
		this.inflater = inflater;
		this.datatype = datatype;
	}

	public int getCount() {
		return remainderInfos.size();
	}

	public Object getItem(int position) {
		return remainderInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int postion, View view, ViewGroup parent) {
		HoldeView viewHolder = null;
		// The three child views are found once per inflated row and then read back from the tag on
		// reuse.
		if(view == null){
			viewHolder = new HoldeView();
			view = inflater.inflate(R.layout.remainderlistitem, null);
			viewHolder.mIcon = (ImageView)view.findViewById(R.id.remainderinfo_icon);
			viewHolder.mName = (TextView)view.findViewById(R.id.remainderinfo_name);
			viewHolder.mData = (TextView)view.findViewById(R.id.remainderinfo_data);
			view.setTag(viewHolder);
		}else {
			viewHolder = (HoldeView)view.getTag();
		}
		RemainderInfo remainderInfo = remainderInfos.get(postion);
		// The icon is applied as the ImageView background, not its image source.
		viewHolder.mIcon.setBackgroundDrawable(remainderInfo.InfoIcon);
		viewHolder.mName.setText(remainderInfo.InfoName);
		viewHolder.mData.setText(remainderInfo.InfoTime);
		// Only ever sets INVISIBLE; since datatype is fixed for the adapter, all rows share the
		// same visibility.
		if(datatype==2){
			viewHolder.mData.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	/**
	 * Per-row cache of the icon, name and data views.
	 */
	public class HoldeView {
		public TextView mName;
		public TextView mData;
		public ImageView mIcon;
	}
}
