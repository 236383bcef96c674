/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

/** Draws places as dots. */
public class PoiOverlay extends Overlay {
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PoiOverlay(Activity activity, MapView mapView) {
		paint.setColor(Color.RED);
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		this.pois = pois == null ? new ArrayList<MKPoiInfo>() : pois;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (MKPoiInfo poi : pois) {
			Point p = mapView.toPixels(poi.pt);
			canvas.drawCircle(p.x, p.y, 6, paint);
		}
	}
}
