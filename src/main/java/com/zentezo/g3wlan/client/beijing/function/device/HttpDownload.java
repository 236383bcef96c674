/*
 * Downloads a URL to a file under the external storage root through FileUtils and reports the
 * result as an int code. Every download goes through getInputStreamFromURL. It opens the
 * connection, records the server's Content-Length in UpdateHospot.FILESIZE, and returns the body
 * stream or null. downFile keeps an existing file and downFile_BJWLAN replaces it. downloadFileDB
 * checks the written byte count against the recorded length, so the stream must be opened before
 * that check runs. Each method closes the stream it opened in its finally block.
 */
package com.zentezo.g3wlan.client.beijing.function.device;

import android.util.Log;

import com.zentezo.g3wlan.client.beijing.activity.more.UpdateHospot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownload {
	
	private URL url = null;
	
	/**
	 * Overwritten by downFile and downFile_BJWLAN with the stream's available() count, which
	 * covers only the bytes readable without blocking at that moment.
	 */
	public static int filelength = 242427;
	/**
	 * 
	 * @param urlStr 下载文件的url
	 * @param path 下载文件的目录
	 * @param fileName 下载文件的文件名
	 * @return 下载成功返回0，文件已存在返回1，失败返回-1
	 */
	public int downFile(String urlStr,String path,String fileName)
	{
		
		InputStream is = null;
		try {
			FileUtils fileUtils = new FileUtils();
			File file = null;
			// The existence check uses the same relative path that write2SDFromInput builds from
			// path + fileName.
			if (fileUtils.isFileExist(path + fileName))
			{
				is = null;
				return 1;
			}
			else
			{
				is = getInputStreamFromURL(urlStr);
				// A null stream from a failed or non-200 request makes this call throw, and the
				// catch below turns that into -1.
				filelength = is.available();
				file = fileUtils.write2SDFromInput(path, fileName, is);
				if (file == null){
					return -1;
				}
				else
				{
					return 0;
				}
			}
		} catch (Exception e) {
			Log.e("TAG", "downFile Exception:" + e.getMessage());
			e.printStackTrace();
			return -1;
		}finally
		{
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int downFile_BJWLAN(String urlStr, String path, String fileName) {
		InputStream is = null;
		try {
			FileUtils fileUtils = new FileUtils();
			File file = null;
			if (fileUtils.isFileExist(path + fileName)) {
				// The delete result is ignored. Opening the file for writing truncates it in any
				// case.
				fileUtils.deleteFile(path + fileName);
				// 如果文件已经存在就先删除
				is = getInputStreamFromURL(urlStr);
				filelength = is.available();
				file = fileUtils.write2SDFromInput(path, fileName, is);
				if (file != null) {
					return 0;
				} else {
					return -1;
				}
			} else {
				Log.e("TAG", "文件不存在");
				is = getInputStreamFromURL(urlStr);
				filelength = is.available();
				file = fileUtils.write2SDFromInput(path, fileName, is);
				if (file != null) {
					return 0;
				} else {
					return -1;
				}
			}
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private InputStream getInputStreamFromURL(String urlStr) {
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();

			// Only reads are bounded here; connecting uses the connection's default timeout.
			urlConn.setReadTimeout(5000);
			// 设置可进行输入
			urlConn.setDoInput(true);

			// 连接
			urlConn.connect();
			// getContentLength returns -1 when the server sends no length. That value is stored as
			// it is and later used as the expected size.
			UpdateHospot.FILESIZE = urlConn.getContentLength();
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = urlConn.getInputStream(); // 获取输入流，读取资源
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("dongjie", "inputstream message" + e.getMessage());
		}
		return inputStream;
	}
	
	public int downloadFileDB(String urldb,String path ,String filename,boolean canle){
		int temp = 1;
		FileUtils fileplay = null;
		InputStream inputStream = null;
		try {
			// Building the URL first sends a malformed address into the catch, which returns 1
			// even before the cancel check runs.
			url = new URL(urldb);
			if(canle)// 如果取消就为1
			{
				
				temp = 1;
			}
			else
			{
				fileplay = new FileUtils();
				inputStream = getInputStreamFromURL(urldb);
				if(inputStream != null)
				{
					// canle is false on this path, so the copy runs to the end of the stream. It
					// succeeds only if its byte count equals the FILESIZE recorded by the request
					// just made.
					temp = fileplay.write2SDFromInput(path, filename, inputStream, UpdateHospot.FILESIZE, canle);
					if(temp == 0)
					{
						temp = 0;
					}
					else
					{
						temp = 1;
					}
				}
				
			}
				
			
		} catch (Exception e) {
			Log.v("dongjie", "downmessage" + e.getMessage());
			temp = 1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	

}
