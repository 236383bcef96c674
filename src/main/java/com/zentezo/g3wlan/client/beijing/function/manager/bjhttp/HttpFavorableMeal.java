/*
 * Builds a favorable-offer query from the shared tokenid, the phone number and the client version.
 * The reply is handed to the object returned by VGOPFavorable.getVGOPFavorable(), which keeps the
 * parsed data.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import android.util.Log;

import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPFavorable;

import java.io.InputStream;

/**
 * 优惠流量身份
 *
 */
public class HttpFavorableMeal extends HttpBase{
	
	public String phonemuber;
	public String version;

	public HttpFavorableMeal(String phonemuber, String version) {
		this.phonemuber = phonemuber;
		this.version = version;
	}

	@Override
	public String spellParam(RequestUrl url) {
			String paramurl = url.make_pots_favorable(tokenid, phonemuber, version);
			return paramurl;
	}
	
	@Override
	public int parser(InputStream is) {
		// Returns 0 when parsing completes and -1 on any exception; nothing parsed is stored in
		// this object.
		try {
			VGOPFavorable vgopFavorable = VGOPFavorable.getVGOPFavorable();
			vgopFavorable.getParseXml(is);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("dongjie", "Exception_VGOPFavorable"+e.getMessage());
			return -1;
		}
		return 0;
	}

}
