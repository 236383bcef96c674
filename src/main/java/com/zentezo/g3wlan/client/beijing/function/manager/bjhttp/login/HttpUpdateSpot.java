/*
 * Requests hotspot update information with the token and reads a flat XML reply into public string
 * fields. `parser` runs `getparsexml` and maps any exception to 4001, returning 0 otherwise.
 * Values set before a failure stay set. Fields are never reset, so a tag missing from a later
 * reply leaves the earlier value in place.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login;

import android.util.Log;
import android.util.Xml;

import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpUpdateSpot extends HttpBase {
	public static final int UPDATETYPE_CMCC = 201;
	public static final int UPDATETYPE_EDU = 202;
	
	public String status; 
	public String brand;
	public String url;
	public String img;
	public String sdate;
	public String edate;
	public String message;
	public String cid;
	public String content;
	public String column;
	public String remark;
	
	public HttpUpdateSpot(String phonenumber){
		
	}
	
	/**
	 * On failure the exception is printed and logged, and the fields may be only partly filled.
	 */
	public int parser(InputStream data) {
		int ret = 0;
			    			 
	    try {
	    	getparsexml(data);
			
		} catch (Exception e) {
			e.printStackTrace();
  			Log.e("dongjie", "contentlist parser exception:" + e.getMessage()); 
  			ret = 4001;   

		}
	    
	    return ret;
		
	}

	@Override
	public String spellParam(RequestUrl requesturl) {
   		String GprsUrl = requesturl.makeHotSpotUpdateUrl(tokenid);   
		return GprsUrl;
	}
	
	/**
	 * Only `status`, `message`, `edate`, `img`, `url` and `remark` are filled here, each from the
	 * tag of the same name anywhere in the document. If a tag repeats, the last occurrence wins.
	 * Other events, including end tags, are passed over.
	 */
	public void getparsexml(InputStream inputStream) throws XmlPullParserException, IOException 
	{
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int eventType = xmlPullParser.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
			case XmlPullParser.START_DOCUMENT: 

				break;
			case XmlPullParser.START_TAG:
				if ("status".equals(xmlPullParser.getName()))
					status = xmlPullParser.nextText().toString();
				 
				if ("message".equals(xmlPullParser.getName()))
					message = xmlPullParser.nextText().toString();
				
				if ("edate".equals(xmlPullParser.getName()))
					edate = xmlPullParser.nextText().toString();
				
				if ("img".equals(xmlPullParser.getName()))
					img = xmlPullParser.nextText().toString(); 
				 	 
				if ("url".equals(xmlPullParser.getName()))
					url = xmlPullParser.nextText().toString(); 
				
				if ("remark".equals(xmlPullParser.getName()))
					remark = xmlPullParser.nextText().toString(); 
				
				break;

			case XmlPullParser.END_TAG: 
				 
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

}
