/*
 * Starts another installed app by its package name through the package manager's launch intent.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动其它应用。
 */
public class IntentManager {

	private Activity activity;

	public IntentManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 启动包名为packageName的应用。
	 * @throws NullPointerException 应用没有安装或不能启动时
	 */
	public void startApplication(String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// There is no launch intent when the package is not installed or has no launcher activity.
		// Callers must catch the exception.
		if (intent == null) {
			throw new NullPointerException(packageName + " cannot be launched");
		}
		activity.startActivity(intent);
	}
}
