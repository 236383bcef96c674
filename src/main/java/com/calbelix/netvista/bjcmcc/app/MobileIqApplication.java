/*
 * A process-wide singleton, created lazily by getInstance, that holds the network session, the
 * test agent, the open activity list and the application context. init has to run first: it stores
 * the context that getConfigContent needs, initializes SystemManager, and creates the session and
 * the agent. exit stops the agent's reminder and the agent, cancels notifications and destroys the
 * session. exitAll clears SystemManager, finishes the listed activities and drops the singleton,
 * so the next getInstance returns a new, uninitialised object.
 */
package com.calbelix.netvista.bjcmcc.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.calbelix.netvista.bjcmcc.common.NetClientSession;
import com.calbelix.netvista.bjcmcc.common.SystemManager;
import com.calbelix.netvista.bjcmcc.testagent.TestAgent;
import com.calbelix.netvista.bjcmcc.utils.Res;
import com.calbelix.netvista.bjcmcc.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the shared session, the test agent and the open activities.
 */
public class MobileIqApplication {
	public static final String CHECK_LAST_VERSION = "MOBILE_IQ_CHECK_LAST_VERSION";
	public static final String DOWNLOAD_NEW_VERSION = "MOBILE_IQ_DOWNLOAD_NEW_VERSION";

	public static final String TAG = "MobileIq:MobileIqApplication";

	private static MobileIqApplication instance = null;
	public NetClientSession netClientSession = null;
	public TestAgent testAgent = null;
	public List<Activity> mActivityList = new ArrayList<Activity>();
	private Context context = null;

	
	/**
	 * Creates the instance on the first call and again after exitAll has set it to null.
	 */
	public static MobileIqApplication getInstance() {
		if (instance == null) {
			instance = new MobileIqApplication();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		SystemManager.getInstance().initialize(context);
		netClientSession = new NetClientSession();
		netClientSession.initialize();
		testAgent = new TestAgent();
		testAgent.setContext(context);
	}

	/**
	 * Returns null when the raw resource is missing or cannot be read; the error is logged instead
	 * of thrown.
	 */
	public String getConfigContent() {
		String configContent = null;
		try {
			InputStream iStream = context.getResources().openRawResource(
					Res.getIdByName(context, "raw", "calbelix_testagent"));
			configContent = Utils.getInstance().inputStream2String(iStream);
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return configContent;
	}
	

	

	public void exit() {
		if (testAgent != null) {
			testAgent.setReminder(false);
			testAgent.stopAgent();
		}
		if (SystemManager.getInstance() != null) {
			SystemManager.getInstance().cancelNotify();
		}
		if (MobileIqApplication.getInstance() != null
				&& MobileIqApplication.getInstance().netClientSession != null) {
			MobileIqApplication.getInstance().netClientSession.destroy();
		}
	}

	public void exitAll() {
		SystemManager.getInstance().clearInstance();
		try {
			// A failure while finishing activities is caught so the fields below are still
			// cleared.
			for (Activity activity : mActivityList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		netClientSession = null;
		// After this, callers that hold the old object keep it, while getInstance hands out a
		// fresh one that needs init again.
		instance = null;
		testAgent = null;
	}
}
