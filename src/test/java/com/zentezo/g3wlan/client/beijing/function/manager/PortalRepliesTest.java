/*
 * Runs HttpManager_bj against a local BjPortal that knows one account and password. First the
 * shadowed Wi-Fi is given a single CMCC scan result and MyWifiManager connects to it. The first
 * test checks the login return codes and the alert text, the code for a number that is already
 * online, and logout. The second points probe.url at a closed port and expects the web-error code.
 * WlanRadio is added as a shadow for the whole class.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;

import standin.BjPortal;
import standin.WlanRadio;

/** HttpManager_bj against the portal: the result comment's codes, the alerts, logout, and failures. */
@RunWith(AppTestRunner.class)
@Config(shadows = WlanRadio.class)
public class PortalRepliesTest {

    private static final String NUMBER = "13800138000";

    /**
     * Publishes one CMCC scan result and connects to it, so the HttpManager_bj returned is built
     * while the device appears to be on CMCC.
     */
    private static HttpManager_bj onCmcc() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("CMCC", "00:11:22:33:44:55", "[ESS]", -50, 2412)));
        new MyWifiManager(app).connectedWifi("CMCC", false);
        return new HttpManager_bj(app);
    }

    @Test
    public void resultCodesAlertsAndLogout() throws Exception {
        BjPortal portal = new BjPortal().account(NUMBER, "123456").start();
        try {
            HttpManager_bj http = onCmcc();
            // A wrong password gives HTTPEXCEPTION_ALERT, and getAlert holds the portal's "密码错误"
            // text.
            assertEquals(HttpManager_bj.HTTPEXCEPTION_ALERT, http.loginAct(NUMBER, "000000", 10));
            String wrongPassword = http.getAlert();
            assertTrue(wrongPassword.contains("密码错误"));
            assertEquals(HttpManager_bj.HTTPEXCEPTION_ALERT, http.loginAct("13900139000", "123456", 10));
            // An unknown number also gives ALERT but with different text, so the alert is taken
            // from each reply, not fixed per code.
            assertNotEquals(wrongPassword, http.getAlert());

            // A correct login returns 0, and the portal marks the number online. A second login
            // while online then returns HTTPEXCEPTION_NORMALONLINE instead of 0.
            assertEquals(0, http.loginAct(NUMBER, "123456", 10));
            assertTrue(portal.isOnline(NUMBER));
            assertEquals(HttpManager_bj.HTTPEXCEPTION_NORMALONLINE, http.loginAct(NUMBER, "123456", 10));
            assertEquals(0, http.offline(10));
            assertFalse(portal.isOnline(NUMBER));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the portal listening.
            portal.stop();
        }
    }

    @Test
    public void unreachablePortalIsAWebError() throws Exception {
        // Binding port 0 gets a free port; closing it straight after leaves an address where
        // connections are refused.
        ServerSocket closed = new ServerSocket(0);
        String before = System.setProperty("probe.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();
        try {
            assertEquals(HttpManager_bj.HTTPEXCEPTION_WEBERROR, onCmcc().loginAct(NUMBER, "123456", 10));
        } finally {
            // setProperty returned null when no value was set before, and only an earlier value is
            // put back.
            if (before != null) {
                System.setProperty("probe.url", before);
            }
        }
    }
}
