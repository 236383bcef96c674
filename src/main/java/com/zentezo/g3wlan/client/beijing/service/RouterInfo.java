/*
 * Sends usage, order, action-count and recommendation-count reports to the log server as GBK form
 * posts. Each public method names an action path and its name-value fields and passes them to
 * post, which returns the status number from the reply. Every request goes to baseUrl plus the
 * action, and each post builds its own HTTP client and shuts it down.
 */
package com.zentezo.g3wlan.client.beijing.service;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 向日志服务器上报：使用情况(router_info)、套餐订购记录、操作计数和VGOP计数。
 * 应答为GBK的 &lt;response&gt;&lt;status&gt;0&lt;/status&gt;...，0表示已接收。
 */
public class RouterInfo {
	private Context context;

	public RouterInfo(Context context) {
		this.context = context;
	}

	/**
	 * The mscplog.url system property overrides the default base, which must end in a slash
	 * because action names are appended directly.
	 */
	private static String baseUrl() {
		return System.getProperty("mscplog.url", "http://203.0.113.10:9091/mscp/business/");
	}

	/** 使用情况上报，返回服务器的status（0为成功） */
	public int getReultForHttpPostLogin(String phonenumber, int code, String flag, String cid, String mode)
			throws ClientProtocolException, IOException {
		// The int code is sent as its decimal text.
		return post("routerInfo.action", "phonenumber", phonenumber, "code", code + "",
				"flag", flag, "cid", cid, "mode", mode);
	}

	/** 套餐订购记录上报，成功返回"1" */
	public String getReultForHttpPostMeal(String phonenumber, String bussinessInfo)
			throws KeyManagementException, UnrecoverableKeyException, ClientProtocolException,
			KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		int status = post("orderLog.action", "phonenumber", phonenumber, "bussinessinfo", bussinessInfo);
		// A status of 0 maps to "1", 1 maps to "-1", and anything else maps to its decimal text,
		// so 7 becomes "7" and a missing status (-1) also reads "-1".
		return status == 0 ? "1" : status == 1 ? "-1" : status + "";
	}

	/** 操作计数上报，返回status（0为成功） */
	public int getReultForHttpPostLogout(String phonenumber, String laterRegister, String downloadRefresh,
			String marvellousApp, String todayCount, String flowRanking, String networkClient,
			String eClient, String date) throws ClientProtocolException, IOException,
			KeyManagementException, UnrecoverableKeyException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException {
		return post("actionLog.action", "phonenumber", phonenumber, "laterregister", laterRegister,
				"downloadrefresh", downloadRefresh, "marvellousapp", marvellousApp,
				"todaycount", todayCount, "flowranking", flowRanking, "networkclient", networkClient,
				"eclient", eClient, "date", date);
	}

	/** VGOP推荐计数上报，返回status（0为成功） */
	public int getReultForHttpPostLoggerVgop(String phonenumber, String movePurpose, String moveTransact,
			String preferentialPurpose, String preferentialTransact, String wlanPurpose,
			String wlanTransact, String date) throws ClientProtocolException, IOException,
			KeyManagementException, UnrecoverableKeyException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException {
		return post("vgopLog.action", "phonenumber", phonenumber, "movepurpose", movePurpose,
				"movetransact", moveTransact, "preferentialpurpose", preferentialPurpose,
				"preferentialtransact", preferentialTransact, "wlanpurpose", wlanPurpose,
				"wlantransact", wlanTransact, "date", date);
	}

	/** 以表单POST上报，返回应答中的status，没有status时为-1 */
	private int post(String action, String... fields) throws ClientProtocolException, IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// fields alternates name and value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name, which has no value.
		for (int i = 0; i < fields.length; i += 2) {
			// A field with a null value is left out of the form rather than sent empty.
			if (fields[i + 1] != null) {
				form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
			}
		}
		HttpPost post = new HttpPost(baseUrl() + action);
		// The form is encoded as GBK, the same charset used to read the reply.
		post.setEntity(new UrlEncodedFormEntity(form, "GBK"));
		HttpParams params = new BasicHttpParams();
		// Allows 10 seconds to connect and 10 seconds while waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(post);
			// A non-200 reply gives -1, the same result as a reply without a status tag.
			if (response.getStatusLine().getStatusCode() != 200) {
				return -1;
			}
			String content = EntityUtils.toString(response.getEntity(), "GBK");
			int start = content.indexOf("<status>");
			int end = content.indexOf("</status>");
			if (start == -1 || end < start) {
				return -1;
			}
			try {
				// 8 is the length of "<status>"; for <status> 0 </status> the trimmed text parses
				// to 0.
				return Integer.parseInt(content.substring(start + 8, end).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		} finally {
			// Shutting down the connection manager in finally releases the client on every path,
			// including early returns and exceptions.
			client.getConnectionManager().shutdown();
		}
	}
}
