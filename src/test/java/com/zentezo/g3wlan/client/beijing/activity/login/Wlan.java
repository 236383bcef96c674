package com.zentezo.g3wlan.client.beijing.activity.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.manager.MyWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** The hotspots around the phone (standin.WlanRadio) and the waiting that the WLAN tests share. */
final class Wlan {

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Each spot is "SSID" (open) or "SSID|capabilities". */
    static void around(String... spots) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (int i = 0; i < spots.length; i++) {
            String[] s = spots[i].split("\\|");
            results.add(ShadowScanResult.newInstance(s[0], "00:11:22:33:44:0" + i, s.length > 1 ? s[1] : "[ESS]",
                    -50 - i, 2412));
        }
        shadowOf(wifi()).setScanResults(results);
    }

    /** The phone joins ssid as the app joins it. */
    static void join(String ssid) {
        new MyWifiManager(RuntimeEnvironment.getApplication()).connectedWifi(ssid, false);
    }

    /** Runs the main looper in step with the clock, letting background tasks work, until done or 90 s. */
    static boolean until(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return true;
            }
        }
        return false;
    }

    /** What each row of a hotspot list shows: "name text". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.ssidintroduce)).getText());
        }
        return rows;
    }
}
