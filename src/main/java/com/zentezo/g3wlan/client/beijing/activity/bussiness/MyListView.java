/*
 * Measures its height as tall as all its rows, so an enclosing scroll view does the scrolling.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可折叠的滚动页面里的列表：高度按全部行展开，不自己滚动
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the largest size that fits is
		// Integer.MAX_VALUE >> 2. With AT_MOST, ListView then measures every row instead of one
		// screenful.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
