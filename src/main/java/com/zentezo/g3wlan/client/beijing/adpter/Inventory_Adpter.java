/*
 * Shows Energy records newest first: position 0 reads the last list element. Each row shows a
 * month-day date and one or two usage figures. dataType, fixed at construction, chooses which
 * Energy fields are shown, their unit ("MB" or "分钟") and their color. addItem appends to the same
 * list that getView reads.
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
import com.zentezo.g3wlan.client.beijing.domain.Energy;

import java.text.DecimalFormat;
import java.util.List;

public class Inventory_Adpter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Codes handled in getView are 0, 1, 2, 3, 4, 5, 8, 9 and 10. Any other code leaves both value
	 * views as a recycled row last had them.
	 */
	private int dataType = 0;
	
	private List<Energy> list = null;
	
	private String today="";
	
	private String blue="#16c0d7";
	private String orange="#ed844d";
	
	/**
	 * "0.00" always prints two decimals, so 3.456 becomes "3.46" and 2 becomes "2.00".
	 */
	DecimalFormat df=null;
	
	public Inventory_Adpter(Context context,List<Energy> list,int datatype,String today)
	{
		this.context=context;
		this.list=list;
		this.dataType=datatype;
		this.today=today;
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
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		if (convertView == null) {// 如果convertView为空，则需要new出来一个viewHolder
			viewHolder = new HoldeView();
			inflater = LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.inventory_listview, null);
			viewHolder.inventory_date=(TextView)convertView.findViewById(R.id.inventory_date);
			viewHolder.inventory_today=(ImageView)convertView.findViewById(R.id.inventory_today);
			viewHolder.inventory_data=(TextView)convertView.findViewById(R.id.inventory_data);
			viewHolder.inventory_time=(TextView)convertView.findViewById(R.id.inventory_time);
			// 将viewHolder存储在View中
			convertView.setTag(viewHolder);
		} else {
			// 重新获取viewHolder
			viewHolder = (HoldeView) convertView.getTag();
		}
		
		// The index is reversed: with 5 items, position 0 reads index 4 and position 4 reads index
		// 0.
		Energy energy=list.get(list.size()-1-postion);
		// date must have at least 8 characters, with month at 4–5 and day at 6–7, or substring
		// throws. Integer.valueOf drops leading zeros, so "20130905" becomes "9月5日".
		viewHolder.inventory_date.setText(Integer.valueOf(energy.date.substring(4,6))+"月"
				+Integer.valueOf(energy.date.substring(6,8))+"日");		
		
		// Single-value codes 0, 10 and 4 show value, idletime and td in blue and hide the second
		// text view.
		if(dataType==0)
		{
			viewHolder.inventory_data.setVisibility(View.GONE);
            viewHolder.inventory_time.setVisibility(View.VISIBLE);			
			viewHolder.inventory_time.setText(df.format(energy.value)+"MB");
			viewHolder.inventory_time.setTextColor(Color.parseColor(blue));
		}
		else if(dataType == 10){
            viewHolder.inventory_data.setVisibility(View.GONE);
            viewHolder.inventory_time.setVisibility(View.VISIBLE);
            viewHolder.inventory_time.setText(df.format(energy.idletime)+"MB");
            viewHolder.inventory_time.setTextColor(Color.parseColor(blue));
        }
		else if (dataType == 4) {
            viewHolder.inventory_data.setVisibility(View.GONE);
            viewHolder.inventory_time.setVisibility(View.VISIBLE);
            viewHolder.inventory_time.setText(df.format(energy.td)+"MB");
            viewHolder.inventory_time.setTextColor(Color.parseColor(blue));
        }
		else {
			// Codes 1 and 3 show time in minutes or gprs in MB, in orange, as the only figure.
			if(dataType==1)
			{
				viewHolder.inventory_data.setVisibility(View.GONE);
				viewHolder.inventory_time.setVisibility(View.VISIBLE);
				// The cast truncates, so 12.7 minutes is shown as "12分钟".
				viewHolder.inventory_time.setText((int)(energy.time)+"分钟");
				viewHolder.inventory_time.setTextColor(Color.parseColor(orange));
			}
			else if(dataType==3)
			{
				viewHolder.inventory_data.setVisibility(View.GONE);
	            viewHolder.inventory_time.setVisibility(View.VISIBLE);
	            viewHolder.inventory_time.setText(df.format(energy.gprs)+"MB");
	            viewHolder.inventory_time.setTextColor(Color.parseColor(orange));
			}
			else if(dataType==2)
			{
				// Shows both figures. The blue color set first is at once replaced by orange, so
				// only inventory_time ends up orange. A type flag of 2 blanks the text but keeps
				// the view visible.
				viewHolder.inventory_data.setVisibility(View.VISIBLE);
				viewHolder.inventory_time.setVisibility(View.VISIBLE);
				viewHolder.inventory_time.setTextColor(Color.parseColor(blue));
				if(energy.valueType==2)
					viewHolder.inventory_data.setText("");
				else
					viewHolder.inventory_data.setText(df.format(energy.value)+"MB");
				viewHolder.inventory_time.setTextColor(Color.parseColor(orange));
				if(energy.timeType==2)
					viewHolder.inventory_time.setText("");
				else
					viewHolder.inventory_time.setText((int)(energy.time)+"分钟");
			}
			else if (dataType == 5) {
                viewHolder.inventory_data.setVisibility(View.VISIBLE);
                viewHolder.inventory_time.setVisibility(View.VISIBLE);
                viewHolder.inventory_time.setTextColor(Color.parseColor(blue));
                // Same two-figure layout for td and gprs, with tdType and gprsType deciding
                // blanking.
                if (energy.tdType == 2)
                    viewHolder.inventory_data.setText("");
                else
                    viewHolder.inventory_data.setText(df.format(energy.td) + "MB");
                viewHolder.inventory_time.setTextColor(Color.parseColor(orange));
                if (energy.gprsType == 2)
                    viewHolder.inventory_time.setText("");
                else
                    viewHolder.inventory_time.setText(df.format(energy.gprs) + "MB");
            }
			else if (dataType == 9) {
                viewHolder.inventory_data.setVisibility(View.VISIBLE);
                viewHolder.inventory_time.setVisibility(View.VISIBLE);
                viewHolder.inventory_time.setTextColor(Color.parseColor(blue));
                // Here tdType gates the idletime figure, not td, while gprsType still gates gprs.
                if (energy.tdType == 2)
                    viewHolder.inventory_data.setText("");
                else
                    viewHolder.inventory_data.setText(df.format(energy.idletime) + "MB");
                viewHolder.inventory_time.setTextColor(Color.parseColor(orange));
                if (energy.gprsType == 2)
                    viewHolder.inventory_time.setText("");
                else
                    viewHolder.inventory_time.setText(df.format(energy.gprs) + "MB");
            }
			else if(dataType == 8){
			    // Code 8 hides both figures and leaves only the date.
			    viewHolder.inventory_data.setVisibility(View.GONE);
                viewHolder.inventory_time.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class HoldeView {
		public TextView inventory_date;
		public ImageView inventory_today;
		public TextView inventory_data;
		public TextView inventory_time;
	}
	/**
	 * Adds the record at the end of the list, which the reversed index shows as the top row. No
	 * change notification is sent here.
	 */
	public void addItem(Energy energy)
	{
		list.add(energy);
	}
}
