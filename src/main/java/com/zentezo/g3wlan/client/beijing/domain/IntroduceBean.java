package com.zentezo.g3wlan.client.beijing.domain;

/**  
 * 介绍信息Bean类
 */
public class IntroduceBean {

}
