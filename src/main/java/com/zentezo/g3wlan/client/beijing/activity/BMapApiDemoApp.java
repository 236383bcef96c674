/*
 * Keeps the running Application in a static field so that the nested map listener, which has no
 * context of its own, can show its two error messages through ToastOrPop.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用的Application：保存地图引擎和地图授权Key，供地图页面使用。
 */
public class BMapApiDemoApp extends Application {

	/**
	 * This is null until onCreate runs, and the listener's messages use it as their context.
	 */
	static BMapApiDemoApp mDemoApp;

	/** 地图引擎，由地图页面创建 */
	public BMapManager mBMapMan = null;

	/** 地图授权Key */
	public String mStrKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mDemoApp = this;
	}

	/** 地图引擎的网络和授权错误提示 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			ToastOrPop.show(mDemoApp, "您的网络出错，无法获取到地图。");
		}

		@Override
		public void onGetPermissionState(int iError) {
			ToastOrPop.show(mDemoApp, "地图授权验证失败。");
		}
	}
}
