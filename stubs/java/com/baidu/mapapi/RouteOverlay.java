/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/** Draws a route as a line. */
public class RouteOverlay extends Overlay {
	private MKRoute route;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(5);
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route == null) {
			return;
		}
		GeoPoint[] pts = route.getPoints();
		for (int i = 1; i < pts.length; i++) {
			Point a = mapView.toPixels(pts[i - 1]), b = mapView.toPixels(pts[i]);
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
	}
}
