/*
 * Answers three yes/no questions through system services: whether a service class is running,
 * whether an activity class is the root or top of a running task, and whether a package is
 * installed. Each method scans the list the system returns and stops at the first exact match. All
 * of them depend on the context given to the constructor.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {
	Context context;
	public TaskManager(Context context){
		this.context = context;
	}
	
	/**
	 * 判断是否运行该类的服务
	 * @param classPathName
	 */
	public boolean isRunningService(String classPathName){
		
		// At most 100 running services are returned, so a service beyond that count is reported as
		// not running; the cast expects the returned list to be an ArrayList.
		ArrayList<ActivityManager.RunningServiceInfo> runService =null;
		boolean flag = false;
		 ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		 runService = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
		 for(int i=0;i<runService.size();i++){
			 Log.v("wifi", "runService = "+runService.get(i).service.getClassName().toString());
			 // The match is exact and case-sensitive on the fully qualified class name, e.g.
			 // "a.b.MyService" does not match "MyService".
			 if((runService.get(i).service.getClassName().toString()).equals(classPathName)){
				 flag = true;
				 break;
			 }
		 }
		 return flag;
	}
	/**
	 * 判断是否运行该类的Activity
	 * @param classPathName
	 */
	public boolean isRunningApplication(String classPathName){
		 // At most 100 tasks are examined, each task counting when the class is either its base or
		 // its top activity.
		 boolean existflag=false;
		   ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		   List<ActivityManager.RunningTaskInfo> runTasks=activityManager.getRunningTasks(100);//获取系统中运行的任务 
		   //循环检查任务是否存在
		   for (int i=0;i<runTasks.size();i++){
			//获取基础Activity
		    String runningBaseActivity=runTasks.get(i).baseActivity.getClassName();
			//获取顶端的Activity
		    String runningRopActivity=runTasks.get(i).topActivity.getClassName();
		    Log.v("wifi", "runningBaseActivity = "+runningBaseActivity);
		    // classPathName must be non-null, because equals is called on it.
		    if(classPathName.equals(runningBaseActivity) || classPathName.equals(runningRopActivity)){
		   existflag=true;
		   break;
		    }
		   }
		   return existflag;
	}
	
	
	

	/**
	 * 判断是否存在某个应用
	 * @param packageName
	 */
	public boolean hasApplication(String packageName){
		// Flag 0 asks for no extra metadata; each installed package name is compared exactly with
		// packageName.
		boolean flag = false;
		PackageManager pm =context.getPackageManager();
		List<ApplicationInfo> applist = pm.getInstalledApplications(0);
		for(ApplicationInfo app : applist){
			if(app.packageName.equals(packageName)){
				flag = true;
				break;
			}
		}
		return flag;
	
	}
}
