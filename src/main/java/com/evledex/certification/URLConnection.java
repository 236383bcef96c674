/*
 * Sends a form-encoded POST and returns the reply decoded as gb2312, or a fixed error text
 * beginning msg|||| when the request fails. postHttps drives the flow: fromPostMethod opens the
 * connection through getHttpsConnection, writes the form and returns the status code, and
 * postHttps then reads the body through getResponse and getData. The open connection lives in
 * httpConn and the form pairs in postForm between these calls, so one instance cannot serve two
 * requests at once.
 */
package com.evledex.certification;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class URLConnection {
	/**
	 * Holds whichever connection getHttpsConnection opened last; the other methods all read it
	 * from here.
	 */
	private HttpURLConnection httpConn = null;
	/**
	 * Pairs for one request; fromPostMethod clears it on both its success and failure paths, so
	 * pairs never carry into the next post.
	 */
	private List<BasicNameValuePair> postForm = new ArrayList<BasicNameValuePair>();

	public void getHttpsConnection(String uri) {
		try {
			// A plain prefix check, so an upper-case HTTPS scheme takes this branch, which sets
			// device-style headers but no timeouts, cache setting or content type.
			if (!uri.startsWith("https")) {
				URL url = new URL(uri);
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setDoInput(true);
				httpConn.setDoOutput(true);
				httpConn.setRequestProperty("User-Agent", "MOT-MT710_CMCC/1.0 OMS/1.5 (Linux; Android) Releas");
				httpConn
						.setRequestProperty(
								"Accept",
								"text/html, application/xml;q=0.9, application/xhtml+xml, image/png, image/jpeg, image/gif, image/x-xbitmap, */*;q=0.1");
				httpConn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
				httpConn.setRequestProperty("Accept-Charset", "iso-8859-1, utf-8, utf-16, *;q=0.1");
				httpConn.setRequestProperty("Connection", "Keep-Alive, TE");
			} else {
				// certificate and host name checks use the platform defaults.
				httpConn = (HttpsURLConnection) (new URL(uri)).openConnection();
				// 不自动处理重定向
				HttpURLConnection.setFollowRedirects(false);
				// 设置输入输出流
				httpConn.setDoInput(true);
				httpConn.setDoOutput(true);
				// 设置连接超时
				httpConn.setReadTimeout(60000);
				// setFollowRedirects above is static and changes the default for every
				// HttpURLConnection created later in the process, while setInstanceFollowRedirects
				// below covers only this one.
				httpConn.setConnectTimeout(60000);
				// 设置不使用缓存
				httpConn.setUseCaches(false);
				// 设置请求属性
				httpConn.setRequestProperty("Accept-Charset", "gb2312");
				httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpConn.setRequestProperty("User-Agent", "G3WLAN");
				// 设置是否自动重定向
				httpConn.setInstanceFollowRedirects(false);
			}
		} catch (Exception e) {
			// Failures are only logged and httpConn keeps its previous value, null on first use;
			// the caller's next call on it then throws, which fromPostMethod turns into -1.
			Log.v("TAG", "initConnection exception = " + e.getMessage());
		}
	}

	/**
	 * Maps the status from fromPostMethod to the return value: 200 and 302 read and decode the
	 * body, -1 (any exception while posting) gives the network-error text, and other codes give
	 * the unknown-error text.
	 */
	public String postHttps(String uri, Map<String, String> params) {

		// Default text, returned unchanged when reading the body throws.
		String result = "msg||||网络异常";

		int responseSPG = fromPostMethod(uri, params);

		Log.v("wifi", "responseSPG = " + responseSPG);

		byte[] data = null;

		if (responseSPG == HttpURLConnection.HTTP_OK || responseSPG == HttpURLConnection.HTTP_MOVED_TEMP) {
			InputStream in = null;
			try {
				in = getResponse().getInputStream();
				data = getData(in);
				// Switched before decoding, so a decoding failure returns this text; a null body
				// overrides it.
				result = "msg||||编码异常";
				if (data == null) {
					result = "msg||||数据异常";
					return result;
				}
			} catch (IllegalStateException e) {
				return result;
			} catch (IOException e) {
				return result;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.v("TAG", "close exception = " + e.getMessage());
					}
				}
				// Runs in finally, so the connection is closed before decoding, which works only
				// on the bytes already read.
				getResponse().disconnect();
			}

			try {

				// The body is decoded as gb2312 whatever charset the response declares.
				result = new String(data, "gb2312");

			} catch (UnsupportedEncodingException e) {
				return result;
			}

			Log.v("wifi", "获取到的内容" + result);

		} else if (responseSPG == -2) {

			Log.v("wifi", "exception");

			result = "msg||||wifi异常";

		} else if (responseSPG == -1) {

			result = "msg||||网络异常";

		} else {

			result = "msg||||未知异常";
			// Other codes, such as 404, leave the connection open, so it is closed here.
			getResponse().disconnect();
		}

		return result;
	}

	/**
	 * Returns the HTTP status, or -1 when any step throws, including a null httpConn after opening
	 * failed; the form fields are written in the map's iteration order.
	 */
	public int fromPostMethod(String uri, Map<String, String> nameAndValue) {
		Log.v("wifi", "start https Post");
		DataOutputStream out = null;
		try {

			getHttpsConnection(uri);
			httpConn.setRequestMethod("POST");

			Set<String> nameSet = nameAndValue.keySet();
			Iterator<String> names = nameSet.iterator();
			while (names.hasNext()) {
				String name = names.next();
				String value = nameAndValue.get(name);
				BasicNameValuePair nameValuePair = new BasicNameValuePair(name, value);
				postForm.add(nameValuePair);
			}
			httpConn.connect();
			out = new DataOutputStream(httpConn.getOutputStream());
			// connect has already run, so the headers are fixed; UrlEncodedFormEntity encodes the
			// pairs, so a then b with values 1 and x y become a=1&b=x+y.
			byte[] data = EntityUtils.toByteArray(new UrlEncodedFormEntity(postForm));
			out.write(data);
			out.flush();
			out.close();
			postForm.clear();
			return httpConn.getResponseCode();

		} catch (Exception e) {
			postForm.clear();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ce) {
					Log.v("TAG", "close exception = " + ce.getMessage());
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
			Log.v("TAG", "post exception = " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Reads the stream to its end in 128-byte chunks and returns null if a read fails, discarding
	 * what was read; closing the stream is left to the caller.
	 */
	public byte[] getData(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = null;
		byte[] b = new byte[128];
		int len = 0;

		try {
			while ((len = is.read(b)) != -1) {
				baos.write(b, 0, len);
			}
			baos.flush();
			data = baos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
			Log.v("TAG", "getData's ioexception:" + e.getMessage());
			data = null;
		}

		return data;
	}

	/**
	 * Returns the connection the last post used, or null if no connection was ever opened.
	 */
	public HttpURLConnection getResponse() {
		return httpConn;
	}

	class MyHostnameVerifier implements HostnameVerifier {

		public MyHostnameVerifier(String host) {
		}

		@Override
		public boolean verify(final String hostname, SSLSession session) {
			return true;
		}

	}

	class myTrustManager implements X509TrustManager {

		private myTrustManager() {
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}
}
