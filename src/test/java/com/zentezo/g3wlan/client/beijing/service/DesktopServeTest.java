/*
 * Walks DesktopServe's floating tab through one scenario. The setup gives BusinessServer an
 * account with a 70 MB plan and 35 MB used today, stores SIM values in ConfigManagerSIMI, and
 * makes a launcher the top task. Stopping MainActivity makes the app start DesktopServe, whose
 * windows are then found through the shadowed window manager. The tab is dragged onto the drop
 * target to refresh the balance and tapped to open the dialog. It also disappears and returns as
 * the top task changes. @After stops the server the test started.
 */
package com.zentezo.g3wlan.client.beijing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpNewsPost;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.BusinessServer;
import standin.SmsCenter;

@RunWith(AppTestRunner.class)
public class DesktopServeTest {
    private BusinessServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The window of the service's window manager for which the test holds. */
    private static View window(Context context, Predicate<View> which) {
        // The shadow of the window manager lists the views added as windows.
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        // Views are checked in the order the shadow lists them, and the first match is returned;
        // null means no window matches.
        for (View v : wm.getViews()) {
            if (which.test(v)) {
                return v;
            }
        }
        return null;
    }

    private static View tab(Context context) {
        // The tab is recognised by either side's layout, desktop_rigth_one or desktop_left_one,
        // depending on which form it shows.
        return window(context, v -> v.findViewById(R.id.desktop_rigth_one) != null || v.findViewById(R.id.desktop_left_one) != null);
    }

    private static View dropTarget(Context context) {
        // The drop target is told apart from the other windows as an ImageView whose layout height
        // is 140.
        return window(context, v -> v instanceof ImageView && v.getLayoutParams().height == 140);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both set to now, with meta state 0; x and y are passed as
        // given to the view.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * On the home screen the tab shows the mobile-data share; dragging it onto the drop target
     * refreshes the balance; a tap opens the balance dialog, whose "more" opens the news page and
     * whose data group opens the main screen on that tab.
     */
    @Test
    public void tabShowsBalanceAndDropRefreshesIt() throws Exception {
        server = new BusinessServer().start().setProperties();
        server.addAccount("13800138000", new BusinessServer.Plan("10元省内流量包", "KTLLB10").res("数据流量", 70 * 1024, "KB", "gprs"));
        server.use("13800138000", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "gprs", 35 * 1024);
        new SmsCenter("460001234567890", "13800138000").install();
        // Clearing the static address makes the dialog's "more" rely on an address obtained in
        // this process.
        HttpNewsPost.appurl = null; // no news address fetched in this process yet
        Application app = RuntimeEnvironment.getApplication();
        ConfigManagerSIMI sim = new ConfigManagerSIMI(app);
        sim.SaveSIMI("460001234567890");
        sim.SaveSIMIPhonenumber("13800138000");
        // Cached values of 70.00 total, 60.00 balance and 85% are stored before any refresh, so
        // the tab's first text comes from storage.
        sim.Save_GPRSTotal("70.00");
        sim.Save_GPRSBalance("60.00");
        sim.Save_GPRSPercentage("85%");
        sim.saveFlowMessage("操作成功");
        sim.SaveAutorefresh(false);
        sim.SaveLastDesktopRefresh(sim.getRefreshTime());
        // A launcher as the only running task is what the service sees as the home screen.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher2.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));

        // the user leaves the main screen for the home screen
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        Intent start;
        // Earlier service starts from MainActivity are skipped until the intent for DesktopServe
        // comes up.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!DesktopServe.class.getName().equals(start.getComponent().getClassName()));
        // startCommand is called with flags 0 and start id 1.
        DesktopServe service = Robolectric.buildService(DesktopServe.class, start).create().startCommand(0, 1).get();
        // Two seconds of looper time let the service's delayed work see the home screen and add
        // its windows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View tab = tab(service.getApplicationContext());
        assertNotNull(tab);
        assertEquals("85%", ((TextView) tab.findViewById(R.id.desktop_rigth_two)).getText().toString());

        int[] at = new int[2];
        dropTarget(service.getApplicationContext()).getLocationOnScreen(at);
        // One down at (470, 410), two moves to the target's screen position plus (50, 120) with
        // the looper drained between, then an up at the same spot make a drag and drop.
        touch(tab, MotionEvent.ACTION_DOWN, 470, 410);
        for (int i = 0; i < 2; i++) {
            touch(tab, MotionEvent.ACTION_MOVE, at[0] + 50, at[1] + 120);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(tab, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 120);
        // Polls up to 300 times, each with 100 ms of looper time and 50 ms of real sleep, until
        // the success toast appears.
        for (int i = 0; i < 300 && !"余量信息刷新成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("余量信息刷新成功", ShadowToast.getTextOfLatestToast());
        // 70 × 1024 KB planned minus 35 × 1024 KB used leaves 35 × 1024 KB, shown as 35.00 MB.
        assertEquals("35.00", sim.Get_GPRSBalance());

        tab(service.getApplicationContext()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("移动数据:35.00MB", ((TextView) dialog.findViewById(R.id.desktop_gprs_surplus)).getText().toString());
        dialog.findViewById(R.id.desktop_openmore).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        // The url extra carries a title and an address joined by a comma.
        assertEquals("精彩内容,http://news.baidu.com", web.getStringExtra("url"));

        // the tab leaves with the home screen and comes back with it; its data group opens the main screen
        ActivityManager.RunningTaskInfo page = new ActivityManager.RunningTaskInfo();
        // With the news page as top task, a second of looper time removes the tab.
        page.topActivity = web.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(tab(service.getApplicationContext()));
        // Making the launcher the top task again brings the tab back.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab(service.getApplicationContext()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.desktop_layout_gprs).performClick();
        // Tapping the data group sets the static status to "gprs" before MainActivity is started.
        assertEquals("gprs", DesktopServe.status);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
