/*
 * Defines three int login-mode codes (201, 202, 203); the constructor opens the sh_wlaninformation
 * preferences file but keeps no reference to it.
 */
package com.zentezo.g3wlan.client.beijing.domain;

import android.content.Context;

/**
 * 全网通版本中用于判断用户登录的是教育版还是移动版
 */
public class MobileConfigManager {
	
	public static final int CMCC = 201;
	public static final int EDU = 202;
	public static final int AUTO = 203;
	
	public MobileConfigManager(Context context) {
		context.getSharedPreferences("sh_wlaninformation", 0);
	}
}
