/*
 * Declares a single hook that fills in parameters on an HttpMethod.
 */
package com.zentezo.g3wlan.client.beijing.interfaces;

import com.zentezo.g3wlan.client.beijing.function.device.HttpMethod;

/**为网络通讯的HttpMethod设置参数*/
public interface ParamInterface {

	public void setParam(HttpMethod method);
}
