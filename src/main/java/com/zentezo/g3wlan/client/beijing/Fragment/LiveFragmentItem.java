/*
 * Builds a vertical list of rows from business objects for one of three service kinds chosen by
 * status ("gprs", "wlan" or "td"), and sends row taps to reminder, order or meal-details screens.
 * The constructor picks the matching VGOP object by status and creates the SIM config and counter
 * helpers. CreateView inflates one row per list entry and colours its indicator from that object's
 * moodTips. Each clickable row gets a myOnClick holding its index, which reads the same list,
 * status and VGOP object when tapped. A VgopInfo counter is read, incremented and saved before
 * most reminder or order screens open.
 */
package com.zentezo.g3wlan.client.beijing.Fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessObject;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessOrderActivity;
import com.zentezo.g3wlan.client.beijing.activity.mealdetails.MealDetailsActivity;
import com.zentezo.g3wlan.client.beijing.activity.remainder.RemainderActivity;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPFavorable;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPGprs;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGopWLAN;
import com.zentezo.g3wlan.client.beijing.service.VgopInfo;

import java.util.List;

/**
 * 宽带服务子页面
 * */
public class LiveFragmentItem {	
	/**
	 * Rows are built in list order, and myOnClick later indexes back into this same list.
	 */
	List<BusinessObject> list;
	Context context;
	/**
	 * Selects which VGOP field is loaded, how rows are coloured and which click branch runs.
	 */
	private String status;
	private VGopWLAN vGopWLAN;
	private VGOPGprs vgopGprs;
	private VGOPFavorable vFavorable = null;
	private ConfigManagerSIMI sim = null;
	private VgopInfo VgopInfo; 
	LinearLayout layout;
	/**
	 * status must be non-null, or equals throws. An unrecognised value leaves all three VGOP
	 * fields null, so rows are built uncoloured and taps do nothing.
	 */
	public LiveFragmentItem(Context con, List<BusinessObject> list, String status) {
		this.list = list;
		context= con;
		this.status = status;
		if ( this.status.equals("gprs")) {
			vgopGprs = VGOPGprs.getVGOPGprs();
		} else if (this.status.equals("wlan")) {
			vGopWLAN = VGopWLAN.getVGopWLAN();
		} else if (this.status.equals("td")) {
			vFavorable = VGOPFavorable.getVGOPFavorable();
		}
		sim = new ConfigManagerSIMI(context);
		
		VgopInfo = new VgopInfo(con);
	}

