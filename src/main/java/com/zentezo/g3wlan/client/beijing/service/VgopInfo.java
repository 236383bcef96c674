/*
 * Keeps six int counters in the private "VgopInfo" preferences file: move, preferential and wlan,
 * each with a purpose and a transact value. Each counter reads back as 0 when absent, and every
 * setter commits its value at once. Uplogger checks isUpLog before posting these counters and
 * calls SaveCounterZero after a post that returned 0.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.content.Context;
import android.content.SharedPreferences;

public class VgopInfo {
	 private Context context = null;
	 private SharedPreferences sharedPreferences = null;
	 
	 	public VgopInfo(Context context)
		{
			sharedPreferences = context.getSharedPreferences("VgopInfo", Context.MODE_PRIVATE);
		}
	 	/**
	 	 * Each Save method replaces the stored value rather than adding to it, and commit writes
	 	 * it synchronously.
	 	 */
	 	public void SaveMovePurpose(int MovePurpose)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("MovePurpose", MovePurpose);
			editor.commit();
		}
		/**
		 * Getters return 0 for a key that was never written.
		 */
		public int GetMovePurpose()
		{
			return sharedPreferences.getInt("MovePurpose", 0);
		}
		public void SaveMoveTransact(int MoveTransact)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("MoveTransact", MoveTransact);
			editor.commit();
		}
		public int GetMoveTransact()
		{
			return sharedPreferences.getInt("MoveTransact", 0);
		}
		public void SaveWlanPurpose(int WlanPurpose)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("WlanPurpose", WlanPurpose);
			editor.commit();
		}
		public int GetWlanPurpose()
		{
			return sharedPreferences.getInt("WlanPurpose", 0);
		}
		public void SaveWlanTransact(int WlanTransact)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("WlanTransact", WlanTransact);
			editor.commit();
		}
		public int GetWlanTransact()
		{
			return sharedPreferences.getInt("WlanTransact", 0);
		}
		public void SavePreferentialPurpose(int PreferentialPurpose)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("PreferentialPurpose", PreferentialPurpose);
			editor.commit();
		}
		public int GetPreferentialPurpose()
		{
			return sharedPreferences.getInt("PreferentialPurpose", 0);
		}
		public void SavePreferentialTransact(int PreferentialTransact)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("PreferentialTransact", PreferentialTransact);
			editor.commit();
		}
		public int GetPreferentialTransact()
		{
			return sharedPreferences.getInt("PreferentialTransact", 0);
		}
		public void Savemm(int PreferentialTransact)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("PreferentialTransact", PreferentialTransact);
			editor.commit();
		}
		public int Getmm()
		{
			return sharedPreferences.getInt("PreferentialTransact", 0);
		}
		/**
		 * True when any of the six counters is non-zero; WlanTransact at 1 alone is enough. When
		 * all six are zero or were never written, there is nothing to upload.
		 */
		public boolean  isUpLog(){
			if (GetMovePurpose()!=0||GetMoveTransact()!=0||GetPreferentialPurpose()!=0||
					GetPreferentialTransact()!=0||GetWlanPurpose()!=0||GetWlanTransact()!=0)
				return true;
			else
				return false;
			
		}
		/**
		 * Writes 0 to all six counters, committing each one separately, after which isUpLog
		 * returns false.
		 */
		public void SaveCounterZero(){
			SaveMovePurpose(0);
			SaveMoveTransact(0);
			SavePreferentialPurpose(0);
			SavePreferentialTransact(0);
			SaveWlanPurpose(0);
			SaveWlanTransact(0);
			
			
		}
	 

}
