/*
 * Fills the main screen's two-gauge panel with remaining allowance for one of two plan kinds and
 * opens a detail screen when either check label is tapped. The constructor calls crate, which
 * looks up every widget from the fragment's inflated view and registers this object as their click
 * listener. setfillData then reads percentage strings from MainFragment.sim and totals and
 * balances from the passed data, and draws them into the gauges and labels. The type it stores is
 * what onClick later uses to pick the detail page, so clicks before the first fill do nothing.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.Fragment.MainFragment;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.myview.MyWaterView;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

/**
 * 主界面  WLAN剩余时长  fragment
 *
 */
public class MainWlan implements View.OnClickListener{
	private TextView wlantime_check,wlanflow_check ,tv_time ,tv_mb,tv_surplusflow,tv_surplustime;
	private TextView  tv_counttime,tv_countflow;
	public int Orage=0xff17ccdd;
	//进度条
	private MyWaterView view_flow,view_time;
	/**
	 * Owning fragment; its view field is the root every widget is looked up from.
	 */
	private MainFragment mainView;

	/**
	 * Written by setfillData and read by onClick; it stays 0 until the first fill, and 0 matches
	 * no branch in onClick.
	 */
	private int type;
	/**
	 * mainView.view must already be inflated here, because crate looks up the widgets immediately.
	 */
	public MainWlan(MainFragment mainView){
		this.mainView=mainView;
		crate();

	}
	@Override
	public void onClick(View v) {
		//由类型判断跳转内容
		if (type==4) {
			// Type 4 opens the detail page with status "wlan", and type 7 opens it with "td"; any
			// other stored type leaves the tap without effect.
			Intent intent=new Intent(MainActivity.instance(), DetailFromActivity.class);
			intent.putExtra("status","wlan");
			MainActivity.instance().startActivity(intent);
		}else if(type==7){
			Intent intent=new Intent(MainActivity.instance(), DetailFromActivity.class);
			intent.putExtra("status","td");
			MainActivity.instance().startActivity(intent);
		}

	}
	/**
	 * 填充数据
	 * @param type
	 * @param data
	 */
	public void setfillData(int type,DataBaseChinaMobile data){
		// The type is stored before the switch, so a type other than 4 or 7 still changes what
		// onClick does, though no widget is updated.
		this.type=type;
		int timePercent;
		int flowPerecent;
		switch (type) {
		case 4:
			int len;
			// The last character of the percentage string is dropped and the rest is parsed, so
			// "75%" gives 75; an empty string throws StringIndexOutOfBoundsException and non-digit
			// text throws NumberFormatException.
			String temp=MainFragment.sim.Get_WLANPercentage();
			//获取剩余时长  %
			len=temp.length();
			int temptime=temp.substring(0, len-1).length();
			// The inner substring spans the whole stripped text, so it parses the same digits as
			// the outer one.
			timePercent =	Integer.parseInt(temp.substring(0, len-1).substring(0, temptime-0));
			view_time.setWaterPercent(timePercent);

			String autoTemp=MainFragment.sim.Get_Cmcc_AutoPercentage();

			int len1=autoTemp.length();

			int tempauto=autoTemp.substring(0, len1-1).length();
			//获取剩余流量%
			flowPerecent =	Integer.parseInt(autoTemp.substring(0, len1-1).substring(0, tempauto-0));

			view_flow.setWaterPercent(flowPerecent);
			//剩余时长
			String tempbalance=data.WLANBalance.substring(0,data.WLANBalance.length());
			//总时长
			String temptal=data.WLANTotal.substring(0,data.WLANTotal.length());
			tv_counttime.setText("总量"+temptal+"分钟");
			// The cut-off is strict: 21 gets the first color and 20 or lower gets the second; the
			// flow label below uses the same rule.
			if (timePercent >20) {
				tv_surplustime.setTextColor(Color.parseColor("#41a833"));//41a833
			}else{
				tv_surplustime.setTextColor(Color.parseColor("#ff5033"));//ff5033
			}
			tv_surplustime.setText(tempbalance);
			//流量
			tv_countflow.setText("总量"+data.CmccAutoTotal+"MB");
			if (flowPerecent >20) {
				tv_surplusflow.setTextColor(Color.parseColor("#41a833"));
			}else{
				tv_surplusflow.setTextColor(Color.parseColor("#ff5033"));//ff5033
			}
			tv_surplusflow.setText(data.CmccAutoBalance);
			tv_time.setText("时长剩余");
			tv_mb.setText("流量剩余");
			
			break;
		case 7:
			// Same strip-last-character parse as in case 4, applied to the TD and idle-hours
			// strings.
			String temp_td=MainFragment.sim.Get_TDPercentage();
			int len3=temp_td.length();
			int temptd=temp_td.substring(0, len3-1).length();
			//获取剩余TD  
			 int timePercent_td =	Integer.parseInt(temp_td.substring(0, len3-1).substring(0, temptd-0));
			view_time.setWaterPercent(timePercent_td);
			
			String temp_ide=MainFragment.sim.get_IdleHoursPercentage();
			int len_ide=temp_ide.length();
			int temp_tide=temp_ide.substring(0, len_ide-1).length();
			//获取闲时包
			 int temptime_ide =	Integer.parseInt(temp_ide.substring(0, len_ide-1).substring(0, temp_tide-0));
			
			view_flow.setWaterPercent(temptime_ide);
			tv_counttime.setText("总量"+data.TDTotal+"MB");
			tv_surplustime.setText(data.TDBanlance);
			tv_countflow.setText("总量"+data.IdleHoursTotal+"MB");
			
			tv_surplusflow.setText(data.IdleHoursBanlance);
			if (timePercent_td >20) {
				tv_surplustime.setTextColor(Color.parseColor("#41a833"));//41a833
			}else{tv_surplustime.setTextColor(Color.parseColor("#ff5033"));}
			if (temptime_ide >20) {
				tv_surplusflow.setTextColor(Color.parseColor("#41a833"));//41a833
			}else
			{tv_surplusflow.setTextColor(Color.parseColor("#ff5033"));}
			
			// The same two gauges are relabelled for this plan kind, so each case must set both
			// titles.
			tv_time.setText("3G剩余");
			tv_mb.setText("闲时包剩余");
			break;
		}

	}
	/**
	 * 初始化控件
	 */
	public void crate(){
		// Both check labels share this listener, so a tap on either one reaches the same onClick
		// branch.
		wlantime_check=(TextView)mainView.view.findViewById(R.id.main_wlantime_check);
		wlanflow_check=(TextView)mainView.view.findViewById(R.id.main_wlanflow_check);
		wlanflow_check.setOnClickListener(this);
		wlantime_check.setOnClickListener(this);
		//时长，流量   标题
		tv_time=(TextView)mainView.view.findViewById(R.id.main_two_time_surplus);
		tv_mb=(TextView)mainView.view.findViewById(R.id.main_two_flow_surplus);
		//右侧剩余   流量 数量 时长数量
		tv_surplusflow=(TextView)mainView.view.findViewById(R.id.main_tow_flow_surplus_tv);
		tv_countflow=(TextView)mainView.view.findViewById(R.id.main_tow_flow_total_tv);
		tv_surplustime=(TextView)mainView.view.findViewById(R.id.main_tow_time_surplus_tv);
		tv_counttime=(TextView)mainView.view.findViewById(R.id.main_tow_time_total_tv);
		
		//进度条
		view_time=(MyWaterView)mainView.view.findViewById(R.id.main_two_time_surplus_btn);
		view_flow=(MyWaterView)mainView.view.findViewById(R.id.main_two_flow_surplus_btn); 
	}
}
