/*
 * Reads an XML response into one string, passes that raw text to MainFragment.sim.saveVgopTD, then
 * walks the same text with a pull parser and fills the public fields of the shared instance. Two
 * package sections, package3g and xPackage, use the same child tag names. A local marker records
 * which section opened last and routes those children to it. Objects built on earlier calls stay
 * in place until the new document opens the same section again.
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
 *         类名: VGOPFavorable
 *         类描述：VGOP优惠包分析 
 */
public class VGOPFavorable {
    /**
     * Keeps the text of the last xsUserServiceSolutionCode element read; a document without that
     * tag leaves the previous value.
     */
    public String xsUserServiceSolutionCode;
    public static VGOPFavorable vgopFavorable=null;//单例
    /**
     * Created on first call and then shared, so every caller sees the fields written by the most
     * recent getParseXml.
     */
    public static VGOPFavorable getVGOPFavorable(){//单例
        if(vgopFavorable==null){
             vgopFavorable=new VGOPFavorable();
        }
        return vgopFavorable;
    }
    /**
     * 
     *         解析优惠包http请求
     */
    public void getParseXml(InputStream is) throws XmlPullParserException,
            IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // Reads the whole stream into memory so the raw text can be saved before parsing; the
        // parser then reads a new byte stream built from that string.
        String parstring = new String(Util.getData(is));
        
        //缓存到本地
        MainFragment.sim.saveVgopTD(parstring);
        
        InputStream inputStream = new ByteArrayInputStream(
                parstring.getBytes());
        parser.setInput(inputStream, "utf-8");
        int evenType = parser.getEventType();
        // Starts null on each call, so gprsPackageID, gprsActionCode and gprsPackageName are
        // ignored until a package3g or xPackage tag has been seen; e.g. package3g then ID 7, then
        // xPackage then ID 9 stores 7 in package3g and 9 in xPackage.
        String packageTag = null;
        while (evenType != XmlPullParser.END_DOCUMENT) {
            switch (evenType) {
            case XmlPullParser.START_TAG:
                if ("xsUserServiceSolutionCode".equals(parser.getName())) {
                    xsUserServiceSolutionCode = parser.nextText();
                    Log.v("vgopdebug", "xsUserServiceSolutionCode"
                            + xsUserServiceSolutionCode);

                }
                // A new package3g object replaces any earlier one; the same name is used as the
                // field, the type and the packageTag value.
                if ("package3g".equals(parser.getName())) {
                    package3g = new package3g();
                    packageTag = "package3g";
                }
                if(package3g!=null && "package3g".equals(packageTag)){
                    if ("gprsPackageID".equals(parser.getName())) {
                        package3g.gprsPackageID = parser.nextText();
                    }
                    if ("gprsActionCode".equals(parser.getName())) {
                        package3g.gprsActionCode = parser.nextText();
                    }
                    if ("gprsPackageName".equals(parser.getName())) {
                        package3g.gprsPackageName = parser.nextText();
                    }
                }
                if (parser.getName().equals("xPackage")) {
                    xPackage = new xsPackage();
                    packageTag = "xPackage";
                }
                if(xPackage!=null && "xPackage".equals(packageTag)){
                    if ("gprsPackageID".equals(parser.getName())) {
                        xPackage.gprsPackageID = parser.nextText();
                    }
                    if ("gprsActionCode".equals(parser.getName())) {
                        xPackage.gprsActionCode = parser.nextText();
                    }
                    if ("gprsPackageName".equals(parser.getName())) {
                        xPackage.gprsPackageName = parser.nextText();
                    }
                }
                if ("gprsXsICommInfo".equals(parser.getName())) {
                    gprsXsICommInfo = new GprsXsICommInfo();
                }
                // Once gprsXsICommInfo exists, moodTips, statusTips and recommTips tags anywhere
                // later in the document are stored in it, because no closing tag ends its scope.
                if(gprsXsICommInfo!=null){
                    if ("moodTips".equals(parser.getName())) {
                        gprsXsICommInfo.moodTips= parser.nextText();
                    }
                    if ("statusTips".equals(parser.getName())) {
                        gprsXsICommInfo.statusTips= parser.nextText();
                    }
                    if ("recommTips".equals(parser.getName())) {
                        gprsXsICommInfo.recommTips= parser.nextText();
                    }
                }
            }
            // After nextText the parser sits on the element's end tag, so next moves on to the
            // following event.
            evenType = parser.next();
        }

    }

    /**
     * Each of the three section objects is replaced only when its opening tag appears; otherwise
     * the object from an earlier call stays.
     */
    public xsPackage xPackage;
    public class xsPackage{
        public String gprsPackageID;
        public String gprsActionCode;
        public String gprsPackageName;
        
    }
    public package3g package3g;
    public class package3g{
        public String gprsPackageID;
        public String gprsActionCode;
        public String gprsPackageName;
        
    }
    public GprsXsICommInfo gprsXsICommInfo;
    public class GprsXsICommInfo{
        public String moodTips;
        public String statusTips;
        public String recommTips;
        
    }
}
