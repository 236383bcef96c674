package com.calbelix.netvista.bjcmcc.common;

/**
 * Step reports of WifiDiagnosis: type is the step ("IP", "GATEWAY", "DNS", "OPERATOR",
 * "INTERNET", "HTTP", "SYSTEM"), state 1 checking, 2 ok, 3 failed or stopped.
 */
public interface IDiagnosisNotify {
	public void onDiagnosisNotify(String type, int state, String msg);
}
