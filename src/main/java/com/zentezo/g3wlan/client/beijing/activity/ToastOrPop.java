/*
 * Shows a short toast with the given text and ignores any exception raised while doing so.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.content.Context;
import android.widget.Toast;

/**
 *  弹出Toast，出现异常时忽略
 */
public class ToastOrPop {
	static public void show(Context context,String text){
		try{
		  Toast.makeText(context, text, Toast.LENGTH_SHORT).show();	
		}catch(Exception e){
			
		}	
	}
}
