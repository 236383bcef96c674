/*
 * Keeps business-package records in three SQLite tables and turns business-package XML into
 * CategoryList and Category objects. The query methods pick a table with a type code of 1, 2 or 3.
 * Each insert, delete and query opens the database itself and closes it again on normal return, so
 * callers don't wrap them in open and close; the shared db field holds the handle between those
 * steps. Each table row is one Category carrying a copy of its parent list's ID, name, rule and
 * info. queryByType rebuilds the lists by starting a new group whenever categoryID changes between
 * consecutive rows. The XML parsers all walk the same element layout with a pull parser, read each
 * leaf element through safeNextText, and differ only in which lists or categories they keep and
 * what they return.
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import com.zentezo.g3wlan.client.beijing.activity.bussiness.Category;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.CategoryList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 包含GPRS数据业务、WLAN数据业务、其它数据业务等信息的三个数据库增删改查
 *
 */
public class DBBusinessAdapter{
	
	/**
	 * 用以区分业务所属网络环境的标识
	 */
	public static final int ISGPRS = 1;
	/**
	 * The query methods switch on the literal values 1, 2 and 3, which equal ISGPRS, ISWLAN and
	 * ISOTHER. No switch here has a branch for ISIDE or ISTD, so those codes leave the SQL text
	 * empty.
	 */
	public static final int ISWLAN = 2;
	public static final int ISOTHER = 3;
	public static final int ISIDE = 4;
	public static final int ISTD = 5;
	/**
	 * Kept only so the helper can be built in the constructor; nothing else here reads it.
	 */
	private final Context context; 
	private DBBusinessHelper dbHelper; 
	/**
	 * Handle set by every open call and replaced by the next one. The statement methods use
	 * whatever handle the latest open stored, so each opens first and closes when done.
	 */
	private SQLiteDatabase db; 

	public DBBusinessAdapter(Context ctx){ 
		this.context = ctx;         
		// The database name "dbBusiness" and version 1 go to the helper. The three tables used
		// below must exist in that database.
		dbHelper = new DBBusinessHelper(context, "dbBusiness", null, 1);         
	}      
	/**      * 打开数据库*/   
	public synchronized void open(boolean writeAble) throws SQLException{ 
        try {                
	       	if(writeAble){                	
	       		db = dbHelper.getWritableDatabase();                
	       	}else{                
	       		db = dbHelper.getReadableDatabase();                
	       	}         
        }catch(Exception e){
        	SQLException ex = new SQLException(e.toString());
        	ex.initCause(e);
        	throw ex;
        }     
	}      
	
	/**      * 关闭数据库   */   
	public synchronized void close(){    
		// Precondition: open must have run first, because db stays null until then.
		db.close();     
	}      

	/**
	 * 插入GPRS数据业务信息
	 * @param categoryLists参数
	 */
	public void insertBusinessGPRS(ArrayList<CategoryList> categoryLists) {
		// The writable handle opened here stays open for the whole loop and is closed once after
		// the last row.
		open(true);
		for (CategoryList categoryList : categoryLists) {
			for (Category category : categoryList.categories) {
				ContentValues initialValues = new ContentValues();
				// Parent-level values are copied into every row because the table has no separate
				// list table; queryByType later regroups rows by this column.
				initialValues.put("categoryID",
						categoryList.categoryID);
				initialValues.put("categoryName",
						categoryList.categoryName);
				initialValues.put("categoryRule",
						categoryList.categoryRule);
				initialValues.put("categoryInfo",
						categoryList.categoryInfo);
				initialValues.put("subcategoryID",
						category.subcategoryID);
				initialValues.put("subcategoryName",
						category.subcategoryName);
				initialValues.put("subcategoryExpenses",
						category.subcategoryExpenses);
				initialValues.put("subcategoryDatatraffic",
						category.subcategoryDatatraffic);
				initialValues.put("subcategoryExceed",
						category.subcategoryExceed);
				initialValues.put("subcategoryPresentwlan",
						category.subcategoryPresentwlan);
				initialValues.put("subcategorySMSCode",
						category.subcategorySMSCode);
				initialValues.put("subcategorySuit",
						category.subcategorySuit);
				initialValues.put("subcategoryIntroduction",
						category.subcategoryIntroduction);
				// This is the column that queryCategoryByFlag compares against the text '1'.
				initialValues.put("flag",
						category.flag);
				
				// The table name is the only difference between the three insert methods; the
				// column set is the same in each.
				db.insert("dbBusinessGPRS", null,
						initialValues);
			}
		}
		close();
	}
	