	/**
	 * Builds a fresh layout on each call and replaces the layout field. An empty list returns an
	 * empty vertical layout.
	 */
	public View CreateView() {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);//上下布局
		for (int i = 0; i < list.size(); i++) {
			// Inflated with no parent, so the row's root layout params only take effect once
			// addView attaches it.
			View v = LayoutInflater.from(context).inflate(R.layout.listview_vgop, null);
			TextView textView = (TextView) v.findViewById(R.id.vgop_name); //名字
			textView.setText(list.get(i).businessName);
			LinearLayout linelayout = (LinearLayout) v.findViewById(R.id.vgop_layout); //Linear
			ImageView img_arrow = (ImageView) v.findViewById(R.id.vgop_arrow); //右边的箭头
			ImageView img_line = (ImageView) v.findViewById(R.id.vgop_linestye); //模拟体征线
			ImageView img_ball = (ImageView) v.findViewById(R.id.vgop_ballstye); //接收模拟线
			//在宽带属性中添加点击事件；
			String bussinessName = list.get(i).businessName;
			// The eight fixed tip texts are information-only rows. They hide the arrow and get no
			// click listener, so tapping them does nothing. Matching is exact, so any change in
			// wording makes the row clickable.
			if (bussinessName.equals("为什么手机信号会减弱？每个基站的服务范围是有限的，信号会随着距离的增加而逐渐衰弱，如果离基站较远，信号就会相对较弱。") 
					|| bussinessName.equals("手机信号以直线传播，当遇到砖石、金属等障碍时会产生严重衰耗，造成信号丢失。所以有的房间、电梯内信号较弱。")
					 || bussinessName.equals("什么是3G？简单的说，3G就是第三代移动技术，可以提供更加高速的数据传输，能提供更快的上网速度和视频通话。")
					|| bussinessName.equals("100M流量可以做哪些事？可阅读5000条新闻，下载或在线观看总共约250分钟普通版视屏或70分钟的高清视频。")
					|| bussinessName.equals("1G流量能干那些事？可浏览十万个手机网页，下载短视频约20部，下载约260首歌曲， QQ在线连续30天。")
					|| bussinessName.equals("用手机浏览器上网时，图片等耗费流量。可以将浏览器设置成以纯文本的形式浏览网络内容，会大大节省流量哦。") 
					|| bussinessName.equals("在网络信号不存在或极其微弱的地方使用手机时，会大大消耗手机电池的电量，因此在这种情况下应尽量减少手机的使用。") 
					|| bussinessName.equals("MB与Mb的区别是什么？两者都是网速单位,但 Mb 的含义是“兆比特”，而 MB 的含义是“兆字节” 1MB等于8M。")
					) {
				img_arrow.setVisibility(View.GONE);
			}else {
				// The listener keeps the index i rather than the object, so onClick reads
				// list.get(i) at tap time and the list must still hold that index.
				linelayout.setOnClickListener(new myOnClick(i)); 
				img_arrow.setVisibility(View.VISIBLE);
			}
			
			
			TextView line = (TextView) v.findViewById(R.id.vgop_line);
			// Only the last row's divider is hidden, so a one-row list shows no divider.
			if (i == list.size() - 1) {
				line.setVisibility(View.INVISIBLE); //设置不可见
			}

			// Red ball and line when the matching info's moodTips equals "哭"; green otherwise,
			// including when that info object is null.
			if (status.equals("gprs")) {
				if (vgopGprs.gprsICommInfo != null) {
					if (vgopGprs.gprsICommInfo.moodTips.equals("哭")) {
						img_ball.setBackgroundResource(R.drawable.vgop_item_round_red);
						img_line.setBackgroundResource(R.drawable.vgop_item_vertior_red);
					} else {
						img_ball.setBackgroundResource(R.drawable.vgop_item_round_green);
						img_line.setBackgroundResource(R.drawable.vgop_item_vertior_green);
					}
				} else {
					img_ball.setBackgroundResource(R.drawable.vgop_item_round_green);
					img_line.setBackgroundResource(R.drawable.vgop_item_vertior_green);
				}		
			} else if (status.equals("wlan")) {
				if (vGopWLAN.wlanICommInfo != null) {
					if (vGopWLAN.wlanICommInfo.moodTips.equals("哭")) {
						img_ball.setBackgroundResource(R.drawable.vgop_item_round_red);
						img_line.setBackgroundResource(R.drawable.vgop_item_vertior_red);
					} else {
						img_ball.setBackgroundResource(R.drawable.vgop_item_round_green);
						img_line.setBackgroundResource(R.drawable.vgop_item_vertior_green);
					}	
				} else {
					img_ball.setBackgroundResource(R.drawable.vgop_item_round_green);
					img_line.setBackgroundResource(R.drawable.vgop_item_vertior_green);
				}
			} else if (status.equals("td")) {
				if (vFavorable.gprsXsICommInfo != null) {
					if (vFavorable.gprsXsICommInfo.moodTips.equals("哭")) {
						img_ball.setBackgroundResource(R.drawable.vgop_item_round_red);
						img_line.setBackgroundResource(R.drawable.vgop_item_vertior_red);
					} else {
						img_ball.setBackgroundResource(R.drawable.vgop_item_round_green);
						img_line.setBackgroundResource(R.drawable.vgop_item_vertior_green);
					}	
				} else {
					img_ball.setBackgroundResource(R.drawable.vgop_item_round_green);
					img_line.setBackgroundResource(R.drawable.vgop_item_vertior_green);
				}
			}
			layout.addView(v);
		}
		return layout;
	}


	
	//子item 点击监听事件
	public class myOnClick implements View.OnClickListener {
		/**
		 * Index into the outer list, captured when the row was built.
		 */
		public int postion;
		public myOnClick(int postion) {
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			BusinessObject businessObject = list.get(postion);
			int location =  businessObject.location;
			String businessName = businessObject.businessName;
			
			// Location 0 opens the reminder screen. Other locations open ordering when no WLAN
			// package exists, and the details screen otherwise.
			if (status.equals("wlan")) { //宽带服务
				if (location == 0) {
					// Read-increment-save of a stored counter, e.g. 4 becomes 5, done before the
					// screen starts.
					int WlanPurpose = VgopInfo.GetWlanPurpose();
					WlanPurpose++;
					VgopInfo.SaveWlanPurpose(WlanPurpose);
					Intent intent = new Intent(context,
							RemainderActivity.class);
					intent.putExtra("type", "wlan");
					context.startActivity(intent);
				} else if (vGopWLAN.wlanPackage == null) {
					int WlanTransact = VgopInfo.GetWlanTransact();
					WlanTransact++;
					VgopInfo.SaveWlanTransact(WlanTransact);
					Intent intent = new Intent(
							context,
							BusinessOrderActivity.class);
					// The order screen gets an int type (1 gprs, 2 wlan, 3 td), while the reminder
					// and details screens get string types.
					intent.putExtra("type", 2);
					context.startActivity(intent);
				} else {
					// The details screen's business kind goes through the static BusinessType
					// rather than an extra, so it is set before startActivity and stays set
					// afterwards.
					BusinessOrderActivity.BusinessType = 2;
					Intent intent = new Intent(context,
							MealDetailsActivity.class);
					intent.putExtra("type", "wlan");
					context.startActivity(intent);
				}
				
			} else if (status.equals("gprs")) { //通信流量
				if (location == 0) {				
					int movePurpose = VgopInfo.GetMovePurpose();
					movePurpose++;
					VgopInfo.SaveMovePurpose(movePurpose);
					Intent intent = new Intent(context,
							RemainderActivity.class);
					// "data" is added only when a balance string exists. It holds the balance
					// times 1024 as a float, e.g. "2.5" gives 2560.0. A non-numeric string makes
					// parseFloat throw NumberFormatException.
					String balanc = sim.Get_GPRSBalance(); 
					if (balanc != null) {
						intent.putExtra("data", 1024 * Float.parseFloat(balanc));
					}
					intent.putExtra("type", "gprs");
					context.startActivity(intent);
				} else if (vgopGprs.gprsAddPackage != null
						|| vgopGprs.gprsPackage != null) {					
					if (businessObject.location == 0) {
						int moveTransact = VgopInfo.GetMoveTransact();
						moveTransact++;
						VgopInfo.SaveMoveTransact(moveTransact);
						Intent intent = new Intent(context,
								BusinessOrderActivity.class);
						intent.putExtra("type", 1);
						context.startActivity(intent);
					} else if (businessObject.location == 1) {
						// Locations 1 and 2 both open details with BusinessType 1 and differ only
						// in the type extra. Any other location starts nothing.
						BusinessOrderActivity.BusinessType = 1;
						Intent intent = new Intent(context,
								MealDetailsActivity.class);
						intent.putExtra("type", "gprs_postion0"); //gprs0套餐设置时间
						context.startActivity(intent);
					} else if (businessObject.location == 2) {
						BusinessOrderActivity.BusinessType = 1;
						Intent intent = new Intent(context,
								MealDetailsActivity.class);
						intent.putExtra("type", "gprs_postion1"); //gprs1叠加包时间
						context.startActivity(intent);
					}
				} else {
					// With neither package present, every non-zero location goes to ordering with
					// type 1.
					int moveTransact = VgopInfo.GetMoveTransact();
					moveTransact++;
					VgopInfo.SaveMoveTransact(moveTransact);
					Intent intent = new Intent(context,
							BusinessOrderActivity.class);
					intent.putExtra("type", 1);
					context.startActivity(intent);
				}
			} else if (status.equals("td")) { //复复优惠
				if (location == 0) {
					int PreferentialPurpose = VgopInfo.GetPreferentialPurpose();
					PreferentialPurpose++;
					VgopInfo.SavePreferentialPurpose(PreferentialPurpose);
					Intent intent = new Intent(context, RemainderActivity.class);
					// At location 0 the exact question text decides the branch: idle-hours balance
					// with type "ide", TD balance with type "td", or ordering, but only when no 3G
					// package exists.
					if (businessName.equals("本地闲时流量怎么用?")) {
						String balanc = sim.get_IdleHoursBalance();
						if (balanc != null) {
							intent.putExtra("data",1024 * Float.parseFloat(balanc));
						}
						intent.putExtra("type", "ide");
						context.startActivity(intent);
					} else if (businessName.equals("免费3G本地流量怎么用？")) {
						String balanc = sim.Get_TDBalance();
						if (balanc != null) {
							intent.putExtra("data",1024 * Float.parseFloat(balanc));
						}
						intent.putExtra("type", "td");
						context.startActivity(intent);
					} else if (vFavorable.package3g == null) {
						int PreferentialTransact = VgopInfo.GetPreferentialTransact();
						PreferentialTransact++;
						VgopInfo.SavePreferentialTransact(PreferentialTransact);
						Intent orderIntent = new Intent(context,
								BusinessOrderActivity.class);
						orderIntent.putExtra("type", 3);
						context.startActivity(orderIntent);
					}
				
				} else if (vFavorable.package3g != null) {
					BusinessOrderActivity.BusinessType = 3;
					Intent intent = new Intent(context,
							MealDetailsActivity.class);
					intent.putExtra("type", "td");
					context.startActivity(intent);
				} else {
					int PreferentialTransact = VgopInfo.GetPreferentialTransact();
					PreferentialTransact++;
					VgopInfo.SavePreferentialTransact(PreferentialTransact);
					Intent intent = new Intent(context,
							BusinessOrderActivity.class);
					intent.putExtra("type", 3);
					context.startActivity(intent);
				}	
			}		
		}
	}				
		
}
