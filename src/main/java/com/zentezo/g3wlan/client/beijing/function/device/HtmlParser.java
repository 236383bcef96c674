/*
 * Walks an HTML string forward by cutting it. Each lookup finds its target in html, returns the
 * text found and replaces html with what follows, so successive calls read the page in order.
 * subTag narrows html to one element and keeps the rest in subhtml. getUrl, getArttibute and
 * getValue pull delimited values, and getParam and getParamBJEDU loop over the input tags to
 * collect name/value pairs. Because html is consumed as it is read, the order of calls decides
 * what each call sees.
 */
package com.zentezo.g3wlan.client.beijing.function.device;

import android.util.Log;

import java.util.HashMap;

public class HtmlParser {
	/**
	 * Rewritten by each successful lookup, so it holds only the text not yet consumed.
	 */
	public String html = "";
	private String subhtml = "";
	
	public HtmlParser(String html)
	{
		this.html = html;
	}
	
	public String getSubhtml() 
	{
		return subhtml;
	}
	/**
	 * Returns the text between "param=" and the first spli after it, then keeps only what follows
	 * that spli. For example, "a=1&b=2" with "a" and "&" returns "1" and leaves "b=2".
	 */
	public String getParamFromURL(String param,String spli)
	{
		String res = null;
		int startindex = html.indexOf(param + "=");
		if(startindex != -1 )
		{
			// The extra 1 skips the "=" sign.
			startindex = startindex + param.length() + 1;
			int endindex = html.indexOf(spli, startindex);
			if (endindex != -1)
			{
				res = html.substring(startindex, endindex);
				// Skips one character past endindex, which removes the whole separator when spli
				// is a single character such as "&".
				html = html.substring(endindex + 1, html.length());
			}
			
		}
		return res;
	}
	/**
	 * 提取符合条件（标签首尾一致）的片段
	 * @param tag 想要取的TAG标签名
	 * @return -1 找不到指定标签  0成功
	 */
	public int subTag(String tag)
	{
		int result = -1;
		int index,indexLast;
		if(html != null){
		// The opening search has no closing bracket, so "<tag" also matches longer tag names that
		// begin with the same text.
		index = html.indexOf("<" + tag);
		indexLast = html.indexOf("</" + tag + ">");
		if(index != -1 && indexLast != -1)
		{
			// The closing tag "</tag>" is tag.length() + 3 characters long. For "form", the cut
			// falls just after the seven characters of "</form>".
			subhtml = html.substring(indexLast + tag.length() + 3, html.length());
			html = html.substring(index, indexLast + tag.length() + 3);
			result = 0;
		}
		}
		return result;
	}
	
	public int findKey(String key)
	{
		int result = -1;
		int index = html.indexOf(key);
		if (index != -1){
			// On a miss, html is left unchanged and -1 is returned.
			html = html.substring(index + key.length(),html.length());
			result = 0;
		}
		return result;
	}
	
	public String getArttibute(String basetag,String attribute,String spli)
	{
		Log.e("TAG", "GET方式"+basetag+"==="+attribute+"======="+spli);
		if( basetag != null && !basetag.equals("") )
		{
			int indexbase = html.indexOf("<" + basetag);
			if(indexbase == -1)
			{
				return null;
			}
			// Skipping "<" plus the tag name leaves html starting just after it. The attribute
			// search that follows then looks only inside or after that tag.
			indexbase += basetag.length();
			indexbase += 1;
			html = html.substring(indexbase,html.length());
		}
		// With an empty basetag, the search starts from the current html. getParam relies on this
		// to read the value attribute of the tag it has just entered.
		int index = html.indexOf(attribute + "=");
		index += attribute.length();
		index = index + 1;
		html = html.substring(index,html.length());
		// The value is expected to sit between two spli characters right after "=", as in
		// name='user'.
		String res = getValue(spli);
		Log.e("TAG", "截取的来的URL============="+res);
		return res;
	}
	
	public String getArttibuteEDU(String basetag,String attribute,String spli)
	{
		Log.e("TAG", "GET方式"+basetag+"==="+attribute+"======="+spli);
		if( basetag != null && !basetag.equals("") )
		{
			int indexbase = html.indexOf("<" + basetag);
			if(indexbase == -1)
			{
				return null;
			}
			indexbase += basetag.length();
			indexbase += 1;
			html = html.substring(indexbase,html.length());
		}
		int index = html.indexOf(attribute + "=");
		index += attribute.length();
		index = index + 1;
		html = html.substring(index,html.length());
		String res = getValue(spli);
		Log.e("TAG", res);
		return res;
	}
	
	public String getUrl()
	{
		// The action value is read as a single-quoted string, so "action='/login'>" yields
		// "/login".
		String spl = "<form name='staticlogin' method='POST' action=";
		int temp = html.indexOf(spl);
		String result = null;
		if (temp == -1)
		{
			return null;
		}
		temp += spl.length();
		html = html.substring(temp, html.length());
		result = getValue("'");
		return result;
	}
	
	
	public String getValue(String spli)
	{
		String attr = null;
		int index = html.indexOf(spli,0);
		// index2 searches from position 1, which suits a spli at the very start of html. For
		// example, "'abc' rest" with "'" gives index 0 and index2 4, returns "abc" and leaves "
		// rest".
		int index2 = html.indexOf(spli,1);
		try{
			attr = html.substring(index + spli.length(),index2);
			html = html.substring(index2+1,html.length());
		}catch (Exception e) {
			attr = null;
		}
		
		return attr;
	}
	
	public HashMap<String, String> getParam(String paramsplit)
	{
		HashMap<String, String> res = new HashMap<String, String>();
		String spl = "<input";
		// Each pass consumes one input tag's name and value. The loop ends once no "<input" text
		// remains, and a repeated name overwrites the earlier entry in the map.
		while(html.indexOf(spl) != -1)
		{
			String name = getArttibute("input", "name", paramsplit);
			String value = getArttibute("", "value", paramsplit);
			res.put(name,value);
			System.out.println("name = " + name + "\tvalue = " + value);
		}
		return res;
	}
	
	public HashMap<String, String> getParamBJEDU(String paramsplit)
	{
		HashMap<String, String> res = new HashMap<String, String>();
		String spl = "<input";
		while(html.indexOf(spl) != -1)
		{
			String name = getArttibute("input", "name", paramsplit);
			// 取值时改用双引号分隔
			String value = getArttibute("", "value", "\"");
			Log.v("html name","name==="+name);
			Log.v("html name","value==="+value);
			res.put(name,value);
			System.out.println("name = " + name + "\tvalue = " + value);
		}
		return res;
	}
	
	
}
