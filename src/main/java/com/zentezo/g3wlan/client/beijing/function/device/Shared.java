package com.zentezo.g3wlan.client.beijing.function.device;

/**
 * ClassName: Shared
 * @Description: Base64 alphabet and padding character shared within the package.
 *
 */
class Shared {
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char pad = '=';
}
