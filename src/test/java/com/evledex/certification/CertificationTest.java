package com.evledex.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import standin.CmccDevice;
import standin.CmccPortal;
import standin.WlanRadio;

@RunWith(AppTestRunner.class)
@Config(shadows = {WlanRadio.class, CmccDevice.Browser.class})
public class CertificationTest {

    @Test
    public void cmccLoginThenLogout() throws Exception {
        CmccPortal portal = new CmccPortal().account("13800138000", "123456").start();
        // The finally block stops the portal even when an assertion fails, so its server does not
        // outlive the test.
        try {
            CmccDevice.wifiOn();
            CertificationManager.getInstance().init(RuntimeEnvironment.getApplication());
            final Certification cmcc = CertificationManager.getInstance()
                    .getRichenInfoService(CertificationManager.CMCC_SERVICE);

            // Passing null for the stream drops the progress messages.
            final Result login = CertificationExample.call(cb -> cmcc.login("13800138000", "123456", cb), null);
            // The library's message is the assertion text, so a failure shows what the library
            // reported.
            assertEquals(login.getMsg(), 0, login.getResultCode());
            assertTrue(portal.isOnline("13800138000"));

            // Logout takes the parameters that the login returned, not the credentials.
            Result logout = CertificationExample.call(cb -> cmcc.logout(login.getFormMap(), cb), null);
            assertEquals(logout.getMsg(), 0, logout.getResultCode());
            assertFalse(portal.isOnline("13800138000"));
        } finally {
            portal.stop();
        }
    }

    /** CMCC-AUTO refuses a wrong password: the library retries for about 16 s, then reports a timeout. */
    @Test
    public void cmccAutoWrongPasswordTimesOut() throws Exception {
        CmccDevice.wifiOn();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // One scan result with an EAP security string makes the app see a CMCC-AUTO access point.
        Shadows.shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("CMCC-AUTO", "00:11:22:33:44:56", "[WPA2-EAP-CCMP]", -50, 2412)));
        // The radio knows this account with password 123456, so the 654321 used below is refused.
        WlanRadio.account("CMCC-AUTO", "13800138000", () -> "123456");
        CertificationManager.getInstance().init(RuntimeEnvironment.getApplication());
        final Certification auto = CertificationManager.getInstance()
                .getRichenInfoService(CertificationManager.CMCCAUTO_SERVICE);

        Result login = CertificationExample.call(cb -> auto.login("13800138000", "654321", cb), null);
        assertEquals(1, login.getResultCode());
        assertEquals("连接超时！", login.getMsg());
    }
}
