/*
 * Shows a per-record usage history, parsed from an XML string passed in the launching intent, as a
 * horizontally scrolling curve between two ruler views plus a list. onCreate splits the extra into
 * the XML and a display type, binds empty lists to the views, and starts mytask. parseXml runs off
 * the UI thread and, while reading flag tags, raises the shared fields gprsType, wlanType and
 * otherType to record which series are present. onPostExecute picks a series code from showtype
 * and calls setView, which rebinds the curve, rulers and list and lets setDataTypeView switch
 * labels and legends. The tab buttons call setView again with their tab's code.
 */
package com.zentezo.g3wlan.client.beijing.activity.Invetory;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.adpter.Inventory_Adpter;
import com.zentezo.g3wlan.client.beijing.domain.Energy;
import com.zentezo.g3wlan.client.beijing.myview.EnergyCurveViewCurveLine;
import com.zentezo.g3wlan.client.beijing.myview.EnergyCurveViewRuler;
import com.zentezo.g3wlan.client.beijing.myview.RestScrollview;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于显示数据的页面
 * 
 */
public class InventoryActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	// 初始化控件
	private EnergyCurveViewRuler erenergyCurveleft;// 左标尺用的自定义view
	private EnergyCurveViewRuler erenergyCurveright;// 右标尺用的自定义view
	private EnergyCurveViewCurveLine erenergyCurvecentre;// 曲线用的自定义view
	private TextView dateTextView;// 显示截至时间
	private RestScrollview restScrollview = null;// 滚动条
	/**
	 * Screen width in pixels; customViewWigth subtracts the ruler widths from it to get the
	 * visible curve width.
	 */
	private int dmwidth = 0;// 当前手机一行显示像素多少的宽
	private TextView energyValue;
	private TextView energyTime;
	private ArrayList<Energy> energys = null;// 存放所有的数据
	private ArrayList<Energy> gprsenergys = null;// 存放gprs的数据
	private ArrayList<Energy> otherenergys = null;// 存放other的数据
	private ArrayList<Energy> wlanenergys = null;// 存放wlan的数据
	private Inventory_Adpter adpter = null;// 列表的适配器
	private ListView listView;
	private DisplayMetrics dm = new DisplayMetrics();
	private LinearLayout orangeLayout;// 橙色部分的layout
	private LinearLayout blueLayout;// 蓝色部分的layout
	private TextView orangeDataType;// 橙色部分对应的文字
	private TextView blueDataType;// 蓝色部分对应的文字
	private int dataType = 0;// 0表示移动数据、1表示WLAN、2表示特惠
	/**
	 * Series codes raised by parseXml whenever a flag tag holds a value other than 2; each starts
	 * at 8, which setDataTypeView shows with a generic label. wlanType becomes 0 for WLAN flow
	 * flags only, 1 for WLAN time flags only, 2 for both. gprsType becomes 3 for gprs flags only,
	 * 4 for td flags only, 5 for both. otherType becomes 3 for gprs flags, 10 for idle-time flags,
	 * 9 for both.
	 */
	private int wlanType = 8;
	private int gprsType = 8;
	private int otherType = 8;
	private String datetime;
	private String xml = "";
	/**
	 * Display type from the intent extra; 4, 2, 9 and 11 choose the first series shown in
	 * onPostExecute, and 11 also shows the tab buttons.
	 */
	private int showtype = 8;
	private Button wlanBtn;
	private Button gprsBtn;
	private Button tehuiBtn;
    private LinearLayout menu_layout;
    /**
     * Tab chosen by the last click (0 data, 1 WLAN, 2 special); setDataTypeView reads it only for
     * code 8, so onClick sets it before calling setView.
     */
    int statustype=0;
    private Button backBtn;
    private TextView tishiyu;
    private TextView taocantitle;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory);
		// 初始化控件
		erenergyCurveleft = (EnergyCurveViewRuler) this
				.findViewById(R.id.erenergycurveleft);
		erenergyCurveright = (EnergyCurveViewRuler) this
				.findViewById(R.id.erenergycurveright);
		erenergyCurvecentre = (EnergyCurveViewCurveLine) this
				.findViewById(R.id.erenergycurvecentre);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		energyValue = (TextView) this.findViewById(R.id.energy_value);
		energyTime = (TextView) this.findViewById(R.id.energy_time);
		orangeDataType=(TextView)this.findViewById(R.id.inventory_datatype_orange);
		blueDataType=(TextView)this.findViewById(R.id.inventory_datatype_blue);
		dateTextView = (TextView) this.findViewById(R.id.inventory_date);
		orangeLayout = (LinearLayout) this
				.findViewById(R.id.inventory_orange_layout);
		blueLayout = (LinearLayout) this
				.findViewById(R.id.inventory_blue_layout);
		dmwidth = this.getWindowManager().getDefaultDisplay().getWidth();
		restScrollview = (RestScrollview) this.findViewById(R.id.sc);
		restScrollview.setOnTouchListener(this);
		listView = (ListView) this.findViewById(R.id.inventory_listview);
        menu_layout=(LinearLayout)this.findViewById(R.id.inventory_menu_layout);
		wlanBtn = (Button) this.findViewById(R.id.inventory_wlanbutton);
		gprsBtn = (Button) this.findViewById(R.id.inventory_gpsbutton);
		tehuiBtn = (Button) this.findViewById(R.id.inventory_tehuibutton);
		wlanBtn.setOnClickListener(this);
		gprsBtn.setOnClickListener(this);
		tehuiBtn.setOnClickListener(this);
		backBtn=(Button)this.findViewById(R.id.inventory_back);
		backBtn.setOnClickListener(this);
		tishiyu=(TextView)this.findViewById(R.id.inventory_tishiyu);
		taocantitle=(TextView)this.findViewById(R.id.main_top_text);


		// 创建数组
		energys = new ArrayList<Energy>();
		gprsenergys = new ArrayList<Energy>();
		otherenergys = new ArrayList<Energy>();
		wlanenergys = new ArrayList<Energy>();
		// 将初始化的参数传入对应的组件获取
		erenergyCurvecentre.setData(energys, gprsType,dm);
		erenergyCurveleft.setData(energys, gprsType, 6,dm);
		erenergyCurveright.setData(energys, gprsType, 7,dm);

		// 设置标志值
		setDataTypeView(gprsType);
		// 获取从上一个页面传递过来的数据 字符串
		String[] temp=this.getIntent().getStringExtra("xml").split(",");
		xml=temp[0];
		System.out.println(xml);
		// 获取到从上一个页面传递过来的数据，这个是显示页面的传递type
		showtype=Integer.valueOf(temp[1]);
		//如果是套餐，则显示上面的按钮
		if(showtype==11){
			menu_layout.setVisibility(View.VISIBLE);
		}else{
			menu_layout.setVisibility(View.GONE);
		}
		// Parsing runs on a background thread; the views are filled only in onPostExecute.
		new mytask().execute(new String[] { xml });
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == restScrollview) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int statr = (restScrollview.getScrollX() + 50)
						/ (int) EnergyCurveViewCurveLine.spacingOfX;
				statr++;
				int end = (restScrollview.getScrollX() + customViewWigth())
						/ (int) EnergyCurveViewCurveLine.spacingOfX;
				erenergyCurvecentre.setMaxData(statr, end);
				break;
			}

		}
		return false;
	}

	/**
	 * Visible curve width: screen width minus the left ruler, and also minus the right ruler when
	 * the current tab shows two series (WLAN flow and time, or both mobile series), the cases
	 * where that ruler is visible.
	 */
	private int customViewWigth() {
		if ((wlanType == 2 && dataType == 1)
				|| (gprsType == 5 && dataType == 0)) {
			return dmwidth - (erenergyCurveleft.getWidth() + erenergyCurveright.getWidth());
		} else {
			return dmwidth - erenergyCurveleft.getWidth();
		}
	}

	/**
	 * 响应各种点击事件
	 */
	@Override
	public void onClick(View v) {
		// A tab already selected does nothing; otherwise the buttons swap backgrounds, the curve
		// is redrawn with that tab's code, and only then is dataType updated, so customViewWigth
		// sees the new tab from its next call.
		if (v == gprsBtn) {
			if (dataType != 0) {
				statustype = 0;
				gprsBtn.setBackgroundResource(R.drawable.btn_gprs_off);
				wlanBtn.setBackgroundResource(R.drawable.btn_wlan_on);
				tehuiBtn.setBackgroundResource(R.drawable.btn_td_on);
				// The data tab uses the gprsType found while parsing.
				setView(gprsType);
				dataType = 0;
				gprsBtn.setTextColor(Color.BLACK);
				wlanBtn.setTextColor(getResources().getColor(R.color.main_button));
				tehuiBtn.setTextColor(getResources().getColor(R.color.main_button));
			}
		} else if (v == wlanBtn) {
			if (dataType != 1) {
				statustype = 1;
				gprsBtn.setBackgroundResource(R.drawable.btn_grps_on);
				wlanBtn.setBackgroundResource(R.drawable.btn_wlan_off);
				tehuiBtn.setBackgroundResource(R.drawable.btn_td_on);
				setView(wlanType);
				dataType = 1;
				wlanBtn.setTextColor(Color.BLACK);
				gprsBtn.setTextColor(getResources().getColor(R.color.main_button));
				tehuiBtn.setTextColor(getResources().getColor(R.color.main_button));
			}
		} else if (v == tehuiBtn) {
			if (dataType != 2) {
				statustype = 2;
				gprsBtn.setBackgroundResource(R.drawable.btn_grps_on);
				wlanBtn.setBackgroundResource(R.drawable.btn_wlan_on);
				tehuiBtn.setBackgroundResource(R.drawable.btn_td_off);
				setView(otherType);
				dataType = 2;
				tehuiBtn.setTextColor(Color.BLACK);
				gprsBtn.setTextColor(getResources().getColor(R.color.main_button));
				wlanBtn.setTextColor(getResources().getColor(R.color.main_button));
			}
		}else if(v==backBtn){
			finish();
		}
	}

	/**
	 * Sets legend text and visibility for a series code. Single-series codes 0, 1, 3, 4, 8 and 10
	 * show one of the blue or orange legends and hide the right ruler; two-series codes 2, 5 and 9
	 * show both legends, both value labels and the right ruler. Other codes leave the views
	 * unchanged.
	 */
	private void setDataTypeView(int type) {
		if (type == 0) {
			// WLAN流量
			energyTime.setText("WLAN流量");
			blueDataType.setText("WLAN流量");
			orangeLayout.setVisibility(View.GONE);

			blueLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.GONE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.INVISIBLE);
		} else if (type == 1) {
			// WLAN时长
			energyTime.setText("WLAN时长");
			orangeDataType.setText("WLAN时长");
			blueLayout.setVisibility(View.GONE);
			orangeLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.GONE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			// wlan流量 时长
			energyValue.setText("WLAN流量");
			energyTime.setText("WLAN时长");
			blueDataType.setText("WLAN流量");
			orangeDataType.setText("WLAN时长");
			blueLayout.setVisibility(View.VISIBLE);
			orangeLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.VISIBLE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.VISIBLE);
		} else if (type == 8) {
			// 根据当前选中的按钮显示对应的资源名称
			if(statustype==0){
			energyTime.setText("移动数据量流量");}
			else if(statustype==1){
				energyTime.setText("WLAN资源");
			}else if(statustype==2){energyTime.setText("特惠套餐资源");
			}
				blueDataType.setText("数据");
			orangeLayout.setVisibility(View.GONE);
			blueLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.GONE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.INVISIBLE);
		} else if (type == 4) {
			// 移动数据的流量
			energyTime.setText("移动数据流量");
			blueDataType.setText("移动数据流量");
			orangeLayout.setVisibility(View.GONE);

			blueLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.GONE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.INVISIBLE);
		} else if (type == 10) {
			// 本地闲时流量
			energyTime.setText("本地闲时流量");
			blueDataType.setText("本地闲时流量");
			orangeLayout.setVisibility(View.GONE);
			blueLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.GONE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.INVISIBLE);
		} else if (type == 3) {
			// 免费3G本地流量
			energyTime.setText("免费3G本地流量");
			orangeDataType.setText("免费3G本地流量");
			blueLayout.setVisibility(View.GONE);
			orangeLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.GONE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.INVISIBLE);
		} else if (type == 5) {
			// 2G/3G通用 和 3G专属
			energyValue.setText("2G/3G通用");
			energyTime.setText("3G专属");
			blueDataType.setText("2G/3G通用");
			orangeDataType.setText("3G专属");
			blueLayout.setVisibility(View.VISIBLE);
			orangeLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.VISIBLE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.VISIBLE);
		} else if (type == 9) {
			// 本地闲时流量 和 免费3G本地流量
			energyValue.setText("本地闲时流量");
			energyTime.setText("免费3G本地流量");
			blueDataType.setText("本地闲时流量");
			orangeDataType.setText("免费3G本地流量");
			blueLayout.setVisibility(View.VISIBLE);
			orangeLayout.setVisibility(View.VISIBLE);
			energyValue.setVisibility(View.VISIBLE);
			energyTime.setVisibility(View.VISIBLE);
			erenergyCurveright.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebinds the three curve views to the parsed records with the given code, then shows the list
	 * when records exist or the hint text when the list is empty or null. The adapter also
	 * receives the last record's date. Labels are updated last through setDataTypeView.
	 */
	private void setView(int type) {
		erenergyCurvecentre.setData(energys, type,dm);
		erenergyCurveleft.setData(energys, type, 6,dm);
		erenergyCurveright.setData(energys, type, 7,dm);
		if(energys!=null&&energys.size()>0){
			try{
			tishiyu.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adpter = new Inventory_Adpter(InventoryActivity.this, energys,
					type, energys.get(energys.size()-1).date);
			listView.setAdapter(adpter);}
			catch(Exception e){
				
			}
		}else{
			listView.setVisibility(View.GONE);
			tishiyu.setVisibility(View.VISIBLE);
		}
		setDataTypeView(type);
	}

	/**
	 * 解析xml
	 * 
	 * @param xml
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public ArrayList<Energy> parseXml(String xml)
			throws XmlPullParserException, IOException {
		ArrayList<Energy> list = null;
		Energy energy = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		int j=0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created at document start, before any record can be added.
				list = new ArrayList<Energy>();
				break;
			case XmlPullParser.START_TAG:
				if ("flowinfo".equals(parser.getName())) {// 标签
					energy = new Energy();
				}
				if (energy != null) {
					if ("flowtime".equals(parser.getName())) {
						energy.date = safeNextText(parser);
					}
					if ("gprsFlag".equals(parser.getName())) {
						energy.gprsType = Integer
								.valueOf(safeNextText(parser));
						if (energy.gprsType != 2) {
							if (gprsType != 5) {
								if (gprsType == 4) {
									gprsType = 5;
								} else {
									gprsType = 3;
								}
							}
							if (otherType != 9) {
								if (otherType == 10) {
									otherType = 9;
								} else {
									otherType = 3;
								}
							}
						}
					}
					if ("gprsFlow".equals(parser.getName())) {
						energy.gprs = Float.valueOf(safeNextText(parser));
						if(energy.gprs<0){
							energy.gprs=0;
						}
					}
					if ("wlantimeFlag".equals(parser.getName())) {
						energy.timeType = Integer
								.valueOf(safeNextText(parser));
						if (energy.timeType != 2) {
							if (wlanType != 2) {
								if (wlanType == 0) {
									wlanType = 2;
								}else{
								wlanType = 1;}
							}
						}
					}
					if ("wlanTime".equals(parser.getName())) {
						energy.time = Float.valueOf(safeNextText(parser));
						if(energy.time<0){
							energy.time=0;
						}
					}
					if ("wlanflowFlag".equals(parser.getName())) {
						energy.valueType = Integer
								.valueOf(safeNextText(parser));
						if (energy.valueType != 2) {
							if (wlanType != 2) {
								if (wlanType == 1) {
									wlanType = 2;
								}else{
								wlanType = 0;}
							}
						}
					}

					if ("wlanFlow".equals(parser.getName())) {
						energy.value = Float.valueOf(safeNextText(parser));
						if(energy.value<0){
							energy.value=0;
						}
					}

					if ("tdflag".equals(parser.getName())) {
						energy.tdType = Integer.valueOf(safeNextText(parser));
						if (energy.tdType != 2) {
							if (gprsType != 5) {
								if (gprsType == 3) {
									gprsType = 5;
								} else {
									gprsType = 4;
								}
							}

						}

					}
					if ("tdFlow".equals(parser.getName())) {
						energy.td = Float.valueOf(safeNextText(parser));
						if(energy.td<0){
							energy.td=0;
						}
					}
					if ("idletimeFlag".equals(parser.getName())) {
						energy.idletimeType = Integer.valueOf(safeNextText(parser));
						if (energy.idletimeType != 2) {
							if (otherType != 9) {
								if (otherType == 3) {
									otherType = 9;
								} else {
									otherType = 10;
								}
							}

						}

					}
					if ("idletimeFlow".equals(parser.getName())) {
						energy.idletime = Float.valueOf(safeNextText(parser));
						if(energy.idletime<0){
							energy.idletime=0;
						}
					}
				}

				if ("reqTime".equals(parser.getName())) {
					datetime = safeNextText(parser);
				}
				break;
			case XmlPullParser.END_TAG:
				// A record is kept only if at least one of its five flags equals 1; a dropped
				// record stays in energy until the next flowinfo replaces it.
				if ("flowinfo".equals(parser.getName())&&
						(energy.tdType==1||energy.gprsType==1||
						 energy.valueType==1||energy.timeType==1||energy
						 .idletimeType==1)) {// 解析标签结束
					// Ids count kept records only: if the second of three records is dropped, the
					// other two get ids 0 and 1.
					energy.id=j;
					list.add(energy);
					energy = null;
					j++;
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}

	/**
	 * 判断当前节点是否结束，如未结束则调用nextTag();
	 * 
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private String safeNextText(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// nextText returns the element's text and normally stops on its end tag; otherwise nextTag
		// moves on, so the caller's parser.next() continues past the element and child end tags do
		// not reach the END_TAG case.
		String value = parser.nextText().toString();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return value;
	}

	/**
	 * 读取数据异步加载页面
	 * 
	 */
	public class mytask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				energys = parseXml(params[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "ok";
		}

		
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		// 处理回来的数据
			if (datetime != null && !"".equals(datetime)) {
				// Splits the timestamp after its tenth character with two spaces between the
				// parts; datetime must hold at least 10 characters.
				dateTextView.setText("截止时间："+datetime.substring(0, 10)+"  "
						+datetime.substring(10,datetime.length()));
			} else {
				dateTextView.setText("截止时间");
			}
			TextView footer=new TextView(InventoryActivity.this);
			footer.setText(R.string.inventory_tishi);
	       footer.setTextColor(getResources().getColor(R.color.button));
			footer.setPadding(20, 0, 10, 0);
			listView.addFooterView(footer);
			// Code 4 forces the mobile-data layout; 2, 9 and 11 use the WLAN, other and data codes
			// found while parsing. Any other showtype leaves the views as set in onCreate.
			if(showtype==4){
				setView(showtype);	 	
			}else if(showtype==2){
				setView(wlanType);	 	
			}
			else if(showtype==9){
				setView(otherType);	 	
			}
			else if(showtype==11){
				setView(gprsType);	 	
			}
			// After 300 ms, scrolls so the last records are in view and computes the visible range
			// as onTouch does, giving the curve an initial range without a touch.
			restScrollview.postDelayed(new Runnable() {
		           @Override
		            public void run() {
		               // x is (size − 2) × spacing: with 10 records and spacing 40, x = 320.
		               int x=(int)((energys.size()-1)*EnergyCurveViewCurveLine.spacingOfX-EnergyCurveViewCurveLine.spacingOfX);
		                restScrollview.scrollTo(x, 0);
		                  	int statr = (restScrollview.getScrollX() + 50)
		    						/ (int) EnergyCurveViewCurveLine.spacingOfX;
		    				statr++;
		    				int end = (restScrollview.getScrollX() + customViewWigth())
		    						/ (int) EnergyCurveViewCurveLine.spacingOfX;
		    				erenergyCurvecentre.setMaxData(statr, end);
		            }
		        }, 300);
		    
		}
	}
	
}
