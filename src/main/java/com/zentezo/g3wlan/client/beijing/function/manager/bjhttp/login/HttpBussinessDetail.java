/*
 * Builds a balance-query URL from the token and phone number, and parses XML replies into package
 * lists and daily usage records. `parser` wraps `getparseXML`: the combos go into `listContent`,
 * the `<status>` text becomes the return code, and the request time is saved through `simi`.
 * `geteverydayparseXml` reads `<flowinfo>` blocks into `Energy` objects and folds their flags into
 * `wlanType` and `gprsType`, which it also saves through `simi`. Those two fields live on the
 * instance, so repeated calls on one object keep building on earlier results.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login;

import android.util.Xml;

import com.zentezo.g3wlan.client.beijing.domain.Energy;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpBussinessDetail extends HttpBase
{
	String phoneNumber;
	
	public String status;
	public String reqTime;
	public List<Combo> listContent;
	ConfigManagerSIMI simi = null;
	
	public HttpBussinessDetail(String number,ConfigManagerSIMI cm)
	{
		super();
		
		this.phoneNumber = number;
		simi = cm;
	}
 
	/**
	 * Any exception while parsing returns 4001 straight away, and so does a missing, empty or
	 * non-numeric status. Otherwise the status is converted to an int, so `<status>0</status>`
	 * returns 0. `status` is cleared first so a value left over from an earlier call can't leak
	 * through.
	 */
	public int parser(InputStream data) 
	{
		int satus = 4001;
		status = null;
		try {

			listContent = getparseXML(data);
		} catch (Exception e) {
			return satus;
		}
		if (status == null || status.length() == 0) {
			satus = 4001;
		} else {
			try {
				satus = Integer.parseInt(status);
			} catch (NumberFormatException e) {
				satus = 4001;
			}
		}

		return satus;
		
	}
 
	public String spellParam(RequestUrl requesturl) 
	{ 
		return requesturl.makeQueryMarginUrl(tokenid, phoneNumber);
	}

	/**
	 * The list is created at `START_DOCUMENT`. A `<combo>` start opens a new combo and a `<res>`
	 * start opens a new entry. Their end tags append the entry to its combo and the combo to the
	 * list, then clear the current reference. Name and resource tags are read only while a combo
	 * is open, but `<status>` and `<reqTime>` are read anywhere.
	 */
	public List<Combo> getparseXML(InputStream inputStream) throws XmlPullParserException, IOException 
	{
		List<Combo> combolist = null;
		Combo combo = null;
		Res res = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int eventType = xmlPullParser.getEventType(); 
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				combolist = new ArrayList<Combo>();

				break;

			case XmlPullParser.START_TAG:

				if ("status".equals(xmlPullParser.getName()))
					status = xmlPullParser.nextText();
				if ("combo".equals(xmlPullParser.getName()))
				{ 
					combo = new Combo();
					combo.list= new ArrayList<Res>();
				}
				if(combo != null)
				{
					if ("name".equals(xmlPullParser.getName()))
						combo.name = xmlPullParser.nextText();
					if ("res".equals(xmlPullParser.getName()))
						res = new Res();
					if ("resname".equals(xmlPullParser.getName()))
						res.resname = xmlPullParser.nextText();
					if ("balance".equals(xmlPullParser.getName()))
						res.balance = xmlPullParser.nextText();
					if ("total".equals(xmlPullParser.getName()))
						res.total = xmlPullParser.nextText();
				 	
				}
				// The request time is sliced by fixed positions: characters 5–6 become the month,
				// 8–9 the day, and everything from index 10 onward is kept. A string shorter than
				// 10 characters throws `StringIndexOutOfBoundsException`, which makes `parser`
				// return 4001.
				if ("reqTime".equals(xmlPullParser.getName())) {
					reqTime = xmlPullParser.nextText().toString();
				    String month = reqTime.substring(5,7);
					String day = reqTime.substring(8, 10);
					String hms = reqTime.substring(10);
					String updatetime = month + "月" + day + "日" + hms;
					// Both the formatted "月/日" form and the raw `reqTime` text are stored.
					simi.saveUpdateTime(updatetime);
					simi.SaveStringDateTime(reqTime);
				}
				break;

			case XmlPullParser.END_TAG:
				if ("res".equals(xmlPullParser.getName())) {
					combo.list.add(res);
					res = null;
				}
				if ("combo".equals(xmlPullParser.getName()))
				{ 
					combolist.add(combo);
					combo = null;
				}	
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return combolist; 
	}
	
	
	
	/**
	 * Both start at 8 and are updated flag by flag in `geteverydayparseXml`. `gprsType` goes 8→3
	 * on a GPRS flag and 8→4 on a TD flag, reaches 5 once both kinds have been seen, and then
	 * stays at 5. `wlanType` is set to 1 by a time flag and 0 by a flow flag, reaches 2 once both
	 * have been seen, and then stays at 2. A flag whose value is 2 leaves these fields unchanged.
	 */
	private int wlanType = 8;
	private int gprsType = 8;
	/**
	 * Each `<flowinfo>` becomes one `Energy`, and negative amounts are clamped to 0. The record is
	 * kept only if at least one of its four flags equals 1, and kept records get ids 0, 1, 2… in
	 * order. For example, starting from `gprsType` 8, a `gprsFlag` of 1 sets it to 3, and a later
	 * `tdflag` of 1 sets it to 5. Non-numeric flag or amount text throws `NumberFormatException`
	 * out of this method.
	 */
	public ArrayList<Energy> geteverydayparseXml(InputStream inputStream) throws XmlPullParserException, IOException 
	{
		int tabinex = 0;
		ArrayList<Energy> list = null;
		Energy histroy = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int eventType = xmlPullParser.getEventType();	
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Energy>();
				break;
			case XmlPullParser.START_TAG:
				if ("flowinfo".equals(xmlPullParser.getName()))
					histroy = new Energy();
				if (histroy != null) 
				{

					if ("flowtime".equals(xmlPullParser.getName()))
						histroy.date = safeNextText(xmlPullParser);
					if ("gprsFlag".equals(xmlPullParser.getName()))
					{
						histroy.gprsType = Integer.valueOf(safeNextText(xmlPullParser));
						if (histroy.gprsType == 2 || gprsType == 5)
						{
							
						}
						else if (gprsType == 4)
						{
							gprsType = 5;
						}
						else
						{
							gprsType = 3;
						}
					}
					if ("gprsFlow".equals(xmlPullParser.getName()))
					{
						histroy.gprs = Float.valueOf(safeNextText(xmlPullParser));
						if (histroy.gprs < 0)
							histroy.gprs = 0;
						
					}
						
					if ("wlantimeFlag".equals(xmlPullParser.getName()))
					{
						histroy.timeType = Integer.valueOf(safeNextText(xmlPullParser));
						if ( histroy.timeType == 2 || wlanType == 2)
						{
							
						}
						else if(wlanType == 0)
						{
							wlanType = 2;
						}
						else
						{
							wlanType = 1;
						}
					}
					if ("wlanTime".equals(xmlPullParser.getName()))
					{
						histroy.time =  Float.valueOf(safeNextText(xmlPullParser));
						if (histroy.time < 0)
							histroy.time = 0;
					}
					if ("wlanflowFlag".equals(xmlPullParser.getName()))
					{
						histroy.valueType = Integer.valueOf(safeNextText(xmlPullParser));
						if (histroy.valueType == 2 || wlanType == 2 )
						{
							
						}
						else if(wlanType == 1)
						{
							wlanType = 2;
						}
						else 
						{
							wlanType = 0;
						}
						
					}
					if ("wlanFlow".equals(xmlPullParser.getName()))
					{
						histroy.value = Float.valueOf(safeNextText(xmlPullParser));
						if (histroy.value < 0)
							histroy.value = 0;
					}
					if ("tdflag".equals(xmlPullParser.getName()))
					{
						histroy.tdType = Integer.valueOf(safeNextText(xmlPullParser));
						if (histroy.tdType == 2 || gprsType == 5)
						{
							
						}
						else if(gprsType == 3)
						{
							gprsType = 5;
						}
						else 
						{
							gprsType = 4;
						}
					}
					if ("tdFlow".equals(xmlPullParser.getName()))
					{
						histroy.td = Float.valueOf(safeNextText(xmlPullParser));
						if (histroy.td < 0)
							histroy.td = 0;
					}
					if ("idletimeFlow".equals(xmlPullParser.getName()))
					{
						histroy.idletime = Float.valueOf(safeNextText(xmlPullParser));
						if (histroy.idletime < 0)
							histroy.idletime = 0;
					}

				}
				break;

			case XmlPullParser.END_TAG:
				if ("flowinfo".equals(xmlPullParser.getName()))
				{
					if (histroy.tdType == 1 || histroy.gprsType == 1 ||histroy.valueType == 1 || histroy.timeType == 1)
					{
						histroy.id = tabinex;
						list.add(histroy);
						histroy = null;
						++tabinex;
					}
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}

		// Both aggregates are saved as decimal strings once the whole document has been read.
		simi.SaveWlanType(wlanType + "");
		simi.SaveGprsType(gprsType + "");
		return list;
	}
	
	
	/**
	 * Returns the element text, and moves on with `nextTag` only if `nextText` did not leave the
	 * parser on an end tag.
	 */
	private  String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
	    String result = parser.nextText().toString();
	    if(parser.getEventType() != XmlPullParser.END_TAG)
	    {
	        parser.nextTag();
	    }
	    return result;
	}
	
	/**
	 * One package: its name plus the resource entries collected between its `<combo>` tags.
	 */
	public class Combo
	{
		public String name;
		public Res res;
		public List<Res> list;
	}
	
	
	/**
	 * One resource line; `getparseXML` fills `resname`, `balance` and `total` as raw text.
	 */
	public class Res 
	{
		public String resname;
		public String balance;
		public String total;
		public String name;
	}
}
