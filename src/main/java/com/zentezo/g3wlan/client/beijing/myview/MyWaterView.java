/*
 * Draws a fill gauge whose top part is covered by a white band that shrinks as the percentage
 * grows, with a scaled overlay image above it and the percentage shown as digit bitmaps plus a
 * suffix image. The constructors read the size from layout attributes. setImage then decodes every
 * bitmap and scales it by the factors that stretch the overlay to that size, so the size must be
 * known before images load. setWaterPercent stores the value and invalidates. onDraw picks one,
 * two or three digit images, and the helpers center them horizontally.
 */
package com.zentezo.g3wlan.client.beijing.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.zentezo.g3wlan.client.beijing.R;

public class MyWaterView extends View {
	static public int ONEWATER = 1;
	static public int TWOWATER = 2;
	
	/**
	 * Size in pixels. The view reports exactly this from onMeasure and scales all bitmaps to it,
	 * so changing it after construction leaves the images at the old scale.
	 */
	int ViewWidth=154;
	int ViewHeight=180;
	
	/**
	 * Shown percentage. Values below 0 draw the gauge with no digits, and any value of 100 or more
	 * draws the digits 1, 0, 0.
	 */
	int WaterPercent=0;
	String blue="#21ade3";
	String grey="#ffffff";
	DisplayMetrics dm=null;
	
	Bitmap WaterShade=null;
	Bitmap Water0=null;
	Bitmap Water1=null;
	Bitmap Water2=null;
	Bitmap Water3=null;
	Bitmap Water4=null;
	Bitmap Water5=null;
	Bitmap Water6=null;
	Bitmap Water7=null;
	Bitmap Water8=null;
	Bitmap Water9=null;
	Bitmap Waterbaifen=null;
	int texty=0;
	
