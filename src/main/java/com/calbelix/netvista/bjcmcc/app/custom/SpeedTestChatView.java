/*
 * Draws a speed chart: a square grid with a polyline of samples on top. SetInfo sizes the grid in
 * pixels from dip values. addData turns a sample value and a progress percent into one point,
 * stored in the parallel lists listX and listY, and onDraw redraws the grid and joins the points,
 * starting from (XPoint, YPoint). CompeleteDraw carries the last value flat to the right edge.
 * SetInfo should run before points are added, because each point's pixel position is fixed from
 * the sizes in force when it is added.
 */
package com.calbelix.netvista.bjcmcc.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.calbelix.netvista.bjcmcc.common.SystemManager;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestChatView extends View {
	public static String TAG = "MobileIq::SpeedTestChatView";
	Context context;
	public SpeedTestChatView(Context c) {
		super(c);
		context = c;

		listY = new ArrayList<Float>();
		listX = new ArrayList<Float>();
	}

	/**
	 * Pixel defaults used until SetInfo replaces them; YPoint is the start of the first line
	 * segment, one grid cell above the bottom.
	 */
	public int XPoint = 0;
	public int YPoint = 84;
	public int XScale = 20;// X轴单位间空格
	public int YScale = 12;// y轴单位空格
	public int XLength = 380;// X长度
	public int YLength = 96;
	public int Scale = 12;
	public int YNum = 8;
	public int YLengthDip = 80;

	public int[] display;

	/**
	 * If d has four entries, its third entry less 32 dip becomes the chart width; the height is 80
	 * dip split into 8 square cells. For example, if dip2px doubles values, YScale = XScale =
	 * Scale = 20, YLength = 160 and YPoint = 140, and a width of 610 is trimmed to 600 so the last
	 * vertical line lands on the right edge.
	 */
	public void SetInfo(int[] d) {
		display = d;
		if (d.length == 4) {
			XLength = SystemManager.getInstance().dip2px(context,
					display[2] - 32);
		}

		YLength = SystemManager.getInstance().dip2px(context, YLengthDip);
		YScale = SystemManager.getInstance().dip2px(context,
				(int) (YLengthDip / YNum));// pixel
		XScale = YScale;
		Scale = YScale;

		// 使X长度为格子宽度的整数倍
		XLength = XLength - (XLength % Scale);

		YPoint = YLength - YScale;

	}

	private int drawTimes = 0;
	private int newSpeedNum = 0;
	public List<Float> listY = null;
	public List<Float> listX = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 创建颜色
		Color color = new Color();
		// 创建画笔
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// 设置是否使用抗锯齿功能,会消耗较大资源，绘制图形速度会变慢。
		paint.setAntiAlias(true);
		// 设置画笔的宽度
		paint.setStrokeWidth(1);
		// 设置画笔颜色
		paint.setColor(0xff4aacdd);

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		// 设置是否使用抗锯齿功能,会消耗较大资源，绘制图形速度会变慢。
		paint1.setAntiAlias(true);
		// 设置画笔颜色
		paint1.setColor(0xffb9d8ea);
		Paint paintThick = new Paint();
		paintThick.setStyle(Paint.Style.STROKE);
		paintThick.setAntiAlias(true);
		// 设置画笔的宽度
		paintThick.setStrokeWidth(4);
		// 设置画笔颜色
		paintThick.setColor(0xff4aacdd);

		Paint paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);
		// 设置是否使用抗锯齿功能,会消耗较大资源，绘制图形速度会变慢。
		paintLine.setAntiAlias(true);
		// 设置画笔的宽度
		paintLine.setStrokeWidth(2);
		// 设置画笔颜色
		paintLine.setColor(0xff4aacdd);

		// 横向网格线
		int i = 0;
		// Lines run from the bottom up while i * Scale <= YLength, so with YLength 160 and Scale
		// 20 there are 9 lines, including the top one.
		for (; i * Scale <= YLength; i++)
		{
			canvas.drawLine(0, YLength - Scale * i, XLength, YLength - Scale
					* i, paint1);
		}
		// 纵向网格线
		for (i = 0; i * Scale <= XLength; i++)
		{
			// Each vertical line spans the full height, from x = 0 up to and including XLength.
			canvas.drawLine(Scale * i, YLength, Scale * i, 0, paint1);// 从下往上
		}

		// 画折线和点
		for (int k = 0; k < listY.size(); k++) {
			// The first sample is joined to (XPoint, YPoint), so the curve rises from the base of
			// the lowest band; listX and listY must stay the same length for these paired get
			// calls.
			if (k > 0) {
				canvas.drawLine(listX.get(k - 1), listY.get(k - 1),
						listX.get(k), listY.get(k), paintLine);
			} else {
				canvas.drawLine(XPoint, YPoint, listX.get(k), listY.get(k),
						paintLine);
			}
			canvas.drawCircle(listX.get(k), listY.get(k), 1, paintLine);
		}
	}

	/**
	 * The value picks one of three scales: below 7*1024 the GPRS table, below 20*1024 the TD
	 * table, otherwise the wifi table. Each table splits its range into six bands, each mapped
	 * linearly onto one grid cell stacked upward from YPoint, and values past the last band are
	 * pinned near 7 cells above the bottom.
	 */
	private float YCoord(long y) {
		float currentY = 0;

		if (y < 7 * 1024) {
			currentY = YCoordGprs(y);
		} else if (y < 20 * 1024) {
			currentY = YCoordTd(y);
		} else {
			currentY = YCoordWifi(y);
		}
		return currentY;
	}

	private float YCoordWifi(long y) {
		float currentY = YPoint;
		float nTemp = 0;
		if (y <= 10 * 1024) {
			// nTemp is the fraction of the band covered, times Scale; the *100 and /100 cancel.
			// Each band's top meets the next band's base because SetInfo makes Scale equal YScale.
			nTemp = y * 100 / (10.0f * 1024) * Scale / 100.0f;
			currentY = YPoint - nTemp;

		} else if (y <= 30 * 1024) {
			nTemp = (y - 10 * 1024) * 100 / (20.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 2 - nTemp;
		} else if (y <= 70 * 1024) {
			nTemp = (y - 30 * 1024) * 100 / (40.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 3 - nTemp;
		} else if (y <= 100 * 1024) {
			nTemp = (y - 70 * 1024) * 100 / (30.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 4 - nTemp;
		} else if (y <= 120 * 1024) {
			nTemp = (y - 100 * 1024) * 100 / (20.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 5 - nTemp;
		} else if (y <= 150 * 1024) {
			nTemp = (y - 120 * 1024) * 100 / (30.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 6 - nTemp;
		} else {
			currentY = YLength - YScale * 7;
		}

		return currentY;
	}

	private float YCoordTd(long y) {
		float currentY = YPoint;
		float nTemp = 0;
		if (y <= 3 * 1024) {
			nTemp = y * 100 / (3.0f * 1024) * Scale / 100.0f;
			currentY = YPoint - nTemp;

		} else if (y <= 6 * 1024) {
			nTemp = (y - 3 * 1024) * 100 / (3.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 2 - nTemp;
		} else if (y <= 10 * 1024) {
			nTemp = (y - 6 * 1024) * 100 / (4.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 3 - nTemp;
		} else if (y <= 15 * 1024) {
			nTemp = (y - 10 * 1024) * 100 / (5.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 4 - nTemp;
		} else if (y <= 18 * 1024) {
			nTemp = (y - 15 * 1024) * 100 / (3.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 5 - nTemp;
		} else if (y <= 20 * 1024) {
			nTemp = (y - 18 * 1024) * 100 / (2.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 6 - nTemp;
		} else {
			currentY = YLength - YScale * 7 + 2;
		}

		return currentY;
	}

	/**
	 * Example with Scale 20 and YLength 160: y = 4.5*1024 falls in (4*1024, 5*1024], so nTemp =
	 * 512*100/1024*20/100 = 10 and the result is 160 - 100 - 10 = 50.
	 */
	private float YCoordGprs(long y) {
		float currentY = YPoint;
		float nTemp = 0;
		if (y <= 1 * 1024) {
			nTemp = y * 100 / (1.0f * 1024) * Scale / 100.0f;
			currentY = YPoint - nTemp;

		} else if (y <= 2 * 1024) {
			nTemp = (y - 1 * 1024) * 100 / (1.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 2 - nTemp;
		} else if (y <= 3 * 1024) {
			nTemp = (y - 2 * 1024) * 100 / (1.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 3 - nTemp;
		} else if (y <= 4 * 1024) {
			nTemp = (y - 3 * 1024) * 100 / (1.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 4 - nTemp;
		} else if (y <= 5 * 1024) {
			nTemp = (y - 4 * 1024) * 100 / (1.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 5 - nTemp;
		} else if (y <= 6 * 1024) {
			nTemp = (y - 5 * 1024) * 100 / (1.0f * 1024) * Scale / 100.0f;
			currentY = YLength - YScale * 6 - nTemp;
		} else {
			currentY = YLength - YScale * 7;
		}

		return currentY;

	}

	/**
	 * percent sets the horizontal position across the chart, e.g. XLength 600 and percent 25 give
	 * x = 150. Only values above 100 are rejected, and invalidate schedules a redraw with the new
	 * point.
	 */
	public void addData(long y, int percent) {
		if (percent > 100) {
			return;
		}
		listX.add(XPoint + (float) (XLength - XPoint) * percent / 100);
		listY.add(YCoord(y));
		invalidate();

	}

	/**
	 * Repeats the last y at x = XLength - XPoint, so the curve ends in a flat segment reaching the
	 * right edge.
	 */
	public void CompeleteDraw() {
		try {

			// 最后一根线段
			float finalY = listY.get(listY.size() - 1);

			// 连接线
			listY.add(finalY);
			listX.add((float) XLength - XPoint);
			invalidate();

		} catch (IndexOutOfBoundsException e) {
			// With no points, get(-1) throws here and nothing is added.
			e.printStackTrace();
		}
	}

	/**
	 * Returns a level from 0 to 6 using the wifi thresholds; for example, 80*1024 falls in
	 * (70*1024, 100*1024] and gives 3.
	 */
	public int getSpeedTestLevel(long speed) {

		return getSpeedTestLevelWifi(speed);

	}

	private int getSpeedTestLevelWifi(long speed) {
		int progress = 1;
		if (speed <= 10 * 1024) {
			progress = 0;
		} else if (speed <= 30 * 1024) {
			progress = 1;
		} else if (speed <= 70 * 1024) {
			progress = 2;
		} else if (speed <= 100 * 1024) {
			progress = 3;
		} else if (speed <= 120 * 1024) {
			progress = 4;
		} else if (speed <= 150 * 1024) {
			progress = 5;
		} else {
			progress = 6;
		}
		return progress;
	}

	/**
	 * Uses the same band limits as YCoordGprs and returns the band index, with 6 for anything
	 * above 6*1024.
	 */
	private int getSpeedTestLevelGprs(long speed) {
		int progress = 1;
		if (speed <= 1 * 1024) {
			progress = 0;
		} else if (speed <= 2 * 1024) {
			progress = 1;
		} else if (speed <= 3 * 1024) {
			progress = 2;
		} else if (speed <= 4 * 1024) {
			progress = 3;
		} else if (speed <= 5 * 1024) {
			progress = 4;
		} else if (speed <= 6 * 1024) {
			progress = 5;
		} else {
			progress = 6;
		}
		return progress;
	}

	/**
	 * Uses the same band limits as YCoordTd, from 3*1024 up to 20*1024, with 6 above the last
	 * band.
	 */
	private int getSpeedTestLevelTd(long speed) {
		int progress = 1;
		if (speed <= 3 * 1024) {
			progress = 0;
		} else if (speed <= 6 * 1024) {
			progress = 1;
		} else if (speed <= 10 * 1024) {
			progress = 2;
		} else if (speed <= 15 * 1024) {
			progress = 3;
		} else if (speed <= 18 * 1024) {
			progress = 4;
		} else if (speed <= 20 * 1024) {
			progress = 5;
		} else {
			progress = 6;
		}
		return progress;
	}

}
