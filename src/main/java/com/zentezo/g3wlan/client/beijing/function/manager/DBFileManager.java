/*
 * Names the hotspot database files under a relative root directory and chooses between two buffer
 * files using the buffer number kept by ConfigManager. New database files are downloaded through
 * HttpDownload into the same directory under the second buffer's name.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;

import com.zentezo.g3wlan.client.beijing.function.device.FileUtils;
import com.zentezo.g3wlan.client.beijing.function.device.HttpDownload;

/**
 * <p>Description:本地数据库文件管理器<br>
 * </p>
 * 
 */
public class DBFileManager {
	
	/**
	 * Relative root joined with a buffer name, for example "bjwlan_2/hotsot1.db".
	 */
	public static final String SPACE_ROOTDIR = "bjwlan_2/"; 
	
	public static final String SPACE_DBBUFFER1 = "hotsot1.db";
	
	public static final String SPACE_DBBUFFER2 = "hotsot2.db";
	
	private ConfigManager config;
	
	public DBFileManager(Context context){
		// The buffer number and update version are both read through a ConfigManager opened with
		// ConfigManager.CMCC.
		config = new ConfigManager(context,ConfigManager.CMCC);
	}
		
	/**
	 * 获取当前使用的数据库文件路径
	 * @return the path, or null if no buffer is in use
	 */
	public String getDBFilepath(){
		// Buffer 1 gives "bjwlan_2/hotsot1.db" and 2 gives "bjwlan_2/hotsot2.db"; any other number
		// gives null.
		int bufferSpace = config.getUpdateBuffer();//获取当前使用的数据库状态
		if(bufferSpace==1){
			return DBFileManager.SPACE_ROOTDIR+DBFileManager.SPACE_DBBUFFER1;
		}else if(bufferSpace==2){
			return DBFileManager.SPACE_ROOTDIR+DBFileManager.SPACE_DBBUFFER2;
		}
		return null;
	}
	
	/**
	 * 下载热点数据库文件
	 * @param downloadUrl
	 * @param version
	 * @return
	 */
	public int downloadDBFile_BJWLAN(String downloadUrl,String version){
		int result = -1;
		HttpDownload download = new HttpDownload();
		// The buffer number read here is not used; the download below targets buffer 2's file
		// name.
		config.getUpdateBuffer();
		String pathFile = DBFileManager.SPACE_DBBUFFER2;
		new FileUtils();
		// The result is passed through from downFile_BJWLAN.
		result = download.downFile_BJWLAN(downloadUrl, DBFileManager.SPACE_ROOTDIR, pathFile);
		return result;
	}
	public String getUpdateVersion(){
		// Delegates to the same ConfigManager that supplies the buffer number.
		return config.getUpdateVersion();
	}
}
