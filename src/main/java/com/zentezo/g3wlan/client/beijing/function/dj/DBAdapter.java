/*
 * Wraps one SQLite handle for the hotspot table and an SSID table, builds SQL text from caller
 * values and turns each result row into a HotSpotInfo. The handle is opened with open() and shared
 * through the db field. Most read methods close it when they finish, so each further call needs a
 * fresh open(). Only queryHotspot(String) and count call open() themselves, so the area, type and
 * keyword queries that go through queryHotspot(String) open it too. The remaining readers and
 * writers expect it already open. Batch inserts can sit between beginTransaction and
 * endTransaction, which always commits and closes.
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * DataBase tools
 * 
 */
public class DBAdapter 
{
	private final Context context; 
	
	/**
	 * Created once per adapter; each open() asks it for a new handle.
	 */
	private DBHelper dbHelper;
	/**
	 * The single shared handle. open() replaces it, and close(), endTransaction and most readers
	 * close it without clearing the field.
	 */
	private SQLiteDatabase db;
	
	public DBAdapter(Context ctx) {
		this.context = ctx;
		dbHelper = new DBHelper(context, DBConst.DATABASE_NAME, null, DBConst.DATABASE_VERSION);
	}
	
	/**
	 * Synchronized with close() on this adapter. Any failure from the helper is logged and
	 * rethrown as android.database.SQLException, an unchecked exception that carries only the
	 * message.
	 */
	public synchronized void open(boolean writeAble) throws SQLException {
		try {
			if(writeAble)
				db = dbHelper.getWritableDatabase();
			else
				db = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			Log.e("DBAdapter", "open failed", e);
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * The field is left set after closing, so any later use needs open() first.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
		}
	}
	
	/**
	 * Deletes every row of the hotspot table with a DELETE statement; the table and its schema
	 * remain.
	 */
	public void dropTable(){
		db.execSQL("delete from\t"+ DBConst.DATABASE_TABLE);	
	}
	
	// Doubles single quotes so a value can be embedded in an SQL string literal
	private static String escape(String value) {
		// For example O'Neil becomes O''Neil. A null stays null, and once concatenated into the
		// SQL it appears as the quoted text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Copies each HotSpotInfo field into the column of the same meaning and returns the new row
	 * id, or -1 when SQLiteDatabase.insert fails. The handle must be open for writing.
	 */
	public long insert(HotSpotInfo info) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", info.hotspot_Name);
		initialValues.put("area", info.hotspot_Area);
		try{
			initialValues.put("lng", info.hotspot_Lng);
			initialValues.put("lat", info.hotspot_Lat);
		} catch(NumberFormatException e){
			initialValues.put("lng", 0);
			initialValues.put("lat", 0);
		}
		initialValues.put("adress", info.hotspot_Adress);
		initialValues.put("coverage", info.hotspot_Coverage);
		initialValues.put("type", info.hotspot_Type);
		initialValues.put("ssid", info.hotspot_SSID);
		// No query in this class reads apNumber back, so hotspot_ApCount stays 0 in every object
		// they build.
		initialValues.put("apNumber",info.hotspot_ApCount);
		return db.insert(DBConst.DATABASE_TABLE, null, initialValues);
	}
	
	

