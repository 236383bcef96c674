/*
 * A static string, null until it is assigned, shared across the process.
 */
package com.zentezo.g3wlan.client.beijing.activity.login.ssidtype;

/**
 * 当前登录的网络类型（"CMCC"、"CMCC-EDU"、"CMCC-AUTO"），供在线界面显示账号和判断下线方式
 */
public class LoginSSIDType {
	public static String ssidtype;
}
