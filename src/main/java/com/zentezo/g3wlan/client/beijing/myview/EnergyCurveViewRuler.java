/*
 * Draws a vertical scale for an energy usage chart: five evenly spaced tick labels from zero to a
 * rounded-up maximum, the axis line and a unit caption. Callers pass Energy records, a chart type
 * and a ruler side to setData, which sizes the layout from the screen height, finds the per-metric
 * maxima and invalidates. onDraw then uses the type to choose which maximum, side, colour and unit
 * to render. Each instance draws only one side, so a two-axis chart needs a left and a right
 * instance. Layout spacings are static and therefore shared by every instance.
 */
package com.zentezo.g3wlan.client.beijing.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.zentezo.g3wlan.client.beijing.domain.Energy;

import java.util.ArrayList;

public class EnergyCurveViewRuler extends View {
	Context context;

	/**
	 * Chart type codes stored in type; LEFT_RULER and RIGHT_RULER go in rulerType instead and only
	 * matter for the three combined types.
	 */
	public static final int MB = 0;
	public static final int TIME = 1;
	public static final int MB_AND_TIME = 2;
	public static final int GPRS = 3;
	public static final int TD = 4;
	public static final int GPRS_AND_TD = 5;


	public static final int LEFT_RULER = 6;// 左侧0~MAX
	public static final int RIGHT_RULER = 7;// 右侧0~max

	public static final int NO_DATA = 8;//没有数据
	public static final int GPRS_AND_IDLE = 9;//公网和空闲
	public static final int IDLE = 10;//空闲

	private static final float WEIGHT = 0f;

	/**
	 * Static, so setWindowsWH on any instance changes these margins and SPACING for every ruler;
	 * SPACING is also the measured width and the left axis x position.
	 */
	private static float SPACING_HEIGHT = 45f;
	private static float SPACING_BOTTOM = 30f;
	public static float SPACING = 50f;// 左右边距 默认

	/**
	 * Pixel height of the scale between the bottom and top ticks; initDraw splits it into four
	 * equal steps.
	 */
	private float mGradientHeight = 210;
	/**
	 * Set once in init from the SPACING of that moment; drawRuler recognises the right-hand ruler
	 * by receiving exactly this value as space.
	 */
	private float mGradientWidth;
	private int type = MB;
	/**
	 * Starts at 0, which is neither LEFT_RULER nor RIGHT_RULER, so combined types draw nothing
	 * until setData supplies a side.
	 */
	private int rulerType = 0;
	
	/**
	 * textSize1 is used for tick numbers, textSize2 for unit captions and the 天 marker.
	 */
	private int textSize1 = 20;
	private int textSize2 = 18;

	/**
	 * Records holding the largest value of each metric, filled by findMaxPowers or replaced with
	 * placeholders; onDraw reads one field from the record matching type.
	 */
	private Energy maxMb;
	private Energy maxTime;
	private Energy maxGprs;
	private Energy maxTd;
	private Energy maxIdle;

	private String blue = "#16c0d7";
	private String orange = "#ed844d";

	public EnergyCurveViewRuler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public EnergyCurveViewRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public EnergyCurveViewRuler(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		mGradientWidth = 31 * SPACING;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		initDraw(canvas, paint);
	}

