/*
 * Scrolls long names and addresses in list rows as a marquee on one line.
 */
package com.zentezo.g3wlan.client.beijing.activity.hotspot;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 热点列表中的跑马灯文字：名称和地址过长时滚动显示。
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * A TextView only runs its marquee while focused, so always reporting focus keeps every row
	 * scrolling, even when none holds focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
