/*
 * Switches the main screen between three layouts based on a plan type code. The constructor builds
 * MainChinaMobile and MainWlan on the same fragment view and finds the three containers.
 * setChildView shows one container and passes the data to the filler behind it. Codes 4 and 7 use
 * the combined layout, 5 shows the no-data layout without filling anything, and unknown codes
 * change nothing.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.view.View;
import android.widget.LinearLayout;

import com.zentezo.g3wlan.client.beijing.Fragment.MainFragment;
import com.zentezo.g3wlan.client.beijing.R;

/**
 * 监听 主界面 的视图展示
 */
public class MainViewWatch {

	// 0 表示gsm
	public static final int GPRS = 0;
	// 1 表示wlan
	public static final int WLAN = 1;
	// 2 表示3g
	public static final int TD = 2;
	// 3 表示auto
	public static final int AUTO = 3;

	// 4表示wIan+Auto
	public static final int WlanAndAUTO = 4;

	// 5表示无数据
	public static final int NOData = 5;

	// 6未注册 没用 GPRS
	public static final int NORegister = 6;

	// 表示TdAndIdleHours
	public static final int TdAndIdleHours = 7;

	// 表示IdleHours
	public static final int IdleHours = 8;

	public MainFragment mainview;
	private MainChinaMobile mainChinaMobile;
	private MainWlan mainWlan;

	private LinearLayout layout_two, layout_first, layout_three;

	public MainViewWatch(MainFragment mainview) {
		this.mainview = mainview;
		create();
	}

	/** 设置中国移动界面展示 */
	public void setChildView(int type, DataBaseChinaMobile data) {
		// NORegister goes to the single-plan layout, where fillData zeroes every figure instead of
		// reading data.
		switch (type) {
		case GPRS:
		case WLAN:
		case TD:
		case AUTO:
		case NORegister:
		case IdleHours:
			layout_two.setVisibility(View.GONE);
			layout_first.setVisibility(View.VISIBLE);
			layout_three.setVisibility(View.GONE);
			mainChinaMobile.fillData(type, data);
			break;
		case WlanAndAUTO:
		case TdAndIdleHours:
			layout_two.setVisibility(View.VISIBLE);
			layout_first.setVisibility(View.GONE);
			layout_three.setVisibility(View.GONE);
			mainWlan.setfillData(type, data);
			break;
		case NOData:
			layout_two.setVisibility(View.GONE);
			layout_first.setVisibility(View.GONE);
			layout_three.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/** 创建 对应的视图 */
	private void create() {
		// Both fillers look up their views in mainview.view, so the fragment's view must exist
		// before this constructor runs.
		mainChinaMobile = new MainChinaMobile(mainview);
		mainWlan = new MainWlan(mainview);
		layout_two = (LinearLayout) mainview.view.findViewById(R.id.main_onelayout);
		layout_first = (LinearLayout) mainview.view.findViewById(R.id.main_relayout);
		layout_three = (LinearLayout) mainview.view.findViewById(R.id.main_linerlayout_noregesit);
	}

}
