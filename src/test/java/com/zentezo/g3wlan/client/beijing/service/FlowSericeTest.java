/*
 * Checks FlowSerice and the boot handling only through shared preferences. Packages go into the
 * shadow package manager. Per-app counters live in "APPInfo" under the package name plus _up,
 * _down, _allup, _alldown and _firstup, the month in "APPMonth", and the app list in "ALLAPPS".
 * The first test starts the service and the second sends BOOT_COMPLETED. Both then poll with real
 * sleeps until a watched key becomes 0, so work on other threads can finish.
 */
package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FlowSericeTest {

    /**
     * The uid set here is the value ALLAPPS later stores for the package, e.g. 10123 for
     * com.example.reader.
     */
    private static void install(Application app, String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void traffic(SharedPreferences.Editor e, String pkg, long last, long allUp, long allDown) {
        // The last reading is written to both _up and _down; the month totals for each direction
        // are given separately.
        e.putLong(pkg + "_up", last).putLong(pkg + "_down", last).putLong(pkg + "_allup", allUp).putLong(pkg + "_alldown", allDown);
    }

    /**
     * The service lists the installed apps in ALLAPPS (which the ranking screen reads) and folds
     * their counters into the month totals; a counter below the last reading counts as restarted.
     */
    @Test
    public void listsInstalledAppsAndKeepsTheirTotals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.reader", 10123);
        install(app, "com.example.video", 10124);
        // com.example.my_reader ends in the same text as com.example.reader, and its total is
        // checked on its own below.
        install(app, "com.example.my_reader", 10125);
        // The current month is stored so the run happens in the same month as the saved totals.
        app.getSharedPreferences("APPMonth", 0).edit().putInt("month", Calendar.getInstance().get(Calendar.MONTH)).commit();
        SharedPreferences data = app.getSharedPreferences("APPInfo", 0);
        SharedPreferences.Editor e = data.edit();
        traffic(e, "com.example.reader", 5000, 30000, 70000);
        traffic(e, "com.example.video", 8000, 100000, 400000);
        traffic(e, "com.example.my_reader", 5000, 30000, 70000);
        e.commit();

        Robolectric.buildService(FlowSerice.class).create().startCommand(0, 1);
        SharedPreferences allApps = app.getSharedPreferences("ALLAPPS", 0);
        // Waits at most 100 × 50 ms, 5 seconds, for video's last reading to be reset to 0.
        for (int i = 0; i < 100 && data.getLong("com.example.video_up", -1) != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(10123, allApps.getInt("com.example.reader", 0));
        // Video's total stays at 100000, and its last reading drops to 0.
        assertEquals(100000, data.getLong("com.example.video_allup", 0));
        assertEquals(0, data.getLong("com.example.video_up", -1));
        assertEquals(30000, data.getLong("com.example.my_reader_allup", 0));
    }

    /** At boot the last readings and baselines of the listed apps restart at zero; totals stay. */
    @Test
    public void bootResetsLastReadingsOfListedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only com.example.reader is listed, so only its keys are expected to change at boot.
        app.getSharedPreferences("ALLAPPS", 0).edit().putInt("com.example.reader", 10123).commit();
        SharedPreferences data = app.getSharedPreferences("APPInfo", 0);
        SharedPreferences.Editor e = data.edit();
        traffic(e, "com.example.reader", 5000, 30000, 70000);
        e.putLong("com.example.reader_firstup", 100).commit();

        // Draining the looper delivers the broadcast, and the first service the app then starts
        // must be DesktopServe.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DesktopServe.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        for (int i = 0; i < 100 && data.getLong("com.example.reader_firstup", -1) != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, data.getLong("com.example.reader_up", -1));
        assertEquals(0, data.getLong("com.example.reader_firstup", -1));
        // The boot reset zeroes the last reading and the baseline but keeps the total of 30000.
        assertEquals(30000, data.getLong("com.example.reader_allup", 0));
        // No key "_up_up" exists, so the reset writes the existing _up key rather than a key built
        // from it.
        assertFalse(data.contains("com.example.reader_up_up"));
    }
}