	/**
	 * Inserts every SSID of the list into the SSID table.
	 * @param ss
	 */
	public void insert_ssid(List<String> ss){
		
		// A null or empty list inserts nothing; otherwise each SSID becomes its own row, with one
		// insert call per entry.
		if(ss ==null || ss.size() < 1){
			return ;
		}
		for(int i = 0; i < ss.size(); i++){
		Log.e("mywifi",ss.get(i).toString());
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBConst.KEY_SSID, (String)ss.get(i));
		db.insert("SSIDTABLE", null, initialValues);
		}
	}
	
	/**
	 * Inserts one SSID into the SSID table.
	 * @param ss
	 */
	public void insert_ssid(String ss){
		
		// Logs the value and inserts it as given, with no duplicate check here.
		Log.e("mywifi","cha ru=="+ss);
		ContentValues inContentValues=new ContentValues();
		inContentValues.put(DBConst.KEY_SSID, ss);
		db.insert("SSIDTABLE", null,inContentValues);
	}

	
	
	
	/**
	 * Reads all stored SSIDs.
	 * @return the SSIDs, or null if there are none or the query fails
	 */
	public List<String> Query_ssid(){

		 // Stays null both for an empty table and for a failed query, so callers must check for
		 // null rather than for an empty list.
		 List<String> ssid = null;
		
		Cursor mcursor;
		try{
			 mcursor = db.rawQuery("select * from SSIDTABLE", null);
		}catch(SQLException sqle){
			// On a query failure the handle is left open; both other paths close it.
			return ssid;
		}
		Log.e("mywifi","listcount=="+mcursor.getCount());
		if(mcursor.getCount()==0)
		{
			mcursor.close();
			db.close();
			return ssid;
		}else{
			mcursor.moveToFirst();
			 ssid = new ArrayList<String>();
			// Collects the ssid column of every row, in cursor order.
			do{
				String sd= mcursor.getString(mcursor.getColumnIndex(DBConst.KEY_SSID));
				ssid.add(sd);
			}while(mcursor.moveToNext());
			mcursor.close();
			db.close();
			return ssid;
		}
	}
	
	
	/**
	 * Counts hotspot rows by loading the full result and reading its count. It needs the handle
	 * open and does not close it.
	 */
	public long getSize() {
		long size;
		Cursor c = db.rawQuery("select * from tbHotSpotList", null);
		size = c.getCount();
		c.close();
		return size;
	}

	public ArrayList<HotSpotInfo> queryHotspotByArea(String area) {		
		// Exact match on area after quote doubling.
		String sql = "SELECT * FROM " + DBConst.DATABASE_TABLE + " WHERE " + DBConst.KEY_AREA + " ='" + escape(area) + "'";
		return queryHotspot(sql);
	}
	
	public ArrayList<HotSpotInfo> queryHotspotByType(String areaType) {		
		String sql = null;
		// When areaType equals the first fixed type literal, rows of that type or of a second
		// fixed literal both match, in no given order. Any other value matches only its own type.
		if (areaType.equals("~{P4WVB%~}")) {
			sql = "select * from tbHotSpotList where type='~{P4WVB%~}' or type='~{0l9+B%~}'";
		} else {			 
			sql = "SELECT * FROM " + DBConst.DATABASE_TABLE + " WHERE " + DBConst.KEY_TYPE + " ='" + escape(areaType) + "' ORDER BY " + "type DESC";
		}
		return queryHotspot(sql);
	}
	
	public ArrayList<HotSpotInfo> queryHotspotByKeywords(String keywords) {
		String key = escape(keywords);
		// Matches the keyword as a substring of name, address, type or area; for example, the
		// keyword park gives LIKE '%park%' on each of the four columns. Only quotes are escaped,
		// so % or _ in the keyword still act as LIKE wildcards.
		String sql = "SELECT * FROM " + DBConst.DATABASE_TABLE + " WHERE " + DBConst.KEY_NAME + " LIKE '%" + key + "%'"
		+ " OR " + DBConst.KEY_ADRESS + " LIKE '%" + key + "%'"
		+ " OR " + DBConst.KEY_TYPE + " LIKE '%" + key + "%'"
		+ " OR " + DBConst.KEY_AREA + " LIKE '%" + key + "%'"	
		+ " ORDER BY " + DBConst.KEY_NAME + " DESC";
		return queryHotspot(sql);
	}
	
	public ArrayList<HotSpotInfo> queryHotspotByKeywords(String area,String type,String keywords) {
		StringBuffer sb = new StringBuffer();
        // The always-true 1 =1 lets each optional filter below begin with and, whichever of them
        // are present.
        sb.append("select * from tbHotSpotList where 1 =1");
        // A null or empty area, or the fixed all-areas sentinel compared here, leaves area
        // unfiltered.
        if(area  !=null && area.length() !=0 && !area.equals("\u5168\u90e8\u533a\u57df"))
        {
        	sb.append(" and area='"+escape(area)+"'");
        }
        
        // Type is skipped in the same way, for null, empty or its own fixed sentinel.
        if(type !=null && type.length() !=0 && !type.equals("\u5168\u90e8\u7c7b\u578b"))
        {
        	sb.append(" and type='"+escape(type)+"'");
        }
        
        if (keywords !=null && keywords.length() !=0) {
        	String key = escape(keywords);
        	// Unlike the one-argument keyword search, this one looks only in address and name.
        	sb.append(" and (adress like '%"+key+"%' or name like '%"+key+"%')");
		}
        
        // Example: area null, type X and keywords empty give select * from tbHotSpotList where 1
        // =1 and type='X' order by name desc.
        sb.append(" order by name desc");
		
		String sql =sb.toString();
		
		return queryHotspot(sql);
	}
	
	public boolean blanks(String area)
	{
		boolean bis = false;
		
		if (area != null && area.length() >= 0) {
			bis = true;
		}
		
		return bis;
	}
	
	public ArrayList<HotSpotInfo> queryHotspotByAreaandType(String area, String type) {
		String sql = "SELECT * FROM tbHotSpotList WHERE area='" + escape(area) + "' AND type='" + escape(type) + "'";
		
		return queryHotspot(sql);
	}
	
	public ArrayList<HotSpotInfo> queryHotpointByLatLng(double Lat, double Lng, int zoomLevel) {
		// Selects a square reaching 0.015 either side of the point in lat and lng before any
		// distance check; for example, Lat 39.9 keeps rows with lat strictly between 39.885 and
		// 39.915. The int zoomLevel widens to double and becomes the distance limit.
		String sql = "SELECT * FROM tbHotSpotList WHERE abs(lat-" + Lat + ")<0.015" 
		+ " AND abs(lng-" + Lng +")<0.015";
       Log.v("TAG",sql);
		return queryHotspot(sql, Lat, Lng, zoomLevel);
	}
	
	public ArrayList<HotSpotInfo> queryHotpointByLatLng(double Lat, double Lng, int zoomLevel, String areaType) {
		String sql = null;
		
		// The fixed all-types sentinel drops the type filter. Both branches sort by lat, then lng,
		// ascending.
		if (areaType.equals("\u5168\u90e8\u7c7b\u578b")) {
			sql = "SELECT * FROM tbHotSpotList WHERE abs(lat-" + Lat + ")<0.015" 
					+ " AND abs(lng-" + Lng +")<0.015 ORDER BY lat,lng ASC ";
		} else {
			sql = "SELECT * FROM tbHotSpotList WHERE abs(lat-" + Lat + ")<0.015" 
					+ " AND abs(lng-" + Lng +")<0.015 AND type='" + escape(areaType) + "' ORDER BY lat,lng ASC ";
		}
		
		return queryHotspot(sql, Lat, Lng, zoomLevel, areaType);
	}
	
	public ArrayList<String> getArea() {
		String sql = "SELECT DISTINCT area FROM " + DBConst.DATABASE_TABLE;
		return query(sql);
	}
	
	public ArrayList<String> getTypes() {
		String sql = "SELECT DISTINCT type FROM " + DBConst.DATABASE_TABLE;
		return query(sql);
	}
	
	/**
	 * Opens the handle read-only itself and closes it when done. Returns null, not an empty list,
	 * when the query has no rows. Rows with a null or empty address are skipped, so a non-null
	 * result can still be empty.
	 */
	private ArrayList<HotSpotInfo> queryHotspot(String sql) {
		ArrayList<HotSpotInfo> array = null;

		TimeWatcher timer = new TimeWatcher();
		timer.start();
		open(false);
		Cursor c = db.rawQuery(sql, null);
		if (c.getCount() == 0) {
			timer.stop();
			Log.v("DEBUG", timer.getTime() + "");
			c.close();
			db.close();
		} else {
			array = new ArrayList<HotSpotInfo>();
			c.moveToFirst();
			do {
				HotSpotInfo info = new HotSpotInfo();
				info.hotspot_Id = c.getInt(c.getColumnIndex(DBConst.KEY_ID));
				info.hotspot_Name = c.getString(c.getColumnIndex(DBConst.KEY_NAME));
				info.hotspot_Area = c.getString(c.getColumnIndex(DBConst.KEY_AREA));
				// Coordinates are read as doubles and stored as Double.toString text, so a stored
				// 116 comes back as 116.0.
				info.hotspot_Lng = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LNG)));
				info.hotspot_Lat = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LAT)));
				info.hotspot_Adress = c.getString(c.getColumnIndex(DBConst.KEY_ADRESS));
				info.hotspot_Coverage = c.getString(c.getColumnIndex(DBConst.KEY_COVERAGE));
				info.hotspot_Type = c.getString(c.getColumnIndex(DBConst.KEY_TYPE));
				info.hotspot_SSID = c.getString(c.getColumnIndex(DBConst.KEY_SSID));
				
				if(info.hotspot_Adress!=null&&info.hotspot_Adress.length()!=0){
					array.add(info);
				}
			} while (c.moveToNext());
			
			timer.stop();
			c.close();
			db.close();
		}
		
		return array;
	}
	
	/**
	 * Expects the handle already open and closes it afterwards. A row in the SQL box is kept only
	 * when Util.getDistatce for the two points is below zoomLevel, and rows with empty addresses
	 * are kept. Returns null when the SQL matches nothing, but an empty list when rows match and
	 * none passes the distance check.
	 */
	private ArrayList<HotSpotInfo> queryHotspot(String sql, double Lat, double Lng, double zoomLevel) {
		ArrayList<HotSpotInfo> array = null;
		
		TimeWatcher timer = new TimeWatcher();
		timer.start();
		
		Cursor c = db.rawQuery(sql, null);
		double lng,lat;
		double distance;
		if (c.getCount() == 0) {
			timer.stop();
			c.close();
			db.close();
		} else {
			array = new ArrayList<HotSpotInfo>();
			c.moveToFirst();
			do{
				
				lng=c.getDouble(c.getColumnIndex(DBConst.KEY_LNG));
				lat = c.getDouble(c.getColumnIndex(DBConst.KEY_LAT));
				
				// Argument order is query lat, row lat, query lng, row lng.
				distance = Util.getDistatce(Lat, lat, Lng, lng);
				if(distance<zoomLevel){
				HotSpotInfo info = new HotSpotInfo();
				info.hotspot_Id = c.getInt(c.getColumnIndex(DBConst.KEY_ID));
				info.hotspot_Name = c.getString(c.getColumnIndex(DBConst.KEY_NAME));
				info.hotspot_Area = c.getString(c.getColumnIndex(DBConst.KEY_AREA));
				info.hotspot_Lng = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LNG)));
				info.hotspot_Lat = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LAT)));
				info.hotspot_Adress = c.getString(c.getColumnIndex(DBConst.KEY_ADRESS));
				info.hotspot_Coverage = c.getString(c.getColumnIndex(DBConst.KEY_COVERAGE));
				info.hotspot_Type = c.getString(c.getColumnIndex(DBConst.KEY_TYPE));
				info.hotspot_SSID = c.getString(c.getColumnIndex(DBConst.KEY_SSID));
				array.add(info);
				}
			} while (c.moveToNext());
			timer.stop();
			c.close();
			db.close();
		}
		
		return array;
	}
	
	
	/**
	 * Follows the same steps as the four-argument overload. areaType is not read here, because the
	 * type filter is already part of sql.
	 */
	private ArrayList<HotSpotInfo> queryHotspot(String sql, double Lat, double Lng, double zoomLevel, String areaType) {
		ArrayList<HotSpotInfo> array = null;
		
		TimeWatcher timer = new TimeWatcher();
		timer.start();
		Cursor c = db.rawQuery(sql, null);
		double lng,lat;
		double distance;
		if (c.getCount() == 0) {
			timer.stop();
			c.close();
			db.close();
		} else {
			array = new ArrayList<HotSpotInfo>();
			c.moveToFirst();
			do {
				lng=c.getDouble(c.getColumnIndex(DBConst.KEY_LNG));
				lat = c.getDouble(c.getColumnIndex(DBConst.KEY_LAT));
				
				distance = Util.getDistatce(Lat, lat, Lng, lng);
				if(distance<zoomLevel){
				HotSpotInfo info = new HotSpotInfo();
				info.hotspot_Id = c.getInt(c.getColumnIndex(DBConst.KEY_ID));
				info.hotspot_Name = c.getString(c.getColumnIndex(DBConst.KEY_NAME));
				info.hotspot_Area = c.getString(c.getColumnIndex(DBConst.KEY_AREA));
				info.hotspot_Lng = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LNG)));
				info.hotspot_Lat = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LAT)));
				info.hotspot_Adress = c.getString(c.getColumnIndex(DBConst.KEY_ADRESS));
				info.hotspot_Coverage = c.getString(c.getColumnIndex(DBConst.KEY_COVERAGE));
				info.hotspot_Type = c.getString(c.getColumnIndex(DBConst.KEY_TYPE));
				info.hotspot_SSID = c.getString(c.getColumnIndex(DBConst.KEY_SSID));
				array.add(info);
				}
				
			} while (c.moveToNext());
			timer.stop();
			c.close();
			db.close();
		}
		
		return array;
	}
	
	/**
	 * Returns the first column of every row, or null when there are none. The handle is closed
	 * only when rows were found; on an empty result it stays open.
	 */
	private ArrayList<String> query(String sql) 
	{
		ArrayList<String> array = null;

		TimeWatcher timer = new TimeWatcher();
		timer.start();
		Cursor c = db.rawQuery(sql, null);
		if (c.getCount() == 0) {
			timer.stop();
			Log.v("DEBUG", timer.getTime() + "");
			c.close();
		} else {
			array = new ArrayList<String>();
			c.moveToFirst();
			do {
				array.add(c.getString(0));
			} while (c.moveToNext());
			
			timer.stop();
			c.close();
			db.close();
		}
		
		return array;
	}
	/**
	 * Needs open() first; inserts made before endTransaction run inside this transaction.
	 */
	public void beginTransaction() 
	{
		db.beginTransaction();
	}
	
	/**
	 * Always marks the transaction successful before ending it, so everything since
	 * beginTransaction is committed, with no rollback path. Also closes the handle.
	 */
	public void endTransaction() 
	{
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * Opens the handle itself and returns every hotspot with a non-empty address. Unlike
	 * queryHotspot(String), an empty table gives an empty list, not null.
	 */
	public List<HotSpotInfo> count(){
		List<HotSpotInfo>list=new ArrayList<HotSpotInfo>();
		String sql = "select * from tbHotSpotList";
		
		open(false);
		Cursor c = db.rawQuery(sql, null);
		Log.i("dongjie", "count=="+c.getCount());
		if(c!=null&&c.moveToFirst()){
			do {
				HotSpotInfo info = new HotSpotInfo();
				info.hotspot_Id = c.getInt(c.getColumnIndex(DBConst.KEY_ID));
				info.hotspot_Name = c.getString(c.getColumnIndex(DBConst.KEY_NAME));
				info.hotspot_Area = c.getString(c.getColumnIndex(DBConst.KEY_AREA));
				info.hotspot_Lng = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LNG)));
				info.hotspot_Lat = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LAT)));
				info.hotspot_Adress = c.getString(c.getColumnIndex(DBConst.KEY_ADRESS));
				info.hotspot_Coverage = c.getString(c.getColumnIndex(DBConst.KEY_COVERAGE));
				info.hotspot_Type = c.getString(c.getColumnIndex(DBConst.KEY_TYPE));
				info.hotspot_SSID = c.getString(c.getColumnIndex(DBConst.KEY_SSID));
				
				if(info.hotspot_Adress!=null&&info.hotspot_Adress.length()!=0){
					list.add(info);
				}
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
		
	}
	/**
	 * The parameters come type first, then area. Expects the handle open, keeps rows whatever
	 * their address, returns an empty list when nothing matches, and closes the handle.
	 */
	public List<HotSpotInfo> getdate(String type, String area) {
		List<HotSpotInfo>list=new ArrayList<HotSpotInfo>();
		String sql = "select * from tbHotSpotList where area='"+escape(area)+"'"+" and type="+"'"+escape(type)+"'";
		Log.e("TAG",sql);
		Cursor c = db.rawQuery(sql, null);
		Log.e("TAG","cursors"+c.getCount());
		if(c!=null&&c.moveToFirst()){
			do {
				HotSpotInfo info = new HotSpotInfo();
				info.hotspot_Id = c.getInt(c.getColumnIndex(DBConst.KEY_ID));
				info.hotspot_Name = c.getString(c.getColumnIndex(DBConst.KEY_NAME));
				info.hotspot_Area = c.getString(c.getColumnIndex(DBConst.KEY_AREA));
				info.hotspot_Lng = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LNG)));
				info.hotspot_Lat = Double.toString(c.getDouble(c.getColumnIndex(DBConst.KEY_LAT)));
				info.hotspot_Adress = c.getString(c.getColumnIndex(DBConst.KEY_ADRESS));
				info.hotspot_Coverage = c.getString(c.getColumnIndex(DBConst.KEY_COVERAGE));
				info.hotspot_Type = c.getString(c.getColumnIndex(DBConst.KEY_TYPE));
				info.hotspot_SSID = c.getString(c.getColumnIndex(DBConst.KEY_SSID));
				
				list.add(info);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
	}
}
