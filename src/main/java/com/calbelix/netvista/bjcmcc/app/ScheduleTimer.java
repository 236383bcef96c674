/*
 * A background thread that, on each 500 ms pass, asks AgentLocationManager to enable location once
 * checkLocationInterval ticks of Utils.getTimeTicks have passed since the last request. It runs
 * until stopAndJoin sets the volatile stop flag and waits for the loop to exit.
 */
package com.calbelix.netvista.bjcmcc.app;

import android.os.Looper;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.common.AgentLocationManager;
import com.calbelix.netvista.bjcmcc.utils.Utils;

public class ScheduleTimer extends Thread {
	private static final String TAG = "MobileIq:ScheduleTimer";
	/**
	 * 60,000,000 in the units that getTimeTicks returns.
	 */
	private static long checkLocationInterval = 60 * 1000 * 1000l;
	private boolean needChckLocation = true;
	private long lastCheckLocationTime = 0;
	private volatile boolean stop = false;

	@Override
	public void run() {
		// Gives this thread a Looper for the calls made from it; the Looper is quit once the loop
		// ends.
		Looper.prepare();
		while (true) {
			if (needChckLocation) {
				checkLocation();
			}
			try {
				// An interrupt only logs and does not end the loop; stop is checked after each
				// sleep, so stopping takes up to one pass.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
			}
			if(stop) {
				break;
			}
		}
		Looper.myLooper().quit();
	}

	private void checkLocation() {
		long microTime = Utils.getInstance().getTimeTicks();
		// The request also fires if the clock went backwards. Example: last = 100,000,000 fires
		// again at 160,000,000 but not at 159,999,999.
		if (lastCheckLocationTime > microTime || lastCheckLocationTime + checkLocationInterval <= microTime) {
			AgentLocationManager.getInstance().enableLocation();
			lastCheckLocationTime = microTime;
		}

	}

	/**
	 * Must be called from another thread, since a thread that joins itself waits forever.
	 */
	public void stopAndJoin() {
		stop = true;
		try {
			this.join();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
