/*
 * Holds the state of one portal login session as public string fields: controller and device
 * addresses, credentials, session id, package and timing details, and logout information. Every
 * field starts as an empty string rather than null, so reading a field that was never set yields
 * "" and string methods can be called on it without a null check.
 */
package com.zentezo.g3wlan.client.beijing.domain;

public class InformationCMCC_EDU {

	/** AC控制器名称 **/
	public String wlanacname = "";
    /** AC控制器IP **/
    public String wlanacip = "";
    /** 用户设备IP **/
    public String wlanuserip = "";
    /** 用户认证后所返回的SessionID值 **/
    public String sessionid = "";
    /** 用户手机号码 **/
    public String phonenumber = "";
    /** 用户密码 **/
    public String password = "";
    /** SSID名称 **/
    public String ssid = "";
    /** 是否保存用户信息 **/
    public String issaveinfo = "";
    /** 用户登陆时间 **/
    public String logintime = "";
    /** 用户剩余的缴费时长 **/
    public String remaintime = "";
    /** 地区编码 **/
    public String areacode = "";
    /** 用户购买的套餐ID **/
    public String productid = "";
    /** 套餐生效时间 **/
    public String effecttime = "";
    /** 套餐失效时间**/
    public String expiretime = "";
    /** 用户选择支持ChinaNet账号的标识 **/
    public String cf = "";
    /** 用户登陆的索引值 **/
    public String ualistindex = "";
    /** 验证码图片名 **/
    public String keystr = "";
    /** portal验证码值**/
    public String logonsessid = "";
    /** 用户下线提供特定的断开方法。用于用户下线已成功后返回 **/
    public String logouttype = "";
    /** 用户下线链接 **/
    public String logoutlink = "";
    /** portal页面地址 **/
    public String portalurl = "";
}
