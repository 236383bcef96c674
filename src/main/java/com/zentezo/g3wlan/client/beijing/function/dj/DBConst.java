/*
 * Holds the names shared by the hotspot and business databases: database names, version, table
 * names and column keys. The SQL in DBAdapter and DBBusinessHelper also spells many of these names
 * out as literals, so renaming a constant alone does not rename the tables or columns those
 * statements use.
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

/**
 * db construction constant
 * 
 */
public class DBConst 
{
	/**
	 * DBAdapter passes DATABASE_NAME and this version to DBHelper when it is constructed.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "dbHotSpot";
	public static final String DATABASE_CACHE = "dbhotspot";
	/**
	 * Several DBAdapter queries write tbHotSpotList directly instead of using this constant.
	 */
	public static final String DATABASE_TABLE = "tbHotSpotList";
	
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_AREA = "area";
	public static final String KEY_LNG = "lng";
	public static final String KEY_LAT = "lat";
	public static final String KEY_ADRESS = "adress";
	public static final String KEY_COVERAGE = "coverage";
	
	/**
	 * Used as the column name both in the hotspot table and in SSIDTABLE.
	 */
	public static final String KEY_SSID = "ssid";
	
	public static final String KEY_TYPE = "type";
	
	
	public static final String KEY_APNUMBER="apNumber";
	public static final String BUSINESS_DATABASE_NAME = "dbBusiness";
	/**
	 * These three match the table names hard-coded in DBBusinessHelper.
	 */
	public static final String BUSINESS_DATABASE_GPRS = "dbBusinessGPRS";
	public static final String BUSINESS_DATABASE_WLAN = "dbBusinessWlan";
	public static final String BUSINESS_DATABASE_OTHER = "dbBusinessOther";
	
	public static final String KEY_CATEGORY_ID = "categoryID";
	public static final String KEY_CATEGORY_NAME = "categoryName";
	public static final String KEY_CATEGORY_RULE = "categoryRule";
	public static final String KEY_CATEGORY_INFO = "categoryInfo";
	
	public static final String KEY_SUBCATEGORY_ID = "subcategoryID";
	public static final String KEY_SUBCATEGORY_NAME = "subcategoryName";
	public static final String KEY_SUBCATEGORY_EXPENSES = "subcategoryExpenses";
	public static final String KEY_SUBCATEGORY_DATATRAFFIC = "subcategoryDatatraffic";
	public static final String KEY_SUBCATEGORY_EXCEED = "subcategoryExceed";
	public static final String KEY_SUBCATEGORY_PRESENTWLAN = "subcategoryPresentwlan";
	public static final String KEY_SUBCATEGORY_SMSCODE = "subcategorySMSCode";
	public static final String KEY_SUBCATEGORY_SUIT ="subcategorySuit";
	public static final String KEY_SUBCATEGORY_INTRODUCTION = "subcategoryIntroduction";
	
	public static final String KEY_FLAG = "flag";
}
