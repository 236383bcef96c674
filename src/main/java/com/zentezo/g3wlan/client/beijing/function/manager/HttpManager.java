/*
 * Logs a device into and out of captive Wi-Fi web portals, with the flow picked by a flag
 * constant. It fetches portal pages over HTTP, scrapes form actions and hidden inputs out of the
 * HTML, and posts them back. login and logout run small state machines driven by httpstate. Fields
 * scraped in one step are kept in the static cmcc_edu_param and read later by setParam or
 * setParam_CMCC_OFFLINE inside postMethod, so a logout depends on fields saved by an earlier
 * login. Online status is confirmed by fetching a fixed public page, a side server is queried by
 * encoded IMSI, and results come back as the integer codes declared below.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.domain.InformationCMCC_EDU;
import com.zentezo.g3wlan.client.beijing.function.device.HtmlParser;
import com.zentezo.g3wlan.client.beijing.function.device.HttpMethod;
import com.zentezo.g3wlan.client.beijing.function.device.SimpleEn;
import com.zentezo.g3wlan.client.beijing.interfaces.MyAsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Instances share portal state through static fields, so two instances see the same scraped
 * parameters, alert text and package information.
 */
public class HttpManager {
	/**
	 * Flags passed to login and logout; CMCC_EDU_BJ matches no branch there, so login returns 0
	 * and logout returns -1 for it.
	 */
	public static final int CMCC=10;
	public static final int CMCC_EDU_ZJ=11;
	public static final int CMCC_EDU_SH=12;
	public static final int CMCC_EDU_BJ=13;

	/**
	 * Result codes for login, logout and the server checks; success is reported as 0, which none
	 * of these use.
	 */
	public static final int HTTPEXCEPTION_WEBERROR=7500;
	public static final int HTTPEXCEPTION_PAGEERROR=7501;
	public static final int HTTPEXCEPTION_LOGOUTERROR=7502;
	public static final int HTTPEXCEPTION_NORMALONLINE=7503;
	public static final int HTTPEXCEPTION_ALERT=7504;
	public static final int HTTPEXCEPTION_PARAMEXCEPTION=7505;
	public static final int HTTPEXCEPTION_LOGINAGAIN=7506;
	public static final int HTTPEXCEPTION_RESPONSEERROR=7510;

	/**
	 * Values compared with the server's ReturnCode; checkUserStateFromServer returns
	 * SERVEREXCEPTION_HASGATE when the reply has no ReturnCode tag, and checkNetFromServer maps
	 * that literal 7200 to 1.
	 */
	public static final int SERVEREXCEPTION_OFFLINE=1;
	public static final int SERVEREXCEPTION_ERRORIMSI=2;
	public static final int SERVEREXCEPTION_HASGATE=7200;
	public static final int SERVEREXCEPTION_UNKNOWN=20;

	/**
	 * States of the login and logout switch loops; postMethod also reads HTTPSTATE_OFFLINE to
	 * choose the logout field set instead of the login field set.
	 */
	public static final int HTTPSTATE_INDEXPAGE=7000;
	public static final int HTTPSTATE_LOGINPAGE=7001;
	public static final int HTTPSTATE_LOGINAGAIN=7002;
	public static final int HTTPSTATE_USERSTATE=7003;
	public static final int HTTPSTATE_OFFLINE=7004;

	/**
	 * Only checkHttp and saveHttpState return these, each as a fixed value.
	 */
	public static final int CHECKSTATE_OFFLINE=7100;
	public static final int CHECKSTATE_SPOTERROR=7101;
	public static final int CHECKSTATE_SPOTNONE=7102;
	public static final int CHECKSTATE_NONEURL=7103;
	public static final int CHECKSTATE_NOPERMESSION=7104;

	private ConfigManager config;
	/**
	 * Target percentage for the progress thread started by startProgressDialog; login writes it as
	 * steps finish, and -1 makes the thread jump to 100 and stop.
	 */
	private int max;
	/**
	 * Position of the progress thread; the success paths of login poll it until it reaches 100.
	 */
	private int iProgress;
	private Context context;
	private ProgressDialog pd;
	private MyWifiManager wifi;
	private HttpMethod http;
	private MyAsyncTask task;

	/**
	 * Static, so values scraped during login are still present when logout or a later login runs
	 * on any instance.
	 */
	private static InformationCMCC_EDU cmcc_edu_param;
	private final String cmcc_formsplit="'";
	private final String cmccedu_formsplit="\"";
	private static String session="";

	/**
	 * Retry counter for postMethod; it caps an empty-body retry at one and is reset to 0 on the
	 * exits that follow a 200 response.
	 */
	int tryAgain_postMethod=0;

	/**
	 * Counter shared by the recursive retries of checkNet and checkNetFromServer; each of them
	 * resets it to 0 before returning a final result.
	 */
	private int tryAgain;

	private int httpstate;
	/**
	 * Set by resumeLogin so that the CMCC login skips the spot check and first page fetch and
	 * starts at the state already set.
	 */
	private boolean isResume=false;
	private String userAccount="";
	private String userPassword="";
	/**
	 * Filled when the portal reports the user as already online; HTTPSTATE_LOGINAGAIN fetches it
	 * after resumeLogin.
	 */
	private String againUrl="";
	/**
	 * Last flag given to login or logout; setParam reads it to pick the field names of the
	 * credentials.
	 */
	private int flag;
	private static String tcinformation;
	private static String alert;
	public static final boolean isOMS=false;
	public static final boolean isSpecial=false;
	/**
	 * Read only in the constructor, so changing it later does not affect instances that already
	 * exist.
	 */
	public static boolean isEDU=false;
	public static final boolean isNoCache=true;
	
	/**
	 * Base of the side server endpoints and of the relative URLs in the CMCC_EDU_SH flow.
	 */
	private static final String SERVER_HOST="http://203.0.113.1:7080/";
	private static final String CMCC_URL="http://203.0.113.2/";
	private static final String CMCC_EDU_SH_URL="http://203.0.113.1:7080/";
	private static final String CMCC_EDU_ZJ_URL="http://203.0.113.3:7080/zmcc/";
	
	/**
	 * The configuration store is opened in EDU or CMCC mode according to isEDU at this moment;
	 * login and logout save the state and URLs there.
	 */
	public HttpManager(Context con){
		context=con;
		if(isEDU){
			config=new ConfigManager(con,ConfigManager.EDU);
		}else{
			config=new ConfigManager(con,ConfigManager.CMCC);
		}
	}
	/**
	 * Must be called before a CMCC or CMCC_EDU_SH login, because those call setText, which
	 * dereferences task, and the progress thread needs pd.
	 */
	public void setProgressDialog(ProgressDialog dialog,MyAsyncTask mytask){
		pd=dialog;
		task=mytask;
	}

