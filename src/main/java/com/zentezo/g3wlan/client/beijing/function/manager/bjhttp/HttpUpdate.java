/*
 * Builds the client-upgrade request and turns the server's XML reply into a list of Upgrade
 * records. spellParam gets the URL from RequestUrl.makeUpdateUrl, passing the inherited tokenid,
 * CURRENT_VERSION and the mode given to the constructor. parser runs parseXml over the response
 * stream and stores the list for getParserContent. It returns 0 on success or 4001 when parsing
 * throws. parseXml opens an Upgrade at each upgrade start tag, fills it from child elements and
 * adds it at the matching end tag.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpUpdate extends HttpBase {

	private static final String CURRENT_VERSION = "";
	/**
	 * Sent as the mode query parameter, where RequestUrl names 1 UPDATETYPE_AUTO and 2
	 * UPDATETYPE_Manual; the only constructor overwrites this initial value.
	 */
	private int updateType = 2;

	public HttpUpdate(int updateType) {
		this.updateType = updateType;
	}

	/**
	 * Inner, non-static class, so each instance belongs to an HttpUpdate; every field keeps
	 * element text exactly as read, with no conversion.
	 */
	public class Upgrade
	{
		public String getVer_num() {
			return ver_num;
		}
		public void setVer_num(String ver_num) {
			this.ver_num = ver_num;
		}
		public String getForce_update() {
			return force_update;
		}
		public void setForce_update(String force_update) {
			this.force_update = force_update;
		}
		public String getPkg_url() {
			return pkg_url;
		}
		public void setPkg_url(String pkg_url) {
			this.pkg_url = pkg_url;
		}
		public String getPkg_size() {
			return pkg_size;
		}
		public void setPkg_size(String pkg_size) {
			this.pkg_size = pkg_size;
		}
		public String getChange_log() {
			return change_log;
		}
		public void setChange_log(String change_log) {
			this.change_log = change_log;
		}
		public String ver_num;      //新版本号，例如2.1.0
		public String force_update; //是否强制升级，1为强制，0为非强制
		public String pkg_url;      //新版本的下载地址 
		public String pkg_size;     //新版本到文件大小，单位字节，例如1048576
		public String change_log;   //新版本的新特性描述信息
		
		
	}
	/**
	 * Null until parser first succeeds; when parseXml throws, the assignment is skipped and any
	 * earlier list stays.
	 */
	private List<Upgrade> lstUpdate;
	public List<Upgrade> getParserContent() {
		return lstUpdate;
	}
	@Override
	public int parser(InputStream is) {
		int result = 0;
		try {
			lstUpdate = parseXml(is);
		} catch (Exception e) {
			e.printStackTrace();
			result = 4001;
		}
		return result;
	}


	@Override
	public String spellParam(RequestUrl url) {
		return url.makeUpdateUrl(tokenid, CURRENT_VERSION, updateType);
	}
	/**
	 * 解析XML
	 * */
	public List<HttpUpdate.Upgrade> parseXml(InputStream inputStream) 
	throws XmlPullParserException, IOException {

		// Created only on START_DOCUMENT, the event getEventType reports first after setInput.
		List<HttpUpdate.Upgrade> list = null;
		Upgrade upgrade = null;
		//利用Xml解析,生成解析器
		XmlPullParser xmlPullParser = Xml.newPullParser();
		//为解析器设置要解析的XML数据
		xmlPullParser.setInput(inputStream, "utf-8");
		
		int eventCode = xmlPullParser.getEventType();
		
		while(eventCode != XmlPullParser.END_DOCUMENT){
			switch(eventCode){
			
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<HttpUpdate.Upgrade>();
				break;

			case XmlPullParser.START_TAG:
				if("upgrade".equals(xmlPullParser.getName())){
					upgrade = new Upgrade();
				}

				// Child tags count only between upgrade start and end tags; nextText leaves the
				// parser on the child's end tag, so a repeated child overwrites the earlier value.
				if(upgrade!=null){
					if("ver_num".equals(xmlPullParser.getName())){
						upgrade.setVer_num(xmlPullParser.nextText().toString());
					}
					
				    if("force_update".equals(xmlPullParser.getName())){
				    	upgrade.setForce_update(xmlPullParser.nextText().toString()); ;
					}
				    if("pkg_url".equals(xmlPullParser.getName())){
				    	upgrade.setPkg_url(xmlPullParser.nextText().toString());
					}
				    
				    if("pkg_size".equals(xmlPullParser.getName())){
				    	upgrade.setPkg_size(xmlPullParser.nextText().toString());
				    }

				    if("change_log".equals(xmlPullParser.getName())){
				    	upgrade.setChange_log(xmlPullParser.nextText().toString());
				    }

				}

				break;

			case XmlPullParser.END_TAG:
				//判断结束标记是否是Upgrade
				if("upgrade".equals(xmlPullParser.getName())){
					//添加到对象集合
					list.add(upgrade);
					// Reset so child tags after this end tag are not written into the record just
					// added.
					upgrade = null;
				}
				break;
			}

			//对于每一个标签，都是由解析器 parserXML 的 next() 方法获取标签
			eventCode = xmlPullParser.next();
		}
		return list;
	}
	
}
