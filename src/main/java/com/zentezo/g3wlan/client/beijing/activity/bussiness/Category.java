package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import java.io.Serializable;

/**
 * 
 * 业务明细实体类
 * 
 */
public class Category implements Serializable {
	/**
	 * Plain data for one package. All fields are public strings and stay null until filled.
	 */
	public String subcategoryID; // 小类id
	public String subcategoryName; // 小类名称
	public String subcategorySuit;// 套餐适用号码群
	public String subcategoryRule;// 说明办理条件
	public String subcategoryDatatraffic;// 业务内容包含的流量
	public String subcategoryExpenses;// 套餐月费
	public String subcategoryPresentwlan;// 赠送WLAN
	public String subcategoryExceed;// 超出费用
	public String subcategoryIntroduction;// 套餐介绍
	public String subcategorySMSCode;// 套餐代码
	public String flag;// 标识符
}
