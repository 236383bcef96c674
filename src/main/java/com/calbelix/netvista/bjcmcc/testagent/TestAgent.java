package com.calbelix.netvista.bjcmcc.testagent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.app.MobileIqApplication;
import com.calbelix.netvista.bjcmcc.app.TestAgentAlarmReceiver;
import com.calbelix.netvista.bjcmcc.common.ControlSession;
import com.calbelix.netvista.bjcmcc.common.IAgentSessionNotify;
import com.calbelix.netvista.bjcmcc.common.SystemManager;
import com.calbelix.netvista.bjcmcc.common.Test;
import com.calbelix.netvista.bjcmcc.utils.Res;
import com.calbelix.netvista.bjcmcc.utils.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAgent implements IAgentSessionNotify {
	static {
        // The libraries load once, when the class is initialised, so that the native start and
        // stop can resolve. If one of them is missing, loading the class fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("iconv");
        System.loadLibrary("xml2");
		System.loadLibrary("testagent");
	}
	/**
	 * onTimer compares this with Utils.getTimeTicks values, so it must use the same tick unit. It
	 * limits onTimer to at most one status round per interval.
	 */
	private static final long getSystemStatusInterval = 5000000L;	//5sec
    private static String TAG = "MobileIq:TestAgent";
    /**
     * These codes go into the "eventType" field of every event passed to listeners. Connect events
     * carry a boolean "data", message events carry the raw message, sleep events carry the sleep
     * flag, and disconnect events carry no data.
     */
    public static final int EVENT_TYPE_RESERVED = 0;
    public static final int EVENT_TYPE_AGENT_CONNECT = 1;
    public static final int EVENT_TYPE_AGENT_DISCONNECT = 2;
    public static final int EVENT_TYPE_AGENT_MESSAGE = 3;
    public static final int EVENT_TYPE_AGENT_SLEEP = 4;

    /**
     * This is the tick of the last status round in onTimer. It starts at 0, so the first tick
     * after the session connects runs a round at once.
     */
    private long getSystemStatusTime = 0;
    private long nextWakeUpLessTime;
    /**
     * Counts idle getSystemStatus replies since the last reset. A busy reply leaves it unchanged.
     * It resets when the agent is not connected or wanted, when a reply fails to parse, and when
     * it triggers sleep.
     */
    private int checkSystemStatusCount = 0;
    /**
     * Stays null until setContext is called. setReminder does nothing while it is null, and the
     * resource loaders dereference it.
     */
    private Context context = null;

    /**
     * Becomes true only when a "changeIdentify" message arrives. While it is false and
     * isNeedAgentConnected is true, onTimer resends the identity on every status round.
     */
    private boolean isChangeIdentityOk = false;
    private boolean isNeedAgentConnected = false;
    /**
     * These objects are parsed on first use and kept afterwards. While a parse fails the field
     * stays null, so the next call tries again.
     */
    private JSONObject trafficParam = null;
    private JSONObject trafficDefaultValue = null;
    private JSONObject testIndexName = null;
    
    /**
     * Maps each destination IP to a node id shared by getRequestParameter and getDestNodeId. Ids
     * start at 1 and only grow. For example, IPs A, B, A get the ids 1, 2, 1.
     */
    private JSONObject destNodeIps = new JSONObject();
    private int nextDestNodeId = 1;
	
    /**
     * This single session carries every request. startAgent reuses it across restarts instead of
     * creating a new one.
     */
    private ControlSession controlSession = new ControlSession();
    /**
     * Every access to this list is guarded by synchronized (this), so adding and removing cannot
     * overlap with broadcastMessage walking the list.
     */
    private List<IAgentSessionNotify> agentNotifyList = new LinkedList<IAgentSessionNotify>();
	
    public boolean initialize() {
    	return true;
    }
    
    public boolean exit() {
    	// The pending wake-up alarm is cancelled first, so a stopped agent is not woken later by
    	// TestAgentAlarmReceiver.
    	setReminder(false);
    	stopAgent();
    	
    	return true;
    }
    
    public boolean startAgent() {
    	boolean result = true;
    	
    	// The native start returns the local port the agent listens on. Zero or a negative value
    	// means it failed, and the session is then left untouched.
    	int listenPort = start(MobileIqApplication.getInstance().getConfigContent());
    	if (listenPort <= 0) {
    		result = false;
    	} else {
             InetSocketAddress serverAddress = new InetSocketAddress("127.0.0.1", listenPort);
             // On a restart the running session thread is kept. It is pointed at the new port and
             // its current server connection is closed, instead of initialising a second session.
             if (controlSession.isThreadRunning()) {
             	controlSession.setServerAddress(serverAddress);
             	controlSession.closeServerConnection(true);
             } else {
            	 // The first start registers this object, so session events come back through
            	 // onAgentConnect, onAgentMessage and onTimer.
            	 result = controlSession.initialize(this, serverAddress);
             }
    	}
    	return result;
    }
     
    public boolean stopAgent() {
    	// Both flags are cleared before the session exits, so onTimer will not resend the identity
    	// while the agent is stopping.
    	isChangeIdentityOk = false;
    	isNeedAgentConnected = false;
    	Log.i(TAG, "stopAgent controlSession.exit");
    	controlSession.exit();
    	stop();
    	
    	return true;
    }
    
    public boolean requestAgentReconnect() {
    	// The disconnect sends the identity with an empty device id. The connect then sends the
    	// real id and sets up the retry flags.
    	requestAgentDisconnect(); 
    	return requestAgentConnect();		
    }
    
    public boolean requestAgentConnect() {
    	// Clearing the flag makes onTimer resend the identity on each round until the agent
    	// answers with "changeIdentify".
    	isChangeIdentityOk = false;
    	isNeedAgentConnected = true;
		doChangeIdentity(true);
		SystemManager.getInstance().setWakeUpLock(false);

    	return true;
    }
    
    public boolean requestAgentDisconnect() {
        // With both flags false, onTimer only reports mobile status. It stops polling the system
        // status and stops resending the identity.
        isNeedAgentConnected = false;
        isChangeIdentityOk = false;
    	doChangeIdentity(false);
    	SystemManager.getInstance().setWakeUpLock(true);

    	return true;
    }
    
    public void addNotify(IAgentSessionNotify notify) {
    	synchronized (this) {
    		// Duplicates are checked by reference, so the same listener object is registered only
    		// once.
    		boolean isExist = false;
        	Iterator<IAgentSessionNotify> iter = agentNotifyList.iterator();
        	while (iter.hasNext()) {
        		if (iter.next() == notify) {
        			isExist = true;
        			break;
        		}
        	}
        	if (!isExist) {
        		agentNotifyList.add(notify);
        	}
    	}
    }
    
    public void delNotify(IAgentSessionNotify notify) {
    	synchronized (this) {
    		// remove drops only the first matching entry, which is enough because addNotify never
    		// stores duplicates.
    		agentNotifyList.remove(notify);
    	}
    }
    
    /**
     * Takes a getSystemStatus reply and counts it as idle when there are no tasks or every task
     * has reportCount >= resourceCount. For example, tasks [[{2,2},{1,3}]] are busy because 1 < 3,
     * so the count is left as it is.
     */
    private void onResponseSystemStatus(JSONObject message) {
    	try {
        	JSONObject parameter = message.getJSONObject("result");
        	JSONObject global = parameter.getJSONObject("global");
        	// An agent that does not need to connect, has a registration error, or is not
        	// connected restarts the idle count from zero.
        	if (!global.getBoolean("needConnect") || global.getInt("registerError") != 0 || !global.getBoolean("connected")) {
            	checkSystemStatusCount = 0;
        		return;
        	}
        	
        	boolean isCompletedOneTurn = true;
        	int nTaskCount = 0;
        	JSONArray tasks = parameter.getJSONArray("tasks");
            for (int i = 0; i < tasks.length(); i++) {
            	JSONArray item = tasks.getJSONArray(i);
            	// The task count is summed for each group before its tasks are checked. A break
            	// therefore leaves the count above zero, and the turn is still seen as incomplete.
            	nTaskCount += item.length();
            	for (int j = 0; j < item.length(); j++) {
            		JSONObject task = item.getJSONObject(j);
            		int reportCount = task.getInt("reportCount");
            		int resourceCount = task.getInt("resourceCount");
        	    	if (reportCount < resourceCount) {
        	    		isCompletedOneTurn = false;
        	    		break;
        	    	}
            	}
            }
            if (nTaskCount == 0 || isCompletedOneTurn) {
            	checkSystemStatusCount += 1;
            }
            // After enough idle status checks, disconnect and sleep until the alarm fires
            if (checkSystemStatusCount > 10) {
            	checkSystemStatusCount = 0;
            	requestAgentDisconnect();
            	setReminder(true);
            }
        } catch (JSONException e) {
			Log.e(TAG, e.getMessage());
        	checkSystemStatusCount = 0;
		}
    }
    
    public void setReminder(boolean enable) {
    	if (context != null) {
        	// Listeners learn the sleep state before the alarm is changed, both when it is enabled
        	// and when it is disabled.
        	broadcastAgentSleep(enable);
	    	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    	// The set and cancel paths build the same request code, intent and flags. This lets
	    	// cancel match the alarm that an earlier call set.
	    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, TestAgentAlarmReceiver.class), 0);
	    	if (enable) {
	    		// The session's test interval (120 minutes, or the server's testInterval) is kept in
	    		// microseconds and AlarmManager takes milliseconds.
	    		long testIntervalMicro = MobileIqApplication.getInstance().netClientSession.mobileIqTestInterval;
	    		// For example, 7,200,000,000 µs / 1000 gives 7,200,000 ms, so the alarm fires two
	    		// hours after the current time.
	    		long interval = testIntervalMicro /1000L;
	    		long nextEventTime = System.currentTimeMillis() + interval;
	    		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
	    		am.set(AlarmManager.RTC_WAKEUP, nextEventTime, pi);
	    		
		    	// "kk" gives the hour of the day on a 1 to 24 clock.
		    	String datetime = DateFormat.format("kk:mm:ss", nextEventTime).toString();
				String datetimeTip = String.format("Set alarm to the time(%s), about (%s) later", datetime, "");
		    	Log.i(TAG, datetimeTip);
				// The string resources are found by name through Res, and they are shown in the
				// notification that SystemManager posts.
				String alarmFormat = context.getResources().getString(Res.getIdByName(context, "string", "calbelix_set_alarm_tip"));
				String alarmTip = String.format(alarmFormat, datetime, "");
				CharSequence title = context.getResources().getString(Res.getIdByName(context, "string", "calbelix_test_agent_sleep_title"));
		    	SystemManager.getInstance().notifyStartAgent(title, alarmTip);
	    	} else {
		    	am.cancel(pi);
           	}
    	}
    }
    
    private void broadcastMessage(JSONObject jsonMessage) {
    	synchronized (this) {
        	// Listeners are called on the caller's thread while the lock is held, so addNotify and
        	// delNotify from other threads wait until the broadcast is done.
        	Iterator<IAgentSessionNotify> iter = agentNotifyList.iterator();
        	while (iter.hasNext()) {
        		IAgentSessionNotify notify = iter.next();
        		notify.onAgentMessage(jsonMessage);
        	}
    	}
    }

    @Override
    public void onAgentConnect(boolean success) {
    	JSONObject event = new JSONObject();
    	try {
			event.put("eventType", EVENT_TYPE_AGENT_CONNECT);
	    	event.put("data", success);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
    	// Listeners get the connect result whether or not it succeeded. A status report then
    	// follows in both cases.
    	broadcastMessage(event);
		
		reportMobileStatus();
    }
    
    @Override
    public void onAgentDisconnect() {
    	JSONObject event = new JSONObject();
    	try {
			event.put("eventType", EVENT_TYPE_AGENT_DISCONNECT);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		// After the connection drops the flag is cleared, so onTimer resends the identity once the
		// session reconnects.
		isChangeIdentityOk = false;
    	broadcastMessage(event);
    }

    @Override
    public boolean onAgentMessage(JSONObject message) {
    	JSONObject event = new JSONObject();
    	try {
			event.put("eventType", EVENT_TYPE_AGENT_MESSAGE);
	    	event.put("data", message);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
    	// Every message reaches the listeners unchanged before any handling. A message without
    	// "method" leaves method null, and neither branch below runs.
    	broadcastMessage(event);

    	String method = null;
    	try {
			method = message.getString("method");
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
    	if ("getSystemStatus".equals(method)) {
    		onResponseSystemStatus(message);
    	}
    	if ("changeIdentify".equals(method)) {
    		isChangeIdentityOk = true;
    	}
    	
    	// Always returns false, whatever the method.
    	return false;
    }

    @Override
    public boolean onAgentReportResult(JSONObject testResults) {
    	// Test results are ignored here, and the method always returns false.
    	return false;
    }
    
    private boolean doChangeIdentity(boolean connect) {
        MobileIqApplication app = MobileIqApplication.getInstance();
     	JSONObject data = new JSONObject();
     	try {
 			// Disconnecting sends an empty device id with the same server address. The address is
 			// built as host:port, for example "h:9000".
 			data.put("deviceId", connect ? app.netClientSession.webDeviceId : "");
 			data.put("serverAddress", app.netClientSession.forwardServerHost + ":" + app.netClientSession.testAgentServerPort);
 			// A username login maps to agentType 3 and an IMSI login to 2. Any other login type
 			// sends no agentType.
 			if (app.netClientSession.currentLoginType.equals("THREAD_USER_LOGIN_USERNAME")) {
 				data.put("agentType", 3);
 			} else if (app.netClientSession.currentLoginType.equals("THREAD_USER_LOGIN_IMSI")) {
 				data.put("agentType", 2);
 			} else {
 		        Log.e(TAG, "doChangeIdentity.agentType is wrong!!!please check!"); 				
 			}
 			Log.d(TAG, "Request change identity with id " + (connect ? app.netClientSession.webDeviceId : "") + "and server " + app.netClientSession.forwardServerHost);
 		} catch (JSONException e) {
 			Log.e(TAG, e.getMessage());
 		}
     	boolean sendResult = false;
     	try {
     		// Returns whatever sendRequest returns. If the request throws, the method returns
     		// false and logs the exception.
     		sendResult = controlSession.sendRequest("changeIdentify", 0, data);
     	} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	
     	return sendResult;
    }
     
    public boolean createSpeedTest(int testType, JSONObject parameter) {
     	JSONObject data = new JSONObject();
     	try {
 			// The data wraps the caller's test type and parameters without checking them.
 			data.put("testType", testType);
 			data.put("testParameter", parameter);
 		} catch (JSONException e) {
 			Log.e(TAG, e.getMessage());
 		}
     	boolean sendResult = false;
     	try {
     		sendResult = controlSession.sendRequest("createSpeedTest", 0, data);
     	} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	
     	return sendResult;
    }
    
    public boolean cancelSpeedTest() {
     	JSONObject data = new JSONObject();
     	try {
			// The only field sent is a random number. The request name "cancelSpeedTest" is what
			// selects the action.
			data.put("random", Math.random());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	boolean sendResult = false;
     	try {
     		sendResult = controlSession.sendRequest("cancelSpeedTest", 0, data);
     	} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	
     	return sendResult;
     }

    public boolean createTest(JSONObject requestParameter) {
     	boolean sendResult = false;
     	try {
     		// The caller's object is sent as it is, usually one built by getRequestParameter.
     		sendResult = controlSession.sendRequest("createTest", 0, requestParameter);
     	} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	
     	return sendResult;
    }

    public boolean cancelTest(JSONObject requestParameter) {
     	boolean sendResult = false;
     	try {
     		sendResult = controlSession.sendRequest("cancelTest", 0, requestParameter);
     	} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	
     	return sendResult;
     }

    /**
     * Returns {"basicParameters": ..., "defaultValue": ...} for one test type. Both halves come
     * from raw resources, and each entry holds a type, a defaultValue and an optional ratio.
     */
    public JSONObject getTestParameters(String testType) {
    	if (trafficParam == null) {
    		String trafficParamContent = null;
    		try {
    			trafficParamContent = Utils.getInstance().inputStream2String(context.getResources().openRawResource(Res.getIdByName(context, "raw", "calbelix_traffictest_param")));
    		} catch (Resources.NotFoundException e) {
    			Log.e(TAG, e.getMessage());
    		} catch (IOException e) {
    			Log.e(TAG, e.getMessage());
    		}
    		try {
				trafficParam = new JSONObject(trafficParamContent);
			} catch (JSONException e) {
        		Log.e(TAG, "Parser traffic parameter json file failed, " + e.getMessage());
			}
    	}

    	if (trafficDefaultValue == null) {
    		String trafficDefaultValueContent = null;
    		try {
    			trafficDefaultValueContent = Utils.getInstance().inputStream2String(context.getResources().openRawResource(Res.getIdByName(context, "raw", "calbelix_traffictest_defaultvalue")));
    		} catch (Resources.NotFoundException e) {
    			Log.e(TAG, e.getMessage());
    		} catch (IOException e) {
    			Log.e(TAG, e.getMessage());
    		}
    		try {
    			trafficDefaultValue = new JSONObject(trafficDefaultValueContent);
			} catch (JSONException e) {
        		Log.e(TAG, "Parser traffic default value json file failed, " + e.getMessage());
			}
    	}
    	
    	JSONObject basicParams = null;
		try {
	    	// If the test type is missing, basicParams stays null and the error is logged. Putting
	    	// null later removes the key, so the result leaves out "basicParameters".
	    	JSONObject  param = trafficParam.getJSONObject(testType);
	    	basicParams = new JSONObject();
	    	int tmp;
	    	Iterator<String> iter = param.keys();
			String key;
			JSONObject handle;
			String type;
			while (iter.hasNext()) {
				key = iter.next();
				handle = param.getJSONObject(key);
				int ratio = 1;
				type = handle.getString("type");
				if (handle.has("ratio")) {
					ratio = handle.getInt("ratio");
				}
				// Int and float defaults are multiplied by ratio, which defaults to 1. For
				// example, {"type":"int","defaultValue":5,"ratio":1000} gives 5000. String and
				// bool values are copied unchanged, and any other type is dropped.
				if (type.equals("int")) {
					tmp = handle.getInt("defaultValue") * ratio;
					basicParams.put(key, tmp);
				} else if (type.equals("float")) {
					double tmpD = handle.getDouble("defaultValue") * ratio;
					basicParams.put(key, tmpD);
				} else if (type.equals("string")) {
					String tmpS = handle.getString("defaultValue");
					basicParams.put(key, tmpS);
				} else if (type.equals("bool")) {
					boolean tmpB = handle.getBoolean("defaultValue");
					basicParams.put(key, tmpB);
				}
			}
		} catch (JSONException e) {
    		Log.e(TAG, "Get traffic parameter by test type (" + testType + ") failed, " + e.getMessage());
		}
    	
    	JSONObject defaultValueTrans = null;
    	try {
    		// The default-value file is converted with the same type and ratio rules, but the test
    		// types are looked up on their own.
    		JSONObject defaultValue = trafficDefaultValue.getJSONObject(testType);
    		defaultValueTrans = new JSONObject();
    		
    		Iterator<String> iter = defaultValue.keys();
    		String key;
    		JSONObject handle;
    		String type;
			while (iter.hasNext()) {
				key = iter.next();
				handle = defaultValue.getJSONObject(key);
				int ratio = 1;
				type = handle.getString("type");
				if (handle.has("ratio")) {
					ratio = handle.getInt("ratio");
				}
				if (type.equals("int")) {
					int tmp = handle.getInt("defaultValue") * ratio;
					defaultValueTrans.put(key, tmp);
				} else if (type.equals("float")) {
					double tmpD = handle.getDouble("defaultValue") * ratio;
					defaultValueTrans.put(key, tmpD);
				} else if (type.equals("string")) {
					String tmpS = handle.getString("defaultValue");
					defaultValueTrans.put(key, tmpS);
				} else if (type.equals("bool")) {
					boolean tmpB = handle.getBoolean("defaultValue");
					defaultValueTrans.put(key, tmpB);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Get default value by test type (" + testType + ") failed, " + e.getMessage());
		}
    	
    	JSONObject parameter = new JSONObject();
    	try {
    		parameter.put("basicParameters", basicParams);
    		parameter.put("defaultValue", defaultValueTrans);
    	} catch (JSONException e) {
    		Log.e(TAG, e.getMessage());
    	}
    	
    	return parameter;
    }
    
    /**
     * Builds a createTest request for one test type against one destination. The ids, timeouts and
     * counts are fixed here, and only testId, the type and the destination change.
     */
    public JSONObject getRequestParameter(int typeId, int testId, String destNodeIp) {
    	String testType = Test.getTestType(typeId);
    	JSONObject parameters = getTestParameters(testType);
    	
    	JSONObject requestParameter = new JSONObject();
    	try {
    		int destNodeId;
    		// This is the same lookup-or-assign as getDestNodeId, so both methods give one IP the
    		// same id.
    		if (destNodeIps.has(destNodeIp)) {
    			destNodeId = destNodeIps.getInt(destNodeIp);
    		} else {
    			destNodeId = nextDestNodeId;
    			nextDestNodeId++;
    			destNodeIps.put(destNodeIp, destNodeId);
    		}
			requestParameter.put("detachPrevious", true);
    		
    		JSONObject parameter = new JSONObject();
    		parameter.put("testId", testId);
    		parameter.put("dependTestId", 0);
    		parameter.put("testType", typeId);
    		parameter.put("taskId", 1);
    		parameter.put("taskInterval", 300000000L);
    		parameter.put("taskBeginTime", 0);
    		parameter.put("taskLifeTime", 0);
    		parameter.put("taskExecuteCount", 1);
    		parameter.put("testTimeout", 30000000L);
    		// If getTestParameters left out either half, getJSONObject throws here. The partly
    		// built request is then returned after the error is logged.
    		parameter.put("testParameter", parameters.getJSONObject("basicParameters"));
    		parameter.put("defaultValue", parameters.getJSONObject("defaultValue"));
    		requestParameter.put("parameter", parameter);
    		
    		JSONObject resource = new JSONObject();
    		resource.put("id", 1);
    		resource.put("sourceNodeId", 1);
    		resource.put("sourceGroupId", 0);
    		resource.put("destNodeId", destNodeId);
    		resource.put("destGroupId", 0);
    		resource.put("sourceNodeIp", "0.0.0.0");
    		resource.put("destNodeIp", destNodeIp);
    		// In org.json, putting null removes the key, so these three attribute keys are not
    		// present in the request.
    		resource.put("sourceAttributes", null);
    		resource.put("destAttributes", null);
    		resource.put("linkAttributes", null);
    		
    		JSONArray resources = new JSONArray();
    		resources.put(resource);
    		requestParameter.put("resources", resources);
    	} catch (JSONException e) {
    		Log.e(TAG, "Get request parameter failed, " + e.getMessage());
    	}
    	
    	return requestParameter;
    }
	
    /**
     * Returns the existing id, or assigns the next free one starting at 1. It returns 0 only when
     * a JSON operation throws.
     */
    public int getDestNodeId(String destNodeIp) {
    	int destNodeId = 0;
		try {
			if (destNodeIps.has(destNodeIp)) {
				destNodeId = destNodeIps.getInt(destNodeIp);
				return destNodeId;
			} else {
				destNodeId = nextDestNodeId;
				nextDestNodeId++;
				destNodeIps.put(destNodeIp, destNodeId);
				return destNodeId;
			}
		} catch (JSONException e) {
			Log.e(TAG, "Get destNodeId failed :" + e.getMessage());
		}
		
		return destNodeId;
	}
	
    public String formatIndexValue(long value, String indexName) {
    	// On first use the index definitions are loaded, and each entry's "name" is overwritten
    	// from indexMap. A key with no map entry gets null, which removes its name.
    	if (testIndexName == null) {
    		String testIndexNameContent = null;
    		try {
    			testIndexNameContent = Utils.getInstance().inputStream2String(context.getResources().openRawResource(Res.getIdByName(context, "raw", "calbelix_test_index_name")));
    		} catch (Resources.NotFoundException e) {
    			Log.e(TAG, e.getMessage());
    		} catch (IOException e) {
    			Log.e(TAG, e.getMessage());
    		}
    		try {
    			testIndexName = new JSONObject(testIndexNameContent);

    			Map<String, String> indexMap = new HashMap<String, String>();
    			indexMap.clear();
    			indexMap.put("avgDelay", "时延");
    			indexMap.put("maxDelay", "最大时延");
    			indexMap.put("minDelay", "最小时延");
    			indexMap.put("stdDelay", "STD 时延");
    			indexMap.put("avgJitter", "抖动");
    			indexMap.put("maxJitter", "最大抖动");
    			indexMap.put("minJitter", "最小抖动");
    			indexMap.put("stdJitter", "STD 抖动");
    			indexMap.put("lossPercent", "丢包");
    			indexMap.put("hostIpv4", "主机 IP");
    			indexMap.put("meanQuality", "综合质量");
    			indexMap.put("resolveTime", "解析时间");
    			indexMap.put("connectTime", "连接时间");
    			indexMap.put("firstByteTime", "首字节时间");
    			indexMap.put("downloadTime", "下载时间");
    			indexMap.put("totalTime", "打开时间");
    			indexMap.put("throughput", "下载速率");
    			indexMap.put("pathChange", "路由变化");
    			indexMap.put("hopCount", "路由跳数");
    			
    			Iterator<String> iter = testIndexName.keys();
    			String key;
    			JSONObject indexHandle;
    			while (iter.hasNext()) {
    				key = iter.next();
    				indexHandle = testIndexName.getJSONObject(key);
    	    		String langKey = String.format("Lang.testIndexName.%s", key);
					String langValue = indexMap.get(key);
	    			indexHandle.put("name", langValue);
    			}
			} catch (JSONException e) {
	    		Log.e(TAG, "Parser test index name json file failed, " + e.getMessage());
			}
    	}
    	
		JSONObject indexHandle;
		try {
			// An index name with no definition makes the method return null. It does not return
			// empty text.
			indexHandle = testIndexName.getJSONObject(indexName);
		} catch (JSONException e) {
    		Log.e(TAG, "The index name(" + indexName + ") not found, " + e.getMessage());
			return null;
		}
    	String text = "";
    	// A negative value asks for the index's display name instead of a formatted value. If the
    	// name was removed, the result is "".
    	if (value < 0) {
    		try {
				text = indexHandle.getString("name");
			} catch (JSONException e) {
	    		Log.e(TAG, "Get index name(" + indexName + ") failed, " + e.getMessage());
			}
  		} else {
    		long indexValue;
    		double indexValueD;
    		int units = 1;
    		int precision = 1;
    		String unitName = "";
    		String dataType = "float";
    		boolean bTime = false;
    		boolean bSpeedBit = false;
    		try {
    			if (indexHandle.has("units")) {
    				units = indexHandle.getInt("units");
    			}
    			if (indexHandle.has("dataType")) {
    				dataType = indexHandle.getString("dataType");
    			}
    			if (indexHandle.has("precision")) {
    				precision = indexHandle.getInt("precision");
    			}
    			if (indexHandle.has("unitsName")) {
    				unitName = indexHandle.getString("unitsName");
    			}
    			if (indexHandle.has("time")) {
    				bTime = indexHandle.getBoolean("time");
    			}
    			if (indexHandle.has("speedBit")) {
    				bSpeedBit = indexHandle.getBoolean("speedBit");
    			}
    		} catch (JSONException e) {
	    		Log.e(TAG, "Get index handle json value failed, " + e.getMessage());
			}
    		
    		// Time indexes format to empty text. Speed indexes go to Utils.formatSpeed and ignore
    		// units and precision.
    		if (bTime) {
    			text = "";
    		} else if (bSpeedBit) {
    			text = Utils.getInstance().formatSpeed(value, true, false);
    		} else {
    			if (dataType.equals("int")) {
    				// The value is scaled, truncated at precision, then divided as a long. For
    				// example, 12345 with units 1000 and precision 10 gives 123 / 10 = 12.
    				indexValue = (long)((double)value/(double)units*precision)/precision;
    				text = String.format("%d %s", indexValue, unitName);
    			} else if (dataType.equals(("ipv4"))) {
    				text = Utils.getInstance().convertIpaddr2String((int)value);
    			} else {
    				// The same scaling is used, but the division is done in double. For example,
    				// 12345 with units 1000 and precision 10 gives 12.3, and it is always printed
    				// with one decimal.
    				indexValueD = (double)((long)((double)value/(double)units*precision))/precision;
    				text = String.format("%.1f %s", indexValueD, unitName);
    			}
    		}
    	}
    	
    	return text;
    }
    
    public boolean getSystemStatus() {
     	JSONObject data = new JSONObject();
     	try {
			data.put("random", Math.random());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	boolean sendResult = false;
     	try {
     		// The reply comes back through onAgentMessage with method "getSystemStatus", where it
     		// drives the idle count.
     		sendResult = controlSession.sendRequest("getSystemStatus", 0, data);
     	} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	
     	return sendResult;
    }
    
    public boolean reportMobileStatus() {
     	JSONObject data = new JSONObject();
     	try {
			JSONObject status = SystemManager.getInstance().getSystemStatus();
            if (MobileIqApplication.getInstance().netClientSession != null) {
			    // userIp is added only when a client session exists. If any step throws, data may
			    // lack "status", but the request is still sent.
			    status.put("userIp", MobileIqApplication.getInstance().netClientSession.getInetIpAddress());
            }
			data.put("status", status);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}catch (NullPointerException e)
		{
			e.printStackTrace();
		}
     	boolean sendResult = false;
     	try {
     		sendResult = controlSession.sendRequest("reportMobileStatus", 0, data);
     	} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
     	
     	return sendResult;
    }
    
    public void broadcastAgentSleep(boolean sleep) {
    	JSONObject event = new JSONObject();
    	try {
			// The data flag is true when the agent goes to sleep and false when the alarm is
			// cleared.
			event.put("eventType", EVENT_TYPE_AGENT_SLEEP);
	    	event.put("data", sleep);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
    	broadcastMessage(event);
    }

    @Override
    public void onTimer() {
    	// A round runs only while connected and once the interval has passed. For example, with
    	// the last round at 10,000,000, a tick at 15,000,001 runs one and a tick at 14,000,000
    	// does not.
    	long microTime = Utils.getInstance().getTimeTicks();
    	if (controlSession.isServerConnected() && getSystemStatusTime + getSystemStatusInterval < microTime) {
    		reportMobileStatus();
    		if (isNeedAgentConnected) {
    			getSystemStatus();    			
    			if (!isChangeIdentityOk) {
    				doChangeIdentity(true);
    			}
    		}
    		// The time is stored only when a round runs. While disconnected it stays old, so the
    		// first connected tick runs a round at once.
    		getSystemStatusTime = microTime;
    	}
    }
    
    /**
     * This must be set before setReminder, getTestParameters or formatIndexValue is used, because
     * all of them read resources or services through it.
     */
    public void setContext(Context context) {
    	this.context = context;
    }
    
    public Context getContext() {
    	return this.context;
    }
	
	/**
	 * Starts the native agent with the config text. It returns the local port it listens on, or
	 * zero or a negative value on failure.
	 */
	private native int start(String configContent);
	private native boolean stop();
}
