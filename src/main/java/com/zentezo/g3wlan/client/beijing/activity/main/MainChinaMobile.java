/*
 * Fills the single-plan usage card on the main screen: remaining, total, today's and this month's
 * usage, a water-level gauge and a details link. The constructor looks up all views once from
 * MainFragment.view. MainViewWatch then calls fillData with one of its type codes and a
 * DataBaseChinaMobile record. The stored type decides which details tab a click opens. Remaining
 * and total come from the record, while today, month and percentage figures come from the static
 * MainFragment.sim.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.Fragment.MainFragment;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.myview.MyWaterView;

/**
 * China mobile main view
 */
public class MainChinaMobile implements View.OnClickListener {

	private MainFragment mainView;
	private TextView countFlow = null;
	private TextView countSurplus = null;
	private TextView todayFlow = null;
	private TextView motheFlow = null;
	private MyWaterView view = null;
	private TextView check_grps = null;
	private int type;
	private TextView tv_surplus, tv_count, tv_mother, tv_today;

	public MainChinaMobile(MainFragment mainView) {
		this.mainView = mainView;
		crateView();
	}

	/** 填充数据 */
	public void fillData(int type, DataBaseChinaMobile data) {
		// Code 6 is MainViewWatch.NORegister: the gauge and numbers are zeroed and the link is
		// hidden, and type keeps its previous value.
		if (type == 6) {
			view.setWaterPercent(0);
			check_grps.setVisibility(View.INVISIBLE);
			countSurplus.setText("0.00");
			countFlow.setText("0.00");
			todayFlow.setText("0.00");
			motheFlow.setText("0.00");
		} else {
			this.type = type;
			check_grps.setVisibility(View.VISIBLE);
			check_grps.setText("查看详情");
			check_grps.setVisibility(View.VISIBLE);
			int plan = 0;
			// Code 1 is WLAN, measured in minutes, so its labels read minutes; every other type
			// uses MB.
			if (type == 1) {
				setText(" 分钟");
			} else {
				setText(" MB");
			}
			switch (type) {
			case MainViewWatch.GPRS:
				System.out.println("---------------gps");
				countSurplus.setText(data.GprsBalance);
				countFlow.setText(data.GprsTotal);
				String gprs = MainFragment.sim.Get_GPRSPercentage();
				todayFlow.setText(MainFragment.sim.GetToday2G());
				motheFlow.setText(MainFragment.sim.GetAll2G());
				// The percentage string has its last character dropped and the rest parsed, so
				// "35%" would give 35. parseInt throws if what remains is empty or not an integer.
				plan = Integer.parseInt(gprs.substring(0, gprs.length() - 1));
				view.setWaterPercent(plan);
				// Above 20 the remaining figure turns green; at exactly 20 it turns red, as does
				// anything lower.
				if (plan > 20) {
					countSurplus.setTextColor(Color.parseColor("#41a833"));
				} else {
					countSurplus.setTextColor(Color.parseColor("#ff5033"));
				}
				break;
			case MainViewWatch.WLAN:
				System.out.println("---------------wlan");
				countSurplus.setText(data.WLANBalance);
				countFlow.setText(data.WLANTotal);
				String wlan = MainFragment.sim.Get_WLANPercentage();
				todayFlow.setText(MainFragment.sim.GetTodayWlanTime());
				motheFlow.setText(MainFragment.sim.GetAllWlanTime());
				plan = Integer.parseInt(wlan.substring(0, wlan.length() - 1));
				view.setWaterPercent(plan);
				if (plan > 20) {
					countSurplus.setTextColor(Color.parseColor("#41a833"));
				} else {
					countSurplus.setTextColor(Color.parseColor("#ff5033"));
				}
				break;
			case MainViewWatch.TD:
				System.out.println("---------------td");
				countSurplus.setText(data.TDBanlance);
				countFlow.setText(data.TDTotal);
				String td = MainFragment.sim.Get_TDPercentage();
				todayFlow.setText(MainFragment.sim.GetToday3G());
				motheFlow.setText(MainFragment.sim.GetAll3G());
				plan = Integer.parseInt(td.substring(0, td.length() - 1));
				view.setWaterPercent(plan);
				if (plan > 20) {
					countSurplus.setTextColor(Color.parseColor("#41a833"));
				} else {
					countSurplus.setTextColor(Color.parseColor("#ff5033"));
				}
				break;
			// AUTO shows the WLAN flow figures (GetTodayWlanFlow and GetAllWlanFlow), while WLAN
			// shows WLAN time.
			case MainViewWatch.AUTO:
				System.out.println("---------------auto");
				countSurplus.setText(data.CmccAutoBalance);
				countFlow.setText(data.CmccAutoTotal);
				String auto = MainFragment.sim.Get_Cmcc_AutoPercentage();
				todayFlow.setText(MainFragment.sim.GetTodayWlanFlow());
				motheFlow.setText(MainFragment.sim.GetAllWlanFlow());
				plan = Integer.parseInt(auto.substring(0, auto.length() - 1));
				view.setWaterPercent(plan);
				if (plan > 20) {
					countSurplus.setTextColor(Color.parseColor("#41a833"));
				} else {
					countSurplus.setTextColor(Color.parseColor("#ff5033"));
				}
				break;
			case MainViewWatch.IdleHours:
				System.out.println("---------------tdle");
				countSurplus.setText(data.IdleHoursBanlance);
				countFlow.setText(data.IdleHoursTotal);
				String IdleHours = MainFragment.sim.get_IdleHoursPercentage();
				todayFlow.setText(MainFragment.sim.GetTodayIdleTime());
				motheFlow.setText(MainFragment.sim.getAllIdleTime());
				plan = Integer.parseInt(IdleHours.substring(0, IdleHours.length() - 1));
				view.setWaterPercent(plan);
				if (plan > 20) {
					countSurplus.setTextColor(Color.parseColor("#41a833"));
				} else {
					countSurplus.setTextColor(Color.parseColor("#ff5033"));
				}
				break;
			// Any other code only updates the unit labels and the link; MainViewWatch never sends
			// codes outside the five cases above and code 6.
			default:
				break;
			}
		}
	}

