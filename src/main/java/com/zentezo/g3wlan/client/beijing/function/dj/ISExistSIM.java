package com.zentezo.g3wlan.client.beijing.function.dj;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Determine whether the SIM card exist
 * 
 */
public class ISExistSIM {
	
	private Context context = null;
	
	public ISExistSIM(Context _context){
		context = _context;
	}
	
	/**
	 * Method for judging whether there is SIM card.
	 * @return: Judging the result
	 */
	public boolean existSIM(){
		// True only in the READY state. An absent, locked or unknown SIM counts as no SIM.
		boolean bexist = false;
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);			
		if(mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
			bexist = true;
		return bexist;
	}
}
