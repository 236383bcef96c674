/*
 * Reports the phone number, `phonumber_imsi`, IP address, channel and version through
 * `make_pots_channel`, together with the token. The reply is never read.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login;

import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.RequestUrl;

import java.io.InputStream;

public class Http_post_channel extends HttpBase {

	
	private String phonumber;
	private String phonumber_imsi;
	private String Ip_address;
	private String channel;
	private String version;
	
	public Http_post_channel(String phonumber,String phonumber_imsi,String Ip_address, String channel,String version) {
		this.phonumber = phonumber;
		this.phonumber_imsi = phonumber_imsi;
		this.Ip_address = Ip_address;
		this.channel = channel;
		this.version = version;
	}

	/**
	 * Always returns 0 without touching the stream, so any server outcome counts as success.
	 */
	@Override
	public int parser(InputStream data) {
		return 0;
	}

	@Override
	public String spellParam(RequestUrl requesturl) {
		// The five constructor values are passed in the same order they were given.
		String url = requesturl.make_pots_channel(tokenid, phonumber, phonumber_imsi, Ip_address, channel, version);
		return url;
	}

}
