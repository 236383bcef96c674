package com.calbelix.netvista.bjcmcc.utils;

/**
 * Log capture of the module. The app never starts a capture (NetDiagMainActivity's field stays
 * null), so only stop() exists, and it has nothing to end.
 */
public class LogcatHelper {

	public void stop() {
	}
}
