/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Route search without a route server: a walk goes straight from start to end, a drive or a bus
 * ride along the street grid (first along the latitude, then along the longitude). Results reach
 * the listener on the main thread; a search without both points answers null. A nearby search
 * answers the places given with addPlace that lie within the radius and whose name holds the key,
 * or null when there are none. Returns 0 when the search was sent, -1 otherwise.
 */
public class MKSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private static final List<MKPoiInfo> PLACES = new CopyOnWriteArrayList<MKPoiInfo>();

	/** A place that the map knows, for nearby searches. */
	public static void addPlace(String name, GeoPoint pt) {
		MKPoiInfo p = new MKPoiInfo();
		p.name = name;
		p.pt = pt;
		PLACES.add(p);
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int setTransitPolicy(int policy) {
		return 0;
	}

	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo p : PLACES) {
			if (pt != null && p.name.contains(key) && metres(pt, p.pt) <= radius) {
				found.add(p);
			}
		}
		return answer(new Runnable() {
			public void run() {
				listener.onGetPoiResult(found.isEmpty() ? null : new MKPoiResult(found), 0, found.isEmpty() ? 100 : 0);
			}
		});
	}

	/** Great-circle distance between two points, in metres. */
	private static double metres(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1E6), la2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLa = la2 - la1, dLo = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute r = grid(start, end);
		return answer(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(r == null ? null : new MKDrivingRouteResult(new MKRoutePlan(r)), r == null ? 100 : 0);
			}
		});
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute r = has(start) && has(end) ? new MKRoute(start.pt, end.pt) : null;
		return answer(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(r == null ? null : new MKWalkingRouteResult(new MKRoutePlan(r)), r == null ? 100 : 0);
			}
		});
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKRoute r = grid(start, end);
		return answer(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(r == null ? null : new MKTransitRouteResult(new MKTransitRoutePlan(r)), r == null ? 100 : 0);
			}
		});
	}

	private static boolean has(MKPlanNode n) {
		return n != null && n.pt != null;
	}

	private static MKRoute grid(MKPlanNode start, MKPlanNode end) {
		if (!has(start) || !has(end)) {
			return null;
		}
		return new MKRoute(start.pt, new GeoPoint(end.pt.getLatitudeE6(), start.pt.getLongitudeE6()), end.pt);
	}

	private int answer(Runnable r) {
		if (listener == null) {
			return -1;
		}
		main.post(r);
		return 0;
	}
}
