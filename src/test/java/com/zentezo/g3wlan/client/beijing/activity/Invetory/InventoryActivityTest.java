/*
 * Checks today's detail page, reached from the main page. The business server gets an account with
 * data, 3G-only and idle-time plans, plus four use records, one of them back in an earlier month.
 * The main page is then opened and its today-count view clicked, and the test waits until the list
 * has an adapter and the chart is laid out. It checks the chart's width, the first row's date and
 * amounts, and the 特惠 tab's idle series.
 */
package com.zentezo.g3wlan.client.beijing.activity.Invetory;

import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.PHONE;
import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.next;
import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.openMain;
import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.myview.EnergyCurveViewCurveLine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.BusinessServer;

@RunWith(AppTestRunner.class)
public class InventoryActivityTest {

    /** 今日详单 on the main page, from the business server's answer: a chart column for each day since an earlier month's use, today's data-plan (2G/3G) and 3G-only use; the 特惠 tab adds the idle-time series. */
    @Test
    public void todaysDetailFromMainPage() throws Exception {
        // Clears the static token, so no token set by an earlier test is carried into this one.
        HttpBase.tokenid = null;
        BusinessServer server = new BusinessServer().start().setProperties();
        server.addAccount(PHONE, new BusinessServer.Plan("10元省内流量包", "KTLLB10").res("数据流量", 70 * 1024, "KB", "gprs"),
                new BusinessServer.Plan("18元3G特惠套餐", "KT3GB18").res("3G专属流量", 100 * 1024, "KB", "td"),
                new BusinessServer.Plan("5元闲时流量包", "KTXSB5").res("本地闲时流量", 500 * 1024, "KB", "idle"));
        Date today = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today);
        Calendar earlier = Calendar.getInstance();
        // Going back by today's day of month plus 20 always lands in the month before. On 15
        // March, days is 35 and earlier is 8 February.
        int days = earlier.get(Calendar.DAY_OF_MONTH) + 20; // back into an earlier month
        earlier.add(Calendar.DAY_OF_MONTH, -days);
        server.use(PHONE, new SimpleDateFormat("yyyy-MM-dd").format(earlier.getTime()), "gprs", 10 * 1024);
        server.use(PHONE, day, "gprs", 40 * 1024);
        server.use(PHONE, day, "td", 12 * 1024);
        server.use(PHONE, day, "idle", 30 * 1024);
        new ConfigManagerSIMI(RuntimeEnvironment.getApplication()).SaveSIMI("460001234567890");
        Activity main = openMain(server);
        main.findViewById(R.id.main_todaycount).performClick();
        InventoryActivity curves = next(main, InventoryActivity.class);
        final ListView list = (ListView) curves.findViewById(R.id.inventory_listview);
        waitFor(() -> list.getAdapter() != null);
        View chart = curves.findViewById(R.id.erenergycurvecentre);
        // Width is read only after layout has finished, since a pending layout may still change
        // it.
        waitFor(() -> chart.getWidth() != 0 && !chart.isLayoutRequested());
        // There is one column per day from the earlier date through today: days + 1 columns, 36 in
        // the example above, with a tolerance of one pixel.
        assertEquals((days + 1) * EnergyCurveViewCurveLine.spacingOfX, chart.getWidth(), 1); // a column a day, across the month's end
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("M月d日").format(today), ((TextView) row.findViewById(R.id.inventory_date)).getText().toString());
        // Today's 40 * 1024 KB of gprs use shows as 40.00MB, and 12 * 1024 KB of td shows as
        // 12.00MB in the second field.
        assertEquals("40.00MB", ((TextView) row.findViewById(R.id.inventory_data)).getText().toString());
        assertEquals("12.00MB", ((TextView) row.findViewById(R.id.inventory_time)).getText().toString());
        // Switching to the 特惠 tab shows the blue series, labelled with the idle plan's resource
        // name.
        curves.findViewById(R.id.inventory_tehuibutton).performClick();
        assertEquals(View.VISIBLE, curves.findViewById(R.id.inventory_blue_layout).getVisibility());
        assertEquals("本地闲时流量", ((TextView) curves.findViewById(R.id.inventory_datatype_blue)).getText().toString());
        server.stop();
    }
}
