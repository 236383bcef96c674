/*
 * Makes every scroll take mDuration, because both startScroll overloads drop the caller's
 * duration. Page changes therefore move at one fixed pace however far or fast they go.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager的滚动器：每次翻页都用固定的时长
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * This is in milliseconds, as Scroller durations are, so each page change takes 500 ms.
	 */
	private int mDuration = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
