/*
 * Asks the recommendation service for GPRS offers with the phone number and OS version. The reply
 * is handed to the object returned by `VGOPGprs.getVGOPGprs()` for parsing. `parser` returns 0 on
 * success and -1 if parsing throws.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login;

import android.util.Log;

import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPGprs;

import java.io.InputStream;

public class HttpVgopPost_GPRS extends HttpBase {

	private String phonmuber;
	private String osversion;

	public HttpVgopPost_GPRS(String phonumber,String osversion) {
		this.phonmuber = phonumber;
		this.osversion = osversion;
	}

	@Override
	public String spellParam(RequestUrl requesturl) {
		// "queryGprsRecommend" selects the query, and "2" is passed through as given.
		String url = requesturl.makeVgopUrl(tokenid, "queryGprsRecommend",
				phonmuber, "2", osversion);
		return url;
	}

	@Override
	public int parser(InputStream data) {
		try {
			// Results are kept in the `VGOPGprs` object rather than on this request.
			VGOPGprs vgopgprs = VGOPGprs.getVGOPGprs();
			vgopgprs.getParereXml(data);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("dongjie", "Exceptiongprs" + e.getMessage());
			return -1;
		}

		return 0;
	}

}
