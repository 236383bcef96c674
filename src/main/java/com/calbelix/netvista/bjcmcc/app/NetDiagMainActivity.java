/*
 * Runs the speed-test screen. The activity wires its buttons to an inner SpeedTest controller,
 * which builds requests from the NetClientSession configuration and top references and hands them
 * to the application's TestAgent. Agent callbacks (onAgentMessage) and net-client callbacks
 * (onNetClient) are posted to mHandler, which dispatches them to SpeedTest on the handler's
 * thread. A connectivity broadcast receiver tracks network-type changes, cancels or restarts
 * tests, and also updates WifiDiagnosisActivity when it is open. When there is no connection, a
 * chooser starts a network-enabling thread, and the receiver starts the test once connectivity
 * returns.
 */
package com.calbelix.netvista.bjcmcc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelix.netvista.bjcmcc.app.custom.CustomDialog;
import com.calbelix.netvista.bjcmcc.app.custom.CustomProgressDialog;
import com.calbelix.netvista.bjcmcc.app.custom.SpeedTestChatView;
import com.calbelix.netvista.bjcmcc.common.AgentLocationManager;
import com.calbelix.netvista.bjcmcc.common.IAgentSessionNotify;
import com.calbelix.netvista.bjcmcc.common.INetClientNotify;
import com.calbelix.netvista.bjcmcc.common.NetClientSession;
import com.calbelix.netvista.bjcmcc.common.SystemManager;
import com.calbelix.netvista.bjcmcc.testagent.TestAgent;
import com.calbelix.netvista.bjcmcc.testagent.TestAgentService;
import com.calbelix.netvista.bjcmcc.utils.LogcatHelper;
import com.calbelix.netvista.bjcmcc.utils.Res;
import com.calbelix.netvista.bjcmcc.utils.Utils;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both notify interfaces so the TestAgent and the NetClientSession can call back into
 * this screen. onCreate must run setContentView and set the static instance before init, because
 * SpeedTest looks up views and reads netDiagMainActivityInstance while it initializes.
 */
