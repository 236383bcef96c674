/*
 * Requests a content URL for one tab type and pulls the URL out of the reply. It stores the result
 * in a static field shared across the app. The request carries the token, phone number and tab.
 * The tab also decides which static field `parser` writes, so both must agree.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login;

import com.zentezo.g3wlan.client.beijing.function.manager.DateChageString;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;
import com.zentezo.g3wlan.client.beijing.util.Util;

import java.io.InputStream;

public class HttpNewsPost extends HttpBase {

	public static HttpNewsPost httpNewsPost;
	private String phonemuber;
	private String tab;
	/**
	 * Opening marker; its length is added to the match index to skip past the tag itself.
	 */
	String statrlocation = "<url>";
	public static String newsurl;
	public static String htmlurl;
	public static String bookurl;
	public static String appurl;
	
	public HttpNewsPost(String phonumber,String type){
		this.phonemuber = phonumber;
		this.tab = type;
	}
	
	@Override
	public String spellParam(RequestUrl requesturl) {
		return requesturl.make_post_news(tokenid, phonemuber, tab);
	}
	
	/**
	 * Unescapes &amp;, then takes the text between the first <url> and the first </url>. The
	 * result goes into a static field chosen by tab: "0" htmlurl, "1" newsurl, "2" bookurl, "3"
	 * appurl. Any other tab stores nothing.
	 */
	@Override
	public int parser(InputStream data) {
		// The body is decoded with the platform's default charset before the text search.
		String result = new String(Util.getData(data));
		result = DateChageString.replace(result, "&amp;", "&");
		int startindex = result.indexOf(statrlocation);
		if (startindex != -1 && result.indexOf("</url>") != -1)
		{
			int endindex = result.indexOf("</url>");
			if (tab.equals("1"))
			{
				newsurl = result.substring(statrlocation.length()
						+ startindex, endindex);
			}
			else if (tab.equals("0"))
			{
				htmlurl = result.substring(statrlocation.length()
						+ startindex, endindex);
			}
			else if (tab.equals("2"))
			{
				bookurl = result.substring(statrlocation.length()
						+ startindex, endindex);
			}
			else if (tab.equals("3"))
			{
				appurl = result.substring(statrlocation.length()
						+ startindex, endindex);
			}
		}
		// Returns 0 whether or not a URL was found, so success shows only in the static field
		// changing.
		return 0;
	}
	
}
