/*
 * Exercises LoginControllerActivity's form: a login on the EDU network, a refused CMCC login, the
 * forgotten-password SMS request and the empty-field checks. There is no shared setup here. The
 * tests that reach the network start their own BjPortal with one account and stop it in a finally
 * block. The SMS and validation tests run with no portal at all. login builds the activity with
 * the number passed as currentssid: 202 in the EDU tests and 201 for CMCC. The same number keys
 * the ConfigManager that the first test reads back.
 */
package com.zentezo.g3wlan.client.beijing.activity.login;

import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.around;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.join;
import static com.zentezo.g3wlan.client.beijing.activity.login.Wlan.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.ssidtype.LoginSSIDType;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.BjPortal;
import standin.SmsCenter;
import standin.WlanRadio;

/** Manual login (LoginControllerActivity) on CMCC-EDU, through the gate to the EDU portal. */
@RunWith(AppTestRunner.class)
@Config(shadows = WlanRadio.class)
public class LoginControllerActivityTest {

    private static LoginControllerActivity login(int network) {
        return Robolectric.buildActivity(LoginControllerActivity.class,
                new Intent().putExtra("currentssid", network)).setup().get();
    }

    @Test
    public void eduLoginRemembersTheAccount() throws Exception {
        BjPortal portal = new BjPortal().account("s2013001", "edu-pass").start();
        try {
            around("CMCC-EDU");
            join("CMCC-EDU");
            // Built after join, once the phone is already on CMCC-EDU.
            LoginControllerActivity login = login(202);
            ((EditText) login.findViewById(R.id.input_phone)).setText("s2013001");
            ((EditText) login.findViewById(R.id.input_password)).setText("edu-pass");
            login.findViewById(R.id.check_remeber_autologin).performClick();
            login.findViewById(R.id.btn_login).performClick();
            assertTrue(until(() -> login.isFinishing()));
            assertEquals(OnlineActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals("CMCC-EDU", LoginSSIDType.ssidtype);
            assertTrue(portal.isOnline("s2013001"));
            // The saved account and the remembered hotspot are read back through the app's own
            // stores, so the ticked box must have persisted them, not just the screen state.
            assertEquals("s2013001", new ConfigManager(RuntimeEnvironment.getApplication(), 202).readAccount());
            assertEquals("CMCC-EDU", new RouterStorage(RuntimeEnvironment.getApplication()).get_start_hospot());
            // A fresh activity for the same 202 carries no form state of its own, so a ticked box
            // here comes from the saved config.
            assertTrue(((CheckBox) login(202).findViewById(R.id.check_remeber_pwd)).isChecked());
        } finally {
            portal.stop();
        }
    }

    /** A refused CMCC login keeps the form and shows the portal's alert. */
    @Test
    public void refusedLoginShowsThePortalAlert() throws Exception {
        BjPortal portal = new BjPortal().account("13800138000", "123456").start();
        try {
            around("CMCC");
            join("CMCC");
            LoginControllerActivity login = login(201);
            ((EditText) login.findViewById(R.id.input_phone)).setText("13800138000");
            ((EditText) login.findViewById(R.id.input_password)).setText("654321");
            login.findViewById(R.id.btn_login).performClick();
            assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            // The alert text comes from the portal's refusal. The form must then still hold the
            // typed password, and the account must not be online.
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("密码错误"));
            assertEquals("654321", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
            assertTrue(!login.isFinishing() && !portal.isOnline("13800138000"));
        } finally {
            portal.stop();
        }
    }

    /** Forgotten CMCC-EDU password: after the confirmation, 10086 is asked for a new one. */
    @Test
    public void forgottenPasswordBySms() throws Exception {
        SmsCenter sms = new SmsCenter("460001234567890", "13800138000").install();
        LoginControllerActivity login = login(202);
        login.findViewById(R.id.forget_password).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // serve is asserted at once, without until, so the request SMS must already go out during
        // the confirm click. Index 0 of each sent entry is the destination and index 1 the body.
        assertTrue(sms.serve());
        assertEquals("CZEDUMM", sms.sent.get(0)[1]);
        assertEquals("10086", sms.sent.get(0)[0]);
        assertEquals("重置密码请求已提交，请您留意收件箱内收到的短信！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginControllerActivity login = login(202);
        // Validation happens before any network call, so this test needs neither portal nor
        // hotspot. The name is checked before the password, so filling in only the name moves the
        // alert to the password message.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) login.findViewById(R.id.input_phone)).setText("s2013001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