	/** 初始化控件 */
	private void crateView() {
		countFlow = (TextView) mainView.view.findViewById(R.id.totoal_flow_number);
		countSurplus = (TextView) mainView.view.findViewById(R.id.surplus_flow_number);
		todayFlow = (TextView) mainView.view.findViewById(R.id.main_today_use_number);
		motheFlow = (TextView) mainView.view.findViewById(R.id.main_mother_use_number);
		view = (MyWaterView) mainView.view.findViewById(R.id.roundflow);
		check_grps = (TextView) mainView.view.findViewById(R.id.main_gprs_check);
		check_grps.setOnClickListener(this);
		tv_surplus = (TextView) mainView.view.findViewById(R.id.main_surplus);
		tv_count = (TextView) mainView.view.findViewById(R.id.main_count);
		tv_mother = (TextView) mainView.view.findViewById(R.id.main_mother);
		tv_today = (TextView) mainView.view.findViewById(R.id.main_today);
	}

	/**
	 * The mapping sends GPRS to "gprs", WLAN, WlanAndAUTO and AUTO to "wlan", and TD and IdleHours
	 * to "td". Any other type opens DetailFromActivity without a status extra. Before any fill,
	 * type is 0, which is GPRS.
	 */
	@Override
	public void onClick(View v) {
		if (!check_grps.getText().equals("未注册")) {
			Intent intent = new Intent(mainView.context, DetailFromActivity.class);
			if (type == MainViewWatch.GPRS) {
				intent.putExtra("status", "gprs");
			} else if (type == MainViewWatch.WLAN || type == MainViewWatch.WlanAndAUTO || type == MainViewWatch.AUTO) {
				intent.putExtra("status", "wlan");
			} else if (type == MainViewWatch.TD || type == MainViewWatch.IdleHours) {
				intent.putExtra("status", "td");
			}
			mainView.context.startActivity(intent);
		}
	}

	/**
	 * Sets the same unit suffix on all four figure labels.
	 */
	private void setText(String text) {
		tv_count.setText(text);
		tv_mother.setText(text);
		tv_surplus.setText(text);
		tv_today.setText(text);
	}
}
