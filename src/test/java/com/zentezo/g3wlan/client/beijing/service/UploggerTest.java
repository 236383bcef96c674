package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BusinessServer;

@RunWith(AppTestRunner.class)
public class UploggerTest {
    private BusinessServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The launch-time upload sends each order record and the counters, and drops what was accepted. */
    @Test
    public void uploadsOrderRecordsAndCounters() throws Exception {
        server = new BusinessServer().start().setProperties();
        Application app = RuntimeEnvironment.getApplication();
        FileMealBussuiessUpdate.fileMealBussuiessUpdate = null;
        new ConfigManagerSIMI(app).SaveSIMIPhonenumber("13800138000");
        app.getSharedPreferences("BussinessInfo", 0).edit()
                .putString("2013-07-01-10-00-00", "10元省内流量包,KTLLB10,2013-07-01-10-00-00,460001234567890")
                .putString("2013-07-02-11-30-00", "WLAN 20元包月,KTWLAN20,2013-07-02-11-30-00,460001234567890")
                .commit();
        LogCountUp counters = new LogCountUp(app);
        counters.SaveLaterRegesiter(2);
        counters.SaveFlowRanking(5);
        VgopInfo vgop = new VgopInfo(app);
        vgop.SaveWlanTransact(1);

        Robolectric.buildService(Uplogger.class).create().startCommand(0, 1);
        FileMealBussuiessUpdate records = FileMealBussuiessUpdate.GetInstantiation(app);
        for (int i = 0; i < 100 && (!records.getAllBusiness().isEmpty() || vgop.isUpLog()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(records.getAllBusiness().isEmpty());
        List<Map<String, String>> orders = server.reports.get("orderLog.action");
        assertEquals(2, orders.size());
        assertEquals("13800138000", orders.get(0).get("phonenumber"));
        assertTrue(orders.get(0).get("bussinessinfo").contains("KTLLB10") || orders.get(1).get("bussinessinfo").contains("KTLLB10"));
        Map<String, String> actions = server.reports.get("actionLog.action").get(0);
        assertEquals("2", actions.get("laterregister"));
        assertEquals("5", actions.get("flowranking"));
        assertEquals("1", server.reports.get("vgopLog.action").get(0).get("wlantransact"));
        assertFalse(counters.isUpLog());
        assertFalse(vgop.isUpLog());
    }
}
