/*
 * Shared numeric codes and string keys used across the app: test kinds, test and service states,
 * agent result codes, SIM states, network types, phone and mail and FTP modes, chart style keys
 * and display suffixes. Almost every member is a compile-time constant. The exceptions are the
 * static map and colors array, which are mutable and shared by all code in the process.
 * getTestType is the only method. It turns a test-type code into the short label shown to users.
 * Several groups reuse the same small integers, so a value such as 1 means something different in
 * each group.
 */
package com.calbelix.netvista.bjcmcc.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Test parameter definitions.
 */

public class Test {

    public static final int PERSONAL_LAYOUT_PARAM = 64;
    public static final int PERSONAL_MARGIN_LEFT  = 36;
    public static final int PERSONAL_MARGIN_OTHER = 0;
    public static final int FTP_SERVER_PORT = 21;
    /**
     * At 30 000 ms this is half of TEST_TIMEOUT_DEFAULT (1000*60 = 60 000 ms), so callers must
     * pick the constant that matches their case.
     */
    public static final int timeOut = 1000 * 30;  //default timeout: 30s
    public static final String FILE_NAME_DEFAULT = "netvistaTempFile";
    /**
     * One static HashMap instance is shared for the life of the class. HashMap does no locking of
     * its own, so threads that write to it must coordinate with each other.
     */
    public static Map<String,String> map = new HashMap<String,String>();
    /**
     * These are keys, not values. Each names a chart style setting, and the actual sizes or flags
     * are stored under them elsewhere.
     */
    public static final String CHART_STYLE_DATA     = "styleData";
    public static final String CHART_LINE_WIDTH_SIZE   = "lineWidth";
    public static final String CHART_POIN_SIZE_SIZE   = "pointSize";
    public static final String CHART_POROMPT_ON_OFF   = "prompt";
    public static final String CHART_AXIS_TITLE_SIZE   = "axisTitle";
    public static final String CHART_LABEL_STEXT_SIZE = "labelsText";    
    public static final String CHART_LEGEN_HEIGHT_SIZE      = "legendHeight";
    public static final String CHART_LEGEND_TEXT_SIZE = "legendText";    
    public static final String SKIN_EDIT_KEY = "skinEditKey";
    /**
     * Six slots that all start at 0 (transparent black as an ARGB int) until some caller assigns
     * them. The array is static and not final, so any class can change or replace it.
     */
    public static int[] colors = new int[6];
    /**
     * Unit suffixes start with a space so they can be appended straight after a label, e.g.
     * "Delay" + UNIT gives "Delay (ms)".
     */
    public static final String PERCENT = " (%)";
    /**
     * Hex RGB text without a leading '#', so it is only usable where that bare six-digit form is
     * expected.
     */
    public static final String CHART_BLACK = "000000";
    public static final String NEW_LINE ="\n";
    public static final String NEW_TAB ="\t\t";
    public final static String UNIT=" (ms)";

    /** The service is ready to test. */
    public  static final int SERVICE_TEST_READY = 1;
    /** The service is active in test. */
    public  static final int SERVICE_TEST_ACTIVE = 2;    

    public final static int THINCKNESS = 12;
    public static final long ENTERPRISEACTIVITY_SCREEN_FLUSH_FREQUENCY = 3L;

    /** Category type is Web Speed */
    public final static int TEST_TYPE_WEB_SPEED = 1000;
    public static final int REPLY_DETAILS_LENGTH = 50;

    //network test flag
    public  static final int SERVICE_STOP = 0;
    /**
     * Stop, starting and started follow each other as 0, 1 and 2, so code can test for "at least
     * starting" with a comparison.
     */
    public  static final int SERVICE_STARTING = 1;
    public  static final int SERVICE_STARTED = 2;

    /**
     * CHART_SIZE and CHART_HIGHT both equal 3, so each is a separate name for the same number.
     */
    public static final int CHART_SIZE  = 3;
    public static final int CHART_ZERO  = 0;
    public static final int CHART_ONE   = 1;
    public static final int CHART_HIGHT  = 3;
    //phone type definition
    public  static final int PHONE_TYPE_NONE = 0;
    public  static final int PHONE_TYPE_GSM  = 1;
    public  static final int PHONE_TYPE_CDMA = 2;
    public  static final int PHONE_TYPE_SIP  = 3;

    /**
     * MAIL_SMTP_POP (2) is a mode of its own, distinct from both of the other two values, and is
     * not built by combining them as bits.
     */
    public  static final int MAIL_SMTP = 0;
    public  static final int MAIL_POP  = 1;
    public  static final int MAIL_SMTP_POP = 2;

    // FTP upload & download 
    public  static final int FTP_DOWNLOAD = 0;
    public  static final int FTP_UPLOAD = 1;        
    public  static final int FTP_DOWNLOAD_UPLOAD  = 2;

    public  static final int DBM_RADIX = -113;

    //Test type definition
    public  static final int TEST_TYPE_PING = 1;
    /**
     * The type codes skip 7 to 9, and FLV (19), WLAN (24), MOBILE_STATUS (50) and WEB_SPEED (1000)
     * lie far above the rest, so these codes must never be used as array indexes.
     */
    public  static final int TEST_TYPE_UDP  = 2;
    public  static final int TEST_TYPE_TCP  = 3;
    public  static final int TEST_TYPE_MAIL = 4;
    public  static final int TEST_TYPE_DNS  = 5;
    public  static final int TEST_TYPE_FTP  = 6;
    public  static final int TEST_TYPE_TRACEROUTE = 10;
    public  static final int TEST_TYPE_HTTP       = 11;
    public  static final int TEST_TYPE_MOBILE_STATUS  = 50;
    public  static final int TEST_TYPE_FLV       = 19;
    public  static final int TEST_TYPE_WLAN_GENERAL = 24;

