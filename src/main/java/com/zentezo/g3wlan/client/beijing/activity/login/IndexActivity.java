/*
 * A single static flag, 0 at start, shared across the process.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

/**
 * CMCC 登录状态：登录成功后置为 1
 */
public class IndexActivity {
	public static int CMCC_ONLINE = 0;
}
