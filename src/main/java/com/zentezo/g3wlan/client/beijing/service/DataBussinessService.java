/*
 * Asks the business server whether one category's package file is newer and, if so, replaces that
 * category's local rows and its stored version. The reply is buffered whole and then read twice:
 * getTag scans it for the status and version tags, and DBBusinessAdapter.parseXml builds the
 * categories.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.content.Context;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.activity.bussiness.CategoryList;
import com.zentezo.g3wlan.client.beijing.activity.database.DateBaseInformation;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 业务文件版本检查：服务器有更新的套餐文件时，替换本地业务表并保存新的版本号
 */
public class DataBussinessService {
	private Context context;

	public DataBussinessService(Context context) {
		this.context = context;
	}

	/**
	 * 请求 url?code=&type=&version=，应答为 &lt;status&gt;、&lt;version&gt; 和（有新文件时）各 CategoryList。
	 * @param type GPRS、WLAN 或 OTHER
	 * @return 1 检查成功（有新文件时已替换），0 失败
	 */
	public int updateBussinessFile(String url, String code, String type, String version) {
		try {
			// Only code and version are URL-encoded; type is sent as given.
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?code="
					+ URLEncoder.encode(code, "utf-8") + "&type=" + type
					+ "&version=" + URLEncoder.encode(version, "utf-8")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return 0;
			}
			InputStream in = conn.getInputStream();
			byte[] data;
			// The finally block closes the stream and the connection even when reading fails, so
			// all later work uses only the buffered bytes.
			try {
				data = com.zentezo.g3wlan.client.beijing.util.Util.getData(in);
			} finally {
				in.close();
				conn.disconnect();
			}
			String xml = new String(data, "utf-8");
			// A missing status tag gives null, which also fails this check.
			if (!"0".equals(getTag(xml, "status"))) {
				return 0;
			}
			DBBusinessAdapter db = new DBBusinessAdapter(context);
			ArrayList<CategoryList> lists = db.parseXml(new ByteArrayInputStream(data));
			String newVersion = getTag(xml, "version");
			// An empty list or an absent version means there is no new file: nothing changes, and
			// the result is still 1, as it is for an unknown type.
			if (lists != null && lists.size() > 0 && newVersion != null) {
				DateBaseInformation info = new DateBaseInformation(context);
				if ("GPRS".equals(type)) {
					// The version is saved last, so if the delete or insert throws, the old
					// version stays and the next check asks for the file again.
					db.deleteBusinessGPRS();
					db.insertBusinessGPRS(lists);
					info.saveBusinessVersionGPRS(newVersion);
				} else if ("WLAN".equals(type)) {
					db.deleteBusinessWlan();
					db.insertBusinessWlan(lists);
					info.saveBusinessVersionWLAN(newVersion);
				} else if ("OTHER".equals(type)) {
					db.deleteBusinessOther();
					db.insertBusinessOther(lists);
					info.saveBusinessVersionOther(newVersion);
				}
			}
			return 1;
		} catch (Exception e) {
			Log.e("appdev", "updateBussinessFile " + type + ": " + e.getMessage());
			return 0;
		}
	}

	private static String getTag(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start == -1 || end < start) {
			return null;
		}
		// The 2 covers the angle brackets. For <status>0</status>, start is 0 and the substring
		// runs from 8 up to the closing tag, giving "0" after trim. Only the first opening tag and
		// the first closing tag count.
		return xml.substring(start + tag.length() + 2, end).trim();
	}
}
