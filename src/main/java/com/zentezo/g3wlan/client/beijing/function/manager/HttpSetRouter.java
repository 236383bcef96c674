/*
 * Sends SOAP actions to the home router and the MiFi and returns the reply text. Each public
 * method chooses the control path, service and action, then calls post(). post() builds the
 * envelope, sends it over a blocking HttpURLConnection and reads a 200 reply as UTF-8. Addresses
 * come from system properties, and both default to the same address. The MiFi methods differ from
 * the router ones only in address and in turning null into "".
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SOAP client of the home router (UPnP WANPPPConnection and WLANConfiguration actions) and of
 * the MiFi. Every call blocks and returns the reply as text. The router calls return null when
 * the device does not answer or refuses; the MiFi calls return "" then.
 * The addresses are the settings router.url and mifi.url.
 */
public class HttpSetRouter {

	private static final String PPP = "urn:schemas-upnp-org:service:WANPPPConnection:1";

	private static final String WLAN = "urn:schemas-upnp-org:service:WLANConfiguration:1";

	private static final String PPP_PATH = "/upnp/control/WANPPPConn1";

	private static final String WLAN_PATH = "/upnp/control/WLANConfiguration1";

	private static final String PROLOG = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	private static String router() {
		return System.getProperty("router.url", "http://192.168.1.1");
	}

	private static String mifi() {
		return System.getProperty("mifi.url", "http://192.168.1.1");
	}

	/** 获取宽带连接状态 */
	public String GetStatusInfo() {
		// GetStatusInfo has no argument, so the action element is empty.
		return post(router() + PPP_PATH, PPP, "GetStatusInfo", null, null, true);
	}

	/** 设置宽带账号 */
	public String SetUserName(String name) {
		return post(router() + PPP_PATH, PPP, "SetUserName", "NewUserName", name, true);
	}

	/** 设置宽带密码 */
	public String SetPassword(String password) {
		return post(router() + PPP_PATH, PPP, "SetPassword", "NewPassword", password, true);
	}

	/** 设置断线时间（秒） */
	public String SetIdleDisconnectTime(String seconds) {
		return post(router() + PPP_PATH, PPP, "SetIdleDisconnectTime", "NewIdleDisconnectTime", seconds, true);
	}

	/** 修改无线路由器的无线密码 */
	public String SetPreSharedKey(String key) {
		return post(router() + WLAN_PATH, WLAN, "SetPreSharedKey", "NewPreSharedKey", key, true);
	}

	/** 修改MiFi的无线密码（带头） */
	public String setMiFipassword(String password) {
		String r = post(mifi() + WLAN_PATH, WLAN, "SetPreSharedKey", "NewPreSharedKey", password, true);
		return r == null ? "" : r;
	}

	/** 修改MiFi的无线密码（无头） */
	public String setMiFipasswordDefault(String password) {
		// Same action as setMiFipassword, but without the XML declaration before the envelope.
		String r = post(mifi() + WLAN_PATH, WLAN, "SetPreSharedKey", "NewPreSharedKey", password, false);
		return r == null ? "" : r;
	}

	/**
	 * Posts one SOAP action, with or without the XML declaration before the envelope. Returns the
	 * reply body on HTTP 200, else null.
	 */
	private String post(String address, String service, String action, String argName,
			String argValue, boolean prolog) {
		StringBuilder body = new StringBuilder();
		if (prolog) {
			body.append(PROLOG);
		}
		body.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
		// SetUserName("a&b") produces <u:SetUserName
		// xmlns:u="urn:...WANPPPConnection:1"><NewUserName>a&amp;b</NewUserName></u:SetUserName>.
		body.append("<u:").append(action).append(" xmlns:u=\"").append(service).append("\">");
		if (argName != null) {
			body.append('<').append(argName).append('>').append(escape(argValue))
					.append("</").append(argName).append('>');
		}
		body.append("</u:").append(action).append("></s:Body></s:Envelope>");
		HttpURLConnection conn = null;
		try {
			// The length is counted on UTF-8 bytes, not characters, because the fixed-length mode
			// below must match the bytes written.
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			// The SOAPAction header is the quoted service and action joined by '#'.
			conn.setRequestProperty("SOAPAction", "\"" + service + "#" + action + "\"");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 gives null, including SOAP faults.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// The connection is released on every path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Escaping '&' first keeps the entities added afterwards from being escaped a second time. A
	 * null value becomes an empty element.
	 */
	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