public class NetDiagMainActivity extends Activity implements IAgentSessionNotify,
		INetClientNotify {

	private static final int SHOW_SETING_ACTIVITY = 1;
	/**
	 * Set in onCreate and cleared in onDestroy. SpeedTest, mHandler and the receiver read it, so
	 * it is null outside that window, and finishMobileIq does nothing then.
	 */
	public static NetDiagMainActivity netDiagMainActivityInstance = null;
	/**
	 * Reset to false at the start of each setNetworkDialog call, and set to true only inside the
	 * chooser's item handler.
	 */
	private static boolean dialogShowResult = false;
	public static String TAG = "NetDiagMainActivity";

	private LogcatHelper logcat = null;

	/**
	 * Shown while the network-enabling thread runs. The activity-level dismissDialog closes it and
	 * nulls it, so the next showTransferNetDialog builds a fresh dialog.
	 */
	public CustomProgressDialog transferNetProgress = null;

	private Context context = null;

	/**
	 * Message codes for mHandler. Net client callbacks carry step and status in arg1 and arg2 and
	 * info in obj. Agent callbacks carry the JSON message in obj. The progress code is posted by
	 * ProgressDialogThread when loading references takes too long. These share one switch with
	 * WifiDiagnosisActivity's TRANSFER_NETWORK codes, so all the case values must differ.
	 */
	private static final int MSG_NETCLIENT = 0;
	private static final int MSG_TESTAGENT = 1;
	private static final int MSG_PROGRESS_DIALOG = 2;

	private CountDownTimer getLocationTimer = null;

	/**
	 * Holds the whole speed-test flow: it finds views by resource name, builds request JSON, steps
	 * the agent through its phases and turns the final speeds into UI state and a committed
	 * report. It is created in init; its field initializer for mSpeedResultTip calls the outer
	 * getApplication(), so it can only be built once the activity is attached.
	 */
	class SpeedTest implements View.OnClickListener, DialogInterface.OnCancelListener {

		private static final String TAG = "MobileIq:SpeedTestActivity";

		private Button starttestbtn = null;
		private Button canceltestbtn = null;
		private Button backBtn = null;
		private TextView networkModeTxt = null;
		private TextView networkState = null;
		private TextView wifiSsidTxt = null;

		private String strShowResultId;

		private static final int SHOW_SETING_ACTIVITY = 1;

		/**
		 * Step codes follow the order in which onTrafficTestCompleted chains them. showProgress
		 * maps ping to 0–30, upload to 0–50 and download to 0–100 on the bar. The cancel value
		 * makes the next completion show a cancel message and skip the report.
		 */
		private int TEST_STEP_PING = 0;
		private int TEST_STEP_UPLOAD = 1;
		private int TEST_STEP_DOWNLOAD = 2;
		private int TEST_STEP_CANCEL_BY_USER = 3; // 用户点击Cancel后停止测试

		// speed status
		private ProgressBar mTestSituationBar = null;
		private int mProgress = 0;

		/**
		 * pointerHandler builds each RotateAnimation from mFromDegree to the requested degree and
		 * then stores that degree as the next start. Consecutive rotations therefore join without
		 * a jump.
		 */
		private Animation mPointerAnimation = null;
		private float mFromDegree = 0f;
		private float toDegree = 0;

		/**
		 * Set true by a successful request in startSpeedTest. Cleared by a cancel, by the final
		 * completion, or by AniListener once a finished test has drained its queues.
		 * updateNetworkInfo and backAndCacelTest read it through isTesting.
		 */
		private boolean mIsTesting = false;

		private String hostAddress = null;
		private int testStep = 0;
		private int defaultTestThread = 1;
		private long testStartTime = 0;
		private long testCancelTime = 0;
		private boolean testComplete = false;
		private boolean cancelTestComplete = false; // 点击Cancel后且最后动画完成

		/**
		 * Ping duration, equal to spacingTime times packetCount. showProgress divides 30000 by it,
		 * so the ping bar reaches 30 after this value divided by 1000 milliseconds.
		 */
		private double dealyandPacketLossTestCompletedTime = 0;
		/**
		 * Test length in the same scale: showProgress multiplies elapsed milliseconds by 1000
		 * before dividing by it. The fallback 10000000 therefore fills the download bar after 10
		 * s.
		 */
		private long speedMaxTestTime = 0;
		/**
		 * speedUp and speedDown hold the latest step speed multiplied by 8, and are divided by 8
		 * again for the chart, the level lookup and the report. delay and lossPercent come from a
		 * ping completion and go into the report unchanged.
		 */
		private long speedUp = 0;
		private long speedDown = 0;
		private long delay = 0;
		private int lossPercent = 0;

		/**
		 * onTrafficTestStep fills these with each step's scaled speed, and pointerRun drains one
		 * value per turn. They are emptied on cancel. AniListener treats both being empty after
		 * completion as the end of the test.
		 */
		private Queue<Long> upSpeeds = new LinkedList<Long>();
		private Queue<Long> downSpeeds = new LinkedList<Long>();

		// 刷新图表页面中的部分
		private LinearLayout calbelixTestChatview = null;
		private TextView calbelixTestRresultTip = null;
		private SpeedTestChatView chatview = null;
		private ImageView calbelixNetStateIcon = null;

		/**
		 * Set by updateNetworkInfo on a network change. A cancel completion reads it to choose the
		 * network-change variant of the cancel message.
		 */
		private boolean mbChangeNetwork = false;
		/**
		 * Set by mHandler when the app's own network switch finishes, so the next change broadcast
		 * does not cancel a running test. updateNetworkInfo clears it after that one change.
		 */
		public boolean mbOpenNetworkClient = false;

		/**
		 * Indexed in reportTestResult by chatview.getSpeedTestLevel, so the level it returns has
		 * to lie in 0 to 6 to match these seven entries.
		 */
		private Integer[] mSpeedResultTip = {
				Res.getIdByName(getApplication(), "string",
						"calbelix_bicycle_speed_tip"), // 单车
				Res.getIdByName(getApplication(), "string",
						"calbelix_battery_vehicle_speed_tip"), // 电动车
				Res.getIdByName(getApplication(), "string",
						"calbelix_motorcycle_speed_tip"), // 摩托车
				Res.getIdByName(getApplication(), "string",
						"calbelix_vehicle_speed_tip"), // 汽车
				Res.getIdByName(getApplication(), "string",
						"calbelix_train_speed_tip"), // 火车
				Res.getIdByName(getApplication(), "string",
						"calbelix_plane_speed_tip"), // 飞机
				Res.getIdByName(getApplication(), "string",
						"calbelix_rocket_speed_tip") }; // 火箭

		/**
		 * Binds views, listeners and the chart, then resets the display with
		 * updateNetworkInfo(true, false). It restarts the net client check so that onNetClient
		 * reports reach this activity. It must run after setContentView, and each call adds
		 * another chart view through showChatView.
		 */
		public void initialize() {
			getWindowManager().getDefaultDisplay();
			mTestSituationBar = (ProgressBar) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_test_situation_bar"));
			mTestSituationBar.setProgress(0);

			networkModeTxt = (TextView) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_network_type_value"));
			networkModeTxt.setText(getNetWorkMode());

			networkState = (TextView) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_net_state"));

			wifiSsidTxt = (TextView) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_wifi_ssid_value"));

			// Reads the top reference now. If the session has none yet, only an error is logged;
			// mHandler calls this again when the net client reports steps 1 to 3.
			setReferencePoint();
			testStep = 0;
			starttestbtn = (Button) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_starttestbtn"));
			canceltestbtn = (Button) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_stoptestbtn"));
			backBtn = (Button) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_btn_back"));
			Button bNetDiagnosis = (Button) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_net_diagnosis_button"));
			bNetDiagnosis.setOnClickListener(this);
			starttestbtn.setOnClickListener(this);
			canceltestbtn.setOnClickListener(this);
			backBtn.setOnClickListener(this);

			calbelixTestChatview = (LinearLayout) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_test_chat_view"));
			calbelixTestRresultTip = (TextView) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_test_result_tip"));

			calbelixNetStateIcon = (ImageView) NetDiagMainActivity.this
					.findViewById(Res.getIdByName(getApplication(), "id",
							"calbelix_net_state_icon"));

			showChatView();

			updateNetworkInfo(true, false);

			// A check thread that is still alive is interrupted before a new check starts.
			// startCheck receives the static instance, which onCreate set before calling init.
			MobileIqApplication app = MobileIqApplication.getInstance();
			if (app.netClientSession.threadCheck != null
					&& app.netClientSession.threadCheck.isAlive()) {
				app.netClientSession.threadCheck.interrupt();
			}
			app.netClientSession.startCheck(netDiagMainActivityInstance);

			// Records the starting type as the baseline that connectionReceiver compares each
			// broadcast against.
			mNowNetworkType = getNetworkType();

		}

		@Override
		public void onClick(View v) {

			// Buttons are told apart by resolving their ids at click time. Start and cancel share
			// startSpeedTest, where true means cancel.
			if (v.getId() == Res.getIdByName(getApplication(), "id",
					"calbelix_starttestbtn")) {
				startSpeedTest(false);
			}
			if (v.getId() == Res.getIdByName(getApplication(), "id",
					"calbelix_stoptestbtn")) {
				startSpeedTest(true);
			}
			// for network_diagnosis
			if (v.getId() == Res.getIdByName(getApplication(), "id",
					"calbelix_net_diagnosis_button")) {
				Intent intent = new Intent(NetDiagMainActivity.this,
						WifiDiagnosisActivity.class);
				startActivity(intent);
			}
			// end for network_diagnosis

			if (v.getId() == Res.getIdByName(getApplication(), "id",
					"calbelix_btn_back")) {
				backAndCacelTest();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "cancel");
			getPreferProgress = null;
		}

		/**
		 * Closes the reference-loading dialog, but not while the activity is finishing. Inside
		 * SpeedTest this method hides the activity's method of the same name, so the back-key
		 * listener below calls this one.
		 */
		public void dismissDialog() {
			if (!isFinishing() && getPreferProgress != null
					&& getPreferProgress.isShowing()) {
				Log.d(TAG, "dismissDialog");
				getPreferProgress.cancel();
				getPreferProgress = null;
			}
		}

		public void CleanTestResultViewText() {

		}

		/**
		 * The mode, SSID and operator labels are refreshed on every call; the rest depends on the
		 * flags. A network change cancels a running test unless the app caused it, then resets the
		 * result views. With no change, results are reset only for an initial call when no test
		 * runs, so onResume's (false, false) call touches only the labels.
		 */
		public void updateNetworkInfo(boolean bInitTest, boolean bChangeNetwork) {
			String networkMode = getNetWorkMode();
			if (networkModeTxt != null) {
				networkModeTxt.setText(networkMode);
			}
			if (wifiSsidTxt != null) {
				if (networkMode.equals("WIFI")) {
					Log.d(TAG, "NETWORK_TYPE_WIFI_STR :"
							+ SystemManager.getInstance().getWifiSsid());
					wifiSsidTxt.setVisibility(View.VISIBLE);
					wifiSsidTxt.setText("("
							+ SystemManager.getInstance().getWifiSsid() + ")");
				} else {
					Log.d(TAG, "NETWORK_TYPE_WIFI_STR :"
							+ SystemManager.getInstance().getWifiSsid());
					wifiSsidTxt.setVisibility(View.GONE);
					wifiSsidTxt.setText("");
				}
			}
			TextView OperatorTxt = (TextView) NetDiagMainActivity.this.findViewById(Res.getIdByName(getApplication(), "id",
					"calbelix_operator_id"));
			if (OperatorTxt != null) {
			  // Operator type 1 selects the first operator string. Type 0 is split into airplane
			  // mode or no SIM card. Any other value selects the remaining operator string.
			  int nOperatorType = SystemManager.getInstance().getOperatorType();
			  String strOperator = "";
			  if (nOperatorType == 1) {
				strOperator = getString(Res.getIdByName(getApplication(), "string",
						"calbelix_operator_CMCC"));
			  }
			  else if (nOperatorType == 0) {
				SystemManager.getInstance();
				if (SystemManager.getAirplaneMode(netDiagMainActivityInstance.getApplicationContext())) {
					strOperator = getString(Res.getIdByName(getApplication(), "string",
							"calbelix_operator_airplane"));
				}
				else {
					strOperator = getString(Res.getIdByName(getApplication(), "string",
							"calbelix_operator_NO_SIMCARD"));
				}
			  }
			  else {
				strOperator = getString(Res.getIdByName(getApplication(), "string", "calbelix_operator_NO_CMCC"));
			  }
			  String strShow = netDiagMainActivityInstance.getString(Res.getIdByName(getApplication(), "string",
					"calbelix_operator")) + " " + strOperator;
			  OperatorTxt.setText(strShow);
			}
			if (bChangeNetwork) {
				mbChangeNetwork = true;
				// Because mbOpenNetworkClient is cleared right after this check, exactly one
				// app-caused change passes without cancelling the test.
				if (isTesting() && !mbOpenNetworkClient) {
					startSpeedTest(true);
				}
				mbOpenNetworkClient = false;
			} else {
				mbChangeNetwork = false;
				// Returning here keeps the results of a test that is running or finished when the
				// call is only a label refresh.
				if (!bInitTest || isTesting()) {
					return;
				}
			}
			if (networkState != null) {
				networkState.setText("");
			}
			if (calbelixNetStateIcon != null) {
				calbelixNetStateIcon.setVisibility(View.GONE);
			}
			if (calbelixTestRresultTip != null) {
				calbelixTestRresultTip.setText("");
				calbelixTestRresultTip.setVisibility(View.GONE);
			}

			if (chatview != null) {
				chatview.listY.clear();
				chatview.listX.clear();
				chatview.invalidate();
			}
			if (mTestSituationBar != null) {
				mProgress = 0;
				mTestSituationBar.setProgress(mProgress);
			}
		}

		/**
		 * With bStop false, the method refreshes the labels. Without connectivity it offers the
		 * network chooser and returns, leaving connectionReceiver to start the test later.
		 * Otherwise it requests a test. A null request means references or config are missing; the
		 * net client's step 3 report restarts the test if the loading dialog is still open. With
		 * bStop true, the method marks the test cancelled and asks the agent to cancel.
		 */
		public void startSpeedTest(boolean bStop) {
			if (!bStop) {
				updateNetworkInfo(true, false);
				boolean networkReady = false;
				while (!SystemManager.getInstance().isConnectivity()) {
					boolean bCheckNetType = setNetworkDialog();
					if (!bCheckNetType) {// user set wrong network type or
						// not check the wifi nor apn radio
						// button, return directly
						return;
					} else {
						return;
					}
				}
				networkReady = true;
				while (!networkReady) {
					continue;
				}

				// Cleared so that a later connectivity broadcast does not start a second test.
				g_bStartSpeedTest = false;
				calbelixTestRresultTip.setText("");
				calbelixTestRresultTip.setVisibility(View.GONE);
				// Tests started here begin at the download step. GetSpeedTestRequest turns that
				// step into a download request (upload false, the .data URL), and
				// onTrafficTestCompleted treats it as the last step.
				testStep = TEST_STEP_DOWNLOAD;
				JSONObject parameter = GetSpeedTestRequest();
				if (parameter != null) {
					Log.i(TAG, "startSpeedTest :" + parameter.toString());
					mTestSituationBar.setVisibility(View.VISIBLE);
					mIsTesting = true;
					testComplete = false;
					cancelTestComplete = false;
					mProgress = 0;

					CleanTestResultViewText();

					mTestSituationBar.setProgress(mProgress);
					networkState.setText("");
					calbelixNetStateIcon.setVisibility(View.GONE);
					TestAgent testAgent = MobileIqApplication.getInstance().testAgent;
					if (testAgent != null) {
						// Test type 1000 matches the testType written into the report and the type
						// passed when encoding the serial id.
						testAgent.createSpeedTest(1000,
								parameter);
					}
					// Base time for showProgress; onTrafficTestCompleted resets it whenever it
					// starts another step.
					testStartTime = System.currentTimeMillis();
					starttestbtn.setVisibility(View.GONE);
					canceltestbtn.setVisibility(View.VISIBLE);
					calbelixTestChatview.setVisibility(View.VISIBLE);
					chatview.listY.clear();
					chatview.listX.clear();
					canceltestbtn
							.setText(netDiagMainActivityInstance
									.getString(Res
											.getIdByName(getApplication(),
													"string",
													"calbelix_cancel_test")));

				}
			} else {
				testCancelTime = System.currentTimeMillis();
				mIsTesting = false;
				// The cancel step makes the agent's next completion report show the cancel message
				// and skip the committed report.
				testStep = TEST_STEP_CANCEL_BY_USER;

				if (canceltestbtn != null) {
					canceltestbtn.setText(netDiagMainActivityInstance
							.getString(Res.getIdByName(getApplication(),
									"string", "calbelix_canceling_test")));
				}

				TestAgent testAgent = MobileIqApplication.getInstance().testAgent;
				if (testAgent != null) {
					testAgent.cancelSpeedTest();
				}
				// Queued speeds are dropped so that pointerRun has nothing left to show after a
				// cancel.
				upSpeeds.clear();
				downSpeeds.clear();
			}

		}

		public void cleanQueueData() {
			// TODO 取消刷新图表中的测试结果时清除
			if (1 == testStep) {
				for (int i = 0; i < upSpeeds.size() - 1; i++) {
					upSpeeds.poll();
				}
			} else if (TEST_STEP_UPLOAD == testStep && !testComplete) {
				upSpeeds.clear();
				for (int i = 0; i < downSpeeds.size() - 1; i++) {
					downSpeeds.poll();
				}
			} else if (testComplete) {
				downSpeeds.clear();
				upSpeeds.clear();
				downSpeeds.add(speedDown);
			}
			showProgress();

		}

		public boolean isTesting() {
			return mIsTesting;
		}

		public void showProgress() {
			// 主要填充进度条和图表
			double progressSpeed = 30000.0 / dealyandPacketLossTestCompletedTime;
			// progress
			if (TEST_STEP_PING == testStep) {
				double progressValue = (int) ((System.currentTimeMillis() - testStartTime) * progressSpeed);
				mProgress = (int) (progressValue > 30 ? 30 : progressValue);
			}
			if (TEST_STEP_UPLOAD == testStep) {
				// Upload example with speedMaxTestTime 10000000: after 4000 ms, 50 × 4000000 /
				// 10000000 = 20, capped at 50.
				mProgress = (int) (50 * ((System.currentTimeMillis() - testStartTime) * 1000.0 / speedMaxTestTime));
				mProgress = mProgress > 50 ? 50 : mProgress;
			}
			if (TEST_STEP_DOWNLOAD == testStep) {
				// Download example with speedMaxTestTime 10000000: after 5000 ms the value is 50.
				// The chart point gets the value before the cap at 100, together with the speed in
				// the agent's original units.
				mProgress = (int) (100 * ((System.currentTimeMillis() - testStartTime) * 1000.0 / speedMaxTestTime));
				chatview.addData(speedDown / 8, mProgress);
				mProgress = mProgress > 100 ? 100 : mProgress;
			}
			mTestSituationBar.setProgress(mProgress);
		}

		public String getNetWorkMode() {
			return SystemManager.getInstance().getNetworkConnectionMode();
		}

		/**
		 * 800 gives "< 1ms", 2500 gives "2.5 ms" and 1500000 gives "1.5 s", because the input is
		 * divided by 1000 to get milliseconds and by 1000000 to get seconds.
		 */
		public String formatDelay(long delay) {
			String value = "";
			if (delay < 1000) {
				value = String.format("< 1ms", delay);
			} else if (delay < 1000000) {
				value = String.format("%.1f ms", delay / 1000.0);
			} else {
				value = String.format("%.1f s", delay / 1000000.0);
			}
			return value;
		}

		/**
		 * Shows the first reference's name after the server prefix and keeps its hostIp for the
		 * report. With no references the method only logs, so the label keeps its previous text.
		 */
		public void setReferencePoint() {
			String strReferencePointName = null;
			NetClientSession nClient = MobileIqApplication.getInstance()
					.netClientSession;
			if (nClient != null) {
				JSONArray references = nClient.getTopReference(1);
				if (references.length() == 0) {
					Log.e(TAG, "get reference point failed!");
				} else {
					try {
						JSONObject reference = references.getJSONObject(0);
						strReferencePointName = reference.getString("name");
						hostAddress = reference.getString("hostIp");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					strReferencePointName = netDiagMainActivityInstance
							.getString(Res.getIdByName(getApplication(),
									"string", "calbelix_test_server"))
							+ strReferencePointName;
					TextView referencePointTxt = (TextView) findViewById(Res
							.getIdByName(getApplication(), "id",
									"calbelix_test_server_id"));
					referencePointTxt.setText(strReferencePointName);
				}
			}
		}

		/**
		 * Builds a ping request aimed at the top reference and sets the ping duration used by
		 * showProgress. With no references, it shows the loading dialog, starts a timeout watcher
		 * and a fresh check, and returns null.
		 */
		public JSONObject getNetworkTestRequest() {
			JSONObject value = new JSONObject();
			NetClientSession netClient = MobileIqApplication.getInstance()
					.netClientSession;
			JSONArray references = netClient.getTopReference(1);
			if (references.length() == 0) {
				Log.e(TAG, "No reference finded!");

				getPreferProgress = new CustomProgressDialog(
						NetDiagMainActivity.this);
				getPreferProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
				getPreferProgress.setMessage(getString(Res.getIdByName(
						getApplication(), "string", "calbelix_geting_refers")));
				getPreferProgress
						.setIndeterminate(true);
				getPreferProgress.setCancelable(false);
				getPreferProgress.setOnKeyListener(onKeyListener);
				getPreferProgress.show();

				ProgressDialogThread progressDialogThread = new ProgressDialogThread();
				new Thread(progressDialogThread).start();

				MobileIqApplication app = MobileIqApplication.getInstance();
				if (app.netClientSession.threadCheck != null
						&& app.netClientSession.threadCheck.isAlive()) {
					app.netClientSession.threadCheck.interrupt();
				}
				app.netClientSession.startCheck(netDiagMainActivityInstance);

				value = null;

			} else {
				try {
					JSONObject config = netClient.jsonConfig;
					if (!config.has("networktest")) {
						// Default ping settings: 10 packets spaced 200000 apart give the 2000000
						// duration set two lines below.
						value.put("packetCount", 10);
						value.put("payloadSize", 64);
						value.put("packetTimeout", 1000000L);
						value.put("maxTtl", 64);
						value.put("spacingTime", 200000L);
						dealyandPacketLossTestCompletedTime = 2000000;
					} else {
						// The config's own section object is returned and then receives
						// hostAddress, so the stored config is changed in place.
						value = config.getJSONObject("networktest");
						long spacingTime = value.getLong("spacingTime");
						long packetCount = value.getLong("packetCount");
						dealyandPacketLossTestCompletedTime = spacingTime
								* packetCount;
					}
					hostAddress = references.getJSONObject(0).getString(
							"hostIp");
					value.put("hostAddress", hostAddress);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
			return value;
		}

		/**
		 * Builds the speed-test request from the config's speedtest section: timing values, the
		 * upload flag and one URL entry per worker thread. Without that section, it shows or
		 * reuses the loading dialog, starts a timeout watcher unless one is alive, restarts the
		 * check and returns null. A JSON failure midway returns the partly filled object.
		 */
		public JSONObject GetSpeedTestRequest() {
			JSONObject value = new JSONObject();
			NetClientSession netClient = MobileIqApplication.getInstance()
					.netClientSession;

			int threadCount = defaultTestThread;

			try {
				JSONObject config = netClient.jsonConfig;

				if (config.has("speedtest")) {
					value.put("multiThread", true);
					JSONObject speedConfig = config.getJSONObject("speedtest");
					// A maxTestTime of 10 or less falls back to 10000000. For example, 5 becomes
					// 10000000, while 15000000 is kept.
					speedMaxTestTime = speedConfig.getLong("maxTestTime") > 10 ? speedConfig
							.getLong("maxTestTime") : 10000000;
					// A threadCountLow of zero or below keeps the single default thread.
					if (speedConfig.getInt("threadCountLow") > 0) {
						threadCount = speedConfig.getInt("threadCountLow");
					}
					JSONArray references = netClient
							.getTopReference(threadCount);

					value.put("continueCount",
							speedConfig.getInt("continueTimes"));
					value.put("jitterThrougput",
							speedConfig.getLong("jitterThrougput"));
					value.put("maxTestTime",
							speedConfig.getLong("maxTestTime"));
					value.put("minTestTime",
							speedConfig.getLong("minTestTime"));

					String urlFormat;
					long payloadSize;

					// The upload payload is 50 × 1024 × 1000 = 51,200,000 bytes per entry.
					// Downloads send 0 and fetch the .data file instead.
					if (TEST_STEP_UPLOAD == testStep) {
						value.put("upload", true);
						payloadSize = 50 * 1024 * 1000;
						urlFormat = "http://%s/uri-for-speed-test-only";
					} else {
						value.put("upload", false);
						payloadSize = 0;
						urlFormat = "http://%s/speed/500000.data";
					}

					int count = 0;
					JSONArray nParamReferences = new JSONArray();

					// Fills one request entry per worker by cycling through the references.
					// Entries are appended, so when there are fewer references than threadCount,
					// later passes reuse the same references. For example, threadCount
					// 4 with 2 references runs two passes and leaves 4 entries. At least one
					// reference is needed to fill any entry; with none the list stays empty.
					do {
						for (int i = 0; i < references.length(); i++) {
							JSONObject reference = (JSONObject) references
									.get(i);
							String url = String.format(urlFormat,
									reference.getString("hostIp"));
							JSONObject paramReferencesItem = new JSONObject();
							paramReferencesItem.put("url", url);
							paramReferencesItem
									.put("payloadSize", payloadSize);
							nParamReferences.put(paramReferencesItem);
							count++;
							if (count >= threadCount) {
								break;
							}
						}
					} while (count < threadCount && references.length() > 0);
					value.put("references", nParamReferences);
				} else {
					Log.e(TAG, "No reference finded!");
					// An existing dialog is shown again rather than rebuilt, so repeated attempts
					// keep one dialog.
					if (getPreferProgress == null) {
						getPreferProgress = new CustomProgressDialog(
								NetDiagMainActivity.this);
						getPreferProgress
								.requestWindowFeature(Window.FEATURE_NO_TITLE);
						getPreferProgress
								.setMessage(getString(Res.getIdByName(
										getApplication(), "string",
										"calbelix_geting_refers")));
						getPreferProgress
								.setTitle(NetDiagMainActivity.this
										.getString(Res.getIdByName(
												getApplication(), "string",
												"calbelix_msgbox_title")));

						getPreferProgress
								.setIndeterminate(true);
						getPreferProgress.setCancelable(false);
						getPreferProgress.setOnKeyListener(onKeyListener);
						getPreferProgress.show();
					} else {
						getPreferProgress.show();
					}

					// A timeout watcher is started unless one is still running.
					if (progressDialogThread == null
							|| !progressDialogThread.isAlive()) {
						progressDialogThread = null;
						progressDialogThread = new Thread(new ProgressDialogThread());
						progressDialogThread.start();
					}

					MobileIqApplication app = MobileIqApplication.getInstance();
					if (app.netClientSession.threadCheck != null
							&& app.netClientSession.threadCheck.isAlive()) {
						app.netClientSession.threadCheck.interrupt();
					}
					app.netClientSession.startCheck(netDiagMainActivityInstance);
					value = null;

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return value;
		}

		/**
		 * Only eventType 3 responses are handled; a missing eventType leaves 0 and the message is
		 * ignored. A step report updates the speeds before the bar is redrawn. A completion report
		 * redraws first and then advances or finishes the test.
		 */
		public void onTestAgentMessage(JSONObject message) {
			int eventType = 0;
			try {
				eventType = message.getInt("eventType");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
			if (eventType == 3) { // response
				JSONObject data = null;
				String method = null;
				try {
					data = message.getJSONObject("data");
					method = data.getString("method");
				} catch (JSONException e) {
					Log.e("TAG", e.getMessage());
				}

				try {
					if (method.equals("reportSpeedTestStep")) { // 步骤报告
						JSONObject parameter = data.getJSONObject("parameter");
						int runId = parameter.getInt("runId");
						int step = parameter.getInt("step");
						int total = parameter.getInt("total");
						JSONObject stepData = parameter.getJSONObject("stepData");
						onTrafficTestStep(runId, true, step, total, stepData);
						showProgress();

					} else if (method.equals("reportSpeedTestCompleted")) {

						showProgress();
						// 步骤完成
						JSONObject parameter = data.getJSONObject("parameter");
						int runId = parameter.getInt("runId");
						int errorCode = parameter.getInt("errorCode");
						JSONObject result = parameter.getJSONObject("result");
						onTrafficTestCompleted(runId, errorCode, result);

					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		/**
		 * Multiplies the step speed by 8 and queues it for the current phase only. A speed of
		 * 125000 becomes 1,000,000 and joins downSpeeds during download. Steps in any other phase
		 * are ignored.
		 */
		public void onTrafficTestStep(int runId, boolean valid, int step,
				int total, JSONObject stepData) {
			if (TEST_STEP_UPLOAD == testStep) {
				try {
					speedUp = stepData.getLong("speed") * 8;
					upSpeeds.add(speedUp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (TEST_STEP_DOWNLOAD == testStep) {
				try {
					speedDown = stepData.getLong("speed") * 8;
					downSpeeds.add(speedDown);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Chains the phases: a ping completion stores delay and loss and requests the upload, and
		 * an upload completion requests the download. A download completion finishes the UI and
		 * sends the report. A cancel completion shows the cancel tip and returns without
		 * reporting.
		 */
		public void onTrafficTestCompleted(int runId, int errorCode,
				JSONObject result) {

			if (TEST_STEP_PING == testStep) { // ping
				try {
					delay = result.getLong("avgDelay");
					lossPercent = result.getInt("lossPercent");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				testStep = TEST_STEP_UPLOAD;

				JSONObject parameter = GetSpeedTestRequest();

				if (MobileIqApplication.getInstance().testAgent != null) {
					MobileIqApplication.getInstance().testAgent
							.createSpeedTest(1000,
									parameter);
				}
				testStartTime = System.currentTimeMillis();
			}

			else if (TEST_STEP_UPLOAD == testStep) { // upload
				testStep = TEST_STEP_DOWNLOAD;
				JSONObject parameter = GetSpeedTestRequest();
				MobileIqApplication.getInstance().testAgent.createSpeedTest(
						1000, parameter);
				testStartTime = System.currentTimeMillis();

			} else {
				if (TEST_STEP_DOWNLOAD == testStep) { // download
					cancelTestComplete = true;
					starttestbtn.setVisibility(View.VISIBLE);
					canceltestbtn.setVisibility(View.GONE);

					// When mIsTesting was already cleared, the bar is reset to 0. Otherwise the
					// bar and the chart's last point are set to 100.
					if (!mIsTesting) {
						mProgress = 0;
						mTestSituationBar.setProgress(mProgress);
					} else {
						mProgress = 100;
						mTestSituationBar.setProgress(mProgress);
						chatview.addData(speedDown / 8, 100);
					}
					mIsTesting = false;
				} else if (TEST_STEP_CANCEL_BY_USER == testStep) { // cancel
					starttestbtn.setVisibility(View.VISIBLE);
					canceltestbtn.setVisibility(View.GONE);
					String strCancelInfo = getString(Res.getIdByName(getApplication(), "string",
							"calbelix_cancel_test_info"));
					if (mbChangeNetwork) {
						strCancelInfo = getString(Res.getIdByName(getApplication(), "string",
								"calbelix_cancel_test_info_chang_network"));
					}
					showServerResult(strCancelInfo);
					return;
				}
				// Only a finished download reaches this point; the cancel branch returned earlier.
				testComplete = true;
				reportTestResult(errorCode);
			}

		}

		/**
		 * Zero or negative speeds in both directions mark the network as abnormal. The first two
		 * characters are tinted red, so that string needs at least two characters, and a dialog
		 * offers diagnosis. Otherwise, the download speed picks a tip level. In both cases a
		 * report is built and committed through the net client session.
		 */
		public void reportTestResult(int errorCode) {
			// 设置速度级别
			chatview.CompeleteDraw();
			// 设置网络状态
			if (speedUp <= 0 && speedDown <= 0) {
				String strText = netDiagMainActivityInstance.getString(Res
						.getIdByName(getApplication(), "string",
								"calbelix_net_unnormal"));
				SpannableStringBuilder style = new SpannableStringBuilder(
						strText);
				style.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				networkState.setText(style);
				calbelixNetStateIcon.setImageResource(Res.getIdByName(
						getApplication(), "drawable", "calbelix_icon_unnromal"));
				calbelixNetStateIcon.setVisibility(View.VISIBLE);
				String strNetUnnormalTip = getString(Res.getIdByName(
						getApplication(), "string", "calbelix_network_unnormal_tip"));
				showServerResult(strNetUnnormalTip);
				CustomDialog.Builder builder = new CustomDialog.Builder(NetDiagMainActivity.this);
				builder.setMessage(netDiagMainActivityInstance.getString(Res
						.getIdByName(getApplication(), "string",
								"calbelix_networkerrorfocus")));
				builder.setTitle(netDiagMainActivityInstance.getString(Res
						.getIdByName(getApplication(),
								"string", "calbelix_msgbox_title")));
				builder.setPositiveButton(
						netDiagMainActivityInstance.getString(Res
								.getIdByName(getApplication(), "string",
										"calbelix_on_ok_btn")),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(NetDiagMainActivity.this, WifiDiagnosisActivity.class);
								startActivity(intent);
							}
						});
				builder.setNegativeButton(netDiagMainActivityInstance.getString(Res
						.getIdByName(getApplication(), "string",
								"calbelix_on_cancel_btn")),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				networkState.setText(netDiagMainActivityInstance.getString(Res
						.getIdByName(getApplication(), "string",
								"calbelix_net_normal")));
				calbelixNetStateIcon.setImageResource(Res.getIdByName(
						getApplication(), "drawable", "calbelix_icon_normal"));
				calbelixNetStateIcon.setVisibility(View.VISIBLE);
				int nLevel = chatview.getSpeedTestLevel(speedDown / 8);
				calbelixTestRresultTip.setText(mSpeedResultTip[nLevel]);
				calbelixTestRresultTip.setTextColor(getResources().getColor(
						Res.getIdByName(getApplication(), "color",
								"calbelix_green1")));
				calbelixTestRresultTip.setVisibility(View.VISIBLE);
			}

			// 设置上传和下载
			JSONObject value = new JSONObject();
			JSONObject result = new JSONObject();
			try {
				value.put("testType", 1000);
				value.put("destName", hostAddress); // ip or name
				value.put("destIp", hostAddress);
				result.put("uploadThroughput", speedUp / 8);
				result.put("downloadThroughput", speedDown / 8);
				result.put("avgDelay", delay);
				result.put("lossPercent", lossPercent);
				value.put("result", result);
				value.put("mobileAgentStatus", SystemManager.getInstance()
						.getSystemStatus());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			}

			MobileIqApplication.getInstance().netClientSession
					.startCommitTestReport(errorCode, value);
		}

		/**
		 * Parses the commit response. Only errorCode 0 produces a serial string, built from
		 * resultId with test type 1000 and kept in strShowResultId. Text that does not parse is
		 * logged and ignored.
		 */
		public void showSerialId(String strValue) {
			Log.d(TAG, strValue);
			if (strValue != null) {
				try {
					JSONObject response = new JSONObject(strValue);
					int respondErrorCode = response.getInt("errorCode");

					if (respondErrorCode == 0) {
						long resultId = response.getLong("resultId");
						String strResultId = Utils.getInstance()
								.encodeTestSerialId(true, 1000, resultId);
						strShowResultId = getString(Res.getIdByName(
								getApplication(), "string",
								"calbelix_test_serial_id"))
								+ ": " + strResultId;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		/**
		 * Creates the chart sized to the display and appends it to the container. Each call adds
		 * another view.
		 */
		public void showChatView() {
			chatview = new SpeedTestChatView(netDiagMainActivityInstance);
			chatview.SetInfo(SystemManager
					.getInstance().getDisplayPx(netDiagMainActivityInstance));

			calbelixTestChatview.addView(chatview);
			calbelixTestChatview.invalidate();
		}

		/**
		 * Shows red tip text, used for failure, timeout and cancel messages.
		 */
		public void showServerResult(String strInfo) {
			calbelixTestRresultTip.setText(strInfo);
			// 设置红色
			calbelixTestRresultTip.setTextColor(getResources().getColor(
					Res.getIdByName(getApplication(), "color",
							"calbelix_red")));
			calbelixTestRresultTip.setVisibility(View.VISIBLE);
		}

		/**
		 * While a test runs, it only shows a toast. Otherwise it exits the application through
		 * both exit calls. It returns false on both paths.
		 */
		public boolean backAndCacelTest() {
			boolean bBack = false;
			if (this.isTesting()) {
				Toast.makeText(NetDiagMainActivity.this, netDiagMainActivityInstance.getString(Res
						.getIdByName(getApplication(), "string",
								"calbelix_testing_back")), Toast.LENGTH_SHORT)
						.show();
			} else {
				MobileIqApplication.getInstance().exit();
				MobileIqApplication.getInstance().exitAll();
				bBack = false;
			}
			return bBack;
		}

		class AniListener implements Animation.AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// While a test runs and no download completion has been seen, each finished
				// animation posts pointerRun again. This forms a loop that drains one queued speed
				// per turn.
				if (mIsTesting && !cancelTestComplete) {
					pointerHandler.post(pointerRun);
					showProgress();
				}
				// After completion, empty queues stop the loop, hide the bar and clear mIsTesting.
				if (testComplete && upSpeeds.size() == 0
						&& downSpeeds.size() == 0) {
					pointerHandler.removeCallbacks(pointerRun);
					mTestSituationBar.setVisibility(View.GONE);
					mIsTesting = false;
				}
				if (!mIsTesting) {
					System.currentTimeMillis();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}

		/**
		 * Takes at most one upload value per run, and one download value only when no upload
		 * values remain. It then sends toDegree to pointerHandler. toDegree is reset to 0 only at
		 * step 0.
		 */
		Runnable pointerRun = new Runnable() {

			@Override
			public void run() {
				Message msg = pointerHandler.obtainMessage();

				if (testStep == 0) {
					toDegree = 0f;
				}
				if (upSpeeds.size() > 0) {
					long result = upSpeeds.poll();
					Utils.getInstance().formatSpeed(result, true,
							false);
				}
				if (upSpeeds.size() == 0) {
					if (downSpeeds.size() > 0) {
						long result = downSpeeds.poll();
						String value = Utils.getInstance().formatSpeed(result, true,
								false);
						Log.d(TAG, "pointerRun " + "downSpeeds > 0("
								+ toDegree + " " + value + ")");
					}
				}

				Bundle bundle = new Bundle();
				bundle.putFloat("toDegree", toDegree);
				msg.setData(bundle);
				pointerHandler.sendMessage(msg);
			}
		};
		/**
		 * Builds a 300 ms rotation around the view centre that keeps its end position. AniListener
		 * is attached so that the end of the rotation drives the next pointerRun.
		 */
		Handler pointerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle myBundle = msg.getData();
				float todegree = myBundle.getFloat("toDegree");
				mPointerAnimation = new RotateAnimation(mFromDegree, todegree,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mPointerAnimation.setDuration(300);
				mPointerAnimation.setFillAfter(true);
				mPointerAnimation.setAnimationListener(new AniListener());
				mFromDegree = todegree;
			}
		};

		/**
		 * Returns false so the dialog's default key handling still runs after the back press
		 * closes it.
		 */
		private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissDialog();
				}
				return false;
			}
		};
	}
	
	/**
	 * Watches the reference-loading dialog, polling once a second. If the dialog closes within 20
	 * s, the watcher ends silently. If it is still open after 20 s, MSG_PROGRESS_DIALOG is posted.
	 * An interrupted sleep restarts the loop, so onDestroy nulls getPreferProgress before
	 * interrupting, and the next check then ends the loop.
	 */
	public class ProgressDialogThread implements Runnable{
		@Override
		public void run() {
			long begin = System.currentTimeMillis();
			while (true) {
				try {
					if (getPreferProgress != null
							&& getPreferProgress.isShowing()
							&& System.currentTimeMillis() - begin <= 20000) {
						Thread.sleep(1000);
						continue;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
			if (getPreferProgress != null && getPreferProgress.isShowing()) {
				Message messageOne = new Message();
				messageOne.what = MSG_PROGRESS_DIALOG;
				if (mHandler != null) {
					mHandler.sendMessage(messageOne);
				}
			}
		}
	}

	/**
	 * Shared by the UI thread and the watcher thread. A null value means no loading dialog is
	 * pending.
	 */
	private CustomProgressDialog getPreferProgress = null;

	/**
	 * Set when the user picks a network in the chooser; connectionReceiver then starts the test at
	 * the next broadcast with connectivity. It is cleared by that start, by startSpeedTest, by
	 * onPause, by a back press in the transfer dialog and by a transfer timeout.
	 */
	private boolean g_bStartSpeedTest = false;

	/**
	 * Holds the watcher started by GetSpeedTestRequest. A second watcher is not started while this
	 * one is alive, and onDestroy can interrupt it.
	 */
	private Thread progressDialogThread = null;

	private boolean mOpenGps = false;
	/**
	 * The chooser's pick ("wifi", "apn" or null). mHandler uses it to decide which settings screen
	 * to open when a transfer ends without connectivity.
	 */
	private String mNetworkType = "";
	/**
	 * Last network type seen ("wifi", "apn" or null), compared by connectionReceiver to detect
	 * changes.
	 */
	private String mNowNetworkType = null;

	/**
	 * Created while the activity is built, so it runs on that thread's looper. Callbacks from
	 * other paths reach SpeedTest and the views only through this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int step, status;
			String info;
			switch (msg.what) {
			case MSG_NETCLIENT:
				step = msg.arg1;
				status = msg.arg2;
				info = (String) msg.obj;

				// With status 1, step 0 closes the loading dialog and stops. Steps 1 to 3 reload
				// the reference label, show the failure tip, and replace an open loading dialog
				// with one that offers diagnosis. Status 0 has no handling.
				if (status == 1) {
					switch (step) {
					case 0:
						if (getPreferProgress != null) {
							getPreferProgress.cancel();
							getPreferProgress = null;
						}
						return;
					case 1:
					case 2:
					case 3:
						if (testSpeed != null) {
							testSpeed.setReferencePoint();
						}
						String errInfo = getString(Res.getIdByName(
								getApplication(), "string",
								"calbelix_geting_refers_failed"));
						if (testSpeed != null) {
							testSpeed.showServerResult(errInfo);
						}
						if (getPreferProgress != null) {
							getPreferProgress.cancel();
							getPreferProgress = null;
							CustomDialog.Builder builder = new CustomDialog.Builder(NetDiagMainActivity.this);
							builder.setMessage(netDiagMainActivityInstance.getString(Res.getIdByName(getApplication(), "string", "calbelix_geting_refers_failed_diag")));
							builder.setTitle(netDiagMainActivityInstance.getString(Res
									.getIdByName(getApplication(),
											"string", "calbelix_msgbox_title")));
							builder.setPositiveButton(
									netDiagMainActivityInstance.getString(Res
											.getIdByName(getApplication(), "string",
													"calbelix_on_ok_btn")),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(NetDiagMainActivity.this, WifiDiagnosisActivity.class);
											startActivity(intent);
										}
									});
							builder.setNegativeButton(netDiagMainActivityInstance.getString(Res
											.getIdByName(getApplication(), "string",
													"calbelix_on_cancel_btn")),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
						break;
					default:
						break;
					}
				}
				if (status == 0) {
					switch (step) {
					default:
						break;
					}
				}
				if (status == 2) {
					switch (step) {
					// The references are now available. If the loading dialog is still showing, a
					// test was waiting for them, so the dialog is closed and the test starts
					// again. If the dialog exists but is hidden, it is only discarded.
					case 3:
						testSpeed.setReferencePoint();
						if (getPreferProgress != null
								&& getPreferProgress.isShowing()) {
							getPreferProgress.cancel();
							getPreferProgress = null;
							testSpeed.startSpeedTest(false);
						} else if (getPreferProgress != null) {
							getPreferProgress.cancel();
							getPreferProgress = null;
						}
						break;
					// Step 8 carries the commit response text, which showSerialId parses.
					case 8:
						if (testSpeed != null) {
							testSpeed.showSerialId(info);
						}
						break;
					default:
						break;
					}
				}
				break;
			case MSG_TESTAGENT:
				JSONObject message = (JSONObject) msg.obj;
				if (testSpeed != null) {
					testSpeed.onTestAgentMessage(message);
				}
				break;
			// The watcher's 20 s limit passed: the loading dialog is closed and a timeout tip is
			// shown.
			case MSG_PROGRESS_DIALOG:
				if (getPreferProgress != null) {
					getPreferProgress.cancel();
					getPreferProgress = null;
				}
				String errorInfo = getString(Res.getIdByName(getApplication(),
						"string", "calbelix_geting_refers_timeout"));
				if (testSpeed != null) {
					testSpeed.showServerResult(errorInfo);
				}				
				break;
			case WifiDiagnosisActivity.TRANSFER_NETWORK_FINISHED:
				if (netDiagMainActivityInstance != null) {
					// Lets the change broadcast caused by this switch pass without cancelling a
					// running test.
					netDiagMainActivityInstance.testSpeed.mbOpenNetworkClient = true;
				}
				dismissDialog();
				// If the switch still left no connectivity, the user is sent to settings instead.
				// Airplane mode goes first, then Wi-Fi or wireless settings according to the
				// chosen type.
				if (!SystemManager.getInstance().isConnectivity()) {
					if (SystemManager.getInstance()
							.getAirplaneMode(netDiagMainActivityInstance.getApplicationContext())) {
						Log.i(TAG, " airplane mode");
						Intent intent = null;
						// Below API 17 the specific settings screen is opened; from 17 on, the
						// general settings screen is opened.
						if (Build.VERSION.SDK_INT < 17) {
							intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						} else {
							intent = new Intent(Settings.ACTION_SETTINGS);
						}
						startActivity(intent);
						break;
					}
					String strNetType = getNetworkType();
					if (mNetworkType != null) {
						strNetType = mNetworkType;
					}
					if (strNetType != null && strNetType.equals("wifi")) {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					} else if (strNetType != null && strNetType.equals("apn")) {
						Intent intent = null;
						if (Build.VERSION.SDK_INT < 17) {
							intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent(Settings.ACTION_SETTINGS);
						}
						startActivity(intent);
					}
				}
				break;
			case WifiDiagnosisActivity.TRANSFER_NETWORK_TIMEOUT:
				Log.i(TAG, "TRANSFER_NETWORK_TIMEOUT time out");
				// The dialog stays open with a timeout message; only the pending start is dropped.
				if (transferNetProgress != null && transferNetProgress.isShowing()) {
					transferNetProgress.setMessage(getString(Res.getIdByName(
							getApplication(), "string", "calbelix_network_wifi_timeout")));
				}
				g_bStartSpeedTest = false;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Discussion：网络状态改变
	 **/
	public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast counts as a change unless the new type equals the stored one, and a null
			// type (no connection) always counts. For example, stored "wifi" and new "apn" is a
			// change; "wifi" then "wifi" is not.
			String strNewNetworkType = getNetworkType();
			boolean bNetChange = true;
			if (strNewNetworkType != null && strNewNetworkType.equals(mNowNetworkType)) {
				bNetChange = false;
			}
			mNowNetworkType = strNewNetworkType;

			if (testSpeed != null) {
				testSpeed.updateNetworkInfo(false, bNetChange);
				// A start requested through the chooser waits here until a broadcast arrives while
				// the device has connectivity.
				if (g_bStartSpeedTest) {
					if (SystemManager.getInstance().isConnectivity()) {
						testSpeed.startSpeedTest(false);
						g_bStartSpeedTest = false;
					}
				}
			}

			// The same broadcast also refreshes the diagnosis screen and starts its pending
			// diagnosis once connected.
			if (WifiDiagnosisActivity.wifiDiagnosisActivityInstance != null) {
				WifiDiagnosisActivity.wifiDiagnosisActivityInstance.updateUiByNetType(bNetChange);
				if (WifiDiagnosisActivity.wifiDiagnosisActivityInstance.g_bStartDiagnosis) {
					if (SystemManager.getInstance().isConnectivity()) {
						WifiDiagnosisActivity.wifiDiagnosisActivityInstance.startDiagnosisByUser();
						WifiDiagnosisActivity.wifiDiagnosisActivityInstance.g_bStartDiagnosis = false;
					}
				}
			}
		}
	};

	/**
	 * Discussion：过滤返回按键
	 */
	public DialogInterface.OnKeyListener onKeyListenerForNet = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Backing out of the transfer dialog also cancels the pending test start, so a later
			// connection does not begin a test unasked.
			if (keyCode ==  KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
				g_bStartSpeedTest = false;
				dismissDialog();  
            }  
			return false;
		}
	};

	/**
	 * Order matters: the layout and the static instance come before init, because
	 * SpeedTest.initialize finds views and passes the instance to startCheck. The receiver is
	 * registered last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(Res.getIdByName(getApplication(), "layout", "calbelix_net_diagnosis_main"));
		 netDiagMainActivityInstance = this;
		 context = this;
		
		 // Replaces the default handler for every thread in the process: an uncaught exception is
		 // printed, logging is stopped, this activity finishes, and the previous handler is called.
		 final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		 Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ex.printStackTrace();
				if (logcat != null) {
					logcat.stop();
				}
				finish();
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		 });
		
		Log.i(TAG, "onCreate");
		MobileIqApplication.getInstance().init(this);
		init();
		// Added to the application's activity list; onDestroy removes it.
		MobileIqApplication.getInstance().mActivityList.add(this);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, intentFilter);
	}

	private TestAgent testAgent = null;
	public SpeedTest testSpeed = null;
	
	/**
	 * Discussion：打开和完成提示窗口的关闭
	 */
	public void dismissDialog() {
		if (transferNetProgress != null && transferNetProgress.isShowing()) {
			transferNetProgress.cancel();
			transferNetProgress = null;
		}
	}
	
	/**
	 * Discussion：wifi网络启动窗口 Comments：网络启动未启动时会提示用户启动
	 * 
	 * @return 是否设置wifi网络
	 */
	public boolean setNetworkDialog() {
		dialogShowResult = false;
		new AlertDialog.Builder(this) // 创建对话框
				.setTitle(
						Res.getIdByName(getApplication(), "string",
								"calbelix_start_network_for_diagnosis"))
				.setItems(
						Res.getIdByName(getApplication(), "array", "calbelix_netlist"),
						new DialogInterface.OnClickListener() {
							// 设置项目点击监听器
							public void onClick(DialogInterface dialog, int which) { // 重写onClick方法
								if (0 == which) {
									mNetworkType = "wifi";
								} else if (1 == which) {
									mNetworkType = "apn";
								} else {
									mNetworkType = null;
								}
								dialog.dismiss();
								g_bStartSpeedTest = true;
								showTransferNetDialog(mNetworkType);
								dialogShowResult = true;
							}
						}).show(); // 显示对话框
		return dialogShowResult;
	}
	
	/**
	 * An explicit netType overrides the current type. Null or "wifi" selects the Wi-Fi opening
	 * message and "apn" the wireless one. The existing dialog is reused when present. mHandler is
	 * passed to the network-opening thread, and the handler's TRANSFER_NETWORK cases act on the
	 * codes it delivers.
	 */
	public void showTransferNetDialog(String netType) {
		String strNetType = getNetworkType();
		if (netType != null) {
			strNetType = netType;
		}
		if (transferNetProgress == null) {
			transferNetProgress = new CustomProgressDialog(this);
			transferNetProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (strNetType == null || strNetType == "wifi") {
				transferNetProgress.setMessage(context.getString(Res
						.getIdByName(getApplication(), "string",
								"calbelix_network_wifi_opening")));
			} else if (strNetType == "apn") {
				transferNetProgress.setMessage(context.getString(Res
						.getIdByName(getApplication(), "string",
								"calbelix_network_wirless_opening")));
			}
			transferNetProgress.setTitle(context.getString(Res.getIdByName(
					getApplication(), "string", "calbelix_msgbox_title")));
			transferNetProgress.setIndeterminate(true);
			transferNetProgress.setCancelable(false);
			transferNetProgress.setOnKeyListener(onKeyListenerForNet);
			transferNetProgress.show();
		} else {
			transferNetProgress.show();
		}

		new WifiDiagnosisActivity.NetOpenThread("TransferNet", context, mHandler, strNetType).start();
	}
	
	/**
	 * Returns "wifi" when the connection mode is WIFI, "apn" for any other connected mode, and
	 * null without connectivity. The loop body runs at most once because of the closing break.
	 */
	public static String getNetworkType() {
		String networkType = null;
		while (SystemManager.getInstance().isConnectivity()) {
			boolean networkReady = true;
			if (!networkReady) {
				continue;
			}
			if (SystemManager.getInstance().getNetworkConnectionMode() == "WIFI") {
				networkType = "wifi";
			} else if (SystemManager.getInstance().isConnectivity()
					&& SystemManager.getInstance().getNetworkConnectionMode() != "WIFI") {
				networkType = "apn";
			}
			break;
		}

		return networkType;
	}
	
	/**
	 * 结束检测activity
	 */
	public static void finishMobileIq() {
		if (netDiagMainActivityInstance != null) {
			netDiagMainActivityInstance.finish();
		}
	}
	
	
	private String phoneNum = "10000000000"; // 默认接受短信方
	private final static int SMS_MAX_LEN = 130; // 短信最大长度固定值
	/**
	 * Used as the two-digit group tag in split messages. SendCalbelixMessage resets it to 10 once
	 * it exceeds 90 and then increments it, so sent values run from 11 to 91.
	 */
	private int messageIndex = 10; // 短信索引，每占用2位
	private String SMSTAG = "SMSTAG";
	
	/**
	 * Sends the text to the number stored under destinedPhoneNum in the mobileIqConfig
	 * preferences, falling back to the field's value. Text of up to 130 characters goes as one
	 * message with a fixed prefix. Longer text is cut into 130-character parts, each tagged with
	 * the group index, the total count and its own position, all as two digits. Every part is sent
	 * with the same sentPI. It returns true on every path.
	 */
	public boolean SendCalbelixMessage(String strSmsInfo, PendingIntent sentPI){
		if(messageIndex > 90) // 为了使短信索引不超过两位
			messageIndex = 10;
		messageIndex++;
		SmsManager smsManager = SmsManager.getDefault();
		String strMessageInfo = strSmsInfo;
		int lengthOfinfo = strMessageInfo.length();
		if (lengthOfinfo <= SMS_MAX_LEN) { // 小于等于130的短信不用分割
			strMessageInfo = "+@500101" + strMessageInfo;
			SharedPreferences settings = getSharedPreferences("mobileIqConfig",
					MODE_PRIVATE);
			phoneNum = settings.getString("destinedPhoneNum", phoneNum); // 如果没有设置，手机号码为默认号码
			settings.getInt("workMode", 20);
			Log.i(SMSTAG, "send message is" + strMessageInfo);
			smsManager.sendTextMessage(phoneNum, null, strMessageInfo, sentPI,
					null);
		} else { // 大于130的需要拆分并为所有短信标号同一标识
			int totalSmsNum = 0;
			int indexNum = 0;
			String sendMessageInfo = strMessageInfo;
			BigDecimal bigdecimal = new BigDecimal(strMessageInfo.length());
			BigDecimal bigLength = new BigDecimal(130);
			// Example: 300 characters give 300 / 130 = 2 full parts, and the remainder of 40 adds
			// a third. The parts are [0,130), [130,260) and [260,300).
			BigDecimal bigTotalNum = bigdecimal.divideToIntegralValue(bigLength); // strMessageInfo.length()中有多少个130
			String tempTotalSmsNum = bigTotalNum.toString(); // 转换为String类型
			totalSmsNum = Integer.parseInt(tempTotalSmsNum);
			if (strMessageInfo.length() % SMS_MAX_LEN != 0) {
				totalSmsNum++; // 加上一个不足130的短信
			}
			Log.i(SMSTAG, "the message is " + strMessageInfo); 
			for (int i = 1; i <= totalSmsNum; i++) {
				indexNum = i;
				if (indexNum == totalSmsNum) { // 最后一条短信特殊处理
					sendMessageInfo = strMessageInfo.substring(
							(indexNum - 1) * 130, strMessageInfo.length());
				} else
					sendMessageInfo = strMessageInfo.substring(
							(indexNum - 1) * 130, indexNum * 130);
				// 加入短信编号
				String sMessageNum = "";
				String sMessageIndexNum = "";
				if (totalSmsNum < 10) {
					sMessageNum = "0" + totalSmsNum;
				} else {
					sMessageNum = "" + totalSmsNum;
				}
				if (indexNum < 10) {
					sMessageIndexNum = "0" + indexNum;
				} else
					sMessageIndexNum = "" + indexNum;
				// With messageIndex 12, the second of 3 parts begins "+@120302" followed by its
				// 130 characters.
				sendMessageInfo = "+@" + messageIndex + sMessageNum
						+ sMessageIndexNum + sendMessageInfo;
				Log.i(SMSTAG, "message is "+ sendMessageInfo);
				SharedPreferences settings = getSharedPreferences("mobileIqConfig",
						MODE_PRIVATE);
				phoneNum = settings.getString("destinedPhoneNum",
						phoneNum); // 如果没有设置，手机号码为默认号码
				settings.getInt("workMode", 20);
				smsManager.sendTextMessage(phoneNum, null, sendMessageInfo,
						sentPI, null);
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String.format("requestCode %d, resultCoode %d", requestCode, resultCode);
	}

	/**
	 * Registers this activity with the agent, creates SpeedTest only once, initializes it, and
	 * starts TestAgentService, which onDestroy stops.
	 */
	private void init() {
		testAgent = MobileIqApplication.getInstance().testAgent;
		if (testAgent != null) {
			testAgent.addNotify(this);
		}
		if (testSpeed == null) {
			testSpeed = new SpeedTest();
		}
		testSpeed.initialize();
				
		// 启动服务
		Intent startIntent = new Intent(this, TestAgentService.class);
		startService(startIntent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i(TAG, "onResume");

		// Labels only: with both flags false, updateNetworkInfo returns before touching the test
		// results.
		if (testSpeed != null) {
			testSpeed.updateNetworkInfo(false, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i(TAG, "onDestroy");

		Intent stopIntent = new Intent(this, TestAgentService.class);
		stopService(stopIntent);
		MobileIqApplication.getInstance().mActivityList.remove(this);
		// The agent is the application's and outlives this screen, so init's listener goes here.
		if (testAgent != null) {
			testAgent.delNotify(this);
		}
		// getPreferProgress is nulled before the interrupt so that the watcher's loop ends instead
		// of sleeping again.
		if (progressDialogThread != null) {
			getPreferProgress = null;
			progressDialogThread.interrupt();
			progressDialogThread = null;
		}
		if (connectionReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; that case is logged and the reference is kept.
				unregisterReceiver(connectionReceiver);
				connectionReceiver = null;
			} catch (IllegalArgumentException ie)
			{ ie.printStackTrace(); }
		}
		netDiagMainActivityInstance = null;
		if (logcat != null) {
			logcat.stop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");

		if (testSpeed != null) {
			// A pending start from the chooser is dropped when the screen leaves the foreground,
			// so a connection made elsewhere does not start a test.
			g_bStartSpeedTest = false;
		}
	}

	@Override
	public void onAgentConnect(boolean isAborted) {
		
	}

	@Override
	public void onAgentDisconnect() {

	}

	@Override
	public boolean onAgentMessage(JSONObject message) {
		// Posts the agent's message to mHandler so it is processed on the handler's thread. It
		// returns false.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MSG_TESTAGENT, message);
			msg.sendToTarget();
		}
		return false;
	}

	@Override
	public boolean onAgentReportResult(JSONObject testResults) {
		return false;
	}

	@Override
	public void onTimer() {

	}

	@Override
	public void onNetClient(int step, int status, String info) {
		// Forwards step, status and info to mHandler, where the MSG_NETCLIENT case acts on them.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MSG_NETCLIENT, step, status,
					info);
			msg.sendToTarget();
		}
	}

	/**
	 * Enables location now and again every 2 minutes over a span of one year, 60 × 1000 × 60 × 24
	 * × 365 = 31,536,000,000 ms. A timer that already exists is not replaced.
	 */
	private void startGetLocation() {
		AgentLocationManager.getInstance().enableLocation();
		long millisInFuture = 60L * 1000 * 60 * 24 * 365; // 一年
		long countDownInterval = 2 * 60 * 1000;
		if (getLocationTimer == null) {
			getLocationTimer = new CountDownTimer(millisInFuture,
					countDownInterval) {

				@Override
				public void onTick(long millisUntilFinished) {
					AgentLocationManager.getInstance().enableLocation();
				}

				@Override
				public void onFinish() {
				}
			};
			getLocationTimer.start();
		}
	}

	private void stopGetLocation() {
		if (getLocationTimer != null) {
			getLocationTimer.cancel();
		}
		AgentLocationManager.getInstance().disableLocation();
	}

	/**
	 * Joins the client's location name and the operator's shortName with a space. If either key is
	 * missing, the value reached so far is returned, which is null or the location name alone.
	 */
	private String getLocation() {
		JSONObject jsonClient = MobileIqApplication.getInstance()
				.netClientSession.jsonClient;
		String locationName = null;
		try {
			locationName = jsonClient.getJSONObject("location").getString(
					"name");
			locationName = locationName
					+ " "
					+ jsonClient.getJSONObject("operator").getString(
							"shortName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return locationName;
	}

	/**
	 * Reads hostIp from the client JSON and returns null when it is absent.
	 */
	private String getINetIpAddress() {
		JSONObject jsonClient = MobileIqApplication.getInstance()
				.netClientSession.jsonClient;
		String serverName = null;
		try {
			serverName = jsonClient.getString("hostIp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return serverName;
	}

	private String getServerName() {
		JSONObject jsonClient = MobileIqApplication.getInstance()
				.netClientSession.jsonForwardServer;
		String serverName = null;
		try {
			serverName = jsonClient.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return serverName;
	}

	private String getServerAddress() {
		String serverAddress = MobileIqApplication.getInstance()
				.netClientSession.forwardServer;
		return serverAddress;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, backAndCacelTest either shows a toast or exits. Since it returns
		// false, this method returns false before reaching the exit calls and super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && testSpeed != null) {
			if (!testSpeed.backAndCacelTest()) {
				return false;
			}
			MobileIqApplication.getInstance().exit();
			MobileIqApplication.getInstance().exitAll();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
