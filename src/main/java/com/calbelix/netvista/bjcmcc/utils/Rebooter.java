/*
 * Restarts the phone from a background thread, trying a root shell first and PowerManager second.
 * Only when both fail does the caller's Handler receive MSG_REBOOT_NO_PERMISSION.
 */
package com.calbelix.netvista.bjcmcc.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.common.SystemManager;

import java.io.File;
import java.io.IOException;

/**
 * Restarts the phone: runs the command through su when the device is rooted, else asks
 * PowerManager when the app holds REBOOT. When neither works the handler gets what = 1.
 */
public class Rebooter {
	private static final String TAG = "MobileIq:Rebooter";
	public static final int MSG_REBOOT_NO_PERMISSION = 1;
	private Handler handler;

	public Rebooter(Handler handler) {
		this.handler = handler;
	}

	public void reboot(final String command) {
		// A separate thread is used because waitFor blocks until the su process ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When the su route succeeds, PowerManager is never tried; when there is no
				// handler, a failure goes unreported.
				if (!rebootBySu(command) && !rebootByPowerManager() && handler != null) {
					handler.sendEmptyMessage(MSG_REBOOT_NO_PERMISSION);
				}
			}
		}, "Rebooter").start();
	}

	private boolean rebootBySu(String command) {
		if (!SystemManager.getInstance().getRoot()) {
			return false;
		}
		// Prefers the xbin copy when both exist.
		String su = new File("/system/xbin/su").exists() ? "/system/xbin/su" : "/system/bin/su";
		try {
			Process p = Runtime.getRuntime().exec(new String[] { su, "-c", command });
			// Only an exit code of 0 counts as success, so a denied su request falls through to
			// PowerManager.
			return p.waitFor() == 0;
		} catch (IOException e) {
			Log.e(TAG, "su reboot: " + e);
		} catch (InterruptedException e) {
			Log.e(TAG, "su reboot interrupted");
		}
		return false;
	}

	private boolean rebootByPowerManager() {
		Context context = SystemManager.getInstance().getContext();
		if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.REBOOT)
				!= PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		try {
			((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot(null);
			return true;
		} catch (SecurityException e) {
			Log.e(TAG, "reboot refused: " + e);
			return false;
		}
	}
}
