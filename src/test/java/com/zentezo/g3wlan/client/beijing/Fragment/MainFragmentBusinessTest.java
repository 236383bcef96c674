package com.zentezo.g3wlan.client.beijing.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.SplashActivity;
import com.zentezo.g3wlan.client.beijing.activity.Invetory.InventoryActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessDetailActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessOrderActivity;
import com.zentezo.g3wlan.client.beijing.activity.database.DateBaseInformation;
import com.zentezo.g3wlan.client.beijing.activity.main.BusinessRecommendActivity;
import com.zentezo.g3wlan.client.beijing.activity.main.BusssinessRecommend;
import com.zentezo.g3wlan.client.beijing.activity.main.DetailFromActivity;
import com.zentezo.g3wlan.client.beijing.activity.remainder.RemainderActivity;
import com.zentezo.g3wlan.client.beijing.activity.webview.NewWebView;
import com.zentezo.g3wlan.client.beijing.activity.main.RefreshableView;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import standin.BusinessServer;

/** The main page against the business server stand-in: refresh, business-file sync. */
@RunWith(AppTestRunner.class)
public class MainFragmentBusinessTest {

    /**
     * The account seeded in serve, saved as the SIM phone number by openMain, and carried in the
     * page URLs that the tests check.
     */
    public static final String PHONE = "13800138000";
    /**
     * Usage is recorded under today's date, formatted as yyyy-MM-dd.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final Context app = RuntimeEnvironment.getApplication();
    private BusinessServer server;

    @Before
    public void serve() throws Exception {
        // The token is static, so it is reset here so that each test starts without a token left
        // by an earlier one.
        HttpBase.tokenid = null;
        server = new BusinessServer().start().setProperties();
        // 70 * 1024 KB of gprs is 70 MB, shown on the page as 70.00.
        server.addAccount(PHONE, new BusinessServer.Plan("10元省内流量包", "KTLLB10").res("数据流量", 70 * 1024, "KB", "gprs"));
        // 40 MB used out of 70 MB leaves 30 MB, shown as 30.00 and as 42%, since 30 / 70 is about
        // 0.43.
        server.use(PHONE, TODAY, "gprs", 40 * 1024);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 400 times with a 50 ms sleep, about 20 s, and idles the main looper on each
     * round. It returns without failing on timeout, so the assertion that follows is what reports
     * it.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs work posted after the condition turned true, such as view updates
        // queued by the same callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main page of a registered user and waits for the refresh that it starts to end. */
    public static Activity openMain(final BusinessServer server) throws Exception {
        // A saved phone number makes the user count as registered; unregisteredSyncDialogOrToast
        // skips this step and gets the not-registered dialog.
        new ConfigManagerSIMI(RuntimeEnvironment.getApplication()).SaveSIMIPhonenumber(PHONE);
        // setup runs create, start and resume, and that sequence starts the first refresh.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the OTHER-type request and the router report must have arrived before the page's
        // figures are read.
        waitFor(() -> server.requests.toString().contains("type=OTHER") && server.reports.containsKey("routerInfo.action"));
        return main;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshShowsBalancesAndReplacesBusinessFile() throws Exception {
        // Business file version 1.0 with one category holding KTLLB15; the refresh must download
        // it and store both the version and the category.
        server.putBusinessFile("GPRS", "1.0", "<CategoryList><categoryListID>5</categoryListID><categoryName>新流量包</categoryName>"
                + "<categoryRule>r</categoryRule><Category><subcategoryName>15元流量包</subcategoryName>"
                + "<subcategorySMSCode>KTLLB15</subcategorySMSCode><flag>1</flag></Category></CategoryList>");
        final Activity main = openMain(server);
        assertEquals("30.00", text(main, R.id.surplus_flow_number));
        assertEquals("70.00", text(main, R.id.totoal_flow_number));
        assertEquals("本月数据流量还剩42%", text(main, R.id.main_status_tv));
        assertEquals("1.0", new DateBaseInformation(app).getBusinessVersionGPRS());
        assertEquals("KTLLB15", new DBBusinessAdapter(app).queryCategoryByCode(1, "KTLLB15").subcategorySMSCode);

        // a pull later shows the new balance
        server.use(PHONE, TODAY, "gprs", 20 * 1024);
        ((RefreshableView) main.findViewById(R.id.refreshableView)).refresh();
        // 40 MB plus 20 MB used leaves 10 MB of the 70 MB, shown as 10.00.
        waitFor(() -> text(main, R.id.surplus_flow_number).equals("10.00"));
        assertEquals("10.00", text(main, R.id.surplus_flow_number));

        // with the server gone the refresh fails
        server.stop();
        ((RefreshableView) main.findViewById(R.id.refreshableView)).refresh();
        // With the server stopped, the refresh can only end in the failure toast.
        waitFor(() -> "刷新失败请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("刷新失败请稍后再试...", ShadowToast.getTextOfLatestToast());
    }

    /** The recommendations show the synced data packages; a package opened there is a data package even after a WLAN tip. */
    @Test
    public void recommendationsFromSyncedFile() throws Exception {
        // Two categories, 7 with KTDJB15 and 8 with KTBNB30S of 300MB; the assertions below check
        // the data of both.
        server.putBusinessFile("GPRS", "1.0", "<CategoryList><categoryListID>7</categoryListID><categoryName>叠加包</categoryName>"
                + "<Category><subcategoryName>15元叠加包</subcategoryName><subcategorySMSCode>KTDJB15</subcategorySMSCode></Category>"
                + "</CategoryList><CategoryList><categoryListID>8</categoryListID><categoryName>年包/半年包</categoryName>"
                + "<Category><subcategoryName>30元套餐半年包</subcategoryName><subcategoryDatatraffic>300MB</subcategoryDatatraffic>"
                + "<subcategorySMSCode>KTBNB30S</subcategorySMSCode></Category></CategoryList>");
        Activity main = openMain(server);
        main.findViewById(R.id.main_business_recommend).performClick();
        BusinessRecommendActivity rec = next(main, BusinessRecommendActivity.class);
        View pager = rec.findViewById(R.id.business_recommend_viewpager);
        assertNotNull(find(pager, "15元叠加包"));
        // The query tab leads to the activity list, where open30 stands for the half-year package
        // KTBNB30S from category 8.
        find(pager, "活动查询").performClick();
        BusssinessRecommend query = next(rec, BusssinessRecommend.class);
        // BusinessType is static and outlives screens, so the detail screen must still show the
        // data-package fields checked below.
        BusinessOrderActivity.BusinessType = 2; // as a WLAN tip leaves it
        query.findViewById(R.id.open30).performClick();
        BusinessDetailActivity detail = next(query, BusinessDetailActivity.class);
        assertEquals("KTBNB30S", text(detail, R.id.meal_status_SMSCode));
        assertEquals("包括国内数据流量", text(detail, R.id.meal_status_datatraffic_name));
    }

    /** The first view showing the text, depth first. */
    public static View find(View view, String text) {
        // Checks the view itself before its children, so a matching parent wins over its
        // descendants.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order, and the first match in any subtree ends the
            // search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Callers use the result without a null check, so text that is not shown ends the test
        // with a NullPointerException.
        return null;
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built from the same intent, so it receives the extras that the
        // caller set.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An expired token is refused: that refresh keeps the cached figures, the next one logs in again. */
    @Test
    public void expiredTokenThenNewLogin() throws Exception {
        final Activity main = openMain(server);
        server.use(PHONE, TODAY, "gprs", 20 * 1024);
        // After this call the server refuses the current token, so the next refresh is turned
        // down.
        server.expireTokens();
        RefreshableView pull = (RefreshableView) main.findViewById(R.id.refreshableView);
        pull.refresh();
        // More than two pieces means the name appears at least twice in the request log: once from
        // openMain's refresh and once from this one.
        waitFor(() -> server.requests.toString().split("queryGprsXsRecommend").length > 2);
        final long settled = System.currentTimeMillis() + 2000;
        // Waits a further 2 s so that any late update would already have landed before the cached
        // figure is checked.
        waitFor(() -> System.currentTimeMillis() > settled);
        // The figure still reads 30.00 although 60 MB are used by now, because the refused refresh
        // kept the cached figures.
        assertEquals("30.00", text(main, R.id.surplus_flow_number));
        pull.refresh();
        // This refresh logs in again, gets a new token, and shows 10.00.
        waitFor(() -> text(main, R.id.surplus_flow_number).equals("10.00"));
        assertEquals("10.00", text(main, R.id.surplus_flow_number));
    }

    @Test
    public void usageDetailFromCheckLink() throws Exception {
        Activity main = openMain(server);
        main.findViewById(R.id.main_gprs_check).performClick();
        final DetailFromActivity detail = next(main, DetailFromActivity.class);
        // The adapter is set only once the detail data has arrived, so its presence means loading
        // has finished.
        waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getAdapter() != null);
        assertEquals("剩余:30.00MB", text(detail, R.id.tv_surplus));
        assertEquals("总套餐量:70.00MB", text(detail, R.id.tv_count));
        assertEquals("42%", text(detail, R.id.tv_percentage));
        // The server holds usage for one day only, so the list has one row.
        assertEquals(1, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        detail.findViewById(R.id.detail_onlie).performClick();
        Intent curves = shadowOf(detail).getNextStartedActivity();
        assertEquals(InventoryActivity.class.getName(), curves.getComponent().getClassName());
        assertTrue(curves.getStringExtra("xml").endsWith(",4"));
    }

    @Test
    public void remainderOpensAppOrItsPage() throws Exception {
        Activity main = openMain(server);
        ((View) find(main.getWindow().getDecorView(), "剩余流量能干什么？").getParent()).performClick();
        final RemainderActivity remainder = next(main, RemainderActivity.class);
        assertEquals("30.00MB", text(remainder, R.id.remainder_flow));
        ListView list = (ListView) remainder.findViewById(R.id.remainder_listview);

        // Item 0 opens a web page; the extra has the form label,url, with a URL built from the
        // server root, the phone number and tab 0.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(remainder).getNextStartedActivity();
        assertEquals("浏览网页," + server.root() + "page/html?phone=" + PHONE + "&tab=0", page.getStringExtra("url"));

        // Registers a package with a launcher activity, so that the app finds this app installed
        // and can start it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(qq.packageName, "Qq"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(qq.packageName, "Qq"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // Item 5 shows a dialog offering two apps.
        list.performItemClick(null, 5, 5);
        Dialog apps = ShadowDialog.getLatestDialog();
        apps.findViewById(R.id.remainder_app_two).performClick();
        assertEquals(qq.packageName, shadowOf(remainder).getNextStartedActivity().getComponent().getPackageName());
        list.performItemClick(null, 5, 5);
        // The other choice has no installed package here, so it opens a labelled page URL instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.remainder_app_one).performClick();
        assertTrue(shadowOf(remainder).getNextStartedActivity().getStringExtra("url").startsWith("飞信,http"));
    }

    @Test
    public void appPageFromServerAddress() throws Exception {
        Activity main = openMain(server);
        main.findViewById(R.id.main_applcation).performClick();
        NewWebView web = next(main, NewWebView.class);
        assertEquals("精彩内容", text(web, R.id.tv_index_title3));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page URL is built from the server root, the phone number and tab 3.
        assertEquals(server.root() + "page/app?phone=" + PHONE + "&tab=3", url);
        try (InputStream in = new URL(url).openStream()) {
            // The page is read as GBK, and the \A delimiter makes Scanner return the whole body in
            // one token.
            assertTrue(new java.util.Scanner(in, "GBK").useDelimiter("\\A").next().contains("精彩应用"));
        }
    }

    @Test
    public void unregisteredSyncDialogOrToast() throws Exception {
        // No phone number is saved here, so the user is unregistered and the refresh ends in the
        // register dialog.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RefreshableView) main.findViewById(R.id.refreshableView)).refresh();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("数据刷新成功，但由于您尚未注册，无法获取流量剩余等信息，建议您立即注册。",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.dismiss();
        // Stopping the server turns the next refresh into a network failure, which is shown as a
        // toast.
        server.stop();
        ((RefreshableView) main.findViewById(R.id.refreshableView)).refresh();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据刷新失败请检查您的网络稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerClientOfferedOnNextLaunch() throws Exception {
        server.offerClient("Android_2x.1.4.0.0_B9001", "修复问题；新增功能");
        openMain(server);
        // On launch, the splash screen shows the offer that the server was given.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("检测到最新版本！是否需要下载？"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = null;
        // Polls up to 200 times at 50 ms, about 10 s, and drops any started intent that is not
        // ACTION_VIEW until the download view arrives.
        for (int i = 0; i < 200 && download == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            download = shadowOf(splash).getNextStartedActivity();
            if (download != null && !Intent.ACTION_VIEW.equals(download.getAction())) {
                download = null;
            }
        }
        assertNotNull(download);
        try (InputStream in = new URL(download.getDataString()).openStream()) {
            // The server answers the download URL with the text client followed by the offered
            // version.
            assertEquals("client Android_2x.1.4.0.0_B9001", new java.util.Scanner(in, "GBK").useDelimiter("\\A").next());
        }
    }
}
