/*
 * Vibrates the device. The duration form first reads the Shake setting through a lazily created,
 * cached RouterStorage and does nothing when that setting is off, while the pattern form always
 * vibrates.
 */
package com.zentezo.g3wlan.client.beijing.tool;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 反馈辅助类。 提供发出振动提示的方法。
 */
public class TipHelper {
	private static RouterStorage routerStorage=null;
	/**
	 * 发出普通提示震动（仅在震动设置开启时）。
	 *
	 */
	public static void Vibrate(Activity av, long milliseconds) {
		// Built from the first Activity passed and reused afterwards, so later Activities share
		// it.
		if (routerStorage == null) {
			routerStorage = new RouterStorage(av);
		}
		boolean sharke = routerStorage.getShake();
		if (sharke) {
		    // 调用震动器
			Vibrator vib = (Vibrator) av.getSystemService(Service.VIBRATOR_SERVICE);
			// 震动 milliseconds 毫秒
			vib.vibrate(milliseconds);
		}
	}

	/**
	 * 发出提示震动 (按照指定模式进行震动)
	 *
	 */
	public static void Vibrate(Activity av, long[] pattern, boolean isRepeat) {
	    // 调用震动器
		Vibrator vib = (Vibrator) av.getSystemService(Service.VIBRATOR_SERVICE);
		// 重复时从模式下标1处循环，-1表示不重复
		vib.vibrate(pattern, isRepeat ? 1: -1);
	}

}
