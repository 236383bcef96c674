/*
 * Calls DataBussinessService.updateBussinessFile against a local BusinessServer that holds only a
 * WLAN file at version 1.2. The stored version is read back through DateBaseInformation and the
 * categories through DBBusinessAdapter. A GPRS call returns 1 but leaves type 1 empty, while the
 * WLAN call stores the version and the type-2 lists. A refused channel or a stopped server returns
 * 0 and leaves both untouched.
 */
package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.activity.database.DateBaseInformation;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.BusinessServer;

/** The business-file check: replace on a newer file, keep everything on a refusal or no server. */
@RunWith(AppTestRunner.class)
public class DataBussinessServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Test
    public void newerFileReplacesTableAndVersionOnly() throws Exception {
        BusinessServer server = new BusinessServer().start();
        // The check address is built on whatever root the server reports, so the test does not
        // depend on a fixed port.
        String url = server.root() + "business/checkversionFile.action";
        server.putBusinessFile("WLAN", "1.2", "<CategoryList><categoryListID>9</categoryListID>"
                + "<categoryName>校园WLAN</categoryName><categoryRule>r</categoryRule><Category>"
                + "<subcategoryName>校园包</subcategoryName><subcategorySMSCode>KTXY</subcategorySMSCode>"
                + "<flag>1</flag></Category></CategoryList>");
        DataBussinessService service = new DataBussinessService(context);
        DateBaseInformation info = new DateBaseInformation(context);
        DBBusinessAdapter db = new DBBusinessAdapter(context);

        // Channel "101" is accepted; with no GPRS file on the server, nothing is stored for type
        // 1.
        assertEquals(1, service.updateBussinessFile(url, "101", "GPRS", info.getBusinessVersionGPRS()));
        assertNull(db.queryCategoryByType(1));
        assertEquals(1, service.updateBussinessFile(url, "101", "WLAN", info.getBusinessVersionWLAN()));
        assertEquals("1.2", info.getBusinessVersionWLAN());
        // WLAN lists are kept under type 2, and the one uploaded package comes back with its SMS
        // code.
        assertEquals("KTXY", db.queryCategoryByType(2).get(0).categories.get(0).subcategorySMSCode);

        // a refused request (wrong channel) and a server that is gone change nothing
        assertEquals(0, service.updateBussinessFile(url, "102", "WLAN", "0.9"));
        // After the stop, the call below cannot connect.
        server.stop();
        assertEquals(0, service.updateBussinessFile(url, "101", "WLAN", "0.9"));
        // Neither failed call changed the version or the single stored list.
        assertEquals("1.2", info.getBusinessVersionWLAN());
        assertEquals(1, db.queryCategoryByType(2).size());
    }
}
