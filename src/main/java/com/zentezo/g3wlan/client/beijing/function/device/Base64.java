/*
 * Encodes bytes as Base64 text, turning each 3 input bytes into 4 characters. A short last group
 * is filled with the pad character: 1 byte gives 2 characters plus 2 pads, and 2 bytes give 3 plus
 * 1.
 */
package com.zentezo.g3wlan.client.beijing.function.device;

/**
 * Base64编码(标准字母表，不换行)，字母表和填充字符见Shared。
 */
class Base64 {

	static byte[] encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) n |= data[i + 2] & 0xff;
			sb.append(Shared.chars.charAt(n >> 18 & 63));
			sb.append(Shared.chars.charAt(n >> 12 & 63));
			sb.append(i + 1 < data.length ? Shared.chars.charAt(n >> 6 & 63) : Shared.pad);
			sb.append(i + 2 < data.length ? Shared.chars.charAt(n & 63) : Shared.pad);
		}
		// The text becomes bytes in the platform's default charset.
		return sb.toString().getBytes();
	}
}
