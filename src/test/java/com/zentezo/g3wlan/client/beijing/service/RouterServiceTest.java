/*
 * Drives RouterService from app launch to its first traffic report. BusinessServer collects the
 * reports, SmsCenter serves the SIM side, and a stored number plus the phone-state permission let
 * SplashActivity's launch run. A Wi-Fi state broadcast then makes the app start the service. The
 * test builds the service from that start intent and fakes the subscriber id, the Wi-Fi connection
 * and the byte counters before onCreate. It then raises the counters and polls the server for the
 * first log.
 */
package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.activity.SplashActivity;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.BusinessServer;
import standin.SmsCenter;

@RunWith(AppTestRunner.class)
public class RouterServiceTest {
    private BusinessServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Started from the launch, on a CMCC_ home router the service reports each second's traffic to
     * writeWlanLog.action, sent bytes as uplink and received bytes as downlink.
     */
    @Test
    public void reportsRouterTrafficToLogServer() throws Exception {
        // The server must be up before the launch, because the service sends its reports to it.
        server = new BusinessServer().start().setProperties();
        new SmsCenter("460001234567890", "13800138000").install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The stored number is the one the report must carry as phonenumber.
        new ConfigManager(app, 201).Save_Phonenumber("13800138000");
        // the launch registers Resident_Radio, which starts the service on the Wi-Fi state broadcast
        Robolectric.buildActivity(SplashActivity.class).setup();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Idling the main looper lets the receiver handle the broadcast so that the service start
        // gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        // Recorded starts come out in order and other services may come first, so this drains them
        // until RouterService's intent appears.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!RouterService.class.getName().equals(start.getComponent().getClassName()));
        // Built but not yet created, so the service's own system services can be faked before
        // onCreate reads them.
        ServiceController<RouterService> controller = Robolectric.buildService(RouterService.class, start);
        RouterService service = controller.get();
        shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CMCC_1A2B3C");
        WifiManager wifi = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // Baseline counters, which must be in place before create.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(5000);

        controller.create();
        // Gives the service time to read the baseline before the counters move.
        Thread.sleep(500);
        // The counters rise by 1300 - 1000 = 300 bytes sent and 9000 - 5000 = 4000 bytes received,
        // the values asserted as uplink and downlink.
        ShadowTrafficStats.setTotalTxBytes(1300);
        ShadowTrafficStats.setTotalRxBytes(9000);
        // Polls for up to 100 × 100 ms = 10 s until the first log arrives.
        for (int i = 0; i < 100 && server.wlanLogs.isEmpty(); i++) {
            Thread.sleep(100);
        }

        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance()); // the endless loop goes quiet
        String log = server.wlanLogs.get(0);
        assertTrue(log, log.contains("phonenumber=13800138000"));
        assertTrue(log, log.contains("imsi=460001234567890"));
        assertTrue(log, log.contains("ssid=CMCC_1A2B3C"));
        assertTrue(log, log.contains("uplinktraffic=300"));
        // The key is matched exactly as the service spells it.
        assertTrue(log, log.contains("downlinktraffice=4000"));
    }
}
