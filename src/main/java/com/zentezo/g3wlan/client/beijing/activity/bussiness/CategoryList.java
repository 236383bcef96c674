/*
 * Top-level business category holding a name, a rule and info text, plus its Category detail
 * entries; it is serializable for Bundle transport.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 业务大类实体类
 * 
 */
public class CategoryList implements Serializable {

	public String categoryID;// 大类ID
	public String categoryName; // 大类名称
	public String categoryRule;// 受理规则
    public String categoryInfo;// 套餐说明
	public ArrayList<Category> categories;
}
