/*
 * Base for request classes that talk to one server. A subclass builds the request URL in
 * spellParam and reads the reply in parser, while sendRequest or sendRequestdj handle the token,
 * the headers, the GET and the GBK decoding. The token, the last <status> text, the phone number
 * and the error message are static, so every subclass and instance shares one login session.
 * Before each request, a status other than "0" clears the token, which forces a fresh login
 * through getTokenId or getTokenidDJ; each login also saves the first upgrade entry through
 * ConfigManager. When sendRequestdj cannot get a usable reply, it parses a caller-supplied stored
 * reply instead.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.zentezo.g3wlan.client.beijing.activity.SplashActivity;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.device.HttpMethod;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * http请求封装基类
 * 
 * 
 */
public abstract  class HttpBase {
	/**
	 * Result codes: 0 is success, and 4000 to 4003 mark request, parse, server and token failures;
	 * parser implementations may return other values, which are passed straight through.
	 */
	public static final int HTTPRESPONSE_OK = 0;
	public static final int HTTPRESPONSE_POSTERROR = 4000;
	public static final int HTTPRESPONSE_PARSERERROR = 4001;
	public static final int HTTPRESPONSE_SERVERERROR = 4002;
	public static final int HTTPRESPONSE_TOKENERROR = 4003;
	
	public static String mdn;
    /**
     * Last <status> text seen in any reply; a value other than "0" makes the next request drop
     * tokenid and log in again.
     */
    private static String status;//申请成功还是错误
    /**
     * Set to -2 by parseXMLType, which sendRequestdj calls on every fallback path.
     */
    public static int QuerAllowance = 0;
	/**
	 * Version number taken from the first upgrade entry of the most recent login.
	 */
	public static String network;//http获取的网络最新版本号
	/**
	 * Upgrade entries from the most recent login reply, replaced on every getParseXml call.
	 */
	List<Upgrade> list;
	protected static String message;//错误信息
	/**
	 * Session token from the login reply, which spellParam implementations put into the request
	 * URL; shared by all subclasses.
	 */
	public static String tokenid;
	private ConfigManagerSIMI simi = null;;
	/**
	 * Host and port come from the system properties mscp.host and mscp.port, with the defaults
	 * given here when they are unset.
	 */
	private RequestUrl requestUrl = new RequestUrl(System.getProperty("mscp.host", "203.0.113.1"), Integer.getInteger("mscp.port", 9091), "mscp");
	
	/**
	 * Used by ConfigManager and ConfigManagerSIMI. It is taken from MainActivity.mainActivity, or
	 * from SplashActivity.activity in the constructor when that is null, so it is null if neither
	 * is set.
	 */
	private Context context = MainActivity.mainActivity;

	public static void setMdn(String phonemdn){
		mdn = phonemdn;
	}
	
	public static String getMdn(){
		return mdn;
	}
	
