package com.zentezo.g3wlan.client.beijing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout whose children get no touches while click is set (a refresh is running).
 */
public class MyLinearLayout extends LinearLayout {

	public static boolean click = false;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return click || super.onInterceptTouchEvent(ev);
	}
}
