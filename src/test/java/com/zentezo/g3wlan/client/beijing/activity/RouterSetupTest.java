/*
 * Drives the router and MiFi screens end to end: each test types into fields, clicks buttons, then
 * checks the latest alert, toast or started intent and the settings held by two RouterDevice
 * objects. Before every test, switchOn starts both devices and publishes their addresses in the
 * router.url, mifi.url, probe.url and probe.host system properties. It also turns Wi-Fi on and
 * puts both beacons in the scan results; switchOff stops both devices afterwards. later advances
 * the main looper's clock for timed work, while await polls for results that come from real
 * background threads.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RouterDevice;
import standin.WlanRadio;

/** Home router and MiFi setup, with both devices switched on and in range. */
@RunWith(AppTestRunner.class)
@Config(shadows = WlanRadio.class)
public class RouterSetupTest {

    /**
     * SSIDs of the two devices; tests compare intent extras and dialog text against them, and some
     * messages embed them.
     */
    private static final String ROUTER = "CMCC_1A2B3C", MIFI = "CMCC_M4D5E6F";

    /**
     * The router starts with Wi-Fi key router-key1 and, through accept, the broadband account and
     * password that broadbandAccountOnTheRouter expects to succeed; the test expects any other
     * password to be refused.
     */
    private final RouterDevice router = new RouterDevice(ROUTER, "router-key1").accept("01012345678", "bb-pass");
    private final RouterDevice mifi = new RouterDevice(MIFI, "mifi-key01");
    /**
     * Robolectric backs this WifiManager, so shadowOf(wifi) sets what scans return and join
     * changes its connection.
     */
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WIFI_SERVICE);

    /**
     * Runs before each test; JUnit builds a new test instance per test, so each test gets its own
     * RouterDevice objects.
     */
    @Before
    public void switchOn() throws Exception {
        // The address returned by start is the only way the app code is told where each device
        // listens.
        System.setProperty("router.url", router.start());
        System.setProperty("mifi.url", mifi.start());
        // Reads router.url, so it must come after the router has started; the probe goes to the
        // router's root path.
        System.setProperty("probe.url", System.getProperty("router.url") + "/");
        System.setProperty("probe.host", "127.0.0.1");
        // Wi-Fi goes on before the scan results are set, so every screen that scans sees both
        // beacons from its first frame.
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(router.beacon(), mifi.beacon()));
    }

    @After
    public void switchOff() {
        // Each test leaves its devices running until here, even when it stopped one itself midway.
        router.stop();
        mifi.stop();
    }

    /**
     * Runs every main-thread task due within that many seconds of simulated time, with no real
     * waiting; later(20) lets a 20-second join attempt end in success or failure at once.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 600 rounds of 25 ms give about 15 s of real time; each round runs what background
        // threads have posted to the main looper, then checks the condition again.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checks once more so a timeout fails with "timed out" rather than passing silently.
        assertTrue("timed out", done.call());
    }

    private static String message() {
        // If the newest dialog is not an AlertDialog or has been dismissed, the result is "", so
        // await callers just keep polling.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing()
                ? String.valueOf(((ShadowAlertDialog) shadowOf((AlertDialog) d)).getMessage()) : "";
    }

    /**
     * setText fires no focus change, so tests call onFocusChange themselves where checks run on
     * leaving a field.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search that stops at the first TextView, including buttons and edit fields,
     * whose text contains the substring.
     */
    private static boolean shows(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * WifiConfiguration wants the SSID and WPA key in double quotes; enableNetwork with true also
     * switches the phone away from any other network.
     */
    private void join(String ssid, String key) {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = "\"" + ssid + "\"";
        c.preSharedKey = "\"" + key + "\"";
        wifi.enableNetwork(wifi.addNetwork(c), true);
    }

    /** The wizard: pick the router, check the form, a wrong key fails, the right one leads to the broadband step. */
    @Test
    public void wizardJoinsTheRouter() throws Exception {
        // setupActivity takes the screen through create, start and resume, so the scan list is
        // filled before the count.
        ConfigurationActivity conf = Robolectric.setupActivity(ConfigurationActivity.class);
        // Only one of the two scanned beacons is offered in the router list.
        assertEquals(1, ((ListView) conf.findViewById(R.id.listview_set_route)).getCount());
        conf.findViewById(R.id.luyou_confirm).performClick();
        Intent next = shadowOf(conf).getNextStartedActivity();
        assertEquals(ROUTER, next.getStringExtra("ssid"));
        // The next screen is built from the exact intent the confirm button sent, so the ssid
        // extra reaches it.
        SetConnectActivity set = Robolectric.buildActivity(SetConnectActivity.class, next).setup().get();

        // Ten digits, one short; the check runs only on focus loss, hence the explicit
        // onFocusChange.
        type(set, R.id.input_phone, "1380013800");
        set.onFocusChange(set.findViewById(R.id.input_phone), false);
        assertEquals("您输入的手机号不足11位", text(set, R.id.tvphonumber_router_show));
        type(set, R.id.input_password, "short");
        set.onFocusChange(set.findViewById(R.id.input_password), false);
        assertEquals("您输入的无线路由器密码不足8位", text(set, R.id.tvpassword_router_show));
        // Sixty-four characters (six runs of 0 to 9 plus 0123), one over the 63 allowed.
        type(set, R.id.input_password, "0123456789012345678901234567890123456789012345678901234567890123");
        set.onFocusChange(set.findViewById(R.id.input_password), false);
        assertEquals("您输入的无线路由器密码大于63位", text(set, R.id.tvpassword_router_show));

        type(set, R.id.input_phone, "13800138000");
        type(set, R.id.input_password, "wrong-key1");
        // On this form the button with id cancel submits.
        set.findViewById(R.id.cancel).performClick();
        // Twenty simulated seconds let the join with the wrong key run to its failure alert.
        later(20);
        assertEquals("无法成功连接无线路由器，请检查无线路由器是否开机，并确认密码输入正确", message());
        Thread.sleep(3000); // taps within 3 s of the last one are ignored

        type(set, R.id.input_password, "router-key1");
        set.findViewById(R.id.cancel).performClick();
        later(20);
        assertEquals("连接无线路由器成功", ShadowToast.getTextOfLatestToast());
        // The broadband step gets the same ssid extra that this screen received.
        next = shadowOf(set).getNextStartedActivity();
        assertEquals(Setbroadbandconnect.class.getName(), next.getComponent().getClassName());
        assertEquals(ROUTER, next.getStringExtra("ssid"));
    }

    /** Re-joining the router from the hotspot manager, and joining the MiFi. */
    @Test
    public void rejoinRouterAndJoinMifi() {
        // Saves the number the wizard would have stored, so it can be checked after the re-join
        // below.
        ConfigManager stored = new ConfigManager(RuntimeEnvironment.getApplication(), 201);
        stored.Save_Phonenumber("13800138000");
        // flag "false" opens the re-join form rather than the wizard step.
        Intent intent = new Intent().putExtra("ssid", ROUTER).putExtra("flag", "false");
        SetConnectActivity set = Robolectric.buildActivity(SetConnectActivity.class, intent).setup().get();
        type(set, R.id.input_password, "router-key1");
        set.findViewById(R.id.determine).performClick(); // 确定
        later(20);
        assertTrue(set.isFinishing());
        assertEquals("连接无线路由器成功，再次点击开始上网", ShadowToast.getTextOfLatestToast());
        // The re-join form hides the phone field; the number stored by the wizard stays.
        assertEquals("13800138000", stored.Get_Phonenumber());

        // The MiFi form gets only the ssid extra; 30 simulated seconds cover its join.
        SetMIFIConnectActivity m = Robolectric.buildActivity(SetMIFIConnectActivity.class,
                new Intent().putExtra("ssid", MIFI)).setup().get();
        type(m, R.id.input_password, "mifi-key01");
        m.findViewById(R.id.determine).performClick();
        later(30);
        assertTrue(m.isFinishing());
        assertEquals("MiFi连接成功", ShadowToast.getTextOfLatestToast());
    }

    /** The broadband account: a wrong one is refused, the accepted one connects and the router keeps it. */
    @Test
    public void broadbandAccountOnTheRouter() throws Exception {
        // The broadband screen is opened straight from its intent, outside the wizard.
        Setbroadbandconnect bb = Robolectric.buildActivity(Setbroadbandconnect.class,
                new Intent().putExtra("ssid", ROUTER)).setup().get();
        type(bb, R.id.input_phone, "01012345678");
        type(bb, R.id.input_password, "not-it");
        bb.findViewById(R.id.cancel).performClick(); // 完成
        // The account check runs off the main thread, so await polls rather than advancing the
        // clock.
        await(() -> message().equals("您输入的账号和密码不正确，请重新输入"));

        type(bb, R.id.input_password, "bb-pass");
        bb.findViewById(R.id.cancel).performClick();
        await(() -> message().equals("宽带设置完成，您可以开始上网了"));
        assertEquals("01012345678", router.userName());
        assertEquals("bb-pass", router.password());
        // The idle time 300 reaches the router although the test never enters one, so the screen
        // sends a default.
        assertEquals("300", router.idleTime());
    }

    /** An unplugged line asks to retry; a router that does not answer sends the user to reconnect. */
    @Test
    public void broadbandLineDownAndRouterOff() throws Exception {
        // Stores the account as "number,password" under the SSID; the screen below fills the phone
        // field from the part before the comma.
        new com.zentezo.g3wlan.client.beijing.tool.RouterStorage(RuntimeEnvironment.getApplication())
                .save_ssid(ROUTER, "01012345678,bb-pass");
        // The router still answers but reports its line unplugged, which gives the retry alert.
        router.plugged(false);
        Setbroadbandconnect bb = Robolectric.buildActivity(Setbroadbandconnect.class,
                new Intent().putExtra("ssid", ROUTER).putExtra("flag", "false")).setup().get();
        assertEquals("01012345678", text(bb, R.id.input_phone));
        bb.findViewById(R.id.determine).performClick(); // 确定
        await(() -> message().equals("由于网络连接问题无法验证宽带账号和密码，请检查网络连接或稍后再试"));

        // Stopping the router before retry turns the next attempt into the alert that tells the
        // user to reconnect to the SSID.
        router.stop();
        Dialog retry = ShadowDialog.getLatestDialog();
        retry.findViewById(R.id.router_button_retry).performClick();
        await(() -> message().startsWith("由于网络连接问题无法设置宽带账户信息，请确认无线路由器开机后，点击" + ROUTER));
    }

    /** A new router key is set on the router and the phone joins again with it; likewise for the MiFi. */
    @Test
    public void wifiPasswordChange() throws Exception {
        // The phone must already be on the router, since the new key is sent to it over that
        // connection.
        join(ROUTER, "router-key1");
        ModificationPassWordActivity mod = Robolectric.buildActivity(ModificationPassWordActivity.class,
                new Intent().putExtra("ssid", ROUTER).putExtra("flag", "false")).setup().get();
        type(mod, R.id.input_newpassword, "router-key2");
        // The confirmation differs from the new key, so determine only shows the mismatch text and
        // changes nothing.
        type(mod, R.id.input_affirm, "router-key9");
        mod.findViewById(R.id.determine).performClick();
        assertEquals("您两次输入的新密码不一致，请确认", text(mod, R.id.router_affirmpassword_tvshow));
        type(mod, R.id.input_affirm, "router-key2");
        mod.findViewById(R.id.determine).performClick();
        // Waits for both the router to hold the new key and the reconnect alert to show.
        await(() -> "router-key2".equals(router.key()) && message().equals("密码已修改成功，正在连接无线路由器..."));
        // Thirty simulated seconds let the phone rejoin with router-key2.
        later(30);
        assertEquals("连接无线路由器成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mod.isFinishing());

        // Cancelling while the phone reconnects leaves the router for good.
        mod = Robolectric.buildActivity(ModificationPassWordActivity.class,
                new Intent().putExtra("ssid", ROUTER).putExtra("flag", "false")).setup().get();
        // The router now holds router-key2; this round sets router-key3.
        type(mod, R.id.input_newpassword, "router-key3");
        type(mod, R.id.input_affirm, "router-key3");
        mod.findViewById(R.id.determine).performClick();
        await(() -> "router-key3".equals(router.key()) && message().equals("密码已修改成功，正在连接无线路由器..."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, the phone must end up on some network other than the router.
        later(30);
        assertTrue(mod.isFinishing());
        assertTrue(!String.valueOf(wifi.getConnectionInfo().getSSID()).contains(ROUTER));

        // Rejoins the MiFi with its first key before changing it.
        join(MIFI, "mifi-key01");
        MIFIPassWordActivity mp = Robolectric.buildActivity(MIFIPassWordActivity.class,
                new Intent().putExtra("ssid", MIFI)).setup().get();
        type(mp, R.id.input_newpassword, "mifi-key02");
        type(mp, R.id.input_affirm, "mifi-key02");
        mp.findViewById(R.id.determine).performClick();
        // The prefix check copes with whatever the alert adds after the SSID.
        await(() -> "mifi-key02".equals(mifi.key()) && message().startsWith("正在重新连接" + MIFI));
        later(30);
        assertEquals("MiFi连接成功", ShadowToast.getTextOfLatestToast());

        // With the MiFi stopped, the change cannot reach it and the failure alert names the SSID.
        mifi.stop();
        mp = Robolectric.buildActivity(MIFIPassWordActivity.class, new Intent().putExtra("ssid", MIFI)).setup().get();
        type(mp, R.id.input_newpassword, "mifi-key03");
        type(mp, R.id.input_affirm, "mifi-key03");
        mp.findViewById(R.id.determine).performClick();
        await(() -> message().equals("由于网络连接问题无法修改MiFi密码，请确认MiFi开机，成功连接" + MIFI + "后再试"));
    }

    /** The router menu of the hotspot manager: idle time on the router, the screens it opens, start browsing. */
    @Test
    public void routerMenuFromTheHotspotManager() throws Exception {
        // The router's line must be plugged for the start-browsing step at the end.
        router.plugged(true);
        join(ROUTER, "router-key1");
        SpotManagerController spot = Robolectric.setupActivity(SpotManagerController.class);
        ListView routers = (ListView) spot.findViewById(R.id.listview_ssid);
        // The hotspot manager fills its list in the background, so the test waits for a non-empty
        // adapter.
        await(() -> routers.getAdapter() != null && routers.getAdapter().getCount() > 0);
        // Keeps the last row whose view mentions the router; it stays -1 if none does.
        int row = -1;
        for (int i = 0; i < routers.getAdapter().getCount(); i++) {
            if (shows(routers.getAdapter().getView(i, null, routers), ROUTER)) {
                row = i;
            }
        }
        shadowOf(routers).performItemClick(row);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btn_ppoe_time).performClick();
        // Row 2 is ten minutes, which the router stores as 600 seconds.
        shadowOf((ListView) menu.findViewById(R.id.lv_auto_time)).performItemClick(2); // 10分钟
        await(() -> "宽带自动断开时间间隔修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("600", router.idleTime());

        // Each menu button closes the menu, so the row is clicked again to reopen it.
        shadowOf(routers).performItemClick(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_modification_popoe).performClick();
        Intent next = shadowOf(spot).getNextStartedActivity();
        assertEquals(Setbroadbandconnect.class.getName(), next.getComponent().getClassName());
        assertEquals("false", next.getStringExtra("flag"));
        shadowOf(routers).performItemClick(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.modification_btn_password).performClick();
        next = shadowOf(spot).getNextStartedActivity();
        assertEquals(ModificationPassWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ROUTER, next.getStringExtra("ssid"));

        // Hands the broadband account to HttpSetRouter before start browsing is tapped.
        new com.zentezo.g3wlan.client.beijing.function.manager.HttpSetRouter().SetUserName("01012345678");
        new com.zentezo.g3wlan.client.beijing.function.manager.HttpSetRouter().SetPassword("bb-pass");
        shadowOf(routers).performItemClick(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_statr_intent_router).performClick();
        await(() -> message().equals("宽带网络已连接，可以开始上网了"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the positive button's handler so the next activity is started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyApplicationActivty.class.getName(), shadowOf(spot).getNextStartedActivity().getComponent().getClassName());
    }
}
