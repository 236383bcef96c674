/*
 * Turns a string into the lowercase hexadecimal text of its MD5 hash, two characters for each of
 * the 16 digest bytes.
 */
package com.calbelix.netvista.bjcmcc.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

	/**
	 * MD5 of the UTF-8 bytes of text, as lower-case hex.
	 */
	public static String getDigestMD5Code(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff makes a negative byte such as -1 print as ff, and %02x pads a value
				// such as 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to support both MD5 and UTF-8, so neither checked
			// exception is passed on.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
