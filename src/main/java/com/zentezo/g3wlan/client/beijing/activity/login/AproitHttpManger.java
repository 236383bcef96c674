/*
 * Sends a GET request to the given URL. On a 200 response it reads the whole body through getData
 * and logs it. Any exception is caught, and the connection is disconnected in the finally block
 * whether or not the request succeeds.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AproitHttpManger {


	public static boolean pingBaidu(String url) {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			/** 设置可以从连接中读取数据 默认是true **/
			conn.setDoInput(true);
			conn.setDoOutput(false);
			/** 设置请求的方式为GET 默认也是get **/
			conn.setRequestMethod("GET");
			/** 设置读取数据的超时时间 **/
			conn.setReadTimeout(6000);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				try {
					byte[] data = getData(is);
					String date = new String(data);
					Log.v("dongjie", "data" + date);
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;

	}

	/*** 读取输入流中的全部数据 **/
	public static byte[] getData(InputStream is) {
		// Copies the stream in 128-byte chunks until read returns -1, and returns null if an
		// IOException occurs.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		int index = -1;
		try {
			while ((index = is.read(buffer)) != -1) {
				baos.write(buffer, 0, index);
			}
			baos.flush();
			return baos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