	/**
	 * 插入WLAN数据业务信息
	 * @param categoryLists参数
	 */
	public void insertBusinessWlan(ArrayList<CategoryList> categoryLists) {
		// Same row layout as the GPRS insert, written to the WLAN table instead.
		open(true);
		for (CategoryList categoryList : categoryLists) {
			for (Category category : categoryList.categories) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("categoryID",
						categoryList.categoryID);
				initialValues.put("categoryName",
						categoryList.categoryName);
				initialValues.put("categoryRule",
						categoryList.categoryRule);
				initialValues.put("categoryInfo",
						categoryList.categoryInfo);
				initialValues.put("subcategoryID",
						category.subcategoryID);
				initialValues.put("subcategoryName",
						category.subcategoryName);
				initialValues.put("subcategoryExpenses",
						category.subcategoryExpenses);
				initialValues.put("subcategoryDatatraffic",
						category.subcategoryDatatraffic);
				initialValues.put("subcategoryExceed",
						category.subcategoryExceed);
				initialValues.put("subcategoryPresentwlan",
						category.subcategoryPresentwlan);
				initialValues.put("subcategorySMSCode",
						category.subcategorySMSCode);
				initialValues.put("subcategorySuit",
						category.subcategorySuit);
				initialValues.put("subcategoryIntroduction",
						category.subcategoryIntroduction);
				initialValues.put("flag",
						category.flag);
				// Rows go to dbBusinessWlan, the table that queryCategoryByType reads for type 2.
				db.insert("dbBusinessWlan", null,
						initialValues);
			}
		}
		close();
	}
	
	/**
	 * 插入其它业务信息
	 * @param categoryLists参数
	 */
	public void insertBusinessOther(ArrayList<CategoryList> categoryLists) {
		// Same row layout as the GPRS insert, written to the other-business table.
		open(true);
		for (CategoryList categoryList : categoryLists) {
			for (Category category : categoryList.categories) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("categoryID",
						categoryList.categoryID);
				initialValues.put("categoryName",
						categoryList.categoryName);
				initialValues.put("categoryRule",
						categoryList.categoryRule);
				initialValues.put("categoryInfo",
						categoryList.categoryInfo);
				initialValues.put("subcategoryID",
						category.subcategoryID);
				initialValues.put("subcategoryName",
						category.subcategoryName);
				initialValues.put("subcategoryExpenses",
						category.subcategoryExpenses);
				initialValues.put("subcategoryDatatraffic",
						category.subcategoryDatatraffic);
				initialValues.put("subcategoryExceed",
						category.subcategoryExceed);
				initialValues.put("subcategoryPresentwlan",
						category.subcategoryPresentwlan);
				initialValues.put("subcategorySMSCode",
						category.subcategorySMSCode);
				initialValues.put("subcategorySuit",
						category.subcategorySuit);
				initialValues.put("subcategoryIntroduction",
						category.subcategoryIntroduction);
				initialValues.put("flag",
						category.flag);
				
				// Rows go to dbBusinessOther, the table that queryCategoryByType reads for type 3.
				db.insert("dbBusinessOther", null,
						initialValues);
			}
		}
		close();
	}
	
	/**
	 * 删除GPRS数据业务信息
	 */
	public void deleteBusinessGPRS() {
		open(true);
		// Deletes every row but keeps the table itself, so the insert methods can refill it
		// afterwards.
		db.execSQL("delete from dbBusinessGPRS");
		close();
	}
	
	/**
	 * 删除WLAN数据业务信息
	 */
	public void deleteBusinessWlan() {
		open(true);
		// Clears only the WLAN table; the other two tables keep their rows.
		db.execSQL("delete from dbBusinessWlan");
		close();
	}
	
	/**
	 * 删除其它数据业务信息
	 */
	public void deleteBusinessOther() {
		open(true);
		// Clears only the other-business table.
		db.execSQL("delete from dbBusinessOther");
		close();
	}
		
	/**
	 * 根据给定业务的短信激活码进行查询Category属于哪个环境以及业务信息
	 * @param subcategorySMSCode参数
	 * @return Category返回值
	 */
	public Category queryCategoryByCode(int type, String subcategorySMSCode) {
		String sql = "";
		// 转义单引号，避免拼接进SQL时破坏语句
		String code = subcategorySMSCode == null ? null : subcategorySMSCode.replace("'", "''");
		switch (type) {
		case 1:
			sql = "select * from dbBusinessGPRS where subcategorySMSCode='"
					+ code + "'";
			break;
		case 2:
			sql = "select * from dbBusinessWlan where subcategorySMSCode='"
					+ code + "'";
			break;
		case 3:
			sql = "select * from dbBusinessOther where subcategorySMSCode='"
					+ code + "'";
			break;
		default:
			break;
		}
		
		// Returns only the columns that queryByCode maps; the parent list's ID, name and info are
		// not part of the result.
		return queryByCode(sql);
	}

	/**
	 * 根据业务属于GPRS数据业务、WLAN数据业务、其它数据业务进行查询
	 * @param type参数
	 * @return ArrayList<CategoryList>返回值
	 */
	public ArrayList<CategoryList> queryCategoryByType(int type) {
		String sql = "";
		switch (type) {
		case 1:
			sql = "select * from dbBusinessGPRS";
			break;
		case 2:
			sql = "select * from dbBusinessWlan";
			break;
		case 3:
			sql = "select * from dbBusinessOther";
			break;
		default:
			break;
		}
		// queryByType groups by consecutive categoryID, so the grouping depends on one list's rows
		// coming back next to each other.
		return queryByType(sql);
	}

	/**
	 * 根据业务flag标识属于GPRS数据业务、WLAN数据业务、其它数据业务进行查询
	 * @param type参数
	 * @return ArrayList<Category>返回值
	 */
	public ArrayList<Category> queryCategoryByFlag(int type) {
		String sql = "";
		switch (type) {
		case 1:
			// flag is stored as text, so the match is against the string '1'.
			sql = "select * from dbBusinessGPRS where flag='1'";
			break;
		case 2:
			sql = "select * from dbBusinessWlan where flag='1'";
			break;
		case 3:
			sql = "select * from dbBusinessOther where flag='1'";
			break;
		default:
			break;
		}
		return queryByFlag(sql);
	}

	/**
	 * 查询GPRS数据业务中CategoryName为随心加的业务
	 * @return ArrayList<Category>返回值
	 */
	public ArrayList<Category> queryCategoryByCategoryName() {
		String sql = "";
			sql = "select * from dbBusinessGPRS where categoryName='\u968f\u5fc3\u52a0'";
		// queryByFlag maps any row set to a flat Category list, not only flag queries, so it is
		// reused here.
		return queryByFlag(sql);
	}
	
	/**
	 * sql must be a complete SELECT over one of the three tables. The method returns null for zero
	 * rows; otherwise it returns a Category built from the first row, and any further rows are
	 * ignored.
	 */
	private Category queryByCode(String sql) {
		Category backvalue = null;
		TimeWatcher tw = new TimeWatcher();
		tw.start();// start time
		// A read-only handle is enough here; both branches below close the cursor and the database
		// before returning.
		open(false);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
			tw.stop();
			cursor.close();
			db.close();
		} else {
			// The cursor starts before the first row, so it must be moved before any getString
			// call.
			cursor.moveToFirst();
			backvalue = new Category();
			backvalue.subcategoryID = cursor.getString(cursor.getColumnIndex("subcategoryID"));
			backvalue.subcategoryName = cursor.getString(cursor.getColumnIndex("subcategoryName"));

			backvalue.subcategoryExpenses = cursor.getString(cursor.getColumnIndex("subcategoryExpenses"));
			backvalue.subcategoryDatatraffic = cursor.getString(cursor.getColumnIndex("subcategoryDatatraffic"));

			backvalue.subcategoryExceed = cursor.getString(cursor.getColumnIndex("subcategoryExceed"));
			backvalue.subcategoryPresentwlan = cursor.getString(cursor.getColumnIndex("subcategoryPresentwlan"));

			backvalue.subcategorySMSCode = cursor.getString(cursor.getColumnIndex("subcategorySMSCode"));
			backvalue.subcategorySuit = cursor.getString(cursor.getColumnIndex("subcategorySuit"));
			backvalue.subcategoryIntroduction = cursor.getString(cursor.getColumnIndex("subcategoryIntroduction"));

            backvalue.flag = cursor.getString(cursor.getColumnIndex("flag"));
			// Category has no list-level rule, so the row's categoryRule column is copied into
			// subcategoryRule; the readers below do the same.
			backvalue.subcategoryRule = cursor.getString(cursor.getColumnIndex("categoryRule"));
			tw.stop();
			cursor.close();
			db.close();
		}
		
		return backvalue;
	}	
	
	/**
	 * type holds the full SQL text built by queryCategoryByType. Returns null for zero rows;
	 * otherwise it returns lists formed from runs of equal categoryID in cursor order.
	 */
	private ArrayList<CategoryList> queryByType(String type) {
		ArrayList<CategoryList> backvalue = null;
		TimeWatcher tw = new TimeWatcher();
		tw.start();// start time
		String tempType = "";
		open(false);
		Cursor cursor = db.rawQuery(type, null);
		if (cursor.getCount() == 0) {
			tw.stop();
			cursor.close();
			db.close();
		} else {
			CategoryList categoryList = new CategoryList();
			categoryList.categories = new ArrayList<Category>();
			backvalue = new ArrayList<CategoryList>();
			
			cursor.moveToFirst();
			// The first row's categoryID seeds the current group, so the first row never triggers
			// the flush below.
			tempType = cursor.getString(cursor.getColumnIndex("categoryID"));
			
			do {
				Category category = new Category();
				category.subcategoryID = cursor.getString(cursor.getColumnIndex("subcategoryID"));
				category.subcategoryName = cursor.getString(cursor.getColumnIndex("subcategoryName"));
				category.subcategoryExpenses = cursor.getString(cursor.getColumnIndex("subcategoryExpenses"));
				category.subcategoryDatatraffic = cursor.getString(cursor.getColumnIndex("subcategoryDatatraffic"));
				category.subcategoryExceed = cursor.getString(cursor.getColumnIndex("subcategoryExceed"));
				category.subcategoryPresentwlan = cursor.getString(cursor.getColumnIndex("subcategoryPresentwlan"));
				category.subcategorySMSCode = cursor.getString(cursor.getColumnIndex("subcategorySMSCode"));
				category.subcategorySuit = cursor.getString(cursor.getColumnIndex("subcategorySuit"));
				category.subcategoryIntroduction = cursor.getString(cursor.getColumnIndex("subcategoryIntroduction"));
	            category.flag = cursor.getString(cursor.getColumnIndex("flag"));
				category.subcategoryRule = cursor.getString(cursor.getColumnIndex("categoryRule"));
				
				// 按categoryID分组，遇到新的categoryID时保存上一组
				if(!tempType.equals(cursor.getString(cursor.getColumnIndex("categoryID")))){
					tempType = cursor.getString(cursor.getColumnIndex("categoryID"));
					backvalue.add(categoryList);
					categoryList = new CategoryList();
					categoryList.categories = new ArrayList<Category>();
				}
				// At this point tempType always holds the current row's categoryID, so every row
				// is added to the current list. The list header is refreshed from that row each
				// time.
				if(tempType.equals(cursor.getString(cursor.getColumnIndex("categoryID")))){
					categoryList.categoryID = cursor.getString(cursor.getColumnIndex("categoryID"));
					categoryList.categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
					categoryList.categoryRule = cursor.getString(cursor.getColumnIndex("categoryRule"));
					categoryList.categoryInfo = cursor.getString(cursor.getColumnIndex("categoryInfo"));
					categoryList.categories.add(category);
				}
				
				// The final group is never flushed by an ID change, so it is added here on the
				// last row; without this step the last list would be lost.
				if (cursor.isLast()) {
					backvalue.add(categoryList);
				}
			} while (cursor.moveToNext());
			tw.stop();
			cursor.close();
			db.close();
		}
		return backvalue;
	}
	
	/**
	 * Maps every row of sql to a Category in cursor order. Returns null rather than an empty list
	 * when there are no rows.
	 */
	private ArrayList<Category> queryByFlag(String sql) {
		ArrayList<Category> backvalue = null;
		TimeWatcher tw = new TimeWatcher();
		tw.start();// start time
		open(false);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
			tw.stop();
			cursor.close();
			db.close();
		} else {
			backvalue = new ArrayList<Category>();
			cursor.moveToFirst();
			do {
			    Category category = new Category();
				category.subcategoryID = cursor.getString(cursor.getColumnIndex("subcategoryID"));
				category.subcategoryName = cursor.getString(cursor.getColumnIndex("subcategoryName"));
				category.subcategoryExpenses = cursor.getString(cursor.getColumnIndex("subcategoryExpenses"));
				category.subcategoryDatatraffic = cursor.getString(cursor.getColumnIndex("subcategoryDatatraffic"));
				category.subcategoryExceed = cursor.getString(cursor.getColumnIndex("subcategoryExceed"));
				category.subcategoryPresentwlan = cursor.getString(cursor.getColumnIndex("subcategoryPresentwlan"));
				category.subcategorySMSCode = cursor.getString(cursor.getColumnIndex("subcategorySMSCode"));
				category.subcategorySuit = cursor.getString(cursor.getColumnIndex("subcategorySuit"));
				category.subcategoryIntroduction = cursor.getString(cursor.getColumnIndex("subcategoryIntroduction"));
	            category.flag = cursor.getString(cursor.getColumnIndex("flag"));
				category.subcategoryRule = cursor.getString(cursor.getColumnIndex("categoryRule"));
                backvalue.add(category);
			} while (cursor.moveToNext());
			tw.stop();
			cursor.close();
			db.close();
		}
		return backvalue;
	}
	
	/**
	 * 解析配置文件里面的xml文件
	 * @param stream输入流
	 * @return ArrayList<CategoryList>对象
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public ArrayList<CategoryList> parseXml(InputStream stream) throws XmlPullParserException, IOException {
		// Returns every CategoryList in document order, each holding its Category children, and
		// keeps no data in the database. The list is created on the initial START_DOCUMENT event,
		// so a parse that completes returns a list that may be empty.
		ArrayList<CategoryList> categoryLists = null;
		ArrayList<Category> categories = null;
		CategoryList categoryList = null;
		Category category = null;  
		
		// The whole stream is read into memory as UTF-8 text so it can be logged before parsing.
		String xml = new String(com.zentezo.g3wlan.client.beijing.util.Util.getData(stream), "utf-8");// 读取输入流内容
		
		Log.v("BizXml", "bussiness"+xml);
		
		XmlPullParser parser = Xml.newPullParser(); // 创建xml解析者对象
		
		// The text is encoded again with the platform default charset, which on Android is UTF-8,
		// matching the encoding passed to setInput.
		InputStream is_xml = new ByteArrayInputStream(xml.getBytes());
		
		parser.setInput(is_xml, "utf-8"); // 设置xml数据源
		int eventType = parser.getEventType(); // 得到事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行数据初始化处理
				categoryLists = new ArrayList<CategoryList>();
				break;
			case XmlPullParser.START_TAG:// 开始元素事件
				// Element names are matched case-sensitively. Each CategoryList start begins a new
				// list with its own empty category buffer.
				if ("CategoryList".equals(parser.getName())) {
					categoryList = new CategoryList();
					categories  = new ArrayList<Category>();
				}
				// List-level leaves are recorded only while a CategoryList is open; the list ID is
				// read from the categoryListID element.
				if(categoryList != null){
					if ("categoryListID".equals(parser.getName())) {
						// safeNextText consumes the text and leaves the parser on this leaf's end
						// tag, so the END_TAG branch never sees leaf end tags.
						categoryList.categoryID = safeNextText(parser);
					} 
					if ("categoryName".equals(parser.getName())) {
						categoryList.categoryName = safeNextText(parser);
					}
					if ("categoryRule".equals(parser.getName())) {
						categoryList.categoryRule = safeNextText(parser);
					}
					if ("categoryInfo".equals(parser.getName())) {
						categoryList.categoryInfo = safeNextText(parser);
					}
				}
				if ("Category".equals(parser.getName())) {
					category = new Category();
				}
				// Category leaves are recorded only between a Category start and its end, when
				// category is set back to null.
				if(category != null){
					if ("subcategoryID".equals(parser.getName())) {
						category.subcategoryID = safeNextText(parser);
					} 
					if ("subcategoryName".equals(parser.getName())) {
						category.subcategoryName = safeNextText(parser);
					}
					if ("subcategoryExpenses".equals(parser.getName())) {
						category.subcategoryExpenses = safeNextText(parser);
					} 
					if ("subcategoryDatatraffic".equals(parser.getName())) {
						category.subcategoryDatatraffic = safeNextText(parser);
					}
					if ("subcategoryExceed".equals(parser.getName())) {
						category.subcategoryExceed = safeNextText(parser);
					}
					if ("subcategoryPresentwlan".equals(parser.getName())) {
						category.subcategoryPresentwlan = safeNextText(parser);
					}
					if ("subcategorySMSCode".equals(parser.getName())) {
						category.subcategorySMSCode = safeNextText(parser);
					}
					if ("subcategorySuit".equals(parser.getName())) {
						category.subcategorySuit = safeNextText(parser);
	        			// When the element is present but empty, the suit is replaced with a fixed
	        			// default text. A missing element leaves it null.
	        			if (category.subcategorySuit.equals("")) {
	        				category.subcategorySuit = ("\u52a8\u611f\u5730\u5e26 \u795e\u5dde\u884c \u5168\u7403\u901a");
	        			}
					}
					if ("subcategoryIntroduction".equals(parser.getName())) {
						category.subcategoryIntroduction = safeNextText(parser);
					}
		        	if ("flag".equals(parser.getName())) {
		        		category.flag = safeNextText(parser);
		        	}
				}
				break;
			case XmlPullParser.END_TAG:// 结束元素事件
				if ("CategoryList".equals(parser.getName())) {
					// The buffer is attached only when the list closes, so categories are
					// collected separately until then.
					categoryList.categories = categories;
					categoryLists.add(categoryList);
					categoryList = null;
					categories = null;
				}
				if ("Category".equals(parser.getName())) {
					// The parent's rule is copied when the Category closes, so categoryRule must
					// appear before its categories or they get null. Each Category must be nested
					// in a CategoryList.
					category.subcategoryRule = categoryList.categoryRule;
					categories.add(category);
					category = null;
				}
				break;
			default:
				break;
			}			
			eventType = parser.next();
		}
		return categoryLists;
	}
	
	
	/**
	 * 解析配置文件里面的xml文件,只保留CategoryName为随心加的业务
	 * @param stream输入流
	 * @return ArrayList<CategoryList>对象
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public ArrayList<CategoryList> parseXml_CategoryName(InputStream stream) throws XmlPullParserException, IOException {
		// Same walk as parseXml, without logging, but a closed list is kept only if its name
		// equals a fixed literal. The result is an empty list when no list matches.
		ArrayList<CategoryList> categoryLists = null;
		ArrayList<Category> categories = null;
		CategoryList categoryList = null;
		Category category = null;  
		
		String xml = new String(com.zentezo.g3wlan.client.beijing.util.Util.getData(stream), "utf-8");// 读取输入流内容
		
		XmlPullParser parser = Xml.newPullParser(); // 创建xml解析者对象
		
		InputStream is_xml = new ByteArrayInputStream(xml.getBytes());
		
		parser.setInput(is_xml, "utf-8"); // 设置xml数据源
		int eventType = parser.getEventType(); // 得到事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行数据初始化处理
				categoryLists = new ArrayList<CategoryList>();
				break;
			case XmlPullParser.START_TAG:// 开始元素事件
				if ("CategoryList".equals(parser.getName())) {
					categoryList = new CategoryList();
					categories  = new ArrayList<Category>();
				}
				if(categoryList != null){
					if ("categoryListID".equals(parser.getName())) {
						categoryList.categoryID = safeNextText(parser);
					} 
					if ("categoryName".equals(parser.getName())) {
						categoryList.categoryName = safeNextText(parser);
					}
					if ("categoryRule".equals(parser.getName())) {
						categoryList.categoryRule = safeNextText(parser);
					}
					if ("categoryInfo".equals(parser.getName())) {
						categoryList.categoryInfo = safeNextText(parser);
					}
				}
				if ("Category".equals(parser.getName())) {
					category = new Category();
				}
				if(category != null){
					if ("subcategoryID".equals(parser.getName())) {
						category.subcategoryID = safeNextText(parser);
					} 
					if ("subcategoryName".equals(parser.getName())) {
						category.subcategoryName = safeNextText(parser);
					}
					if ("subcategoryExpenses".equals(parser.getName())) {
						category.subcategoryExpenses = safeNextText(parser);
					} 
					if ("subcategoryDatatraffic".equals(parser.getName())) {
						category.subcategoryDatatraffic = safeNextText(parser);
					}
					if ("subcategoryExceed".equals(parser.getName())) {
						category.subcategoryExceed = safeNextText(parser);
					}
					if ("subcategoryPresentwlan".equals(parser.getName())) {
						category.subcategoryPresentwlan = safeNextText(parser);
					}
					if ("subcategorySMSCode".equals(parser.getName())) {
						category.subcategorySMSCode = safeNextText(parser);
					}
					if ("subcategorySuit".equals(parser.getName())) {
						category.subcategorySuit = safeNextText(parser);
	        			if (category.subcategorySuit.equals("")) {
	        				category.subcategorySuit = ("\u52a8\u611f\u5730\u5e26 \u795e\u5dde\u884c \u5168\u7403\u901a");
	        			}
					}
					if ("subcategoryIntroduction".equals(parser.getName())) {
						category.subcategoryIntroduction = safeNextText(parser);
					}
		        	if ("flag".equals(parser.getName())) {
		        		category.flag = safeNextText(parser);
		        	}
				}
				break;
			case XmlPullParser.END_TAG:// 结束元素事件
				if ("CategoryList".equals(parser.getName())) {
					categoryList.categories = categories;
					// Every CategoryList needs a categoryName element; otherwise this equals call
					// is made on null. Lists that fail the test are dropped with their categories.
					if (categoryList.categoryName.equals("\u968f\u5fc3\u52a0")) {
						categoryLists.add(categoryList);	
					}	
					categoryList = null;
					categories = null;
				}
				if ("Category".equals(parser.getName())) {
					category.subcategoryRule = categoryList.categoryRule;
					categories.add(category);
					category = null;
				}
				break;
			default:
				break;
			}			
			eventType = parser.next();
		}
		return categoryLists;
	}
	
	/**
	 * 解析配置文件里面的xml文件,flag为1的业务
	 * @param stream输入流
	 * @return ArrayList<Category>对象
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public ArrayList<Category> parseXml_flag(InputStream stream) throws XmlPullParserException, IOException {
		// Returns a flat list of the categories whose flag text is "1", in document order. The
		// CategoryList here only carries the rule copied into each kept category.
		ArrayList<Category> categories = null;
		CategoryList categoryList = null;
		Category category = null;  
		
		String xml = new String(com.zentezo.g3wlan.client.beijing.util.Util.getData(stream), "utf-8");// 读取输入流内容
		
		Log.v("BizXml", "bussiness"+xml);
		
		XmlPullParser parser = Xml.newPullParser(); // 创建xml解析者对象
		
		InputStream is_xml = new ByteArrayInputStream(xml.getBytes());
		
		parser.setInput(is_xml, "utf-8"); // 设置xml数据源
		int eventType = parser.getEventType(); // 得到事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行数据初始化处理
			    // The flat result list is created on START_DOCUMENT; no per-list buffer is needed
			    // because categories are added straight to it.
			    categories = new ArrayList<Category>();
				break;
			case XmlPullParser.START_TAG:// 开始元素事件
				if ("CategoryList".equals(parser.getName())) {
					categoryList = new CategoryList();
				}
				if(categoryList != null){
					if ("categoryListID".equals(parser.getName())) {
						categoryList.categoryID = safeNextText(parser);
					} 
					if ("categoryName".equals(parser.getName())) {
						categoryList.categoryName = safeNextText(parser);
					}
					if ("categoryRule".equals(parser.getName())) {
						categoryList.categoryRule = safeNextText(parser);
					}
					if ("categoryInfo".equals(parser.getName())) {
						categoryList.categoryInfo = safeNextText(parser);
					}
				}
				if ("Category".equals(parser.getName())) {
					category = new Category();
				}
				if(category != null){
					if ("subcategoryID".equals(parser.getName())) {
						category.subcategoryID = safeNextText(parser);
					} 
					if ("subcategoryName".equals(parser.getName())) {
						category.subcategoryName = safeNextText(parser);
					}
					if ("subcategoryExpenses".equals(parser.getName())) {
						category.subcategoryExpenses = safeNextText(parser);
					} 
					if ("subcategoryDatatraffic".equals(parser.getName())) {
						category.subcategoryDatatraffic = safeNextText(parser);
					}
					if ("subcategoryExceed".equals(parser.getName())) {
						category.subcategoryExceed = safeNextText(parser);
					}
					if ("subcategoryPresentwlan".equals(parser.getName())) {
						category.subcategoryPresentwlan = safeNextText(parser);
					}
					if ("subcategorySMSCode".equals(parser.getName())) {
						category.subcategorySMSCode = safeNextText(parser);
					}
					if ("subcategorySuit".equals(parser.getName())) {
						category.subcategorySuit = safeNextText(parser);
	        			if (category.subcategorySuit.equals("")) {
	        				category.subcategorySuit = ("\u52a8\u611f\u5730\u5e26 \u795e\u5dde\u884c \u5168\u7403\u901a");
	        			}
					}
					if ("subcategoryIntroduction".equals(parser.getName())) {
						category.subcategoryIntroduction = safeNextText(parser);
					}
		        	if ("flag".equals(parser.getName())) {
		        		category.flag = safeNextText(parser);
		        	}
				}
				break;
			case XmlPullParser.END_TAG:// 结束元素事件
				if ("CategoryList".equals(parser.getName())) {
					// Clearing the list at its end means any Category after it, outside a list,
					// has no parent to copy a rule from.
					categoryList = null;
				}
				if ("Category".equals(parser.getName())) {
					// Each Category needs a flag element for this comparison. A rejected category
					// is not cleared here, but the next Category start replaces it.
					if (category.flag.equals("1")) {
						category.subcategoryRule = categoryList.categoryRule;
						categories.add(category);
						category = null;
					}
				}
				break;
			default:
				break;
			}			
			eventType = parser.next();
		}
		return categories;
	}
	
	/**
	 * 解析配置文件里面的xml文件,返回短信激活码与smsCode相同的业务
	 * @param stream输入流
	 * @param smsCode短信激活码
	 * @return Category对象,没有找到时为null
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public Category parseXml_SMSCode(InputStream stream,String smsCode) throws XmlPullParserException, IOException {
		// Returns the first Category whose SMS code equals smsCode, with its parent's rule, and
		// stops parsing at that point. Returns null when no code matches.
		CategoryList categoryList = null;
		Category category = null;  
		
		String xml = new String(com.zentezo.g3wlan.client.beijing.util.Util.getData(stream), "utf-8");// 读取输入流内容
		
		Log.v("BizXml", "bussiness"+xml);
		
		XmlPullParser parser = Xml.newPullParser(); // 创建xml解析者对象
		
		InputStream is_xml = new ByteArrayInputStream(xml.getBytes());
		
		parser.setInput(is_xml, "utf-8"); // 设置xml数据源
		int eventType = parser.getEventType(); // 得到事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			// There is no START_DOCUMENT case because there is no collection to set up; only a
			// single match is returned.
			case XmlPullParser.START_TAG:// 开始元素事件
				if ("CategoryList".equals(parser.getName())) {
					categoryList = new CategoryList();
				}
				if(categoryList != null){
					if ("categoryListID".equals(parser.getName())) {
						categoryList.categoryID = safeNextText(parser);
					} 
					if ("categoryName".equals(parser.getName())) {
						categoryList.categoryName = safeNextText(parser);
					}
					if ("categoryRule".equals(parser.getName())) {
						categoryList.categoryRule = safeNextText(parser);
					}
					if ("categoryInfo".equals(parser.getName())) {
						categoryList.categoryInfo = safeNextText(parser);
					}
				}
				if ("Category".equals(parser.getName())) {
					category = new Category();
				}
				if(category != null){
					if ("subcategoryID".equals(parser.getName())) {
						category.subcategoryID = safeNextText(parser);
					} 
					if ("subcategoryName".equals(parser.getName())) {
						category.subcategoryName = safeNextText(parser);
					}
					if ("subcategoryExpenses".equals(parser.getName())) {
						category.subcategoryExpenses = safeNextText(parser);
					} 
					if ("subcategoryDatatraffic".equals(parser.getName())) {
						category.subcategoryDatatraffic = safeNextText(parser);
					}
					if ("subcategoryExceed".equals(parser.getName())) {
						category.subcategoryExceed = safeNextText(parser);
					}
					if ("subcategoryPresentwlan".equals(parser.getName())) {
						category.subcategoryPresentwlan = safeNextText(parser);
					}
					if ("subcategorySMSCode".equals(parser.getName())) {
						category.subcategorySMSCode = safeNextText(parser);
					}
					if ("subcategorySuit".equals(parser.getName())) {
						category.subcategorySuit = safeNextText(parser);
	        			if (category.subcategorySuit.equals("")) {
	        				category.subcategorySuit = ("\u52a8\u611f\u5730\u5e26 \u795e\u5dde\u884c \u5168\u7403\u901a");
	        			}
					}
					if ("subcategoryIntroduction".equals(parser.getName())) {
						category.subcategoryIntroduction = safeNextText(parser);
					}
		        	if ("flag".equals(parser.getName())) {
		        		category.flag = safeNextText(parser);
		        	}
				}
				break;
			case XmlPullParser.END_TAG:// 结束元素事件
				if ("CategoryList".equals(parser.getName())) {
					categoryList = null;
				}
				if ("Category".equals(parser.getName())) {
					// The comparison is exact and case-sensitive. A null smsCode never matches,
					// because String.equals(null) is false.
					if (category.subcategorySMSCode.equals(smsCode)) {
						category.subcategoryRule = categoryList.categoryRule;
						return category;
					}
				}
				break;
			default:
				break;
			}			
			eventType = parser.next();
		}
		return null;
	}
	
	/**
	 * 读取当前标签的文本，并确保解析器停在结束标签上
	 * @param parser参数
	 * @return String返回值
	 */
	private String safeNextText(XmlPullParser parser) throws XmlPullParserException,
	IOException {
		String result = parser.nextText().toString();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}
	
	/**
	 * 从流里面解析出叠加包和年包/半年包的业务
	 * @param FilePath输入流
	 * @return ArrayList<CategoryList> list对象
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public ArrayList<CategoryList> ParseXmlCategoryList(InputStream FilePath) throws XmlPullParserException, IOException{
		// Parses straight from the given stream without reading it into a string or logging it.
		// Keeps only lists whose name equals one of two literals, and only their categories that
		// pass the name test below.
		ArrayList<CategoryList> categoryLists = null;
		ArrayList<Category> categories = null;
		CategoryList categoryList = null;
		Category category = null;  
		XmlPullParser parser = Xml.newPullParser(); // 创建xml解析者对象
		parser.setInput(FilePath, "utf-8"); // 设置xml数据源
		int eventType = parser.getEventType(); // 得到事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行数据初始化处理
				categoryLists = new ArrayList<CategoryList>();
				break;
			case XmlPullParser.START_TAG:// 开始元素事件
				if ("CategoryList".equals(parser.getName())) {
					categoryList = new CategoryList();
					categories  = new ArrayList<Category>();
				}
				if(categoryList != null){
					if ("categoryListID".equals(parser.getName())) {
						categoryList.categoryID = safeNextText(parser);
					} 
					if ("categoryName".equals(parser.getName())) {
						categoryList.categoryName = safeNextText(parser);
					}
					if ("categoryRule".equals(parser.getName())) {
						categoryList.categoryRule = safeNextText(parser);
					}
					if ("categoryInfo".equals(parser.getName())) {
						categoryList.categoryInfo = safeNextText(parser);
					}
				}
				if ("Category".equals(parser.getName())) {
					category = new Category();
				}
				if(category != null){
					if ("subcategoryID".equals(parser.getName())) {
						category.subcategoryID = safeNextText(parser);
					} 
					if ("subcategoryName".equals(parser.getName())) {
						category.subcategoryName = safeNextText(parser);
					}
					if ("subcategoryExpenses".equals(parser.getName())) {
						category.subcategoryExpenses = safeNextText(parser);
					} 
					if ("subcategoryDatatraffic".equals(parser.getName())) {
						category.subcategoryDatatraffic = safeNextText(parser);
					}
					if ("subcategoryExceed".equals(parser.getName())) {
						category.subcategoryExceed = safeNextText(parser);
					}
					if ("subcategoryPresentwlan".equals(parser.getName())) {
						category.subcategoryPresentwlan = safeNextText(parser);
					}
					if ("subcategorySMSCode".equals(parser.getName())) {
						category.subcategorySMSCode = safeNextText(parser);
					}
					if ("subcategorySuit".equals(parser.getName())) {
						category.subcategorySuit = safeNextText(parser);
	        			if (category.subcategorySuit.equals("")) {
	        				category.subcategorySuit = ("\u52a8\u611f\u5730\u5e26 \u795e\u5dde\u884c \u5168\u7403\u901a");
	        			}
					}
					if ("subcategoryIntroduction".equals(parser.getName())) {
						category.subcategoryIntroduction = safeNextText(parser);
					}
		        	if ("flag".equals(parser.getName())) {
		        		category.flag = safeNextText(parser);
		        	}
				}
				break;
			case XmlPullParser.END_TAG:// 结束元素事件
				if ("CategoryList".equals(parser.getName())) {
					// The category buffer is attached only to lists that are kept. Every
					// CategoryList needs a categoryName element for this equals call.
					if (categoryList.categoryName.equals("\u53e0\u52a0\u5305")||categoryList.categoryName.equals("\u5e74\u5305/\u534a\u5e74\u5305")) {
						categoryList.categories = categories;
						Log.v("BizXml", "categoryName=="+categoryList.categoryName);
						categoryLists.add(categoryList);
					}	
					categoryList = null;
					categories = null;
				}
				if ("Category".equals(parser.getName())) {
					// A category is kept if its name contains one literal anywhere (indexOf is not
					// -1) or equals one of three fixed names. Every Category needs a
					// subcategoryName element for this test.
					if (category.subcategoryName.indexOf("\u53e0\u52a0")!=-1||category.subcategoryName.equals("20\u5143\u5957\u9910\u534a\u5e74\u5305")||category.subcategoryName.equals("30\u5143\u5957\u9910\u534a\u5e74\u5305")||category.subcategoryName.equals("50\u5143\u5957\u9910\u534a\u5e74\u5305")) {		
					category.subcategoryRule = categoryList.categoryRule;
					Log.v("BizXml", "name=="+category.subcategoryName);
					categories.add(category);
					}
					// The reference is cleared whether or not the category was kept, so leaves
					// outside a Category are not written into it.
					category = null;
				}
				break;
			default:
				break;
			}			
			eventType = parser.next();
		}

		// Returns the filtered lists in document order; the list is empty when none match.
		return categoryLists;
	}
}
