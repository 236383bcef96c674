package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 
 * Description:<br>  系统软键盘操作
 *
 */
public class ClosedKeyBroad {
	private Activity context;
	
	public ClosedKeyBroad(Activity context) {
		this.context=context;
	}
	
	
	/**
	 * 展现键盘
	 */
	public void OpenKeyBroad(){
		InputMethodManager  imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches state, so this hides the keyboard if it is already showing.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	
	
	/**
	 * 隐藏键盘
	 */
	public void closedKeyBroad(View view){
		InputMethodManager  imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window. Flag 0 hides the keyboard however it was shown.
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
}
