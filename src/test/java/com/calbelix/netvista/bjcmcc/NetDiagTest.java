/*
 * Drives the network-diagnosis module under Robolectric. The tests cover NetDiagMainActivity's
 * speed test, the Wi-Fi and APN diagnosis screens, the settings screen and TestAgentService,
 * working against a ReferenceServer that serves test traffic and a DiagnosisServer that hands out
 * configuration and collects uploaded results. Both servers start once for the class, and the app
 * finds them, along with the DNS and operator probe addresses, through system properties; any test
 * that changes a property or the center's data restores it in finally. device() sets up a
 * connected Wi-Fi phone before each test, and leave() tears the module and agent down afterwards.
 * waitFor pumps the main looper while background work runs, so UI assertions come after it
 * returns.
 */
package com.calbelix.netvista.bjcmcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelix.netvista.bjcmcc.app.MobileIqApplication;
import com.calbelix.netvista.bjcmcc.app.NetDiagMainActivity;
import com.calbelix.netvista.bjcmcc.app.SettingActivity;
import com.calbelix.netvista.bjcmcc.app.WifiDiagnosisActivity;
import com.calbelix.netvista.bjcmcc.app.custom.SpeedTestChatView;
import com.calbelix.netvista.bjcmcc.common.NetClientSession;
import com.calbelix.netvista.bjcmcc.testagent.TestAgentService;
import com.calbelix.netvista.bjcmcc.utils.Utils;
import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.calbelix.DiagnosisServer;
import standin.calbelix.ReferenceServer;
import standin.calbelix.TestAgentStandIn;

/**
 * The network-diagnosis module. All of its tests are in this one class (one Robolectric
 * configuration), because the test agent's native library loads into one class loader only.
 */
@RunWith(AppTestRunner.class)
public class NetDiagTest {
	/**
	 * Nothing is expected to listen on loopback port 1, so requests to this URL fail; tests use it
	 * wherever a server must be unreachable.
	 */
	private static final String CLOSED = "http://127.0.0.1:1/";
	/**
	 * Both servers are shared by every test: center.results is cleared per test in device, and
	 * tests that alter the center's data put it back in finally.
	 */
	private static ReferenceServer reference;
	private static DiagnosisServer center;
	private Context app;
	/**
	 * Set by openModule; leave destroys it unless the test already has.
	 */
	private ActivityController<NetDiagMainActivity> main;
	private ServiceController<TestAgentService> agentService;

	@BeforeClass
	public static void standIns() throws Exception {
		reference = new ReferenceServer();
		center = new DiagnosisServer();
		// The speed test waits for this reference name to appear in the server label.
		center.addReference(1, "本机参考服务器", reference.hostIp());
		JSONObject speed = center.mobileIq.getJSONObject("speedtest");
		// These time limits reach the agent through the speedtest config that the center serves.
		speed.put("maxTestTime", 1500000L).put("minTestTime", 1000000L);
		System.setProperty("calbelix.center.url", center.url());
		// The first HTTP probe reaches the reference server and the second goes to CLOSED, so a
		// diagnosis passes on the first probe unless a test changes http1.
		System.setProperty("calbelix.http1.url", "http://" + reference.hostIp() + "/");
		System.setProperty("calbelix.http2.url", CLOSED);
		// The DNS host and both operator addresses point at loopback, so those diagnosis rows can
		// pass without any outside network.
		System.setProperty("calbelix.dns.host", "127.0.0.1");
		System.setProperty("calbelix.cmcc.ip1", "127.0.0.1");
		System.setProperty("calbelix.cmcc.ip2", "127.0.0.1");
	}

