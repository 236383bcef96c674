/*
 * A horizontal scroll view whose computeScroll does nothing, so scroller animation steps are never
 * applied: flings and smoothScrollTo do not move the content, while scrollTo still moves it
 * directly.
 */
package com.zentezo.g3wlan.client.beijing.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class RestScrollview extends HorizontalScrollView {

	public RestScrollview(Context context) {
		super(context);
	}
	
	public RestScrollview(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public RestScrollview(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
	public void computeScroll() {
	}
}
