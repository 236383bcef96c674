/*
 * Asks the recommendation service for WLAN offers with the phone number and OS version. The reply
 * is passed to the object returned by `VGopWLAN.getVGopWLAN()`. `parser` gives 0 on success and -1
 * when parsing throws, after printing and logging the exception.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login;

import android.util.Log;

import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGopWLAN;

import java.io.InputStream;

public class HttpVgopPost_WLAN extends HttpBase {

	private String phonenumber;
	private String osversion;

	public HttpVgopPost_WLAN(String phonenumber,String osversion) {
		this.phonenumber = phonenumber;
		this.osversion = osversion;
	}

	@Override
	public String spellParam(RequestUrl requesturl) {
		// Same call shape as the GPRS request; only the query name "queryWlanRecommend" differs.
		String url = requesturl.makeVgopUrl(tokenid, "queryWlanRecommend",
				phonenumber, "2", osversion);

		return url;
	}

	@Override
	public int parser(InputStream data) {
		try {
			VGopWLAN vgopwlan = VGopWLAN.getVGopWLAN();
			vgopwlan.getParseXml(data);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("dongjie", "walnException " + e.getMessage());
			return -1;
		}

		return 0;
	}

}
