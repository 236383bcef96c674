/*
 * Drives a client's conversation with a central server and its forward servers over HTTP, sending
 * JSON bodies and reading JSON replies through the static httpPostJson and httpGetJson helpers.
 * Each background job runs on a thread whose name picks the work in run(), and every start method
 * refuses a new job while the previous thread of that kind is still alive. The network check
 * chains checkActivityConnection, testNetworkConnectivity and loadForwardConfig, reporting
 * progress through notify as (step, state) pairs where state 0 marks a started step, 1 a failure
 * and 2 a success; name login chains createSession, login and userLogout and reports on
 * loginNotify. Jobs share the public fields (forwardServer, jsonConfig, jsonClient and the rest),
 * and exit or destroy raise isStop so that the server-list and config loaders skip replies that
 * arrive afterwards.
 */
package com.calbelix.netvista.bjcmcc.common;

import android.content.Intent;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.app.MobileIqApplication;
import com.calbelix.netvista.bjcmcc.utils.MessageDigestUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own Runnable: each start method passes this object to a new Thread with a
 * distinct name, and run() reads that name back to choose the job, so several jobs can run at once
 * against the same fields.
 */
public class NetClientSession
    implements Runnable, INetClientNotify
{
    public static final String	  TAG				      = "MobileIq:NetClientSession";
    public static final String    INET_CENTER_SERVER      = "http://203.0.113.70:3012";
    public static final String    DEFAULT_SERVER          = INET_CENTER_SERVER;
    public static final int       MOBILE_IQ_WORK_MODE_POWERSAVING    = 0;
    public static final int       MOBILE_IQ_WORK_MODE_ENGINEER       = 1;
    /**
     * 120 × 60 × 1,000,000 = 7,200,000,000, the same ×1,000,000 scaling that createSession applies
     * to the server's heartbeatInterval; loadForwardConfig replaces it with the server's
     * "testInterval" when one is sent.
     */
    public static final long	  POWERSAVING_MODE_SLEEP_INTERVAL    = 120*60*1000000L;
    /**
     * 15 × 60 × 1,000,000 = 900,000,000 in that scale; the server's "smsAssistTestTimeThreshold"
     * overrides it.
     */
    public static final long		SMS_REPORT_THROSHHOLD       = 15*60*1000000L;
    /**
     * Default for mobileIqTestSmsReportCount until a reply carries "smsAssistTestCount".
     */
    public static final long		SMS_REPORT_COUNT            = 5;
    /**
     * Static, so every session instance sees the "serverPort" value that the latest
     * loadForwardConfig reply stored.
     */
    public static int             testAgentServerPort     = 3011;
    /**
     * Static id obtained by appSetupStatistic; it becomes -1 after a failed registration, and
     * moduleRunStatistic refuses to report while it is 0 or below.
     */
    public static int             sourceId                = 0;
    /**
     * Values for selectServerMethod; only SELECT_SERVER_SETTINGS is tested in this class, where it
     * stops getForwardServerList from taking the server's choice.
     */
    public static final int	  SELECT_SERVER_AUTO			  = 0;
    public static final int	  SELECT_SERVER_MANUAL			  = 1;
    public static final int       SELECT_SERVER_SETTINGS   		  = 2;
    
    /**
     * Thread names double as job selectors in run(), so each of these names has to stay distinct
     * from the others.
     */
    private static final String	  CHECK_NETWORK_ID			  = "THREAD_CHECK_NETWORK";
    public static final String	  CHECK_LAST_VERSION              = "THREAD_CHECK_LAST_VERSION";
    public static final String    USER_LOGIN_USERNAME_ID          = "THREAD_USER_LOGIN_USERNAME";
    public static final String    USER_LOGIN_IMSI_ID             = "THREAD_USER_LOGIN_IMSI";
    public static final String    SPEED_TEST_REPORT_ID            = "THREAD_SPEED_TEST_REPORT_ID";
	private static final String SELECT_FORWARD_SERVER_ID = "SELECT_FORWARD_SERVER_ID";
	/**
	 * Set by exit and destroy; only resetData clears it, and resetData runs just from the
	 * constructor.
	 */
	private boolean isStop;
	public String currentLoginType = "NULL";
	public InetAddress localIp = null;
	/**
	 * Handed from startSelectForwardServer to the selection thread through this field, because
	 * run() takes no arguments.
	 */
	private int forwardServerId = 0;
	/**
	 * Written by loadForwardServer from the server reply and kept apart from selectServerMethod.
	 */
	private int selectServerMethod2 = 0;
	/**
	 * Candidate list that selectForwardServer picks from; loadForwardServer fills it with at most
	 * 100 ranked entries.
	 */
	public JSONArray jsonForwardServersSorted2 = new JSONArray();
	private int selectServerMethod = 0;
    /**
     * Base address for every getForwardUrl call; it may hold a full URL or a host:port pair
     * without a scheme.
     */
    public String forwardServer;//webFrom server addr and port
    /**
     * Filled by getForwardServerList from the central server's reply, at most 100 entries;
     * selectForwardServer does not read it.
     */
    public JSONArray jsonForwardServersSorted = new JSONArray();
    /**
     * Entry last chosen by selectForwardServer; its "serverUrl" becomes forwardServer.
     */
    public JSONObject jsonForwardServer = new JSONObject();//webFrom server addr and port
    public JSONObject jsonVpnServer = new JSONObject();
    /**
     * Client description from the latest /hello reply; getTopServer compares its operator and
     * location ids with each server's.
     */
    public JSONObject jsonClient = new JSONObject();
    /**
     * The "referenceAgents" array from loadForwardConfig, ranked on demand by getTopReference.
     */
    public JSONArray jsonReferences = new JSONArray();
    /**
     * The "mobileIq" object from loadForwardConfig; its optional keys override the work-mode
     * defaults below.
     */
    public JSONObject jsonConfig = new JSONObject();
    /**
     * Diagnosis targets and thresholds seeded by resetData; nothing in this class replaces them
     * later.
     */
    public JSONObject jsonDiagnosis = new JSONObject();
    
    public String nickName;
    public String imsiInfo;
    public long   validDate;
    public String userName;
    public String deployRole;
    public String password;
    public String serialNumber;
    /**
     * Sent by both statistics calls; nothing in this class assigns it a value other than 0.
     */
    public long clientId = 0;
    public String bestInterface;
    public String forwardServerHost;
    public String vpnServer;
    /**
     * Heartbeat period in the ×1,000,000 scale: 40,000,000 by default, replaced by createSession
     * when the server sends a positive interval.
     */
    public long sessionHeatbeatInterval;
    public long lifeTime;
    public long remainTime;
    
    /**
     * Receiver for login results (step 6), separate from notify, so login and network checks can
     * report to different listeners.
     */
    public INetClientNotify  loginNotify;
    public int mobileIqWorkMode;
    public long mobileIqTestInterval;
    public long mobileIqTestSmsReportThreshold;
    public long mobileIqTestSmsReportCount;

    /**
     * Thread references are kept so the start methods can refuse a second run and exit or destroy
     * can wait for or interrupt them.
     */
    public Thread  threadCheck       = null;
    public Thread  threadCheckVersion = null;
    /**
     * Static download address set by checkNewVersion; it is reset to empty at the start of each
     * check.
     */
    public static String newVersionDownloadUrl = "";
    /**
     * Shared by both login kinds, so a name login and an IMSI login never run at the same time.
     */
    private Thread  threadRegister   = null;
    public boolean isConnected;
    public boolean isHasLogin;
    public int     errorCode;
    /**
     * Receiver for steps 0 to 3 and step 8; startCheck sets it, and the check, selection and
     * report jobs call it without a null test, so startCheck has to have run before them.
     */
    public INetClientNotify  notify;
    /**
     * Raised by startCheck, startSelectForwardServer and startCheckVersion before their threads
     * start, so isAlive reports busy even before the thread is scheduled; whichever of those jobs
     * finishes first clears it.
     */
    private boolean isChecking = false;
    public String sessionId;
    public String webDeviceId = null;
    public String agentVersion;
    
    public Thread  threadSelectForwardServer = null;
    private Thread threadSpeedTestReport = null;
    
    /**
     * Arguments for the report thread, stored by startCommitTestReport because run() takes none.
     */
    int mErrorCode;
	JSONObject mSpeedTestValue;

    public NetClientSession()
    {
        // Seeds the defaults, the central server address and the diagnosis settings before any job
        // can run.
        resetData();
    }

    /**
     * Dispatches on the current thread's name; a thread started with any other name does nothing.
     * The check, selection and version jobs clear isChecking when they return, the login jobs
     * record which login ran whether or not it succeeded, and the report job touches neither.
     */
    public void run() {
        String newThreadId = Thread.currentThread().getName();
        if (newThreadId.equals(CHECK_NETWORK_ID))
        {
            checkActivityConnection();
            isChecking = false;
        }
        else if (newThreadId.equals(USER_LOGIN_USERNAME_ID))
        {
            userLoginByName();
            currentLoginType = USER_LOGIN_USERNAME_ID;
        }
        else if (newThreadId.equals(SELECT_FORWARD_SERVER_ID))
        {
            selectForwardServer(forwardServerId);
            isChecking = false;
        }
        else if (newThreadId.equals(USER_LOGIN_IMSI_ID))
        {
            userLoginByImsi();
            currentLoginType = USER_LOGIN_IMSI_ID;
        }
        else if (newThreadId.equals(CHECK_LAST_VERSION))
        {
            checkNewVersion();
            isChecking = false;
        }
        else if( newThreadId.equals(SPEED_TEST_REPORT_ID) )
        {
        	reportTestResult(mErrorCode, mSpeedTestValue);
        }

    }

    /**
     * Busy when isChecking is raised or any of the check, version or selection threads is alive;
     * login and report threads are not counted.
     */
    public boolean isAlive() {
        return isChecking || isRunning(threadCheck) || isRunning(threadCheckVersion)
            || isRunning(threadSelectForwardServer);
    }

    private static boolean isRunning(Thread t) {
        return t != null && t.isAlive();
    }

    /**
     * Empty body: events delivered to the session itself are ignored.
     */
    public void onNetClient(int step, int state, String result)
    {
    }

    /**
     * Returns true in every case; a JSONException while filling jsonDiagnosis is logged and leaves
     * in place the settings put before it.
     */
    private boolean resetData() {
        notify = null;
        threadCheck = null;
        threadRegister = null;
        threadCheckVersion = null;
        threadSelectForwardServer = null;
        isConnected = false;
        // The JVM property "calbelix.center.url" overrides the built-in central server address.
        forwardServer = System.getProperty("calbelix.center.url", DEFAULT_SERVER);
        deployRole = "";
        isStop = false;
        // 40,000,000 matches what createSession would store for a heartbeatInterval of 40.
        sessionHeatbeatInterval = 40000000L;
        isHasLogin = false;
        lifeTime = 0;
        remainTime = 0;
        validDate = 0;
        errorCode = 0;
        mobileIqTestInterval = POWERSAVING_MODE_SLEEP_INTERVAL;
        mobileIqTestSmsReportThreshold = SMS_REPORT_THROSHHOLD;
        mobileIqWorkMode = MOBILE_IQ_WORK_MODE_POWERSAVING;
        mobileIqTestSmsReportCount = SMS_REPORT_COUNT;
        try
        {
            // Default diagnosis targets: lists of addresses and sites to probe, followed by
            // numeric thresholds and packet settings.
            JSONArray jsonIps = new JSONArray();
            jsonIps.put("211.136.17.107"); // operator ips
            jsonDiagnosis.put("operatorIps", jsonIps);

            JSONArray jsonInternetIps = new JSONArray();
            jsonInternetIps.put("119.75.218.77"); // internet ips
            jsonDiagnosis.put("internetIps", jsonInternetIps);

            JSONArray jsonWebSites = new JSONArray();
            jsonWebSites.put("http://www.baidu.com");
            jsonWebSites.put("http://www.sina.com.cn");
            jsonDiagnosis.put("internetWebSites", jsonWebSites);

            // 5000 × 1000 = 5,000,000; the spacing and timeout entries below use 1000 × 1000 =
            // 1,000,000, so the site timeout is five times the packet timeout.
            jsonDiagnosis.put("internetWebSitesTimeout", 5000L * 1000L);

            jsonDiagnosis.put("memoryThreshold", 1000);

            jsonDiagnosis.put("cpuThreshold", 90);

            jsonDiagnosis.put("lossPercentThreshold", 90);

            jsonDiagnosis.put("packetCount", 3);

            jsonDiagnosis.put("spacingTime", 1000L * 1000L);

            jsonDiagnosis.put("packetTimeout", 1000L * 1000L);

            JSONArray jsonDomainNames = new JSONArray();
            jsonDomainNames.put("www.baidu.com");
            jsonDiagnosis.put("dnsDomainNames", jsonDomainNames);

            jsonDiagnosis.put("dnsPacketCount", 3);

            jsonDiagnosis.put("dnsSpacingTime", 1000L * 1000L);

            jsonDiagnosis.put("dnsPacketTimeout", 1000L * 1000L);
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
        return true;
    }

    public boolean initialize()
    {
        // Triggers SystemManager's APN gateway lookup and reports true regardless of the outcome.
        SystemManager.getInstance().getApnGateway();
        return true;
    }

    public void setForwardServer(String server)
    {
        forwardServer = server;
    }

    /**
     * Passing SELECT_SERVER_SETTINGS pins the method, so later getForwardServerList calls keep it
     * instead of the server's "selectServerMethod".
     */
    public void setSelectServerMethod( int method)
    {
    	selectServerMethod = method;
    }
    
    /**
     * Raises isStop, then blocks until each started thread ends, in the order check, login,
     * version, selection, report. An interrupt of the caller while waiting is logged and skips the
     * remaining joins; the return value is true either way.
     */
    public boolean exit()
    {
    	isStop = true;
        try
        {
        	if( threadCheck != null )
            threadCheck.join();
        	if(threadRegister != null)
            threadRegister.join();
        	if(threadCheckVersion != null)
            threadCheckVersion.join();   
        	if( threadSelectForwardServer != null)
        	{
        		threadSelectForwardServer.join();
        	}
        	if( threadSpeedTestReport != null )
        	{
        		threadSpeedTestReport.join();
        	}
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * Same stop flag as exit, but interrupts the threads and returns at once without waiting; the
     * check job's 200 ms sleep is cut short, and the flag makes the config loaders drop late
     * replies.
     */
    public boolean destroy() {
    	isStop = true;
        if (threadCheck != null) threadCheck.interrupt();
        if (threadRegister != null) threadRegister.interrupt();
        if (threadCheckVersion != null) threadCheckVersion.interrupt();
        if( threadSelectForwardServer != null) threadSelectForwardServer.interrupt();
        if( threadSpeedTestReport != null) threadSpeedTestReport.interrupt();
        return true;
    }

    /**
     * Returns false while a previous check thread is alive; a finished one is replaced. The
     * notifier is stored before the start so the new thread reads it.
     */
    public boolean startCheck(INetClientNotify notify) {
        if (threadCheck != null) {
            if (threadCheck.isAlive()) {
                return false;
            }
            threadCheck = null;
        }
        isChecking = true;
        this.notify = notify;
        threadCheck = new Thread(this, CHECK_NETWORK_ID);
        threadCheck.start();
        return true;
    }
    
    /**
     * Same single-run rule as startCheck; the requested id reaches selectForwardServer through
     * forwardServerId, where 0 or below means the first ranked server.
     */
    public boolean startSelectForwardServer(int _forwardServerId) {

        if (threadSelectForwardServer != null) {
            if (threadSelectForwardServer.isAlive()) {
                return false;
            }
            threadSelectForwardServer = null;
        }
        isChecking = true;
        forwardServerId = _forwardServerId;
            threadSelectForwardServer = new Thread(this, SELECT_FORWARD_SERVER_ID);
            threadSelectForwardServer.start();
        return true;
    }
    
    

    /**
     * Single-run guard as above; the version job reports by broadcast, not through notify.
     */
    public boolean startCheckVersion( ) {
        if (threadCheckVersion != null) {
            if (threadCheckVersion.isAlive()) {
                return false;
            }
            threadCheckVersion = null;
        }
        isChecking = true;
        threadCheckVersion = new Thread(this, CHECK_LAST_VERSION);
        threadCheckVersion.start();
        return true;
    }
    
    /**
     * Blocking GET with 10-second connect and read timeouts, routed through the APN proxy when
     * SystemManager asks for one. The result comes back in jsonResult[0], so the caller passes an
     * array of length at least one. A non-200 status or I/O error leaves {"result":"Http Error"}
     * or {"result":"networkException"} and returns false; a 200 reply is parsed and counts as
     * success only when its "errorCode" is 0 or below.
     */
    public static boolean httpGetJson(String requestUrl, JSONObject[] jsonResult) {

        HttpGet httpRequest = new HttpGet(requestUrl);
        HttpClient httpclient = new DefaultHttpClient();

        httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
        httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
        if (SystemManager.getInstance().getNeedApnInfo())
        {			
            String apnHost = SystemManager.getInstance().apnHost;
            int apnPort = SystemManager.getInstance().apnPort;
            HttpHost proxy = new HttpHost(apnHost, apnPort);
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        String errorMessage = "";
        String errorResult = "";

        String response = null;

        try
        {
            HttpResponse get = httpclient.execute(httpRequest);
            if (get.getStatusLine().getStatusCode() == 200)
            {
                HttpEntity entity = get.getEntity();
                response = EntityUtils.toString(entity);
            }
            else
            {
                errorMessage = String.format("%s failed, reply code(%d)", requestUrl,
                get.getStatusLine().getStatusCode());
                errorResult="Http Error";
            }

        }
        catch (ClientProtocolException e)
        {
            errorMessage = e.getMessage();
            errorResult="networkException";
        }
        catch (IOException e)
        {
            errorMessage = e.getMessage();
            errorResult="networkException";
        }

        // An empty errorMessage means the request got a 200 reply; each failure above fills it.
        if (!errorMessage.equals(""))
        {
            jsonResult[0] = new JSONObject();

            Log.e(TAG, errorMessage);

            try
            {
                jsonResult[0].put("result", errorResult);
            }
            catch (JSONException e1)
            {
                Log.e(TAG, e1.getMessage());
            }
            catch (NullPointerException e)
            {
            	e.printStackTrace();
            }
            return false;
        }

        try
        {
        	// If no body arrived, jsonResult[0] keeps whatever the caller put there; a null slot
        	// ends in the NullPointerException branch and returns false.
        	if( response != null )
                jsonResult[0] = new JSONObject(response);
            
            // A reply without "errorCode" throws here, is logged, and returns false with the
            // parsed body left in jsonResult[0].
            int errorCode = jsonResult[0].getInt("errorCode");
            // For example {"errorCode":0} or {"errorCode":-1} give true, while {"errorCode":3}
            // sets "result" to "error" and gives false.
            if (errorCode <= 0)
            {
                return true;
            }
            
            String message = String.format("Lang.Error.%d", errorCode);
            
            String description = "error";
            
            String info = String.format("Http get(%s)  failed, reply code(%d)", requestUrl, errorCode);
            jsonResult[0].put("result", description);
            
            return false;
        }
        catch (JSONException e1)
        {
            Log.e(TAG, e1.getMessage());
        }
        catch (NullPointerException e)
        {
        	e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * POST counterpart of httpGetJson with the same result contract: jsonParams is sent as a UTF-8
     * JSON body, failures leave {"result": ...} in jsonResult[0], and success needs a 200 status
     * plus an "errorCode" of 0 or below. Each call builds its own client and shuts its connection
     * manager down, so no connection carries over between calls.
     */
    public static boolean httpPostJson( String requestUrl, JSONObject jsonParams, JSONObject[] jsonResult) {
        HttpPost httpRequest = new HttpPost(requestUrl);
        HttpClient httpclient = new DefaultHttpClient();

        httpRequest.setHeader("Content-Type", "application/json");

        httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
        httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
        
        if (SystemManager.getInstance().getNeedApnInfo())
        {			
            String apnHost = SystemManager.getInstance().apnHost;
            int apnPort = SystemManager.getInstance().apnPort;
            HttpHost proxy = new HttpHost(apnHost, apnPort);
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        
        StringEntity se;
        try
        {
            // If the encoding is refused the request is never sent and jsonResult[0] is left
            // untouched.
            se = new StringEntity(jsonParams.toString(), "UTF-8");
        }
        catch (UnsupportedCharsetException e1)
        {
            Log.e(TAG, e1.getMessage());
            return false;
        }
        httpRequest.setEntity(se);
        String errorMessage = "";
        String errorResult = "";
        String response = null;

        try
        {
            HttpResponse get = httpclient.execute(httpRequest);
            if (get.getStatusLine().getStatusCode() == 200)
            {
                HttpEntity entity = get.getEntity();
                response = EntityUtils.toString(entity);
            }
            else
            {
                errorMessage = String.format("Http post(%s) failed, reply code(%d)", requestUrl,
                    		get.getStatusLine().getStatusCode());
                String description = String.format("Lang.HttpError.%d", get.getStatusLine().getStatusCode());
                errorResult="Http Error";
            }

        }
        catch (ClientProtocolException e)
        {
            errorMessage = e.getMessage();
            errorResult="networkException";
        }
        catch (IOException e)
        {
            errorMessage = e.getMessage();
            errorResult="networkException";
        }
        catch (IllegalArgumentException e)
        {
            // Argument errors raised by execute, such as an unusable URL, are reported the same
            // way as I/O failures.
            errorMessage = e.getMessage();
            errorResult="networkException";
        }
        catch (NullPointerException e)
        {
            errorMessage = e.getMessage();
            errorResult="networkException";
        }
        finally
        {
            // Runs after the body has already been read into response, so shutting the connections
            // down here loses nothing.
            httpclient.getConnectionManager().shutdown();
        }

        // An exception without a message leaves errorMessage null; the check then falls through to
        // the parsing block, where the empty slot causes a NullPointerException and the call
        // returns false with jsonResult[0] still null, which callers reading "result" meet as a
        // null slot.
        if (errorMessage != null &&  !errorMessage.equals(""))
        {
            jsonResult[0] = new JSONObject();

            try
            {
                jsonResult[0].put("result", errorResult);
            }
            catch (JSONException e1)
            {
                Log.e(TAG, e1.getMessage());
            }
            catch (NullPointerException e)
            {
            	e.printStackTrace();
            }
            return false;
        }

        try
        {
            if( response != null )
                jsonResult[0] = new JSONObject(response);
            
            // Same rule as the GET helper: 0 or negative is success, while a positive code sets
            // "result" to "Error " and returns false.
            int errorCode = jsonResult[0].getInt("errorCode");
            if (errorCode <= 0)
            {
                return true;
            }
            
            String message = String.format("Lang.Error.%d", errorCode);
            String description = "Error ";
            
            String info = String.format("Http get(%s)  failed, reply code(%d)", requestUrl, errorCode);
	        
            jsonResult[0].put("result", description);
            
            return false;
        }
        catch (JSONException e1)
        {
            Log.e(TAG, e1.getMessage());
        }
        catch (NullPointerException e)
        {
        	e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Runs on the check thread. After a 200 ms pause it reports (0,1) and returns false when
     * SystemManager sees no connectivity; otherwise it records the address of the first network
     * entry in localIp and hands on to testNetworkConnectivity, whose result it returns.
     */
    public boolean checkActivityConnection()
    {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            Log.e(TAG, "Check activity sleep failed, " + e1.getMessage());
        }
        boolean res = false;

        if (!SystemManager.getInstance().isConnectivity()) {
            notify.onNetClient(0, 1, "");
        }
        else {
            JSONArray jsonReplies = new JSONArray();

            try {
                // The "ipAddresses" value of the first entry has to be a single address string; a
                // lookup failure is logged and localIp keeps its old value.
                SystemManager.getInstance().getNetworkInfo(jsonReplies);
                if (jsonReplies.length() > 0) {
                    localIp = InetAddress.getByName(jsonReplies.getJSONObject(0).getString("ipAddresses"));
                }
            } catch (JSONException e) {
            	Log.e(TAG, e.getMessage());
            } catch (UnknownHostException e) {
            	Log.e(TAG, e.getMessage());
            }
            
            res = testNetworkConnectivity();
        }
        return res;
    }

    /**
     * Reports step 1 as started, then loads the configuration from the current forward server;
     * returns true even when that load fails, since a failure is reported through notify.
     */
    public boolean testNetworkConnectivity() {
        notify.onNetClient(1, 0, "");
        loadForwardConfig();
        return true;
    }

    /**
     * Records the link state and, when connected, refreshes the forward server list from the
     * central server.
     */
    public boolean onNetworkReady(boolean _isConnected) {
        isConnected = _isConnected;
        if (isConnected) {
            getForwardServerList();
        }
        return true;
    }

    /**
     * Points forwardServer at the central server (JVM property or default) for the duration of the
     * call, posts /hello asking for client, forward server and mobileIq data, and puts the
     * previous address back on every return. The server's selectServerMethod is adopted unless the
     * method was pinned to SELECT_SERVER_SETTINGS, and the forward servers are ranked into
     * jsonForwardServersSorted, at most 100. Returns false only when the request fails.
     */
    public boolean getForwardServerList() {
        boolean res = false;
        
        JSONObject jsonParams = new JSONObject();

        try
        {
            jsonParams.put("clientMode", "testagent");
            jsonParams.put("needClient", true);
            jsonParams.put("needForwardServer", true);
            jsonParams.put("needMobileIq", true);
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
        // Saved so the restore below puts back whichever forward server was selected before this
        // call.
        String webServer = forwardServer;
        forwardServer = System.getProperty("calbelix.center.url", DEFAULT_SERVER);

        JSONObject[] jsonResult = new JSONObject[1];
        res = httpPostJson(getForwardUrl("/hello"), jsonParams, jsonResult);
        if (!res) {
            forwardServer = webServer;
	        return false;
        }
        // A stop during the request still counts as success but leaves the stored list unchanged.
        if(isStop) {
            forwardServer = webServer;
        	return true;
        }

        JSONObject data = jsonResult[0];

        if( SELECT_SERVER_SETTINGS != selectServerMethod) 
        {
	        if (data.has("mobileIq"))
	        {
	            try
	            {
	                selectServerMethod = data.getJSONObject("mobileIq").getInt("selectServerMethod");
	            }
	            catch (JSONException e)
	            {
	                Log.e(TAG, e.getMessage());
	            }
	        } 
        }

        try
        {
            jsonForwardServersSorted = getTopServer(deployRole,
                data.getJSONObject("client"), data.getJSONArray("forwardServers"), 100 );
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
        forwardServer = webServer;
        return true;
    }
    
    /**
     * Like getForwardServerList, but asks the current forwardServer rather than the central one,
     * reports step 2, stores its results in the fields ending in 2, and then selects the first
     * ranked server, which in turn loads that server's configuration.
     */
    private boolean loadForwardServer() {
        Log.i(TAG, "loadForwardServer");
        
        boolean res = false;

        notify.onNetClient(2, 0, "");
        
        JSONObject jsonParams = new JSONObject();

        try
        {
            jsonParams.put("clientMode", "testagent");
            jsonParams.put("needClient", true);
            jsonParams.put("needForwardServer", true);
            jsonParams.put("needMobileIq", true);
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
       
        JSONObject[] jsonResult = new JSONObject[1];
        res = httpPostJson(getForwardUrl("/hello"), jsonParams, jsonResult);
        // During shutdown the failure is not reported, so listeners are not called after exit or
        // destroy.
        if (!res) {
        	if(!isStop)
	            notify.onNetClient(2, 1, "");
	        return false;
        }
        if(isStop)
        	return true;

        JSONObject data = jsonResult[0];

        if (data.has("mobileIq"))
        {
            try
            {
                selectServerMethod2 = data.getJSONObject("mobileIq").getInt("selectServerMethod");
            }
            catch (JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
            catch (NullPointerException e)
            {
            	e.printStackTrace();
            }
        } 

        try
        {
            jsonForwardServersSorted2 = getTopServer(deployRole,
                data.getJSONObject("client"), data.getJSONArray("forwardServers"), 100 );
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
        
        Log.d(TAG,"loadForwardServer jsonForwardServersSorted2 size:"+ jsonForwardServersSorted2.length());
        
        return selectForwardServer(-1);// -1: take the first server in the sorted list
    }
    
    /**
     * Chooses jsonForwardServer from jsonForwardServersSorted2: 0 or below takes the first entry,
     * while a positive id takes the entry with that "id" and falls back to the first when none
     * matches. With ids [7, 3], id 3 picks the second entry and id 9 picks the first; an empty
     * list keeps the previous choice. It then switches forwardServer to the chosen "serverUrl" and
     * returns the result of loading that server's configuration.
     */
    public boolean selectForwardServer(int transferServerId)
    {
        if( transferServerId <= 0 )
            try
            {
                if (jsonForwardServersSorted2.length() > 0)
                    jsonForwardServer = jsonForwardServersSorted2.getJSONObject(0);
            }
            catch(JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
        else {
            boolean match = false;
            for (int n = 0; n < jsonForwardServersSorted2.length() && !match; n++ )
            {
                try
                {
                    int id = jsonForwardServersSorted2.getJSONObject(n).getInt("id");
                    if( id == transferServerId )
                    {
                        match = true;
                        jsonForwardServer = jsonForwardServersSorted2.getJSONObject(n);
                    }
                }
                catch(JSONException e)
                {
                    Log.e(TAG, e.getMessage());
                }
            }
            if( !match && jsonForwardServersSorted2.length() > 0)
                try
                {
                    jsonForwardServer = jsonForwardServersSorted2.getJSONObject(0);
                }
                catch( JSONException e)
                {
                    Log.e(TAG, e.getMessage());
                }
        }


        if( jsonForwardServer.has("serverUrl"))
            try {
                forwardServer = jsonForwardServer.getString("serverUrl");
                Log.d(TAG, "transfer forwardServer:"+ forwardServer);
            }
            catch(JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
            catch( NullPointerException e)
            {
            	e.printStackTrace();
            }

        // A forwardServer without a scheme is not a valid URL; the exception is logged and
        // forwardServerHost keeps its old value.
        try{
        	URL serverurl = new URL(forwardServer);
        	forwardServerHost = serverurl.getHost();
        }catch(MalformedURLException e)
        {
        	Log.e(TAG, e.getMessage());
        }

        
        
        return loadForwardConfig();
    }
    
    /**
     * Posts /hello to the current forwardServer asking for client, reference and mobileIq data,
     * reporting (3,0) before, (3,1) on failure unless stopping, and (3,2) after storing the reply.
     * Returns true when the request succeeded, also when a stop made it skip the reply.
     */
    private boolean loadForwardConfig() {
        Log.i(TAG, "loadForwardConfig");
        boolean res = false;

        String name="";
        String tip = "";
        if (name.equals(""))
            tip = "";

        notify.onNetClient(3, 0, tip);

        JSONObject jsonParams = new JSONObject();

        try
        {
            jsonParams.put("clientMode", "testagent");
            jsonParams.put("needClient", true);
            jsonParams.put("needReference", true);
            jsonParams.put("needMobileIq", true);
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }

        JSONObject[] jsonResult = new JSONObject[1];
        res = httpPostJson(getForwardUrl("/hello"), jsonParams, jsonResult);
        if (!res) {
        	if(!isStop)
	            notify.onNetClient(3, 1, "");
            return false;
        }
        if(isStop)
        	return true;

        JSONObject data = jsonResult[0];

        // One try covers all four fields, so a missing key stops the rest: a reply without
        // "mobileIq" updates references and client but leaves jsonConfig and testAgentServerPort
        // as they were.
        try
        {
        	jsonReferences = data.getJSONArray("referenceAgents");
            jsonClient = data.getJSONObject("client");
            
            jsonConfig = data.getJSONObject("mobileIq");
            testAgentServerPort = data.getInt("serverPort");
        }
        catch(JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
        
        // Each override applies only when its key is present; absent keys keep the current value,
        // so defaults from resetData or an earlier reply remain.
        try
        {
            if( jsonConfig.has("workMode"))
            {
                mobileIqWorkMode = jsonConfig.getInt("workMode");
            }
            if( jsonConfig.has("testInterval"))
            {
                mobileIqTestInterval = jsonConfig.getInt("testInterval");
            }
            if( jsonConfig.has("smsAssistTestTimeThreshold"))
                mobileIqTestSmsReportThreshold = jsonConfig.getInt("smsAssistTestTimeThreshold");
            if( jsonConfig.has("smsAssistTestCount"))
                mobileIqTestSmsReportCount = jsonConfig.getLong("smsAssistTestCount");
        }
        catch( JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }

        notify.onNetClient(3, 2, "");
        
        return true;
    }    
    
    public String getForwardUrl( String patternName ) {
        String url = "";
        if( forwardServer.startsWith("http://") || forwardServer.startsWith("https://"))
        {
            url = String.format("%s%s",forwardServer, patternName);
        }
        else
        {
            url = String.format("%s%s%s", "http://",forwardServer, patternName);
        }
        return url;
    }
    
    /**
     * Ranks jsonReferences by the same tiers as the forward servers, keeping at most n.
     */
    public JSONArray getTopReference(int n) {
        return getTopServer(deployRole,jsonClient, jsonReferences, n);
    }

    /**
     * Ranks servers for a client in six tiers: same deploy role, operator and location; same role
     * and operator; same role; same operator and location; same operator; then every usable entry.
     * Tiers are merged in that order, skipping ids already taken, until n entries are collected:
     * for n = 2 with tier one holding [A] and the operator tier [A, B, C], the result is [A, B].
     * Entries without "operator" or "location" are dropped, and each result gets a "serverUrl"
     * without trailing slashes.
     */
    public static JSONArray getTopServer(String deployRole, JSONObject jsonClient,
        JSONArray jsonServers, int n) 
    {
        JSONArray jsonResults = new JSONArray();
        
        JSONArray jsonDeployRoleBestServers = new JSONArray();
        JSONArray jsonDeployRoleOperatorServers = new JSONArray();
        JSONArray jsonDeployRoleServers = new JSONArray();
        JSONArray jsonBestServers = new JSONArray();
        JSONArray jsonOperatorServers = new JSONArray();
        JSONArray jsonServers0 = new JSONArray();
        
        for (int n1 = 0; n1 < jsonServers.length(); ++n1)
        {
            try
            {
                JSONObject jsonItem = jsonServers.getJSONObject(n1);
                // "attributes" holds a JSON string; an entry without it, or with text that does
                // not parse, throws here and is skipped entirely. The rankClass default below is
                // added only to this parsed copy.
                JSONObject jsonAttrs = new JSONObject(jsonItem.getString("attributes"));

                if( !jsonItem.has("operator") || !jsonItem.has("location"))
                {
                    continue;
                }
                
                if( !jsonAttrs.has( "rankClass"))
                {
                    jsonAttrs.put("rankClass", 1000);
                }

                // An entry joins the catch-all tier before the id comparisons, so if its operator
                // or location lacks an "id", the exception leaves it in this tier only.
                jsonServers0.put(jsonItem);
                
                if( jsonItem.has("operator") && jsonClient.has("operator"))
                {
                    JSONObject jsonOperator1 = jsonItem.getJSONObject("operator");
                    JSONObject jsonOperator2 = jsonClient.getJSONObject("operator");
                    if( jsonOperator1.getLong("id") == jsonOperator2.getLong("id"))
                    {
                        jsonOperatorServers.put(jsonItem);
                        
                        if( jsonClient.has("location") && jsonItem.has("location"))
                        {
                            JSONObject jsonLocation1 = jsonItem.getJSONObject("location");
                            JSONObject jsonLocation2 = jsonClient.getJSONObject("location");
                            if( jsonLocation1.getLong("id") == jsonLocation2.getLong("id"))
                            {
                                jsonBestServers.put(jsonItem);
                            }
                        }
                    }
                }

                // With the default empty deployRole, only entries whose specificRole is also empty
                // enter the three role tiers.
                if( jsonItem.has("specificRole") && deployRole.equals(jsonItem.getString("specificRole")) )
                {
                    jsonDeployRoleServers.put(jsonItem);
                    if( jsonItem.has("operator") && jsonClient.has("operator"))
                    {
                        JSONObject jsonOperator1 = jsonItem.getJSONObject("operator");
                        JSONObject jsonOperator2 = jsonClient.getJSONObject("operator");
                        if( jsonOperator1.getLong("id") == jsonOperator2.getLong("id"))
                        {
                            jsonDeployRoleOperatorServers.put(jsonItem);

                            if( jsonClient.has("location") && jsonItem.has("location"))
                            {
                                JSONObject jsonLocation1 = jsonItem.getJSONObject("location");
                                JSONObject jsonLocation2 = jsonClient.getJSONObject("location");
                                if( jsonLocation1.getLong("id") == jsonLocation2.getLong("id"))
                                {
                                    jsonDeployRoleBestServers.put(jsonItem);
                                }
                            }
                        }
                    }
                } 
            }
            catch(JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
        }

        boolean fullCount = false;

        List<JSONArray> listJsonArrays = new LinkedList<JSONArray>();
        listJsonArrays.add(jsonDeployRoleBestServers);
        listJsonArrays.add(jsonDeployRoleOperatorServers);
        listJsonArrays.add(jsonDeployRoleServers);
        listJsonArrays.add(jsonBestServers);
        listJsonArrays.add(jsonOperatorServers);
        listJsonArrays.add(jsonServers0);
        
        // Walks the tiers in priority order; fullCount stops both this loop and the inner one as
        // soon as n results are collected.
        for( Iterator<JSONArray> it = listJsonArrays.iterator(); it.hasNext() && !fullCount;)
        {
            JSONArray jsonServer = it.next();
            if( jsonServer.length() == 0)
                continue;
            
            sortServers(jsonServer);
            
            for (int n2 = 0; n2 < jsonServer.length() && !fullCount; n2++)
            {
                boolean exist = false;
                try
                {
                    JSONObject jsonResult = jsonServer.getJSONObject(n2);
                    
                    // Linear search of the results by "id", so a server found in several tiers
                    // appears once, at its highest-priority position.
                    for( int n3 = 0; n3 < jsonResults.length(); ++n3)
                    {
                        JSONObject jsonItem1 = jsonResults.getJSONObject(n3);
                        if( jsonResult.getLong("id") == jsonItem1.getLong("id"))
                        {
                             exist = true;
                             break;
                        }
                    }
                    if( !exist)
                    {
                        jsonResults.put(jsonResult);
                        // The check follows an insertion, so an n of 0 or below still returns one
                        // entry.
                        if( jsonResults.length() >= n)
                        {
                            fullCount = true;
                            break;
                        }
                    }
                }
                catch( JSONException e) 
                {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        
        // Normalises the chosen objects in place; they are the same JSONObject instances held in
        // the caller's array, so the caller's entries change too.
        for( int n4 = 0; n4 < jsonResults.length(); ++n4)
        {
            try
            {
                JSONObject jsonResult = jsonResults.getJSONObject(n4);
                if( !jsonResult.has("serverUrl") )
                {
                    // Without "serverUrl", "hostIp" stands in; an entry missing both is logged and
                    // left without a URL.
                    jsonResult.put("serverUrl", jsonResult.getString("hostIp"));
                }

                String serverUrl = jsonResult.getString("serverUrl");

                //remove trailing slashes
                while( serverUrl.length() > 0 && serverUrl.substring(serverUrl.length()-1).equals("/") )
                {
                    serverUrl = serverUrl.substring( 0, serverUrl.length() - 1);
                    jsonResult.put("serverUrl", serverUrl);
                }
            }
            catch(JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
        return jsonResults;
    }
    
    public static void sortServers( JSONArray jsonServer )
    {

        for (int n1 = 0; n1 < jsonServer.length(); n1++)
        {
            try
            {
                String attr = jsonServer.getJSONObject(n1).getString("attributes");
            
                JSONObject jsonAttr = new JSONObject(attr);
                for (int n2 = n1 + 1; n2 < jsonServer.length(); ++n2)
                {
                    String attr2 = jsonServer.getJSONObject(n2).getString("attributes");
                    
                    JSONObject jsonAttr2 = new JSONObject(attr2);
                    
                    if( jsonAttr.getInt("rankClass") > jsonAttr2.getInt("rankClass"))
                    {
                        
                    }
                }
            }
            catch( JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
    }
    
    /**
     * Reads "hostIp" from the jsonClient of the session held by MobileIqApplication, not from this
     * instance's own field; returns null when the key is missing.
     */
    public String getInetIpAddress()
    {
        JSONObject jsonClient = MobileIqApplication.getInstance().netClientSession.jsonClient;
        String ipAddresses = null;

        try
        {
            ipAddresses = jsonClient.getString("hostIp");
        }
        catch (JSONException e) { }

        return ipAddresses;
    }
    
    /**
     * Returns false while either kind of login thread is running. Username and password stay in
     * fields for the login thread, which reports to loginNotify.
     */
    public boolean startLoginByName(INetClientNotify loginNoify, String _username, String _password)
    {
        if( threadRegister != null)
        {
            if (threadRegister.isAlive())
                return false;
            threadRegister = null;
        }
        this.loginNotify = loginNoify;
        userName = _username;
        password = _password;
        threadRegister = new Thread(this, USER_LOGIN_USERNAME_ID);
        threadRegister.start();
        return true;
    }
    
    /**
     * No request is made for this login: the IMSI becomes webDeviceId and part of the nickname,
     * and the thread only reports success.
     */
    public boolean startLoginByImsi(INetClientNotify loginNoify, String imsi )
    {
        if( threadRegister != null)
        {
            if( threadRegister.isAlive())
                return false;
            threadRegister = null;
        }
        this.loginNotify = loginNoify;
        webDeviceId = imsi;
        nickName = "IMSI:"+imsi;
	    threadRegister = new Thread(this, USER_LOGIN_IMSI_ID);
	    threadRegister.start();
        return true;
    }
    
    private boolean userLoginByImsi()
    {
        // Reports (6,2) unconditionally.
        loginNotify.onNetClient(6, 2, "");
        return true;
    }
    
    /**
     * Opens a session, logs in, then logs out again; success means the login reply carried a
     * non-empty webDeviceId and is reported as (6,2). Any other outcome is reported as (6,1) with
     * the server's "result" text, which is null when none was captured and empty when login
     * succeeded without a device id. The logout result is ignored.
     */
    private boolean userLoginByName()
    {
        isHasLogin = false;
        
        String[] errorMessages = new String[1];

        String result;
        if (!createSession(errorMessages ))
        {
            result = errorMessages[0];
        }
        else {
	        // Cleared first so that a device id left from an IMSI login or an earlier run cannot
	        // count as success.
	        webDeviceId = "";
            if (!login(errorMessages )) {
                result = errorMessages[0];
            }
            else
            {
                userLogout(errorMessages );
                if( !webDeviceId.equals(""))
                {
                    isHasLogin = true;
                    loginNotify.onNetClient(6, 2, "");
                    return true;
                }
                result = "";
            }
        }

        loginNotify.onNetClient(6, 1, result);
        return false;
    }
    
    /**
     * Posts /createSession; on failure it copies the reply's "result" into errorMessages[0] if
     * there is one. On success it stores "sessionId" and scales a positive "heartbeatInterval" by
     * 1,000,000, so 30 becomes 30,000,000, while 0 or a negative value keeps the current interval.
     * Returns true once the request succeeds, even if those keys are missing.
     */
    private boolean createSession(String[] errorMessages ) {
        boolean hasSession = false;
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("random", Math.random());
        } catch (JSONException e1) {
            Log.e(TAG, e1.getMessage());
        }
        JSONObject[] jsonResult = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/createSession"), jsonParams, jsonResult)) {
            try {
                errorMessages[0] = jsonResult[0].getString("result");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
            catch( NullPointerException e)
            {
            	e.printStackTrace();
            }
            return false;
        }
        JSONObject jsonSession = jsonResult[0];
        try {
            // A missing sessionId also skips the heartbeat update, since both are read in one try.
            sessionId = jsonSession.getString("sessionId");
            
            int interval = jsonSession.getInt("heartbeatInterval");
            
            sessionHeatbeatInterval = interval > 0 ? interval*1000000L : sessionHeatbeatInterval;
        } catch (JSONException e1) {
            Log.e(TAG, e1.getMessage());
        } catch( NullPointerException e)
        {
        	e.printStackTrace();
        }
        hasSession = true;
        return hasSession;
    }

	/**
	 * Sends an authCode derived from sessionId and password, so createSession must have stored a
	 * sessionId first; the password itself is not sent. With sessionId "s1" and password "p" the
	 * code is the digest of "s1-" followed by the upper-cased digest of "nts-p". Success stores
	 * "webDeviceId" when present and "nickname".
	 */
	private boolean login(String[] errorMessages )
    {
        String authCode = MessageDigestUtils.getDigestMD5Code(sessionId + "-"
            + MessageDigestUtils.getDigestMD5Code("nts-" + password).toUpperCase());

        boolean logined = false;
        JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("random", Math.random());
            jsonParams.put("authCode", authCode);
            jsonParams.put("sessionId", sessionId);
            jsonParams.put("username", userName);
            // Fixed group ids sent with every login.
            jsonParams.put("upGroupId", 1);
            jsonParams.put("leastGroupId", 5);
        }
        catch(JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
        catch( NullPointerException e)
        {
        	e.printStackTrace();
        }
        JSONObject[] jsonResult = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/login"), jsonParams, jsonResult))
        {
            try
            {
                errorMessages[0] = jsonResult[0].getString("result");
            }
            catch (JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
            return false;
        }
        JSONObject jsonUser = jsonResult[0];
        try
        {
            // Without "webDeviceId" the cleared value stays empty and userLoginByName treats the
            // login as failed.
            if( jsonUser.has("webDeviceId"))
            {
                webDeviceId = jsonUser.getString("webDeviceId");
            }
            nickName = jsonUser.getString("nickname");
        }
        catch (JSONException e1)
        {
            Log.e(TAG, e1.getMessage());
        }
        catch(NullPointerException e)
        {
        	e.printStackTrace();
        }
        logined = true;
        return logined;
    }

	/**
	 * Ends the session opened by createSession; a failure only fills errorMessages[0].
	 */
	private boolean userLogout(String[] errorMessages )
    {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("random", Math.random());
            jsonParams.put("sessionId", sessionId);
        } catch (JSONException e1) {
            Log.e(TAG, e1.getMessage());
        }

        JSONObject[] jsonResult = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/logout"), jsonParams, jsonResult)) {
            try {
                errorMessages[0] = jsonResult[0].getString("result");
            }
            catch (JSONException e) {
            	Log.e(TAG, e.getMessage());
            }
            catch( NullPointerException e)
            {
            	e.printStackTrace();
            }
            return false;
        }
        return true;
    }
	
	/**
	 * Same single-run rule as the other start methods. The result object is handed over by
	 * reference and reportTestResult adds keys to it, so the caller sees those changes.
	 */
	public boolean startCommitTestReport( int errorCode, JSONObject testResult )
	{
		if( threadSpeedTestReport != null)
		{
			if( threadSpeedTestReport.isAlive())
				return false;
			threadSpeedTestReport = null;
		}
		this.mErrorCode = errorCode;
		this.mSpeedTestValue = testResult;
		threadSpeedTestReport = new Thread(this, SPEED_TEST_REPORT_ID);
		threadSpeedTestReport.start();
		return true;
	}

    /**
     * Tags the caller's object with sessionId 0 and the error code, posts it to
     * /reportWebTestResult on the current forward server, and on success passes the reply text to
     * notify as (8,2); a failure is only logged. notify must have been set by startCheck.
     */
    public void reportTestResult( int errorCode, JSONObject jsonReslt){
    	JSONObject jsonSpeedValue = jsonReslt;
        try
        {
            jsonSpeedValue.put("sessionId", 0);
            jsonSpeedValue.put("errorCode", errorCode);
        }
        catch (JSONException e1)
        {
            Log.e(TAG, "Report test result put json failed");
            return;
        }
        catch( NullPointerException e)
        {
        	e.printStackTrace();
        }
        Log.d(TAG,"reportWebTestResult forwardServer:" + forwardServer);
        JSONObject[] jsonResult = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/reportWebTestResult"), jsonSpeedValue, jsonResult))
        {
        	Log.e(TAG, "Report web test result failed");
        } else
        { 
            notify.onNetClient(8, 2, jsonResult[0].toString());
        }   
    }

    /**
     * Runs on the caller's thread: wraps one feedback item, with empty username and destination
     * and the caller's context as "extraData", adds the current system status, and posts it to
     * /updateWebFeedback. Returns the reply, or null when building or sending fails.
     */
    public JSONObject commitRecommand( int nFeedType, String type, String description, JSONObject jsonContext )
    {
    	JSONObject jsonResult = null;
        JSONObject jsonParams = new JSONObject();
        JSONArray jsonRecommends = new JSONArray();
        
        JSONObject jsonRecommend = new JSONObject();
        try
        {
            jsonParams.put("sessionId", 0);
            jsonParams.put("submit", true);
            jsonRecommend.put("id", 0);
            jsonRecommend.put("feedType", nFeedType);
            jsonRecommend.put("type", type);
            jsonRecommend.put("username", "");
            jsonRecommend.put("description", description);
            jsonRecommend.put("destination", "");
            jsonRecommend.put("extraData", jsonContext);
            jsonRecommends.put(jsonRecommend);
            jsonParams.put("items", jsonRecommends);

            jsonParams.put("mobileAgentStatus", SystemManager.getInstance().getSystemStatus());
            Log.d(TAG, "commitRecommand:"+ jsonParams.toString());
           
        }
        catch( JSONException e)
        {
            Log.e(TAG, "Commit recommand put json failed");
            return jsonResult;
        }
        JSONObject[] jsonReplies = new JSONObject[1];
        if (!httpPostJson(getForwardUrl("/updateWebFeedback"), jsonParams, jsonReplies))
        {
        	Log.e(TAG, "Report web feeback failed");
        	return jsonResult;
        }else{
        	jsonResult = jsonReplies[0];
        }
        
        return jsonResult;
    }

    /**
     * Registers an install (targetId 0) or uninstall (targetId -1) and stores the returned id in
     * the static sourceId used by moduleRunStatistic. Returns that id, or -1 after any failure,
     * which also sets sourceId to -1.
     */
    public int appSetupStatistic( boolean bSetup )
    {
    	int wholeSourceId = -1;
        JSONObject jsonParams = new JSONObject();
        JSONArray jsonIds = new JSONArray();
        JSONObject jsonId = new JSONObject();

		try
		{
			jsonId.put("clientId", clientId);
			jsonId.put("sourceId", 0);
            int targetId = 0;
            if( !bSetup )
            	targetId = -1;
			jsonId.put("sourceType", 2);
			jsonId.put("targetId", targetId);
			jsonId.put("groupIds", "");
		    jsonIds.put(jsonId);
	        jsonParams.put("items", jsonIds);

	        JSONObject[] jsonResult = new JSONObject[1];
	        boolean res = httpPostJson(getForwardUrl("/updateClientSoftwareLog"), jsonParams, jsonResult);
	        if (res)
	        {
	        	JSONObject jsonReplies = jsonResult[0];
	        	// httpPostJson already returns false for positive codes, so a non-zero code here
	        	// is negative: -2 passes the helper but is rejected here.
	        	int errorCode = jsonReplies.getInt("errorCode");
	        	if( errorCode != 0 )
	        	{
	        		Log.e(TAG,"appSetupStatistic result errorCode is not 0("+errorCode+")");
	        		sourceId = -1;
	        		return wholeSourceId;
	        	}
	        	Log.d(TAG,"result:"+jsonReplies.toString());
	        	// The new id is the "id" of the first entry in "results"; a reply without it
	        	// throws and ends in the catch below with -1.
	        	wholeSourceId = jsonReplies.getJSONArray("results").getJSONObject(0).getInt("id");
	        	sourceId = wholeSourceId;
	        }
	        else
	        {
	        	Log.d(TAG,"appSetupStatistic httpPostJson failed!");
	        	sourceId = -1;
	        }
		}
		catch (JSONException e1)
		{
			Log.e(TAG, "Commit updateClientSoftwareLog failed");
			sourceId = -1;
			return wholeSourceId;
		}
		
		return wholeSourceId;
    }
    
    /**
     * Logs one module use against the sourceId from appSetupStatistic, sent as a string, with
     * nClickItem as targetId. Returns -1 when no valid sourceId exists, for a non-zero server
     * code, or on a JSON error, and 0 both when the post fails and when it succeeds.
     */
    public int moduleRunStatistic( int nClickItem, JSONArray jsonContext){
        JSONObject jsonParams = new JSONObject();
        JSONArray jsonIds = new JSONArray();
        JSONObject jsonId = new JSONObject();
        if( sourceId <= 0 ) {
            Log.e(TAG, "moduleRunStatistic error : sourceId <= 0("+sourceId+")");
            return -1;
        }

		try
		{
			jsonId.put("clientId", clientId);
			jsonId.put("sourceId", String.valueOf(sourceId));
            int targetId = nClickItem;
			jsonId.put("sourceType", 2);
			jsonId.put("targetId", targetId);
			jsonId.put("groupIds", "");
			jsonId.put("contextData", jsonContext);
			jsonIds.put(jsonId);
	        jsonParams.put("items", jsonIds);

	        JSONObject[] jsonResult = new JSONObject[1];
	        boolean res = httpPostJson(getForwardUrl("/updateClientSoftwareLog"), jsonParams, jsonResult);
	        if (res)
	        {
	        	JSONObject jsonReplies = jsonResult[0];
	        	int errorCode = jsonReplies.getInt("errorCode");
	        	if( errorCode != 0 )
	        	{
	        		Log.e(TAG,"appSetupStatistic result errorCode is not 0("+errorCode+")");
	        		return -1;
	        	}
	        	Log.d(TAG,"result:"+jsonReplies.toString());
	        }
	        else
	        {
	        	Log.d(TAG,"appSetupStatistic httpPostJson failed!");
	        	return 0;
	        }
		}
		catch (JSONException e1)
		{
			Log.e(TAG, "Commit updateClientSoftwareLog failed");
			return -1;
		}
        return 0;
    }
    
    /**
     * Fetches the version list from the forward server and broadcasts
     * "MOBILE_IQ_CHECK_LAST_VERSION": status 1 when the list cannot be fetched or parsed, status 2
     * otherwise, with hasNewVer telling whether a newer build exists. Returns true when the listed
     * build is the same as or newer than the installed one.
     */
    public boolean checkNewVersion(){//should be blocked, use thread
    	newVersionDownloadUrl = "";
    	Intent intent = new Intent("MOBILE_IQ_CHECK_LAST_VERSION");
    	String swMessage;
    	String newVersionName = "";
    	int newVersionCode = -1;
    	try{
    		// getHttpContent returns an empty string on failure instead of throwing; the JSONArray
    		// parse below rejects it, so network errors also end in status 1.
    		swMessage = getHttpContent(getForwardUrl("/data/installers/lastest/mobile-version.json"));
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		intent.putExtra("status", 1);
    		SystemManager.getInstance().sendBroadcast(intent);
    		return false;
    	}
    	
    	Log.d(TAG,"check new version:"+swMessage);
    	
    	JSONObject jsonVersion = new JSONObject();
    	try{
    		JSONArray swVersionInfo = new JSONArray(swMessage);
    		// The first entry for android with the expected apk name wins; if none matches,
    		// newVersionCode stays -1, which lands in the no-update branch whenever the installed
    		// version code is 0 or more.
    		for( int i=0; i<swVersionInfo.length(); i++)
    		{
    			jsonVersion = swVersionInfo.getJSONObject(i);
    			String platform = jsonVersion.getString("platform");
    			String apkname = jsonVersion.getString("apkname");
    			if(platform.equals("android") && apkname.equals("MobileIq-Android-gd.apk"))
    			{
    				newVersionName = jsonVersion.getString("verName");//e.g. 1.0.0
    				newVersionCode = jsonVersion.getInt("verCode");//e.g. 1
    				break;
    			}
    		}  		
    	}catch(JSONException e)
    	{
    		e.printStackTrace();
    		intent.putExtra("status", 1);
    		SystemManager.getInstance().sendBroadcast(intent);
    		return false;
    	}
    	
		// Equal codes still build the download address and report status 2, but with hasNewVer
		// false. A verName of "1.2.0" and verCode of 5 give a path ending in
		// "MobileIq_Android_GD_1.2.0.5.apk".
		if( newVersionCode >= SystemManager.getInstance().getVersionCode())
		{
			String strNewUri = "/data/installers/lastest/MobileIq_Android_GD_" + newVersionName + "." + newVersionCode + ".apk";
			newVersionDownloadUrl = getForwardUrl(strNewUri);
			
			intent.putExtra("status", 2);
			intent.putExtra("msg", jsonVersion.toString());
			if(newVersionCode == SystemManager.getInstance().getVersionCode())
				intent.putExtra("hasNewVer", false);
			else 
				intent.putExtra("hasNewVer", true);
			SystemManager.getInstance().sendBroadcast(intent);
			return true;
		}else{
			intent.putExtra("hasNewVer", false);
			intent.putExtra("status", 2);
			SystemManager.getInstance().sendBroadcast(intent);
			return false;
		}
    }
    
    /**
     * Blocking GET with 20-second timeouts and no APN proxy, returning the body without checking
     * the status code, so an error page comes back as content. Lines are joined without their line
     * breaks, and any exception is logged and yields whatever was read so far, possibly an empty
     * string.
     */
    public static String getHttpContent(String url){
    	StringBuilder sb = new StringBuilder();
    	try{
	    	HttpClient client = new DefaultHttpClient();
	    	HttpParams httpParameters = client.getParams();  
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);  
	        HttpConnectionParams.setSoTimeout(httpParameters, 20000); 
	    	HttpGet get = new HttpGet(url);
	    	HttpResponse responseGet = client.execute(get);  
	    	HttpEntity resEntity = responseGet.getEntity();
	    	if( resEntity != null )
	    	{
	    		BufferedReader reader = new BufferedReader( new InputStreamReader(resEntity.getContent(),"UTF-8"), 8*1024);
	    		try
	    		{
	    			String tempStr;
	    			while((tempStr = reader.readLine()) != null )
	    			{
	    				sb.append(tempStr);
	    			}
	    		}
	    		finally
	    		{
	    			reader.close();
	    		}
	    	}
    	}catch( Exception e)
    	{
    		Log.e("MobileIq:NetClientSession", "getHttpConent error"+e.getMessage());
    	}
    	return sb.toString();
    }
    
}
