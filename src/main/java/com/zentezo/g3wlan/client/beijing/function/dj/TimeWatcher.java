package com.zentezo.g3wlan.client.beijing.function.dj;

/**
 * Stopwatch for the query logs.
 */
public class TimeWatcher {

	private long begin;
	private long end;

	public void start() {
		begin = System.currentTimeMillis();
		end = begin;
	}

	public void stop() {
		end = System.currentTimeMillis();
	}

	/** milliseconds between start and stop */
	public long getTime() {
		return end - begin;
	}
}
