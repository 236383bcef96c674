/*
 * Creates the two tables for the hotspot database: one row per hotspot, plus a single-column table
 * of SSIDs. Any version change drops both tables and builds them again empty.
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of dbHotSpot: the hotspot list and the remembered router SSIDs.
 */
public class DBHelper extends SQLiteOpenHelper {

	DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no data: every hotspot row and stored SSID is deleted before the tables
		// are recreated.
		db.execSQL("DROP TABLE IF EXISTS " + DBConst.DATABASE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS SSIDTABLE");
		createDatabase(db);
	}

	public void createDatabase(SQLiteDatabase db) {
		// IF NOT EXISTS leaves existing tables and rows untouched when this runs on a built
		// database. Ids come from AUTOINCREMENT, so deleted ids are not handed out again.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DBConst.DATABASE_TABLE + " (" +
				DBConst.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				DBConst.KEY_NAME + " TEXT," +
				DBConst.KEY_AREA + " TEXT," +
				DBConst.KEY_LNG + " REAL," +
				DBConst.KEY_LAT + " REAL," +
				DBConst.KEY_ADRESS + " TEXT," +
				DBConst.KEY_COVERAGE + " TEXT," +
				DBConst.KEY_SSID + " TEXT," +
				DBConst.KEY_TYPE + " TEXT," +
				DBConst.KEY_APNUMBER + " INTEGER );");
		db.execSQL("CREATE TABLE IF NOT EXISTS SSIDTABLE (" + DBConst.KEY_SSID + " TEXT );");
	}
}
