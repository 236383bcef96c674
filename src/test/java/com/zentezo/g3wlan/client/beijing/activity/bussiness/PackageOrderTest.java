/*
 * Checks the package screens against the app's bundled package files, with SMS sending captured by
 * an SmsCenter. The tests cover the my-packages page, the catalogue tabs and pages, ordering by
 * SMS from the detail screen, the stored order record and the recommendation pages. Before each
 * test, phone installs a new SmsCenter for a fixed IMSI and number and clears
 * FileMealBussuiessUpdate's static instance. waitFor polls the main looper for pages that
 * background work fills, and lastSent returns the latest captured message as its number and text.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.find;
import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.next;
import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.main.BusinessRecommendActivity;
import com.zentezo.g3wlan.client.beijing.activity.main.BusssinessRecommend;
import com.zentezo.g3wlan.client.beijing.activity.register.MainRegisterActivity;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SmsCenter;

/** Packages from the bundled files (empty business tables): my packages, catalogue, detail and SMS order, recommendations. */
@RunWith(AppTestRunner.class)
public class PackageOrderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced before every test, so the sent list holds only that test's messages.
     */
    private SmsCenter sms;

    @Before
    public void phone() {
        sms = new SmsCenter("460001234567890", "13800138000").install();
        // A static field outlives a test, so it is cleared here to keep data from one test out of
        // the next.
        FileMealBussuiessUpdate.fileMealBussuiessUpdate = null;
    }

    /**
     * Up to 200 rounds of 20 ms, about 4 s; unlike RouterSetupTest.await it never fails itself, so
     * a timeout shows up as a later failed assertion. The final idle runs what was posted after
     * the last check.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * serve must report a pending send; each sent entry is a String array of number then text,
     * such as {"10086", "KTLLB10"}.
     */
    private String[] lastSent() {
        assertTrue(sms.serve());
        return sms.sent.get(sms.sent.size() - 1);
    }

    @Test
    public void myPackagesBalanceGateAndDefaultSections() throws Exception {
        // No phone number is saved yet, so this page behaves as for an unregistered user.
        final BusinessMeal meal = Robolectric.buildActivity(BusinessMeal.class).setup().get();
        final ViewGroup gprs = (ViewGroup) meal.findViewById(R.id.gprs_business_data);
        waitFor(() -> gprs.getChildCount() > 0);
        // flag 1 packages of res/raw/gprs, wlan, other
        assertNotNull(find(gprs, "10元省内流量包"));
        assertNull(find(gprs, "20元省内流量包"));
        assertNotNull(find(meal.findViewById(R.id.wlan_business_data), "WLAN 10元包月"));
        assertNotNull(find(meal.findViewById(R.id.other_business_data), "18元3G特惠套餐"));
        // Tapping the section header hides its body.
        meal.findViewById(R.id.gprs_business).performClick();
        assertEquals(View.GONE, meal.findViewById(R.id.gprs_business_layout).getVisibility());
        // a section row's 订购 orders at once after the confirmation
        ((ViewGroup) find(gprs, "10元省内流量包").getParent().getParent()).findViewById(R.id.open_category).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_connected_comfirm).performClick();
        assertArrayEquals(new String[] { "10086", "KTLLB10" }, lastSent());
        meal.findViewById(R.id.show_bussiness).performClick();
        // An unregistered user gets this toast, and the register screen is started, as next
        // checks.
        assertEquals("\t为了保障您的个人信息安全，使用该功能时请先注册。", ShadowToast.getTextOfLatestToast());
        next(meal, MainRegisterActivity.class);
        meal.findViewById(R.id.more_business_wlan).performClick();
        // The more-WLAN link opens the catalogue with type 2.
        assertEquals(2, shadowOf(meal).getNextStartedActivity().getIntExtra("type", 0));

        // Saving the number and a flow reply makes the next page registered with a known balance.
        ConfigManagerSIMI sim = new ConfigManagerSIMI(app);
        sim.SaveSIMIPhonenumber("13800138000");
        // The reply's total of 30720 KB shows as 30720 / 1024 = 30.00 MB at the end.
        sim.saveFlowMessage("<response><status>0</status><combo><name>5元省内流量包</name><res><resname>数据流量</resname>"
                + "<balance>10240KB</balance><total>30720KB</total></res></combo></response>");
        final BusinessMeal registered = Robolectric.buildActivity(BusinessMeal.class).setup().get();
        final ListView gprsBalance = (ListView) registered.findViewById(R.id.gpslistview);
        // The balance list gets its adapter only after the saved reply is read.
        waitFor(() -> gprsBalance.getAdapter() != null);
        registered.findViewById(R.id.show_bussiness).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the data balance section shows after the toggle; the WLAN section stays hidden.
        assertTrue(registered.findViewById(R.id.gps_layout).isShown());
        assertFalse(registered.findViewById(R.id.wlan_layout).isShown());
        assertNotNull(find(gprsBalance, "30.00MB移动数据流量"));
    }

    /**
     * Same as catalogue(type, true) but without the rebuild.
     */
    private BusinessOrderActivity catalogue(int type) throws Exception {
        return catalogue(type, false);
    }

    /** The catalogue once its pages show; rotated, the system then rebuilds it. */
    private BusinessOrderActivity catalogue(int type, boolean rotated) throws Exception {
        // type picks the catalogue: 1 gives data packages and 2 WLAN, as the tests below assert.
        Intent intent = new Intent(app, BusinessOrderActivity.class).putExtra("type", type);
        ActivityController<BusinessOrderActivity> controller = Robolectric.buildActivity(BusinessOrderActivity.class, intent).setup();
        // Tabs appear only once the pages have loaded, so an empty radio group means still
        // loading.
        waitFor(() -> ((RadioGroup) controller.get().findViewById(R.id.radioGroup)).getChildCount() > 0);
        if (rotated) {
            // recreate destroys and rebuilds the activity as a rotation would; the new instance
            // loads again, hence the second wait.
            controller.recreate();
            waitFor(() -> ((RadioGroup) controller.get().findViewById(R.id.radioGroup)).getChildCount() > 0);
        }
        return controller.get();
    }

    @Test
    public void catalogueTabsPagesAndIntroduce() throws Exception {
        BusinessOrderActivity order = catalogue(1);
        assertEquals("移动数据流量套餐办理", text(order, R.id.business_main_title));
        RadioGroup tabs = (RadioGroup) order.findViewById(R.id.radioGroup);
        // One radio button per tab, four in the data catalogue.
        assertEquals(4, tabs.getChildCount());
        assertEquals("国内通用流量包月", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) order.findViewById(R.id.business_main_viewpager);
        // Clicking a tab moves the pager to the page with the same index.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(find(pager, "当月办理立即生效，费用按天折算。"));
        assertNotNull(find(pager, "50元国内流量包"));
        order.findViewById(R.id.business_main_introduce).performClick();
        // The introduce screen gets the same type as the catalogue.
        assertEquals(1, shadowOf(order).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void detailOrdersBySmsAndRecordsTheOrder() throws Exception {
        BusinessOrderActivity order = catalogue(2, true);
        ((View) find(order.findViewById(R.id.business_main_viewpager), "WLAN 20元包月").getParent().getParent()).performClick();
        // peek leaves the intent in place for next and keeps a copy to rebuild the detail screen
        // later.
        Intent opened = shadowOf(order).peekNextStartedActivity();
        BusinessDetailActivity detail = next(order, BusinessDetailActivity.class);
        assertEquals("WLAN 20元包月", text(detail, R.id.meal_status_type));
        assertEquals("包括wlan资源", text(detail, R.id.meal_status_datatraffic_name));
        // The gift-WLAN line is hidden for this package.
        assertEquals(View.GONE, detail.findViewById(R.id.meal_status_presentwlan).getVisibility());
        detail.findViewById(R.id.meal_checkmore).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要发送短信订购套餐吗?", ((TextView) confirm.findViewById(R.id.tv_connected)).getText().toString());
        confirm.findViewById(R.id.btn_connected_comfirm).performClick();
        assertArrayEquals(new String[] { "10086", "KTWLAN20" }, lastSent());
        assertEquals("短信已发送，请注意查收您的收件箱", ShadowToast.getTextOfLatestToast());
        // The record is the first value in BussinessInfo: package name, SMS code, then more fields
        // after a comma.
        String record = (String) app.getSharedPreferences("BussinessInfo", 0).getAll().values().iterator().next();
        assertTrue(record, record.startsWith("WLAN 20元包月,KTWLAN20,"));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent, the order must stop before any SMS is sent.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        detail = Robolectric.buildActivity(BusinessDetailActivity.class, opened).setup().get();
        detail.findViewById(R.id.meal_checkmore).performClick();
        assertEquals("您的手机中没有安装SIM卡，无法提交申请", ShadowToast.getTextOfLatestToast());
        // serve returning false shows that nothing new was queued.
        assertFalse(sms.serve());
    }

    @Test
    public void recommendationsPagesAndActivityOrder() throws Exception {
        ActivityController<BusinessRecommendActivity> controller = Robolectric.buildActivity(BusinessRecommendActivity.class).setup();
        // The pages are read from the rebuilt instance, not the first one.
        controller.recreate(); // a rotation: the system rebuilds the pages
        BusinessRecommendActivity rec = controller.get();
        ViewPager pager = (ViewPager) rec.findViewById(R.id.business_recommend_viewpager);
        // The recommendation pager holds two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(find(pager, "10元叠加包"));
        find(pager, "活动查询").performClick();
        BusssinessRecommend query = next(rec, BusssinessRecommend.class);
        assertTrue(text(query, R.id.meal_status_type).contains("30元套餐半年包"));
        query.findViewById(R.id.open30).performClick();
        // The 30-yuan half-year offer opens the detail screen with its SMS code KTBNB30.
        BusinessDetailActivity detail = next(query, BusinessDetailActivity.class);
        assertEquals("KTBNB30", text(detail, R.id.meal_status_SMSCode));
    }
}
