/*
 * Parses the XML reply to an exit request into a numeric result code. spellParam builds the exit
 * URL from a token id and first requests a token from the phone number when none is held. parser
 * then hands the reply stream to getparseXml, which builds one HttpExit per response element. Each
 * status tag read is also copied into this object's own status field, so parser returns the value
 * of the last status tag seen.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.util.Log;
import android.util.Xml;

import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpExit extends HttpBase {
	// List结果集合
	public List<HttpExit> httList = new ArrayList<HttpExit>();
	public String id;
	public String status;
	public String message;
	public String phonenumber;

	public HttpExit(String phonenumber) {
		this.phonenumber = phonenumber;

	}

	@Override
	public int parser(InputStream is) {
		try {
			httList = getparseXml(is);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Any XML or read failure is reported as 4001 in place of a status code.
			return 4001;
		} catch (IOException e) {
			e.printStackTrace();
			return 4001;
		}
		// A reply with no status tag leaves status null and yields 0; a non-numeric status makes
		// Integer.parseInt throw NumberFormatException.
		if (status == null) {
			return 0;
		} else {
			return Integer.parseInt(status);
		}

	}

	@Override
	public String spellParam(RequestUrl url) {
		// tokenid is only requested while it is still null, so a token already held is reused on
		// later calls.
		if (tokenid == null) {
			getTokenId(phonenumber);
		}
		Log.e("TAG",
				"\u951f\u65a4\u62f7\u53f0\u951f\u527f\u7b79\u62f7URL" + url.makeExitUrl(tokenid));
		return url.makeExitUrl(tokenid);
	}

	public List<HttpExit> getparseXml(InputStream inputStream)
			throws XmlPullParserException, IOException {
		List<HttpExit> list = null;
		HttpExit exit = null;
		// 获得XmlPullParser
		XmlPullParser parser = Xml.newPullParser();
		// 为XmlPullParser设置数据源（inputStream）
		parser.setInput(inputStream, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// 文档开始，创建结果集合
				list = new ArrayList<HttpExit>();
				break;
			case XmlPullParser.START_TAG:
				// 如果当前遇到的是response
				if ("response".equals(parser.getName())) {
					// 那么就创建一个response对象
					exit = new HttpExit(phonenumber);
				}
				// exit is non-null only between a response start tag and its end tag, so status
				// and message tags outside a response are ignored.
				if (exit != null) {

					if ("status".equals(parser.getName())) {

						exit.status = parser.nextText().toString();
						// Mirrored into the outer object so parser can return it; with several
						// response elements, the last status wins.
						status = exit.status;
					}
					if ("message".equals(parser.getName())) {
						exit.message = parser.nextText().toString();
						Log.e("TAG", "httpExit====" + exit.message);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 结束标记
				// 当一个标记读完了，那么读下一个（response）
				if ("response".equals(parser.getName())) {
					// Each finished response is added to the list and exit is reset, so the next
					// response starts a fresh object.
					list.add(exit);
					exit = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}
}
