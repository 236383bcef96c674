/*
 * Robolectric tests of MainActivity for a registered phone. The @Before step swaps the AsyncTask
 * executor, installs SmsCenter, fills ConfigManagerSIMI with the SIM, number and balance values,
 * then builds the activity and pumps the main looper for half a second. The @After step tears the
 * activity down. Tests read views through text(), follow clicks through opens(), and use run() to
 * let timers and work posted back to the main looper run in real time. The tests cover the balance
 * tabs and the guide overlay, the network title, the side menu, the share and quit dialogs, and
 * the buttons' target screens.
 */
package com.zentezo.g3wlan.client.beijing.sliding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.webview.NewWebView;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.util.concurrent.Executors;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.SmsCenter;

/** The main screen of a registered phone, drawn from the stored balances (no refresh due). */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private Context app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Idles the main looper every 20 ms until the wall-clock time is used up, so that background
     * results and timer ticks get handled; run(0) does nothing.
     */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Before
    public void registeredPhone() throws Exception {
        // AsyncTasks run on a fresh serial thread here, not behind tasks that earlier tests left running.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        new SmsCenter("460001234567890", "13800138000").install();
        app = RuntimeEnvironment.getApplication();
        ConfigManagerSIMI sim = new ConfigManagerSIMI(app);
        // Every value the assertions read back is written before setup, e.g. 35.00 of 100.00 GPRS,
        // 420 of 600 WLAN and 512 of 1024 for the auto account.
        sim.SaveSIMI("460001234567890");
        sim.SaveSIMIPhonenumber("13800138000");
        sim.saveFlowMessage("操作成功");
        sim.Save_GPRSTotal("100.00");
        sim.Save_GPRSBalance("35.00");
        sim.Save_GPRSPercentage("35%");
        sim.SaveToday2G("1.20");
        sim.SaveAll2G("65.00");
        sim.Save_WLANTotal("600");
        sim.Save_WLANBalance("420");
        sim.Save_WLANPercentage("70%");
        sim.Save_CMCC_AutoTotal("1024");
        sim.Save_CMCC_AutoBalance("512");
        sim.Save_Cmcc_AutoPercentage("50%");
        sim.SaveLastDesktopRefresh(sim.getRefreshTime());
        // setup takes the activity through create, start and resume, so the first draw already
        // reads the stored values.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Half a second lets the startup tasks post their results.
        run(500);
    }

    /** Destroying the screen stops the main page's 2-second network-type timer. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void tabsShowStoredBalancesAndGuideOverlayGoesOnce() throws Exception {
        assertEquals("35.00", text(R.id.surplus_flow_number));
        assertEquals("100.00", text(R.id.totoal_flow_number));
        assertEquals("1.20", text(R.id.main_today_use_number));
        assertEquals("移动数据流量", text(R.id.main_tv_td));
        assertEquals("13800138000", text(R.id.leftmenu_item0textview));
        // The WLAN tab swaps the visible layout: main_onelayout shows and main_relayout hides.
        main.findViewById(R.id.main_btn_wlan).performClick();
        assertTrue(main.findViewById(R.id.main_onelayout).isShown());
        assertFalse(main.findViewById(R.id.main_relayout).isShown());
        // The stored total of 600 is shown inside its label text, while the remaining 420 is shown
        // as stored.
        assertEquals("总量600分钟", text(R.id.main_tow_time_total_tv));
        assertEquals("420", text(R.id.main_tow_time_surplus_tv));
        assertEquals("512", text(R.id.main_tow_flow_surplus_tv));
        // The guide overlay shows on first use; tapping it hides it and stores ismasking, so it
        // does not appear again.
        View masking = main.findViewById(R.id.main_masking);
        assertTrue(masking.isShown());
        masking.performClick();
        assertFalse(masking.isShown());
        assertTrue(new ConfigManagerSIMI(app).ismasking());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted during startup.
        assertEquals(1, shadowOf(nm).size());
    }

    /** A phone without a mobile radio still gets the network-type title. */
    @Test
    public void networkTitleWithoutMobileRadio() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network info, as on a phone without a mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // 2500 ms is longer than the 2-second timer, so at least one tick runs.
        run(2500);
        assertEquals("您当前没有使用任何网络", text(R.id.main_title_tv));
    }

    @Test
    public void sideMenuOpensSettingsAndBackReturnsToMain() throws Exception {
        // The menu button opens the side menu, and item03 opens the settings page with its own
        // back button.
        main.findViewById(R.id.main_btn_log).performClick();
        assertTrue(main.findViewById(R.id.leftmenu_item03Layout).isShown());
        main.findViewById(R.id.leftmenu_item03Layout).performClick();
        run(200);
        assertFalse(main.findViewById(R.id.leftmenu_item03Layout).isShown());
        assertTrue(main.findViewById(R.id.btn_back_home).isShown());
        // Back on the settings page returns to the main page; the back button leaves the view
        // tree, so findViewById returns null.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(200);
        assertTrue(main.findViewById(R.id.main_btn_grps).isShown());
        assertNull(main.findViewById(R.id.btn_back_home));
    }

    @Test
    public void shareBySmsAndEmail() throws Exception {
        // The share dialog is built once the launcher-app lookup (getWB) has finished.
        java.lang.reflect.Field built = MainActivity.class.getDeclaredField("sharedialog");
        built.setAccessible(true);
        for (int i = 0; i < 200 && built.get(main) == null; i++) {
            run(50);
        }
        main.findViewById(R.id.main_btn_log).performClick();
        main.findViewById(R.id.leftmenu_item02Layout).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.share_sms).performClick();
        // The SMS share is an ACTION_SENDTO whose body carries the download address, and choosing
        // it closes the dialog.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("download.example/inet.jsp"));
        assertFalse(share.isShowing());
        // The dismissed dialog's views can still be clicked, which is how the email path is
        // reached.
        share.findViewById(R.id.share_email).performClick();
        // The email share is wrapped in a chooser whose EXTRA_INTENT is the ACTION_SEND.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
    }

    @Test
    public void quitClosesWifiAndNotification() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on first so the quit option can be seen turning it off.
        wifi.setWifiEnabled(true);
        // Back on the main page opens the quit dialog instead of finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // Ticks the Wi-Fi option before quitting, which is why Wi-Fi ends up off.
        quit.findViewById(R.id.mainlayout_wifi).performClick();
        quit.findViewById(R.id.btn_mainlayout_quit).performClick();
        assertTrue(main.isFinishing());
        assertFalse(wifi.isWifiEnabled());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Quitting also clears the notification posted at startup.
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * Returns ComponentName's short name, which drops the app's package prefix for its own
     * screens, e.g. ".activity.main.AppFlowActivity", but keeps the full name for another app's
     * class, as on the network button.
     */
    private String opens(int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getShortClassName();
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        assertEquals(".activity.bussiness.BusinessMeal", opens(R.id.main_meal));
        assertEquals(".activity.main.AppFlowActivity", opens(R.id.main_flow_odbey));
        assertEquals(".activity.Invetory.InventoryActivity", opens(R.id.main_todaycount));
        assertEquals(".activity.webview.NewWebView", opens(R.id.main_applcation));
        assertEquals(".activity.main.BusinessRecommendActivity", opens(R.id.main_business_recommend));
        assertEquals(".activity.main.DetailFromActivity", opens(R.id.main_gprs_check));
        assertEquals("com.calbelix.netvista.bjcmcc.app.NetDiagMainActivity", opens(R.id.main_network));
        // 随e行 is not installed: the download prompt, whose button opens its page in NewWebView.
        main.findViewById(R.id.main_btn_back_fresh).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The download button starts NewWebView, which is built from that intent to check its
        // title and the first URL it loads.
        prompt.findViewById(R.id.positiveButton).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        NewWebView web = Robolectric.buildActivity(NewWebView.class, page).setup().get();
        assertEquals("随E行", ((TextView) web.findViewById(R.id.tv_index_title3)).getText().toString());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://apps.example/pams2/"));
    }
}
