package com.evledex.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CmccDevice;
import standin.CmccPortal;
import standin.WlanRadio;

@RunWith(AppTestRunner.class)
@Config(shadows = {WlanRadio.class, CmccDevice.Browser.class})
public class CertificationTest {

    @Test
    public void cmccLoginThenLogout() throws Exception {
        CmccPortal portal = new CmccPortal().account("13800138000", "123456").start();
        try {
            CmccDevice.wifiOn();
            CertificationManager.getInstance().init(RuntimeEnvironment.getApplication());
            final Certification cmcc = CertificationManager.getInstance()
                    .getRichenInfoService(CertificationManager.CMCC_SERVICE);

            final Result login = CertificationExample.call(cb -> cmcc.login("13800138000", "123456", cb), null);
            assertEquals(login.getMsg(), 0, login.getResultCode());
            assertTrue(portal.isOnline("13800138000"));

            Result logout = CertificationExample.call(cb -> cmcc.logout(login.getFormMap(), cb), null);
            assertEquals(logout.getMsg(), 0, logout.getResultCode());
            assertFalse(portal.isOnline("13800138000"));
        } finally {
            portal.stop();
        }
    }
}
