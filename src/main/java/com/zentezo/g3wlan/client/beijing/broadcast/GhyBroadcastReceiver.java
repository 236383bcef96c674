/*
 * Starts DesktopServe, then on a background thread zeroes the last-seen counters (_up/_down) and
 * baselines (_firstup/_firstdown) in "APPInfo" for every package listed in "ALLAPPS". The
 * accumulated _allup/_alldown totals are left untouched. On the next traffic pass, each app's
 * whole current counter is then added to its total.
 */
package com.zentezo.g3wlan.client.beijing.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zentezo.g3wlan.client.beijing.service.DesktopServe;

import java.util.Iterator;
import java.util.Map;

public class GhyBroadcastReceiver extends BroadcastReceiver {
	private SharedPreferences sp = null;
	/**
	 * Package-to-uid map; only the keys are used here.
	 */
	private Map<String, Integer> allAppMap = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startService = new Intent(context,DesktopServe.class);
		context.startService(startService);
		// Assigned before the thread starts, because the thread's writes go through it.
		sp = context.getSharedPreferences("APPInfo", 0);
		final SharedPreferences allApp_sp = context.getSharedPreferences("ALLAPPS", 0);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Every package listed in "ALLAPPS" gets its "APPInfo" reset writes.
				allAppMap = (Map<String, Integer>) allApp_sp.getAll();
				getAllApps();
			}
		}).start();
	}
	
	private void  getAllApps(){
		// An empty map causes no writes.
		if(allAppMap.size()>0){
			Iterator<Map.Entry<String, Integer>> iter = allAppMap.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, Integer> entry = iter.next();
				// The key is a package name; the four keys are written as three separate commits.
				writeAppConfig(entry.getKey().toString(), 0, 0);
				writeFirstAppConfig(entry.getKey().toString(), 0, 0);				
			}
		}
	}
	/**
	 * Resets both baselines in one commit.
	 */
	private void writeFirstAppConfig(String packagename, long up, long down) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(packagename + "_firstup", up);
		editor.putLong(packagename + "_firstdown", down);
		editor.commit();

	}
	private void writeAppConfig(String packagename, long up, long down) {
		writeAppConfig_up(packagename, up);
		writeAppConfig_down(packagename, down);

	}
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
}
