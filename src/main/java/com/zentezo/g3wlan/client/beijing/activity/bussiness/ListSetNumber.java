/*
 * Holder for one row: a name, checked and requesting flags, and an optional content string.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

public class ListSetNumber {
	public boolean isChecked = false;

	public boolean isRequesting = false;

	public String cidContent = null;

	public String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
