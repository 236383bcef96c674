package com.evledex.certification;

import android.os.Looper;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;

import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.CmccDevice;
import standin.CmccPortal;
import standin.WlanRadio;

/**
 * What an app that uses the portal-login library does, against the stand-ins in stubs/server (the
 * CMCC portal, and the phone's Wi-Fi radio and WebView): init, CMCC login with an account the
 * portal knows, logout with the parameters the login returned, then a login with a wrong password
 * that shows the portal's message. Run: mvn -B -q test -Dtest=CertificationExample
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {WlanRadio.class, CmccDevice.Browser.class})
public class CertificationExample {

    @Test
    public void run() throws Exception {
        CmccPortal portal = new CmccPortal().account("13800138000", "123456").start();
        CmccDevice.wifiOn();
        CertificationManager manager = CertificationManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        final Certification cmcc = manager.getRichenInfoService(CertificationManager.CMCC_SERVICE);

        final Result login = call(cb -> cmcc.login("13800138000", "123456", cb), System.out);
        System.out.println("login: code " + login.getResultCode() + ", logout parameters " + login.getFormMap());
        Result logout = call(cb -> cmcc.logout(login.getFormMap(), cb), System.out);
        System.out.println("logout: code " + logout.getResultCode());
        Result wrong = call(cb -> cmcc.login("13800138000", "654321", cb), System.out);
        System.out.println("wrong password: code " + wrong.getResultCode() + ", portal says " + wrong.getMsg());
        portal.stop();
    }

    /**
     * Runs one library call and keeps the main looper going (the library loads its page there)
     * until loadFinish arrives, at most 60 s. Progress goes to out when it is not null.
     */
    static Result call(Consumer<LoadCallback> op, final PrintStream out) throws InterruptedException {
        final BlockingQueue<Result> done = new LinkedBlockingQueue<Result>();
        op.accept(new LoadCallback() {
            @Override
            public void progressMsg(String msg) {
                if (out != null) {
                    out.println("  " + msg);
                }
            }

            @Override
            public void loadFinish(Result result) {
                done.add(result);
            }
        });
        long end = System.currentTimeMillis() + 60000;
        Result result;
        while ((result = done.poll(20, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        if (result == null) {
            throw new AssertionError("no loadFinish within 60 s");
        }
        return result;
    }
}
