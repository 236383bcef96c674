package com.zentezo.g3wlan.client.beijing.function.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ClassName: Misc
 * @Description: the miscellaneous method
 *
 */
public class Misc {
	/**
	 * 读取指定流中的数据。
	 * @param in 输入流
	 * @param contentEncoding 编码格式，当前未使用
	 * @return 读取的字节
	 * @throws IOException
	 */
	public static byte[] getData(InputStream in, String contentEncoding) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] data = new byte[0x1000];
			Gc1();
			
			int bytes;
			while ((bytes = in.read(data)) >= 0)
				baos.write(data, 0, bytes);
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			throw new IOException(e.toString());
		}
		
		byte[] d = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {

		}
		return d;
	}
	
	/**
	 * Numeric判断为数字
	 * @param String 需要进行判定的字符串
	 * @return boolean 判定后的结果
	 */
	public static boolean isNum(String str){
		if(str != null) {
			char ss[] = str.toCharArray();
			int n = str.length();
			boolean R = true;
			for (int i = 0; i < n; i++){
				if(ss[i] > '9' || ss[i] < '0')
					R = false;
			}
			return R;
		}
		return true;
	}
		
	/**
	 * System.Gc1
	 * 空闲内存不足10k时强制System.gc
	 */
	public static void Gc1(){
		if(Runtime.getRuntime().freeMemory() < (10*1024))
		{
			System.gc();
			Runtime.getRuntime().freeMemory();
		}
		
	}
	
	/**
	 * System.Gc
	 * Force System.Gc
	 */
	public static void Gc(){
		System.gc();
		Runtime.getRuntime().freeMemory();
	}
	/**
	 * @return 剩余内存
	 */
	public static String getFreeMemory(){
		long r = Runtime.getRuntime().freeMemory();
		r = r/1024;
		return r + "k";
	}
	
	/**
	 * 对密码信息进行加密
	 * @param data
	 * @return
	 */
	public static String cryptDataByPwd(String data) {
		if(data==null || data.length()==0)
			return null;
		
		char tmp[] = new char[data.length()];
		int len = data.length();
		if(len>512)
			len=512;
		int c;
		for(int i=0;i<len;i++)
		{
			c = data.charAt(i);
			
			if(c>0x60 && c<0x7B)           //lower case
			{
				c= c - 0x20;               //to upper
				c = 0x5A - c + 0x41;  //invert
			}
			else if(c>0x40 && c<0x5B)     //upper case
			{
				c=c + 0x20;                 //to lower
				c = 0x7A - c + 0x61;       //to invert				
			}
			else if(c>=0x30 && c<=0x34)   // 0-4
			{
				c += 5;
			}
			else if(c>=0x35 && c<=0x39)   // 5-9
			{
				c -= 5;
			}			
			tmp[i] = (char)(c);
		}
		return new String(tmp);
	}
}
