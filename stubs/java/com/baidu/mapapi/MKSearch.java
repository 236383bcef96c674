/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * Route search without a route server: a walk goes straight from start to end, a drive or a bus
 * ride along the street grid (first along the latitude, then along the longitude). Results reach
 * the listener on the main thread; a search without both points answers null. There is no POI
 * data, so a POI search answers null too. Returns 0 when the search was sent, -1 otherwise.
 */
public class MKSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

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
		return answer(new Runnable() {
			public void run() {
				listener.onGetPoiResult(null, 0, 100);
			}
		});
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
