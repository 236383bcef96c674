/*
 * Pulls the text of named elements out of XML response strings, one method per reply type. Each
 * method encodes the string with String.getBytes and runs an Android pull parser over it as UTF-8.
 * It then loops on next() until END_DOCUMENT, reacting only to start tags. ParseXml and
 * parseXmlImageView join the text of every Paragraph or VerifyCodeURL element. parseUserAffrime
 * fills a fixed four-slot array, and parseXmlUserSend keeps one ResultDesc value. Parser errors
 * are not caught and reach the caller.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户动态验证码，注销字符串获取类
 */
public class ParseXmlAuto {
	
	//--动态密码获取类
	public String ParseXml(String result) throws XmlPullParserException, IOException{
		// Each Paragraph element's text is appended in document order with no separator; with none
		// present the result is an empty string.
		StringBuffer tempNode = null; 
		
		tempNode = new StringBuffer();
		//利用Xml解析,生成解析器
		XmlPullParser xmlPullParser = Xml.newPullParser();
		ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes());
		//为解析器设置要解析的XML数据
		xmlPullParser.setInput(bais, "utf-8");

		int eventCode = xmlPullParser.getEventType();
		
		while(eventCode != XmlPullParser.END_DOCUMENT){
			switch(eventCode){
			
			case XmlPullParser.START_TAG:
				if("Paragraph".equals(xmlPullParser.getName())){
					// nextText needs the element to hold only text; a nested element makes it
					// throw XmlPullParserException to the caller.
					tempNode.append(xmlPullParser.nextText().toString());
				}

				break;
			}
			//对于每一个标签，都是由解析器 parserXML 的 next() 方法获取标签
			eventCode = xmlPullParser.next();
		}
		return tempNode.toString();
	}
	
	
	// 获取图片验证码
	public String parseXmlImageView(String result)throws XmlPullParserException, IOException {
		
		StringBuffer tempNode = null; 
		
		tempNode = new StringBuffer();
		//利用Xml解析,生成解析器
		XmlPullParser xmlPullParser = Xml.newPullParser();
		ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes());
		//为解析器设置要解析的XML数据
		xmlPullParser.setInput(bais, "utf-8");
		
		int eventCode = xmlPullParser.getEventType();
		
		while(eventCode != XmlPullParser.END_DOCUMENT){
			switch(eventCode){
			
			case XmlPullParser.START_TAG:
				if("VerifyCodeURL".equals(xmlPullParser.getName())){
		
					// Same scan as ParseXml, but for VerifyCodeURL elements; several are joined
					// into one string.
					tempNode.append(xmlPullParser.nextText().toString());
				}

				break;
			}
			//对于每一个标签，都是由解析器 parserXML 的 next() 方法获取标签
			eventCode = xmlPullParser.next();
		}
		return tempNode.toString();
		
	}

	
	// 解析用户详细信息
	public String[] parseUserAffrime(String result)throws XmlPullParserException, IOException{
	
		
		// Logs the whole response, and later each found value, at verbose level under the mywifi
		// tag.
		Log.v("mywifi", "post==url" + result);
		// Slots by tag: 0 ResultCode, 1 Name, 2 Desc, 3 Code. A tag that never appears leaves its
		// slot null, and a repeated tag keeps the last text.
		String[] usernam = new String[4];

		XmlPullParser xmlPullParser = Xml.newPullParser();
		  ByteArrayInputStream bais =  new ByteArrayInputStream(result.getBytes());
		xmlPullParser.setInput(bais, "utf-8");

		int eventCode = xmlPullParser.getEventType();

		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {

			case XmlPullParser.START_TAG:
				if ("ResultCode".equals(xmlPullParser.getName())) {
					usernam[0] = xmlPullParser.nextText().toString();
					Log.v("mywifi", "username==" + usernam[0]);

				}

				if ("Name".equals(xmlPullParser.getName())) {

					usernam[1] = xmlPullParser.nextText().toString();
					Log.v("mywifi", "username==" + usernam[1]);

				}

				if ("Desc".equals(xmlPullParser.getName())) {

					usernam[2] = xmlPullParser.nextText().toString();
					Log.v("mywifi", "username==" + usernam[2]);

				}

				if ("Code".equals(xmlPullParser.getName())) {

					usernam[3] = xmlPullParser.nextText().toString();
					Log.v("mywifi", "username==" + usernam[3]);

				}

			}

			eventCode = xmlPullParser.next();
		}

		return usernam;
	}
	
	
	/**
	 * 解析用户发送验证码并解析返回错误码
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public String parseXmlUserSend(String result) throws XmlPullParserException, IOException{
		// Stays null if no ResultDesc element appears; with several, the last one's text is
		// returned.
		String usermessage=null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		  ByteArrayInputStream bais =  new ByteArrayInputStream(result.getBytes());
		xmlPullParser.setInput(bais, "utf-8");

		int eventCode = xmlPullParser.getEventType();

		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {

			case XmlPullParser.START_TAG:
				if ("ResultDesc".equals(xmlPullParser.getName())) {
					usermessage = xmlPullParser.nextText().toString();
			
				}

			}
			eventCode = xmlPullParser.next();
		}
		
				return usermessage;
		}

}