	private void drawRuler(Canvas canvas, Paint paint, float vspacing,
			float max, float space) {
		// 制作一个label，方便使用刻度尺
		float rulertip = max / 4f + max;// 1/4 和 对齐
		// Scales max up by a quarter, raises it to the next multiple of 4 using only the integer
		// part of the remainder, then divides by 4 to get the tick step. Example: max 100 gives
		// 125, remainder 1, 128, step 32, labels 0 32 64 96 128; max 10 gives 12.5, remainder 0.5
		// truncates to 0, so the step is 3.125 and labels are 0 3 6 9 12.
		float remainder = rulertip % 4;
		switch ((int) remainder) {
		case 1:
			rulertip += 3;
			break;
		case 2:
			rulertip += 2;
			break;
		case 3:
			rulertip += 1;
			break;
		}
		rulertip = rulertip / 4f;
		// ---------------------------------------
		paint.setTextSize(textSize1);
		int right_tian = 0;// 标识"天"的出现次数
		// i = 0 is the bottom tick at mGradientHeight + SPACING_HEIGHT and i = 4 the top at
		// SPACING_HEIGHT; the +5 lowers each baseline slightly toward its tick.
		for (int i = 0; i <= 4; i++) {
			paint.setStrokeWidth(1);
			int nmb = (int) (rulertip * i);
			// The side is chosen by value: callers pass SPACING for the left ruler and
			// mGradientWidth for the right; any other space draws no labels.
			if (space == SPACING) {
				// Longer numbers start further left so they end near the axis at SPACING; with
				// SPACING 50, 0 starts at 37.5, 32 at 25, 128 at 12.5, and four or more digits at
				// 0.
				String sNmb = String.valueOf(nmb);
				// 文字偏移居中
				if (sNmb.length() <= 1) {
					// 当字符长度为1的情况
					canvas.drawText(sNmb, (float) (SPACING * 0.75),
							mGradientHeight + SPACING_HEIGHT - i
							* vspacing + 5, paint);
				} else if (sNmb.length() <= 2) {
					canvas.drawText(sNmb, (float) (SPACING * 0.5),
							mGradientHeight + SPACING_HEIGHT - i
							* vspacing + 5, paint);
				} else if (sNmb.length() <= 3) {
					canvas.drawText(sNmb, (float) (SPACING * 0.25),
							mGradientHeight + SPACING_HEIGHT - i * vspacing + 5,
							paint);
				} else {
					canvas.drawText(sNmb, 0f, mGradientHeight + SPACING_HEIGHT
							- i * vspacing + 5, paint);
				}
			} else if (space == mGradientWidth) {
				// The first zero label on the right is replaced by 天 in the smaller size;
				// right_tian makes later zero labels, as when the step is below 1, draw as digits.
				if (nmb == 0 && right_tian == 0) {					
					paint.setTextSize(textSize2);
					canvas.drawText("天", 5, mGradientHeight + SPACING_HEIGHT - i * vspacing + 5,
							paint);
					right_tian++;
				} else {
					// Restores the tick size after the 天 label switched the paint to textSize2.
					paint.setTextSize(textSize1);
					canvas.drawText(String.valueOf(nmb), 5, mGradientHeight + SPACING_HEIGHT - i * vspacing+5, paint);
				}
			}
		}
	}

