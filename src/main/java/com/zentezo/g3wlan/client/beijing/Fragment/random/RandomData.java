package com.zentezo.g3wlan.client.beijing.Fragment.random;

/** One tip of the main page: a title and its text. */
public class RandomData {
	public String title;
	public String message;

	public RandomData(String title, String message) {
		this.title = title;
		this.message = message;
	}
}