    //Test status value.
    public  static final int TEST_STATUS_UNKNOWN  = 0; 
    /**
     * TEST_STATUS_READY has the same value (1) as SERVICE_TEST_READY but belongs to a separate
     * state set, so the two must not be compared against each other.
     */
    public  static final int TEST_STATUS_READY    = 1;
    public  static final int TEST_STATUS_STARTING = 2;
    public  static final int TEST_STATUS_RUNNING  = 3;
    public  static final int TEST_STATUS_STOPPING = 4;
    public  static final int TEST_STATUS_STOPED   = 5;    

    //Test default timeout. 
    public  static final int TEST_TIMEOUT_DEFAULT = 1000*60;

    //SIM card status.
    public  static final int SIM_STATE_UNKNOWN = 0;
    /**
     * SIM states run from 0 to 5 with no gaps.
     */
    public  static final int SIM_STATE_ABSENT  = 1;
    public  static final int SIM_STATE_PIN_REQUIRED = 2;
    public  static final int SIM_STATE_PUK_REQUIRED = 3;
    public  static final int SIM_STATE_NETWORK_LOCKED = 4;
    public  static final int SIM_STATE_READY = 5;

    public  static final int PACKET_SIZE_MIN = 10;

    //agent operation result code definition.
    public  static final int ERR_SUCCESS = 0;
    public  static final int ERR_ACCESS_DENIED = 1;
    public  static final int ERR_INVALID_PARAMATERS = 2;
    public  static final int ERR_INTERNAL_ERROR = 3;
    public  static final int ERR_DEST_UNREACHABLE = 4;
    public  static final int ERR_SERVICE_BUSY = 5;
    public  static final int ERR_NETWORK_UNREACHEABLE = 6;    
    public  static final int ERR_ALREADY_EXIST = 7;
    public  static final int ERR_NO_SUCH_SCRIPT = 8;    
    public  static final int ERR_NO_SUCH_TEST = 9;
    public  static final int ERR_NO_SUCH_SESSION = 10;
    public  static final int ERR_NO_SUCH_ITEM = 11;
    public  static final int ERR_NETWORK_FAILED = 12;
    public  static final int ERR_TIMEOUT = 13;    
    public  static final int ERR_NOT_READY = 14;
    public  static final int ERR_CANCELED = 15;
    public  static final int ERR_THRESHOLD_EXCEED = 16;    
    public  static final int ERR_AUTH_FAILED = 17;   
    public  static final int ERR_NO_PRIVILEGES = 18;  
    public  static final int ERR_ALREADY_LOGIN = 19;
    public  static final int ERR_SERVICE_OFFLINE = 20;
    public  static final int ERR_NOT_SUPPORTED = 21;
    public  static final int ERR_PASSWORD_EXPIRED = 22;
    public  static final int ERR_LICENSE_INVALID = 23;
    public  static final int ERR_LICENSE_EXCEED = 24;
    public  static final int ERR_LICENSE_EXPIRED = 25;
    /**
     * One past the last real code: ERR_LICENSE_EXPIRED is 25, so every defined result code
     * satisfies 0 <= code < ERR_CODE_MAX and can size a lookup table.
     */
    public  static final int ERR_CODE_MAX = 26;    

    /**Network type definition*/
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    /**
     * NETWORK_TYPE_UNKNOWN is 0, so an uninitialised int field reads as unknown.
     */
    public static final int NETWORK_TYPE_GPRS    = 1;
    public static final int NETWORK_TYPE_EDGE    = 2;
    public static final int NETWORK_TYPE_UMTS    = 3;
    public static final int NETWORK_TYPE_CDMA    = 4;
    public static final int NETWORK_TYPE_EVDO_0  = 5;
    public static final int NETWORK_TYPE_EVDO_A  = 6;
    public static final int NETWORK_TYPE_1xRTT   = 7;
    public static final int NETWORK_TYPE_HSDPA   = 8;
    public static final int NETWORK_TYPE_HSUPA   = 9;
    public static final int NETWORK_TYPE_HSPA    = 10;

    /**
     * Returns a label only for the ten types listed in the switch. WLAN_GENERAL (24), WEB_SPEED
     * (1000) and any other code fall through to "". For example getTestType(11) returns "HTTP" and
     * getTestType(24) returns "".
     */
    public static String getTestType(int type){
        // The empty default means callers get "" instead of null for an unmatched type, so they
        // can display the result without a null check.
        String testType = "";
        switch (type) {
        case TEST_TYPE_PING:  
            testType = "PING";
            break;
        case TEST_TYPE_UDP:
            testType = "UDP";
            break;
        case TEST_TYPE_TCP:
            testType = "TCP";
            break;
        case TEST_TYPE_MAIL:
            testType = "MAIL";
            break;
        case TEST_TYPE_DNS:
            testType = "DNS";
            break;
        case TEST_TYPE_FTP:
            testType = "FTP";
            break;
        // The label is shortened to "TRACE", so it differs from the constant's name.
        case TEST_TYPE_TRACEROUTE:
            testType = "TRACE";
            break;
        case TEST_TYPE_HTTP:
            testType = "HTTP";
            break;
        case TEST_TYPE_FLV:
            testType = "FLV";
            break;            
        case TEST_TYPE_MOBILE_STATUS:
            testType = "MOBILE";
            break;
        }
        return testType;
    }
}
