package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Its own class, and so its own JVM: the service's loop runs on after a test. */
@RunWith(AppTestRunner.class)
public class WlanServiceOnWlanTest {

    /**
     * Minimized and on a WLAN, the loop only waits, but keeps its heartbeat, so a later start
     * runs no second loop; the start adds no second registration of the receivers.
     */
    @Test
    public void loopKeepsItsHeartbeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);

        Robolectric.buildService(WlanService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof WlanService.AutoStart).count());
        ConfigManager config = new ConfigManager(app, ConfigManager.CMCC);
        for (int i = 0; i < 50 && config.getTime() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(System.currentTimeMillis() - config.getTime() < 60000);
    }
}
