package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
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

@RunWith(AppTestRunner.class)
public class RouterServiceTest {
    private BusinessServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** On a CMCC_ home router the second's traffic goes to writeWlanLog.action, sent bytes as uplink. */
    @Test
    public void reportsRouterTrafficToLogServer() throws Exception {
        server = new BusinessServer().start().setProperties();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new ConfigManager(RuntimeEnvironment.getApplication(), 201).Save_Phonenumber("13800138000");
        ServiceController<RouterService> controller = Robolectric.buildService(RouterService.class);
        RouterService service = controller.get();
        shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CMCC_1A2B3C");
        shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(5000);

        controller.create();
        Thread.sleep(500);
        ShadowTrafficStats.setTotalTxBytes(1300);
        ShadowTrafficStats.setTotalRxBytes(9000);
        for (int i = 0; i < 100 && server.wlanLogs.isEmpty(); i++) {
            Thread.sleep(100);
        }

        String log = server.wlanLogs.get(0);
        assertTrue(log, log.contains("phonenumber=13800138000"));
        assertTrue(log, log.contains("imsi=460001234567890"));
        assertTrue(log, log.contains("ssid=CMCC_1A2B3C"));
        assertTrue(log, log.contains("uplinktraffic=300"));
        assertTrue(log, log.contains("downlinktraffice=4000"));
    }
}
