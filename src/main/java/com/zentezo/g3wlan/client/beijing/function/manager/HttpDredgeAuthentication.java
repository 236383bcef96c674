/*
 * Sends XML requests, as the form field xmldata, to one service url through the shared HttpProxy
 * and returns the reply text, or null after any exception. getImageViewURL, AffirmUserMessage and
 * UserAffrimPost send ActionType 1, 2 and 3 of OpenAutoWLANReq. The later steps add the password,
 * the verify code and the OrderNo. getAutoDetails requests the service introduction, and
 * httpURLConnection loads an image from a URL.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * @Description 开通自动认证时的网络交互。
 */
public class HttpDredgeAuthentication {
	/**
	 * Every post in this class goes to this one address.
	 */
	String url = "http://203.0.113.1:8002/wlan/WlanService";
	private HttpURLConnection connection = null;
	private String Cookie = null;

	/**
	 * Takes no parameters: the body is fixed, with Language en and a different ClientType from the
	 * other requests.
	 */
	public String getAutoDetails() {
		String result = null;
		String xml = "xmldata=<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetServiceIntroductionReq><MessageHeader><Version>1.0</Version><Language>en</Language><ClientType>UE,windowsmobile,5.0.0.032</ClientType></MessageHeader></GetServiceIntroductionReq>";
		HttpProxy proxy = HttpProxy.getInstance();
		try {
			result = proxy.post2String(url, xml);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param phonumber
	 * @return 获取图片验证码
	 */
	public String getImageViewURL(String phonumber) {
		String result = null;
		// The phone number is placed into UserName exactly as given.
		String xml = "xmldata=<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<OpenAutoWLANReq><MessageHeader><Version>1.0</Version>"
				+ "<Language>zh</Language><ClientType>UE,Android,6.0.0.002</ClientType>"
				+ "</MessageHeader><ActionType>1</ActionType>" + "<UserName>" + phonumber
				+ "</UserName></OpenAutoWLANReq>";
		HttpProxy proxy = HttpProxy.getInstance();
		try {
			result = proxy.post2String(url, xml);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 提交图片验证码，服务器下发包含服务信息的业务
	 * @return 返回创建订单成功消息
	 */
	public String AffirmUserMessage(String imageview, String phonumber, String password) {
		String result = null;
		// Adds Password and VerifyCode to the ActionType 1 fields, with ActionType 2.
		String xml = "xmldata=<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<OpenAutoWLANReq><MessageHeader><Version>1.0</Version>"
				+ "<Language>zh</Language><ClientType>UE,Android,6.0.0.002</ClientType>"
				+ "</MessageHeader><ActionType>2</ActionType>" + "<UserName>" + phonumber + "</UserName>"
				+ "<Password>" + password + "</Password>"
				+ "<VerifyCode>" + imageview + "</VerifyCode></OpenAutoWLANReq>";
		HttpProxy proxy = HttpProxy.getInstance();
		try {
			result = proxy.post2String(url, xml);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	public String UserAffrimPost(String OrderNo, String imageviewnumber, String phonumber) {
		String result = null;
		// TerminalName, OSName and OSVersion are fixed literals, not read from the device; OrderNo
		// and VerifyCode come from the caller.
		String xml = "xmldata=<?xml version=\"1.0\" encoding=\"UTF-8\"?><OpenAutoWLANReq>"
				+ "<MessageHeader><Version>1.0</Version><Language>zh</Language>" + "<ClientType>UE,Android,6.0.0.002</ClientType></MessageHeader>"
				+ "<ActionType>3</ActionType><UserName>" + phonumber + "</UserName>"
				+ "<TerminalName>GT-I9108</TerminalName><OSName>Android</OSName>"
				+ "<OSVersion>2.3.6</OSVersion><OrderNo>" + OrderNo +"</OrderNo>"
				+ "<VerifyCode>"+ imageviewnumber+ "</VerifyCode></OpenAutoWLANReq>";
		HttpProxy proxy = HttpProxy.getInstance();
		try {
			result = proxy.post2String(url, xml);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Drawable httpURLConnection(String ImageViewURL) {
		Log.v("HttpDredge", "imageview===" + ImageViewURL);
		Drawable d = null;
		try {
			HttpProxy proxy = HttpProxy.getInstance();
			// Fetched with GET, and the stream is decoded straight into a Drawable; any exception
			// leaves the result null.
			InputStream is = proxy.get2InputStream(ImageViewURL);
			d = Drawable.createFromStream(is, "src");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.v("HttpDredge", "message==" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("HttpDredge", "message==" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("HttpDredge", "message==" + e.getMessage());
		}
		return d;

	}
}
