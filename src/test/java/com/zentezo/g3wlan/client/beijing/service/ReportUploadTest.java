/*
 * Checks that Uplogger, once created, sends the order records stored by FileMealBussuiessUpdate
 * and the counters kept by LogCountUp. In the first run, mscplog.url points at port 9 on
 * localhost, where nothing answers, and the record and counter are kept. In the second run,
 * BusinessServer sets the properties. The test then waits until the records are gone and an
 * actionLog report has arrived, and checks the posted fields.
 */
package com.zentezo.g3wlan.client.beijing.service;

import static com.zentezo.g3wlan.client.beijing.Fragment.MainFragmentBusinessTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BusinessServer;

/** The hourly uploads of Uplogger through RouterInfo: order records and action counters. */
@RunWith(AppTestRunner.class)
public class ReportUploadTest {

    @Test
    public void recordsAndCountersReachTheLogServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes GetInstantiation build a new one for this test's
        // application.
        FileMealBussuiessUpdate.fileMealBussuiessUpdate = null;
        final FileMealBussuiessUpdate orders = FileMealBussuiessUpdate.GetInstantiation(app);
        orders.WirteFileUpdateTo("WLAN 20元包月,KTWLAN20,2024-05-06-08-00-00,460001234567890");
        new ConfigManagerSIMI(app).SaveSIMIPhonenumber("13800138000");
        new LogCountUp(app).SaveFlowRanking(2);

        // nobody answers: the record and the counters stay for the next run
        System.setProperty("mscplog.url", "http://127.0.0.1:9/mscp/business/");
        // 1.5 seconds of real time plus a drained looper let the failed first upload finish before
        // the checks.
        Robolectric.buildService(Uplogger.class).create();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, orders.getAllBusiness().size());
        assertEquals(2, new LogCountUp(app).GetFlowRanking());

        final BusinessServer server = new BusinessServer().start().setProperties();
        Robolectric.buildService(Uplogger.class).create();
        // waitFor polls until the order list is empty and the action report has reached the
        // server.
        waitFor(() -> orders.getAllBusiness().isEmpty() && server.reports.containsKey("actionLog.action"));
        assertEquals("WLAN 20元包月,KTWLAN20,2024-05-06-08-00-00,460001234567890",
                server.reports.get("orderLog.action").get(0).get("bussinessinfo"));
        assertEquals("2", server.reports.get("actionLog.action").get(0).get("flowranking"));
        assertTrue(orders.getAllBusiness().isEmpty());
        server.stop();
    }
}
