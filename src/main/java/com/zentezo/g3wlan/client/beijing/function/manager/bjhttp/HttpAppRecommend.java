/*
 * Requests an app-recommendation link for a phone number, using the shared tokenid. The reply is
 * first converted so "&amp;" becomes "&", then the text between the first <content> and </content>
 * tags is stored in the static url field, where every instance can read it.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import android.util.Log;

import com.zentezo.g3wlan.client.beijing.function.manager.DateChageString;
import com.zentezo.g3wlan.client.beijing.util.Util;

import java.io.InputStream;

public class HttpAppRecommend extends HttpBase {

	public static String url;
	public String phonenumber;

	public HttpAppRecommend(String phonemuber) {
		this.phonenumber = phonemuber;
	}

	@Override
	public String spellParam(RequestUrl url) {
		String paramurl = url.make_post_apprecommend(tokenid, phonenumber);
		return paramurl;
	}

	@Override
	public int parser(InputStream is) {

		String content = new String(Util.getData(is));
		
		content = DateChageString.replace(
				content, "&amp;", "&");
		// E.g. "<content>a&amp;b</content>" gives url = "a&b". Without both tags, url keeps its
		// previous value, and parser returns 0 in either case.
		int statr = content.indexOf("<content>");
		if (statr != -1 && content.indexOf("</content>") != -1) {
			int end = content.indexOf("</content>");
			url = content.substring(statr + "<content>".length(),
					end);
			Log.v("dongjie", "url="+url);
		}
		return 0;
	}

}
