/*
 * Holds one SMS order option's name, description and order code, plus a selection flag that starts
 * unchecked.
 */
package com.zentezo.g3wlan.client.beijing.domain;

public class SmsOderBean_CMCC {
	
	public String name;//名称
	public String introduce;//介绍
	public String smsOrder;//序号
	public boolean isChecked = false;
	

	public SmsOderBean_CMCC(String name, String introduce, String smsorder ) {
		this.name=name;
		this.introduce=introduce;
		this.smsOrder=smsorder;
	}
}