	/**
	 * This constructor does not read attributes, so the bitmaps are loaded at the default size.
	 */
	public MyWaterView(Context context) {
		super(context);
		setImage();
	}
	public MyWaterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		setImage();
	}
	
	public MyWaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		setImage();
	}
	
	public void init(Context context, AttributeSet attrs)
	{
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.mywaterview_style);
		// Index 1 is read as height and index 0 as width, each falling back to the default pixel
		// size when absent. getDimension returns pixels as a float, and the cast drops the
		// fraction.
		ViewHeight=(int)array.getDimension(1, 180);
		ViewWidth=(int)array.getDimension(0, 154);
		array.recycle();
		System.out.println(ViewWidth+","+ViewHeight);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The parent's measure specs are ignored, so wrap_content, match_parent and fixed sizes
		// all yield ViewWidth by ViewHeight.
		setMeasuredDimension(ViewWidth, ViewHeight);
	}
	
	/**
	 * Centers one digit plus the suffix image: the left edge is half the view width minus half
	 * their combined width, e.g. 154/2 - (30+20)/2 = 52.
	 */
	private void drawge(Canvas canvas,Paint paint,Bitmap gewei)
	{
		int firstx=ViewWidth/2-(gewei.getWidth()+Waterbaifen.getWidth())/2;
		int firsty=ViewWidth/2-gewei.getHeight()/2;
		texty=firsty;
		canvas.drawBitmap(gewei, firstx, firsty, paint);
		canvas.drawBitmap(Waterbaifen, firstx+Water0.getWidth(), firsty, paint);
	}
	/**
	 * Same centering for two digits and the suffix, with each image placed right after the
	 * previous one's width.
	 */
	private void drawshi(Canvas canvas,Paint paint,Bitmap shiwei,Bitmap gewei)
	{
		int firstx=ViewWidth/2-(shiwei.getWidth()+gewei.getWidth()+Waterbaifen.getWidth())/2;
		int firsty=ViewWidth/2-shiwei.getHeight()/2;
		texty=firsty;
		canvas.drawBitmap(shiwei, firstx, firsty, paint);
		canvas.drawBitmap(gewei, firstx + shiwei.getWidth(), firsty, paint);
		canvas.drawBitmap(Waterbaifen, firstx + shiwei.getWidth()+gewei.getWidth(), firsty, paint);
	}
	/**
	 * Three-digit form, reached only for values of 100 or more.
	 */
	private void drawbai(Canvas canvas,Paint paint,Bitmap baiwei,Bitmap shiwei,Bitmap gewei)
	{
		int firstx=ViewWidth/2-(baiwei.getWidth()+shiwei.getWidth()+gewei.getWidth()+Waterbaifen.getWidth())/2;
		int firsty=ViewWidth/2-shiwei.getHeight()/2;
		texty=firsty;
		canvas.drawBitmap(baiwei, firstx, firsty, paint);
		canvas.drawBitmap(shiwei, firstx + baiwei.getWidth(), firsty, paint);
		canvas.drawBitmap(gewei, firstx + baiwei.getWidth()+shiwei.getWidth(), firsty, paint);
		canvas.drawBitmap(Waterbaifen, firstx + baiwei.getWidth()+shiwei.getWidth()+gewei.getWidth(), firsty, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint=new Paint();
		paint.setColor(Color.parseColor(blue));
		// The blue fill covers the whole view, then the white band is drawn over its top with
		// height ViewWidth*(100-WaterPercent)/100, e.g. 154 at 30 percent gives 107.8, leaving the
		// blue below it visible.
		canvas.drawRect(0, 0,ViewWidth, ViewHeight, paint);
		paint.setColor(Color.parseColor(grey));
		canvas.drawRect(0, 0, ViewWidth, (float)(ViewWidth*(100-WaterPercent)*0.01), paint);
		// The overlay is drawn after both fills, so it sits above them and below the digits.
		canvas.drawBitmap(WaterShade, 0, 0, paint);
		if(WaterPercent>=0&&WaterPercent<10)
		{
			switch (WaterPercent) {
			case 0:
				drawge(canvas,paint,Water0);
				break;
			case 1:
				drawge(canvas,paint,Water1);
				break;
			case 2:
				drawge(canvas,paint,Water2);
				break;
			case 3:
				drawge(canvas,paint,Water3);
				break;
			case 4:
				drawge(canvas,paint,Water4);
				break;
			case 5:
				drawge(canvas,paint,Water5);
				break;
			case 6:
				drawge(canvas,paint,Water6);
				break;
			case 7:
				drawge(canvas,paint,Water7);
				break;
			case 8:
				drawge(canvas,paint,Water8);
				break;
			case 9:
				drawge(canvas,paint,Water9);
				break;

			}
		}
		else if(WaterPercent>=10&&WaterPercent<100)
		{
			// Splits the value into tens and units, e.g. 47 gives 4 and 7. Both are 0 to 9 in this
			// branch, so each switch assigns a bitmap and the helper never gets null.
			int shiw=WaterPercent/10;
			int gew=WaterPercent%10;
			Bitmap shiwei=null;
			Bitmap gewei=null;
			switch (shiw) {
			case 0:
				shiwei=Water0;
				break;
			case 1:
				shiwei=Water1;
				break;
			case 2:
				shiwei=Water2;
				break;
			case 3:
				shiwei=Water3;
				break;
			case 4:
				shiwei=Water4;
				break;
			case 5:
				shiwei=Water5;
				break;
			case 6:
				shiwei=Water6;
				break;
			case 7:
				shiwei=Water7;
				break;
			case 8:
				shiwei=Water8;
				break;
			case 9:
				shiwei=Water9;
				break;

			}
			switch (gew) {
			case 0:
				gewei=Water0;
				break;
			case 1:
				gewei=Water1;
				break;
			case 2:
				gewei=Water2;
				break;
			case 3:
				gewei=Water3;
				break;
			case 4:
				gewei=Water4;
				break;
			case 5:
				gewei=Water5;
				break;
			case 6:
				gewei=Water6;
				break;
			case 7:
				gewei=Water7;
				break;
			case 8:
				gewei=Water8;
				break;
			case 9:
				gewei=Water9;
				break;
				
			}
			drawshi(canvas,paint,shiwei,gewei);
		}
		else if(WaterPercent>=100)
		{
			// Any value of 100 or more is drawn as the text 100.
			drawbai(canvas,paint,Water1,Water0,Water0);
		}
	}
	
	/**
	 * The range is not checked. invalidate schedules onDraw, so this call must come from the UI
	 * thread.
	 */
	public void setWaterPercent(int percent)
	{
		this.WaterPercent=percent;
		invalidate();
	}
	
	public void setImage()
	{

		WaterShade=BitmapFactory.decodeResource(getResources(), R.drawable.one_water0);
		// These factors map the overlay's decoded size onto the view, e.g. a 77 by 90 image in a
		// 154 by 180 view gives 2.0 and 2.0. The digit and suffix images get the same factors, so
		// they keep their size relative to the overlay.
		float scaleX=(ViewWidth * 1.0f)/WaterShade.getWidth();
		float scaley=(ViewHeight * 1.0f)/WaterShade.getHeight();
		WaterShade=scaleBmp(WaterShade,scaleX,scaley);
		
		Water0=BitmapFactory.decodeResource(getResources(), R.drawable.water0);
		Water0=scaleBmp(Water0,scaleX,scaley);
		
		Water1=BitmapFactory.decodeResource(getResources(), R.drawable.water1);
		Water1=scaleBmp(Water1,scaleX,scaley);

		Water2=BitmapFactory.decodeResource(getResources(), R.drawable.water2);
		Water2=scaleBmp(Water2,scaleX,scaley);

		Water3=BitmapFactory.decodeResource(getResources(), R.drawable.water3);
		Water3=scaleBmp(Water3,scaleX,scaley);

		Water4=BitmapFactory.decodeResource(getResources(), R.drawable.water4);
		Water4=scaleBmp(Water4,scaleX,scaley);

		Water5=BitmapFactory.decodeResource(getResources(), R.drawable.water5);
		Water5=scaleBmp(Water5,scaleX,scaley);

		Water6=BitmapFactory.decodeResource(getResources(), R.drawable.water6);
		Water6=scaleBmp(Water6,scaleX,scaley);

		Water7=BitmapFactory.decodeResource(getResources(), R.drawable.water7);
		Water7=scaleBmp(Water7,scaleX,scaley);

		Water8=BitmapFactory.decodeResource(getResources(), R.drawable.water8);
		Water8=scaleBmp(Water8,scaleX,scaley);

		Water9=BitmapFactory.decodeResource(getResources(), R.drawable.water9);
		Water9=scaleBmp(Water9,scaleX,scaley);

		Waterbaifen=BitmapFactory.decodeResource(getResources(), R.drawable.waterbaifen);
		Waterbaifen=scaleBmp(Waterbaifen,scaleX,scaley);
	}
	
	/**
	 * Returns the bitmap scaled by dx and dy without filtering, and recycles the input. The
	 * argument must not be drawn or reused after the call, which is why callers replace their
	 * reference with the result.
	 */
	public Bitmap scaleBmp(Bitmap bitmap,float dx,float dy)
	{
		int bmwidth=bitmap.getWidth();
		int bmheight=bitmap.getHeight();
		Matrix matrix=new Matrix();
		matrix.postScale(dx, dy);
		Bitmap tobm=Bitmap.createBitmap(bitmap, 0, 0,bmwidth,bmheight, matrix, false);
		bitmap.recycle();
		return tobm;
	}
}
