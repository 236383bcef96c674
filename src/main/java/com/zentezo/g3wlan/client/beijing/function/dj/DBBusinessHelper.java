/*
 * Creates and upgrades a SQLite database with three business tables, GPRS, WLAN and other, which
 * share one column layout. onCreate and onUpgrade both go through createDatabase. An upgrade first
 * drops all three tables, so their stored rows are lost whatever the old and new versions are.
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the business tables.
 */
public class DBBusinessHelper extends SQLiteOpenHelper {
	
	/**
	* @Title: 构造函数
 	*/
	DBBusinessHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Package-private, so only classes in this package can build the helper; name, factory and
		// version go straight to SQLiteOpenHelper.
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVerion, int newVersion) {
		// Drops rather than migrates: oldVerion and newVersion are not consulted.
		db.execSQL("DROP TABLE IF EXISTS dbBusinessGPRS");
		db.execSQL("DROP TABLE IF EXISTS dbBusinessWlan");
		db.execSQL("DROP TABLE IF EXISTS dbBusinessOther");
		createDatabase(db);
	}
	
	/**
	 * IF NOT EXISTS lets this run on a database that already has the tables without failing. Each
	 * table has an autoincrement integer id and fourteen TEXT columns named like the DBConst
	 * business keys, so a column change must be made in all three statements.
	 */
	public void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS dbBusinessGPRS (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"categoryID TEXT," +
				"categoryName TEXT," +
				"categoryRule TEXT,"+
				"categoryInfo TEXT,"+
				"subcategoryID TEXT," +
				"subcategoryName TEXT," +
				"subcategoryExpenses TEXT," +
				"subcategoryDatatraffic TEXT," +
				"subcategoryExceed TEXT," +
				"subcategoryPresentwlan TEXT," +
				"subcategorySMSCode TEXT," +
				"subcategorySuit TEXT," +
				"subcategoryIntroduction TEXT," +
				"flag TEXT );");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS dbBusinessWlan (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"categoryID TEXT," +
				"categoryName TEXT," +
				"categoryRule TEXT,"+
				"categoryInfo TEXT,"+
				"subcategoryID TEXT," +
				"subcategoryName TEXT," +
				"subcategoryExpenses TEXT," +
				"subcategoryDatatraffic TEXT," +
				"subcategoryExceed TEXT," +
				"subcategoryPresentwlan TEXT," +
				"subcategorySMSCode TEXT," +
				"subcategorySuit TEXT," +
				"subcategoryIntroduction TEXT," +
				"flag TEXT );");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS dbBusinessOther (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"categoryID TEXT," +
				"categoryName TEXT," +
				"categoryRule TEXT,"+
				"categoryInfo TEXT,"+
				"subcategoryID TEXT," +
				"subcategoryName TEXT," +
				"subcategoryExpenses TEXT," +
				"subcategoryDatatraffic TEXT," +
				"subcategoryExceed TEXT," +
				"subcategoryPresentwlan TEXT," +
				"subcategorySMSCode TEXT," +
				"subcategorySuit TEXT," +
				"subcategoryIntroduction TEXT," +
				"flag TEXT );");
	}
}
