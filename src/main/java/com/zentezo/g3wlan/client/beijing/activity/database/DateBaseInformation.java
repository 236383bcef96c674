/*
 * Reads and writes version strings in a private SharedPreferences file. It holds one database
 * version, which defaults to "4.0", and separate business data versions for GPRS, WLAN and the
 * special-offer packages, each of which defaults to "0.9" until saved. Every save commits
 * synchronously.
 */
package com.zentezo.g3wlan.client.beijing.activity.database;

import android.content.Context;
import android.content.SharedPreferences;

public class DateBaseInformation {

	private SharedPreferences sharedPreferences = null;

	public DateBaseInformation(Context context) {
		// MODE_PRIVATE limits the file to this app; the same file name must be used wherever these
		// keys are read.
		sharedPreferences = context.getSharedPreferences("richeninfo_bjwlan_dateBase", Context.MODE_PRIVATE);
	}
	
	//保存数据库的版本号
	public void saveClientVersion(String DateBaseVersion){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("datebaseVersion", DateBaseVersion);
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded, but that result is ignored here.
		editor.commit();
	}
	
	//获取存储的数据库的版本号
	public String getClientVersion(){
		// Returns "4.0" if no version has been saved yet.
		return sharedPreferences.getString("datebaseVersion","4.0");
	}
	
	
	
	//保存GPRS的版本号
	public void saveBusinessVersionGPRS(String dateBaseVersionGPRS){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("businessVersion_gprs", dateBaseVersionGPRS);
		editor.commit();
	}
	
	//保存WLAN的版本号
	public void saveBusinessVersionWLAN(String dateBaseVersionWLAN){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("businessVersion_wlan", dateBaseVersionWLAN);
		editor.commit();
	}
	
	//获取存储的WLAN的版本号
	public String getBusinessVersionWLAN(){
		// The WLAN, GPRS and other getters each return "0.9" until their own key is saved.
		return sharedPreferences.getString("businessVersion_wlan", "0.9");
	}
	
	//获取存储的GPRS的版本号
	public String getBusinessVersionGPRS(){
		return sharedPreferences.getString("businessVersion_gprs", "0.9");
	}
	
	//保存特惠套餐的版本号
	public void saveBusinessVersionOther(String dateBaseVersionOther){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("businessVersion_other", dateBaseVersionOther);
		editor.commit();
	}

	//获取存储的特惠套餐的版本号
	public String getBusinessVersionOther(){
		return sharedPreferences.getString("businessVersion_other", "0.9");
	}
}
