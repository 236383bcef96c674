/*
 * Samples per-app network traffic on each broadcast and keeps running totals in the "APPInfo"
 * preferences. onReceive calls init, then a worker thread reads the package-to-uid map from
 * "ALLAPPS", builds the app list and processes each app. For every package it keeps the last seen
 * counter (_up/_down), a baseline (_firstup/_firstdown) and an accumulated total
 * (_allup/_alldown). Fields are rebuilt on each onReceive and then shared with the worker thread.
 */
package com.zentezo.g3wlan.client.beijing.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;
import com.zentezo.g3wlan.client.beijing.activity.login.ApplicationListCount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppFlowBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Rebuilt empty by init on every broadcast, so apps are not listed twice across runs.
	 */
	private List<ApplicationIfon> allAppList = null;
	private  ApplicationListCount applicationListCount = null;
	private SharedPreferences sp = null;
	private Context context = null;
	private SharedPreferences allApp_sp = null;
	/**
	 * Values are read as Integer uids; a stored value of another type fails when it is unboxed in
	 * getAllApps.
	 */
	private Map<String, Integer> allAppMap = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Must run before the thread starts, because the thread reads allApp_sp and appends to
		// allAppList.
		init();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				allAppMap = (Map<String, Integer>) allApp_sp.getAll();
				getAllApps();
				inspectRunAppFlow();
			}
		}).start();
		
	}
	private void  getAllApps(){
		// An empty map leaves allAppList empty, so no counters are read.
		if(allAppMap.size()>0){
			Iterator<Map.Entry<String, Integer>> iter = allAppMap.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, Integer> entry = iter.next();
				ApplicationIfon info = new ApplicationIfon();
				info.packageName = entry.getKey().toString();
				info.uid = entry.getValue();
				
				allAppList.add(info);
			}
		}
	}
	private void inspectRunAppFlow(){
		for (ApplicationIfon appinfo : allAppList) {
			// TrafficStats returns -1 (UNSUPPORTED) when a count is unavailable; that is turned
			// into 0 below.
			long upflow = TrafficStats.getUidTxBytes(appinfo.uid);							
			long downflow = TrafficStats
					.getUidRxBytes(appinfo.uid);						
			System.out.println("upflow=" + upflow + "downflow=" + downflow);
			ApplicationIfon aIfon = getConfigAppData(appinfo.packageName);
			ApplicationIfon allIfon = getAllConfigAppData(appinfo.packageName);
			ApplicationIfon firstIfon = getFirstConfigAppData(appinfo.packageName);
			if (upflow == -1) {
				upflow = 0l;
			}
			if (downflow == -1) {
				downflow = 0l;
			}
			// a counter lower than the last stored value means the system counters were reset
			if(upflow >= aIfon.upFlow){
				// The baseline cancels out, so the total grows by the counter's change since the
				// last run; example: total 100, last 50, now 80 gives 100 + (80 - 0) - (50 - 0) =
				// 130.
				writeAllAppConfig_up(appinfo.packageName,(allIfon.upFlow+(upflow - firstIfon.upFlow)-(aIfon.upFlow-firstIfon.upFlow)));
				
				writeAppConfig_up(appinfo.packageName,upflow);
			}else{
				// After a reset the current counter is all new traffic, so it is added whole;
				// example: total 130, now 20 gives 150, and last becomes 20.
				writeAllAppConfig_up(appinfo.packageName,(allIfon.upFlow+upflow));
				// Zeroes both the up and down baselines, not just the up one.
				writeFirstAppConfig(appinfo.packageName, 0, 0);
				writeAppConfig_up(appinfo.packageName, upflow);
			}
			if(downflow >= aIfon.downFlow){
				// Same accumulation as for upload, applied to received bytes.
				writeAllAppConfig_down(appinfo.packageName,(allIfon.downFlow+(downflow - firstIfon.downFlow)-(aIfon.downFlow-firstIfon.downFlow)));
				
				writeAppConfig_down(appinfo.packageName,downflow);
			}else{
				// On a download counter reset, the whole current value is added and the baselines
				// are zeroed again.
				writeAllAppConfig_down(appinfo.packageName,(allIfon.downFlow+downflow));
				writeFirstAppConfig(appinfo.packageName, 0, 0);
				writeAppConfig_down(appinfo.packageName, downflow);
			}
		}
	}
	private void init() {

		// Mode 0 is MODE_PRIVATE.
		sp = context.getSharedPreferences("APPInfo", 0);
		allApp_sp = context
		.getSharedPreferences("ALLAPPS", 0);
		applicationListCount = new ApplicationListCount(context);
		// The fresh list is filled by getAllApps on the worker thread.
		allAppList = new ArrayList<ApplicationIfon>();
	}
	/**
	 * Each write helper commits on its own, synchronously, so one app's update is several separate
	 * disk writes.
	 */
	private void writeFirstAppConfig(String packagename, long up, long down) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(packagename + "_firstup", up);
		editor.putLong(packagename + "_firstdown", down);
		editor.commit();

	}
	/**
	 * Missing keys read as 0, so a package seen for the first time starts from a zero baseline.
	 */
	private ApplicationIfon getFirstConfigAppData(String packgename) {
		ApplicationIfon appdata = new ApplicationIfon(sp.getLong(packgename
				+ "_firstup", 0), sp.getLong(packgename + "_firstdown", 0));

		return appdata;

	}
	private void writeAppConfig(String packagename, long up, long down) {
		writeAppConfig_up(packagename, up);
		writeAppConfig_down(packagename, down);

	}
	/**
	 * Stores the latest raw upload counter, which is compared against on the next run.
	 */
	private void writeAppConfig_up(String packagename, long up) {

		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(packagename + "_up", up);
		editor.commit();
	}

	private void writeAppConfig_down(String packagename, long down) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(packagename + "_down", down);
		editor.commit();
	}
	private void writeAllAppConfig(String packagename, long up, long down) {
		writeAllAppConfig_up(packagename, up);
		writeAllAppConfig_down(packagename, down);

	}
	/**
	 * Stores the accumulated upload total, which carries across counter resets.
	 */
	private void writeAllAppConfig_up(String packagename, long up) {

		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(packagename + "_allup", up);
		editor.commit();
	}

	private void writeAllAppConfig_down(String packagename, long down) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(packagename + "_alldown", down);
		editor.commit();
	}
	private ApplicationIfon getAllConfigAppData(String packgename) {
		ApplicationIfon appdata = new ApplicationIfon(sp.getLong(packgename
				+ "_allup", 0), sp.getLong(packgename + "_alldown", 0));

		return appdata;

	}
	/**
	 * Last stored raw counters; both read as 0 when the package has never been seen.
	 */
	private ApplicationIfon getConfigAppData(String packgename) {
		ApplicationIfon appdata = new ApplicationIfon(sp.getLong(packgename
				+ "_up", 0), sp.getLong(packgename + "_down", 0));

		return appdata;

	}
}