	private void initDraw(Canvas canvas, Paint paint) {
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		paint.setStrokeWidth(3);
		// Four intervals give the five tick positions drawRuler uses; with the default height 210
		// each step is 52.5 pixels.
		float vspacing = (mGradientHeight - 0f) / 4f;

		// Single-axis types whose scale is drawn on the left with a blue MB caption; NO_DATA
		// shares MB's maximum, which setData sets to a placeholder.
		if (type == MB || type == TD || type == IDLE || type == NO_DATA) {

			// Fall back to placeholders so onDraw never dereferences null when it runs before
			// setData.
			if (maxMb == null) {
				maxMb = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			if (maxTd == null) {
				maxTd = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			if (maxIdle == null) {
				maxIdle = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			float max = 0f;
			if (type == MB || type == NO_DATA) {
				max = maxMb.value;
			} else if (type == TD) {
				max = maxTd.td;
			} else if (type == IDLE) {
				max = maxIdle.idletime;
			}
			paint.setColor(Color.parseColor("#7583a6"));// 灰白色

			drawRuler(canvas, paint, vspacing, max, SPACING);//绘制时纵坐标要左移，所以默认填充的为左侧X坐标
			
			// The axis runs from just above the top tick down to the bottom tick, its x ends one
			// pixel apart; drawRuler left the stroke width at 1.
			canvas.drawLine(SPACING - 1f, SPACING_HEIGHT + 0f - 3f/*稍微留出一点，三角形箭头*/,
					SPACING, mGradientHeight + SPACING_HEIGHT, paint);
			paint.setTextSize(textSize2);
			paint.setColor(Color.parseColor(blue));
			canvas.drawText("MB", (float) (SPACING * 0.25),
					(float) (SPACING_HEIGHT * 0.5), paint);
			paint.setStrokeWidth(2);
		} else if (type == TIME || type == GPRS) {
			if (maxTime == null) {
				maxTime = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			if (maxGprs == null) {
				maxGprs = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			float max = 0f;
			if (type == TIME) {
				max = maxTime.time;
			} else if (type == GPRS) {
				max = maxGprs.gprs;
			}
			paint.setColor(Color.parseColor("#7583a6"));// 灰白色
			drawRuler(canvas, paint, vspacing, max, SPACING);
			canvas.drawLine(SPACING - 1f, SPACING_HEIGHT + 0f - 3f, SPACING, mGradientHeight
					+ SPACING_HEIGHT, paint);
			paint.setTextSize(textSize2);
			paint.setColor(Color.parseColor(orange));
			if (type == TIME) {
				canvas.drawText("分钟",
						(float) (SPACING * 0.25),
						(float) (SPACING_HEIGHT * 0.5), paint);
			} else {
				canvas.drawText("MB",
						(float) (SPACING * 0.25),
						(float) (SPACING_HEIGHT * 0.5), paint);
			}
		} else if (type == MB_AND_TIME || type == GPRS_AND_TD || type == GPRS_AND_IDLE) {
			if (maxMb == null) {
				maxMb = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			if (maxGprs == null) {
				maxGprs = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			if (maxTime == null) {
				maxTime = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			if (maxTd == null) {
				maxTd = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			if (maxIdle == null) {
				maxIdle = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			}
			// Left side of a combined chart: blue MB caption, maximum from value, td or idletime
			// by type, axis drawn at stroke width 2.
			if (rulerType == LEFT_RULER) {
				float max = 0f;
				if (type == MB_AND_TIME) {
					max = maxMb.value;
				} else if (type == GPRS_AND_TD) {
					max = maxTd.td;
				} else if (type == GPRS_AND_IDLE) {
					max = maxIdle.idletime;
				}
				paint.setColor(Color.parseColor("#7583a6"));// 灰白色
				System.out.println("max----" + max);
				drawRuler(canvas, paint, vspacing, max, SPACING);
				paint.setStrokeWidth(2);
				canvas.drawLine(SPACING - 1f, SPACING_HEIGHT + 0f - 3f, SPACING, mGradientHeight
						+ SPACING_HEIGHT, paint);
				paint.setTextSize(textSize2);
				paint.setColor(Color.parseColor(blue));
				canvas.drawText("MB", (float) (SPACING * 0.25),
						(float) (SPACING_HEIGHT * 0.5), paint);
			} else if (rulerType == RIGHT_RULER) {
				// Right side: the axis sits at x 0 of this view and labels and caption start at x
				// 5, in orange; GPRS_AND_TD and GPRS_AND_IDLE both scale to the gprs maximum.
				float max = 0f;
				if (type == MB_AND_TIME) {
					max = maxTime.time;
				} else if (type == GPRS_AND_TD) {
					max = maxGprs.gprs;
				} else if (type == GPRS_AND_IDLE) {
					max = maxGprs.gprs;
				}
				paint.setColor(Color.parseColor("#7583a6"));// 灰白色
				// Passing mGradientWidth rather than SPACING selects the right-side label layout
				// in drawRuler.
				drawRuler(canvas, paint, vspacing, max, mGradientWidth);
				paint.setStrokeWidth(2);
				canvas.drawLine(0f, SPACING_HEIGHT + 0f - 3f, 0f,
						mGradientHeight + SPACING_HEIGHT, paint);
				paint.setTextSize(textSize2);
				paint.setColor(Color.parseColor(orange));
				if (type == MB_AND_TIME) {
					canvas.drawText("分钟",
							5,
							(float) (SPACING_HEIGHT * 0.5), paint);
				} else {
					canvas.drawText("MB",
							5,
							(float) (SPACING_HEIGHT * 0.5), paint);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.e("ruleronMeasure", SPACING + ":"
				+ (mGradientHeight + SPACING_HEIGHT + SPACING_BOTTOM + 0f));
		// Ignores the parent's measure specs: width is SPACING truncated to int and height is the
		// scale plus both margins, 50 by 285 with default values.
		setMeasuredDimension((int) SPACING, (int) (mGradientHeight + SPACING_HEIGHT
				+ SPACING_BOTTOM + 0f));
	}

	/**
	 * Returns a copy scaled by scalex and scaley, e.g. a 100 by 40 bitmap at 0.5 gives about 50 by
	 * 20, and recycles the input, so callers must use only the returned bitmap afterwards.
	 */
	public Bitmap scaleBmp(Bitmap bitmap, float scalex, float scaley) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int newWidth = w;
		int newHeight = h;
		float scaleWidth = scalex;
		float scaleHeight = scaley;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight,
				matrix, false);
		bitmap.recycle();
		return temp;
	}

	public void setWindowsWH(DisplayMetrics dm) {
		// Chooses sizes by exact screen height in pixels; any unlisted height gets the same values
		// as 800. The 480 case leaves SPACING_BOTTOM at its previous value, and no case
		// recalculates mGradientWidth.
		switch (dm.heightPixels) {
		case 480:
			SPACING = 10f + 25f;
			SPACING_HEIGHT = 15f;
			textSize1 = 15;
			textSize2 = 13;
			mGradientHeight = 126;
			break;
		case 800:
			mGradientHeight = 210;
			SPACING = 50f;
			SPACING_HEIGHT = 45f;
			SPACING_BOTTOM = 30f;
			textSize1 = 20;
			textSize2 = 18;
			break;
		case 1184:
			mGradientHeight = 336;
			SPACING = 80f;
			SPACING_HEIGHT = 60f;
			SPACING_BOTTOM = 40f;
			textSize1 = 30;
			textSize2 = 25;
			break;
		case 1280:
			mGradientHeight = 336;
			SPACING = 80f;
			SPACING_HEIGHT = 60f;
			SPACING_BOTTOM = 40f;
			textSize1 = 30;
			textSize2 = 25;
			break;
		case 1920:
			mGradientHeight = 504;
			SPACING = 30f * 4;
			SPACING_HEIGHT = 30f * 3;
			SPACING_BOTTOM = 60f;
			textSize1 = 45;
			textSize2 = 38;
			break;
		case 1776:
			mGradientHeight = 504;
			SPACING = 30f * 4;
			SPACING_HEIGHT = 30f * 3;
			SPACING_BOTTOM = 60f;
			textSize1 = 45;
			textSize2 = 38;
			break;
		case 960:
			mGradientHeight = 252;
			SPACING = 56f;
			SPACING_HEIGHT = 50f;
			SPACING_BOTTOM = 36f;
			textSize1 = 22;
			textSize2 = 20;
			break;
		default:
			mGradientHeight = 210;
			SPACING = 50f;
			SPACING_HEIGHT = 45f;
			SPACING_BOTTOM = 30f;
			textSize1 = 20;
			textSize2 = 18;
			break;
		}
	}

	/**
	 * Picks, for each of the five metrics, the record with the largest field; comparisons start
	 * from fresh records set to 0f and use strict >, so ties keep the earliest record, and if no
	 * value is positive the maximum stays 0, giving all-zero labels.
	 */
	private void findMaxPowers(ArrayList<Energy> energyWlan) {
		Energy energyMb = new Energy();
		Energy energyTime = new Energy();
		Energy energyGprs = new Energy();
		Energy energyTd = new Energy();
		Energy energyIdle = new Energy();
		energyMb.value = 0f;
		energyTime.time = 0f;
		energyGprs.gprs = 0f;
		energyTd.td = 0f;
		energyIdle.idletime = 0f;

		for (int i = 0; i < energyWlan.size(); i++) {
			if (energyWlan.get(i).value > energyMb.value) {
				energyMb = energyWlan.get(i);
			}
			if (energyWlan.get(i).time > energyTime.time) {
				energyTime = energyWlan.get(i);
			}
			if (energyWlan.get(i).gprs > energyGprs.gprs) {
				energyGprs = energyWlan.get(i);
			}
			if (energyWlan.get(i).td > energyTd.td) {
				energyTd = energyWlan.get(i);
			}
			if (energyWlan.get(i).idletime > energyIdle.idletime) {
				energyIdle = energyWlan.get(i);
			}
		}
		// These refer to the list's own Energy objects, not copies, so later changes to those
		// records show up on the next redraw.
		maxMb = energyMb;
		maxTime = energyTime;
		maxGprs = energyGprs;
		maxTd = energyTd;
		maxIdle = energyIdle;
	}

	public void setData(ArrayList<Energy> energys, int newType, int newRulerType, DisplayMetrics dm) {
		// type定义只画MB时TYPE是0,GPRS是3,TIME是1
		type = newType;
		rulerType = newRulerType;
		setWindowsWH(dm);
		// A null or empty list, or NO_DATA, makes every maximum a placeholder built from 100f
		// arguments; otherwise the maxima come from the list.
		if (energys != null && energys.size() > 0 && type != NO_DATA) {
			findMaxPowers(energys);
		} else {
			maxMb = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			maxTime = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			maxGprs = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			maxTd =  new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
			maxIdle = new Energy(0, "1", 100f, 100f, 100f, 100f, 100f);
		}
		// Schedules onDraw so the new type, side and maxima are rendered.
		invalidate();
	}
}
