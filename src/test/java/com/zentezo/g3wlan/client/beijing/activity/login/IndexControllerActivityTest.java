/*
 * Drives IndexControllerActivity under Robolectric against a local BjPortal server, which holds
 * the accounts and reports who is online. Before each test the server starts and the radio is
 * given a CMCC hotspot. The phone then joins it through the app's own MyWifiManager path. After
 * each test the server stops, so no session carries into the next. Each test saves a remembered
 * account under the same number, 201, that the activity receives as currentssid. It then taps the
 * one-click button and polls with until until the activity finishes or a dialog appears.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.around;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.join;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BjPortal;
import standin.SmsCenter;
import standin.WlanRadio;

/** One-click CMCC login (IndexControllerActivity) against the portal stand-in. */
@RunWith(AppTestRunner.class)
@Config(shadows = WlanRadio.class)
public class IndexControllerActivityTest {

    private static final String NUMBER = "13800138000";
    private BjPortal portal;

    @Before
    public void onCmcc() throws Exception {
        portal = new BjPortal().start();
        around("CMCC");
        join("CMCC");
    }

    @After
    public void stop() {
        portal.stop();
    }

    /**
     * Saves the account with the save-password flag set, under 201, so the activity built with
     * currentssid 201 finds it and shows the number in its welcome line.
     */
    private static void saved(String account, String password) {
        UserConfig user = new UserConfig();
        user.setAccount(account);
        user.setPassword(password);
        user.setSavePwd(true);
        new ConfigManager(RuntimeEnvironment.getApplication(), 201).saveConfig(user);
    }

    private static IndexControllerActivity index() {
        return Robolectric.buildActivity(IndexControllerActivity.class,
                new Intent().putExtra("currentssid", 201)).setup().get();
    }

    @Test
    public void savedAccountLogsInAndOpensOnline() throws Exception {
        portal.account(NUMBER, "123456");
        saved(NUMBER, "123456");
        IndexControllerActivity index = index();
        assertEquals(NUMBER + "用户", ((TextView) index.findViewById(R.id.wel_text_top)).getText());
        index.findViewById(R.id.btn_auto).performClick();
        // until idles the main looper in 50 ms steps for up to 90 s, so the background login can
        // finish and the activity can close itself.
        assertTrue(until(() -> index.isFinishing()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OnlineActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals("CMCC", LoginSSIDType.ssidtype);
        assertTrue(portal.isOnline(NUMBER));
    }

    /**
     * The saved password is refused: the app asks 10086 for a new one by SMS, reads the reply from
     * the inbox and logs in with it.
     */
    @Test
    public void refusedPasswordIsRenewedBySms() throws Exception {
        SmsCenter sms = new SmsCenter("460001234567890", NUMBER).install();
        // The portal takes this number's password from the SMS center. The saved 654321 is
        // therefore refused, and the password issued by the SMS reply is accepted.
        portal.account(NUMBER, sms::wlanPassword);
        saved(NUMBER, "654321");
        IndexControllerActivity index = index();
        index.findViewById(R.id.btn_auto).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_connected_comfirm) != null));
        // The refusal leaves no session until the renewal dialog is confirmed.
        assertFalse(portal.isOnline(NUMBER));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_connected_comfirm).performClick();
        assertTrue(until(() -> sms.serve()));
        // Each sent entry is destination then body, so index 1 is the request text sent by SMS.
        assertEquals("KHDMMCMCC", sms.sent.get(0)[1]);
        assertTrue(until(() -> index.isFinishing()));
        assertTrue(portal.isOnline(NUMBER));
    }
}
