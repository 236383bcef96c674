/*
 * Talks to a portal server over HTTP for login, SMS code requests and an offline GET. loginAprot
 * and sendSMS each build a fresh Apache HttpClient with the 6-second limits from TimeOutTimer and
 * POST a UTF-8 form to the base URL plus a fixed action path. They return the response body, null
 * when the status is not 200, or a fixed sentinel string when the request fails. loginOffline uses
 * HttpURLConnection instead and reads the body through getData.
 */
package com.zentezo.g3wlan.client.beijing.function.aripot;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApriontLogin {
	
	/**
	 * Appended after a slash to the caller's base URL, so a base of X is posted to as
	 * X/portalLogon.do.
	 */
	private final String LOG_ON_ACTION= "portalLogon.do";//	登陆 action
	private final String SEND_SMS_ACTION = "assginCodeForMobile.do";// 发短信
	
	
	/**
	 * Returns the body text on HTTP 200, null on any other status, and the sentinel set in the
	 * catch block when the request throws an IOException; other exception types are not caught
	 * here.
	 */
	public String loginAprot(String loginurl, String phonumber, String password){
		String resulmsg = null;
		List<BasicNameValuePair> strdata = new ArrayList<BasicNameValuePair>();
    	strdata.add(new BasicNameValuePair("userId", phonumber));
    	strdata.add(new BasicNameValuePair("password", password));
    	strdata.add(new BasicNameValuePair("language", "zh"));
    	try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(strdata, "UTF-8");
			// A new client is built on each call, so no connection state carries over between
			// logins.
			HttpClient client = new DefaultHttpClient(TimeOutTimer());
			HttpPost post = new HttpPost(loginurl+"/"+ LOG_ON_ACTION);
			post.setEntity(request);
			HttpResponse httpResp = client.execute(post);
			Log.v("dongjie","Recode=="+ httpResp.getStatusLine().getStatusCode());
			if(httpResp.getStatusLine().getStatusCode() == 200){
				 resulmsg = EntityUtils.toString(httpResp.getEntity());
				 if(resulmsg == null){
					 resulmsg = EntityUtils.toString(httpResp.getEntity());
					 resulmsg = null;
				 }else{
					 Log.v("dongjie","Recode=="+resulmsg);
				 }
			 }
			// Shuts down the client's connection manager to release its connections; this line is
			// not reached when execute throws.
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			Log.v("dongjie","e message=="+e.getMessage());
			resulmsg = "fuwuqiyichang";
		}
    	return resulmsg;
	}
		//设置连接超时
	public BasicHttpParams TimeOutTimer(){
		// Builds new parameters on each call: 6000 ms to establish the connection and 6000 ms of
		// socket read inactivity before the request fails with an exception.
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
		HttpConnectionParams.setSoTimeout(httpParameters, 6000);
		return httpParameters;
	} 
	//发送短信
	public String sendSMS(String loginurl , String phonenumber){
		// Returns the raw body on 200 unless its JSON has result equal to fail, in which case it
		// returns the message field instead. A non-200 status yields null, and any exception,
		// including a body that is not valid JSON, yields the sentinel string.
		String resulmsg = null;
		List<BasicNameValuePair> strdata = new ArrayList<BasicNameValuePair>();
	    strdata.add(new BasicNameValuePair("phone", phonenumber));
	    strdata.add(new BasicNameValuePair("language", "zh"));
	    strdata.add(new BasicNameValuePair("cache", "false"));
	    try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(strdata, "UTF-8");
			HttpClient client = new DefaultHttpClient(TimeOutTimer());
			HttpPost post = new HttpPost(loginurl+"/"+ SEND_SMS_ACTION);
			post.setEntity(request);
			HttpResponse httpResp = client.execute(post);
			if(httpResp.getStatusLine().getStatusCode() == 200) {
				resulmsg = EntityUtils.toString(httpResp.getEntity());
				if(resulmsg == null) {
					resulmsg = "xitongfangman";
				}else{
					Log.v("dongjie","reslut+msm=="+resulmsg);
					JSONObject json = new JSONObject(resulmsg);
					// optString returns an empty string for a missing key, so a body without a
					// result field is returned unchanged.
					if(json.optString("result").equals("fail")){
						resulmsg = json.optString("message");
					}
				}
			}
		} catch (Exception e) {
			Log.v("dongjie","e message=="+e.getMessage());
			resulmsg = "xitongfangman";
		}
		return resulmsg;
	}
	
	/**
	 * 离线客户端认证
	 */
	public String loginOffline(String ulr) {
		// Sends a GET to the full URL given and returns the body decoded with the platform default
		// charset on HTTP 200, or null otherwise. Every exception is swallowed, and the finally
		// block disconnects whenever a connection was opened.
		HttpURLConnection nuoupHttpURLConnection = null;
		try {
			URL url = new URL(ulr);
			nuoupHttpURLConnection = (HttpURLConnection) url.openConnection();
			nuoupHttpURLConnection.setDoInput(true);
			nuoupHttpURLConnection.setDoOutput(false);
			nuoupHttpURLConnection.setRequestMethod("GET");
			nuoupHttpURLConnection.connect();
			if (nuoupHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream mInputStream = nuoupHttpURLConnection.getInputStream();
				byte[] data = getData(mInputStream);
				mInputStream.close();
				// If getData returned null after a read error, this constructor throws; the catch
				// swallows it and the method returns null.
				String str  = new String(data);
				return str;
			}
		} catch (Exception e) {
		} finally {
			if (nuoupHttpURLConnection != null) {
				nuoupHttpURLConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Copies the stream into memory 128 bytes at a time until read returns -1, so the result holds
	 * the whole body. Returns null if a read fails, and leaves closing the stream to the caller.
	 */
	public byte[] getData(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		int len = 0;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
