/*
 * Holds a business name with an integer location, both public fields set by the constructor.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

public class BusinessObject {
	
	public String businessName;
	
	public int location;

	public BusinessObject(String businessName,int location){
		this.businessName=businessName;
		this.location=location;
	}
}
