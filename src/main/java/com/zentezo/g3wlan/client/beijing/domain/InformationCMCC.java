/*
 * Declares a class with no fields or methods.
 */
package com.zentezo.g3wlan.client.beijing.domain;

public class InformationCMCC {

}
