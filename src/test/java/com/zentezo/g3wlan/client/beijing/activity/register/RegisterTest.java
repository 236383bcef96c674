/*
 * Drives the registration screen against the SmsCenter helper, which is built with an IMSI and a
 * phone number. A click on the register button makes the app send a text. The polling loop then
 * lets the SMS center answer and the main looper run until a new activity start is recorded.
 * Finally the test checks the message that was sent, the screen that opened and the two values
 * ConfigManagerSIMI now holds.
 */
package com.zentezo.g3wlan.client.beijing.activity.register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.util.concurrent.Executors;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.SmsCenter;

@RunWith(AppTestRunner.class)
public class RegisterTest {

    /** AsyncTasks run on a fresh serial thread here, not behind tasks that earlier tests left running. */
    @Before
    public void ownTaskThread() {
        // Robolectric's paused AsyncTask hands tasks to this executor, and a new single-thread
        // executor per test keeps tasks from this test serial and separate from any earlier test.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
    }

    /** "立即注册" sends zcswzs to 10086; the reply's number is saved and the main screen opens. */
    @Test
    public void registersBySms() throws Exception {
        // The IMSI and number given here are the values asserted from ConfigManagerSIMI at the
        // end.
        SmsCenter sms = new SmsCenter("460001234567890", "13800138000").install();
        MainRegisterActivity activity = Robolectric.buildActivity(MainRegisterActivity.class).setup().get();
        activity.findViewById(R.id.register_registerbutton).performClick();
        Intent next = null;
        // The loop waits up to 10 seconds of real time. Each pass lets the SMS center answer,
        // drains the main looper and sleeps 50 ms for background threads, and it stops as soon as
        // an activity start is recorded.
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            sms.serve();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Each sent entry is read as an array with the destination at index 0 and the body at
        // index 1.
        assertEquals("zcswzs", sms.sent.get(0)[1]);
        assertEquals("10086", sms.sent.get(0)[0]);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ConfigManagerSIMI simi = new ConfigManagerSIMI(RuntimeEnvironment.getApplication());
        assertEquals("13800138000", simi.getSIMIPhoenumber());
        assertEquals("460001234567890", simi.getSIMI());
    }
}
