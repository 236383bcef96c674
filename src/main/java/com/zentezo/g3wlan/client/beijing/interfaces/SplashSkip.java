/*
 * Declares one no-argument callback, GallerySkip, for implementing classes to provide.
 */
package com.zentezo.g3wlan.client.beijing.interfaces;

public interface SplashSkip {
	public void GallerySkip();
}