	public void setText(String text){
		task.updateProgressMessage(text);
	}
	public String getAlert(){
		return alert;
	}
	public String getTCInformation(){
		return tcinformation;
	}
	/**
	 * The start is searched as the tag followed directly by "http", so the returned text keeps the
	 * "http" prefix; the end is the last closing tag in data.
	 */
	private String goNextUrl(String data) {
		String tag="<NextURL>";
		int index=data.indexOf(tag+"http");
		index+=tag.length();
		int endIndex=data.lastIndexOf("</NextURL>");
		String content=data.substring(index,endIndex);
		return content;
	}
	/**
	 * Each call replaces the http field with a fresh HttpMethod, which login later reads for its
	 * debug calls. Status 200 or 302 returns the body decoded as gb2312, any other status returns
	 * null, a failed read returns null, and a failed decode returns an empty string.
	 */
	public String getMethod(String url){
		http=new HttpMethod();
		setHeader(http);
		Log.v("wifi","conected+url="+url);
		int response=http.formGetMethod(url);
		Log.v("wifi", "response = " + response);
		String content=null;

		if(response==200||response==302){
			byte data[] = null;
			try {
				data = http.getData(http.getResponse().getEntity()
						.getContent());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			content="";
			if(data==null){
				return null;
			}
			try {
				content = new String(data,"gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.v("wifi","获取到的内容"+content);
		}
		return content;
	}
	
	
	/**
	 * Returns -1 when no page came back, SERVEREXCEPTION_HASGATE when the reply lacks a ReturnCode
	 * tag, and otherwise the number between the tags; for example "<ReturnCode>0</ReturnCode>"
	 * gives 0.
	 */
	private int checkUserStateFromServer(String imsi){
		int i=-1;
		// A plus sign in the encoded IMSI is turned into %2B because a raw plus in a query string
		// is read as a space.
		String url=SERVER_HOST+"OnlineUser.php?IMSI="+SimpleEn.encode(imsi).replace("+", "%2B");
		String resposnseString=getMethod(url);
		if(resposnseString!=null){
			Log.v("TAG", "responseString="+resposnseString);
			String tag="<ReturnCode>";
			int index=resposnseString.indexOf(tag);
			String doresult=null;
			if(index==-1){
				i=SERVEREXCEPTION_HASGATE;
			}else{
				index+=tag.length();
				tag="</ReturnCode>";
				int endIndex=resposnseString.indexOf(tag);
				doresult=resposnseString.substring(index,endIndex);
				// A value between the tags that is not a whole number makes parseInt throw
				// NumberFormatException out of this method.
				i=Integer.parseInt(doresult);
			}
		}
		return i;
	}
	/**
	 * Same parsing as checkUserStateFromServer, but a missing reply maps to HTTPEXCEPTION_WEBERROR
	 * and a missing tag to HTTPEXCEPTION_PAGEERROR.
	 */
	public int logoutFromServer(String imsi){
		int i;
		String s=SimpleEn.encode(imsi).replace("+", "%2B");
		Log.v("TAG", "imsi="+s);
		String url=SERVER_HOST+"DMUser.php?IMSI="+s;
		String resposnseString=getMethod(url);
		if(resposnseString==null){
			i=HTTPEXCEPTION_WEBERROR;
		}else{
			Log.v("TAG", "logout="+resposnseString);
			String tag="<ReturnCode>";
			int index=resposnseString.indexOf(tag);
			String doresult=null;
			if(index==-1){
				i=HTTPEXCEPTION_PAGEERROR;
			}else{
				index+=tag.length();
				tag="</ReturnCode>";
				int endIndex=resposnseString.indexOf(tag);
				doresult=resposnseString.substring(index,endIndex);
				i=Integer.parseInt(doresult);
			}
		}
		return i;
	}
	
	/**
	 * Returns {product name, resource} only when the reply holds a ReturnCode whose first
	 * character is 0, and null in every other case.
	 */
	public String[] checkWlanOperationFromServer(String imsi){
		String url=SERVER_HOST+"wlanCheckIMSI.php?IMSI="+SimpleEn.encode(imsi).replace("+", "%2B");
		String resposnseString=getMethod(url);
		String[] ss=null;
		if(resposnseString!=null){
			Log.v("TAG", "responseString="+resposnseString);
			String tag="<ReturnCode>";
			String endtag;
			String result;
			int index=resposnseString.indexOf(tag);
			int endindex;
			if(index==-1){
				
			}else{
				index+=tag.length();
				// Only one character after the tag is read, so "<ReturnCode>12" is taken as 1.
				result=resposnseString.substring(index,index+1);
				int i=Integer.parseInt(result);
				if(i==0){
					ss=new String[2];
					tag="<ProductName>";
					endtag="</ProductName>";
					endindex=resposnseString.indexOf(endtag);
					index=resposnseString.indexOf(tag);
					index+=tag.length();
					String productName=resposnseString.substring(index,endindex);
					ss[0]=productName;
					tag="<Resource>";
					endtag="</Resource>";
					index=resposnseString.indexOf(tag)+tag.length();
					endindex=resposnseString.indexOf(endtag);
					String resource=resposnseString.substring(index,endindex);
					ss[1]=resource;
				}
			}
		}
		return ss;
	}
	
	/**
	 * Unlike the one-argument getMethod, only status 200 gives a body here, so a 302 returns null.
	 */
	public String getMethod(String url,int conectTime,int readTime){
		http = new HttpMethod();
		setHeader(http);
		int response=http.formGetMethod(url);
		Log.v("wifi", "response = " + response);
		String content = null;
		if (response == 200) {
			byte data[] = null;
			try {
				data = http.getData(http.getResponse().getEntity()
						.getContent());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			content = "";
			if (data == null) {
				return null;
			}
			try {
				content = new String(data, "gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.v("wifi", "获取到的内容" + content);
		}
		return content;
	}
	
	/**
	 * Used for logout, when httpstate is HTTPSTATE_OFFLINE; it posts every field saved by
	 * save_CMCC_USERSTATE, null values included.
	 */
	private void setParam_CMCC_OFFLINE(HttpMethod http){
		http.setPostData("username",cmcc_edu_param.phonenumber);
		Log.v("mywifi", "username = "+cmcc_edu_param.phonenumber);
		http.setPostData("logintime", cmcc_edu_param.logintime);
		Log.v("mywifi", "logintime = "+cmcc_edu_param.logintime);
		http.setPostData("remaintime", cmcc_edu_param.remaintime);
		Log.v("mywifi", "remaintime = "+cmcc_edu_param.remaintime);
		http.setPostData("wlanacip", cmcc_edu_param.wlanacip);
		Log.v("mywifi", "wlanacip = "+cmcc_edu_param.wlanacip);
		http.setPostData("wlanacname", cmcc_edu_param.wlanacname);
		Log.v("mywifi", "wlanacname = "+cmcc_edu_param.wlanacname);
		http.setPostData("wlanuserip", cmcc_edu_param.wlanuserip);
		Log.v("mywifi", "wlanuserip = "+cmcc_edu_param.wlanuserip);
		http.setPostData("productid", cmcc_edu_param.productid);
		Log.v("mywifi", "productid = "+cmcc_edu_param.productid);
		http.setPostData("effecttime", cmcc_edu_param.effecttime);
		Log.v("mywifi", "effecttime = "+cmcc_edu_param.effecttime);
		http.setPostData("expiretime", cmcc_edu_param.expiretime);
		Log.v("mywifi", "expiretime = "+cmcc_edu_param.expiretime);
		http.setPostData("cf", cmcc_edu_param.cf);
		Log.v("mywifi", "cf = "+cmcc_edu_param.cf);
		http.setPostData("ualistindex", cmcc_edu_param.ualistindex);
		Log.v("mywifi", "ualistindex = "+cmcc_edu_param.ualistindex);
		http.setPostData("keystr", cmcc_edu_param.keystr);
		Log.v("mywifi", "keystr = "+cmcc_edu_param.keystr);
		http.setPostData("logouttype", cmcc_edu_param.logouttype);
		Log.v("mywifi", "logouttype = "+cmcc_edu_param.logouttype);
		http.setPostData("logonsessid", cmcc_edu_param.logonsessid);
		Log.v("mywifi", "logonsessid = "+cmcc_edu_param.logonsessid);
	}
	/**
	 * Used for login posts; each field except loginmode is sent only when it is non-null.
	 */
	private void setParam(HttpMethod http){

		http.setPostData("loginmode", "static");
		if(cmcc_edu_param.wlanacip!=null){
			http.setPostData("wlanacip", cmcc_edu_param.wlanacip);
			Log.v("mywifi","postdata cmcc_edu_param.wlanacip= "+cmcc_edu_param.wlanacip);
		}
		if(cmcc_edu_param.wlanacname!=null){
			http.setPostData("wlanacname", cmcc_edu_param.wlanacname);
			Log.v("mywifi","postdata cmcc_edu_param.wlanacname= "+cmcc_edu_param.wlanacname);
		}
		if(cmcc_edu_param.wlanuserip!=null){
			http.setPostData("wlanuserip", cmcc_edu_param.wlanuserip);
			Log.v("mywifi","postdata cmcc_edu_param.wlanuserip= "+cmcc_edu_param.wlanuserip);
		}
		if(cmcc_edu_param.ssid!=null){
			// The upper-cased SSID is written back into the shared parameters and then sent under
			// two field names.
			if(!cmcc_edu_param.ssid.equals(""))
				cmcc_edu_param.ssid=cmcc_edu_param.ssid.toUpperCase();

			http.setPostData("ssid", cmcc_edu_param.ssid);
			http.setPostData("wlanacssid", cmcc_edu_param.ssid);
			Log.v("mywifi", "postdata cmcc_edu_param.ssid= "+cmcc_edu_param.ssid);
		}
		if(cmcc_edu_param.portalurl!=null){
			http.setPostData("portalurl", cmcc_edu_param.portalurl);
		}
		if(cmcc_edu_param.issaveinfo!=null){
			http.setPostData("issaveinfo", cmcc_edu_param.issaveinfo);
			Log.v("mywifi", "postdata cmcc_edu_param.issaveinfo= "+cmcc_edu_param.issaveinfo);
		}
		if(cmcc_edu_param.ualistindex!=null){
			http.setPostData("ualistindex", cmcc_edu_param.ualistindex);
			Log.v("mywifi", "postdata cmcc_edu_param.ualistindex = "+cmcc_edu_param.ualistindex);
		}
		if(cmcc_edu_param.phonenumber!=null){
			// CMCC_EDU_SH expects username and passwd, while every other flag gets staticusername
			// and staticpassword.
			if(flag==CMCC_EDU_SH){
				http.setPostData("username", cmcc_edu_param.phonenumber);
			}else{
				http.setPostData("staticusername", cmcc_edu_param.phonenumber);
			}
			Log.v("mywifi", "postdata cmcc_edu_param.phonenumber= "+cmcc_edu_param.phonenumber);
		}
		if(cmcc_edu_param.password!=null){
			if(flag==CMCC_EDU_SH){
				http.setPostData("passwd", cmcc_edu_param.password);
			}else{
				http.setPostData("staticpassword", cmcc_edu_param.password);
			}
			Log.v("mywifi", "postdata cmcc_edu_param.password set");
		}
	}
	/**
	 * Returns null at once when no portal parameters have been scraped yet. The body is chosen by
	 * httpstate, so callers set httpstate first. Any status other than 200 gives null.
	 */
	private String postMethod(String url){
		http=new HttpMethod();
		Log.v("wifi","conected+url="+url);
		setHeader(http);
		if(cmcc_edu_param!=null){
			if(httpstate==HTTPSTATE_OFFLINE){
				setParam_CMCC_OFFLINE(http);
			}else{
				setParam(http);
			}
		}else{
			return null;
		}
		byte data[]=null;
		int responseCode=http.formPostMethod(url);
		
		Log.v("wifi", "responseCode="+responseCode);
		String content=null;
		if(responseCode==200){
			try {
				data=http.getData(http.getResponse().getEntity().getContent());
				if(data==null){
					Log.v("mywifi","data= null ");	
					// retry once after a short pause
					if(tryAgain_postMethod<1){
						tryAgain_postMethod++;
						Log.v("mywifi", "newurl_withnoHttps="+url);
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return postMethod(url);
					}else{
						tryAgain_postMethod=0;
						return null;
					}
				}else{
					Log.v("mywifi", "datalength = "+data.length);
				}
			} catch (IllegalStateException e) {
				Log.v("mywifi","IllegalStateException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("mywifi","IOException");
				e.printStackTrace();
			}
			// Reached when reading the body threw, since the empty-body case has already returned
			// above.
			if(data==null){
				tryAgain_postMethod=0;
				return null;
			}
			try {
				// A decode failure returns null here, whereas getMethod returns an empty string in
				// the same case.
				content=new String(data,"gb2312");
			} catch (UnsupportedEncodingException e) {
				Log.v("mywifi","unsupportedencodingException");
				return null;
			}
			Log.v("wifi","获取到的内容post = "+content);
			tryAgain_postMethod=0;
			return content;
		}
		
		return content;
	}
	
	/**
	 * Every GET and POST in this class sends these same fixed headers.
	 */
	private void setHeader(HttpMethod http) {
		http.setHeader("User-Agent", "MOT-MT710_CMCC/1.0 OMS/1.5 (Linux; Android) Releas");
		http.setHeader(
						"Accept",
						"text/html, application/xml;q=0.9, application/xhtml+xml, image/png, image/jpeg, image/gif, image/x-xbitmap, */*;q=0.1");
		http.setHeader("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
		http.setHeader("Accept-Charset", "iso-8859-1, utf-8, utf-16, *;q=0.1");
		http.setHeader("Connection", "Keep-Alive, TE");
	}
	
	/**
	 * Finds the form named "portal", keeps its action as the logout link and reads the hidden
	 * inputs that logout later posts. The split argument is the quote character around attribute
	 * values; CMCC pages use a single quote and CMCC_EDU_SH pages a double quote. Returns -1 when
	 * no such form is found and 0 otherwise.
	 */
	private int save_CMCC_USERSTATE(String htmlcontent,String split) {
		String content=findform(htmlcontent,"portal",split);
		if(content==null){
			return -1;
		}else{
			HtmlParser parser = new HtmlParser(content);
			if(cmcc_edu_param==null){
				cmcc_edu_param=new InformationCMCC_EDU();
			}
			cmcc_edu_param.logoutlink=parser.getArttibute("", "action", split);
			Log.v("TAG", "下线页面  = "+cmcc_edu_param.logoutlink);
			int index=parser.html.indexOf("<input type="+split+"hidden"+split);
			// Cuts the form down to the text from its first hidden input onward before the hidden
			// fields are parsed.
			parser.html=parser.html.substring(index, parser.html.length());
			Log.v("mywifi", "logoutformContent = "+parser.html);
			parser=new HtmlParser(parser.html);
			HashMap<String, String> hash=parser.getParam(split);
			cmcc_edu_param.areacode=hash.get("areacode");
			cmcc_edu_param.cf=hash.get("cf");
			cmcc_edu_param.effecttime=hash.get("effecttime");
			cmcc_edu_param.expiretime=hash.get("expiretime");
			cmcc_edu_param.keystr=hash.get("keystr");
			cmcc_edu_param.logintime=hash.get("logintime");
			cmcc_edu_param.logonsessid=hash.get("logonsessid");
			cmcc_edu_param.logouttype=hash.get("logouttype");
			cmcc_edu_param.ualistindex=hash.get("ualistindex");
			cmcc_edu_param.remaintime=hash.get("remaintime");
			cmcc_edu_param.productid=hash.get("productid");
			cmcc_edu_param.wlanacip=hash.get("wlanacip");
			cmcc_edu_param.wlanacname=hash.get("wlanacname");
			cmcc_edu_param.wlanuserip=hash.get("wlanuserip");
			cmcc_edu_param.phonenumber=hash.get("username");
			return 0;
		}
	}
	
	/**
	 * A page counts as normal online access when it contains the marker text, which means the
	 * public page was reached directly and not the portal.
	 */
	private boolean is_NORMALONLINE(String htmlcontent) {
		Log.v("mywifi", "normalonline?");
		boolean issuccess = false;
		if (htmlcontent.indexOf("baidu") != -1) {
			issuccess = true;
		}
		
		return issuccess;
	}

	private boolean is_ConfirmHttpResponse(){
		String content=getMethod("http://www.baidu.com");
		if(content==null){
			return false;
		}else{
			return is_NORMALONLINE(content);
		}
	}
	/**
	 * Up to three online checks. lastTime holds the time taken before the sleep, and the sleep
	 * itself lasts 1500 ms. With a 400 ms request, for example, the second round finds 1900 ms
	 * elapsed and does not wait. In practice only the first attempt is delayed.
	 */
	public boolean checkHttpForThreeCount(){
		long lastTime=0;
		int i=0;
		lastTime=System.currentTimeMillis();
		while(i<3){
			// keep at least 1.5s between attempts
			Long currentTime=System.currentTimeMillis();
			Long waitMillis=1500-(currentTime-lastTime);
			if(waitMillis>0){
				try {
					Thread.sleep(waitMillis);
					lastTime=currentTime;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				lastTime=currentTime;
			}
			if(is_ConfirmHttpResponse()){
				return true;
			}
			i++;
		}
		return false;
	}
	/**
	 * Same timing as checkHttpForThreeCount; returns the first non-null body from url, or null
	 * after three failed fetches.
	 */
	public String checkCMCCStateForThree(String url){
		Log.v("TAG", "checkCMCCStateForThree");
		
		long lastTime=0;
		int i=0;
		lastTime=System.currentTimeMillis();
		String content;
		while(i<3){
			Long currentTime=System.currentTimeMillis();
			Long waitMillis=1500-(currentTime-lastTime);
			if(waitMillis>0){
				try {
					Thread.sleep(waitMillis);
					lastTime=currentTime;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				lastTime=currentTime;
			}
			content=getMethod(url);
			if(content!=null){
				return content;
			}
			i++;
		}
		return null;
	}
	
	
	/**
	 * Tells the CMCC_EDU_ZJ portal apart by a fixed marker string in the intercepted page;
	 * parser_EDU_SELECTED treats any other page as CMCC_EDU_SH.
	 */
	private boolean is_CMCCEDU_ZJ(String htmlcontent){
		boolean issuccess=false;
		if(htmlcontent.indexOf("随e行校园")!=-1){
			issuccess=true;
		}
		return issuccess;
	}
	/**
	 * Matches the exact JavaScript confirm call in which the portal asks whether to continue while
	 * the user is already online.
	 */
	private boolean is_LOGINAGAIN(String htmlcontent){
		boolean issuccess=false;
		if(htmlcontent.indexOf("confirm(\"您好，您当前登录的用户已在线，是否继续操作？\")")!=-1){
			issuccess=true;
		}
		return issuccess;
	}
	/**
	 * Returns null unless findKey reports 0 for the redirect script; spaces in the target are
	 * encoded as %20 so it can be requested as a URL.
	 */
	private String parser_CMCC_USERSTATE(String htmlcontent){
		HtmlParser parser=new HtmlParser(htmlcontent);
		String userstate=null;
		if(parser.findKey("window.location=")==0){
			userstate=parser.getValue("\"");
			Log.v("mywifi", "userstate url = "+userstate);
			//补空格
			userstate=userstate.replaceAll(" ", "%20");
		}
		return userstate;
	}
	private String parser_CMCC_INDEX(String htmlcontent) {
		// The whole page is lower-cased before parsing, so the names and values read from it come
		// back in lower case.
		htmlcontent=htmlcontent.toLowerCase();
		HtmlParser parser=new HtmlParser(htmlcontent);
		if(cmcc_edu_param==null){
			cmcc_edu_param=new InformationCMCC_EDU();
		}
		String action=parser.getArttibute("FORM", "action", "\"");
		HashMap<String, String> hash=parser.getParam("\"");
		// Returns null when the page has no parameters; otherwise the five fields are overwritten,
		// with null for any that are missing.
		if(hash.size()==0){
			return null;
		}
		
		cmcc_edu_param.wlanacip=hash.get("wlanacip");
		Log.v("mywifi", "cmcc_edu_param.wlanacip = "+cmcc_edu_param.wlanacip);
		cmcc_edu_param.wlanacname=hash.get("wlanacname");
		Log.v("mywifi", "cmcc_edu_param.wlanacname = "+cmcc_edu_param.wlanacname);
		cmcc_edu_param.wlanuserip=hash.get("wlanuserip");
		Log.v("mywifi", "cmcc_edu_param.wlanuserip = "+cmcc_edu_param.wlanuserip);
		cmcc_edu_param.ssid=hash.get("ssid");
		cmcc_edu_param.portalurl=hash.get("portalurl");
		return action;
	}
	private String parser_SH_EDU_INDEX(String htmlcontent){
		// Same steps as parser_CMCC_INDEX; it is used by the CMCC_EDU_SH flow.
		htmlcontent=htmlcontent.toLowerCase();
		HtmlParser parser=new HtmlParser(htmlcontent);
		if(cmcc_edu_param==null){
			cmcc_edu_param=new InformationCMCC_EDU();
		}
		String action=parser.getArttibute("FORM", "action", "\"");
		HashMap<String, String> hash=parser.getParam("\"");
		if(hash.size()==0){
			return null;
		}
		
		cmcc_edu_param.wlanacip=hash.get("wlanacip");
		Log.v("mywifi", "cmcc_edu_param.wlanacip = "+cmcc_edu_param.wlanacip);
		cmcc_edu_param.wlanacname=hash.get("wlanacname");
		Log.v("mywifi", "cmcc_edu_param.wlanacname = "+cmcc_edu_param.wlanacname);
		cmcc_edu_param.wlanuserip=hash.get("wlanuserip");
		Log.v("mywifi", "cmcc_edu_param.wlanuserip = "+cmcc_edu_param.wlanuserip);
		cmcc_edu_param.ssid=hash.get("ssid");
		cmcc_edu_param.portalurl=hash.get("portalurl");
		return action;
	}
	/**
	 * Walks nested form tags recursively until one has the wanted name, reading names in single
	 * quotes, and returns that form's HTML, or null when no form is left.
	 */
	private String findform(String htmlcontent,String keyString){
		String formString=null;
		HtmlParser parser=new HtmlParser(htmlcontent);
		int index=parser.subTag("form");
		if(index!=-1){
			formString=parser.html;
			String name=parser.getArttibute("", "name", "'");
			if(!name.equals(keyString)){
				String subcontent=parser.getSubhtml();
				formString=findform(subcontent,keyString);
			}
		}else{
			formString=null;
		}
		return formString;
	}
	/**
	 * Same walk as the two-argument findform, but the quote character around the name is given by
	 * the caller.
	 */
	private String findform(String htmlcontent,String keyString,String split){
		String formString=null;
		HtmlParser parser=new HtmlParser(htmlcontent);
		int index=parser.subTag("form");
		if(index!=-1){
			formString=parser.html;
			String name=parser.getArttibute("", "name", split);
			if(!name.equals(keyString)){
				String subcontent=parser.getSubhtml();
				formString=findform(subcontent,keyString,split);
			}
		}else{
			formString=null;
		}
		return formString;
	}
	/**
	 * Reads the single-quoted target of the redirect script on the already-online page, or returns
	 * null when findKey does not report 0.
	 */
	private String parser_CMCC_LOGINAGAINURL(String htmlcontent){
		HtmlParser parser=new HtmlParser(htmlcontent);
		if(parser.findKey("window.location = ")==0){
			String loginagainUrl=parser.getValue("'");
			Log.v("mywifi", "loginagainUrl = "+loginagainUrl);
			return loginagainUrl;
		}else
			return null;
	}
	/**
	 * Takes the action of the "staticlogin" form as the post URL, reads its hidden inputs into the
	 * shared parameters, and stores the given account and password for setParam to send. Returns
	 * null when there is no such form or no hidden input.
	 */
	private String parser_CMCC_DOLOGIN(String htmlcontent,String account,String password){
		String formContent=findform(htmlcontent,"staticlogin");
		if(formContent==null){
			return null;
		}
		HtmlParser parser=new HtmlParser(formContent);
		String api=parser.getArttibute("", "action", "'");
		int index=parser.html.indexOf("<input type='hidden'");
		parser.html=parser.html.substring(index, parser.html.length());
		Log.v("mywifi", "formContent = "+parser.html);
		parser=new HtmlParser(parser.html);
		
		HashMap<String, String> hash=parser.getParam("'");
		if(hash.size()<1)
			return null;
		if(cmcc_edu_param==null){
			cmcc_edu_param=new InformationCMCC_EDU();
		}
		cmcc_edu_param.issaveinfo=hash.get("issaveinfo");
		cmcc_edu_param.ssid=hash.get("wlanacssid");
		cmcc_edu_param.wlanacip=hash.get("wlanacip");
		cmcc_edu_param.wlanacname=hash.get("wlanacname");
		cmcc_edu_param.wlanuserip=hash.get("wlanuserip");
		cmcc_edu_param.ualistindex=hash.get("ualistindex");
		cmcc_edu_param.phonenumber=account;
		cmcc_edu_param.password=password;
		return api;
	}
	/**
	 * Same as parser_CMCC_DOLOGIN; it is used by the CMCC_EDU_SH flow.
	 */
	private String parser_SH_EDU_DOLOGIN(String htmlcontent,String account,String password){
		String formContent=findform(htmlcontent,"staticlogin");
		if(formContent==null){
			return null;
		}
		HtmlParser parser=new HtmlParser(formContent);
		String api=parser.getArttibute("", "action", "'");
		int index=parser.html.indexOf("<input type='hidden'");
		parser.html=parser.html.substring(index, parser.html.length());
		Log.v("mywifi", "formContent = "+parser.html);
		parser=new HtmlParser(parser.html);
		
		HashMap<String, String> hash=parser.getParam("'");
		if(hash.size()<1)
			return null;
		if(cmcc_edu_param==null){
			cmcc_edu_param=new InformationCMCC_EDU();
		}
		cmcc_edu_param.issaveinfo=hash.get("issaveinfo");
		cmcc_edu_param.ssid=hash.get("wlanacssid");
		cmcc_edu_param.wlanacip=hash.get("wlanacip");
		cmcc_edu_param.wlanacname=hash.get("wlanacname");
		cmcc_edu_param.wlanuserip=hash.get("wlanuserip");
		cmcc_edu_param.ualistindex=hash.get("ualistindex");
		cmcc_edu_param.phonenumber=account;
		cmcc_edu_param.password=password;
		return api;
	}
	/**
	 * Scans the body for an input whose onclick holds a window.location target and makes it
	 * absolute under the CMCC_EDU_ZJ base. The loop reads parser.html afresh on each pass and ends
	 * only when no "<input" is left in it or when a target is found.
	 */
	private String parser_CMCC_EDU_INDEX(String htmlcontent) {
		HtmlParser parser=new HtmlParser(htmlcontent);
		parser.subTag("body");
		String js;
		String action=null;
		//循环查找js
		int index;
		while(true){
			index=parser.html.indexOf("<input");
			if(index==-1){
				break;
			}else{
				js=parser.getArttibute("input", "onclick", "\"");
				if(js==null){
					continue;
				}else{
					js=new HtmlParser(js).getArttibute("", "window.location", "'");
					if(js!=null){
						action=CMCC_EDU_ZJ_URL+js;
						break;
					}
				}
			}
		}
		return action;
	}
	/**
	 * Stores the flag and sends the logout for that portal. CMCC_EDU_ZJ uses a GET with the saved
	 * user IP and session id. CMCC posts the saved logout fields to the saved logout link, and
	 * CMCC_EDU_SH posts to a fixed path on the side server. Any other flag gives -1.
	 */
	public int logout(int flag){
		int i;
		Log.v("TAG", "flag = "+flag);
		this.flag=flag;
		if(flag==CMCC_EDU_ZJ){
			// httpstate is set before any request so that postMethod sends the logout field set.
			httpstate=HTTPSTATE_OFFLINE;
			if(cmcc_edu_param==null){
				return HTTPEXCEPTION_PARAMEXCEPTION;
			}
			StringBuffer sb=new StringBuffer();
			sb.append(CMCC_EDU_ZJ_URL);
			sb.append("logoutExecutor.php?");
			sb.append("wlanUserIP");
			sb.append("="+cmcc_edu_param.wlanuserip);
			sb.append("&");
			sb.append("sessionId");
			sb.append("="+cmcc_edu_param.sessionid);
			sb.append("&");
			sb.append("cancelinfo=undefined");
			String logurl=sb.toString();
			Log.v("mywifi", "logouturl = "+logurl);
			String logcount=getMethod(logurl);
			if(logcount==null){
				return HTTPEXCEPTION_WEBERROR;
			}else{
				// A reply containing "not" in any letter case is taken as a failed logout.
				if(logcount.toLowerCase().indexOf("not")!=-1){
					i=HTTPEXCEPTION_LOGOUTERROR;
				}else{
					i=0;
				}
				return i;
			}
		}else if(flag==CMCC){
			Log.v("TAG", "cmcc_parseLogout");
			httpstate=HTTPSTATE_OFFLINE;
			if(cmcc_edu_param==null){
				return HTTPEXCEPTION_PARAMEXCEPTION;
			}else{
				Log.v("mywifi", "logouturl = "+CMCC_URL+cmcc_edu_param.logoutlink);
				String content=postMethod(CMCC_URL+cmcc_edu_param.logoutlink);
				Log.v("mywifi", "logoutcontent = "+content);
				if(content==null){
					return HTTPEXCEPTION_WEBERROR;
				}else{
					// A page with an alert call is taken as a portal error message, whose text is
					// kept for getAlert.
					if(content.indexOf("alert")!=-1){
						alert=parser_CMCC_EDU_ALERT(content);
						return HTTPEXCEPTION_ALERT;
					}else{
						Log.v("TAG","CMCC LOGOUT = "+content);
						return 0;
					}
				}
			}
		}else if(flag==CMCC_EDU_SH){
			httpstate=HTTPSTATE_OFFLINE;
			String logouturl="do_logout_mob.php";
			logouturl=SERVER_HOST+logouturl;		
			
			// If nothing has been scraped yet, postMethod returns null and this reports
			// HTTPEXCEPTION_WEBERROR.
			String content=postMethod(logouturl);
			if(content==null){
				return HTTPEXCEPTION_WEBERROR;
			}else{
				if(content.indexOf("alert")!=-1){
					alert=parser_CMCC_EDU_ALERT(content);
					return HTTPEXCEPTION_ALERT;
				}else{
					return 0;
				}
			}
			
		}else{
			return -1;
		}
		
	}
	/**
	 * Fetches the public page while on the portal network: the CMCC_EDU_ZJ marker selects that
	 * flag, any other page selects CMCC_EDU_SH, and no page gives HTTPEXCEPTION_WEBERROR.
	 */
	public int parser_EDU_SELECTED(){
		int i;
		String content=getMethod("http://www.baidu.com");
		if(content==null){
			i=HTTPEXCEPTION_WEBERROR;
		}else{
			if(is_CMCCEDU_ZJ(content)){
				i=CMCC_EDU_ZJ;
			}else{
				i=CMCC_EDU_SH;
			}
		}
		return i;
	}
	/**
	 * Resets max to 0 and, if a dialog is set, starts a thread that moves iProgress toward max.
	 * The pace slows as the gap closes: sleep = 50*((50-min(gap,50))/5+1) ms with integer
	 * division. At max 20 and iProgress 0 the gap is 20, giving 350 ms; at a gap of 1 it gives 500
	 * ms. When max is 100 each step takes 33 ms.
	 */
	private void startProgressDialog(){
		max=0;
		if(pd==null){
			
		}else{
			// advance the progress bar towards max, slowing down as it gets close
			new Thread(new Runnable(){
				@Override
				public void run(){
					iProgress=0;
					while(iProgress<101){
						if(max==-1){
							pd.setProgress(100);
							break;
						}else{
							if(iProgress<=max){
								pd.setProgress(iProgress);
							}else{
								// Past max, the decrement here and the increment below cancel, so
								// the bar holds still until login raises max.
								iProgress--;
							}
							try {
								if(max==100){
									Thread.sleep(33);
								}else{
									long spacing;
									if((max-iProgress)>50){
										spacing=50;
									}else{
										spacing=max-iProgress;
									}
									long sleepMillis=50*((50-spacing)/5+1);
									Thread.sleep(sleepMillis);
								}
	
							} catch (InterruptedException e){
								e.printStackTrace();
							}
							iProgress++;
						}
					}
				}
			}).start();
		}
	}
	/**
	 * Returns the text from the first <td> after the package-information heading up to the first
	 * "<!--" in that rest of the page, or null when any of these markers is missing.
	 */
	public String parser_CMCC_TCINFORMATION(String content){
		if(content==null){
			return null;
		}
		int index=content.indexOf("套餐信息");
		if(index==-1){
			return null;
		}
		String data=content.substring(index,content.length());
		String tag="<td>";
		index=data.indexOf(tag);
		if(index==-1){
			return null;
		}else{
			int lastindex=data.indexOf("<!--");
			if(lastindex==-1){
				return null;
			}else{
				return data.substring(index+tag.length(),lastindex);
			}
		}
	}
	/**
	 * Joins two cells with a comma: the text from the package label to its </td>, and from the
	 * second label to its next </td>. Each part keeps its own label, and null is returned when a
	 * marker is missing.
	 */
	public String parser_CMCCEDU_TCINFORMATION(String content){
		if(content==null){
			return null;
		}
		int index=content.indexOf("套餐：");
		if(index==-1){
			return null;
		}
		String data=content.substring(index,content.length());
		String endtag="</td>";
		int endindex=data.indexOf(endtag);
		if(endindex==-1){
			return null;
		}
		String tc=data.substring(0, endindex);
		index=data.indexOf("您的套餐所");
		if(index==-1){
			return null;
		}
		data=data.substring(index,data.length());
		endindex=data.indexOf(endtag);
		if(endindex==-1){
			return null;
		}
		String time=data.substring(0, endindex);
		
		return tc+","+time;
		
	}
	/**
	 * Polls the connected SSID up to four times about one second apart and compares it with and
	 * without the double quotes that Android may add. When the first reading matches, i goes to 1
	 * and a second matching reading returns 0, roughly two seconds in. With no connection info, -1
	 * is returned after the fourth try.
	 */
	private int checkSpotState(String spot){

		if(wifi==null){
			wifi=new MyWifiManager(context);
		}
		Log.v("TAG", "checkSpot!!!");
		int i=0;
		WifiInfo info;
		
		while(i<4){
			info=wifi.getConectInfo();
			if(info!=null&&info.getSSID()!=null){
				if(info.getSSID().equals(spot)||info.getSSID().equals("\""+spot+"\"")){
					Log.v("TAG", "checkSpot == true,ssid="+info.getSSID());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(i<1){
						i++;
					}else{
						return 0;
					}
				}else{
					if(i==3){
						return -1;
					}
					Log.v("TAG", "waiting 1s ");
					i++;
					if(info!=null&&info.getSSID()!=null){
						Log.v("TAG", "ssid = "+info.getSSID());
						if(!(info.getSSID().equals(spot))||!(info.getSSID().equals("\""+spot+"\""))){
							return -1;
						}
					}
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{
				if(i==3){
					return -1;
				}
				Log.v("TAG", "waiting 1s ");
				i++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}
	/**
	 * Continues a CMCC login after HTTPEXCEPTION_LOGINAGAIN: it enters at HTTPSTATE_LOGINAGAIN
	 * with the saved againUrl, skips the first steps, and keeps the progress thread that is
	 * already running.
	 */
	public int resumeLogin(){
		httpstate=HTTPSTATE_LOGINAGAIN;
		isResume=true;
		return login(userAccount,userPassword,CMCC);
	}
	/**
	 * Runs the login flow for the given flag and returns 0 on success or one of the HTTPEXCEPTION
	 * codes. Each flow confirms connectivity with checkHttpForThreeCount before it reports success
	 * and saves the state.
	 */
	public int login(String account,String password,int flag) {
		this.flag=flag;
		int i;
		if(flag==CMCC_EDU_ZJ){
			httpstate=HTTPSTATE_INDEXPAGE;
			String content=null;
			String indexUrl=null;
			// CMCC_EDU_ZJ: find the login link on the intercepted page, then log in through a GET
			// built from that link's query.
			while(true){
				switch(httpstate){
				case HTTPSTATE_INDEXPAGE:{
					content=getMethod("http://www.baidu.com");
					if(content==null){
						return HTTPEXCEPTION_PAGEERROR;
					}else{
						if(is_NORMALONLINE(content)){
							Log.v("wifi", "isonline");
							return HTTPEXCEPTION_NORMALONLINE;
						}else{
							try{
								indexUrl=parser_CMCC_EDU_INDEX(content);
								if(indexUrl==null){
									i=HTTPEXCEPTION_PAGEERROR;
									return i;
								}
								config.saveURL(indexUrl, "CMCC-EDU");
							}catch(Exception e){
								Log.v("wifi", "isexception");
								// Any exception while parsing the index page or saving its URL
								// returns -100.
								i=-1*100;
								return i;
							}
						}
					}
					httpstate=HTTPSTATE_LOGINPAGE;
				}
				break;
				case HTTPSTATE_LOGINPAGE:{
					content=getMethod(indexUrl);
					if(content==null){
						i=HTTPEXCEPTION_WEBERROR;
						return i;
					}else{
						// The login URL is built from the query of indexUrl and not from the
						// fetched page; a null content below throws and is reported as
						// HTTPEXCEPTION_PAGEERROR.
						String loginurl=parser_CMCC_EDU_DOLOGIN(indexUrl,account,password);
						try{
							Log.v("mywifi", "dologin");
							content=getMethod(loginurl);
							if(content.indexOf("alert")!=-1){
								i=HTTPEXCEPTION_ALERT;
								alert=parser_CMCC_EDU_ALERT(content);
								return i;
							}else{
								boolean isSuccess=checkHttpForThreeCount();
								if(isSuccess){
									// The session id read from the success page is what logout for
									// CMCC_EDU_ZJ sends later.
									cmcc_edu_param.sessionid=get_CMCC_EDU_SESSION(content);
									config.saveState(true);
									return 0;
								}else{
									return HTTPEXCEPTION_RESPONSEERROR;
								}
							}
						}catch(Exception e){
							i=HTTPEXCEPTION_PAGEERROR;
							return i;
						}
					}
				}
				}
			}
		}else if(flag==CMCC){
			String htmlcontent="";
			if(!isResume){
				startProgressDialog();
				// max is set after startProgressDialog because that call resets it to 0.
				max=20;
				setText("正在检验您当前的网络信号，请稍候...");
				i=checkSpotState("CMCC");
				if(i==-1){
					Log.v("TAG", "checkSpotState return -1");
					writeFile("热点为空","debug3");
					max=-1;
					return HTTPEXCEPTION_WEBERROR;
				}
				setText("正在从当前区域的服务器中获取您登录信息，请稍候...");
				max=30;
				writeFile("start portal","debug2");
				htmlcontent=getMethod("http://www.baidu.com");
				if(htmlcontent!=null){
					// http here is the instance that getMethod has just replaced, so the debug
					// text goes with this request.
					http.editDebug("content = "+htmlcontent);
				}else{
					http.editDebug("content = null");
				}
				http.comitDebug();
				if(htmlcontent==null){
					max=-1;
					Log.v("TAG", "httprequest return -1");
					return HTTPEXCEPTION_WEBERROR;
				}else{
					if(is_NORMALONLINE(htmlcontent)){
						Log.v("wifi", "isonline");
						max=-1;
						return HTTPEXCEPTION_NORMALONLINE;
					}
				}
				// A page that auto-submits a form is the portal's index page and is posted first;
				// any other page is treated directly as the login page.
				if(is_CMCC_INDEX(htmlcontent)){
					max=-1;
					httpstate=HTTPSTATE_INDEXPAGE;
				}else{
					if(is_NORMALONLINE(htmlcontent)){
						max=-1;
						return HTTPEXCEPTION_NORMALONLINE;
					}
					httpstate=HTTPSTATE_LOGINPAGE;
				}
			}
			// Cleared so that the next login call runs the full flow again.
			isResume=false;
			String loginurl="";
			while(true){
				switch(httpstate){
				case HTTPSTATE_INDEXPAGE: {
					max=45;
					String url=parser_CMCC_INDEX(htmlcontent);
					htmlcontent=postMethod(url);
					Log.v("mywifi", "mycontent = "+htmlcontent);
					if(htmlcontent==null){
						max=-1;
						return HTTPEXCEPTION_WEBERROR;
					}
					httpstate=HTTPSTATE_LOGINPAGE;
				}
				break;
				case HTTPSTATE_LOGINPAGE: {
					max=60;
					setText("正在递交您的登录请求，请稍候...");
					loginurl=parser_CMCC_DOLOGIN(htmlcontent,account,password);
					Log.v("mywifi","loginurl = " + loginurl);
					if(loginurl==null){
						max=-1;
						return HTTPEXCEPTION_PAGEERROR;
					}else{
						Log.v("mywifi", "登陆后======="+loginurl);
						htmlcontent=postMethod(loginurl);
						Log.v("mywifi", "mycontent2 = "+htmlcontent);
						if(htmlcontent==null){
							max=-1;
							return HTTPEXCEPTION_WEBERROR;
						}else{
							if(htmlcontent.indexOf("alert")!=-1){
								alert=parser_CMCC_EDU_ALERT(htmlcontent);
								max=-1;
								return HTTPEXCEPTION_ALERT;
							}
							
							// For the already-online case, max is left unchanged on success so
							// that the progress thread keeps running for resumeLogin.
							if(is_LOGINAGAIN(htmlcontent)){
								againUrl=parser_CMCC_LOGINAGAINURL(htmlcontent);
								if(againUrl==null){
									max=-1;
									i=HTTPEXCEPTION_PAGEERROR;
								}else{
									i=HTTPEXCEPTION_LOGINAGAIN;
								}
								return i;
							}
						}
					}
					httpstate=HTTPSTATE_USERSTATE;
				}
				break;
				case HTTPSTATE_LOGINAGAIN: {
					max=70;
					setText("正在进一步解析您的登录信息，请稍候...");
					htmlcontent=getMethod(againUrl);
					if(htmlcontent==null){
						max=-1;
						return HTTPEXCEPTION_WEBERROR;
					}else{
						Log.v("mywifi", "mycontent2 = "+htmlcontent);
						Log.v("TAG", "再次登录");
					}
					httpstate=HTTPSTATE_USERSTATE;
				}
				break;
				case HTTPSTATE_USERSTATE: {
					max=80;
					Log.v("mywifi","parseruser_state");
					setText("已通过登录请求，正在保存您的登录信息，请稍候...");

					String userStateUrl=parser_CMCC_USERSTATE(htmlcontent);
					Log.v("TAG", "userstate url = "+userStateUrl);
					if(userStateUrl==null){
						max=-1;
						return HTTPEXCEPTION_PAGEERROR;
					}
					htmlcontent=getMethod(userStateUrl);
					if(htmlcontent==null){
						// After one failed fetch, up to three more are tried through
						// checkCMCCStateForThree.
						htmlcontent=checkCMCCStateForThree(userStateUrl);
						if(htmlcontent==null){
							max=-1;
							return HTTPEXCEPTION_WEBERROR;
						}
					}
					tcinformation=parser_CMCC_TCINFORMATION(htmlcontent);
					// Single-quote values match the CMCC user-state page; a missing "portal" form
					// ends the login, since logout needs these fields.
					int re=save_CMCC_USERSTATE(htmlcontent,"'");
					if(re==-1){
						max=-1;
						i= HTTPEXCEPTION_PAGEERROR;
						return i;
					}else{
						Log.v("mywifi", "mycontentstate = "+htmlcontent);
					}
					max=95;
					setText("正在验证您的登录状态，请稍候...");
					boolean containsURL=checkHttpForThreeCount();
					if(containsURL){
						// The state and the user-state URL are saved only after the online check
						// succeeds.
						config.saveState(true);
						config.saveURL(userStateUrl,"CMCC");
						max=100;
						// wait for the progress bar to reach the end
						while(iProgress<100){
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						setText("恭喜您，登录成功！！");
						return 0;
					}else{
						max=-1;
						return HTTPEXCEPTION_RESPONSEERROR;
					}

				}
				}
			} 
		}else if(flag==CMCC_EDU_SH){
			// CMCC_EDU_SH: post the index form, follow its frame, post the staticlogin form, then
			// read the user-state iframe.
			startProgressDialog();
			max=20;
			int state=checkSpotState("CMCC-EDU");
			if(state==-1){
				max=-1;
				return HTTPEXCEPTION_WEBERROR;
			}else{
				setText("正在从当前区域的服务器中获取您登录信息，请稍候...");
				max=35;
				String content=getMethod("http://www.baidu.com");
				if(content==null){
					max=-1;
					i=HTTPEXCEPTION_WEBERROR;
				}else if(is_NORMALONLINE(content)){
					Log.v("mywifi", "isonline");
					max=-1;
					i=HTTPEXCEPTION_NORMALONLINE;
				}else{
					httpstate=HTTPSTATE_INDEXPAGE;
					while(true){
						switch(httpstate){
						case HTTPSTATE_INDEXPAGE:
							max=50;
							String indexUrl=parser_SH_EDU_INDEX(content);
							if(indexUrl==null){
								max=-1;
								return HTTPEXCEPTION_PAGEERROR;
							}
							content=postMethod(indexUrl);
							Log.v("mywifi", "cmcc-edu index = "+content);
							if(content==null){
								max=-1;
								return HTTPEXCEPTION_WEBERROR;
							}
							String gourl=parser_SH_EDU_INDEXURL(content);
							if(gourl==null){
								max=-1;
								return HTTPEXCEPTION_PAGEERROR;
							}
							content=getMethod(gourl);
							Log.v("mywifi", "cmcc-edu mainpage = "+content);
							if(content==null){
								max=-1;
								return HTTPEXCEPTION_WEBERROR;
							}
							httpstate=HTTPSTATE_LOGINPAGE;
							break;
						case HTTPSTATE_LOGINPAGE:
							max=65;
							setText("正在递交您的登录请求，请稍候...");
							String loginurl=parser_SH_EDU_DOLOGIN(content,account,password);
							if(loginurl==null){
								max=-1;
								return HTTPEXCEPTION_PAGEERROR;
							}
							
							Log.v("mywifi", "登陆后======="+loginurl);
							content=postMethod(loginurl);
							Log.v("mywifi", "mycontent2 = "+content);
							if(content==null){
								max=-1;
								return HTTPEXCEPTION_WEBERROR;
							}
							if(content.indexOf("alert")!=-1){
								max=-1;
								alert=parser_CMCC_EDU_ALERT(content);
								return HTTPEXCEPTION_ALERT;
							}
							httpstate=HTTPSTATE_USERSTATE;
							break;
						case HTTPSTATE_USERSTATE:
							max=80;
							setText("已通过登录请求！正在保存您的登录信息，请稍候...");
							String stateurl=parser_SH_EDU_USERSTATE(content);
							if(stateurl==null){
								max=-1;
								return HTTPEXCEPTION_PAGEERROR;
							}
							content=getMethod(stateurl);
							Log.v("TAG", "stateurl="+content);
							if(content==null){
								// One more fetch after 2.5 s before giving up.
								try {
									Thread.sleep(2500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								content=getMethod(stateurl);
								if(content==null){
									max=-1;
									return HTTPEXCEPTION_WEBERROR;
								}
							}
							
							tcinformation=parser_CMCCEDU_TCINFORMATION(content);
							max=95;
							setText("正在验证您的登录状态，请稍候...");
							boolean containsURL=checkHttpForThreeCount();
							if(containsURL){
								// Double-quote values match this portal's pages; the result is not
								// checked, so a missing form does not stop a successful login.
								save_CMCC_USERSTATE(content,"\"");
								config.saveState(true);
								config.saveURL(stateurl,"CMCC-EDU");
								max=100;
								while(iProgress<100){
									try {
										Thread.sleep(300);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								setText("恭喜您，登录成功！！");
								return 0;
							}else{
								max=-1;
								return HTTPEXCEPTION_RESPONSEERROR;
							}
						}
					}
				}
			}
		}else{
			return 0;
		}
		// Reached only from the CMCC_EDU_SH branch when the first page is missing or already
		// online, which are the only paths that set i and leave the if chain.
		return i;
	}
	/**
	 * Returns 0 when the public page is reached, 1 when some other page comes back, and -1 after
	 * four failed fetches about a second apart. The counter goes 0, 1, 2, 3, and the fourth
	 * failure, seen with tryAgain at 3, returns.
	 */
	public int checkNet() {
		String responseString=getMethod("http://www.baidu.com");
		if(responseString==null){
			if(tryAgain==3){
				tryAgain=0;
				return -1;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryAgain++;
			Log.v("TAG", "checkNet tryAgain = "+tryAgain);
			return checkNet();
		}else{
			if(is_NORMALONLINE(responseString)){
				tryAgain=0;
				return 0;
			}else{
				tryAgain=0;
				return 1;
			}
		}
	}
	/**
	 * Maps the server answer: 0 gives 0, 7200 (no ReturnCode tag) gives 1, and other codes give
	 * -1. No reply is retried up to three times one second apart before -1 is returned.
	 */
	public int checkNetFromServer(String IMSI){
		int doresult=checkUserStateFromServer(IMSI);
		Log.v("TAG", "doresultAAAAAAAAAAAAAAAA="+doresult);
		int i=-1;
		switch(doresult){
		case -1:
			//http no reslut
			if(tryAgain==3){
				tryAgain=0;
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryAgain++;
			Log.v("TAG", "checkNetFromServer tryAgain = "+tryAgain);
			return checkNetFromServer(IMSI);
		case 0://true
			tryAgain=0;
			i=0;
			break;
		case 7200://false
			tryAgain=0;
			i=1;
			break;
		default://其他错误
			tryAgain=0;
			break;
		}
		return i;
	}
	public int checkHttp(){
		return CHECKSTATE_NOPERMESSION;
	}

	public int saveHttpState(){
		return CHECKSTATE_NONEURL;
	}

	/**
	 * The index page is recognised by its auto-submitting body tag, matched exactly with double
	 * quotes.
	 */
	private boolean is_CMCC_INDEX(String html){
		boolean isLogin=html.indexOf("<body onload=\"autosubmit()\">")!=-1;
		return isLogin;
	}
	/**
	 * Reads the first two single-quoted values in parser.html after the load call: the first is
	 * stored as the user IP and the second is returned. For example, whenLoad('x','y') stores x
	 * and returns y.
	 */
	private String get_CMCC_EDU_SESSION(HtmlParser parser){
		String firstTag="oLoginSuccessPage.whenLoad";
		parser.findKey(firstTag);
		int fisrtIndex=parser.html.indexOf("'");
		int lastIndex=parser.html.indexOf("'", fisrtIndex+1);
		if(cmcc_edu_param==null){
			cmcc_edu_param=new  InformationCMCC_EDU();
		}
		cmcc_edu_param.wlanuserip=parser.html.substring(fisrtIndex+1, lastIndex);
		int thindex=parser.html.indexOf("'", lastIndex+1);
		int lastindex=parser.html.indexOf("'", thindex+1);
		return parser.html.substring(thindex+1, lastindex);
	}
	private String get_CMCC_EDU_SESSION(String content){
		HtmlParser parser=new HtmlParser(content);
		return get_CMCC_EDU_SESSION(parser);
	}
	/**
	 * Returns the double-quoted text in the first alert( call, which login and logout expose
	 * through getAlert.
	 */
	private String parser_CMCC_EDU_ALERT(String htmlcontent){
		HtmlParser parser=new HtmlParser(htmlcontent);
		parser.findKey("alert(");
		String info=parser.getValue("\"");
		Log.v("mywifi", "alert = "+info);
		return info;
	}
	
	/**
	 * Copies the AC name, AC IP and user IP from the query of the index URL into the shared
	 * parameters. It then builds the GET login URL with the phone number and password in the
	 * query, an empty wlanAcSsid, passwdType=static and issaveinfo=0.
	 */
	private String parser_CMCC_EDU_DOLOGIN(String indexurl,String phonenumber,String pwd){
		if(cmcc_edu_param==null){
			cmcc_edu_param=new InformationCMCC_EDU();
		}
			HtmlParser parser=new HtmlParser(indexurl);
			Log.v("mywifi", "indexurl = "+indexurl);
			cmcc_edu_param.wlanacname=parser.getParamFromURL("wlanacname", "&");
			Log.v("mywifi", "wlanacname = "+cmcc_edu_param.wlanacname);
			cmcc_edu_param.wlanacip=parser.getParamFromURL("wlanacip", "&");
			Log.v("mywifi", "wlanacip = "+cmcc_edu_param.wlanacip);
			cmcc_edu_param.wlanuserip=parser.getParamFromURL("wlanuserip", "&");
			Log.v("mywifi", "wlanuserip = "+cmcc_edu_param.wlanuserip);
			cmcc_edu_param.phonenumber=phonenumber;
			Log.v("mywifi", "phone = "+cmcc_edu_param.phonenumber);
			cmcc_edu_param.password=pwd;
			Log.v("mywifi", "password set");
		StringBuffer sb=new StringBuffer();
		sb.append(CMCC_EDU_ZJ_URL);
		sb.append("loginSuccessPage.php?");
		sb.append("wlanACName");
		sb.append("="+cmcc_edu_param.wlanacname);
		sb.append("&");
		sb.append("wlanACIP");
		sb.append("="+cmcc_edu_param.wlanacip);
		sb.append("&");
		sb.append("wlanUserIP");
		sb.append("="+cmcc_edu_param.wlanuserip);
		sb.append("&");
		sb.append("wlanAcSsid");
		sb.append("=");
		sb.append("&");
		sb.append("phoneNum");
		sb.append("="+phonenumber);
		sb.append("&");
		sb.append("passwd");
		sb.append("="+pwd);
		sb.append("&");
		sb.append("passwdType");
		sb.append("="+"static");
		sb.append("&");
		sb.append("issaveinfo");
		sb.append("=0");
		return sb.toString();
		
	}
	/**
	 * Returns the single-quoted src of the first frame, with spaces encoded as %20, or null when
	 * there is no frame.
	 */
	private String parser_SH_EDU_INDEXURL(String content){
		HtmlParser parser=new HtmlParser(content);
		String gowhere=null;
		int index;
		index=parser.findKey("<frame src=");
		if(index==-1){
			return null;
		}else{
			String goUrl=parser.getValue("'");
			goUrl=goUrl.replaceAll(" ", "%20");
			gowhere=goUrl;
			Log.v("mywifi", "goUrl = "+goUrl);
			
		}
		return gowhere;
	}
	/**
	 * The iframe src is relative and is made absolute under SERVER_HOST; any exception while
	 * reading it, such as a missing iframe, gives null.
	 */
	private String parser_SH_EDU_USERSTATE(String content){
		HtmlParser parser=new HtmlParser(content);
		try{
			String stateurl=parser.getArttibute("iframe", "src", "'");
			stateurl=stateurl.replaceAll(" ", "%20");
			stateurl=SERVER_HOST+stateurl;
			Log.v("mywifi", "stateurl = "+stateurl);
			return stateurl;
		}catch(Exception e){
			return null;
		}
		
	}
	
	/**
	 * Writes the text through HttpMethod to a file named after fileName with ".txt" added, using
	 * the platform's default charset.
	 */
	public static void writeFile(String content,String fileName){
		HttpMethod http=new HttpMethod();
		http.writeFile(content.getBytes(), fileName+".txt");
	}
}
