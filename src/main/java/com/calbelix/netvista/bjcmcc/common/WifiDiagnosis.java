/*
 * Runs one network or device health check per call on a worker thread and streams its progress to
 * an IDiagnosisNotify callback. initialize must run first: it caches the Wi-Fi and DHCP data and
 * the third HTTP URL that the checks read. startDiagnosis names the worker thread after the check
 * type, and run dispatches on that name to check the IP, gateway, DNS, operator servers, internet
 * hosts, HTTP fetches or free memory. Each check reports state 1 as it starts, then 2 when it
 * passes or 3 when it fails or is stopped. The volatile bUserStop flag, set from another thread,
 * is polled between steps, and each check clears it once it has reported.
 */
package com.calbelix.netvista.bjcmcc.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.utils.Res;
import com.calbelix.netvista.bjcmcc.utils.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class WifiDiagnosis implements Runnable, IDiagnosisNotify
{
    private final String TAG = "WifiDiagnosis";
    
    /**
     * Receives every progress report; startDiagnosis replaces it on each run, and every report
     * site checks it for null first.
     */
    public IDiagnosisNotify notify = null;
    private SystemManager systemManager = null;
    private WifiManager wifiManager = null;
    private WifiInfo wifiInfo;
    private DhcpInfo dhcpInfo;
    /**
     * Holds the worker started by startDiagnosis; stopDiagnosis and the next startDiagnosis
     * interrupt it and clear this reference.
     */
    private Thread threadDiagnosis;
    
    private  ActivityManager mActivityManager = null;

    /**
     * Host name resolved by the DNS check and by the no-ping operator check; the calbelix.dns.host
     * system property overrides the default.
     */
    private String dnsDomain = System.getProperty("calbelix.dns.host", "www.baidu.com");
    /**
     * Three slots are read by the operator checks; getOperatorDns rewrites them for the current
     * operator type, and an empty slot is skipped by diagnosisOperator.
     */
    private String[] operatorIpArray =  {"211.136.17.107", "211.136.28.228",""};
    private String[] internetIpArray = {"111.13.100.92", "8.8.8.8", "111.13.109.61"};
    /**
     * The third URL starts empty and is filled by readyDiagnosisParam, so the HTTP check tries up
     * to three URLs in this order.
     */
    private String[] httpDomainArray = {System.getProperty("calbelix.http1.url", "http://www.baidu.com"),
            System.getProperty("calbelix.http2.url", "http://www.sina.com.cn"), ""};

     private Context context = null;
     private String dgnsOptDefault = "";    //运营商域名
     private String dgnsInetDefault = "";   //外网域名
     private String dgnsHttpDefault = "";   //http请求域名
     
     
    private boolean bHttpRequestResult = false;
    
    /**
     * Set by the redirect handler in getHttpRequest when a redirect location passes the doAnalysis
     * test; diagnosisHttp reads it to stop trying further URLs.
     */
    private boolean bCmccNoLogin = false;
    
    /**
     * Timeout in milliseconds passed to InetAddress.isReachable for each operator and internet
     * address.
     */
    private final int addrRchblTimeout = 5*1000;    //单位：毫秒
    
    private boolean isChecking = false;
    /**
     * Written by stop and stopDiagnosis on the caller's thread and read by the worker, so it is
     * volatile to make the write visible between steps.
     */
    private volatile boolean bUserStop = false;
    /**
     * Shared with stopHttpRequest so that another thread can abort the request that is in flight.
     */
    private HttpGet request = null;
    private HttpClient httpClient = null;
    
    /**
     * Type of the run last started; stopHttpRequest aborts the request only when this is HTTP.
     */
    private String strCurDgnsType = null;
    
    public WifiDiagnosis(Context context)
    {
    	this.context = context; 
    }
    
    public void readyDiagnosisParam()
    {
    	// Settings are read from the private "assistTest" preferences; if the key is absent the
    	// string resource supplies the URL.
    	SharedPreferences preference = context.getSharedPreferences("assistTest", Context.MODE_PRIVATE);   
		dgnsHttpDefault = preference.getString("dgnsHttpDefault", context.getString(Res.getIdByName(context, "string", "calbelix_dgns_http_url_default")));  

        // Only the third URL slot is configurable; the first two come from system properties when
        // the fields are set up.
        httpDomainArray[2] = dgnsHttpDefault;

    }
    
    /**
     * Call before startDiagnosis: the gateway check reads dhcpInfo without a null check, and
     * readyDiagnosisParam supplies the third HTTP URL.
     */
    public void initialize()
    {
    	systemManager = null;
    	wifiManager = null;
        wifiInfo = null;
        dhcpInfo = null;
               
    	systemManager = SystemManager.getInstance();
    	wifiManager = systemManager.getWifiManager();
    	// With no WifiManager, wifiInfo and dhcpInfo stay null, so the DNS check falls back to the
    	// value 0 for both servers.
    	if(wifiManager != null)
    	{
    		wifiInfo = wifiManager.getConnectionInfo();  
    		dhcpInfo = wifiManager.getDhcpInfo();
    	}
    	 
    	readyDiagnosisParam();
    }
    
    /**
     * Starts the check named by diagnosisType on a new thread, after any earlier worker has
     * finished; it returns true on every path, including when a pending stop prevents the start.
     */
    public boolean startDiagnosis(IDiagnosisNotify notify, String diagnosisType)
    {
    	if(threadDiagnosis != null)
    	{
    		// Blocks the calling thread until the old worker ends, interrupting it again every 500
    		// ms, so two checks never share the fields.
    		while(threadDiagnosis.isAlive())   
    		{
    			Log.i(TAG, "startDiagnosis :threadDiagnosis alive!" + diagnosisType );
    			threadDiagnosis.interrupt();
    			
    			try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		
    		threadDiagnosis = null;
    	}

    	// A stop requested while no check was running is reported here through the passed callback
    	// as state 3, and the flag is cleared instead of starting work.
    	if(bUserStop)
		{
			notify.onDiagnosisNotify(diagnosisType, 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
			bUserStop = false;
		}
    	else
    	{
    		isChecking = true;
    		this.notify = notify;
    		strCurDgnsType = diagnosisType;
    	
    		// The thread name carries the check type, and run reads it back to choose the method,
    		// so the name must be one of the strings tested there.
    		threadDiagnosis = new Thread(this, diagnosisType);
    		threadDiagnosis.start();
    	}
    	
    	return true;
    }
    
    /**
     * Dispatches on the worker thread's name; the boolean each check returns is discarded, so
     * results reach the caller only through notify. An unknown name does nothing and sends no
     * report.
     */
    @Override
	public void run()
	{

		String name = Thread.currentThread().getName();  
		if(name.equals("IP"))
		{
			diagnosisIp();
		}
		else if(name.equals("GATEWAY"))
		{
			diagnosisGateway();	
		}
		else if(name.equals("DNS"))
		{
			diagnosisDns();
		}
		else if(name.equals("OPERATOR"))
		{
			// Operator type 1 gets real reachability probes of every configured server; any other
			// type only confirms that a host name resolves.
			if (SystemManager.getInstance().getOperatorType() == 1)
		    	   diagnosisOperator();
		    else
		    	   diagnosisOperatorNoPing();
		}
		else if(name.equals("INTERNET"))
		{
			diagnosisInternet();
		}
		else if(name.equals("HTTP"))
		{
			diagnosisHttp();
		}
		else if(name.equals("SYSTEM"))
		{
			diagnosisSystem();
		}

	}

	/**
	 * Required by IDiagnosisNotify but empty; progress goes to the separate notify field, not to
	 * this object.
	 */
	@Override
	public void onDiagnosisNotify(String daignosisType, int state, String msg) 
	{
		
	}
	
    /**
     * Unlike stop, this also aborts a running HTTP request and interrupts the worker, then drops
     * the thread reference so the next startDiagnosis need not wait for it.
     */
    public void stopDiagnosis()
    {
		bUserStop = true;

		if(threadDiagnosis != null)
		{
			if(threadDiagnosis.isAlive())
			{
				// The abort must come before the interrupt: it makes a blocking execute in
				// getHttpRequest fail, so the worker can return and see the flag.
				stopHttpRequest();
				threadDiagnosis.interrupt();
			}
			
			threadDiagnosis = null;   
		}
    }
    
    /**
     * Only raises the flag; the running check notices it at its next poll point, or the next
     * startDiagnosis reports it.
     */
    public void stop()
    {
        bUserStop = true;
    }
    
    public boolean getStop()
    {
        
        return bUserStop;
    }
   
    
	// 诊断IP是否可用
	private boolean diagnosisIp()
	{
		// Converts the Wi-Fi IP integer to an InetAddress and reports state 3 if none can be built
		// or it is a wildcard or multicast address; otherwise it reports state 2 with the checking
		// message.
		boolean bResult = false;
		
        // A pending stop is reported as state 3 and consumed before any work, and every check
        // method opens with this same gate.
        if (bUserStop && notify != null)
        {
                notify.onDiagnosisNotify("IP", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                bUserStop = false;
                bResult = true;
        }
        else
        {
				String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking")), 
						" IP ");		
				if(notify != null)
					notify.onDiagnosisNotify("IP", 1, msg);
			
				int ipAddr = systemManager.getWifiIpAddress();
				byte[] bytes = Utils.getInstance().convertInt2Bytes(ipAddr);
				InetAddress addr = null;
				try {
					// getByAddress throws UnknownHostException when the array is not 4 or 16 bytes
					// long; addr then stays null and the next test reports the IP as invalid.
					addr = InetAddress.getByAddress(bytes);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				
				if(addr == null || addr.isAnyLocalAddress() || addr.isMulticastAddress())
				{
					bResult = false;
					msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_invalid")),  " IP ");		
					if(notify != null)
						notify.onDiagnosisNotify("IP", 3, msg);
					
					if(bUserStop)
						bUserStop = false;
				}
				else
				{
					if(notify != null)
                    {
						notify.onDiagnosisNotify("IP", 2, msg);
					}
				}
        }
        
		return bResult;
	}
	
	// 诊断网关是否可用
	private boolean diagnosisGateway()
	{
		boolean bResult = false;
		
        if (bUserStop && notify != null)
        {
                notify.onDiagnosisNotify("GATEWAY", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                bUserStop = false;
                bResult = true;
        }
        else
        {
				String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking")), 
						context.getString(Res.getIdByName(context, "string", "calbelix_gateway")));		
				if(notify != null)
					notify.onDiagnosisNotify("GATEWAY", 1, msg);
		
				// Reads the gateway from the DHCP data cached by initialize; a null dhcpInfo here
				// throws instead of reporting.
				int gatewayAddr = dhcpInfo.gateway;
				byte[] bytes = Utils.getInstance().convertInt2Bytes(gatewayAddr);
				InetAddress addrGateway = null;
				try {
					addrGateway = InetAddress.getByAddress(bytes);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				
				// Validity is judged only by the address form; nothing is sent to the gateway.
				if(addrGateway == null || addrGateway.isAnyLocalAddress() || addrGateway.isMulticastAddress())
				{
					bResult = false;
					msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_invalid")), 
							context.getString(Res.getIdByName(context, "string", "calbelix_gateway")));
					if(notify != null)
						notify.onDiagnosisNotify("GATEWAY", 3, msg);
					
					if(bUserStop)
						bUserStop = false;
				}
				else
				{	
					bResult = true;
					
					// A stop raised during the check turns a valid result into a stop report, so
					// the caller never receives both state 2 and state 3.
					if(bUserStop && notify != null)
					{
							notify.onDiagnosisNotify("GATEWAY", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
							bUserStop = false;
							bResult = true;
					}
					else if(notify != null)
							notify.onDiagnosisNotify("GATEWAY", 2, msg);
				}
		}
		
		return bResult;
	}
	
	// 诊断DNS是否可用
	private boolean diagnosisDns()
	{
		boolean bResult = false;
			
        if (bUserStop && notify != null)
        {
                notify.onDiagnosisNotify("DNS", 3,context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                bUserStop = false;
                return true;
        }
        else
        {
				String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking")), " DNS ");	
				if(notify != null)
					notify.onDiagnosisNotify("DNS", 1, msg);
						
				// Both servers default to 0 when no DHCP data was cached, and that value then goes
				// through the same conversion and validity test.
				int dns1 = 0;
				if(dhcpInfo != null)
				   dns1 = dhcpInfo.dns1;
				
				int dns2 = 0;
				if(dhcpInfo != null)
				   dns2 = dhcpInfo.dns2;
							
		     	boolean bDnsRchblErr = false,bDnsInvalid = false;
		     	int dnsCount = 2;
		     	// Tries dns1 while dnsCount is 2 and dns2 when it is 1, and leaves at the first
		     	// success; for example, if dns1 resolves the host, dns2 is never used.
		     	while (dnsCount > 0)
		     	{
					int dnsAddr = dns1;
					
					if(dnsCount == 2)
						dnsAddr = dns1;
					else
						dnsAddr = dns2;
					
					byte[] bytes = Utils.getInstance().convertInt2Bytes(dnsAddr);					
					InetAddress addr = null;
					try {
						addr = InetAddress.getByAddress(bytes);
					} catch (UnknownHostException e2) 
					{
						e2.printStackTrace();
					}
					
					if(addr == null || addr.isAnyLocalAddress() || addr.isMulticastAddress() )
					{
						bDnsInvalid = true;
						bResult = false;
					}
					else
					{	
						bDnsInvalid = false;
					
						if(bUserStop && notify != null)
                        {
                                notify.onDiagnosisNotify("DNS", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                                bUserStop = false;
                                return true;
                        }

						try 
						{
							// The lookup goes through the system resolver, not through addr; the
							// current server only decides whether the lookup runs and is logged
							// here.
							InetAddress outAddr = InetAddress.getByName(dnsDomain);
							Log.d("diagnosisDns:",addr.toString() );
							if(outAddr == null || outAddr.isAnyLocalAddress() || outAddr.isMulticastAddress() )
							{
								bResult = false;
								bDnsRchblErr = true;
							}
							else
							{
								bDnsRchblErr = false;
								bResult = true;
							}
						} catch (UnknownHostException e) {
							e.printStackTrace();
							bDnsRchblErr = true;
							bResult = false;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							bDnsRchblErr = true;
							bResult = false;
						}
					}
		     		
					dnsCount--;					
					
					if(bUserStop && notify != null)
                    {
                        notify.onDiagnosisNotify("DNS", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                        bUserStop = false;
                        return true;
                    }					
		     		
					// The flags hold the last server tried: if dns1 is valid but the lookup fails
					// and dns2 is invalid, bDnsInvalid is true and the invalid message wins below.
					if(bResult == true)
						break;
		     	}
			
				// An invalid address takes priority over a failed lookup when the final report is
				// chosen; state 2 reuses the checking message.
				if(bDnsInvalid == true)
				{
					msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_invalid")), " DNS ");
					if(notify != null)
						notify.onDiagnosisNotify("DNS", 3, msg);
					
					if(bUserStop)
						bUserStop = false;
				}
				else if(bDnsRchblErr == true)
				{
					msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_rchbl_err")), 
															" DNS ");
					if(notify != null)
						notify.onDiagnosisNotify("DNS", 3, msg);
					
					if(bUserStop)
						bUserStop = false;
				}
				else
				{
				    if(notify != null)
                                        notify.onDiagnosisNotify("DNS", 2, msg);				    
				}
                
                return bResult;
        }
	
	}
	
	// 诊断运营商网络是否可用（只检查第一个运营商地址，并用域名解析代替ping）
	private boolean diagnosisOperatorNoPing()
	{
		// Checks only the first operator slot and proves connectivity by resolving dnsDomain
		// instead of probing the server, so no ICMP or TCP probe is sent.
		boolean bResult = false;
		if(bUserStop && notify != null)
			 {
			    notify.onDiagnosisNotify("OPERATOR", 3, 
                    context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
			    bUserStop = false;
			    bResult = true;
			}
	        else
	        {
		    String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking"))
		        , context.getString(Res.getIdByName(context, "string", "calbelix_operator1")));

		    if (notify != null)
			notify.onDiagnosisNotify("OPERATOR", 1, msg);
		    
		    boolean bOptrIpRchblErr = false, bOptrIpInvalid = false;
		    // Refreshes operatorIpArray for the current operator type before slot 0 is read.
		    getOperatorDns();
		    int operatorNum = -1;
		    
		    // operatorNum goes from -1 to 0, so slot 0 is the only one used; the array always has
		    // three slots, so the length test passes.
		    operatorNum++;
		    if(operatorIpArray.length > 0)
		    {
			       InetAddress addr = null;
			       // The dotted string is turned into an integer and then back into bytes so that
			       // the same getByAddress validity test as the other checks applies.
			       int nDnsAddr = Utils.getInstance().getIntAddress(operatorIpArray[operatorNum]);
			       byte[] bytes = Utils.getInstance().convertInt2Bytes(nDnsAddr);
			       
			       try 
			       {
				    addr = InetAddress.getByAddress(bytes);
			       } catch (UnknownHostException e) 
			       {
				    e.printStackTrace();
			       }
			       
			       if(addr == null || addr.isAnyLocalAddress() || addr.isMulticastAddress() )
			       {
				   bOptrIpInvalid = true;
				   bResult = false;
			       }
			       else
			       {			
				   bOptrIpInvalid = false;
				   
				   if(bUserStop && notify != null)
				   {
					   notify.onDiagnosisNotify("OPERATOR", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
					   bUserStop = false;
					   return true;
				   }

				   try 
				   {
					   InetAddress outAddr = InetAddress.getByName(dnsDomain);
					   Log.d("diagnosisDns:",addr.toString() );
					   if(outAddr == null || outAddr.isAnyLocalAddress() || outAddr.isMulticastAddress() )
					   {
						   bResult = false;
						   bOptrIpRchblErr = true;
					   }
					   else
					   {
						   bOptrIpRchblErr = false;
						   bResult = true;
					   }
				   } catch (UnknownHostException e) {
					   e.printStackTrace();
					   bOptrIpRchblErr = true;
					   bResult = false;
				   } catch (IllegalArgumentException e) {
					   e.printStackTrace();
					   bOptrIpRchblErr = true;
					   bResult = false;
				   }
			       }
		    }
		    
				// A failed lookup is reported with the reachability message only when the address
				// itself was valid; an invalid address uses the invalid message.
				if(bOptrIpRchblErr == true || bOptrIpInvalid == true)
				{
					if(bOptrIpInvalid == false)
					{
						msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_rchbl_err")), 
									context.getString(Res.getIdByName(context, "string", "calbelix_operator1")));
					}
					else
					{
				   		msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_invalid")), 
				   					context.getString(Res.getIdByName(context, "string", "calbelix_operator1")));
					}
						
					if(notify != null)
						notify.onDiagnosisNotify("OPERATOR", 3, msg);
						
					if(bUserStop)
						bUserStop = false;
				}
				else
				{
		            if(notify != null)
				    {
		                        // Success sends an empty message, unlike the IP, gateway and DNS
		                        // checks, which resend the checking text.
		                        notify.onDiagnosisNotify("OPERATOR", 2, "");
				    }
				}
		}
	        return bResult;
	}

	// 诊断运营商网络是否可用
	private boolean diagnosisOperator()
	{
		// Probes each configured operator server with isReachable and passes as soon as one
		// answers within addrRchblTimeout.
		boolean bResult = false;
		
        if (bUserStop && notify != null)
        {
                notify.onDiagnosisNotify("OPERATOR", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                bUserStop = false;
                return true;
        }
        else
        {
			String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking")), 
					context.getString(Res.getIdByName(context, "string", "calbelix_operator1")));
			if(notify != null)
				notify.onDiagnosisNotify("OPERATOR", 1, msg);
			boolean bOptrIpRchblErr = false, bOptrIpInvalid = false;
			getOperatorDns();
			int operatorNum = -1;
			
			// operatorNum starts at -1 and is increased first, so the loop visits slots 0 to
			// length-1 exactly once each.
			while (operatorNum  < (operatorIpArray.length -1))
			{
				operatorNum++;
				InetAddress addr = null;
				if(operatorIpArray[operatorNum].length() == 0)
					continue;   // an unset slot is no address (getByName("") would give loopback)
				if(bUserStop && notify != null)
		        {
		                notify.onDiagnosisNotify("OPERATOR", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
		                bUserStop = false;
		                return true;
		        }
		        else    
		      	try {
		      		// A dotted-decimal string is parsed directly, without a DNS lookup; a
		      		// malformed entry throws, leaving addr null so it counts as invalid.
		      		addr = InetAddress.getByName(operatorIpArray[operatorNum]);
		      	} catch (UnknownHostException e) 
		      	{
		      		e.printStackTrace();
		      	}
				
				if(addr == null || addr.isAnyLocalAddress() || addr.isMulticastAddress() )
				{
					bOptrIpInvalid = true;
					bResult = false;
					continue;
				}
				else
				{	
					bOptrIpInvalid = false;
					
					Log.d("WifiDiagnosis:diagnosisOperator:", addr.toString());

					if(bUserStop && notify != null)
                    {
                            notify.onDiagnosisNotify("OPERATOR", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                            bUserStop = false;
                            return true;
                    }
					else
					{
						boolean isTestRhbl = false;
						
						try {
							// isReachable blocks up to 5000 ms per server, using ICMP echo when
							// allowed and otherwise a TCP connect to the echo port, so three
							// unreachable servers can take about 15 s.
							isTestRhbl = addr.isReachable(addrRchblTimeout);
						} catch (IOException e) {
							e.printStackTrace();
							bOptrIpRchblErr = true;
	    				    bResult = false;
	    				    continue;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							bOptrIpRchblErr = true;
	    				    bResult = false;
	    				    continue;
						}
					
	    				if(isTestRhbl)
	    				{
	    				    bOptrIpRchblErr = false;
							bResult = true;
							break;  //如果测试可以通过，则一次通过即可
	    				}
	    				else
	    				{
	    				    bOptrIpRchblErr = true;
	    				    bResult = false;
	    				}
         		
	    			}
	           	}
			}
			
			
			// The flags reflect the last slot that was not skipped: with operator type 1 the empty
			// third slot is skipped, so a failure of both servers is reported with the second
			// server's outcome.
			if(bOptrIpRchblErr == true || bOptrIpInvalid == true)
			{
				if(bOptrIpInvalid == false)
				{
					msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_rchbl_err")), 
								context.getString(Res.getIdByName(context, "string", "calbelix_operator1")));
				}
				else
				{
			   			msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_invalid")), 
			   					context.getString(Res.getIdByName(context, "string", "calbelix_operator1")));
				}
					
				if(notify != null)
					notify.onDiagnosisNotify("OPERATOR", 3, msg);
					
				if(bUserStop)
					bUserStop = false;
			}
			else
			{
                if(notify != null)
                {
                            notify.onDiagnosisNotify("OPERATOR", 2, "");
                }
            }
        }
			
		return bResult;
	}
	
	// 诊断外网是否可用   
	private boolean diagnosisInternet()
	{
		// Same probe loop as diagnosisOperator over the fixed internetIpArray, which has no empty
		// slots, so all three hosts are probed until one answers.
		boolean bResult = false;
		
        if (bUserStop && notify != null)
        {
                notify.onDiagnosisNotify("INTERNET", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                bUserStop = false;
                return true;
        }
        else
        {
			String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking")), 
					context.getString(Res.getIdByName(context, "string", "calbelix_internet")));
			if(notify != null)
				notify.onDiagnosisNotify("INTERNET", 1, msg);
			boolean bInetIpRchblErr = false, bInetIpInvalid = false;
			
			int operatorNum = -1;
			// With three entries, operatorNum takes the values 0, 1 and 2 inside the loop; the
			// first reachable host ends it with bResult true.
			while (operatorNum < (internetIpArray.length -1))
			{
				operatorNum++;
				InetAddress addr = null;
		      	try {
		      		addr = InetAddress.getByName(internetIpArray[operatorNum]);
		      	} catch (UnknownHostException e) 
		      	{
		      		e.printStackTrace();
		      	}
		      
		      	if(addr == null || addr.isAnyLocalAddress() || addr.isMulticastAddress() )
		      	{
					bInetIpInvalid = true;
					bResult = false;
					
					continue;
		      	}
		      	else
		      	{	
					bInetIpInvalid = false;
					
					if(bUserStop && notify != null)
                    {
                            notify.onDiagnosisNotify("INTERNET", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                            bUserStop = false;
                            return true;
                    }
					else
					{	
						Log.d("WifiDiagnosis:diagnosisInternet:", addr.toString());
						boolean isTestRhbl = false;
												
						try {
							// An IOException from the probe counts as unreachable and moves on to
							// the next host instead of ending the check.
							isTestRhbl = addr.isReachable(addrRchblTimeout);
						} catch (IOException e) {
							e.printStackTrace();
							bInetIpRchblErr = true;
							
							bResult = false;
							continue;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							bInetIpRchblErr = true;
							
							bResult = false;
							continue;
						}

						if(isTestRhbl)
						{								
								bInetIpRchblErr = false;	
								bResult = true;
								break;  //如果测试可以通过，则一次通过即可
						}
						else
						{
								bInetIpRchblErr = true;
								bResult = false;
								continue;
						}
					}
				}
			}		   	 	
			
			// Invalid takes priority over unreachable, as in the operator check, and a pass
			// reports an empty message.
			if(bInetIpRchblErr == true || bInetIpInvalid == true)
			{	
					if(bInetIpInvalid == false)
					{
						msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_rchbl_err")), 
									context.getString(Res.getIdByName(context, "string", "calbelix_internet")));
					}
					else
					{
						msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_invalid")), 
								context.getString(Res.getIdByName(context, "string", "calbelix_internet")));
					}
						
					if(notify != null)
						notify.onDiagnosisNotify("INTERNET", 3, msg);
					
					if(bUserStop)
						bUserStop = false;
			}
			else
			{
                if(notify != null)
                        notify.onDiagnosisNotify("INTERNET", 2, "");
			}
			
			return bResult;	
        }
	}
	
	// 诊断http请求是否可用
	 private boolean diagnosisHttp()
	{
		
		 // Fetches each URL in httpDomainArray in turn and passes on the first HTTP 200; it stops
		 // early after a redirect that marks bCmccNoLogin.
		 boolean bResult = false;
			
        if (bUserStop && notify != null)
        {
                notify.onDiagnosisNotify("HTTP", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                bUserStop = false;
                return true;
        }
        else
        {
			String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking")), 
					context.getString(Res.getIdByName(context, "string", "calbelix_httpData")));
			if(notify != null)
				notify.onDiagnosisNotify("HTTP", 1, msg);
		
			int operatorNum = -1;
			// The index lags one behind the URL used: with operatorNum at -1 the first attempt
			// fetches slot 0, and after three failures operatorNum reaches 2 and the loop ends.
			while (operatorNum < (httpDomainArray.length - 1))
			{
				if(bUserStop && notify != null)
		        {
		                notify.onDiagnosisNotify("HTTP", 3, context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
		                bUserStop = false;
		                return true;
		        }
		        else if(getHttpRequest(httpDomainArray[operatorNum + 1]))
	        	{
	        		bResult = true;
	        		break;
	        	}
		        else    //被重定向到CMCC登录页面时，不再尝试其他地址
		        {
		        	bResult = false;
		        	// getHttpRequest resets this flag on entry, so it reflects only the attempt
		        	// just made.
		        	if(bCmccNoLogin == true)
		        		break;
		        	
		        	operatorNum++;
		        	continue;
		        }
			}		
		   
			// The failure report uses the reachability message whether the URLs failed or a
			// flagged redirect ended the loop early.
			if(bResult == false)
			{
				msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_rchbl_err")), 
							context.getString(Res.getIdByName(context, "string", "calbelix_httpData")));	
				
				if(notify != null)
					notify.onDiagnosisNotify("HTTP", 3, msg);
			
				if(bUserStop)
					bUserStop = false;
			}
			else
			{
				// A stop raised during a successful fetch is reported as a stop instead of a pass.
				if(bUserStop && notify != null)
                {
                    notify.onDiagnosisNotify("HTTP", 3,context.getString(Res.getIdByName(context, "string", "calbelix_dgns_stop")));
                    bUserStop = false;
                    return true;
                }
				else if(notify != null)
						notify.onDiagnosisNotify("HTTP", 2, msg);
			}
			
			return bResult;
        }
	}
	
	 /**
	  * Reports free memory as a state 2 message; unlike the other checks it has no stop gate, so a
	  * pending stop stays set for the next run.
	  */
	 private void diagnosisSystem()
	 {

	         	String msg = String.format(context.getString(Res.getIdByName(context, "string", "calbelix_dgns_checking")), 
	         					context.getString(Res.getIdByName(context, "string", "calbelix_system")));
			if(notify != null)
				notify.onDiagnosisNotify("SYSTEM", 1, msg);
			
		    // The whole text comes from getSystemAvaialbeMemorySize, and it goes out as the
		    // success message.
		    String availMemStr=getSystemAvaialbeMemorySize();
			
			msg = String.format(availMemStr);
			if(notify != null)
				notify.onDiagnosisNotify("SYSTEM", 2, msg);
	 }
	
	 //获得系统内存
	private String getSystemAvaialbeMemorySize(){

				//获得MemoryInfo对象  
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();  
				//获得系统可用内存，保存在MemoryInfo对象上  
				mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
				// availMem is the free memory in bytes at this moment, as reported by
				// ActivityManager.
				mActivityManager.getMemoryInfo(memoryInfo);  
				long memSize = memoryInfo.availMem;   
			
				//字符类型转换
				String availMemStr="当前可用内存是" + formateFileSize(memSize);
				// The formatted size comes from formateFileSize, which picks a unit such as MB or
				// GB.
				return availMemStr;
			}
			
	/**
	 * Called from stopDiagnosis on the caller's thread: it shuts down the current client's
	 * connections and aborts the in-flight request only while an HTTP check is the current type;
	 * it returns true only when abort was called.
	 */
	private boolean stopHttpRequest()
	{
		boolean bRet = false;

		if(httpClient != null)
		{
			// httpClient is the last client built by getHttpRequest, which also shuts it down in
			// its finally block, so a second shutdown may happen here.
			ClientConnectionManager clientMge = httpClient.getConnectionManager();
			if(clientMge != null)
				clientMge.shutdown();
		}
		
		if(strCurDgnsType != null && strCurDgnsType.equals("HTTP"))
		{
			if(request != null)
			{
				request.abort();
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	 /**
	  * Performs one GET to httpUrl with a fresh client and returns true only for a final status of
	  * 200; network, protocol and state errors all return false.
	  */
	 private boolean getHttpRequest(String httpUrl)
	 {

		// Cleared first so a flag left by an earlier URL cannot end the current loop in
		// diagnosisHttp.
		bCmccNoLogin = false;
		 
		HttpResponse resultResponse = null;
        
		try
		{   
			 //创建请求
			 request = new HttpGet(httpUrl);
			 // The User-Agent mimics a mobile browser built from the device's release,
			 // manufacturer and build id.
			 request.setHeader("User-Agent", String.format("%s/%s (Linux; Android %s; %s Build/%s)", "Mozilla"
	                 ,"5.0", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.ID));
	
			 //设置请求客户端
	        httpClient = new DefaultHttpClient();
	        // Both timeouts are 5000 ms, so one unreachable URL takes at most about 5 s to connect
	        // and another 5 s per stalled read.
	        httpClient.getParams().setIntParameter("http.socket.timeout", 5*1000);
	        httpClient.getParams().setIntParameter("http.connection.timeout", 5*1000);
	        
	        
	        String ssid = SystemManager.getInstance().getWifiSsid();
	        // The custom redirect handler is installed only for the two SSIDs listed, compared
	        // case-insensitively; other networks keep the client's default redirect handling.
	        if(ssid != null && (ssid.toLowerCase().equals("cmcc") || ssid.toLowerCase().equals("cmcc-edu")))
	        {
	        	((AbstractHttpClient)httpClient).setRedirectHandler(new RedirectHandler() 
	        	{

       	            // Inside this handler the parameter named context is the HttpContext, which
       	            // hides the Context field of the outer class.
       	            public URI getLocationURI(HttpResponse response, HttpContext context) 
	                {
	                            if (response == null) 
	                            {
	                                throw new IllegalArgumentException("HTTP response may not be null");
	                            }
	                            //获得302的跳转
	                            Header locationHeader = response.getFirstHeader("location");
	                            if (locationHeader == null) 
	                            {
	                                try {
	                                    throw new ProtocolException("Received redirect response " + response.getStatusLine() + " but no location header");
	                                } 
	                                catch (ProtocolException e) 
	                                {
	                                    e.printStackTrace();
	                                }
	                                return null;
	                            }
	                            //302要跳转的URL地址
	                            String location = locationHeader.getValue().replaceAll(" ", "%20");
	                            
	                            URI uri = null;
	                            
	                            // When doAnalysis rejects the location, the handler sets
	                            // bCmccNoLogin, returns a null URI and does not follow the
	                            // redirect; the flag is what diagnosisHttp reads.
	                            if(doAnalysis(location) == false)
	                            {
	                               	bCmccNoLogin = true;
	                                bHttpRequestResult = false;
	                            }
	                            else
	                            {
		                            
		                            try {
		                                uri = new URI(location);
		                            } catch (URISyntaxException ex) {
		                                try {
		                                    throw new ProtocolException("Invalid redirect URI: " + location + ex.getMessage());
		                                } catch (ProtocolException e) {
		                                    e.printStackTrace();
		                                }
		                            }
		                            
	                             
	                            }
	                            // A null result also comes from a location that does not parse as
	                            // a URI, after spaces were already encoded as %20.
	                            return uri;

	                    }

	                        // 检查跳转
	                        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
	                            if (response == null) {
	                                throw new IllegalArgumentException("HTTP response may not be null");
	                            }
	                            
	                            // Only a response with a location header can redirect, and then
	                            // only for 301, 302, 303 or 307; other codes reach the 200 test in
	                            // the caller.
	                            if (response.getFirstHeader("location") == null) {
	                                return false;
	                            }
	                            //跳转的状态码
	                            int statusCode = response.getStatusLine().getStatusCode();
	                            
	                            switch (statusCode) {
	                                case HttpStatus.SC_MOVED_TEMPORARILY:
	                                case HttpStatus.SC_MOVED_PERMANENTLY:
	                                case HttpStatus.SC_SEE_OTHER:
	                                case HttpStatus.SC_TEMPORARY_REDIRECT:
	                                return true;
	                                default:
	                                return false;
	                            }
	                        }
	                    
	                });
	          } 
	        }
	        catch(IllegalArgumentException e)
	        {
	        	e.printStackTrace();

	        	// HttpGet(String) throws IllegalArgumentException for a string that is not a valid
	        	// URI, so a malformed URL fails here before any network activity.
	        	bHttpRequestResult = false;
	        	return bHttpRequestResult;
	        }
	        
	        // When the APN needs a proxy, every request is routed through the host and port held
	        // by SystemManager.
	        if(SystemManager.getInstance().getNeedApnInfo())
	        {
	        	
	        	String host = SystemManager.getInstance().apnHost;
	        	int port = SystemManager.getInstance().apnPort;
	        	HttpHost httpHost = new HttpHost(host, port);
	        	httpClient.getParams().setParameter("http.route.default-proxy", httpHost);
	        }
	        
	        try
	        {
		        //执行请求
		        resultResponse = httpClient.execute(request);
	
		        // Only 200 is a pass: a redirect that is not followed, or any error status,
		        // returns false.
		        if (resultResponse != null && resultResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		        {
		        	bHttpRequestResult = true;
		        }
		        else
		        {
		        	bHttpRequestResult = false;
		        }
	        } catch (ClientProtocolException e) 
	        {
                        e.printStackTrace();
                        bHttpRequestResult = false;
	        } catch (IOException e) 
	        {
                        e.printStackTrace();
                        bHttpRequestResult = false;
	        } catch (IllegalStateException e) 
	        {
                        e.printStackTrace();
                        bHttpRequestResult = false;
	        } catch (NullPointerException e) 
	        {
                        e.printStackTrace();
                        bHttpRequestResult = false;
	        } finally
	        {
	        	// Runs on every path so that each call releases its own client's connections; the
	        	// next call builds a new client.
	        	httpClient.getConnectionManager().shutdown();
	        }
  
	        return bHttpRequestResult;
	 }
	
	 //转换文件大小
	 private String formateFileSize(long size){
    	
	  		// Formatter.formatFileSize chooses the unit from the size, for example about 1.5 GB
	  		// for 1.5e9 bytes.
	  		return Formatter.formatFileSize(context, size);
	 }
	
    /**
     * Returns false when the redirect location contains "wlanacname" or "ssid"; for example, a
     * location with ssid=abc in its query is rejected, which marks bCmccNoLogin.
     */
    private boolean doAnalysis(String location)
    {
        
    	Log.d(TAG, "doAnalysis location:" + location);
        if(location.contains("wlanacname") ||  location.contains("ssid"))
        {
            return false;
        }
        else 
        {
            return true;
        }   
    }
    
	/**
	 * Runs the system ping once with a 15 s reply timeout and returns true only when the process
	 * exits with status 0; an IOException or an interrupt while waiting returns false.
	 */
	public static boolean pingHost(String str) 
    {          
        boolean resault = false;
        Process p;          
        try 
        {
            // -c 1：只ping一次；-i 0.2：间隔0.2秒；-W 15：超时时间15秒
              p = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-i", "0.2", "-W", "15", String.valueOf(str)});  
              // waitFor blocks the calling thread until ping exits, so this can take up to the 15
              // s timeout.
              int status = p.waitFor();           
              if (status == 0) 
              {               
                    resault = true;          
               } 
              else 
              {
                     resault = false;         
              }      
        }
        catch (IOException e) 
        {
          
        } 
        catch (InterruptedException e) 
        {
          
        }     
        return resault;  
    }
	
	/**
	 * Overwrites the shared operatorIpArray for the operator type and returns that same array; an
	 * unknown type leaves the previous values in place.
	 */
	public String[] getOperatorDns()
	{
		int nOperatorType = SystemManager.getInstance().getOperatorType();
		if(nOperatorType == 1)   //china mobile
		{
			// For type 1, system properties may override the two servers, and the third slot is
			// emptied so diagnosisOperator skips it.
			operatorIpArray[0] = System.getProperty("calbelix.cmcc.ip1", "211.136.17.107");
			operatorIpArray[1] = System.getProperty("calbelix.cmcc.ip2", "211.136.28.228");
			operatorIpArray[2] = "";
		}
		else if(nOperatorType == 2)  //china unicom
		{
			// Types 2 and 3 set only the first two slots and leave the third slot unchanged.
			operatorIpArray[0] = "202.106.195.68";
			operatorIpArray[1] = "202.106.46.151";
		}
		else if(nOperatorType == 3)  //china telcom
		{
			operatorIpArray[0] = "202.96.199.133";
			operatorIpArray[1] = "202.96.0.133";
		}
		
		return operatorIpArray;
	}
}
