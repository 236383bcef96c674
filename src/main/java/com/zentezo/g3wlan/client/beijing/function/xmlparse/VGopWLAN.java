/*
 * Reads an XML response about a WLAN package into one string, passes it to
 * MainFragment.sim.saveVgopWLAN, then parses it into the shared instance's public fields. Each
 * wlanPackage or wlanICommInfo start tag creates a fresh object, and each child tag fills
 * whichever object currently sits in that field. Values from an earlier call remain when the new
 * document lacks the matching tags.
 */
package com.zentezo.g3wlan.client.beijing.function.xmlparse;

import android.util.Log;

import com.zentezo.g3wlan.client.beijing.Fragment.MainFragment;
import com.zentezo.g3wlan.client.beijing.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 *         解析vgopwlan 的xml文件
 */
public class VGopWLAN {
    /**
     * Overwritten only when the document contains wlanUserServiceSolutionCode.
     */
    public String wlanUserServiceSolutionCode;
    public static VGopWLAN vGopWLAN = null;

    /**
     * Created on first call and then shared, so readers see what the most recent getParseXml
     * wrote.
     */
    public static VGopWLAN getVGopWLAN() {
        if (vGopWLAN == null) {
            vGopWLAN = new VGopWLAN();
        }
        return vGopWLAN;
    }

    public void getParseXml(InputStream is) throws XmlPullParserException,
            IOException {
        // Saves the raw text before parsing it, so the stored copy is the full response as read.
        String pastring = new String(Util.getData(is));
        
        //缓存到本地
        MainFragment.sim.saveVgopWLAN(pastring);
        
        InputStream inputStream = new ByteArrayInputStream(
                pastring.getBytes());
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");

        int evenType = parser.getEventType();
        while (evenType != XmlPullParser.END_DOCUMENT) {
            switch (evenType) {
            case XmlPullParser.START_TAG:
                if ("wlanUserServiceSolutionCode".equals(parser.getName())) {
                    wlanUserServiceSolutionCode = parser.nextText();
                    Log.v("vgopdebug", "wlanUserServiceSolutionCode"
                            + wlanUserServiceSolutionCode);
                }
                // Child tags are matched by name alone, with no section check. They need
                // wlanPackage, and for moodTips and later tags wlanICommInfo, to exist from this
                // or an earlier call, because the children write straight into those objects.
                if ("wlanPackage".equals(parser.getName())) {
                    wlanPackage = new WlanPackage();
                }
                if ("wlanPackageID".equals(parser.getName())) {
                    wlanPackage.wlanPackageID = parser.nextText();

                }
                if ("wlanActionCode".equals(parser.getName())) {
                    wlanPackage.wlanActionCode = parser.nextText();
                }
                if ("wlanPackageName".equals(parser.getName())) {
                    wlanPackage.wlanPackageName = parser.nextText();
                }
                if ("wlanICommInfo".equals(parser.getName())) {
                    wlanICommInfo = new WlanICommInfo();
                }
                if ("moodTips".equals(parser.getName())) {
                    wlanICommInfo.moodTips = parser.nextText();
                }
                if ("statusTips".equals(parser.getName())) {
                    wlanICommInfo.statusTips = parser.nextText();
                }
                if ("recommTips1".equals(parser.getName())) {
                    wlanICommInfo.recommTips1 = parser.nextText();
                }
                // Nothing reads recommTips2, so the parser steps into its text on the next event
                // and the field keeps its initial null.
                if ("recommTips2".equals(parser.getName())) {
                    // recommTips2 不解析
                }
                if ("personalizedSiteURL".equals(parser.getName())) {
                    wlanICommInfo.personalizedSiteURL = parser.nextText();
                }

            }
            // Elements read with nextText leave the parser on their end tag, and next advances
            // past it.
            evenType = parser.next();
        }
    }

    public WlanPackage wlanPackage;

    public class WlanPackage {
        public String wlanPackageID;
        public String wlanActionCode;
        public String wlanPackageName;

    }

    /**
     * Replaced only when wlanICommInfo appears; otherwise it holds the object from an earlier
     * call.
     */
    public WlanICommInfo wlanICommInfo;

    public class WlanICommInfo {
        public String moodTips;
        public String statusTips;
        public String recommTips1;
        public String recommTips2 = null;
        public String personalizedSiteURL;
    }
}
