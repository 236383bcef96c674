package com.zentezo.g3wlan.client.beijing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.hotspot.Hostpot_Around_NetWork;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.HotSpotInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class BaiDuMapViewActivityTest {

    static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200 && !c.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapShowsHotspotsInRangeAndDrawsARoute() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DBAdapter db = new DBAdapter(app);
        db.open(true);
        HotSpotInfo h = new HotSpotInfo();
        h.hotspot_Name = "王府井营业厅"; h.hotspot_Area = "东城区"; h.hotspot_Type = "营业厅";
        h.hotspot_Adress = "王府井大街1号"; h.hotspot_Lat = "39.9114"; h.hotspot_Lng = "116.3975"; h.hotspot_SSID = "CMCC"; h.hotspot_Coverage = "";
        db.insert(h);
        db.close();
        System.setProperty("probe.url", "http://127.0.0.1:9/");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9087); l.setLongitude(116.3975); l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Hostpot_Around_NetWork.IsLocationTrue = true;
        final BaiDuMapViewActivity map = Robolectric.setupActivity(BaiDuMapViewActivity.class);
        waitFor(() -> "您现在处于未联网状态，无法获取到地图。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您现在处于未联网状态，无法获取到地图。", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        MapView view = (MapView) map.findViewById(R.id.bmapsView);
        ItemizedOverlay<?> marks = null;
        for (Overlay o : view.getOverlays()) if (o instanceof ItemizedOverlay) marks = (ItemizedOverlay<?>) o;
        assertEquals(1, marks.size());
        OverlayItem it = marks.getItem(0);
        Point p = view.toPixels(it.getPoint());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog sd = shadowOf(d);
        assertEquals("王府井营业厅", sd.getTitle().toString());
        assertTrue(sd.getMessage().toString(), sd.getMessage().toString().endsWith("距离你有301米"));
        d.findViewById(R.id.btn_RouteOverlay_drive).performClick();
        waitFor(() -> { for (Overlay o : view.getOverlays()) if (o instanceof RouteOverlay) return true; return false; });
        boolean route = false;
        for (Overlay o : view.getOverlays()) route |= o instanceof RouteOverlay;
        assertTrue(route);
    }
}
