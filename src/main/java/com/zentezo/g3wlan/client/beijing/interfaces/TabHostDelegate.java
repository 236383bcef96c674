/*
 * Declares a tab-change notification with old and new indices, plus a tab count query.
 */
package com.zentezo.g3wlan.client.beijing.interfaces;

public interface TabHostDelegate {
	public void tabChanged(int oldindex, int newindex);
	/**获得tabspec的数目*/
	public int getTabNumber();
}
