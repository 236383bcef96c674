/*
 * Parses an XML response about data packages into the shared instance's public fields. It first
 * swaps a fixed marker string, passes the text to MainFragment.sim.saveVgopGprs, and cuts any
 * gprsAddPackage block out when a gprsPackage block is also present. The pull parser then handles
 * the rest of the text. A cut-out block is read afterwards by plain index searches through the
 * three string helpers. Package objects are reset on every call, while gprsICommInfo and the
 * solution code keep values from earlier calls unless the new document supplies them.
 */
package com.zentezo.g3wlan.client.beijing.function.xmlparse;

import android.util.Log;
import android.util.Xml;

import com.zentezo.g3wlan.client.beijing.Fragment.MainFragment;
import com.zentezo.g3wlan.client.beijing.function.manager.DateChageString;
import com.zentezo.g3wlan.client.beijing.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 *         解析vgopgprs xml文件
 */
public class VGOPGprs {

    /**
     * Overwritten only when the document contains gprsUserServiceSolutionCode; otherwise the value
     * from an earlier call stays.
     */
    public String gprsUserServiceSolutionCode = null;
    public static VGOPGprs vgopGprs;

    /**
     * Created on first call and then shared; gprsICommInfo keeps values from earlier calls.
     */
    public static VGOPGprs getVGOPGprs() {
        if (vgopGprs == null) {
            vgopGprs = new VGOPGprs();
        }
        return vgopGprs;
    }

    /**
     * Compared as literal text with no whitespace, so it matches only when the response carries
     * this exact run of characters.
     */
    String releace = "<appInfoListxsi:nil=\"true\"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"/>";

