/*
 * Keeps seven integer counters in the private preferences file logcountup, each with a Save method
 * that writes it and a Get method that reads it with 0 as the default. isUpLog tells whether any
 * counter holds a value, and SaveCounterZero clears all seven, after which isUpLog returns false.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.content.Context;
import android.content.SharedPreferences;

public class LogCountUp {
	   private Context context; 
	   /**
	    * Opened once in the constructor; every method goes through it, so the counts persist
	    * across restarts of the process.
	    */
	   private SharedPreferences sharedPreferences = null;
	   
	   public LogCountUp(Context context)
	   {
		   sharedPreferences = context.getSharedPreferences("logcountup", Context.MODE_PRIVATE);
	   }
	   
	   public void SaveLaterRegesiter(int LaterRegesiter)
	   {
		   // commit writes to disk before returning, so a Get right after a Save sees the new
		   // value; the other Save methods follow the same pattern.
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putInt("later_regesiter", LaterRegesiter);
		   editor.commit();
	   }
	   
	   public int GetLaterRegesiter()
	   {
		   return sharedPreferences.getInt("later_regesiter", 0);
	   }
	   
	   
	   public void SavedonwloadRefre(int refres)
	   {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putInt("donwloadRefre", refres);
		   editor.commit();
	   }
	   
	   public int GetdonwloadRefre()
	   {
		   return sharedPreferences.getInt("donwloadRefre", 0);
	   }
	   
	   public void SaveMarvellousApplcation(int SaveMarvellousApplcation)
	   {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putInt("MarvellousApplcation", SaveMarvellousApplcation);
		   editor.commit();
	   }
	   
	   public int GetMarvellousApplcation()
	   {
		   return sharedPreferences.getInt("MarvellousApplcation", 0);
	   }
	   
	   public void SaveTodayCount(int todayCount)
	   {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putInt("todayCount", todayCount);
		   editor.commit();
	   }
	   
	   public int GetTodayCount()
	   {
		   return sharedPreferences.getInt("todayCount", 0);
	   }
	   
	   public void SaveFlowRanking(int todayCount)
	   {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putInt("FlowRanking", todayCount);
		   editor.commit();
	   }
	   
	   public int GetFlowRanking()
	   {
		   return sharedPreferences.getInt("FlowRanking", 0);
	   }
	   
	   
	   public void SaveNetWorkClient(int todayCount)
	   {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putInt("NetWorkClient", todayCount);
		   editor.commit();
	   }
	   
	   public int GetNetWorkClient()
	   {
		   return sharedPreferences.getInt("NetWorkClient", 0);
	   }
	   
	   public void SaveE_Client(int todayCount)
	   {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   // The stored key is E_Clilent, not E_Client; put and get must keep the same spelling or
		   // stored counts stop being read.
		   editor.putInt("E_Clilent", todayCount);
		   editor.commit();
	   }
	   
	   public int GetE_Client()
	   {
		   return sharedPreferences.getInt("E_Clilent", 0);
	   }
	   

	   public boolean isUpLog()
	   {
		   // Any single nonzero counter makes this true; a fresh install, where no key exists yet,
		   // gives false.
		   boolean hasValue = false;
		   if(GetdonwloadRefre() == 0 && GetE_Client() == 0 && GetFlowRanking() == 0 && GetLaterRegesiter() == 0 
				   && GetMarvellousApplcation() == 0 && GetNetWorkClient() == 0 && GetTodayCount() == 0)
			   hasValue = false;
		   else 
			   hasValue = true;
		   
		   return hasValue;
		   
	   }
	   
	   /**
	    * Each of the seven writes commits separately, so the counters are cleared one at a time.
	    */
	   public void SaveCounterZero()
	   {
		   SavedonwloadRefre(0);
		   SaveE_Client(0);
		   SaveFlowRanking(0);
		   SaveLaterRegesiter(0);
		   SaveMarvellousApplcation(0);
		   SaveNetWorkClient(0);
		   SaveTodayCount(0);
	   }
}
