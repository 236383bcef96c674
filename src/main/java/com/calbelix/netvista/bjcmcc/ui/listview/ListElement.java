/*
 * Contract for one list row: it builds or reuses its view, reports its layout resource, and says
 * whether it takes clicks.
 */
package com.calbelix.netvista.bjcmcc.ui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ListElement{
	
	public abstract View getViewForListElement(LayoutInflater inflater, Context context, View convertView);
		
	public abstract boolean isClickable();
	
	public abstract int getLayoutId(Context context);
	
}
