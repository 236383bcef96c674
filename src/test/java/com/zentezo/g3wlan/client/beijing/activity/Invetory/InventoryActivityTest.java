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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.BusinessServer;

@RunWith(AppTestRunner.class)
public class InventoryActivityTest {

    /** 今日详单 on the main page, from the business server's answer: today's data-plan (2G/3G) and 3G-only use. */
    @Test
    public void todaysDetailFromMainPage() throws Exception {
        HttpBase.tokenid = null;
        BusinessServer server = new BusinessServer().start().setProperties();
        server.addAccount(PHONE, new BusinessServer.Plan("10元省内流量包", "KTLLB10").res("数据流量", 70 * 1024, "KB", "gprs"),
                new BusinessServer.Plan("18元3G特惠套餐", "KT3GB18").res("3G专属流量", 100 * 1024, "KB", "td"));
        Date today = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today);
        server.use(PHONE, day, "gprs", 40 * 1024);
        server.use(PHONE, day, "td", 12 * 1024);
        new ConfigManagerSIMI(RuntimeEnvironment.getApplication()).SaveSIMI("460001234567890");
        Activity main = openMain(server);
        main.findViewById(R.id.main_todaycount).performClick();
        InventoryActivity curves = next(main, InventoryActivity.class);
        final ListView list = (ListView) curves.findViewById(R.id.inventory_listview);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("M月d日").format(today), ((TextView) row.findViewById(R.id.inventory_date)).getText().toString());
        assertEquals("40.00MB", ((TextView) row.findViewById(R.id.inventory_data)).getText().toString());
        assertEquals("12.00MB", ((TextView) row.findViewById(R.id.inventory_time)).getText().toString());
        server.stop();
    }
}
