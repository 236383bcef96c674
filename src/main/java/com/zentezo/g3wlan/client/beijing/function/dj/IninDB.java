/*
 * Fills the hotspot table from comma-separated GBK text whose lines give type, area, name,
 * address, longitude, latitude and SSID in that order. InsertDB replaces the table from a stream
 * the caller supplies, while initDatabaseByCSV seeds it from the bundled raw list only while the
 * table is empty. Both parse every line into the shared hotlist first, then insert it inside one
 * DBAdapter transaction opened with open(true).
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

import android.content.Context;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class IninDB {

	/**
	 * Records from the latest parse; each parse replaces the list with a new one.
	 */
	ArrayList<HotSpotInfo> hotlist = null;
	private DBAdapter dba =null;
	private Context context;
	
	public IninDB(Context context){
		this.context = context;
		
		dba = new DBAdapter(context);
	}
	
	/**
	 * Returns 0 once every line is parsed and inserted, and 1 on any exception. A line with fewer
	 * than seven fields fails at the index access before the table is touched. Closing the reader
	 * also closes the stream passed in.
	 */
	public int InsertDB(InputStream is) {
		
		BufferedReader br = null;
		try {
			
			int count=0;
			dba.open(true);	
			hotlist = new ArrayList<HotSpotInfo>();
			String hotpoint = null;
			String[] tmp = null;
			
			InputStreamReader isr = new InputStreamReader(is, "GBK");
			br = new BufferedReader(isr);
			while ((hotpoint = br.readLine()) != null) {
				
				tmp = Util.split(hotpoint, ",");
				HotSpotInfo info = new HotSpotInfo();
				info.hotspot_Type=tmp[0];
				info.hotspot_Area=tmp[1];
				info.hotspot_Name=tmp[2];
				info.hotspot_Adress=tmp[3];
				info.hotspot_Lng=tmp[4].trim();
				info.hotspot_Lat=tmp[5].trim();
				info.hotspot_SSID=tmp[6];
				info.hotspot_Coverage="";
				// The text has no coverage or AP-count column, so each row gets empty coverage and
				// a count of 1.
				info.hotspot_ApCount=1;
				hotlist.add(info);
			}
			dba.beginTransaction();
			// The old rows go only once every line has been read, in the same transaction as the
			// new ones, so a malformed file leaves the table as it was.
			dba.dropTable();
			for (int i = 0; i < hotlist.size(); i++) {
				dba.insert(hotlist.get(i));
			}
			dba.endTransaction();
			return 0;
		} catch (Exception e) {
			return 1;
		} finally {
			dba.close();
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public void initDatabaseByCSV() {
		dba.open(true);
		// Seeding only an empty table keeps rows loaded earlier, for example by InsertDB.
		if(dba.getSize() == 0){
			InputStream is = context.getResources().openRawResource(R.raw.hotpointlist_bj);
			int count = 0;
			String hotpoint = null;
			String[] tmp = null;
			
			try {
				hotlist = new ArrayList<HotSpotInfo>();
				InputStreamReader isr = new InputStreamReader(is, "GBK");
				BufferedReader br = new BufferedReader(isr);
				while ((hotpoint = br.readLine()) != null) {
					
					tmp = Util.split(hotpoint, ",");
					HotSpotInfo info = new HotSpotInfo();
					info.hotspot_Type=tmp[0];
					info.hotspot_Area=tmp[1];
					info.hotspot_Name=tmp[2];
					info.hotspot_Adress=tmp[3];
					info.hotspot_Lng=tmp[4].trim();
					info.hotspot_Lat=tmp[5].trim();
					info.hotspot_SSID=tmp[6];
					info.hotspot_Coverage="";
					info.hotspot_ApCount=1;
					hotlist.add(info);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			TimeWatcher t = new TimeWatcher();
			t.start();
			
			// Reached even after a read error above, so the lines parsed before the error are
			// still inserted.
			dba.beginTransaction();
			for (int i = 0; i < hotlist.size(); i++) {
				dba.insert(hotlist.get(i));
			}
			dba.endTransaction();
			dba.close();
			
			t.stop();
		}else{
			Log.v("dongjie", "size : "+dba.getSize());
			dba.close();
		}
	}
	
}
