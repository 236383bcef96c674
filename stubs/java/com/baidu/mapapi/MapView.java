/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view is a renderer, so this is a plain stand-in that lets the app's map screen run. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View that keeps its centre, zoom and overlays, draws the overlays on a blank ground and
 * hands a tap to the overlays, top one first. Zoom z shows 360/(256*2^z) degrees per pixel.
 */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(39915000, 116404000);
	int zoom = 12;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	/** Screen position of a point. */
	public Point toPixels(GeoPoint p) {
		double d = degreesPerPixel() * 1E6;
		return new Point(getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - center.getLongitudeE6()) / d),
				getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - center.getLatitudeE6()) / d));
	}

	/** The point at a screen position. */
	public GeoPoint fromPixels(int x, int y) {
		double d = degreesPerPixel() * 1E6;
		return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * d),
				center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * d));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xe8, 0xf0, 0xe0));
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			if (o != null) {
				o.draw(canvas, this, false);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				Overlay o = overlays.get(i);
				if (o != null && o.onTap(p, this)) {
					return true;
				}
			}
		}
		return true;
	}
}
