/*
 * Sends text messages either directly through the default SmsManager or by opening a messaging app
 * with recipient and text filled in.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

/**
 * 发送短信: 后台直接发送，或打开短信编辑界面。
 */
public class MySmsManager {

	private Context context;

	public MySmsManager(Context context) {
		this.context = context;
	}

	/** 后台将body发送到number */
	public void sendSMSforBackground(String body, String number) {
		// No sent or delivery intents are passed, so the caller learns nothing about success.
		SmsManager.getDefault().sendTextMessage(number, null, body, null, null);
	}

	/** 打开短信编辑界面，收件人number，内容body */
	public void sendMessage(String number, String body) {
		// The smsto: address and the sms_body extra give the messaging app its recipient and text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		if (!(context instanceof Activity)) {
			// A non-Activity context can only start an activity in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
