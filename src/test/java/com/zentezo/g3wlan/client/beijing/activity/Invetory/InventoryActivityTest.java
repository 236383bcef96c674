package com.zentezo.g3wlan.client.beijing.activity.Invetory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class InventoryActivityTest {

    private static String day(String date, String td) {
        return "<flowinfo><flowtime>" + date + "</flowtime><gprsFlag>2</gprsFlag><gprsFlow>0</gprsFlow>"
                + "<wlantimeFlag>2</wlantimeFlag><wlanTime>0</wlanTime><wlanflowFlag>2</wlanflowFlag><wlanFlow>0</wlanFlow>"
                + "<tdflag>1</tdflag><tdFlow>" + td + "</tdFlow><idletimeFlag>2</idletimeFlag><idletimeFlow>0</idletimeFlow></flowinfo>";
    }

    /** The usage curve as MainFragment opens it: the data tab lists each day, newest first. */
    @Test
    public void showsDailyMobileDataUsage() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><reqTime>2013-07-07 10:20</reqTime>"
                + day("20130705", "12.5") + day("20130706", "3.25") + day("20130707", "40") + "</response>";
        Intent intent = new Intent().putExtra("xml", xml + ",11");
        ActivityController<InventoryActivity> controller =
                Robolectric.buildActivity(InventoryActivity.class, intent).setup();
        InventoryActivity activity = controller.get();
        for (int i = 0; i < 100 && ((ListView) activity.findViewById(R.id.inventory_listview)).getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.inventory_menu_layout).getVisibility());
        assertEquals("移动数据流量", ((TextView) activity.findViewById(R.id.energy_time)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.inventory_listview);
        assertEquals(3, list.getCount() - list.getFooterViewsCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("7月7日", ((TextView) first.findViewById(R.id.inventory_date)).getText().toString());
        assertEquals("40MB", ((TextView) first.findViewById(R.id.inventory_time)).getText().toString().replace(".00", ""));
    }
}
