/*
 * Draws a line chart on a Canvas: SetInfo stores axis labels, data and a title in public fields,
 * and onDraw draws the grid, axes, labels and a polyline whose rows YCoord maps from the data
 * values. Geometry comes from the public origin, scale and length fields, read on each draw.
 */
package com.calbelix.netvista.bjcmcc.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class ChartView extends View {
	// 坐标轴的刻度
	public String[] XLabel;
	public String[] YLabel;
	// 坐标原点点
	public int XPoint = 40;
	public int YPoint = 260;
	// 坐标系默认宽高和坐标轴的比例刻度
	public int XScale = 55;
	public int YScale = 40;
	public int XLength = 380;
	public int YLength = 240;
	// 折线的点
	public int[] Data;
	// 标题信息
	public String Title;
	public ChartView(Context context) {
		super(context);
	}
	/**
	 * Must run before the first draw, since onDraw reads XLabel.length, YLabel.length and Title
	 * outside its try blocks.
	 */
	public void SetInfo(
			String[] XLabel,
			String[] YLabel,
			int[] Data,
			String title
		){
		this.XLabel = XLabel;
		this.YLabel = YLabel;
		this.Data = Data;
		this.Title = title;
	}
	// 重载onDraw方法
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Color color = new Color();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setColor(0xff4aacdd); 
		//网格线画笔
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setAntiAlias(true);
		paint1.setColor(0xffd5d5d5);
		//坐标轴画笔
		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setAntiAlias(true);
		paint2.setStrokeWidth(4);
		paint2.setColor(0xff4aacdd);
		//折线画笔
		Paint paint3 = new Paint();
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setAntiAlias(true);
		paint3.setStrokeWidth(2);
		paint3.setColor(0xff4aacdd);
		// 初始化Y轴
		paint.setTextSize(12);
		paint.setTextAlign(Paint.Align.RIGHT); 
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint2);
		// With the defaults, 40*i < 240 gives six rows, i = 0 to 5; a missing YLabel entry throws
		// inside the try and only that text is skipped.
		for(int i=0;YScale*i<YLength;i++) {
			if(i>0) {
				canvas.drawLine(XPoint,YPoint-YScale*i, XPoint+XScale*(XLabel.length-1), YPoint-YScale*i, paint1);
			}
			try {
				canvas.drawText(YLabel[i], XPoint-5, YPoint-YScale*i + 5, paint);
			}
			catch(Exception e) {}
		}
		// X轴信息
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint2);
		// 从左向右一根一根划线
		for(int i=0; XScale*i < XLength; i++) {
			if(i>0) {
				canvas.drawLine(XPoint+XScale*i, YPoint, XPoint+XScale*i, YPoint - (YLabel.length-1)*YScale, paint1);
			}
			try {
				canvas.drawText(XLabel[i], XPoint+XScale*i-10, YPoint + 20, paint);
				// 画折线
				if(i>0) {
					// A segment is drawn only when neither endpoint came back as the -999
					// parse-failure mark.
					if(YCoord(String.valueOf(Data[i-1]))!=-999&&YCoord(String.valueOf(Data[i]))!=-999)
						canvas.drawLine(XPoint+(i-1)*XScale, YCoord(String.valueOf(Data[i-1])), XPoint+XScale*i, YCoord(String.valueOf(Data[i])), paint3);
				}
				if(i>0) {
					canvas.drawCircle(XPoint+XScale*i, YCoord(String.valueOf(Data[i])), 2, paint3);
				}
			}
			catch(Exception e) {}
		}
		//画字
		paint.setTextSize(20);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(Title, 180, 40, paint);
	}
	public static String TAG = "MobileIq::ChartView";
	/**
	 * Maps a value onto bands of chart height: up to 1024*1024 fills 0 to 80 pixels, up to 2, 10
	 * and 80 times that each add 40 more, and larger values sit at 210. Example: 1572864 gives
	 * 40*524288/1048576 = 20, plus 80 = 100, so the row is YPoint - 100 = 160 with defaults.
	 */
	private int YCoord(String value) {
		int y = 0;
		try {
			long nSpeed = Long.parseLong(value);			
			if(nSpeed <= 1024*1024) {
				y = (int)(80*nSpeed/(1024*1024));
			}
			else if(nSpeed <= 2*1024*1024) {
				y = (int)(40*(nSpeed-(1024*1024))/(1024*1024))+80;
			}
			else if(nSpeed <= 10*1024*1024) {
				y = (int)(40*(nSpeed-(2*1024*1024))/(8*1024*1024))+120;
			}
			else if(nSpeed <= 80*1024*1024) {
				y = (int)(40*(nSpeed-(10*1024*1024))/(70*1024*1024))+160;
			}
			else {
				y = 210;
			}
			Log.i(TAG, String.format("%d %d", y, nSpeed));
		}
		catch(Exception e) {
			return -999;
		}
		try {
			y = YPoint - y;
		}
		catch(Exception e) {
			
		}
		return y;
	}
}