	@AfterClass
	public static void stopStandIns() {
		reference.stop();
		center.stop();
		Thread.setDefaultUncaughtExceptionHandler(null); // NetDiagMainActivity sets one for the process
	}

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Sets up a connected Wi-Fi device whose SSID, address, DHCP data and SIM feed the labels
		// and diagnosis rows that the tests check.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("test-ap");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = ip(192, 168, 1, 1);
		dhcp.dns1 = ip(192, 168, 1, 1);
		dhcp.dns2 = ip(192, 168, 1, 2);
		shadowOf(wm).setDhcpInfo(dhcp);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// The operator label checked in the speed test is derived from this SIM operator value.
		shadowOf(tm).setSimOperator("46000");
		// The center is shared across tests, so its results are reset here and size checks count
		// only this test's reports.
		center.results.clear();
	}

	@After
	public void leave() {
		// The static instance is cleared so a diagnosis activity from one test cannot reach the
		// next.
		WifiDiagnosisActivity.wifiDiagnosisActivityInstance = null;
		// The cancel test destroys the module itself, so this step is skipped when the module is
		// already destroyed.
		if (main != null && !main.get().isDestroyed()) {
			MobileIqApplication.getInstance().exit();
			MobileIqApplication.getInstance().exitAll();
			main.destroy();
		}
		// Disconnects the agent so that the next startAgentService waits for a fresh connection.
		TestAgentStandIn.stop();
	}

	private static int ip(int a, int b, int c, int d) {
		// Packs the first octet into the lowest byte, the layout Utils.convertIpaddr2String reads:
		// ip(192, 168, 1, 1) is 192 + 168·256 + 1·65536 + 1·16777216 = 16885952. A last octet of
		// 128 or more wraps to a negative int, as ip(10, 0, 0, 172) does.
		return a | b << 8 | c << 16 | d << 24;
	}

	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no network: the active network becomes null.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until cond holds; fails after ms. */
	private static void waitFor(Callable<Boolean> cond, long ms) throws Exception {
		// Each round first idles the main looper so that UI updates posted by background threads
		// run, then checks cond, so cond is checked at least once even when ms is 0.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			// The assert fails the test once the deadline passes; the 20 ms sleep gives background
			// threads time between checks.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private NetDiagMainActivity openModule() throws Exception {
		// setup takes the activity through create, start and resume, so its startup work has been
		// triggered, including the request to start the agent service.
		main = Robolectric.buildActivity(NetDiagMainActivity.class).setup();
		return main.get();
	}

	/** What the system does for startService: creates the agent service, which starts the agent. */
	private void startAgentService() throws Exception {
		// Takes the service intent the module queued during setup; Robolectric does not create the
		// service on its own.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TestAgentService.class.getName(), started.getComponent().getClassName());
		// Only create is run; the agent must then report connected within 15 s.
		agentService = Robolectric.buildService(TestAgentService.class, started).create();
		waitFor(TestAgentStandIn::connected, 15000);
	}

	private WifiDiagnosisActivity openDiagnosis(NetDiagMainActivity a) {
		a.findViewById(R.id.calbelix_net_diagnosis_button).performClick();
		// The diagnosis activity is built from the very intent the click started, so it receives
		// the same extras it would on a device.
		Intent next = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(WifiDiagnosisActivity.class, next).setup().get();
	}

	/** The detail text of a diagnosis row: "正常" when it passed, the failure otherwise. */
	private static String detail(Activity a, int item) {
		// Uses the View overload of text further down to read inside one row.
		return text(a.findViewById(item), R.id.dgItemDetailText);
	}

	@Test
	public void speedTestRunsThroughTheAgentAndUploadsTheResult() throws Exception {
		NetDiagMainActivity a = openModule();
		startAgentService();
		// The label ends with the reference name once the center's config and server list have
		// loaded.
		waitFor(() -> text(a, R.id.calbelix_test_server_id).endsWith("本机参考服务器"), 15000);
		assertEquals("WIFI", text(a, R.id.calbelix_network_type_value));
		assertEquals("(test-ap)", text(a, R.id.calbelix_wifi_ssid_value));
		assertEquals("运营商: 中国移动", text(a, R.id.calbelix_operator_id));

		a.findViewById(R.id.calbelix_starttestbtn).performClick();
		// The stop button appears synchronously on the click, before any background progress.
		assertEquals(View.VISIBLE, a.findViewById(R.id.calbelix_stoptestbtn).getVisibility());
		// One uploaded report marks the end of the test, and the UI assertions below depend on it
		// having finished.
		waitFor(() -> center.results.size() == 1, 20000);

		assertEquals("正常", text(a, R.id.calbelix_net_state));
		assertTrue(text(a, R.id.calbelix_test_result_tip).startsWith("您的网速像"));
		assertEquals(100, ((ProgressBar) a.findViewById(R.id.calbelix_test_situation_bar)).getProgress());
		ViewGroup chart = (ViewGroup) a.findViewById(R.id.calbelix_test_chat_view);
		assertTrue(((SpeedTestChatView) chart.getChildAt(0)).listX.size() > 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.calbelix_starttestbtn).getVisibility());
		JSONObject report = center.results.get(0);
		assertEquals(reference.hostIp(), report.getString("destIp"));
		long down = report.getJSONObject("result").getLong("downloadThroughput");
		// A positive download throughput and at least 500000 counted by the reference show that
		// real data went through the local server.
		assertTrue(down > 0 && reference.served.get() >= 500000);
	}

	@Test
	public void cancelStopsTheTestAndBackLeavesTheModule() throws Exception {
		NetDiagMainActivity a = openModule();
		startAgentService();
		waitFor(() -> text(a, R.id.calbelix_test_server_id).length() > 0, 15000);
		a.findViewById(R.id.calbelix_starttestbtn).performClick();
		// Waiting until the reference has served something makes the cancel land in the middle of
		// a transfer.
		waitFor(() -> reference.served.get() > 0, 15000);
		a.findViewById(R.id.calbelix_stoptestbtn).performClick();
		waitFor(() -> text(a, R.id.calbelix_test_result_tip).equals("测试已取消"), 15000);
		// A cancelled test uploads nothing.
		assertEquals(0, center.results.size());

		a.findViewById(R.id.calbelix_btn_back).performClick();
		assertTrue(a.isFinishing());
		// Destroying the module and the service here leaves leave with nothing to destroy, and the
		// agent must then be disconnected.
		main.destroy();
		agentService.destroy();
		assertTrue(!TestAgentStandIn.connected());
	}

	/** An idle agent sleeps: its alarm wakes it after the session's test interval. */
	@Test
	public void idleAgentSleepsForTheTestInterval() throws Exception {
		openModule();
		// Turning the reminder on schedules the wake-up alarm that is read below.
		MobileIqApplication.getInstance().testAgent.setReminder(true);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long wake = shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs();
		// The next alarm lies more than one hour (3600000 ms) ahead.
		assertTrue(wake - System.currentTimeMillis() > 60 * 60 * 1000L);
	}

	@Test
	public void configFailureOffersTheDiagnosis() throws Exception {
		// An unreachable center makes the config fetch fail; finally restores the URL for later
		// tests.
		System.setProperty("calbelix.center.url", CLOSED);
		try {
			NetDiagMainActivity a = openModule();
			waitFor(() -> text(a, R.id.calbelix_test_result_tip).equals("获取测试服务器失败"), 15000);
			a.findViewById(R.id.calbelix_starttestbtn).performClick();
			// Waits for a dialog built from the titledialog layout, because until the offer
			// appears the latest dialog may be a different one.
			waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.titledialog) != null, 15000);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("获取测试服务器失败，是否进行网络诊断？", text(offer, R.id.message));
			// Accepting the offer starts the Wi-Fi diagnosis activity.
			offer.findViewById(R.id.positiveButton).performClick();
			assertEquals(WifiDiagnosisActivity.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.setProperty("calbelix.center.url", center.url());
		}
	}

	@Test
	public void withoutNetworkTheChosenWlanIsOpenedUntilTheTimeout() throws Exception {
		// With no active network, starting a test offers a network chooser instead of testing.
		setNetwork(-1);
		NetDiagMainActivity a = openModule();
		a.findViewById(R.id.calbelix_starttestbtn).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WLAN", shadowOf(chooser).getItems()[0].toString());
		shadowOf(chooser).clickOnItem(0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在开启WLAN…", text(progress, R.id.calbelix_message));
		// The shadowed connectivity never reports a connection, so enabling WLAN runs into the
		// timeout; the dialog then closes and Wi-Fi settings open.
		waitFor(() -> text(progress, R.id.calbelix_message).equals("网络开启超时，请手动设置网络"), 20000);
		waitFor(() -> !progress.isShowing(), 10000);
		assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void connectivityChangeRefreshesLabelsAndStartsThePendingTest() throws Exception {
		// Starts without a network and picks WLAN, which leaves a test pending until connectivity
		// returns.
		setNetwork(-1);
		NetDiagMainActivity a = openModule();
		startAgentService();
		a.findViewById(R.id.calbelix_starttestbtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// The connectivity broadcast both refreshes the labels and starts the pending test, which
		// uploads one report.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> center.results.size() == 1, 15000);
		assertEquals("WIFI", text(a, R.id.calbelix_network_type_value));
		assertEquals("正常", text(a, R.id.calbelix_net_state));
	}

	@Test
	public void noUsableReferenceEndsAsAbnormalWithoutHanging() throws Exception {
		// A deep copy of the first reference entry loses its location; finally puts the original
		// back.
		JSONObject saved = center.referenceAgents.getJSONObject(0);
		JSONObject incomplete = new JSONObject(saved.toString());
		// getTopServer drops entries that have no location, as the ranking test below shows, so no
		// reference server is usable.
		incomplete.remove("location");
		center.referenceAgents.put(0, incomplete);
		try {
			NetDiagMainActivity a = openModule();
			startAgentService();
			// Clicking only after the config holds speedtest keeps the run off the config-failure
			// path.
			waitFor(() -> MobileIqApplication.getInstance().netClientSession.jsonConfig.has("speedtest"), 15000);
			a.findViewById(R.id.calbelix_starttestbtn).performClick();
			// The run ends as abnormal instead of waiting forever, and it offers a diagnosis.
			waitFor(() -> text(a, R.id.calbelix_net_state).startsWith("异常"), 15000);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("网络异常，是否进行网络诊断？", text(offer, R.id.message));
		} finally {
			center.referenceAgents.put(0, saved);
		}
	}

	@Test
	public void wifiDiagnosisPassesOnTheFirstHttpProbe() throws Exception {
		WifiDiagnosisActivity d = openDiagnosis(openModule());
		assertEquals("WLAN诊断", text(d, R.id.diagnosis_titile_view));
		d.findViewById(R.id.calbelix_btn_back).performClick();
		// Back starts the main module activity, whose declared launch mode is singleTask, so the
		// existing module instance is reused rather than a second one being stacked on top.
		ActivityInfo back = app.getPackageManager().getActivityInfo(
				shadowOf(d).getNextStartedActivity().getComponent(), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, back.launchMode);
		d.findViewById(R.id.diagnosis_button).performClick();
		// http1 points at the reference server, so the first HTTP probe succeeds and the run
		// reports a healthy network.
		waitFor(() -> text(d, R.id.dgnsResultView).startsWith("您的 WiFi 网络是正常的"), 20000);
		assertEquals("正常", detail(d, R.id.dgnsItemHttp));
		assertTrue(detail(d, R.id.dgnsItemSys).startsWith("当前可用内存"));
	}

	@Test
	public void failedHttpRunsTheWholeChainAndAnEmptyOperatorSlotIsNoPass() throws Exception {
		// With http1 and the third-probe preference both set to CLOSED, and http2 already CLOSED
		// from the class setup, every HTTP probe fails.
		System.setProperty("calbelix.http1.url", CLOSED);
		System.setProperty("calbelix.cmcc.ip1", "0.0.0.0");
		System.setProperty("calbelix.cmcc.ip2", "0.0.0.0");
		try {
			WifiDiagnosisActivity d = openDiagnosis(openModule());
			d.getSharedPreferences("assistTest", Context.MODE_PRIVATE).edit()
					.putString("dgnsHttpDefault", CLOSED).commit();
			d.findViewById(R.id.diagnosis_button).performClick();
			// The system row filling in is taken as the end of the chain.
			waitFor(() -> detail(d, R.id.dgnsItemSys).startsWith("当前可用内存"), 15000);
			assertEquals("正常", detail(d, R.id.dgnsItemIp));
			assertEquals("正常", detail(d, R.id.dgnsItemGateway));
			assertEquals("正常", detail(d, R.id.dgnsItemDns));
			assertEquals("运营商无效", detail(d, R.id.dgnsItemOpt));
			assertEquals("网页不可达", detail(d, R.id.dgnsItemHttp));
			// DNS passing while every page fails produces this summary.
			assertEquals("DNS正常，网页访问失败", text(d, R.id.dgnsResultView));
		} finally {
			System.setProperty("calbelix.http1.url", "http://" + reference.hostIp() + "/");
			System.setProperty("calbelix.cmcc.ip1", "127.0.0.1");
			System.setProperty("calbelix.cmcc.ip2", "127.0.0.1");
		}
	}

	@Test
	public void onCmccTheProbeFollowsARedirectWithoutQuery() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		moved.createContext("/", ex -> {
			// Answers every request with a 302 to the reference server's root, a target with no
			// query string.
			ex.getResponseHeaders().set("Location", "http://" + reference.hostIp() + "/");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		moved.start();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Changes the SSID on the connection info already set in device, to the network name on
		// which the probe follows the redirect.
		shadowOf(wm.getConnectionInfo()).setSSID("CMCC");
		System.setProperty("calbelix.http1.url", "http://127.0.0.1:" + moved.getAddress().getPort() + "/");
		try {
			WifiDiagnosisActivity d = openDiagnosis(openModule());
			d.findViewById(R.id.diagnosis_button).performClick();
			waitFor(() -> text(d, R.id.dgnsResultView).startsWith("您的 WiFi 网络是正常的"), 20000);
		} finally {
			System.setProperty("calbelix.http1.url", "http://" + reference.hostIp() + "/");
			moved.stop(0);
		}
	}

	@Test
	public void settingTheHttpUrlMakesItTheThirdProbe() throws Exception {
		String third = "http://" + reference.hostIp() + "/";
		// With http1 set to CLOSED, and http2 CLOSED as well, only a third probe taken from the
		// setting can pass.
		System.setProperty("calbelix.http1.url", CLOSED);
		try {
			WifiDiagnosisActivity d = openDiagnosis(openModule());
			d.findViewById(R.id.calbelix_dgns_setting_btn).performClick();
			SettingActivity s = Robolectric.buildActivity(SettingActivity.class,
					shadowOf(d).getNextStartedActivity()).setup().get();
			// The second settings row opens the domain chooser, and its second item must end up
			// stored under dgnsHttpDefault in the assistTest preferences.
			shadowOf(s.getListView()).performItemClick(1);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			String chosen = app.getResources().getStringArray(R.array.calbelix_domains)[1];
			assertEquals(chosen, app.getSharedPreferences("assistTest", Context.MODE_PRIVATE)
					.getString("dgnsHttpDefault", null));

			// The stored value is then replaced by the reference URL so the run can succeed
			// through the third probe.
			app.getSharedPreferences("assistTest", Context.MODE_PRIVATE).edit()
					.putString("dgnsHttpDefault", third).commit();
			d.findViewById(R.id.diagnosis_button).performClick();
			waitFor(() -> text(d, R.id.dgnsResultView).startsWith("您的 WiFi 网络是正常的"), 20000);
		} finally {
			System.setProperty("calbelix.http1.url", third);
		}
	}

	@Test
	public void stopEndsARunningDiagnosis() throws Exception {
		// Backlog 1 with no accept call means connections queue but get no reply, so the first
		// probe hangs until it is stopped.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("calbelix.http1.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
		try {
			WifiDiagnosisActivity d = openDiagnosis(openModule());
			d.findViewById(R.id.diagnosis_button).performClick();
			// The status text changes synchronously on the click.
			assertEquals("正在诊断…", text(d, R.id.dgnsResultView));
			// A second click on the same button requests the stop.
			d.findViewById(R.id.diagnosis_button).performClick();
			assertEquals("正在停止…", text(d, R.id.dgnsResultView));
			waitFor(() -> text(d, R.id.dgnsResultView).equals("诊断已停止"), 20000);
			assertEquals("开始诊断", text(d, R.id.diagnosis_button));
		} finally {
			System.setProperty("calbelix.http1.url", "http://" + reference.hostIp() + "/");
			// Closing the socket releases the hung probe's connection.
			silent.close();
		}
	}

	@Test
	public void onMobileDataTheApnAndRebootErrorPathsShow() throws Exception {
		// Mobile data switches the diagnosis screen to APN checks.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		WifiDiagnosisActivity d = openDiagnosis(openModule());
		assertEquals("APN诊断", text(d, R.id.diagnosis_titile_view));
		d.findViewById(R.id.diagnosis_button).performClick();
		waitFor(() -> detail(d, R.id.dgnsItemSys).startsWith("当前可用内存"), 20000);
		// The APN row reports that reading the APN is not permitted in this environment.
		assertEquals("无权限读取APN", detail(d, R.id.dgnsItemApn));

		// Confirming a restart ends in the no-permission message.
		d.findViewById(R.id.restart_phone_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> text(d, R.id.dgnsResultView).equals("没有重启手机的权限，请手动重启"), 15000);
	}

	/**
	 * Reads a TextView inside any view, such as one diagnosis row.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void topServerPrefersSameOperatorAndLocationAndDropsIncompleteEntries() throws Exception {
		// The client has operator 1 at location 10, and the four servers cover each mix: id 1
		// matches the location only, id 2 the operator only, id 3 both, and id 4 has no location.
		JSONObject client = new JSONObject("{\"operator\":{\"id\":1},\"location\":{\"id\":10}}");
		JSONArray servers = new JSONArray()
				.put(server(1, 2, 10)).put(server(2, 1, 11)).put(server(3, 1, 10))
				.put(new JSONObject("{\"id\":4,\"hostIp\":\"h4/\",\"attributes\":\"{}\",\"operator\":{\"id\":1}}"));
		JSONArray top = NetClientSession.getTopServer("", client, servers, 3);
		// The result is ranked 3, 2, 1: matching both comes first, a matching operator beats a
		// matching location, and id 4 is dropped for lacking a location.
		assertEquals(3, top.length());
		assertEquals(3, top.getJSONObject(0).getLong("id"));
		assertEquals(2, top.getJSONObject(1).getLong("id"));
		assertEquals(1, top.getJSONObject(2).getLong("id"));
		// serverUrl is hostIp without its trailing slash, so h3/ becomes h3.
		assertEquals("h3", top.getJSONObject(0).getString("serverUrl"));
		// The last argument caps the length of the result.
		assertEquals(1, NetClientSession.getTopServer("", client, servers, 1).length());
	}

	private static JSONObject server(long id, long operator, long location) throws Exception {
		// attributes holds JSON as a string, here with rankClass 1; id 4 above carries an empty
		// object instead.
		return new JSONObject().put("id", id).put("hostIp", "h" + id + "/")
				.put("attributes", "{\"rankClass\":1}")
				.put("operator", new JSONObject().put("id", operator))
				.put("location", new JSONObject().put("id", location));
	}

	@Test
	public void utilsFormatsSpeedsAddressesAndSerialIds() {
		Utils u = Utils.getInstance();
		// Bit speeds scale by 1000: 999 stays in bps and 1500000 becomes 1.5 Mbps.
		assertEquals("999 bps", u.formatSpeed(999, true, false));
		assertEquals("1.5 Mbps", u.formatSpeed(1500000, true, false));
		// Byte speeds scale by 1024: 1536 / 1024 = 1.5 KB/s.
		assertEquals("1.5 KB/s", u.formatSpeed(1536, false, false));
		assertEquals("192.168.1.23", u.convertIpaddr2String(ip(192, 168, 1, 23)));
		// getIntAddress reverses convertIpaddr2String and returns the same packing as ip.
		assertEquals(ip(10, 0, 0, 172), u.getIntAddress("10.0.0.172"));
		assertEquals("810004000042", u.encodeTestSerialId(true, 1000, 42));
	}
}
