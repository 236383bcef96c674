/*
 * Tests the hotspot finder on the table that IninDB reloads from the bundled CSV before each test.
 * It covers how the finder is reached, search by area, type and keyword, the around-me list with
 * its distances, giving up without a fix, and the range rules of DBAdapter.queryHotpointByLatLng
 * and Util.getDistatce. standAt gives the GPS provider a last known fix that around-me screens
 * read when they start; it is public and static so other tests can call it. idle, next and row run
 * the main looper, read the started activity's class and read a list row.
 */
package com.zentezo.g3wlan.client.beijing.activity.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.BaiDuMapViewActivity;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.HotSpotInfo;
import com.zentezo.g3wlan.client.beijing.function.dj.IninDB;
import com.zentezo.g3wlan.client.beijing.function.dj.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The hotspot finder as the hotspot manager opens it, over the table that the launch fills from
 * res/raw/hotpointlist_bj, with the phone at 东单 (39.9100, 116.4150).
 */
@RunWith(AppTestRunner.class)
public class HotspotTest {

    /**
     * The phone's place for around-me and for near; the expected counts and distances are worked
     * out from it.
     */
    public static final double LAT = 39.9100, LNG = 116.4150;

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fill() {
        // Reloads the table before every test, so each test starts from the CSV contents.
        new IninDB(app).initDatabaseByCSV();
    }

    /** The phone's last GPS fix. */
    public static void standAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Timestamped now, so the fix is current when an activity reads it.
        l.setTime(System.currentTimeMillis());
        // The provider is enabled as well, so the fix is offered through it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds the row view afresh from the adapter, so rows can be read without the list being laid
     * out.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void finderLeadsToSearchAndAroundMe() {
        SpotManagerController spot = Robolectric.setupActivity(SpotManagerController.class);
        // The hotspot manager's skip button starts the finder; the finder is then built from that
        // very intent.
        spot.findViewById(R.id.skip_hospot).performClick();
        Intent open = shadowOf(spot).getNextStartedActivity();
        assertEquals(HotspotViewController.class.getName(), open.getComponent().getClassName());
        HotspotViewController finder = Robolectric.buildActivity(HotspotViewController.class, open).setup().get();
        finder.findViewById(R.id.qureyregister_relayoutwlan).performClick();
        assertEquals(Hostp_Query.class.getName(), next(finder));
        finder.findViewById(R.id.qureyregister_relayoutgprs).performClick();
        assertEquals(Hostpot_Around_NetWork.class.getName(), next(finder));
    }