	public HttpBase(){
		if(context == null){
			context = SplashActivity.activity;
		}
	}
	
	
	/**
	 * Gets a token when needed, then GETs the subclass URL, decodes the body as GBK, records
	 * <status> and hands the text to parser. It returns HTTPRESPONSE_TOKENERROR when the login
	 * gets an HTTP error, HTTPRESPONSE_POSTERROR for a non-200 reply, HTTPRESPONSE_SERVERERROR
	 * when the body can't be read, and otherwise parser's result.
	 */
	public int sendRequest(){
		
		// A non-"0" status from the last reply means the token may be stale, so it is dropped here
		// to force a new login below.
		if(status!=null && !status.equals("0")){
			tokenid = null;
		}
		if(tokenid==null){
			// Only an HTTP failure of the login stops the request. A 200 login reply without a
			// <tokenid> lets the request go on with tokenid still null.
			int reocde = getTokenId(mdn);
			if(reocde==HTTPRESPONSE_SERVERERROR){//http错误
               return HTTPRESPONSE_TOKENERROR;
			}
		}
		HttpMethod http = new HttpMethod();
		setHeader(http);
	    String url = spellParam(requestUrl);
	   
	    Log.v("dongjie", "chaoshi==="+url);
	    //判断链接是否成功
		int result = http.formGetMethod(url);
		int ret = HTTPRESPONSE_OK;
        Log.v("dongjie", "doresult==="+result);
		if(result!=HttpURLConnection.HTTP_OK){
			ret = HTTPRESPONSE_POSTERROR;
		}else{

		  byte[] data=null;
		// If reading the body throws, data stays null and the call ends with
		// HTTPRESPONSE_SERVERERROR.
		try {
			data = http.getData(http.getResponse().getEntity().getContent());
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(data==null){
			ret = HTTPRESPONSE_SERVERERROR;
		}else{	
			try {
				String content = new String(data, "gbk");
				if(content==null){
					return result;
				}else{
					//统一需要换回车
					content = content.replace("<br/>","\n");
				}
				//判断是否是后台返回错误
				Log.v("dongjie", "connetent=="+content);
				// Status is found by plain text search, not by XML parsing: e.g.
				// "<status>2</status>" stores "2", which clears the token before the next request.
				// A missing closing tag leaves the old status in place.
				int statr = content.indexOf("<status>");
				if (statr != -1) {	
					int end = content.indexOf("</status>");
							if (end != -1) status = content.substring(statr+"<status>".length(),end);
				} 
				// getBytes uses the platform default charset, which is UTF-8 on Android; this
				// matches the utf-8 input encoding the XML parsers here declare.
				ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
				
				ret = parser(bais);
			} catch (UnsupportedEncodingException e) {
				ret = HTTPRESPONSE_SERVERERROR;
			}
		}
	} 
		return ret;
	}
	
	
	/**
	 * Works like sendRequest, but instead of returning a network error code it parses
	 * querConnection, a reply the caller stored earlier, through parseXMLType. It does this when
	 * the login gives no token, the reply is not 200, the body is null, or anything throws. A
	 * successful body that contains 操作成功 is also saved with ConfigManagerSIMI.saveFlowMessage.
	 */
	public int sendRequestdj(String querConnection){
		if(status!=null && !status.equals("0")){
			tokenid = null;
		}
		if(tokenid==null){
			// getTokenidDJ returns null on any failure, including a 200 reply without a <tokenid>
			// tag.
			String reocodemessage =  getTokenidDJ(mdn);
			if(reocodemessage==null)
			{
				return parseXMLType(querConnection);
			}
			
		}
		HttpMethod http = new HttpMethod();
		setHeader(http);
	    String url = spellParam(requestUrl);	    
	    //判断链接是否成功
		int result = http.formGetMethod(url);
		if(result!=HttpURLConnection.HTTP_OK){
			return parseXMLType(querConnection);
	}
		else
		{
		  byte[] data;
		  try {
			data = http.getData(http.getResponse().getEntity().getContent());
			if(null!=data)
			{
				String content = new String(data, "gbk");
				content = content.replace("<br/>","\n");
				int statr = content.indexOf("<status>");
				if (statr != -1) {	
					// Unlike sendRequest, end is not checked here: a missing </status> makes
					// substring throw, and the catch below turns that into the stored-reply
					// fallback.
					int end = content.indexOf("</status>");
						status = content.substring(statr+"<status>".length(),end);
				} 
				// Created once per instance, on the first successful reply.
				if(simi==null)
				{
				simi = new ConfigManagerSIMI(context);
				}
				if(content.indexOf("操作成功")!=-1)
				{
					simi.saveFlowMessage(content);
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
				return parser(bais);		
					}
			else
				{
			    return parseXMLType(querConnection);
			   	}
		        	} 
		   catch (Exception e)
		      {
			     return parseXMLType(querConnection);
		      }
		 }
	   }
  
	
	
	/**
	 * 解析XML
	 * @param querConnection
	 */
	public int parseXMLType(String querConnection)
	{
		// Sets QuerAllowance to -2 to mark that the data came from stored text. It then returns
		// HTTPRESPONSE_TOKENERROR for a null or empty string, and otherwise whatever parser
		// returns for the string's bytes.
		int ret = HTTPRESPONSE_OK;
		QuerAllowance = -2;
		if(querConnection==null||querConnection.length()==0)
		{
			ret = HTTPRESPONSE_TOKENERROR;
		}
		else
		{
		ByteArrayInputStream bais = new ByteArrayInputStream(querConnection.getBytes());
		ret = parser(bais);		
		}
		return ret;
	}
	
	public int localRequest(String localMessage){
		// Parses a given string with no network call and no token check; a null string throws
		// NullPointerException.
		ByteArrayInputStream bais = new ByteArrayInputStream(localMessage.getBytes());
		return parser(bais);
	}
	
	/**
	 * 获取tokenid并保存升级信息
	 * @return 错误代码 
	 */
	public int getTokenId(String requestMdn){
		// Logs in with the static mdn and a fixed client version string, then parses the reply,
		// which sets tokenid, status and message and fills list. It returns
		// HTTPRESPONSE_SERVERERROR only for a non-200 reply. Read or parse exceptions are printed
		// and the result stays HTTPRESPONSE_OK.
		HttpMethod http = new HttpMethod();
	    //没有手机号时使用IMSI号
	    if(mdn == null){
	    	// This writes the IMSI into the shared mdn itself, so every later request also uses
	    	// the IMSI.
	    	mdn = UserConfig.USER_IMSI;
	    }
		String url = requestUrl.makeAuthLoginUrl(mdn, "A.1.0.0.0_B11019");		
		//判断链接是否成功
		int result = http.formGetMethod(url);
		int ret = HTTPRESPONSE_OK;
		if(result!=HttpURLConnection.HTTP_OK){
				Log.v("dongjie", " httpBase tokenid error");
    			ret = HTTPRESPONSE_SERVERERROR;
    			}else{
    				try {
    					//解析升级信息
	    				 list = getParseXml(http.getResponse().getEntity().getContent());
	    				 ConfigManager configManager = new ConfigManager(context, ConfigManager.CMCC);
	    				 configManager.savetokid(tokenid);//保存tokenid，供升级下载使用
	    				 // Only the first <upgrade> entry is saved; any later ones are ignored.
	    				 if(list.size()!=0){
	    					 network =list.get(0).getVer_num();
		    				 configManager.saveClientVersion(network);//默认网络版本
		    				 configManager.saveCleintUpdate(list.get(0).getForce_update());//默认是否升级
		    				 configManager.saveClienturl(list.get(0).getPkg_url()); //地址
		    				 configManager.save_change_log(list.get(0).getChange_log()); //升级信息
	    				 }
		    					    				
    				}catch (IllegalStateException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}catch (Exception e) {
    					e.printStackTrace();
    				}			
		}
		return ret;
	}
	
	/** 存放升级数据对象 */
	public class Upgrade {
		public String ver_num;
		public String force_update;
		public String pkg_url;
		public String pkg_size;
		public String change_log;
		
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
		
	}
	
	/**
	 * 解析getTokenId的返回
	 * @param inputStream
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public  List<Upgrade> getParseXml(InputStream inputStream) throws IOException,
	XmlPullParserException {
		
		// Reads the whole stream as GBK, re-encodes it and pull-parses it. status, message and
		// tokenid tags set the shared static fields. Each <upgrade>…</upgrade> block becomes one
		// Upgrade, appended to list at its end tag.
		Upgrade upgrade = null; //升级对象
		list = null;
		XmlPullParser xmlPullParser =  Xml.newPullParser();

		
		String content = new String(getData(inputStream), "gbk");
		Log.v("dongjie", "content-="+content);
		ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
		xmlPullParser.setInput(bais, "utf-8");
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Upgrade>();
				break;
			case XmlPullParser.START_TAG:
				if ("status".equals(xmlPullParser.getName())) {
					status =  xmlPullParser.nextText().toString();
				}
				if("message".equals(xmlPullParser.getName())){
					message =  xmlPullParser.nextText().toString();
				} 
				if("tokenid".equals(xmlPullParser.getName())){
					tokenid = xmlPullParser.nextText().toString();
				}
				if("upgrade".equals(xmlPullParser.getName())){
					upgrade = new Upgrade();
				}
				// Child fields are set only between <upgrade> and </upgrade>, e.g. a <ver_num>
				// before any upgrade tag is skipped.
				if(upgrade!=null){
					if("ver_num".equals(xmlPullParser.getName())){
						upgrade.setVer_num(xmlPullParser.nextText().toString());
					}
					if("force_update".equals(xmlPullParser.getName())){
						upgrade.setForce_update(xmlPullParser.nextText().toString());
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
			
				if ("dataver".equals(xmlPullParser.getName())) {
					
				}
				if ("dataxyver".equals(xmlPullParser.getName())) {
	
				}
				
				break;
			case XmlPullParser.END_TAG:
				if ("upgrade".equals(xmlPullParser.getName())) {
					list.add(upgrade);
					upgrade = null;
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return list;
	}	
	
	protected byte[] getData(InputStream is){
		// Copies the stream into a byte array in 128-byte chunks, and returns null on IOException.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[128];
		try{
			int length;
			while((length=is.read(data))!=-1){
				baos.write(data, 0, length);
			}
			baos.flush();
			return baos.toByteArray();
		}catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	 }	


	
	/**
	 * Subclass hooks: spellParam returns the full request URL, usually built with the shared
	 * tokenid, and parser reads the decoded reply and returns the result code.
	 */
	public abstract String spellParam(RequestUrl url);
	public abstract int parser(InputStream is);
	
	/**
	 * Fixed headers for requests made by sendRequest and sendRequestdj; the two login methods do
	 * not send them.
	 */
	private void setHeader(HttpMethod http) {
		http.setHeader("User-Agent",
				"MOT-MT710_CMCC/1.0 OMS/1.5 (Linux; Android) Releas");// 大写C
		http.setHeader("Accept",
				"text/html, application/xml;q=0.9, application/xhtml+xml, image/png, image/jpeg, image/gif, image/x-xbitmap, */*;q=0.1");
		http.setHeader("Accept-Language","zh-CN,zh;q=0.9,en;q=0.8");
		http.setHeader("Accept-Charset", "iso-8859-1, utf-8, utf-16, *;q=0.1");
		http.setHeader("Connection", "Keep-Alive, TE");
	}
	
	//返回tokenid口
		public String getTokenidDJ(String mdn) {
			 // Login variant with its own HttpClient and 15-second timeouts. It returns the token,
			 // or null for a non-200 reply, a reply without a token, or any exception, and saves
			 // the first upgrade entry as getTokenId does. A null parameter is replaced by the
			 // IMSI only locally, so the static mdn is left unchanged.
			 String reocde = null;
			if(mdn==null){
				mdn =UserConfig.USER_IMSI;
			}
			String url = requestUrl.makeAuthLoginUrl(mdn, "A.1.0.0.0_B11019");
		
			HttpGet httpGet = new HttpGet(url);
			HttpClient client = new DefaultHttpClient(setTimeOut());
			try {
				HttpResponse response = client.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					//xml 解析器解析流
					list = getParseXml(response.getEntity().getContent());
					ConfigManager configManager = new ConfigManager(context, ConfigManager.CMCC);
					configManager.savetokid(tokenid);//保存tokenid，供升级下载使用
					if(list.size()!=0){
						network =list.get(0).getVer_num();
	    				 configManager.saveClientVersion(network);//默认网络版本
	    				 configManager.saveCleintUpdate(list.get(0).getForce_update());//默认是否升级
	    				 configManager.saveClienturl(list.get(0).getPkg_url()); //地址
	    				 configManager.save_change_log(list.get(0).getChange_log()); //升级信息
					}
					
					reocde = tokenid;
				}
			} catch (Exception e) {
			
			}
			// This is reached on every path, because the catch above swallows every exception.
			client.getConnectionManager().shutdown();
			return reocde;
		}
	/**
	 * http 超时
	 * @return HttpParams
	 */
	public HttpParams setTimeOut() {
		// Connect timeout and socket read timeout are both 15000 ms, so a stalled login gives up
		// after about 15 s in either phase.
		HttpParams httpParams = new BasicHttpParams();
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		// 请求超时
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		return httpParams;
	}
	
	
}
