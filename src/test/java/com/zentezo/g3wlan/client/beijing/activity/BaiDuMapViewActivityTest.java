/*
 * Checks the hotspot map offline. The hotspot table is filled from CSV, the phone is placed at
 * HotspotTest's point and BaiDuMapViewActivity is opened, then the test waits for five markers and
 * the not-connected toast. Picking spinner entry 1 narrows the markers to two. Tapping the 东单营业厅
 * marker opens a dialog with its address and distance, and its drive and bus buttons add a
 * RouteOverlay and then a TransitOverlay. Background work is waited for by polling through await.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.hotspot.HotspotTest;
import com.zentezo.g3wlan.client.beijing.activity.hotspot.Hostpot_Around_NetWork;
import com.zentezo.g3wlan.client.beijing.function.dj.IninDB;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The map of the hotspots around the phone, through the map stand-in, with no Internet. */
@RunWith(AppTestRunner.class)
public class BaiDuMapViewActivityTest {

    /**
     * Polls for up to 400 rounds, each advancing the main looper's clock by 100 ms and sleeping 25
     * ms so that background threads progress. That is at most 40 s of looper time and about 10 s
     * of real time before the final check fails with timed out.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Returns the first ItemizedOverlay on the map, or null before one is added, which is why
     * await checks for null before size.
     */
    private static ItemizedOverlay<?> markers(MapView view) {
        for (Overlay o : view.getOverlays()) {
            if (o instanceof ItemizedOverlay) {
                return (ItemizedOverlay<?>) o;
            }
        }
        return null;
    }

    private static boolean has(MapView view, Class<?> type) {
        for (Overlay o : view.getOverlays()) {
            if (type.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Down and up carry the same time, making a tap rather than a press, at the marker's screen
     * point shifted 5 pixels up.
     */
    private static void tap(MapView view, Point p) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
    }

    @Test
    public void hotspotsAroundMeWithDistanceAndRoutes() throws Exception {
        // The table, probe URL, location and static location flag are all set before the activity
        // is built.
        new IninDB(RuntimeEnvironment.getApplication()).initDatabaseByCSV();
        System.setProperty("probe.url", "http://127.0.0.1:9/");
        HotspotTest.standAt(HotspotTest.LAT, HotspotTest.LNG);
        Hostpot_Around_NetWork.IsLocationTrue = true;
        BaiDuMapViewActivity map = Robolectric.setupActivity(BaiDuMapViewActivity.class);
        final MapView view = (MapView) map.findViewById(R.id.bmapsView);
        await(() -> markers(view) != null && markers(view).size() == 5);
        await(() -> "您现在处于未联网状态，无法获取到地图。".equals(ShadowToast.getTextOfLatestToast()));

        ((Spinner) map.findViewById(R.id.baidu_set_type)).setSelection(1); // 营业厅
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, markers(view).size());
        OverlayItem first = markers(view).getItem(0);
        // The test does not fix the order of the two remaining items, so it picks the one titled
        // 东单营业厅.
        OverlayItem dongdan = first.getTitle().equals("东单营业厅") ? first : markers(view).getItem(1);
        tap(view, view.toPixels(dongdan.getPoint()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("东单营业厅", ((ShadowAlertDialog) shadowOf(dialog)).getTitle().toString());
        // The message is the address, a blank line, then the distance from the standing point, 140
        // m here.
        assertEquals("东城区东单北大街100号\n\n距离你有140米", ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());

        dialog.findViewById(R.id.btn_RouteOverlay_drive).performClick();
        await(() -> has(view, RouteOverlay.class) && !has(view, TransitOverlay.class));
        // A second tap opens the dialog again to reach the bus button.
        tap(view, view.toPixels(dongdan.getPoint()));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_RouteOverlay_bus).performClick();
        await(() -> has(view, TransitOverlay.class));
    }
}
