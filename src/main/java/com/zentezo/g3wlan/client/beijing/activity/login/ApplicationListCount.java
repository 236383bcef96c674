/*
 * Builds lists of installed apps for display. CountApplication gathers launcher activities sorted
 * by label and leaves out a few fixed entries, while getSelfApp gathers non-system packages.
 * first_sort moves chosen apps to the front. sortApplication runs CountApplication and then
 * first_sort on the shared list_application field, so the reordering methods need that field to be
 * filled first. getWB rescans the launcher apps and reports which of two microblog clients are
 * present.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取应用程序列表
 */
public class ApplicationListCount {
	private List<ApplicationIfon> list_application = null;
	private Context context;
	/**
	 * Scratch groups that first_sort clears and rebuilds on each call.
	 */
	private List<ApplicationIfon> list_sort = new ArrayList<ApplicationIfon>();
	private List<ApplicationIfon> list_twosort = new ArrayList<ApplicationIfon>();
	String app[];

	public ApplicationListCount(Context context) {
		this.context = context;
	}

	public List<ApplicationIfon> sortApplication() {
		CountApplication();
		first_sort();

		return list_application;
	}

	public List<ApplicationIfon> getSelfApp() {
		// This method reads installed packages rather than launcher activities, and it replaces
		// list_application, so it discards any list sorted earlier.
		list_application = new ArrayList<ApplicationIfon>();

		PackageManager packageManager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<PackageInfo> apps = packageManager.getInstalledPackages(0);
		if (apps != null) {
			int count = apps.size();
			for (int i = 0; i < count; i++) {
				PackageInfo info = apps.get(i);
				// 只保留非系统应用
				if((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)<=0){
					ApplicationIfon tmpInfo = new ApplicationIfon();
				tmpInfo.appIcon = packageManager.getApplicationIcon(info.applicationInfo);
				tmpInfo.appName = packageManager.getApplicationLabel(info.applicationInfo).toString();
				tmpInfo.packageName = info.applicationInfo.packageName;
				tmpInfo.uid=info.applicationInfo.uid;
				list_application.add(tmpInfo);
				}
			}
		}

		return list_application;
	}

	/***
	 * 把移动业务应用排在列表最前，其后是新浪微博、手机QQ和UC浏览器
	 */
	public void first_sort() {
		list_sort.clear();
		list_twosort.clear();
		// Collects, in current list order, the apps whose label exactly matches one of the listed
		// carrier service names.
		for (int i = 0; i < list_application.size(); i++) {
			ApplicationIfon inIfon = list_application.get(i);
			if (inIfon.appName.equals("飞信")
					|| inIfon.appName.equals("139邮箱")
					|| inIfon.appName.equals("手机导航")
					|| inIfon.appName.equals("号簿管家")
					|| inIfon.appName.equals("手机视频")
					|| inIfon.appName.equals("手机阅读")
					|| inIfon.appName.equals("手机证券")
					|| inIfon.appName.equals("移动梦网")
					|| inIfon.appName.equals("音乐随身听")
					|| inIfon.appName.equals("MM")
					|| inIfon.appName.equals("手机电视")
					|| inIfon.appName.equals("12580")
					|| inIfon.appName.equals("服务客户端")
					|| inIfon.appName.equals("手机参数设置")
					|| inIfon.appName.equals("手机动漫")
					|| inIfon.appName.equals("彩云")
					|| inIfon.appName.equals("中国移动统一门户")
					|| inIfon.appName.equals("游戏大厅")

			) {

				list_sort.add(inIfon);
			}

		}
		for (int i = 0; i < list_application.size(); i++) {
			ApplicationIfon inIfon = list_application.get(i);
			// QQ is matched by prefix, so any label that begins with "手机QQ" counts; the other two
			// names must match exactly.
			if (inIfon.appName.equals("新浪微博")
					|| inIfon.appName.startsWith("手机QQ")|| inIfon.appName.equals("UC浏览器")  ) {

				list_twosort.add(inIfon);
			}

		}
		// ListTwoSort must run before list_sort, because each inserts its group starting at index
		// 0, so the group moved last ends up first. For example, [A, 手机QQ, 飞信] becomes [手机QQ, A,
		// 飞信] and then [飞信, 手机QQ, A].
		ListTwoSort();
		list_sort();
	}

	public void list_sort() {
		// Removing each app and reinserting it at index i keeps the group in its collected order
		// at the head of the list.
		for (int i = 0; i < list_sort.size(); i++) {
			list_application.remove(list_sort.get(i));
			list_application.add(i, list_sort.get(i));
		}

	}

	public void ListTwoSort() {

		for (int i = 0; i < list_twosort.size(); i++) {
			list_application.remove(list_twosort.get(i));
			list_application.add(i, list_twosort.get(i));

		}
	}

	public String[] getWB() {
		// Rebuilds list_application from the launcher apps. The result is null only when none are
		// found; otherwise each slot stays "unkow" unless a package matches.
		List<ApplicationIfon> list = CountApplication();
		app = new String[2];
		app[0] = "unkow";
		app[1] = "unkow";
		if (list == null || list.size() == 0) {
			return null;
		} else {
			for (int i = 0; i < list.size(); i++) {
				String packname = list.get(i).packageName;
				// Slot 0 needs this exact package name, while slot 1 is set by any package whose
				// name contains "weibo".
				if (packname.equals("com.tencent.WBlog")) {
					app[0] = "tengxu";

				} else if (packname.indexOf("weibo") != -1) {
					app[1] = "xinlang";

				}
			}
			return app;
		}
	}

	public List<ApplicationIfon> CountApplication() {
		list_application = new ArrayList<ApplicationIfon>();
		PackageManager packageManager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		// Launcher entries are put in display-label order, so list_application starts out sorted
		// by label before first_sort reorders it.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

		if (apps != null) {
			int count = apps.size();
			for (int i = 0; i < count; i++) {
				ApplicationIfon tmpInfo = new ApplicationIfon();
				
				ResolveInfo info = apps.get(i);
				tmpInfo.appIcon = info.activityInfo.loadIcon(packageManager);
				tmpInfo.appName = info.activityInfo.loadLabel(packageManager).toString();
				tmpInfo.packageName = info.activityInfo.packageName;
				// Skips this app's own launcher label and three system packages.
				if(tmpInfo.appName.equals("i上网")||tmpInfo.packageName.equals("com.android.stk")||tmpInfo.packageName.equals("com.android.contacts")||tmpInfo.packageName.equals("com.android.mms"))
					continue;
				list_application.add(tmpInfo);
			}
			
		}
		
		return list_application;

	}
	
}
