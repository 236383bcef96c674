/*
 * Declares one no-argument callback, ClientUpdate, that implementing classes supply.
 */
package com.zentezo.g3wlan.client.beijing.interfaces;

/**用于更新客户端的接口*/
public interface ConnetionUpdateClient {
	public void ClientUpdate();
}
