/*
 * Posts an address with the phone number and checks whether the reply's status reads as success.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login;

import android.util.Log;

import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Http_Address_GPS extends HttpBase {

	public String addrss;
	public String phonumber;

	public Http_Address_GPS(String addrss, String phonumber) {
		this.addrss = addrss;
		this.phonumber = phonumber;
	}

	/**
	 * Reads only the single character right after the first `<status>` (8 is that tag's length).
	 * "0" gives 0, while any other character or a missing tag gives 1. For example,
	 * `<status>0</status>` returns 0, but `<status>10</status>` reads "1" and returns 1. A
	 * `<status>` at the very end of the text makes the substring throw.
	 */
	public int parser(InputStream data) {
		int ret = 1;

		String reslut = new String(getData(data));
		Log.v("dongjie", "reslur==" + reslut);
		int startlocation = 0;
		String date = "";
		if (reslut.indexOf("<status>") != -1) {
			startlocation = reslut.indexOf("<status>");
			date = reslut.substring(startlocation + 8, startlocation + 8 + 1);
			Log.v("dongjie", "date==" + date);
			if (date.equals("0"))
				ret = 0;
			else
				ret = 1;
		}

		return ret;
	}

	@Override
	public String spellParam(RequestUrl requesturl) {

		try {
			// The field is overwritten with its GBK-encoded form, so each call encodes the current
			// value again. If GBK is unsupported, the address is sent unencoded.
			addrss = URLEncoder.encode(addrss, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = requesturl.make_post_address(tokenid, addrss, phonumber);

		return url;
	}

}
