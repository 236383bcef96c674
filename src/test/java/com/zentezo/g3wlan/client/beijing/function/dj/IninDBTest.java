package com.zentezo.g3wlan.client.beijing.function.dj;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The hotspot-list file rules that the first start and the list update rest on. */
@RunWith(AppTestRunner.class)
public class IninDBTest {

    /** Empty fields keep their place, a trailing empty SSID included; a short line fails the file and keeps the old rows. */
    @Test
    public void linesKeepEmptyFields() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String file = "酒店,海淀区,友谊宾馆,,116.3050,39.9720,CMCC\n"
                + "餐饮,西城区,西单店,西单北大街1号,116.3740,39.9100,\n";
        assertEquals(0, new IninDB(context).InsertDB(new ByteArrayInputStream(file.getBytes("GBK"))));
        DBAdapter db = new DBAdapter(context);
        db.open(false);
        assertEquals(2, db.getSize());
        List<HotSpotInfo> rows = db.count(); // leaves out the row without an address
        assertEquals(1, rows.size());
        assertEquals("西单北大街1号", rows.get(0).hotspot_Adress);
        assertEquals("", rows.get(0).hotspot_SSID);

        assertEquals(1, new IninDB(context).InsertDB(new ByteArrayInputStream("酒店,海淀区,友谊宾馆".getBytes("GBK"))));
        db.open(false);
        assertEquals(2, db.getSize()); // the table as it was
    }
}
