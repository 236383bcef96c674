/*
 * Hands reply XML straight to HttpBussinessDetail and VGOPGprs, with no server. localRequest
 * returns the reply's status as a number, or 4001 when there is none. It also fills listContent
 * from combo/res elements and stores reqTime through the shared ConfigManagerSIMI. VGOPGprs parses
 * a recommendation that carries both a main package and an add-on package.
 */
package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.Fragment.MainFragment;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpBussinessDetail;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPGprs;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The reply rules that the refresh and the package pages rest on. */
@RunWith(AppTestRunner.class)
public class BusinessRepliesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConfigManagerSIMI sim = new ConfigManagerSIMI(app);

    /** The status decides the result: missing gives 4001, otherwise its number; combos and the update time are read. */
    @Test
    public void flowReplyStatusAndContent() {
        HttpBussinessDetail detail = new HttpBussinessDetail("13800138000", sim);
        // The missing status decides the result; the "操作成功" message does not turn it into 0.
        assertEquals(4001, detail.localRequest("<response><message>操作成功</message></response>"));
        // A present status is returned as its number, here 3.
        assertEquals(3, detail.localRequest("<response><status>3</status><message>tokenid无效</message></response>"));
        assertEquals(0, detail.localRequest("<response><status>0</status><reqTime>2024-05-06 08:09:10</reqTime>"
                + "<combo><name>P</name><res><resname>数据流量</resname><balance>1024KB</balance><total>2048KB</total></res>"
                + "</combo></response>"));
        assertEquals("1024KB", detail.listContent.get(0).list.get(0).balance);
        // reqTime "2024-05-06 08:09:10" comes back from UpdateTime as "05月06日 08:09:10": the year
        // is dropped, and month and day take Chinese markers.
        assertEquals("05月06日 08:09:10", sim.UpdateTime());
    }

    /** With both packages in the reply, the add-on package is cut out and read on its own. */
    @Test
    public void gprsRecommendationWithAddOn() throws Exception {
        // The static field is pointed at this test's ConfigManagerSIMI before the parser runs.
        MainFragment.sim = sim;
        VGOPGprs gprs = VGOPGprs.getVGOPGprs();
        gprs.getParereXml(new ByteArrayInputStream(("<response><status>0</status><gprsUserServiceSolutionCode>4.2"
                + "</gprsUserServiceSolutionCode><gprsPackage><gprsPackageID>1</gprsPackageID><gprsActionCode>KTLLB10"
                + "</gprsActionCode><gprsPackageName>10元</gprsPackageName></gprsPackage><gprsAddPackage><gprsAddPackageID>2"
                + "</gprsAddPackageID><gprsActionCode>KTDJB10</gprsActionCode><gprsAddPackageName>叠加</gprsAddPackageName>"
                + "</gprsAddPackage></response>").getBytes("UTF-8")));
        assertEquals("KTLLB10", gprs.gprsPackage.gprsActionCode);
        // Both package elements use the tag gprsActionCode, yet each code lands in its own object,
        // KTLLB10 in gprsPackage and KTDJB10 in gprsAddPackage's gprsAddActionCode.
        assertEquals("KTDJB10", gprs.gprsAddPackage.gprsAddActionCode);
        assertEquals("4.2", gprs.gprsUserServiceSolutionCode);
    }
}
