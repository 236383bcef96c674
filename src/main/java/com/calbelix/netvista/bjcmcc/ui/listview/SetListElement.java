/*
 * A settings row that shows a name and a value and can show an icon. Its view is inflated once per
 * element and cached. Each later call to getViewForListElement writes the current name, value and
 * colours into that cached view. The setters only store values, so changes appear only on the next
 * getViewForListElement call.
 */
package com.calbelix.netvista.bjcmcc.ui.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelix.netvista.bjcmcc.utils.Res;

public class SetListElement implements ListElement
{
	private String itemName = null;
	private String value = null;
	private TextView itemTxtView = null;
	private TextView ValueTxtView = null;
	private ImageView imgView = null;
	private LinearLayout layout = null;
	private boolean enable = false;
	private int elementWidth = 0;
	private int itemValueViewWidth = 0;
	/**
	 * Both defaults are opaque ARGB colours (alpha 0xFF). The value colour is used whether or not
	 * the row is enabled.
	 */
	private int valueTextColor = 0xFF7FAED0;
	private int itemTextColor = 0xFFBEC8D4;
	
	@Override
	public boolean isClickable(){
		return true;
	}
		
	@Override
	public int getLayoutId(Context context) {
		return Res.getIdByName(context, "layout","calbelix_setting_list_item");
	}	
	
	@Override
	public View getViewForListElement(LayoutInflater inflater, Context context, View convertView){
		// convertView is ignored. Each element inflates its own layout exactly once and returns
		// that same instance on every call.
		if(layout == null){
			layout = (LinearLayout)inflater.inflate(getLayoutId(context), null);
			itemTxtView = (TextView)layout.findViewById(Res.getIdByName(context, "id", "setting_item_name"));
			ValueTxtView = (TextView)layout.findViewById(Res.getIdByName(context, "id", "setting_item_name_value"));
		}
		if(itemTxtView != null){
			itemTxtView.setText(itemName);
		}
		if(ValueTxtView != null){
			ValueTxtView.setText(value);
		}
		// Only the name colour depends on the enable flag: black when enabled, itemTextColor when
		// disabled. The value always uses valueTextColor.
		if(!enable){
			ValueTxtView.setTextColor(valueTextColor);
			itemTxtView.setTextColor(itemTextColor);
		}else{
			ValueTxtView.setTextColor(valueTextColor);
			itemTxtView.setTextColor(Color.BLACK);
		}
		
		// The icon view is looked up lazily, and again on each call until it is found.
		if(imgView == null){
			imgView = (ImageView)layout.findViewById(Res.getIdByName(context, "id", "show_icon"));
		}
		// The pressed background is set only when the row is enabled. Disabling the row later does
		// not clear it here.
		if(imgView != null && enable){
			imgView.setBackgroundResource(Res.getIdByName(context, "drawable", "calbelix_logout_press_bg"));
		}
		
		return layout;
	}
	
	public void setItemName(String name){
		itemName = name;
	}
	
	public TextView getItemNameTextView(){
		return itemTxtView;
	}
	
	/**
	 * Returns 0 until the view has been created and measured.
	 */
	public int getItemNameWidth(){
		return itemTxtView != null ? itemTxtView.getMeasuredWidth(): 0;
	}
	
	public int getItemWidth(){
	    return elementWidth;
    }
	
	public TextView getItemValueTextView(){
		return ValueTxtView;
	}
	
	public ImageView getImageView(){
		return imgView;
	}
	
	public void setValue(String value){
		this.value = value;
	}
	
	public void setItemValueMaxWidth(int width){
		itemValueViewWidth = width;
	}
	public boolean getEnable(){
		return enable;
	}
	
	public void setEnable(boolean enable){
		this.enable = enable;
	}
	
	public void setItemValueTextColor(int color){
		valueTextColor = color;
	}
	
	public void setItemNameTextColor(int color){
		itemTextColor = color;
	}
}
