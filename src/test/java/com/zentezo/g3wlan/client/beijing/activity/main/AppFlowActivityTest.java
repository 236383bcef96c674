/*
 * Checks AppFlowActivity's traffic ranking, built from two preference files. ALLAPPS names the
 * apps, and APPInfo holds each app's total upload and download under package_allup and
 * package_alldown. The activity loads in the background, so the test waits while its loading view
 * is still visible. It then checks the row order, the row count and one row's share, first under
 * the default locale and then under a comma locale.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ApplicationIfon;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppFlowActivityTest {

    /** The ranking lists the apps with traffic, largest first, each with its share of the total. */
    @Test
    public void ranksAppsByTraffic() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // com.idle has no traffic entries in APPInfo, so only two rows are listed.
        app.getSharedPreferences("ALLAPPS", 0).edit().putInt("com.a", 10001).putInt("com.b", 10002)
                .putInt("com.idle", 10003).commit();
        app.getSharedPreferences("APPInfo", 0).edit().putLong("com.a_allup", 100).putLong("com.a_alldown", 200)
                .putLong("com.b_allup", 300).putLong("com.b_alldown", 600).commit();

        AppFlowActivity activity = Robolectric.buildActivity(AppFlowActivity.class).setup().get();
        // Waits at most 50 rounds of 100 ms, about 5 s; visibility 0 is View.VISIBLE.
        for (int i = 0; i < 50 && activity.findViewById(R.id.app_jiazaishuju).getVisibility() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) activity.findViewById(R.id.app_flow_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("com.b", ((ApplicationIfon) list.getAdapter().getItem(0)).packageName);
        TextView share = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_allflow);
        // com.a has 100 + 200 = 300 of the 1200 total, against 900 for com.b, so its row comes
        // second with a share of 25.0%.
        assertEquals("25.0%", share.getText().toString());
        // A phone set to a comma locale gets the same share.
        Locale locale = Locale.getDefault();
        // Under a German locale, a format that follows the default locale would write 25,0%. The
        // row is rebuilt there and must still use a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            share = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_allflow);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("25.0%", share.getText().toString());
    }
}
