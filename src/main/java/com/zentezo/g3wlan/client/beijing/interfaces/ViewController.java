/*
 * Declares hooks for a view about to appear or disappear, and for back-key handling.
 */
package com.zentezo.g3wlan.client.beijing.interfaces;

/**提供页面显示、隐藏及返回键逻辑的接口*/
public interface ViewController {

	public void viewWillAppear();
	public void viewWillDisappear();
	public void onBackDown();
	
}
