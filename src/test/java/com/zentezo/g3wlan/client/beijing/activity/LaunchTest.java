/*
 * Checks where SplashActivity sends the user. The first run fills the hotspot table from the raw
 * CSV and shows a four-page guide whose last page leads to registration. Later runs pick the main
 * screen, the router wizard or registration, based on the stored IMSI, the scanned SSIDs and the
 * SSIDs stored in DBAdapter. A 240 dp wide screen only gets a notice. Each test gets its own
 * AsyncTask thread, and the main looper runs against real time so background work can finish.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.register.MainRegisterActivity;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.util.concurrent.Executors;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import standin.SmsCenter;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    /** AsyncTasks run on a fresh serial thread here, not behind tasks that earlier tests left running. */
    @Before
    public void ownTaskThread() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Runs only the tasks already due on the main looper, every 20 ms for ms of real time. Unlike
     * idleFor, it does not move the looper clock, so only the background threads get time to work.
     */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Launches the app and returns the class of the screen that it opens. */
    private static String launched() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(1500);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** First run: hotspot table filled, the guide shown; its last page leads to registration. */
    @Test
    public void firstRunShowsGuideThenRegistration() throws Exception {
        // Installs a phone whose SIM has this IMSI and number before the splash starts.
        new SmsCenter("460001234567890", "13800138000").install();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(1500);
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open(false);
        int rows = 0;
        java.io.BufferedReader raw = new java.io.BufferedReader(new java.io.InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.hotpointlist_bj)));
        // One table row is expected for each line of the raw file.
        while (raw.readLine() != null) {
            rows++;
        }
        assertTrue(rows > 0);
        assertEquals(rows, db.getSize());
        db.close();
        assertEquals(View.VISIBLE, splash.myGallery.getVisibility());
        assertEquals(4, splash.myGallery.getAdapter().getCount());
        // Selecting index 3, the last of the four pages, starts registration and finishes the
        // splash.
        splash.myGallery.setSelection(3);
        run(300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Later runs: the stored SIM opens the main screen, or the router wizard while a home router
     * that the phone has not stored is in range, beside stored ones or not; another SIM logs out and registers.
     */
    @Test
    public void laterRunRoutesByStoredImsi() throws Exception {
        new SmsCenter("460001234567890", "13800138000").install();
        ConfigManagerSIMI simi = new ConfigManagerSIMI(RuntimeEnvironment.getApplication());
        // The flag, IMSI and number stored here make this a later run for the same SIM, which
        // opens MainActivity.
        new ConfigManager(RuntimeEnvironment.getApplication(), 201).saveFristService(true);
        simi.SaveSIMI("460001234567890");
        simi.SaveSIMIPhonenumber("13800138000");
        assertEquals(MainActivity.class.getName(), launched());
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // CMCC_1A2B3C is a home router that is not stored in the table, so the wizard opens.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("CMCC", "00:11:22:33:44:00", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("CMCC_1A2B3C", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -45, 2437)));
        assertEquals(ConfigurationActivity.class.getName(), launched());
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open(false);
        // CMCC_7E5D4C is now stored, but the scan still holds the unstored CMCC_0F0F0F, so the
        // wizard still opens.
        db.insert_ssid(Arrays.asList("CMCC_7E5D4C", "CMCC_ABCDEF"));
        db.close();
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("CMCC_7E5D4C", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]", -45, 2437),
                ShadowScanResult.newInstance("CMCC_0F0F0F", "00:11:22:33:44:03", "[WPA2-PSK-CCMP]", -45, 2437)));
        assertEquals(ConfigurationActivity.class.getName(), launched());
        // The stored IMSI now differs from the installed SIM's, so the launch goes to registration
        // and the stored phone number is cleared.
        simi.SaveSIMI("460009999999999");
        assertEquals(MainRegisterActivity.class.getName(), launched());
        assertNull(simi.getSIMIPhoenumber());
    }

    /** A 240-pixel-wide screen only gets the "unsupported device" notice. */
    @Test
    @Config(qualifiers = "w240dp-h320dp-mdpi")
    public void narrowScreenIsUnsupported() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(300);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("暂不支持此机型"));
        // The guide gallery is never created on this screen.
        assertNull(splash.myGallery);
    }
}
