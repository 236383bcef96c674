/*
 * Reports one user operation, made of a type, a cid and a description, to the log endpoint with
 * the shared tokenid. parser walks the reply and builds HttpPostLog objects that hold each
 * <response> block's status and message. Its result is 0 whatever the reply contains, so the
 * outcome of the report never changes sendRequest's result code.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 操作日志上报
 */
public class HttpPostLog extends HttpBase{
	
	public String optdesc;
	public String opttype;
	public String cid;
	public String phonenumber;
	
	/**
	 * phonenumber: 手机号码。<br>
	 */
	public HttpPostLog(String opttype,String cid,String optdesc,String phonemuber) {
		this.optdesc = optdesc;
		this.opttype = opttype;
		this.cid = cid;
		this.phonenumber = phonemuber;
	}
	
    /**
     * Used by parseXml to hold one parsed <response>; its request fields stay null.
     */
    public HttpPostLog(){
		
	}
    /**
     * Set only on objects that parseXml creates, not on the instance that sent the request.
     */
    public String status;
    public String message;
	
	
	@Override
	public int parser(InputStream is) {
		// XML and I/O errors are printed and swallowed, so the caller gets 0 even for an
		// unreadable reply.
		try {
			parseXml(is);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	@Override
	public String spellParam(RequestUrl url) {
		String paramurl = url.makePostLogUrl(tokenid, opttype, cid, optdesc);
		return paramurl;
}
	
	
	public List<HttpPostLog> parseXml(InputStream is)
	throws XmlPullParserException, IOException {
	List<HttpPostLog> list = null;
	HttpPostLog httpPostLog = null;
	XmlPullParser parser = Xml.newPullParser();
	parser.setInput(is, "utf-8");
	int eventType = parser.getEventType();
	while (eventType != XmlPullParser.END_DOCUMENT) {
		switch (eventType) {
		case XmlPullParser.START_DOCUMENT:
			list = new ArrayList<HttpPostLog>();
			break;
		case XmlPullParser.START_TAG:
					if ("response".equals(parser.getName())) {
						httpPostLog = new HttpPostLog();
					}
					// status and message are read only inside <response>…</response>; the same
					// tags anywhere else are ignored.
					if(httpPostLog!=null){
						if ("status".equals(parser.getName())) {
							httpPostLog.status = parser.nextText().toString();
						}
						if ("message".equals(parser.getName())) {
							httpPostLog.message = parser.nextText().toString();
							Log.e("TAG", "httpPost===="+httpPostLog.message);
						}
				
					}
			break;
		case XmlPullParser.END_TAG:
			if ("response".equals(parser.getName())) {
				list.add(httpPostLog);
				httpPostLog = null;
			}
			break;
		}
		eventType = parser.next();
	}
	return list;
}
	

}
