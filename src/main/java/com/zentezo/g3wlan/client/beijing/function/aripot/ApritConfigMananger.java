/*
 * Persists portal login details and eight numbered shortcut slots in the private SharedPreferences
 * file named richeninfo_bjwlan_airplane. Every save method opens an editor, writes one key and
 * commits synchronously. Every getter reads that same key back, returning null or false when it
 * was never written. Slot N uses the keys packnamemoreN, clckilongN and appnameN, so the Nth
 * pack-name, long-click and app-name methods all address the same slot. Instances hold no values
 * of their own, so anything one instance writes is read back by any other that opens the same
 * file.
 */
package com.zentezo.g3wlan.client.beijing.function.aripot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ApritConfigMananger {
	
	/**
	 * Set once in the constructor; every method reads or writes through it.
	 */
	private SharedPreferences sharedPreferences = null;

	public ApritConfigMananger(Context context) {
		super();
		// MODE_PRIVATE keeps the file to this app; opening the same name again returns the same
		// shared preferences, so separate instances see each other's writes.
		this.sharedPreferences = context.getSharedPreferences("richeninfo_bjwlan_airplane", Activity.MODE_PRIVATE);
		
		
	}
	//保存手机号
	public void SavePhonenumber(String phonenumber){
		// commit writes before returning and reports success as a boolean, which is ignored here;
		// once it returns, GetPhonenumber reads the new value.
		Editor edit=sharedPreferences.edit();
		edit.putString("phonenumber", phonenumber);
		edit.commit();
	}
	public String GetPhonenumber(){
		// Returns null until SavePhonenumber has run, so callers must handle a missing number.
		return sharedPreferences.getString("phonenumber", null);
	}
	//保存密码
	public void SavePassword(String password){
		Editor edit=sharedPreferences.edit();
		edit.putString("password", password);
		edit.commit();
	}
	public String GetPassword(){
		// Returns the string stored under the key password, or null if it was never saved.
		return sharedPreferences.getString("password", null);
	}
	//保存时间
	public void SaveTime(String time){
		// The time is kept as an opaque string; nothing here parses or validates it.
		Editor edit=sharedPreferences.edit();
		edit.putString("time", time);
		edit.commit();
	}
	public String GetTime(){
		return sharedPreferences.getString("time", null);
	}
	/**
	 * Pack-name slot 1 of 8. Saving null removes the key, after which getPackName1 returns null
	 * again.
	 */
	public void savePackName1(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore1", packname);
		edit.commit();
	}
	public String getPackName1(){
		return sharedPreferences.getString("packnamemore1", null);
	}
	
	/**
	 * Slots 2 to 8 repeat the slot-1 pattern with only the key suffix changed; adding a slot means
	 * adding both a save and a get with a matching new key.
	 */
	public void savePackName2(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore2", packname);
		edit.commit();
	}
	public String getPackName2(){
		return sharedPreferences.getString("packnamemore2", null);
	}
	public void savePackName3(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore3", packname);
		edit.commit();
	}
	public String getPackName3(){
		return sharedPreferences.getString("packnamemore3", null);
	}
	public void savePackName4(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore4", packname);
		edit.commit();
	}
	public String getPackName4(){
		return sharedPreferences.getString("packnamemore4", null);
	}
	public void savePackName5(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore5", packname);
		edit.commit();
	}
	public String getPackName5(){
		return sharedPreferences.getString("packnamemore5", null);
	}
	public void savePackName6(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore6", packname);
		edit.commit();
	}
	public String getPackName6(){
		return sharedPreferences.getString("packnamemore6", null);
	}
	public void savePackName7(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore7", packname);
		edit.commit();
	}
	public String getPackName7(){
		return sharedPreferences.getString("packnamemore7", null);
	}
	public void savePackName8(String packname){
		Editor edit=sharedPreferences.edit();
		edit.putString("packnamemore8", packname);
		edit.commit();
	}
	public String getPackName8(){
		return sharedPreferences.getString("packnamemore8", null);
	}
	/**
	 * Long-click flag for slot 1 under the key clckilong1; it reads false until
	 * saveOnClickLong1(true) has been committed.
	 */
	public boolean getOnClickLong1(){
		return sharedPreferences.getBoolean("clckilong1", false);
	}
	public void saveOnClickLong1(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong1",flag);
		edit.commit();
	}
	public boolean getOnClickLong2(){
		return sharedPreferences.getBoolean("clckilong2", false);
	}
	public void saveOnClickLong2(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong2",flag);
		edit.commit();
	}
	public boolean getOnClickLong3(){
		return sharedPreferences.getBoolean("clckilong3", false);
	}
	public void saveOnClickLong3(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong3",flag);
		edit.commit();
	}
	public boolean getOnClickLong4(){
		return sharedPreferences.getBoolean("clckilong4", false);
	}
	public void saveOnClickLong4(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong4",flag);
		edit.commit();
	}
	public boolean getOnClickLong5(){
		return sharedPreferences.getBoolean("clckilong5", false);
	}
	public void saveOnClickLong5(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong5",flag);
		edit.commit();
	}
	public boolean getOnClickLong6(){
		return sharedPreferences.getBoolean("clckilong6", false);
	}
	public void saveOnClickLong6(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong6",flag);
		edit.commit();
	}
	public boolean getOnClickLong7(){
		return sharedPreferences.getBoolean("clckilong7", false);
	}
	public void saveOnClickLong7(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong7",flag);
		edit.commit();
	}
	/**
	 * Last long-click slot; like the others, it uses the slot number, here 8, as its key suffix.
	 */
	public boolean getOnClickLong8(){
		return sharedPreferences.getBoolean("clckilong8", false);
	}
	public void saveOnClickLong8(boolean flag){
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("clckilong8",flag);
		edit.commit();
	}
	/**
	 * App name for slot 1. Getters in this group are named appNameN without a get prefix, while
	 * the setters use saveAppNameN.
	 */
	public String appName1(){
		return sharedPreferences.getString("appname1", null);
	}
	public void saveAppName1(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname1", aapname);
		edit.commit();
	}
	public String appName2(){
		return sharedPreferences.getString("appname2", null);
	}
	public void saveAppName2(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname2", aapname);
		edit.commit();
	}
	/**
	 * Reads slot 3 under the key appname3 even though the method is spelled appNam3, so callers
	 * must use this exact name.
	 */
	public String appNam3(){
		return sharedPreferences.getString("appname3", null);
	}
	public void saveAppName3(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname3", aapname);
		edit.commit();
	}
	public String appName4(){
		return sharedPreferences.getString("appname4", null);
	}
	public void saveAppName4(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname4", aapname);
		edit.commit();
	}
	public String appName5(){
		return sharedPreferences.getString("appname5", null);
	}
	public void saveAppName5(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname5", aapname);
		edit.commit();
	}
	public String appName6(){
		return sharedPreferences.getString("appname6", null);
	}
	public void saveAppName6(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname6", aapname);
		edit.commit();
	}
	public String appName7(){
		return sharedPreferences.getString("appname7", null);
	}
	public void saveAppName7(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname7", aapname);
		edit.commit();
	}
	/**
	 * Eighth and last app-name slot. No method covers all slots at once, so clearing them takes
	 * one save call with null per slot.
	 */
	public String appName8(){
		return sharedPreferences.getString("appname8", null);
	}
	public void saveAppName8(String aapname){
		Editor edit=sharedPreferences.edit();
		edit.putString("appname8", aapname);
		edit.commit();
	}
	
}
