/*
 * Sends HTTP or HTTPS form GETs, form POSTs and raw-body POSTs through one connection field,
 * `httpConn`, which `getHttpsConnection` replaces before every request. Callers queue headers and
 * form fields with `setHeader` and `setPostData`, and the next request sends them and then clears
 * them. A static cookie taken from a GET that answers 200 is replayed on later GETs and form POSTs
 * from every instance. A 302 from any request is followed by a recursive GET. Afterwards
 * `getResponse` exposes the final connection, so its body can be read with `getData` and saved
 * with `writeFile`.
 */
package com.zentezo.g3wlan.client.beijing.function.device;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpsMethod {
	
	/**
	 * Static outcome flags shared by all instances; the request methods only ever set them to true
	 * or 302, and nothing in this class resets them.
	 */
	public static boolean STATUSCODE_200 = false;
	public static boolean STATUSCODE_302 = false;
	public static int STATUSCODE = 200;
	/**
	 * Shared by all instances: replaced by the Set-Cookie value of each GET answered with 200
	 * (null when that header is absent), and sent as the Cookie header by `formGetMethod` and
	 * `formPostMethod`.
	 */
	static String cookie = null;
	/**
	 * Filled from a form POST answered with 200; no request in this class sends it back.
	 */
	public static String cookie2 = null;
	/**
	 * Queued for the next request only: cleared after connect, or on any exception.
	 */
	private HashMap<String,String>header = new HashMap<String,String>();
	private List<BasicNameValuePair> postForm = new ArrayList<BasicNameValuePair> ();
	private HttpURLConnection httpConn = null;
	/**
	 * Numbers the default file name in `writeFile`; it grows only after a successful write.
	 */
	int count = 0;
	/**
	 * URLs on the current GET redirect chain, used to stop redirect loops.
	 */
	private Set<String> redirectPath = new HashSet<String>();
	/**
	 * Captured at class load, before `getHttpsConnection` replaces the process-wide default, so
	 * `MyHostnameVerifier` can still delegate to the platform's own verifier.
	 */
	private static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	/**
	 * 存放header数据
	 * @param name
	 * @param value
	 */
	public void setHeader(String name,String value){
		// Setting the same name again replaces the earlier value; HashMap does not keep insertion
		// order.
		header.put(name, value);
	}
	/**
	 * post数据
	 * @param name
	 * @param value
	 */
	public void setPostData(String name,String value){
		// Duplicate names are kept and sent in insertion order.
		postForm.add(new BasicNameValuePair(name,value));
	}
	/**
	 * GET请求方法
	 * @param url
	 * @return responseCode
	 */
	public int formGetMethod(String url){
		Log.d("wifi", "url = " + url);
		// If no connection could be made, `httpConn` keeps its earlier value (null on a fresh
		// instance); a null makes the next call throw, which the catch below turns into -1.
		getHttpsConnection(url);
		int responseCode = -1;
		try {
			//设置请求方法
			httpConn.setRequestMethod("GET");
			//读取设置的header参数信息
			Set<String> names = header.keySet();
			Iterator<String> iter = names.iterator();
			while(iter.hasNext()){
				String name = iter.next();
				String value = header.get(name);
				httpConn.addRequestProperty(name, value);
			}
			if(cookie != null){
				Log.i("TAG", "setCookie");
				httpConn.addRequestProperty("Cookie", cookie);
			}
			//连接资源并读取资源获取状态码
			Log.v("TAG", "get connect");
			httpConn.connect();
			// Clearing after connect means the queued headers apply to this one request and not to
			// redirects or later calls.
			header.clear();
			responseCode = httpConn.getResponseCode();
			Log.v("TAG", "get responseCode = " + responseCode);
			//若状态码为200
			//读取返回的cookie信息，然后保存
			if(responseCode == 200){
				cookie = httpConn.getHeaderField("Set-Cookie");
				STATUSCODE_200 = true;
				Log.v("TAG", "getCookie = " + (cookie != null));
				Map <String, List<String>> ma = httpConn.getHeaderFields();
				Iterator<String> iterat = ma.keySet().iterator();
				while(iterat.hasNext()){
					String keyget = iterat.next();
					Log.v("TAG", "keyget = " + keyget);
				}
			}
			//若状态码为302
			//进行跳转操作，递归调用此方法，传入location的值
			if(responseCode == 302){
				STATUSCODE = 302;
				STATUSCODE_302 = true;
				Log.v("wifi", "==============================302=================================");
				String locationValue = httpConn.getHeaderField("location");
				Log.v("wifi", "golocationGet="+locationValue);
				// Example: GET A answers 302 to B, and B answers 302 to A; A is already in
				// `redirectPath`, so the result is -1 instead of endless recursion. A redirect
				// straight back to `url` also gives -1.
				if(url.equals(locationValue) || redirectPath.contains(locationValue)){
					responseCode = -1;
				} else {
					// Added before recursing and removed afterwards, so the set holds only the
					// chain in progress.
					redirectPath.add(url);
					// The final hop's code becomes this call's result, and `httpConn` now refers
					// to the final hop's connection.
					responseCode = formGetMethod(locationValue);
					redirectPath.remove(url);
				}
			}
		} catch (Exception e) {
			header.clear();
			e.printStackTrace();
			Log.v("TAG", "getMethod Excepiont = " + e.getMessage());
			// Any failure, including one in a nested redirect, gives -1.
			responseCode = -1;
		}
		return responseCode;
	}
	/**
	 * post数据方法
	 * @param url
	 * @return responseCode
	 */
	public int formPostMethod(String url){
		getHttpsConnection(url);
		int responseCode = -1;
		try {
			//设置请求方法和header信息
			httpConn.setRequestMethod("POST");
			Set<String> names = header.keySet();
			Iterator<String> iter = names.iterator();
			while(iter.hasNext()){
				String name = iter.next();
				String value = header.get(name);
				Log.v("TAG", "name = " + name + " value = " + value);
				httpConn.addRequestProperty(name, value);
			}
			if(cookie != null){
				Log.i("TAG", "setCookie");
				httpConn.addRequestProperty("Cookie", cookie);
			}
			//连接资源连接
			httpConn.connect();
			Log.e("mywifi", "post fields = " + postForm.size());
			//写入post数据
			DataOutputStream daos = new DataOutputStream(httpConn.getOutputStream());
			// The queued fields are URL-form-encoded into one body, for example name/value pairs
			// a=1 and b=x y become a=1&b=x+y.
			byte postData[] = EntityUtils.toByteArray(new UrlEncodedFormEntity(postForm));			
			Log.e("mywif", "post===date== length " + postData.length);
			daos.write(postData);
			daos.flush();
			daos.close();
			header.clear();
			postForm.clear();
			responseCode = httpConn.getResponseCode();
			//若返回302则跳转
			if(responseCode == 302){
				Log.v("wifi", "==============================302=================================");
				String locationValue = httpConn.getHeaderField("location");
				Log.v("wifi", "golocationGet="+locationValue);
				// The redirect target is fetched with GET, not POST. The POST URL is not added to
				// `redirectPath`, so loop detection starts at the target.
				responseCode = formGetMethod(locationValue);
			} 
			//若返回200则将cookie2保存
			else if(responseCode == 200){
				// A successful form POST stores its cookie in `cookie2`, leaving `cookie`
				// unchanged.
				cookie2 = httpConn.getHeaderField("Set-Cookie");
				Log.v("TAG", "cookie2 = " + (cookie2 != null));
				Map <String, List<String>> ma = httpConn.getHeaderFields();
				Iterator<String> iterat = ma.keySet().iterator();
				while(iterat.hasNext()){
					String key = iterat.next();
					Log.v("TAG", "key = " + key);
				}
			}
		} catch (Exception e) {
			header.clear();
			postForm.clear();
			Log.v("TAG", "post exception = " + e.getMessage());
			responseCode = -1;
		}
		return responseCode;
	}
	/**
	 * 通过xml数据post数据到资源
	 * @param url
	 * @param data
	 * @return responseCode
	 */
	public int xmlPostMethod(String url,String data){
		// Sends `data` as the raw body; unlike the form methods, this one never adds the stored
		// cookie.
		getHttpsConnection(url);
		int responseCode = -1;
		try {
			//设置请求方法及header信息
			httpConn.setRequestMethod("POST");
			Set<String> names = header.keySet();
			Iterator<String> iter = names.iterator();
			while (iter.hasNext()) {
				String name = iter.next();
				String value = header.get(name);
				Log.v("TAG", "name = " + name + " value = " + value);
				httpConn.addRequestProperty(name, value);
			}
			httpConn.addRequestProperty("Accept-Charset","UTF-8");
			httpConn.addRequestProperty("User-Agent", "G3WLAN");
			//连接资源
			httpConn.connect();
			DataOutputStream daos = new DataOutputStream(httpConn.getOutputStream());
			// Encoded with the platform default charset; the logged figure is the character count,
			// which differs from the byte count for non-ASCII text.
			byte postData[] = data.getBytes();
			Log.e("mywif", "post===data== length " + data.length());
			daos.write(postData);
			daos.flush();
			daos.close();
			header.clear();
			// Form fields queued before this call are discarded even though this method does not
			// send them.
			postForm.clear();
			Log.v("TAG", "postlength = " + httpConn.getOutputStream().toString());
			responseCode = httpConn.getResponseCode();
			Log.v("TAG", "response Code = " + responseCode);
			Log.v("TAG", "response Length = " + httpConn.getContentLength());
			//若返回302则跳转
			if(responseCode == 302){
				Log.v("wifi", "==============================302=================================");
				String locationValue = httpConn.getHeaderField("location");
				Log.v("wifi", "golocationGet=" + locationValue);
				responseCode = formGetMethod(locationValue);
			} 
		} catch (Exception e) {
			header.clear();
			postForm.clear();
			Log.v("TAG", "post exception = " + e.getMessage());
			responseCode = -1;
		}
		return responseCode;
	}
	
	/**
	 * After a redirect this is the last hop's connection; callers read its body, for example with
	 * `getData(getResponse().getInputStream())`.
	 */
	public HttpURLConnection getResponse(){
		return httpConn;
	}
	/**
	 * 获取返回的流数据
	 * @param is
	 * @return
	 */
	public byte[] getData(InputStream is){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte buff[] = new byte[128];
		int read = 0;
		try {
			while((read = is.read(buff))!=-1){
				baos.write(buff, 0, read);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("TAG", "getData's ioexception:"+e.getMessage());
			return null;
		}
	}
	/**
	 * 将数据写入文件
	 * @param data
	 * @param path
	 */
	public void writeFile(byte data[],String path){
		// Paths are resolved under /sdcard. A null path uses a name built from `count`, so a
		// failed write reuses the same name next time. FileOutputStream truncates an existing
		// file.
		Log.v("TAG", "write file");
		File file = null;
		if(path!=null)
			file = new File("/sdcard/"+path);
		else
			file = new File("/sdcard/shanghaiCMCC"+count+".txt");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
				count++;
				Log.v("mywifi", "count = " + count);
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * 区别http和https连接方式，并设置相关参数
	 * @param urlStr
	 */
	public void getHttpsConnection(String urlStr){
		try {  
			if(!urlStr.startsWith("https")){
				Log.v("wifi", "create httpconnection");
				URL url = new URL(urlStr);
				httpConn = (HttpURLConnection) url.openConnection();
				// The static call turns off automatic redirects for every HttpURLConnection in the
				// process. Together with the per-instance setting below, this returns each 302 to
				// the request methods to handle.
				HttpURLConnection.setFollowRedirects(false);
				httpConn.setDoInput(true);
				httpConn.setDoOutput(true);
				httpConn.setReadTimeout(15*1000);  
				httpConn.setConnectTimeout(15*1000);
				httpConn.setUseCaches(false);
				httpConn.setRequestProperty("User-Agent", "G3WLAN"); 
				httpConn.setRequestProperty("Accept", "text/html, application/xml;q=0.9, application/xhtml+xml, image/png, image/jpeg, image/gif, image/x-xbitmap, */*;q=0.1");
				httpConn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
				httpConn.setRequestProperty("Accept-Charset", "iso-8859-1, utf-8, utf-16, *;q=0.1");
				httpConn.setRequestProperty("Connection", "Keep-Alive, TE");
				httpConn.setInstanceFollowRedirects(false);
			} else {
				Log.v("wifi", "create httpsconnection");
				//信任https自定义信任管理器 
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, new TrustManager[] { new myTrustManager() }, new SecureRandom());  
				// These defaults are process-wide and must be set before `openConnection`, because
				// a new HttpsURLConnection takes the current default socket factory and hostname
				// verifier when it is created.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				String host = new URL(urlStr).getHost();
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier(host));
				URL url = new URL(urlStr);
				httpConn = (HttpURLConnection) url.openConnection();
				HttpURLConnection.setFollowRedirects(false);
				httpConn.setDoInput(true);
				httpConn.setDoOutput(true);
				httpConn.setReadTimeout(15*1000);  
				httpConn.setConnectTimeout(15*1000);
				httpConn.setUseCaches(false);
				httpConn.setRequestProperty("User-Agent", "G3WLAN"); 
				httpConn.setRequestProperty("Accept", "text/html, application/xml;q=0.9, application/xhtml+xml, image/png, image/jpeg, image/gif, image/x-xbitmap, */*;q=0.1");
				httpConn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
				httpConn.setRequestProperty("Accept-Charset", "iso-8859-1, utf-8, utf-16, *;q=0.1");
				httpConn.setRequestProperty("Connection", "Keep-Alive, TE");
				httpConn.setInstanceFollowRedirects(false);
			}
		} catch (Exception e) {
			// On failure `httpConn` is left unchanged, so the request method works on whatever it
			// held before.
			Log.v("TAG", "initConnection exception = " + e.getMessage());
		}
	}
	/**
	 * 自定义HostName认证类
	 */
	class MyHostnameVerifier implements HostnameVerifier{

		/**
		 * Stored at construction; `verify` consults only `defaultHostnameVerifier`, with the host
		 * it is given.
		 */
		private String hostname;
		public MyHostnameVerifier(String hostName){
			this.hostname = hostName;
		}
		public boolean verify(String host, SSLSession session) {
			return defaultHostnameVerifier.verify(host, session);
		}
	}
	/**
	 * 自定义TrustManager类
	 */
	class myTrustManager implements X509TrustManager{

		/**
		 * Private constructor; instances are created only by the outer class.
		 */
		private myTrustManager(){
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		/**
		 * Checks the chain against the platform's default trust store: a null KeyStore selects it,
		 * and the first X509TrustManager found makes the decision, throwing if the chain is not
		 * trusted. Lookup errors are wrapped in CertificateException, so the handshake fails
		 * instead of proceeding.
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						((X509TrustManager) tm).checkServerTrusted(chain, authType);
						return;
					}
				}
			} catch (NoSuchAlgorithmException e) {
				throw new CertificateException(e);
			} catch (KeyStoreException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
		
	}
}