    public void getParereXml(InputStream is)
            throws XmlPullParserException, IOException {
        // 把xml转成字符串
        String parstring = new String(Util.getData(is));

        // 把不规则的xml去掉
        boolean s = parstring.indexOf(releace) > -1 ? true : false;
        if (s) {
            parstring = DateChageString.replace(parstring, releace, "\n");
        }
        
        //存储到本地
        MainFragment.sim.saveVgopGprs(parstring);
        
        // 解析
        XmlPullParser parser = Xml.newPullParser();
        // Cleared on each call so a cut from an earlier response is not reused.
        gprsAddPackage_node = null;
        // Both tags must be present. The block is cut from the first opening tag through the first
        // closing tag; e.g. a=10 and b=50 give substring(10, 67), since the closing tag is 17
        // characters long.
        if (parstring.indexOf("<gprsAddPackage>") != -1
                && parstring.indexOf("<gprsPackage>") != -1) {
            int a = parstring.indexOf("<gprsAddPackage>");
            int b = parstring.indexOf("</gprsAddPackage>");
            gprsAddPackage_node = parstring.substring(a,
                    b + "</gprsAddPackage>".length());
           // Passing the cut block back to replace keeps the pull parser from seeing it, so its
           // gprsActionCode does not land in gprsPackage.
           parstring = DateChageString.replace(parstring,
                    gprsAddPackage_node, "\n");
           
        }
        InputStream inputStream = new ByteArrayInputStream(
                parstring.getBytes());
        parser.setInput(inputStream, "utf-8");
        int evenType = parser.getEventType();
        while (evenType != XmlPullParser.END_DOCUMENT) {
            switch (evenType) {
            // getEventType returns START_DOCUMENT first, so this case runs once per call and both
            // package objects begin null.
            case XmlPullParser.START_DOCUMENT:
                gprsPackage = null;
                gprsAddPackage = null;
                break;
            case XmlPullParser.START_TAG:
                if ("gprsUserServiceSolutionCode".equals(parser.getName())) {
                    gprsUserServiceSolutionCode = parser.nextText();
                    Log.v("vgopdebug", "gprsUserServiceSolutionCode"
                            + gprsUserServiceSolutionCode);
                }
                if ("gprsAddPackage".equals(parser.getName())) {
                    gprsAddPackage = new GprsAddPackage();
                }
                // Stays null whenever the block was cut out above, so this branch fills only when
                // gprsAddPackage appears without a gprsPackage tag.
                if (gprsAddPackage != null) {
                    if ("gprsAddPackageID".equals(parser.getName())) {
                        gprsAddPackage.gprsAddPackageID = safeNextText(parser);
                    }
                    if ("gprsActionCode".equals(parser.getName())) {
                        gprsAddPackage.gprsAddActionCode = safeNextText(parser);
                        Log.v("vgopdebug", "gprsActionCode"
                                + gprsAddPackage.gprsAddActionCode);
                    }
                    if ("gprsAddPackageName".equals(parser.getName())) {
                        gprsAddPackage.gprsAddPackageName = safeNextText(parser);
                    }
                }
                if ("gprsPackage".equals(parser.getName())) {
                    gprsPackage = new GprsPackage();
                }
                if (gprsPackage != null) {
                    if ("gprsPackageID".equals(parser.getName())) {
                        gprsPackage.gprsPackageID = safeNextText(parser);
                    }
                    if ("gprsActionCode".equals(parser.getName())) {
                        gprsPackage.gprsActionCode = safeNextText(parser);
                        Log.v("vgopdebug", "gprsActionCode"
                                + gprsPackage.gprsActionCode);
                    }
                    if ("gprsPackageName".equals(parser.getName())) {
                        gprsPackage.gprsPackageName = safeNextText(parser);
                    }
                }
                if ("gprsICommInfo".equals(parser.getName())) {
                    gprsICommInfo = new GprsICommInfo();
                }
                // Once created, it takes moodTips, statusTips, recommTip1, recommTip2 and
                // personalizedSiteURL from anywhere later in the document; no closing tag ends its
                // scope.
                if (gprsICommInfo != null) {
                    if ("moodTips".equals(parser.getName())) {
                        gprsICommInfo.moodTips = safeNextText(parser);
                    }
                    if ("statusTips".equals(parser.getName())) {
                        gprsICommInfo.statusTips = safeNextText(parser);
                    }
                    if ("recommTip1".equals(parser.getName())) {
                        gprsICommInfo.recommTip1 = safeNextText(parser);
                    }
                    if ("recommTip2".equals(parser.getName())) {
                        gprsICommInfo.recommTip2 = safeNextText(parser);
                    }
                    if ("personalizedSiteURL".equals(parser.getName())) {
                        gprsICommInfo.personalizedSiteURL = safeNextText(parser);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equals("appInfoListxsi")) {// 读到appInfoListxsi:nil="true"
                }
                break;
            }
            evenType = parser.next();
        }

        // 解析叠加包xml
        if (gprsAddPackage_node != null) {
            gprsAddPackage = new GprsAddPackage();
            gprsAddPackage.gprsAddActionCode = gprsaddActionCode(gprsAddPackage_node);
            gprsAddPackage.gprsAddPackageID = gprsAddPackageID(gprsAddPackage_node);
            gprsAddPackage.gprsAddPackageName = gprsAddPackageName(gprsAddPackage_node);
        }

    }

    // 读取元素文本，并保证解析器停在结束标签上
    private String safeNextText(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Returns the element text; if the parser is not then on an end tag, it moves to the next
        // tag so the loop's next call starts from a known place.
        String result = parser.nextText().toString();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }

    /**
     * Returns the text between the first open tag and the first close tag. For
     * <gprsActionCode>A1</gprsActionCode>, a=0 and the tag is 16 characters long, so substring(16,
     * 18) gives A1. If a tag is missing, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public String gprsaddActionCode(String str) {
        int a = str.indexOf("<gprsActionCode>");
        int b = str.indexOf("</gprsActionCode>");
        String gprsAddActionCode = str.substring(a
                + "<gprsActionCode>".length(), b);
        return gprsAddActionCode;
    }

    /**
     * Same index slicing as gprsaddActionCode, applied to the gprsAddPackageID tag pair.
     */
    public String gprsAddPackageID(String str) {
        int a = str.indexOf("<gprsAddPackageID>");
        int b = str.indexOf("</gprsAddPackageID>");
        String gprsAddPackageID = str.substring(a
                + "<gprsAddPackageID>".length(), b);
        return gprsAddPackageID;
    }

    /**
     * Same index slicing, applied to the gprsAddPackageName tag pair.
     */
    public String gprsAddPackageName(String str) {
        int a = str.indexOf("<gprsAddPackageName>");
        int b = str.indexOf("</gprsAddPackageName>");
        String gprsAddPackageName = str.substring(a
                + "<gprsAddPackageName>".length(), b);
        return gprsAddPackageName;
    }

    /**
     * Holds the cut block text on the call that found one, and null otherwise.
     */
    public String gprsAddPackage_node;
    public GprsAddPackage gprsAddPackage;

    public class GprsAddPackage {
        public String gprsAddPackageID;
        public String gprsAddActionCode;
        public String gprsAddPackageName;

    }

    public GprsPackage gprsPackage;

    public class GprsPackage {
        public String gprsPackageID;
        public String gprsActionCode;
        public String gprsPackageName;

    }

    public GprsICommInfo gprsICommInfo;

    public class GprsICommInfo {
        public String moodTips;
        public String statusTips;
        public String recommTip1;
        public String recommTip2;
        public String personalizedSiteURL;
    }
}
