package com.calbelix.netvista.bjcmcc.common;

import org.json.JSONObject;

/**
 * Callbacks of the link to the local test agent (ControlSession) and of TestAgent's listeners.
 */
public interface IAgentSessionNotify {
	public void onAgentConnect(boolean success);

	public void onAgentDisconnect();

	public boolean onAgentMessage(JSONObject message);

	public boolean onAgentReportResult(JSONObject testResults);

	public void onTimer();
}
