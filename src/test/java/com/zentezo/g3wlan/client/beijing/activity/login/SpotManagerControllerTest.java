/*
 * Covers SpotManagerController, the hotspot manager, from its way in through the main screen's
 * notice to the joins it performs. AIR is the radio's scan result, one entry per hotspot in the
 * form Wlan.around expects, with a bare name meaning an open network. The first five names fill
 * the operator list above, and the last two fill the other list below. listed starts the activity
 * and waits for the upper list to fill, which the tests that tap rows need first. Each test shapes
 * the radio through WlanRadio and the app's stores, then drives the dialogs. It then checks the
 * saved Wi-Fi configurations, the connection and the next started activity.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.around;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.rows;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.until;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BjPortal;
import standin.SmsCenter;
import standin.WlanRadio;

@RunWith(AppTestRunner.class)
@Config(shadows = WlanRadio.class)
public class SpotManagerControllerTest {

    /**
     * Seven spots. Wlan.around gives spot i a BSSID ending in i and a signal of -50 - i, so CMCC
     * is strongest at -50 and Cafe weakest at -56.
     */
    private static final String[] AIR = { "CMCC", "CMCC-EDU", "CMCC-AUTO|[WPA2-EAP-CCMP]",
            "CMCC_M1A2B3C|[WPA2-PSK-CCMP]", "CMCC_1A2B3C|[WPA2-PSK-CCMP]", "HomeNet|[WPA2-PSK-CCMP]", "Cafe" };

    private SpotManagerController listed() throws Exception {
        final SpotManagerController spot = Robolectric.setupActivity(SpotManagerController.class);
        final ListView upper = (ListView) spot.findViewById(R.id.listview_ssid);
        // The list fills after a background scan, so until polls for up to 90 s.
        assertTrue(until(() -> upper.getAdapter() != null && upper.getAdapter().getCount() > 0));
        return spot;
    }

    /**
     * The way in: the ongoing notice that the main screen posts opens the hotspot manager, which
     * logs a saved auto-login CMCC account in by itself.
     */
    @Test
    public void mainScreenNoticeOpensHotspotManagerWhichLogsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new SmsCenter("460001234567890", "13800138000").install();
        // The stored SIM identity and number match the ones the SMS center installs.
        ConfigManagerSIMI sim = new ConfigManagerSIMI(app);
        sim.SaveSIMI("460001234567890");
        sim.SaveSIMIPhonenumber("13800138000");
        sim.SaveLastDesktopRefresh(sim.getRefreshTime());
        BjPortal portal = new BjPortal().account("13800138000", "123456").start();
        ActivityController<MainActivity> main = null;
        try {
            UserConfig user = new UserConfig();
            user.setAccount("13800138000");
            user.setPassword("123456");
            user.setSavePwd(true);
            user.setIsAutoLogin(true);
            // The saved account for 201 has both the save-password and auto-login flags set, and
            // the remembered hotspot is CMCC, so the manager can log in without a tap.
            new ConfigManager(app, 201).saveConfig(user);
            new RouterStorage(app).save_start_hospot("CMCC");
            around(AIR);
            main = Robolectric.buildActivity(MainActivity.class).setup();
            // The main screen posts its ongoing notice under id 1. Sending its content intent
            // starts the next activity through the application.
            Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(1);
            notice.contentIntent.send();
            Intent opened = null;
            // Several activities may have started by now. The loop drains the queue and keeps the
            // last, which must be the hotspot manager.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                opened = next;
            }
            assertEquals(SpotManagerController.class.getName(), opened.getComponent().getClassName());
            // The manager is built from the intent the notice sent, so it starts with that
            // intent's extras.
            SpotManagerController spot = Robolectric.buildActivity(SpotManagerController.class, opened).setup().get();
            assertTrue(until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(OnlineActivity.class.getName(), shadowOf(spot).getNextStartedActivity().getComponent().getClassName());
            assertEquals("CMCC", LoginSSIDType.ssidtype);
            assertTrue(portal.isOnline("13800138000"));
        } finally {
            portal.stop();
            main.destroy(); // its timer would run on into the next test
        }
    }

    /** Wi-Fi off: the prompt turns it on, then the operator's networks are listed above the others. */
    @Test
    public void wifiPromptThenHotspotLists() throws Exception {
        around(AIR);
        // Wi-Fi is turned off before the activity starts, so the manager opens its enable prompt
        // first.
        wifi().setWifiEnabled(false);
        SpotManagerController.SHOWTIMEDIALOG = 0;
        SpotManagerController spot = Robolectric.setupActivity(SpotManagerController.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您的WiFi开关已关闭，请点击确定打开WiFi。", ((TextView) prompt.findViewById(R.id.tv_connected)).getText());
        prompt.findViewById(R.id.btn_connected_comfirm).performClick();
        final ListView upper = (ListView) spot.findViewById(R.id.listview_ssid);
        assertTrue(until(() -> upper.getAdapter() != null && upper.getAdapter().getCount() > 0));
        // Operator networks are listed in scan order with their descriptions. The other two have
        // no asserted order, so they are compared as a set: WPA2 for HomeNet and open for Cafe.
        assertEquals(Arrays.asList("CMCC 中国移动WLAN网络", "CMCC-EDU 中国移动校园WLAN网络", "CMCC-AUTO 中国移动WLAN自动认证网络",
                "CMCC_M1A2B3C 中国移动MiFi网络", "CMCC_1A2B3C 中国移动家庭WLAN网络"), rows(upper));
        assertEquals(new HashSet<String>(Arrays.asList("HomeNet 安全性:WPA2", "Cafe 安全性:开放")),
                new HashSet<String>(rows((ListView) spot.findViewById(R.id.list))));
    }

    /** A WPA network, tapped while a rescan runs, beside a saved HomeNet-5G: a wrong key fails, the password dialog again, the join, the other-network screen, and its disconnect. */
    @Test
    public void otherNetworkWithPassword() throws Exception {
        around(AIR);
        WlanRadio.key("HomeNet", "home-pass");
        // Configured before the manager starts, so the saved list already holds it when HomeNet is
        // joined.
        WifiConfiguration fiveG = new WifiConfiguration();
        fiveG.SSID = "\"HomeNet-5G\"";
        wifi().addNetwork(fiveG);
        SpotManagerController spot = listed();
        ListView lower = (ListView) spot.findViewById(R.id.list);
        // The row index is taken before the rescan, while the lower list still holds HomeNet.
        int home = rows(lower).indexOf("HomeNet 安全性:WPA2");
        spot.findViewById(R.id.mobilessid).performClick(); // the rescan empties the lists while the rows still show
        // Half a second lets the rescan empty the lists, so the tap lands on a row that still
        // shows while the data behind it has been cleared.
        Thread.sleep(500);
        lower.performItemClick(null, home, home);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("连接到：HomeNet", ((TextView) ask.findViewById(R.id.tv_wifiname)).getText());
        ((EditText) ask.findViewById(R.id.input_pwd)).setText("wrong-pass");
        ask.findViewById(R.id.btn_login_comfirm).performClick();
        // The join runs in the background, so until waits for the failure dialog, the one that has
        // an info text.
        assertTrue(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_info) != null));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("连接网络失败，您可点击重设密码，重新尝试连接", ((TextView) failed.findViewById(R.id.tv_info)).getText());
        failed.findViewById(R.id.btn_setpassword).performClick();
        ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.input_pwd)).setText("home-pass");
        ask.findViewById(R.id.btn_login_comfirm).performClick();
        assertTrue(until(() -> shadowOf(spot).getNextStartedActivity() != null || spot.isFinishing()));
        Map<String, String> saved = new HashMap<String, String>();
        for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
            // SSIDs and keys are stored with quotes around them, so the lookups below use quoted
            // strings.
            saved.put(c.SSID, c.preSharedKey);
        }
        assertEquals("\"home-pass\"", saved.get("\"HomeNet\""));
        assertTrue(saved.containsKey("\"HomeNet-5G\"")); // a saved network whose name holds HomeNet stays

        // The other-network screen shows HomeNet, the network just joined.
        ThirdlyNetWork other = Robolectric.setupActivity(ThirdlyNetWork.class);
        assertEquals("HomeNet", ((TextView) other.findViewById(R.id.five_main_typessid)).getText());
        other.findViewById(R.id.five_mainbtncust).performClick();
        Intent back = shadowOf(other).getNextStartedActivity();
        assertEquals(SpotManagerController.class.getName(), back.getComponent().getClassName());
        // Its disconnect returns to the manager and drops the connection.
        assertEquals(WifiManager.UNKNOWN_SSID, wifi().getConnectionInfo().getSSID());
    }

    /**
     * CMCC-AUTO without a saved account: the account dialog, a wrong password fails after the
     * minute's wait, 重新输入 with the right one updates the PEAP profile, the join, online.
     */
    @Test
    public void cmccAutoAccountDialog() throws Exception {
        around(AIR);
        // The radio accepts 13800138000 on CMCC-AUTO with the password its supplier returns,
        // 123456; the first attempt uses 654321.
        WlanRadio.account("CMCC-AUTO", "13800138000", () -> "123456");
        SpotManagerController spot = listed();
        ListView upper = (ListView) spot.findViewById(R.id.listview_ssid);
        // Row 2 of the upper list is CMCC-AUTO, third in AIR and in the operator order that the
        // prompt test shows.
        upper.performItemClick(null, 2, 2);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.alert_userAccount)).setText("13800138000");
        ((EditText) ask.findViewById(R.id.alert_userPassword)).setText("654321");
        ask.findViewById(R.id.positiveButton).performClick();
        // A wrong password brings up the failure dialog with a retry button. until allows up to 90
        // s for the wait before it appears.
        assertTrue(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_setpassword) != null));
        Button again = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_setpassword);
        assertEquals("重新输入", again.getText());
        again.performClick();
        ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.alert_userAccount)).setText("13800138000");
        ((EditText) ask.findViewById(R.id.alert_userPassword)).setText("123456");
        ask.findViewById(R.id.positiveButton).performClick();
        assertTrue(until(() -> spot.isFinishing()));
        Intent online = shadowOf(spot).getNextStartedActivity();
        assertEquals(OnlineActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("CMCC-AUTO", LoginSSIDType.ssidtype);
        // Exactly one configured network after two attempts, so the retry updated the PEAP profile
        // rather than adding a second one.
        assertEquals(1, wifi().getConfiguredNetworks().size());
        WifiConfiguration peap = wifi().getConfiguredNetworks().get(0);
        assertEquals("\"CMCC-AUTO\"", peap.SSID);
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, peap.enterpriseConfig.getEapMethod());
        assertEquals("13800138000", peap.enterpriseConfig.getIdentity());
        // The phone is now connected to CMCC-AUTO, the network the profile names.
        assertEquals("\"CMCC-AUTO\"", wifi().getConnectionInfo().getSSID());
    }
}
