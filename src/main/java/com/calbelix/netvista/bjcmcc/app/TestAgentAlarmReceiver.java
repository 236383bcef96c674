/*
 * Handles an alarm broadcast by posting a start-agent notification, logging the time and asking
 * the application's TestAgent to connect.
 */
package com.calbelix.netvista.bjcmcc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.common.SystemManager;
import com.calbelix.netvista.bjcmcc.testagent.TestAgent;
import com.calbelix.netvista.bjcmcc.utils.Res;

public class TestAgentAlarmReceiver extends BroadcastReceiver {
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = "MobileIq:TestAgentAlarmReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		// Resource ids are resolved by name at runtime through Res, so renaming these string
		// resources breaks this lookup.
		String strTitle = context.getResources().getString(Res.getIdByName(context, "string", "calbelix_test_agent_alarm_title"));
		String strContent = context.getResources().getString(Res.getIdByName(context, "string", "calbelix_test_agent_alarm_content"));
		SystemManager.getInstance().notifyStartAgent(strTitle, strContent);
		// In Android's DateFormat, kk is the hour of day from 1 to 24.
		CharSequence s = DateFormat.format("yyyy:MM:dd kk:mm:ss", System.currentTimeMillis());
		String strMsg = String.format("Alarm activate at (%s) to start agent", s.toString());
		// show in log record
		Log.i(TAG, strMsg);
		TestAgent agent = MobileIqApplication.getInstance().testAgent;
		// With no TestAgent on the application, the alarm only notifies and logs.
		if(agent != null) {
			agent.requestAgentConnect();		
		}
	}
}
