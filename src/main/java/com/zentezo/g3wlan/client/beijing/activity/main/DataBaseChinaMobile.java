/*
 * Holds text only: the values are kept exactly as given and never parsed.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

/** The stored balances and totals that the main page's tabs show. */
public class DataBaseChinaMobile {
	public String RefreshTime;
	public String WLANTotal, WLANBalance;
	public String CmccAutoTotal, CmccAutoBalance;
	public String GprsTotal, GprsBalance;
	public String TDTotal, TDBanlance;
	public String IdleHoursTotal, IdleHoursBanlance;

	/**
	 * The eleven arguments fill the fields in declaration order. The tdBalance and
	 * idleHoursBalance arguments go into the fields spelled TDBanlance and IdleHoursBanlance.
	 */
	public DataBaseChinaMobile(String refreshTime, String wlanTotal, String wlanBalance,
			String cmccAutoTotal, String cmccAutoBalance, String gprsTotal, String gprsBalance,
			String tdTotal, String tdBalance, String idleHoursTotal, String idleHoursBalance) {
		RefreshTime = refreshTime;
		WLANTotal = wlanTotal;
		WLANBalance = wlanBalance;
		CmccAutoTotal = cmccAutoTotal;
		CmccAutoBalance = cmccAutoBalance;
		GprsTotal = gprsTotal;
		GprsBalance = gprsBalance;
		TDTotal = tdTotal;
		TDBanlance = tdBalance;
		IdleHoursTotal = idleHoursTotal;
		IdleHoursBanlance = idleHoursBalance;
	}
}
