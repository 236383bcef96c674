/*
 * Checks OnlineActivity, the screen after a CMCC login, with a BjPortal holding one account and
 * the phone joined to CMCC. The setup sets LoginSSIDType.ssidtype directly, since no login screen
 * runs here and the first test expects CMCC as the shown network name. Tests that need a live
 * session log in first through HttpManager_bj.loginAct, which must return 0. The probe test skips
 * that login, so the portal has no session and the activity sends the user back to the hotspot
 * list. The portal is stopped after each test.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.around;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.join;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.until;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.function.manager.HttpManager_bj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BjPortal;
import standin.WlanRadio;

/** The online screen after a CMCC login: its probe, and the disconnect that logs out. */
@RunWith(AppTestRunner.class)
@Config(shadows = WlanRadio.class)
public class OnlineActivityTest {

    private BjPortal portal;

    @Before
    public void onCmcc() throws Exception {
        portal = new BjPortal().account("13800138000", "123456").start();
        around("CMCC");
        join("CMCC");
        LoginSSIDType.ssidtype = "CMCC";
    }

    @After
    public void stop() {
        portal.stop();
    }

    @Test
    public void disconnectLogsOutAndShowsOffline() throws Exception {
        // Logging in straight through the HTTP manager gives the portal a session before the
        // activity starts, so its probe succeeds and the screen stays open.
        assertEquals(0, new HttpManager_bj(RuntimeEnvironment.getApplication()).loginAct("13800138000", "123456", 10));
        OnlineActivity online = Robolectric.setupActivity(OnlineActivity.class);
        assertEquals("CMCC", ((TextView) online.findViewById(R.id.five_main_typessid)).getText());
        online.findViewById(R.id.five_mainbtncust).performClick();
        TextView state = (TextView) online.findViewById(R.id.five_main_zaixian);
        // The state label changes once the logout finishes. After that, the portal must have
        // dropped the session and the phone must have left the network, so its SSID reads as
        // unknown.
        assertTrue(until(() -> "离线".equals(state.getText().toString())));
        assertTrue(!portal.isOnline("13800138000"));
        assertEquals(WifiManager.UNKNOWN_SSID, wifi().getConnectionInfo().getSSID());
    }

    /** An empty shortcut slot takes an installed app from the picker, then launches it. */
    @Test
    public void shortcutSlotKeepsAnInstalledApp() throws Exception {
        PackageInfo fetion = new PackageInfo();
        fetion.packageName = "cn.com.fetion";
        fetion.applicationInfo = new ApplicationInfo();
        fetion.applicationInfo.packageName = fetion.packageName;
        fetion.applicationInfo.nonLocalizedLabel = "飞信";
        // The package is installed by hand and given a main activity with a launcher intent
        // filter, so a query for launchable apps can find it with its label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fetion);
        ComponentName main = new ComponentName(fetion.packageName, "cn.com.fetion.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertEquals(0, new HttpManager_bj(RuntimeEnvironment.getApplication()).loginAct("13800138000", "123456", 10));

        OnlineActivity online = Robolectric.setupActivity(OnlineActivity.class);
        online.findViewById(R.id.hotspot_more_1).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView apps = (ListView) picker.findViewById(R.id.listview_show);
        // The picker fills its list in the background, so the test waits for rows before searching
        // them.
        assertTrue(until(() -> apps.getAdapter().getCount() > 0));
        // at stays -1 if no row holds the package; when more than one row matches, the loop keeps
        // the last.
        int at = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon) apps.getAdapter().getItem(i))
                    .packageName.equals(fetion.packageName)) {
                at = i;
            }
        }
        // Choosing the row fills the first slot, so the slot shows the app's label and a second
        // click launches that package.
        apps.performItemClick(null, at, at);
        assertEquals("飞信", ((TextView) online.findViewById(R.id.hotspot_appname1)).getText());
        online.findViewById(R.id.hotspot_more_1).performClick();
        assertEquals(fetion.packageName, shadowOf(online).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Not (or no longer) logged in at the portal: the probe fails and the hotspot list opens. */
    @Test
    public void failedProbeReturnsToHotspots() throws Exception {
        // There is no loginAct call here, so the probe finds no session at the portal.
        OnlineActivity online = Robolectric.setupActivity(OnlineActivity.class);
        assertTrue(until(() -> online.isFinishing()));
        assertEquals(SpotManagerController.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
    }
}
