package com.calbelix.netvista.bjcmcc.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.common.SystemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads, checks and repairs the APN settings in the telephony provider. A refused or empty (null
 * cursor) query counts as "no read permission"; writes need the system's WRITE_APN_SETTINGS.
 * Maps carry the keys apn, port, proxy, name and type.
 */
public class ApnHelper {
	private static final String TAG = "MobileIq:ApnHelper";
	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private static final String[] COLUMNS = { "_id", "apn", "port", "proxy", "name", "type" };

	private Context context;

	public ApnHelper(Context context) {
		this.context = context;
	}

	private ArrayList<Map<String, String>> query(Uri uri) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, COLUMNS, null, null, null);
			while (c != null && c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (String col : COLUMNS) {
					int i = c.getColumnIndex(col);
					map.put(col.equals("_id") ? "id" : col, i < 0 || c.isNull(i) ? "" : c.getString(i));
				}
				list.add(map);
			}
		} catch (SecurityException e) {
			Log.e(TAG, "APN read refused: " + e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "no APN provider: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public boolean getApnReadPermission() {
		try {
			Cursor c = context.getContentResolver().query(APN_URI, COLUMNS, null, null, null);
			if (c == null) {
				return false;
			}
			c.close();
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** The preferred APN, or an empty map. */
	public Map<String, String> getCurApnInfoMap() {
		ArrayList<Map<String, String>> list = query(CURRENT_APN_URI);
		return list.size() > 0 ? list.get(0) : new HashMap<String, String>();
	}

	public ArrayList<Map<String, String>> getAllAPNInfo() {
		return query(APN_URI);
	}

	/**
	 * The rule of the APN screen: for types default/mms, cmnet/ctnet have no proxy and no port,
	 * cmwap/3gwap/uniwap use 10.0.0.172 port 80, ctwap 10.0.0.200 port 80. Other APNs pass.
	 */
	public boolean CheckApn(Map<String, String> apn, int operatorType) {
		String[] fixed = expected(apn);
		if (fixed == null) {
			return true;
		}
		String proxy = value(apn, "proxy");
		String port = value(apn, "port");
		boolean proxyOk = proxy.equals(fixed[0])
				|| (fixed[0].length() > 0 && proxy.equals(fixed[0].replace("10.0.0.", "010.000.000.")));
		return proxyOk && port.equals(fixed[1]);
	}

	private static String value(Map<String, String> apn, String key) {
		String v = apn.get(key);
		return v == null ? "" : v;
	}

	/** {proxy, port} the APN must have, or null when the rule does not cover it. */
	private static String[] expected(Map<String, String> apn) {
		String type = value(apn, "type");
		if (!type.contains("default") && !type.contains("mms")) {
			return null;
		}
		String name = value(apn, "apn");
		if (name.equals("cmnet") || name.equals("ctnet")) {
			return new String[] { "", "" };
		}
		if (name.equals("cmwap") || name.equals("3gwap") || name.equals("uniwap")) {
			return new String[] { "10.0.0.172", "80" };
		}
		if (name.equals("ctwap")) {
			return new String[] { "10.0.0.200", "80" };
		}
		return null;
	}

	/**
	 * Rewrites the proxy and port of the failing APNs; when there is no preferred APN, adds the
	 * operator's net APN (1 cmnet, 2 3gnet, 3 ctnet) and makes it preferred. False when nothing
	 * could be written.
	 */
	public boolean FixApn(int operatorType) {
		ContentResolver resolver = context.getContentResolver();
		try {
			Map<String, String> cur = getCurApnInfoMap();
			if (cur.size() == 0) {
				String apn = operatorType == 1 ? "cmnet" : operatorType == 2 ? "3gnet" : operatorType == 3 ? "ctnet" : null;
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String numeric = tm.getSimOperator();
				if (apn == null || numeric == null || numeric.length() < 5) {
					return false;
				}
				ContentValues values = new ContentValues();
				values.put("name", apn);
				values.put("apn", apn);
				values.put("type", "default");
				values.put("numeric", numeric);
				values.put("mcc", numeric.substring(0, 3));
				values.put("mnc", numeric.substring(3));
				values.put("proxy", "");
				values.put("port", "");
				Uri row = resolver.insert(APN_URI, values);
				if (row == null) {
					return false;
				}
				ContentValues prefer = new ContentValues();
				prefer.put("apn_id", row.getLastPathSegment());
				resolver.update(CURRENT_APN_URI, prefer, null, null);
				return true;
			}
			boolean written = false;
			for (Map<String, String> apn : getAllAPNInfo()) {
				String[] fixed = expected(apn);
				if (fixed == null || CheckApn(apn, operatorType)) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("proxy", fixed[0]);
				values.put("port", fixed[1]);
				written |= resolver.update(APN_URI, values, "_id=?", new String[] { apn.get("id") }) > 0;
			}
			return written;
		} catch (SecurityException e) {
			Log.e(TAG, "APN write refused: " + e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "no APN provider: " + e);
		}
		return false;
	}

	/** Repairs the APNs for the SIM's operator. */
	public boolean startSetApn() {
		return FixApn(SystemManager.getInstance().getOperatorType());
	}
}
