/*
 * Declares a row-view builder taking position, type, recycled view and parent, plus a status
 * setter.
 */
package com.zentezo.g3wlan.client.beijing.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface DrawList {
	public View drawList(int position, Object type,View convertView, ViewGroup parent) ;
	/**细分状态*/
	public void registerStatus(String status);
}
