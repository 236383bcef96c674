/*
 * Static helpers: screen width and height from an Activity's display metrics, a touch filter that
 * clears a view's pressed and selected state once a move drifts horizontally, and reading a stream
 * into a byte array.
 */
package com.zentezo.g3wlan.client.beijing.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static int getWindowWidth(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        return dm.widthPixels;
    }
    public static int getWindowHeight(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        return dm.heightPixels;
    }
    public static final float MOVEPARAM = 10f;
    /**
     * X of the last ACTION_DOWN, or -1 when no gesture is active; it is static, so it is shared by
     * every view passed to touch.
     */
    private static float bufferX = -1f;
    public static boolean touch(View aview, MotionEvent anevent){
        switch(anevent.getAction()){
            case MotionEvent.ACTION_DOWN:
                bufferX = anevent.getX();
                break;
            case MotionEvent.ACTION_UP:
                bufferX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at x=100 and a move to 111 gives 11 > 10, so the view is
                // unpressed; a move to 110 keeps it pressed. The method always returns false, so
                // the event is not consumed.
                if(bufferX != -1 && Math.abs(bufferX - anevent.getX()) > MOVEPARAM){
                	aview.setPressed(false);
                	aview.setSelected(false);
                }
                break;
        }
        return false;
    }
	/**
	 * Reads to end of stream in 128-byte chunks. Returns null on IOException and does not close
	 * inStream.
	 */
	public static byte[] getData(InputStream inStream){
		byte[] bt = null;
		ByteArrayOutputStream bis = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		int len = 0 ;
		try {
			while((len = inStream.read(buffer)) != -1){
				bis.write(buffer, 0, len);
			}
			bis.flush();
			bt = bis.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bt;
	}
}
