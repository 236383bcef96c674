/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Color;

/** Draws the first route of a transit plan as a line. */
public class TransitOverlay extends RouteOverlay {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
		paint.setColor(Color.rgb(0x00, 0x99, 0x33));
	}

	public void setData(MKTransitRoutePlan plan) {
		setData(plan == null ? null : plan.getRoute(0));
	}
}
