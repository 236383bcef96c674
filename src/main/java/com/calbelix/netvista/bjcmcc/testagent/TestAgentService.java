/*
 * Android Service whose lifecycle switches the application's single TestAgent on and off. onCreate
 * starts the agent, and onDestroy tells it to exit and then cancels the system notification.
 * Binding is not supported.
 */
package com.calbelix.netvista.bjcmcc.testagent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.app.MobileIqApplication;
import com.calbelix.netvista.bjcmcc.common.SystemManager;

public class TestAgentService extends Service{
	
	public static final String TAG = "MobileIq:TestAgentService";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses all bind requests, so clients can only start and stop this
		// service.
		return null;
	}

	@Override
	public void onCreate() {
		
		//start the test agent 
		Log.i(TAG, "Mobile IQ test agent service create");
		TestAgent testAgent = MobileIqApplication.getInstance().testAgent;
		// The agent field can be null, so both callbacks skip it rather than fail.
		if(null != testAgent){
			testAgent.startAgent();
		}   
	}

	@Override
	public void onDestroy() {
		
		Log.i(TAG, "Mobile IQ test agent service destroy");
		TestAgent testAgent = MobileIqApplication.getInstance().testAgent;
		if(null != testAgent){
			testAgent.exit();
		}
		SystemManager.getInstance().cancelNotify();		
	}

	@Override
	public void onStart(Intent intent, int startid) {
		Log.i(TAG, "Mobile IQ test agent start");	
	}
}