    @Test
    public void searchFiltersByAreaTypeAndKeywordAndOpensTheMap() {
        Hostp_Query q = Robolectric.setupActivity(Hostp_Query.class);
        idle();
        TextView count = (TextView) q.findViewById(R.id.two_tvshow_count);
        ListView list = (ListView) q.findViewById(R.id.list_ssidtwo);
        // With no filters the search lists all 16 rows of the table.
        assertEquals("搜索到16个中国移动WLAN网络", count.getText().toString());

        ((Spinner) q.findViewById(R.id.country_query)).setSelection(1); // 东城区
        ((Spinner) q.findViewById(R.id.ssidstyle_query)).setSelection(1); // 营业厅
        // Spinner selection callbacks are posted, so the count updates only after the looper runs.
        idle();
        assertEquals("搜索到2个中国移动WLAN网络", count.getText().toString());

        ((EditText) q.findViewById(R.id.query_input)).setText("王府井");
        // The keyword applies on the search button together with the area and type already chosen.
        q.findViewById(R.id.search_button).performClick();
        assertEquals("搜索到1个中国移动WLAN网络", count.getText().toString());
        assertEquals("王府井营业厅", row(list, 0, R.id.hospot_name_first));

        shadowOf(list).performItemClick(0);
        Intent map = shadowOf(q).getNextStartedActivity();
        assertEquals(BaiDuMapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("王府井营业厅", map.getStringExtra("name"));
        // Coordinates travel as strings in the intent extras.
        assertEquals("39.914", map.getStringExtra("lat"));
        // A single hotspot opens the map with the static flag false; the map button below sets it
        // to true.
        assertEquals(false, Hostpot_Around_NetWork.IsLocationTrue);

        q.findViewById(R.id.btn_map_query).performClick();
        map = shadowOf(q).getNextStartedActivity();
        assertEquals(null, map.getStringExtra("name"));
        assertTrue(Hostpot_Around_NetWork.IsLocationTrue);
    }

    @Test
    public void aroundMeListsTheHotspotsInRangeNearestFirst() {
        // The fix must exist before the activity starts, since the screen reads it on launch.
        standAt(LAT, LNG);
        Hostpot_Around_NetWork around = Robolectric.setupActivity(Hostpot_Around_NetWork.class);
        idle();
        TextView count = (TextView) around.findViewById(R.id.hospt_show_count);
        ListView list = (ListView) around.findViewById(R.id.list_ssid);
        // The range starts at 1500 m, with five hotspots in it.
        assertEquals("附近1500米内有5个中国移动WLAN网络", count.getText().toString());
        ((Spinner) around.findViewById(R.id.country)).setSelection(1); // 1000米
        idle();
        assertEquals("附近1000米内有4个中国移动WLAN网络", count.getText().toString());
        // Rows come nearest first with distances shown in whole metres.
        String[] names = { "东单营业厅", "东单医院门诊楼", "北京饭店", "王府井营业厅" };
        String[] metres = { "140米", "375米", "481米", "561米" };
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], row(list, i, R.id.hospot_name_first));
            assertEquals(metres[i], row(list, i, R.id.hopost_juli));
        }

        around.findViewById(R.id.btn_map).performClick();
        assertEquals(BaiDuMapViewActivity.class.getName(), next(around));
        assertTrue(Hostpot_Around_NetWork.IsLocationTrue);
    }

    @Test
    public void aroundMeWithoutAFixGivesUp() {
        // standAt is not called, so there is no fix to read.
        Hostpot_Around_NetWork around = Robolectric.setupActivity(Hostpot_Around_NetWork.class);
        assertEquals("正在定位...", ((TextView) around.findViewById(R.id.locat_position_text)).getText().toString());
        // After 30 simulated seconds the screen gives up and shows no hotspots.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals("定位失败，请打开GPS或连接网络后点击刷新",
                ((TextView) around.findViewById(R.id.locat_position_text)).getText().toString());
        assertEquals(0, ((ListView) around.findViewById(R.id.list_ssid)).getCount());
    }

    private List<String> near(int range, String type) {
        DBAdapter db = new DBAdapter(app);
        db.open(false);
        ArrayList<HotSpotInfo> found = db.queryHotpointByLatLng(LAT, LNG, range, type);
        List<String> names = new ArrayList<String>();
        // A null result counts as no hotspots.
        if (found != null) {
            for (HotSpotInfo h : found) {
                names.add(h.hotspot_Name);
            }
        }
        return names;
    }

    /**
     * Distances are great-circle metres; a hotspot counts when it lies within ±0.015° on both axes
     * and strictly nearer than the range, of the chosen type unless 全部类型.
     */
    @Test
    public void rangeRules() {
        // 0.01° of latitude comes to 1113 m, so the radius used is about 6378 km.
        assertEquals(1113, Math.round(Util.getDistatce(39.90, 39.91, 116.40, 116.40)));
        // 0.0164° of longitude at this latitude is 1400 m, less than 1500 yet outside the ±0.015°
        // box, so the box alone drops it below.
        assertEquals(1400, Math.round(Util.getDistatce(LAT, 39.9100, LNG, 116.4314)));
        List<String> all = near(1500, "全部类型");
        assertEquals(5, all.size());
        assertTrue(all.contains("崇文门商业街"));
        assertTrue("0.0164° east is outside the box", !all.contains("建国门写字楼"));
        // At 500 m three remain, just as at 561 m; at 562 m a fourth is found, so its distance
        // lies between the two.
        assertEquals(3, near(500, "全部类型").size());
        assertEquals(3, near(561, "全部类型").size());
        assertEquals(4, near(562, "全部类型").size());
        // The type filter keeps only the two service halls within 1500 m.
        assertEquals(2, near(1500, "营业厅").size());
    }
}
