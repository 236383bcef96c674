package com.zentezo.g3wlan.client.beijing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): starts the stand-ins from stubs/, points the code's settings at them, starts
 * the manifest's launcher activity as a phone would, lets the main looper run, follows the screens
 * that the app opens, and prints what the last one shows. -Dstart.png=FILE also draws it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = standin.WlanRadio.class)
public class StartApp {

    /** How long the main looper runs for each screen, in milliseconds. */
    private static final long RUN_MS = Long.getLong("start.ms", 3000);

    @Test
    public void start() throws Exception {
        startStandIns();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String launcher = found.isEmpty() ? "(none in the manifest)" : found.get(0).activityInfo.name;
        Class<? extends Activity> type;
        try {
            type = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + launcher + " is not in the build yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        for (int screens = 0; screens < 10; screens++) {
            run(RUN_MS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        String png = System.getProperty("start.png");
        if (png != null) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("drawn into " + png);
        }
    }

    /** Starts each stand-in of stubs/server and sets the settings that point the app at it. */
    static void startStandIns() throws Exception {
        // calbelix (network-diagnosis module): center and reference servers, probe hosts. The
        // test agent (stubs/native -> standin.calbelix.TestAgentStandIn) starts with its service.
        standin.calbelix.ReferenceServer calbelixRef = new standin.calbelix.ReferenceServer();
        standin.calbelix.DiagnosisServer calbelixCenter = new standin.calbelix.DiagnosisServer();
        calbelixCenter.addReference(1, "本机参考服务器", calbelixRef.hostIp());
        System.setProperty("calbelix.center.url", calbelixCenter.url());
        System.setProperty("calbelix.http1.url", "http://" + calbelixRef.hostIp() + "/");
        System.setProperty("calbelix.http2.url", "http://" + calbelixRef.hostIp() + "/");
        System.setProperty("calbelix.dns.host", "127.0.0.1");
        System.setProperty("calbelix.cmcc.ip1", "127.0.0.1");
        System.setProperty("calbelix.cmcc.ip2", "127.0.0.1");

        // The phone: a ready SIM with its IMSI, and the operator's SMS service (10086) that knows
        // the SIM's number and answers the registration SMS into the SMS inbox.
        standin.SmsCenter sms = new standin.SmsCenter("460001234567890", "13800138000").install().serveInBackground();

        // Business server (mscp; log server; business-file check): the SIM's account with its
        // data, WLAN and offer plans and a day of use. Sets mscp.host, mscp.port, mscplog.url and
        // businessfile.url.
        standin.BusinessServer business = new standin.BusinessServer().start().setProperties();
        business.addAccount("13800138000",
                new standin.BusinessServer.Plan("10元省内流量包", "KTLLB10").res("数据流量", 70 * 1024, "KB", "gprs"),
                new standin.BusinessServer.Plan("WLAN 20元包月", "KTWLAN20").res("WLAN时长", 3000, "分", "wlantime")
                        .res("CMCCAUTO", 500 * 1024, "KB", "wlanflow"),
                new standin.BusinessServer.Plan("18元3G特惠套餐", "KT3GB18").res("3G专属流量", 100 * 1024, "KB", "td")
                        .res("本地闲时流量", 500 * 1024, "KB", "idle"));
        business.use("13800138000", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                "gprs", 40 * 1024);

        // WLAN login (activity.login): the Beijing portal stand-in (sets probe.url and
        // edu.portal.url) knowing the SIM's WLAN account with the password that the SMS stand-in
        // gives out, and the operator's hotspots added to the phone's scan results for the hotspot
        // manager; HomeNet takes only the key "home-pass", CMCC-AUTO only the SIM's WLAN account.
        new standin.BjPortal().account("13800138000", sms::wlanPassword).start();
        android.net.wifi.WifiManager wlan = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        java.util.List<android.net.wifi.ScanResult> air = new java.util.ArrayList<>();
        if (wlan.getScanResults() != null) {
            air.addAll(wlan.getScanResults());
        }
        String[][] spots = { { "CMCC", "[ESS]" }, { "CMCC-EDU", "[ESS]" }, { "CMCC-AUTO", "[WPA2-EAP-CCMP]" },
                { "HomeNet", "[WPA2-PSK-CCMP]" } };
        for (String[] s : spots) {
            air.add(org.robolectric.shadows.ShadowScanResult.newInstance(s[0], "00:11:22:33:44:" + air.size() + "0",
                    s[1], -50, 2412));
        }
        shadowOf(wlan).setScanResults(air);
        standin.WlanRadio.key("HomeNet", "home-pass");
        standin.WlanRadio.account("CMCC-AUTO", "13800138000", sms::wlanPassword);

        // Home router (CMCC_ + 6 hex) and MiFi (CMCC_M + 6 hex): devices answering HttpSetRouter
        // (router.url, mifi.url), both in the scan results; pings of the broadband step go to this
        // machine (probe.host); the phone's GPS fix (东单) for the hotspot finder and the map, and
        // the places near it that the map's nearby search finds.
        standin.RouterDevice homeRouter = new standin.RouterDevice("CMCC_1A2B3C", "12345678")
                .accept("01012345678", "123456");
        standin.RouterDevice mifiDevice = new standin.RouterDevice("CMCC_M4D5E6F", "12345678");
        System.setProperty("router.url", homeRouter.start());
        System.setProperty("mifi.url", mifiDevice.start());
        System.setProperty("probe.host", "127.0.0.1");
        air.add(homeRouter.beacon());
        air.add(mifiDevice.beacon());
        shadowOf(wlan).setScanResults(air);
        android.location.LocationManager gps = (android.location.LocationManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9100);
        fix.setLongitude(116.4150);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        com.baidu.mapapi.MKSearch.addPlace("中国移动东单营业厅", new com.baidu.mapapi.GeoPoint(39912000, 116417000));
        com.baidu.mapapi.MKSearch.addPlace("中国移动王府井营业厅", new com.baidu.mapapi.GeoPoint(39914500, 116411000));
        com.baidu.mapapi.MKSearch.addPlace("东单体育中心", new com.baidu.mapapi.GeoPoint(39909000, 116418000));
    }

    /** Runs the main looper, its clock keeping pace, while background threads work, for ms milliseconds. */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints each visible TextView (buttons included), depth first. */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
