/*
 * Checks WlanService's watch on mobile traffic. With Wi-Fi off, a CMCC scan result and a baseline
 * receive counter, the service is started and the counter is raised by 200000 bytes. The test then
 * pumps the main looper until an activity start shows up. It checks Wi-Fi, the notification and
 * the stored dialog flag. Finally it drives DialogActivity from the captured intent through two
 * clicks and checks the stored state the dialog leaves behind.
 */
package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.DialogActivity;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(AppTestRunner.class)
public class WlanServiceTest {

    /**
     * Mobile traffic grows past the threshold with Wi-Fi off and a CMCC hotspot in range: the
     * service switches Wi-Fi on, finds CMCC, posts the notice and opens the traffic dialog; the
     * user asks for three quiet hours and declines, which switches Wi-Fi back off.
     */
    @Test
    public void trafficPastThresholdOpensDialogNearCmcc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi off and a CMCC scan result are set before the start, so the service has to switch
        // Wi-Fi on to find the hotspot.
        wifi.setWifiEnabled(false);
        ScanResult cmcc = new ScanResult();
        cmcc.SSID = "CMCC";
        shadowOf(wifi).setScanResults(Collections.singletonList(cmcc));
        ShadowTrafficStats.setMobileRxBytes(1000);

        Robolectric.buildService(WlanService.class).create().startCommand(0, 1);
        // Lets the service record the 1000-byte baseline before the jump.
        Thread.sleep(1000);
        ShadowTrafficStats.setMobileRxBytes(1000 + 200000);

        Intent started = null;
        // Polls for up to 300 × 100 ms = 30 s, idling the main looper each round so that posted
        // work runs and activity starts get recorded.
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(wifi.isWifiEnabled());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        ConfigManager config = new ConfigManager(app, 201);
        assertTrue(config.get_isShowTrafficDialog());

        // Building from the captured intent hands the service's extras to the dialog.
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, started).setup();
        DialogActivity dialog = controller.get();
        // The click order matters: quiet hours are chosen first, then the cancel button declines.
        dialog.findViewById(R.id.diss_layout).performClick();
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(dialog.isFinishing());
        // The flags are checked only after the dialog has been fully torn down.
        controller.pause().stop().destroy();
        assertFalse(config.get_isShowTrafficDialog());
        assertFalse(wifi.isWifiEnabled());
        // The quiet-hours choice is stored as a flag and as a time within the last minute.
        assertTrue(config.getdoliag());
        assertTrue(System.currentTimeMillis() - config.getdatetime() < 60000);
    }
}
