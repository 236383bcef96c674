package com.calbelix.netvista.bjcmcc.common;

/**
 * Progress of NetClientSession's jobs: step, its state (0 running, 1 failed, 2 done) and info.
 */
public interface INetClientNotify {
	public void onNetClient(int step, int state, String info);
}
