/*
 * Sends user feedback text, URL-encoded as GBK, and parses the XML reply. parser puts one Content
 * per <content> element into listContent and returns the numeric <status>. It returns
 * HTTPRESPONSE_PARSERERROR if parsing fails or status is not a number. The status and message
 * fields here belong to this object alone, apart from the shared ones in the base class.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 问题反馈
 * 
 */
public class HttpIdeaBack extends HttpBase {

	private String postIdea;
	public List<Content> listContent;
	private String status;
	private String message;

	public HttpIdeaBack(String idea) {
		this.postIdea = idea;
		// Starts as "" so that getStatus returns -1, rather than throwing, before any reply has
		// been parsed.
		status = "";
	}

	/**
	 * One <content> element of the reply; parseXml adds one to the list at each closing </content>
	 * tag.
	 */
	public class Content {
		public String cid;
		public String name;
		public String outercid;
		public String tag;
		public String category;
		public String title;

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getOutercid() {
			return outercid;
		}

		public void setOutercid(String outercid) {
			this.outercid = outercid;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Maps the last parsed status to 0 for "0" and to -1 for anything else, e.g. "3" or "".
	 */
	public int getStatus() {
		return status.equals("0") ? 0 : -1;
	}

	/**
	 * 解析XML
	 * 
	 * @param is
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public List<Content> parseXml(InputStream is)
			throws XmlPullParserException, IOException {
		// status and message set this object's fields, and each <content> start and end pair adds
		// one entry; the list is empty, not null, when there are none.
		List<Content> list = null;
		Content content = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Content>();
				break;
			case XmlPullParser.START_TAG:
				if ("status".equals(parser.getName())) {
					status = parser.nextText().toString();
				}
				if ("message".equals(parser.getName())) {
					message = parser.nextText().toString();
				}
				if ("content".equals(parser.getName())) {
					content = new Content();
				}
				break;
			case XmlPullParser.END_TAG:
				if ("content".equals(parser.getName())) {
					list.add(content);
					content = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}

	@Override
	public String spellParam(RequestUrl url) {
		try {
			// postIdea is replaced by its encoded form, so a second spellParam call encodes it
			// again: a space becomes "+" and then "%2B". If encoding throws, the text is sent
			// unencoded.
			postIdea = URLEncoder.encode(postIdea, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String paramurl = url.makeFeedbackUrl(tokenid, 1,postIdea);
		return paramurl;
	}

	@Override
	public int parser(InputStream is) {
		try {
			listContent = parseXml(is);
		} catch (Exception e) {
			e.printStackTrace();
			return HTTPRESPONSE_PARSERERROR;
		}
		try {
			// Status "0" gives 0, the same as HTTPRESPONSE_OK; any other number is returned as the
			// result code.
			return Integer.parseInt(status);
		} catch (NumberFormatException e) {
			return HTTPRESPONSE_PARSERERROR;
		}
	}

}
