/*
 * Keeps records of changes to the user's plan business in the private SharedPreferences file
 * "BussinessInfo", keyed by timestamp. Records can be read back one key at a time or all together,
 * and deleted by key. GetInstantiation returns one shared instance, and getData(InputStream) reads
 * a whole stream into bytes.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * @Description 该类实现了对用户套餐业务修改记录存储的相关操作
 * WirteFileUpdateTo() 存储业务的修改记录
 * getData() 获取当前时间
 * ReadFileUpdateTo() 获取已存储的业务数据记录
 * getAllBusiness() 返回所有存储的数据
 * **/
public class FileMealBussuiessUpdate {

	public static String path = Environment.getExternalStorageDirectory() + "/";
	private SharedPreferences sp = null;
	public static FileMealBussuiessUpdate fileMealBussuiessUpdate =null;
	public File file = null;
	private PrintWriter printWriter = null;
	private SimpleDateFormat simpleDateFormat=null;
	public Context context;

	public FileMealBussuiessUpdate(Context context) {
		this.context = context;
		sp=context.getSharedPreferences("BussinessInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later calls return that same instance and ignore con.
	 */
	public static FileMealBussuiessUpdate GetInstantiation(Context con) {
		if (fileMealBussuiessUpdate == null)
			fileMealBussuiessUpdate = new FileMealBussuiessUpdate(con);
		return fileMealBussuiessUpdate;

	}
	public String getData() {
		if (simpleDateFormat==null) {
			simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		}
		// Zero-padded fields from year down to second, joined by hyphens, so the keys sort as text
		// in time order.
		return simpleDateFormat.format(System.currentTimeMillis());
	}

	public void WirteFileUpdateTo(String buss) {
		String time=getData();
		String key=time;
		// A second record in the same second gets a numbered key instead of overwriting the first.
		for (int n=1; sp.contains(key); n++) {
			key=time+"-"+n;
		}
		SharedPreferences.Editor edit=sp.edit();
		edit.putString(key, buss);
		// commit writes synchronously before this method returns.
		edit.commit();
	}
	public String ReadFileUpdateTo(String keyString){
		// A missing key returns the empty string rather than null.
		return sp.getString(keyString, "");
		
	}
	public HashMap<String,String> getAllBusiness(){
		// Includes the numbered keys made for records that share a second.
		HashMap<String, String> mSource=(HashMap<String, String>) sp.getAll();
		return mSource;
	}
	public void Filedelete(String time){
		SharedPreferences.Editor edit=sp.edit();
		edit.remove(time);
		edit.commit();
	}
	/**
	 * Copies the stream in 128-byte chunks and always closes it; returns null if a read fails.
	 */
	public byte[] getData(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[128];
		int len = -1;
		byte[] data = null;
		try {
			while ((len = inputStream.read(bytes)) != -1) {
				byteArrayOutputStream.write(bytes, 0, len);

			}
			byteArrayOutputStream.flush();
			data = byteArrayOutputStream.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;

	}

}
