/*
 * Fixes AsyncTask to String params, progress and result, and exposes publishProgress through
 * updateProgressMessage.
 */
package com.zentezo.g3wlan.client.beijing.interfaces;

import android.os.AsyncTask;

public abstract class MyAsyncTask extends AsyncTask<String, String, String>{

	/**publish一个进度信息*/
	public void updateProgressMessage(String message){
		publishProgress(message);
	}

}
