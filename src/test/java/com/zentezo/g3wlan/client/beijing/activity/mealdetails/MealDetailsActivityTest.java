/*
 * Follows the package details that MealDetailsActivity shows when a row on the main page is
 * tapped, after the main screen has refreshed from a local BusinessServer. The server holds one
 * account with a WLAN plan and a 3G plan, each with one resource, and most of the 3G allowance is
 * used today. row taps the row with the given text, builds the detail from the intent that tap
 * starts, and waits until the package name shows. A confirmed order sends the plan's code to 10086
 * through the installed SMS center; with no SIM it is refused.
 */
package com.zentezo.g3wlan.client.beijing.activity.mealdetails;

import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.find;
import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BusinessServer;
import standin.SmsCenter;

/** The current package's detail, from the main page's rows after a refresh against the business server. */
@RunWith(AppTestRunner.class)
public class MealDetailsActivityTest {

    /**
     * Started inside the test and stopped after it, so every test must assign it before the stop
     * runs.
     */
    private BusinessServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Clicks the main page's row with the text and opens the package detail it starts. */
    static MealDetailsActivity row(Activity main, String text) throws Exception {
        ((View) find(main.getWindow().getDecorView(), text).getParent()).performClick();
        // The row click only queues the intent, so the detail is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MealDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final MealDetailsActivity detail = Robolectric.buildActivity(MealDetailsActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.meal_status_type)).getText().length() > 0);
        return detail;
    }

    @Test
    public void currentPackageOrderedBySmsAndMoreOpensItsCatalogue() throws Exception {
        SmsCenter sms = new SmsCenter("460001234567890", "13800138000").install();
        // The static token is cleared, so the main screen's refresh does not start with a token
        // left from an earlier test.
        HttpBase.tokenid = null;
        server = new BusinessServer().start().setProperties();
        server.addAccount("13800138000", new BusinessServer.Plan("WLAN 20元包月", "KTWLAN20").res("WLAN时长", 3000, "分", "wlantime"),
                new BusinessServer.Plan("18元3G特惠套餐", "KT3GB18").res("3G专属流量", 100 * 1024, "KB", "td"));
        // Usage is dated today in yyyy-MM-dd form: 90 × 1024 = 92160 of the 3G plan's 102400 KB,
        // which is 90%.
        server.use("13800138000", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "td", 90 * 1024);
        new ConfigManagerSIMI(RuntimeEnvironment.getApplication()).SaveSIMIPhonenumber("13800138000");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen counts as refreshed once the server has seen a request with type=OTHER
        // and a routerInfo.action report, and waitFor polls for both.
        waitFor(() -> server.requests.toString().contains("type=OTHER") && server.reports.containsKey("routerInfo.action"));

        main.findViewById(R.id.main_btn_wlan).performClick();
        MealDetailsActivity wlan = row(main, "在CMCC热点上网更省流量");
        assertEquals("WLAN 20元包月", ((TextView) wlan.findViewById(R.id.meal_status_type)).getText().toString());
        assertEquals("包括wlan资源", ((TextView) wlan.findViewById(R.id.meal_status_datatraffic_name)).getText().toString());
        wlan.findViewById(R.id.meal_checkmore).performClick();
        // The catalogue link passes type 2 for the WLAN package, and the 3G one below passes 3.
        assertEquals(2, shadowOf(wlan).getNextStartedActivity().getIntExtra("type", 0));
        wlan.findViewById(R.id.meal_dredge).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_connected_comfirm).performClick();
        // The confirmed order sends the plan's SMS code to 10086, shows a toast and closes the
        // detail.
        assertTrue(sms.serve());
        assertArrayEquals(new String[] { "10086", "KTWLAN20" }, sms.sent.get(0));
        assertEquals("短信已发送，请注意查收您的收件箱", ShadowToast.getTextOfLatestToast());
        assertTrue(wlan.isFinishing());

        main.findViewById(R.id.main_btn_other).performClick();
        MealDetailsActivity td = row(main, "建议订购28元3G特惠套餐");
        assertEquals("KT3GB18", ((TextView) td.findViewById(R.id.meal_status_SMSCode)).getText().toString());
        td.findViewById(R.id.meal_checkmore).performClick();
        assertEquals(3, shadowOf(td).getNextStartedActivity().getIntExtra("type", 0));
        // without a SIM the confirmed order is refused: no SMS
        shadowOf((TelephonyManager) td.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        td.findViewById(R.id.meal_dredge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_connected_comfirm).performClick();
        // With the SIM absent, the confirm shows a refusal toast, and serve finds nothing sent.
        assertEquals("您的手机中没有安装SIM卡，无法提交申请", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.serve());
    }
}
