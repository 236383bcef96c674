package com.zentezo.g3wlan.client.beijing.domain;

public class Bean_CMCC {
	public String wlanacssid;//无线接入控制器标识wlanacssid 
    public String ssid;//用户的上网服务标识
    public String wlanuserip;//用户设备的IP地址
    public String wlanacip;// 无线接入控制器IP地址wlanacip
    public String wlanacname;//无线接入控制器名称 wlanacname
    public String account;//用户账号
    public String logonsessid;//portal验证码值 logonsessid
    public String password;//用户密码
    public String actiontype;//action类型
    public String portalurl;//portal页面的访问路径
    public String nextUrl;//下一步跳转地址
    /*
     * 语言版本
     */
    public String languagetype;
}
