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
		// Shown on the focused view; toggleSoftInput switches state, so it is used only when no view has focus.
		View focus = context.getCurrentFocus();
		if (focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else if (imm.isActive()) {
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
