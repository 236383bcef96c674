/*
 * Sets a ListView's height to the sum of its rows and dividers, so the whole list takes its full
 * height, for example inside a ScrollView.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按所有行的高度设置ListView的高度，使其能放在ScrollView中。
 */
public class ListViewUntil {

	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is created fresh and measured with no size limits, giving its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three rows of 50px with a 2px divider give 150 + 2 * 2 = 154. An empty adapter gives
		// height 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
