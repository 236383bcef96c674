/*
 * Combines fixed build constants, process-wide static settings and one user's login choices. The
 * static fields skin, USER_IMSI and COUNTSIMISNULL are shared by every caller in the process,
 * while account, password and the two flags live on each instance and are reached through getters
 * and setters.
 */
package com.zentezo.g3wlan.client.beijing.domain;

/* 
 * 当前全部用户配置
 */
public class UserConfig {
	

	/** 客户端版本 */
	public static final String CLINETVERSION = "Android_2x.1.3.0.0_B8319";
	/** 文件版本 */
	public static final String FILEVERSION = "1";
	/** 文件大小  */
	public static final int FILESIZE = 242427;
	
	/** 是否显示路由终端选项 */
	public static final boolean isRouter = true;
	
	private String account;		//用户账号
	private String password;	//用户密码
	private boolean isAutoLogin;	//是否自动登录
	/** 皮肤 */
	public static int skin = 1;	
	private boolean isSavePwd;	//是否保存密码
	/**
	 * Starts null; because it is static and not final, any code may replace it and every reader
	 * sees the change.
	 */
	public static String USER_IMSI = null;//保存用户的Imsi使用
	/**
	 * Starts at 0; nothing in this class increments or resets it.
	 */
	public static int COUNTSIMISNULL = 0;//判断用户连续几次SIM卡没有插入

	
	public  String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isSavePwd() {
		return isSavePwd;
	}
	public void setSavePwd(boolean isSavePwd) {
		this.isSavePwd = isSavePwd;
	}
	public boolean isAutoLogin() {
		return isAutoLogin;
	}
	/**
	 * The setter is named setIsAutoLogin while the getter is isAutoLogin; both address the same
	 * field.
	 */
	public void setIsAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	
}
