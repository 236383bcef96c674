/*
 * Sends HTTP requests in two ways. formGetMethod and formPostMethod use a newly built HttpClient
 * that follows redirects and keep the response for getResponse(). The EDU methods use
 * HttpURLConnection and keep the connection for getResponseConnection(). Callers set headers and
 * form fields, call one request method, then read what it stored. Every request empties the header
 * map. getData, writeFile and the debug buffer help read replies and save them to external
 * storage.
 */
package com.zentezo.g3wlan.client.beijing.function.device;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * Http请求方法: formGetMethod/formPostMethod 通过HttpClient(结果为HttpResponse)，
 * EDU方法通过HttpURLConnection。证书和主机名按系统默认校验。与HttpsMethod相同: 每次请求后清空header和post数据。
 * 返回状态码，-2为网络(IO)异常，-1为其它异常。
 */
public class HttpMethod {

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/** 各次请求共用的cookie */
	private static final CookieStore cookies = new BasicCookieStore();
	/**
	 * Insertion order is kept, and a repeated name replaces the earlier value.
	 */
	private Map<String, String> header = new LinkedHashMap<String, String>();
	private List<BasicNameValuePair> postForm = new ArrayList<BasicNameValuePair>();
	private HttpResponse response;
	private HttpURLConnection httpConn;
	private StringBuilder debug = new StringBuilder();

	public void setHeader(String name, String value) {
		header.put(name, value);
	}

	public void setPostData(String name, String value) {
		postForm.add(new BasicNameValuePair(name, value));
	}

	/** GET请求，跟随跳转 */
	public int formGetMethod(String url) {
		// Only the header map is consumed here; form fields set before a GET stay for the next
		// POST.
		return execute(new HttpGet(url));
	}

	/** post表单数据 */
	public int formPostMethod(String url) {
		int code;
		try {
			HttpPost post = new HttpPost(url);
			// If building the entity fails, execute never runs, so the headers are cleared here
			// instead.
			post.setEntity(new UrlEncodedFormEntity(postForm, "utf-8"));
			code = execute(post);
		} catch (Exception e) {
			header.clear();
			code = -1;
		}
		postForm.clear();
		return code;
	}

	private int execute(HttpRequestBase request) {
		Log.v("wifi", request.getMethod() + " url = " + request.getURI());
		for (Iterator<Map.Entry<String, String>> it = header.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			request.setHeader(e.getKey(), e.getValue());
		}
		// Headers are copied onto this request before clearing, so they apply to exactly one
		// request.
		header.clear();
		try {
			SSLContext sc = SSLContexts.createDefault();
			// A new client per request. Its SSL socket factory uses the default context and
			// hostname verifier, and LaxRedirectStrategy follows redirects for POST as well as
			// GET.
			CloseableHttpClient client = HttpClients.custom()
					.setSSLSocketFactory(new SSLConnectionSocketFactory(sc, SSLConnectionSocketFactory.getDefaultHostnameVerifier()))
					.setDefaultCookieStore(cookies)
					.setRedirectStrategy(LaxRedirectStrategy.INSTANCE)
					.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
							.setSocketTimeout(TIMEOUT).build())
					.build();
			try {
				response = client.execute(request);
				if (response.getEntity() != null) {
					// Buffering reads the body into memory before the client closes, so
					// getResponse() can still be read afterwards.
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}
			} finally {
				client.close();
			}
			return response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			Log.v("TAG", "http io exception = " + e.getMessage());
			// -2 marks network I/O failures and -1 any other failure. In both cases the response
			// field still holds the previous request's reply.
			return -2;
		} catch (Exception e) {
			Log.v("TAG", "http exception = " + e.getMessage());
			return -1;
		}
	}

	public HttpResponse getResponse() {
		return response;
	}

	/** EDU GET请求(HttpURLConnection) */
	public int formGetMethodEDU(String url) {
		return connect(url, "GET");
	}

	/** EDU post请求(HttpURLConnection) */
	public int formPostMethodEDU(String url) {
		return connect(url, "POST");
	}

	private int connect(String url, String method) {
		int code;
		try {
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			// Only HTTPS connections get the default SSL factory and hostname verifier.
			if (httpConn instanceof HttpsURLConnection) {
				SSLContext sc = SSLContexts.createDefault();
				((HttpsURLConnection) httpConn).setSSLSocketFactory(sc.getSocketFactory());
				((HttpsURLConnection) httpConn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			}
			httpConn.setRequestMethod(method);
			httpConn.setReadTimeout(TIMEOUT);
			httpConn.setConnectTimeout(TIMEOUT);
			httpConn.setUseCaches(false);
			for (Map.Entry<String, String> e : header.entrySet()) {
				httpConn.addRequestProperty(e.getKey(), e.getValue());
			}
			if ("POST".equals(method)) {
				httpConn.setDoOutput(true);
				DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
				// The form fields are URL-encoded as UTF-8, the same body formPostMethod sends.
				out.write(EntityUtils.toByteArray(new UrlEncodedFormEntity(postForm, "utf-8")));
				out.close();
			}
			// getResponseCode makes the request. The connection is not disconnected, so the body
			// can be read through getResponseConnection().
			code = httpConn.getResponseCode();
		} catch (IOException e) {
			Log.v("TAG", "edu io exception = " + e.getMessage());
			code = -2;
		} catch (Exception e) {
			Log.v("TAG", "edu exception = " + e.getMessage());
			code = -1;
		}
		// Reached after success and failure alike, so these headers and fields are never reused.
		header.clear();
		postForm.clear();
		return code;
	}

	public HttpURLConnection getResponseConnection() {
		return httpConn;
	}

	/** 读取流中全部数据，出错返回null */
	public byte[] getData(InputStream is) {
		// Reads in 1 KB chunks until end of stream and closes the stream on both paths. The whole
		// reply is kept in memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte buff[] = new byte[1024];
		int read;
		try {
			while ((read = is.read(buff)) != -1) {
				baos.write(buff, 0, read);
			}
			is.close();
			return baos.toByteArray();
		} catch (IOException e) {
			Log.v("TAG", "getData's ioexception:" + e.getMessage());
			try {
				is.close();
			} catch (IOException ignored) {
			}
			return null;
		}
	}

	/** 将数据写入存储卡上的文件 */
	public void writeFile(byte data[], String path) {
		try {
			// The path is relative to the external storage root. An existing file is overwritten,
			// and failures are only logged.
			FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), path));
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			Log.v("TAG", "writeFile exception = " + e.getMessage());
		}
	}

	/** 记录调试信息 */
	public void editDebug(String text) {
		debug.append(text).append('\n');
	}

	/** 将调试信息写入文件 */
	public void comitDebug() {
		writeFile(debug.toString().getBytes(), "debug.txt");
		// The buffer is emptied after each write, and each commit replaces debug.txt with only the
		// lines logged since the last one.
		debug.setLength(0);
	}
}
