/*
 * Process-wide HTTP helper that gives every caller one shared Apache HttpClient over a thread-safe
 * connection pool. post2String sends an XML body and get2String sends a GET; both read the whole
 * reply as a GBK string and then abort the request to free its connection. get2InputStream returns
 * the open response stream and leaves releasing the connection to the caller. The single client
 * keeps one cookie store, so cookies set by one reply are sent on later requests, and each request
 * prints that store through showHeader.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.util.Log;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求代理类
 * 
 */
public class HttpProxy {
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSSSS";
	/**
	 * Static and assigned only by the private constructor, which getInstance runs at most once.
	 */
	private static HttpClient client = null;
	private static HttpProxy instance = null;
	// http字符集设置
	private static String charSet = "GBK";

	/**
	 * Synchronized so that concurrent first calls cannot build two clients.
	 */
	public static synchronized HttpProxy getInstance() {
		if (instance == null) {
			instance = new HttpProxy();
		}
		return instance;
	}

	private HttpProxy() {
		// 使用线程安全的连接管理来创建httpclient
		HttpParams params = new BasicHttpParams();
		// 超时时间
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 90 * 1000);// 连接超时
		// 响应超时
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 90 * 1000);// 响应超时
		// GBK is used as the content charset for the client, the request body and the decoding of
		// replies.
		params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charSet);

		// 设置整个连接池的最大连接数
		ConnManagerParams.setMaxTotalConnections(params, 100);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// 设置通信协议
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only plain http on port 80 is registered, so an https URL has no scheme to connect with.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);

		client = new DefaultHttpClient(cm, params);
	}

	/**
	 * post返回String对象
	 * 
	 * @param url
	 * @param xmlDoc
	 * @return
	 */
	public String post2String(String url, String xmlDoc) throws Exception {
		HttpPost httppost = null;

		try {
			try {
				httppost = new HttpPost(url);
			} catch (Exception e) {

				throw e;
			}
			// The XML is encoded in GBK to match the Content-Type header set below.
			StringEntity reqEntity = new StringEntity(xmlDoc, charSet);
			httppost.setEntity(reqEntity);
			// 设置报文头
			httppost.setHeader("Content-Type", "text/xml;charset=" + charSet);

			HttpResponse response = client.execute(httppost);

			// 检查响应状态是否正常
			int recode = response.getStatusLine().getStatusCode();
			showHeader(client);
			Log.v("dongjie", "recode===" + recode);
			// EntityUtils reads the whole body before finally runs, so the abort there only frees
			// the connection and never cuts off the returned text.
			return EntityUtils.toString(response.getEntity(), charSet);
		} catch (Exception e) {
			Log.v("dongjie", "throw==" + e.getMessage());
			throw e;
		} finally {
			// httppost stays null if the constructor throws on a malformed URL, so abort is
			// guarded.
			if (httppost != null) {
				httppost.abort();
			}

		}

	}

	/**
	 * Reaches the cookie store by casting to AbstractHttpClient, which holds because client is
	 * always a DefaultHttpClient; it prints None when the store is empty, then a start marker.
	 */
	private void showHeader(HttpClient client) {
		// Get all the cookies
		CookieStore cookieStore=((AbstractHttpClient) client).getCookieStore();		
		List<Cookie> cookies=cookieStore.getCookies();
		if(cookies.isEmpty()){
			System.out.println("None");
		}
		System.out.println("begin println cookie.");
		 for (int i = 0; i < cookies.size(); i++) {
			 Cookie cookie=cookies.get(i);
			

		 }
	}
	/**
	 * get返回String对象
	 * 
	 * @param url
	 * @return
	 */
	public String get2String(String url) throws Exception {
		HttpGet httpget = null;

		try {
			try {
				httpget = new HttpGet(url);
			} catch (Exception e) {				
				throw e;
			}                        
			HttpResponse response = client.execute(httpget);
			// 检查响应状态是否正常
			int statusCode = response.getStatusLine().getStatusCode();
			showHeader(client);
			return EntityUtils.toString(response.getEntity(), charSet);

		} finally {
			if (httpget != null) {
				httpget.abort();
			}
		}
	}

	/**
	 * 返回输入流对象
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public InputStream get2InputStream(String url) throws Exception {
		// No abort or release: the pooled connection stays leased until the caller reads the
		// returned stream to the end or closes it.
		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = client.execute(httpget);
			// 检查响应状态是否正常
			int recode = response.getStatusLine().getStatusCode();
			Log.v("dongjie", "recode==" + recode);
			showHeader(client);
			InputStream is = (InputStream) response.getEntity().getContent();
			return is;
		} catch (Exception e) {
			// Log.e is given the exception message, which can be null for some exceptions.
			Log.e("dongjie", e.getMessage());
			throw e;
		}
	}

}
