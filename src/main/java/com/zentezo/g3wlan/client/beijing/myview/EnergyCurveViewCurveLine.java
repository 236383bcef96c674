/*
 * Draws a chart of daily Energy records as one or two line series: the left series in blue with
 * `points`, the right in orange with `pointsTime`, each with a faint fill, round markers, day
 * labels under a baseline, four horizontal grid lines and a label on its largest value. `setData`
 * stores the chart type and sizes the chart with `setWindowsWH`, which also loads the marker
 * bitmaps. It then calls `initPoints`, which scales values by the maximum of the whole list and
 * turns each record into a canvas point before `onDraw` renders everything through `initDraw`.
 * `setMaxData` picks the day window whose maxima get labels. `spacingOfX`, `display_days`,
 * `SPACING_HEIGHT` and `SPACING_BOTTOM` are static, so every instance shares the last values any
 * instance set.
 */
package com.zentezo.g3wlan.client.beijing.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.domain.Energy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class EnergyCurveViewCurveLine extends View {
	 private static final float WEIGHT = (float) 0;// 坐标系画笔宽度
	 private static final float SPACING = (float) 0;// 坐标系与Y轴的距离
	private static float SPACING_HEIGHT = (float) 45;// 坐标系与X轴的距离
	private static float SPACING_BOTTOM = (float) 30;// 当前画布距离底部的距离
	/**
	 * Static and public, so a change made for one chart (as `setWindowsWH` makes on
	 * 1080-pixel-wide screens) also moves the columns of every other instance and of later
	 * constructions.
	 */
	public static float spacingOfX = (float) 50;// 梯形X坐标的间隔
	/**
	 * Static, so the count that `setWindowsWH` works out from screen width is shared by all
	 * instances. It is also the default size of the day window that `findMaxPowersInterval`
	 * labels.
	 */
	public static int display_days = 7;//显示有多少天
	/**
	 * Pixels per value unit of the left (blue) series, set by `getSpacingOfXY` so the scaled
	 * maximum fills `mGradientHeight`.
	 */
	private float spacingOfY;// 梯形Y坐标的间隔
	/**
	 * Pixels per value unit of the right (orange) series, used for time or gprs values.
	 */
	private float spacingOfYright;
	// 0.MB 1.TIME 2.MB/TIME 3.GPRS 4.TD 5.增值业务(TD/GPRS曲线) 6.左侧平均值 7.右侧最大值
	public static final int MB = 0, TIME = 1, MB_AND_TIME = 2, GPRS = 3,
			TD = 4, GPRS_AND_TD = 5, LEFT_RULER = 6, RIGHT_RULER = 7,
			NO_DATA = 8, GPRS_AND_IDLE = 9, IDLE = 10, ALL = 11;
	/**
	 * Holds the list passed to `initPoints` itself, or null when there is no data; `initDraw` and
	 * both max finders read it.
	 */
	ArrayList<Energy> energysItems;
	private float mGradientWidth;// 梯形横向长度
	private float mGradientHeight = (float) 210;// 梯形纵向长度
	/**
	 * Canvas points of the left series, one per record; null when there is no data and empty for
	 * types that use only the right series.
	 */
	private ArrayList<PointF> points;
	private ArrayList<PointF> pointsTime;
	private int type = MB;// 当前的类型
	// 字体大小
	private int textSize1 = 23;// X坐标上的字体大小
	private int textSize2 = 18;// 曲线上显示的文字字体大小
	/**
	 * Marker images stay null until `setImages` runs, which `setWindowsWH` does on every
	 * `setData`; `drawCurveLine` needs them.
	 */
	private Bitmap bluePoint;
	private Bitmap orangePoint;
	private String blue = "#16c0d7";
	private String orange = "#ed844d";
	private String gray = "#c9c9c7";// 背景
	Context context;
	public EnergyCurveViewCurveLine(Context context) {
		super(context);
		this.context=context;
		init(context);
	}

	public EnergyCurveViewCurveLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init(context);
	}

	public EnergyCurveViewCurveLine(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init(context);
	}

	private void init(Context context) {
		// Default width of 31 columns, e.g. 31 * 50 = 1550 px, until `setWindowsWH` recomputes it.
		mGradientWidth = spacingOfX * 31;
	}

	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each frame builds a fresh Paint, so colour, alpha and stroke settings never carry over
		// between draws.
		Paint paint = new Paint();
		initDraw(canvas, paint);

	}

	// 画几个点和点之间的线
		private void drawCurveLine(Canvas canvas, Paint paint,
				ArrayList<PointF> pointsList, Bitmap bitmap) {
			// Every pass draws the segment to the next point before the marker of the current
			// point. Each marker is therefore painted after both of its adjoining segment ends and
			// covers them. An empty list draws nothing.
			for (int i = 0; i < pointsList.size(); i++) {
				paint.setStrokeWidth((float) 3);
				PointF point = pointsList.get(i);
				// The last point has no successor, so it gets only its marker.
				if (i + 1 == pointsList.size()) {// 最后一个点
					// Offsetting by half the bitmap size centres the marker on the data point.
					canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2,
							point.y - bitmap.getHeight() / 2, paint);
					break;
				}

				PointF pointNext = pointsList.get(i + 1);
				canvas.drawLine(point.x, point.y, pointNext.x, pointNext.y, paint);
				canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2, point.y
						- bitmap.getHeight() / 2, paint);
			}
		}

		private void drawPolygon(Canvas canvas, Paint paint,
				ArrayList<PointF> mypoints) {
			paint.setAlpha(30);
			// `tempPoint` ends as the last point and closes the shape. The list must be non-empty,
			// which every caller checks before calling.
			PointF tempPoint = null;
			Path path = new Path();
			float startX = 0;
			if (type == TIME) {
				startX = 0;
			} else if (type == GPRS) {
				startX = 0;
			} else if (type == TD) {
				startX = 0;
			} else if (type == NO_DATA) {
				startX = 0;
			} else if (type == GPRS_AND_TD) {
				startX = 0;
			}
			if (type == MB || type == TD || type == NO_DATA) {
				startX = 0;
			}

			// The outline starts on the baseline, runs through each point, drops straight down
			// from the last point and returns along the baseline, filling the area under the
			// curve.
			path.moveTo(startX, mGradientHeight + SPACING_HEIGHT);
			for (int i = 0; i < mypoints.size(); i++) {
				tempPoint = mypoints.get(i);
				path.lineTo(tempPoint.x, tempPoint.y);
			}
			path.lineTo(tempPoint.x, mGradientHeight + SPACING_HEIGHT);
			path.lineTo(startX, mGradientHeight + SPACING_HEIGHT);
			path.close();
			canvas.drawPath(path, paint);
			paint.setAlpha(255);
		}

	// 初始化绘图工具
	private void initDraw(Canvas canvas, Paint paint) {
		// 此处根据不同的分辨率设置长度不同
		// 绘制X坐标轴
		paint.setColor(Color.parseColor(gray));
		paint.setAntiAlias(true);
		paint.setStrokeWidth((float) 3);
		// The X axis sits at the baseline, `mGradientHeight + SPACING_HEIGHT` from the top;
		// everything above it up to `SPACING_HEIGHT` is plot area.
		canvas.drawLine(0,
				mGradientHeight + SPACING_HEIGHT,
				mGradientWidth,
				mGradientHeight + SPACING_HEIGHT, paint);
		paint.setColor(Color.WHITE);
		// A white background covers the plot area from just above its top (`SPACING_HEIGHT - 3`)
		// down to the baseline.
		if (type == MB_AND_TIME || type == GPRS_AND_TD || type == GPRS_AND_IDLE) {
			canvas.drawRect(
					0,
					0 + SPACING_HEIGHT - (float) 3,
					mGradientWidth,
					mGradientHeight
							+ SPACING_HEIGHT, paint);
		}
		else {
			canvas.drawRect(
					SPACING,
					0 + SPACING_HEIGHT - (float) 3,
					mGradientWidth,
					mGradientHeight + SPACING_HEIGHT, paint);
		}
		// 此处根据不同的分辨率设置长度不同
		// 绘制X坐标轴上的数字
		int month_day=0;//当月最大天数
		// `temp` is how many columns get a vertical line and a label. `start` is the day-of-month
		// text of the first column and rises by one per column.
		int temp, start;//刻度数,开始日期（天）
		// With no data, columns are labelled from 01, e.g. 01 to 07 when `display_days` is 7.
		if (energysItems == null || energysItems.size() <= 0) {// 没有数据显示缺省数据
			start = 1;
			temp = display_days;
		} else {
			// `a` is the span in calendar days between the first and last record. The dates are
			// read as yyyyMMdd, so `substring(6, 8)` is the day, `(4, 6)` the month and `(0, 4)`
			// the year.
			int a=getDay(energysItems.get(0).date,energysItems.get(energysItems.size()-1).date);
			if(a <= display_days){
				start = Integer.valueOf(energysItems.get(0).date.substring(6, 8));
				temp=Integer.valueOf(energysItems.get(0).date.substring(6, 8))+display_days;
				// The month length of the first record's month lets labels roll over. For a first
				// date of 20150228 in a non-leap year, `month_day` is 28, so the next label 29
				// prints as 29 - 28 = 01.
				int now_month=Integer.valueOf(energysItems.get(0).date.substring(4, 6));
				int now_year =Integer.valueOf(energysItems.get(0).date.substring(0, 4));
				GregorianCalendar gc = new GregorianCalendar();
				if(now_month==1||now_month==3||now_month==5||now_month==7||now_month==8||now_month==10||now_month==12){
					month_day=31;
				}else if(now_month==4||now_month==6||now_month==9||now_month==11){
					month_day=30;
				}else{
					if(gc.isLeapYear(now_year)) month_day=29;
					else month_day=28;
				}
			}else{
				start = Integer.valueOf(energysItems.get(0).date.substring(6, 8));
				// A span longer than `display_days` gets one column per calendar day, both ends
				// included, e.g. 30 days apart gives 31 columns.
				temp=getDay(energysItems.get(0).date,energysItems.get(energysItems.size()-1).date)+1;
			}
		}
		for (int i = 1; i <= temp; i++) {
			float pointX;
			if (type == TIME || type == GPRS || type == TD || type == NO_DATA
					|| type == GPRS_AND_TD ) {
				// Column i sits at `(i - 1) * spacingOfX`, e.g. 0, 50, 100 for the first three
				// columns at 50 px spacing. Each type branch applies this same formula with
				// `SPACING` at 0.
				pointX = SPACING + (i - 1) * spacingOfX;
				if (i == 1) {// 处理第一个点X坐标的特殊情况
					pointX = 0 + SPACING;
				}
			} else if (type == MB || type == TD || type == NO_DATA) {
				pointX = SPACING + (i - 1) * spacingOfX;
				if (i == 1) {// 处理第一个点X坐标的特殊情况
					pointX = 0 + (float) 0;
				}
			}else if(type==GPRS_AND_IDLE){
				pointX = SPACING + (i - 1) * spacingOfX;
				if (i == 1) {// 处理第一个点X坐标的特殊情况
					pointX = 0 + (float) 0;
				}
			}
			else {
				pointX = SPACING + (i - 1) * spacingOfX;
			}

			paint.setColor(Color.parseColor(gray));
			paint.setStrokeWidth((float) 1);

			float positionX1;
			float positionX2;
			positionX1=pointX;
			positionX2=pointX;
			// Vertical grid line from the baseline up to 3 px below the top of the plot area.
			canvas.drawLine(
					positionX1,
					mGradientHeight + SPACING_HEIGHT,
					positionX2,
					SPACING_HEIGHT + 0
							+ (float) 3, paint);// 画竖线
			paint.setColor(Color.parseColor("#5a5a5a"));
			paint.setTextSize(textSize1);
			// Labels below 10 get a leading zero so every label has two digits.
			if(start<10){
				canvas.drawText("0"+start,
						positionX1,
						mGradientHeight + SPACING_HEIGHT + SPACING_BOTTOM
								- (float) 5, paint);
			}else if(start>month_day){
			if(start-month_day<10){
				canvas.drawText("0"+(start-month_day), positionX1,
						mGradientHeight + SPACING_HEIGHT + SPACING_BOTTOM
						- (float) 5, paint);
			}else{
				canvas.drawText(""+(start-month_day), positionX1,
						mGradientHeight + SPACING_HEIGHT + SPACING_BOTTOM
						- (float) 5, paint);
			}
		}else{
			canvas.drawText(start+"", positionX1,
				mGradientHeight + SPACING_HEIGHT + SPACING_BOTTOM
						- (float) 5, paint);
		}
			start++;
		}
		paint.setColor(Color.parseColor(gray));
		// The plot height is split into four bands, e.g. 210 / 4 = 52.5 px. The loop draws lines
		// at 1/4, 2/4, 3/4 and the full height above the baseline, matching the multiple-of-4
		// scale that `maxItem` produces.
		float space = (mGradientHeight - WEIGHT) / 4;
		for (int i = 1; i <= 4; i++) {
			if (type == TIME || type == GPRS || type == TD || type == NO_DATA
					|| type == GPRS_AND_TD ) {
				canvas.drawLine(SPACING, mGradientHeight+SPACING_HEIGHT-i*space, 
						mGradientWidth, mGradientHeight+SPACING_HEIGHT-i*space, paint);
			} else if (type == MB || type == TD || type == NO_DATA) {
				canvas.drawLine(0, mGradientHeight+SPACING_HEIGHT-i*space, 
						 mGradientWidth, mGradientHeight+SPACING_HEIGHT-i*space, paint);
			}else if(type==GPRS_AND_IDLE){
				canvas.drawLine(SPACING, mGradientHeight + SPACING_HEIGHT - i
						* space, mGradientWidth, mGradientHeight + SPACING_HEIGHT
						- i * space, paint);// 绘制几条横线
			}
			else {
				canvas.drawLine(SPACING, mGradientHeight + SPACING_HEIGHT - i
						* space, mGradientWidth, mGradientHeight + SPACING_HEIGHT
						- i * space, paint);// 绘制几条横线
			}

		}

		// 绘制最大值
		paint.setTextSize(textSize2);

		// The label is lifted by half the text height (descent minus ascent) above its point, so
		// it sits over the marker.
		Paint.FontMetrics fm = paint.getFontMetrics(); 
		float textHeight = fm.descent - fm.ascent; 
		
		// MB, TD and IDLE use only the left series, drawn in blue. The label shows the largest
		// value inside the `setMaxData` window. That record's `id` serves as the index into
		// `points`, so it must be a valid position in the list.
		if((type == MB && points != null && points.size() > 0) || 
				(type == TD && points != null && points.size() > 0) || 
				(type == IDLE && points != null && points.size() > 0) ) {
			paint.setColor(Color.parseColor(blue));
			drawPolygon(canvas, paint, points);
			drawCurveLine(canvas, paint, points, bluePoint);
			Log.v("chartlog", "type==11111==" + type);
			if(type == MB)
				canvas.drawText(maxEnergyMBInterval.value + "", points.get(maxEnergyMBInterval.id).x + 2, points.get(maxEnergyMBInterval.id).y - textHeight/2, paint);
			else if(type == TD){
				String text=maxEnergyTdInterval.td+"";
				Log.v("chartlog", "text--" + text);
				canvas.drawText(text, points.get(maxEnergyTdInterval.id).x + 2, points.get(maxEnergyTdInterval.id).y - textHeight/2, paint);
			}
			else if(type == IDLE)
				canvas.drawText(maxEnergyIdleInterval.idletime + "", points.get(maxEnergyIdleInterval.id).x + 2, points.get(maxEnergyIdleInterval.id).y - textHeight/2, paint);
		}
		else if (type == TIME && pointsTime != null &&pointsTime.size() > 0 ||
				type == GPRS && pointsTime != null && pointsTime.size() >0) {
			Log.v("chartlog", "type==22222==" + type);
			paint.setColor(Color.parseColor(orange));
			drawPolygon(canvas, paint, pointsTime);
			drawCurveLine(canvas, paint, pointsTime, orangePoint);
			if(type == TIME)
				canvas.drawText((int)maxEnergyTimeInterval.time + "", pointsTime.get(maxEnergyTimeInterval.id).x + 2, pointsTime.get(maxEnergyTimeInterval.id).y - textHeight/2, paint);
			else if(type == GPRS)
				canvas.drawText(maxEnergyGprsInterval.gprs + "", pointsTime.get(maxEnergyGprsInterval.id).x + 2, pointsTime.get(maxEnergyGprsInterval.id).y - textHeight/2, paint);
		}
		else if ( type == MB_AND_TIME && points != null && points.size() > 0 &&  pointsTime != null&& pointsTime.size() > 0 || 
				type == GPRS_AND_TD && points != null && points.size() > 0 && pointsTime != null && pointsTime.size() > 0 ||
				type == GPRS_AND_IDLE && points != null && points.size() > 0 && pointsTime != null && pointsTime.size() > 0) {
			Log.v("chartlog", "type==33333==" + type);
			paint.setColor(Color.parseColor(blue));
			drawPolygon(canvas, paint, points);
			drawCurveLine(canvas, paint, points, bluePoint);

			paint.setColor(Color.parseColor(orange));
			drawPolygon(canvas, paint, pointsTime);
			drawCurveLine(canvas, paint, pointsTime, orangePoint);
			
			if(type == MB_AND_TIME){
				float text1y = points.get(maxEnergyMBInterval.id).y;
				float text2y = pointsTime.get(maxEnergyTimeInterval.id).y;
				
				paint.setColor(Color.parseColor(blue));
				canvas.drawText(maxEnergyMBInterval.value + "", points.get(maxEnergyMBInterval.id).x + 2, text1y - textHeight/2, paint);
				paint.setColor(Color.parseColor(orange));
				canvas.drawText((int)maxEnergyTimeInterval.time + "", pointsTime.get(maxEnergyTimeInterval.id).x + 2, text2y - textHeight/2, paint);
			}
			else if(type == GPRS_AND_TD){
				
				// For GPRS_AND_TD the blue series is td and the orange one is gprs, matching how
				// `initPoints` fills the two lists.
				float text1y = points.get(maxEnergyTdInterval.id).y;
				float text2y = pointsTime.get(maxEnergyGprsInterval.id).y;
				
				paint.setColor(Color.parseColor(blue));
				canvas.drawText(maxEnergyTdInterval.td + "", points.get(maxEnergyTdInterval.id).x + 2, text1y - textHeight/2, paint);
				paint.setColor(Color.parseColor(orange));
				canvas.drawText(maxEnergyGprsInterval.gprs + "", pointsTime.get(maxEnergyGprsInterval.id).x + 2, text2y - textHeight/2, paint);
			}else if(type == GPRS_AND_IDLE){
				
				float text1y = points.get(maxEnergyIdleInterval.id).y;
				float text2y = pointsTime.get(maxEnergyGprsInterval.id).y;

				
				paint.setColor(Color.parseColor(blue));
				canvas.drawText(maxEnergyIdleInterval.idletime + "", points.get(maxEnergyIdleInterval.id).x + 2, text1y - textHeight/2, paint);
				paint.setColor(Color.parseColor(orange));
				canvas.drawText(maxEnergyGprsInterval.gprs + "", pointsTime.get(maxEnergyGprsInterval.id).x + 2, text2y - textHeight/2, paint);
			}
		}
	}

	/**
	 * 初始化图片
	 */
	public void setImages() {
		// Both markers are decoded again on every call, replacing any bitmaps loaded before.
		orangePoint = BitmapFactory.decodeResource(getResources(),
				R.drawable.inventory_point_orange);
		bluePoint = BitmapFactory.decodeResource(getResources(),
				R.drawable.inventory_point_blue);
	}


	// 设置控件大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's size specs are ignored: the view is always the chart width by the plot
		// height plus top and bottom margins, e.g. 1550 by 210 + 45 + 30 = 285 px with the
		// defaults.
		Log.e("lineonMeasure", mGradientWidth + ":"
				+ (mGradientHeight + SPACING_HEIGHT + SPACING_BOTTOM + SPACING));
		setMeasuredDimension((int) (mGradientWidth),
				(int) (mGradientHeight + SPACING_HEIGHT + SPACING_BOTTOM + SPACING));
	}

	public Bitmap scaleBmp(Bitmap bitmap, float scaleX, float scaleY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		// `Matrix.postScale` resizes the whole bitmap, e.g. scale 0.5 turns 40x40 into 20x20.
		Bitmap resizeBmp = Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		// The input bitmap is recycled, so callers must use only the returned one afterwards.
		bitmap.recycle();
		return resizeBmp;
	}

	/**
	 * dp 转换为 px
	 * 
	 * @param context
	 * @param dpValue
	 * @return 像素值
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	// 设置窗口宽高
	public void setWindowsWH(DisplayMetrics dm, int size) {
		// Only a 1080-pixel width changes the static `spacingOfX`, to 100. Other widths keep
		// whatever value was set before, including one left by another instance.
		switch (dm.widthPixels) {
		case 1080:
			spacingOfX = 100f;
			break;
		}
		// The number of days that fit on screen is the screen width, minus 10 dp of margin on each
		// side, plus twice the ruler's spacing, divided by the column spacing and truncated. A
		// numerator of 1020 at 100 px gives 10 days.
		display_days=(int) (Math.ceil(dm.widthPixels-2*dip2px(context,10f)+EnergyCurveViewRuler.SPACING*2)*1.0/spacingOfX);//由边距来决定显示有多少天
		// The chart is as wide as the larger of the data's day span and the days that fit, e.g. 31
		// days at 50 px gives 1550 px.
		if (size > display_days)
			mGradientWidth = size * spacingOfX;
		else
			mGradientWidth = display_days * spacingOfX;

		// Plot height, margins and text sizes are chosen from the exact screen height; unlisted
		// heights fall back to the default set. The 480 and 960 cases leave the static
		// `SPACING_BOTTOM` at its previous value.
		switch (dm.heightPixels) {
		case 480:
			mGradientHeight = 126;
			SPACING_HEIGHT = (float) 15;
			textSize1 = 18;
			textSize2 = 13;
			break;
		case 800:
			mGradientHeight = 210;
			SPACING_HEIGHT = (float) 45;
			SPACING_BOTTOM = (float) 30;
			textSize1 = 23;
			textSize2 = 18;
			break;
		case 960:
			mGradientHeight = 252;
			SPACING_HEIGHT = (float) 50;
			textSize1 = 23;
			textSize2 = 18;
			break;
		case 1184:
			mGradientHeight = 336;
			SPACING_HEIGHT = (float) 60;
			textSize1 = 30;
			textSize2 = 25;
			SPACING_BOTTOM = (float) 40;
			break;
		case 1280:
			mGradientHeight = 336;// 宽高需要根据手机分辨率来设置
			SPACING_HEIGHT = (float) 60;
			textSize1 = 30;
			textSize2 = 25;
			SPACING_BOTTOM = (float) 40;
			break;
		case 1776:
			mGradientHeight = 504;
			SPACING_HEIGHT = (float) 90;
			textSize1 = 45;
			textSize2 = 38;
			SPACING_BOTTOM = (float) 60;
			break;
		case 1920:
			mGradientHeight = 504;
			SPACING_HEIGHT = (float) 90;
			textSize1 = 45;
			textSize2 = 38;
			SPACING_BOTTOM = (float) 60;
			break;
		default:
			mGradientHeight = 210;
			SPACING_HEIGHT = (float) 45;
			SPACING_BOTTOM = (float) 30;
			textSize1 = 23;
			textSize2 = 18;
			break;
		}
		// The markers are loaded here, so `setData` always has them ready before `onDraw` draws
		// curves.
		setImages();
	}

	/**
	 * 根据数据计算曲线上的点
	 * 
	 * @param energyWlan
	 */
	private void initPoints(ArrayList<Energy> energyWlan) {
		// No data, an empty list or NO_DATA clears all three lists. `initDraw` then draws only the
		// grid with default day labels.
		if (energyWlan == null || energyWlan.size() <= 0 || type == NO_DATA) {
			energysItems = null;
			points = null;
			pointsTime = null;
		} else {
			energysItems = energyWlan;
			// The scales must be computed first, because every y below multiplies by `spacingOfY`
			// or `spacingOfYright`.
			getSpacingOfXY(energyWlan);
			points = new ArrayList<PointF>();
			pointsTime = new ArrayList<PointF>();

			if (type == MB || type == TD || type == IDLE) {
				for (int i = 0; i < energyWlan.size(); i++) {
					// x comes from the calendar distance to the first record, not the list
					// position, so missing days leave gaps. For example, 20141130 to 20141203 is 3
					// days, giving 3 * 50 = 150 px.
					float x = 0
							+ Float.valueOf(getDay(energyWlan.get(0).date,energyWlan.get(i).date)) * spacingOfX;
					float y = 0;// 此处初始化为最底部坐标系原点坐标
					if (type == MB) {
						y = energyWlan.get(i).value;
					} else if (type == TD) {
						y = energyWlan.get(i).td;
					}
					else if (type == IDLE) {
						y = energyWlan.get(i).idletime;
					}
					// Canvas y grows downward, so a value is measured up from the baseline. With
					// height 210, top margin 45 and a max of 8 (scale 12, so 17.5 px per unit), a
					// value of 8 lands at 255 - 140 = 115.
					y = mGradientHeight + SPACING_HEIGHT - y * spacingOfY;// 修正后的最终坐标位置
					PointF point = new PointF(x, y);
					Log.v("chartlog", "x===" + x + "y==" + y);
					
					points.add(point);					
					Log.i("initPoints", energyWlan.get(i).id + "|point.x:" + x
							+ "|point.y:" + y);
				}
			} else if (type == TIME || type == GPRS) {
				for (int i = 0; i < energyWlan.size(); i++) {
					float x = 0
					+ Float.valueOf(getDay(energyWlan.get(0).date,energyWlan.get(i).date)) * spacingOfX;
					float y = 0;// 此处初始化为最底部坐标系原点坐标
					if (type == TIME) {
						y = energyWlan.get(i).time;
					} else if (type == GPRS) {
						y = energyWlan.get(i).gprs;
					}
					y = mGradientHeight + SPACING_HEIGHT - y * spacingOfYright;// 修正后的最终坐标位置
					PointF point = new PointF(x, y);
					pointsTime.add(point);
					Log.i("initPoints", energyWlan.get(i).id + "|point.x:" + x
							+ "|point.y:" + y);
				}
			} else if (type == MB_AND_TIME || type == GPRS_AND_TD || type == GPRS_AND_IDLE) {
				// Combined types fill both lists at the same x. The left list holds value, td or
				// idletime and the right list holds time or gprs, each on its own scale.
				for (int i = 0; i < energyWlan.size(); i++){
					float x = 0
					+ Float.valueOf(getDay(energyWlan.get(0).date,energyWlan.get(i).date))* spacingOfX;
					float y = 0;// 此处初始化为最底部坐标系原点坐标
					if(type == MB_AND_TIME)
						y = energyWlan.get(i).value;
					else if(type == GPRS_AND_TD){
						y = energyWlan.get(i).td;
					}
					else if(type == GPRS_AND_IDLE){
						y = energyWlan.get(i).idletime;
					}
					y = mGradientHeight + SPACING_HEIGHT - y * spacingOfY;// 修正后的最终坐标位置
					PointF point = new PointF(x, y);
					points.add(point);
					Log.i("initPoints", energyWlan.get(i).id + "|point.x:" + x
							+ "|point.y:" + y);
					
					float y_timeWlan = 0;
					if(type == MB_AND_TIME)
						y_timeWlan = energyWlan.get(i).time;
					else if(type == GPRS_AND_TD)
						y_timeWlan = energyWlan.get(i).gprs;
					else if(type == GPRS_AND_IDLE)
						y_timeWlan = energyWlan.get(i).gprs;
					y_timeWlan = mGradientHeight + SPACING_HEIGHT - y_timeWlan * spacingOfYright;// 修正后的最终坐标位置
					PointF pointTime = new PointF(x, y_timeWlan);
					pointsTime.add(pointTime);
				}

			}
		}
		// The redraw is requested even on the empty path, so clearing data also clears the curves
		// on screen.
		invalidate();
	}

	private void getSpacingOfXY(ArrayList<Energy> energyWlan) {
		if (energyWlan != null) {
			// 1.找最大值
			findMaxPowers();
			findMaxPowersInterval();
			if (type == MB || type == TD || type == IDLE) {
				float max = 0;
				if(type == MB)
					max = maxEnergyMB.value;
				else if(type == TD)
					max = maxEnergyTd.td;
				else if(type == IDLE)
					max = maxEnergyIdle.idletime;
				// Pixels per unit make the rounded-up maximum reach the full plot height, e.g. 210
				// / 12 = 17.5.
				spacingOfY = (mGradientHeight - WEIGHT) / maxItem(max);
				Log.e("spacingOfX and spacingOfY",
						spacingOfX + ":" + spacingOfY);
			} else if (type == TIME || type == GPRS) {
				float max = 0;
				if(type == TIME)
					max = maxEnergyTime.time;
				else if(type == GPRS)
					max = maxEnergyGprs.gprs;
				spacingOfYright = (mGradientHeight - WEIGHT) / maxItem(max);
				Log.e("spacingOfX and spacingOfY", spacingOfX + ":"
						+ spacingOfYright);
			} else if (type == MB_AND_TIME || type == GPRS_AND_TD || type == GPRS_AND_IDLE) {
				float max_left = 0, max_right = 0;
				if(type == MB_AND_TIME){
					max_left = maxEnergyMB.value;
					max_right = maxEnergyTime.time;
				}
				else if(type == GPRS_AND_TD){
					max_right = maxEnergyGprs.gprs;
					max_left = maxEnergyTd.td;
				}else if(type == GPRS_AND_IDLE){
					max_right = maxEnergyGprs.gprs;
					max_left = maxEnergyIdle.idletime;
				}
				// Combined types scale each side on its own, so both curves can reach the top even
				// when their units differ.
				spacingOfY = (mGradientHeight - WEIGHT) / maxItem(max_left);
				spacingOfYright = (mGradientHeight - WEIGHT) / maxItem(max_right);
			}
		}
	}

	/** getDay's date format, made once because onDraw and initPoints call getDay. */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Calendar days from one to now, both yyyyMMdd: "20141130" and "20141203" give 3, so x
	 * positions and column counts follow the calendar across a month's end.
	 */
	private int getDay(final String one,final String now){
		try {
			// Rounded, so a day with a daylight-saving shift still counts as one.
			return (int) Math.round((dayFormat.parse(now).getTime() - dayFormat.parse(one).getTime())
					/ (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			// A malformed date surfaces as an unchecked NumberFormatException out of `setData`,
			// `initPoints` or `onDraw`.
			throw new NumberFormatException(e.getMessage());
		}
	}
	private float maxItem(float max) {
		// Adds a quarter of headroom, then raises the integer part to a multiple of 4 so the four
		// grid lines split the scale evenly: 8 gives 10, then 12; 10 gives 12.5 and stays, since
		// 12 % 4 is 0. A max of 0 returns 4, so an all-zero series lies on the baseline.
		float temp = max + max / 4;
		if (temp == 0) {
			temp = 4;
		}

		switch ((int) (temp) % 4) {
		case 3:
			temp += 1;
			break;
		case 2:
			temp += 2;
			break;
		case 1:
			temp += 3;
			break;
		}

		return temp;
	}
	/**
	 * Per-field maxima over the whole list; each is a record from the list, or a fresh zero Energy
	 * when no value is positive.
	 */
	private Energy maxEnergyMB = null,maxEnergyTime = null,maxEnergyGprs = null,maxEnergyTd = null,maxEnergyIdle = null;
	/**
	 * Per-field maxima inside the `maxStart`..`maxEnd` window; `initDraw` uses them for the value
	 * labels and their positions.
	 */
	private Energy maxEnergyMBInterval = null,maxEnergyTimeInterval = null,maxEnergyGprsInterval = null,maxEnergyTdInterval = null,maxEnergyIdleInterval = null;
	/**
	 * 1-based, inclusive day window set by `setMaxData`; 0 and 0 means no window was chosen.
	 */
	private int maxStart=0,maxEnd=0;
	/**
	 * With no data this leaves the previous interval maxima unchanged.
	 */
	private void findMaxPowersInterval() {
		if (energysItems != null && energysItems.size() > 0) {
			Energy energyMB = new Energy(),energyTime = new Energy(),
			energyGprs = new Energy(),energyTd = new Energy(),energyIdel = new Energy();
			energyMB.value = 0;
			energyTime.time = 0;
			energyGprs.gprs = 0;
			energyTd.td = 0;
			energyIdel.idletime = 0;
			
			// An unset window defaults to the first `display_days` records.
			if(maxStart==0&&maxEnd==0){
				maxStart=1;
				maxEnd=display_days;
			}
			// A start past the list restarts at 1 and an end past the list is clamped. For
			// example, `setMaxData(3, 9)` on 7 records scans list indexes 2 to 6.
			if(maxStart>energysItems.size()) maxStart=1;
			if(maxEnd>energysItems.size()) maxEnd=energysItems.size();
			
			
			// A window whose start lies after its end scans nothing, so every interval maximum
			// becomes the fresh zero Energy.
			for (int i = maxStart-1; i < maxEnd; i++) {

				// Strict greater-than keeps the earliest record on ties. Because the seeds are 0,
				// only positive values can win.
				if (energysItems.get(i).value > energyMB.value) {
					energyMB=energysItems.get(i);
				}

				if (energysItems.get(i).time > energyTime.time) {
					energyTime=energysItems.get(i);
				}

				if (energysItems.get(i).gprs > energyGprs.gprs) {
					energyGprs=energysItems.get(i);
				}
				Log.v("chartlog", "enerysItems==" + String.valueOf(energysItems.get(i)));
				Log.v("chartlog", "energyTd==" + energyTd.td);
				if (energysItems.get(i).td >energyTd.td) {
					energyTd=energysItems.get(i);
				}
				if (energysItems.get(i).idletime > energyIdel.idletime) {
					energyIdel=energysItems.get(i);
				}
			}
			maxEnergyMBInterval=energyMB;
			maxEnergyTimeInterval=energyTime;
			maxEnergyGprsInterval=energyGprs;
			maxEnergyTdInterval=energyTd;
			maxEnergyIdleInterval=energyIdel;
		}
	}
	// 找集合中的最大值，用于动态设置坐标系大小
	private void findMaxPowers() {
		Energy energyMB = new Energy(),energyTime = new Energy(),
		energyGprs = new Energy(),energyTd = new Energy(),energyIdle = new Energy();
		energyMB.value = 0;
		energyTime.time = 0;
		energyGprs.gprs = 0;
		energyTd.td = 0;
		energyIdle.idletime = 0;
		
		// No null check here: the only caller, `getSpacingOfXY`, runs after `initPoints` has set a
		// non-empty list.
		for (int i = 0; i < energysItems.size(); i++) {
			if (energysItems.get(i).value > energyMB.value) {
				energyMB=energysItems.get(i);
			}

			if (energysItems.get(i).time > energyTime.time) {
				energyTime=energysItems.get(i);
			}

			if (energysItems.get(i).gprs > energyGprs.gprs) {
				energyGprs=energysItems.get(i);
			}
			if (energysItems.get(i).td > energyTd.td) {
				energyTd=energysItems.get(i);
			}
			if(energysItems.get(i).idletime > energyIdle.idletime){
				energyIdle=energysItems.get(i);
			}
		}
		maxEnergyMB=energyMB;
		maxEnergyTime=energyTime;
		maxEnergyGprs=energyGprs;
		maxEnergyTd=energyTd;
		maxEnergyIdle=energyIdle;
	}

	public void setData(ArrayList<Energy> energys,int type,DisplayMetrics dm) {
		// The type is stored first, because `initPoints` and `setWindowsWH`'s later drawing depend
		// on it.
		this.type = type;
		if(energys==null||type==NO_DATA||energys.size()<=0){
			setWindowsWH(dm,0);
		}else{
			// Columns count both end days, e.g. 20141130 to 20141203 gives 4, which sets the width
			// before points are placed.
			int a=getDay(energys.get(0).date,energys.get(energys.size()-1).date)+1;			
			setWindowsWH(dm, a);
		}
		// Points are computed after `setWindowsWH`, because their x and y use the spacing and plot
		// height it just set.
		initPoints(energys);
		// The geometry changed, so the parent measures the chart again.
		requestLayout();
	}
	public void setMaxData(int start,int end){
		// The window is 1-based and inclusive; passing 0 and 0 returns to the default of the first
		// `display_days` records.
		this.maxStart=start;
		this.maxEnd=end;
		// Only the labels move: the scale keeps the whole list's maximum, so the curves are not
		// redrawn at new heights.
		findMaxPowersInterval();
		// 画最大值的数字
		invalidate();
	}
}
